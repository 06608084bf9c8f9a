// Stand-in for com.google.analytics.tracking.android.Logger (Google Analytics v3 SDK, which no
// registry serves). Plain stand-in: it keeps the level that Log uses.
package com.google.analytics.tracking.android;

public class Logger {
	public enum LogLevel {
		VERBOSE, INFO, WARNING, ERROR
	}

	private static LogLevel logLevel = LogLevel.WARNING;

	Logger() {
	}

	public void setLogLevel(LogLevel level) {
		logLevel = level;
	}

	static LogLevel getLevel() {
		return logLevel;
	}
}
