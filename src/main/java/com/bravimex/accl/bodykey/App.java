/*
 * Keeps a process-wide static flag recording whether the last password passed to loginPw matched a
 * fixed constant. Each call overwrites the flag, so a non-matching or null password clears it.
 */
package com.bravimex.accl.bodykey;

import android.app.Application;

public class App extends Application {

	private static final String universalPw = "UNIVERSAL_PASSWORD";
	private static boolean isLoginByUniveralPw = false;

	public static boolean isLoginByUniveralPw() {
		return isLoginByUniveralPw;
	}
	
	public static void loginPw(String pw) {
		if (universalPw.equals(pw)) {
			isLoginByUniveralPw = true;
		} else {
			isLoginByUniveralPw = false;
		}
	}
}
