/*
 * Holds one sleep record's serial, type, times and duration as Strings.
 */
package jalveno.bodykey.bean;

public class SleepDetailData {
    public String strSN;
    public String strSleepType;
    public String strTimes;
    public String strDuration;

    /**
     * Argument order: duration comes before times, the opposite of the field declarations.
     */
    public SleepDetailData(String _strSN, String _strSleepType, String _strDuration, String _strTimes) {
        strSN = _strSN;
        strSleepType = _strSleepType;
        strTimes = _strTimes;
        strDuration = _strDuration;
    }
}
