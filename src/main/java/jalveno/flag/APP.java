package jalveno.flag;

/**
 * 앱 종류
 *
 */
public enum APP {
    /**
     * Build variants; Flag.APP_2 picks the one this build targets.
     */
    INBODY,
    BODYKEY_KOREA,
    BODYKEY_SEA
}
