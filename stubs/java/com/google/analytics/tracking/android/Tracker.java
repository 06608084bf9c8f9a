// Stand-in for com.google.analytics.tracking.android.Tracker (Google Analytics v3 SDK, which no
// registry serves). Plain stand-in: it keeps the fields set on it and sends nothing; a hit is
// only written to the Android log.
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class Tracker {
	private final String trackingId;
	private final GoogleAnalytics analytics;
	private final Map<String, String> fields = new HashMap<String, String>();

	Tracker(String trackingId, GoogleAnalytics analytics) {
		this.trackingId = trackingId;
		this.analytics = analytics;
	}

	public void set(String key, String value) {
		fields.put(key, value);
	}

	public void send(Map<String, String> params) {
		if (analytics.getAppOptOut()) {
			return;
		}
		Map<String, String> hit = new HashMap<String, String>(fields);
		hit.putAll(params);
		Log.i("hit not sent (stand-in) " + trackingId + ": " + hit);
	}
}
