// Stand-in for com.google.analytics.tracking.android.GoogleAnalytics (Google Analytics v3 SDK,
// which no registry serves). Plain stand-in with only the members the app calls: it hands out
// trackers that send nothing.
package com.google.analytics.tracking.android;

import android.content.Context;

public class GoogleAnalytics {
	private static GoogleAnalytics instance;

	private final Logger logger = new Logger();
	private boolean dryRun;
	private boolean appOptOut;

	private GoogleAnalytics() {
	}

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleAnalytics();
		}
		return instance;
	}

	public Tracker getTracker(String trackingId) {
		return new Tracker(trackingId, this);
	}

	public Logger getLogger() {
		return logger;
	}

	public void setDryRun(boolean dryRun) {
		this.dryRun = dryRun;
	}

	public void setAppOptOut(boolean optOut) {
		this.appOptOut = optOut;
	}

	boolean getAppOptOut() {
		return appOptOut;
	}
}
