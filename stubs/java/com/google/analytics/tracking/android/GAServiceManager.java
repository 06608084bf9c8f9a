// Stand-in for com.google.analytics.tracking.android.GAServiceManager (Google Analytics v3 SDK,
// which no registry serves). Plain stand-in: there is no dispatch, the period is only kept.
package com.google.analytics.tracking.android;

public class GAServiceManager {
	private static GAServiceManager instance;

	private int dispatchPeriod;

	private GAServiceManager() {
	}

	public static synchronized GAServiceManager getInstance() {
		if (instance == null) {
			instance = new GAServiceManager();
		}
		return instance;
	}

	public void setLocalDispatchPeriod(int dispatchPeriodInSeconds) {
		this.dispatchPeriod = dispatchPeriodInSeconds;
	}
}
