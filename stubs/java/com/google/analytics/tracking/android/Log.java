// Stand-in for com.google.analytics.tracking.android.Log (Google Analytics v3 SDK, which no
// registry serves). Plain stand-in: writes to the Android log under the tag "GAV3" when the
// Logger level lets the message through.
package com.google.analytics.tracking.android;

public class Log {
	private static final String TAG = "GAV3";

	private Log() {
	}

	public static void e(String msg) {
		android.util.Log.e(TAG, msg);
	}

	static void i(String msg) {
		if (Logger.getLevel().ordinal() <= Logger.LogLevel.INFO.ordinal()) {
			android.util.Log.i(TAG, msg);
		}
	}
}
