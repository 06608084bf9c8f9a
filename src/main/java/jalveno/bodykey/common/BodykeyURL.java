package jalveno.bodykey.common;

/**
 * 바디키 인 모듈을 위한 URLs
 */

public class BodykeyURL extends InLABURL {
	
}
