package com.bravimex.accl.bodykey;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.analytics.tracking.android.GAServiceManager;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Logger;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

/**
 * Holds one static Analytics tracker. SendView and SendEvent require initializeGa to have run
 * first.
 */
public class GoogleTracker extends Application {
	private static final String GA_PROPERTY_ID = "UA-00000000-0";
	// Logger verbosity
	private static final Logger.LogLevel GA_LOG_VERBOSITY = Logger.LogLevel.INFO;
	// Google Analytics dispatch interval in seconds.
	private static final int GA_DISPATCH_PERIOD = 30;
	// Dry run disables sending of Google Analytics hits to server. Set to false
	// before publishing.
	private static final boolean GA_IS_DRY_RUN = false;
	// Key used to store a user's tracking preferences in SharedPreferences.
	private static final String TRACKING_PREF_KEY = "trackingPreference";

	// This variable is static so that multiple activities can use it
	private static GoogleAnalytics mGa;
	private static Tracker mTracker;
	private static Context _cxt;
	// Strong reference so the preference listener is not garbage collected.
	private static SharedPreferences.OnSharedPreferenceChangeListener mPrefListener;
	
	/**
	 * Every hit carries the given UID as "&uid". Each call replaces the tracker and registers one
	 * more preference listener.
	 */
	public static void initializeGa(Context cxt, String UID) {
		_cxt = cxt;//context Copy.
		
		// ======================================
		// Get Google Analytics instance.
		// - GoogleAnalytics contains methods to set global tracker settings.
		// ======================================
		mGa = GoogleAnalytics.getInstance(cxt);

		// ======================================
		// Get Google Analytics tracker. Supply with GA_PROPERTY_ID
		// ======================================
		mTracker = mGa.getTracker(GA_PROPERTY_ID);
		
		// Set User Identifier
		mTracker.set("&uid", UID);
		
		// Set dispatch period.
		GAServiceManager.getInstance().setLocalDispatchPeriod(GA_DISPATCH_PERIOD);
		// Set dryRun flag.
		mGa.setDryRun(GA_IS_DRY_RUN);
		// Set Logger verbosity.
		mGa.getLogger().setLogLevel(GA_LOG_VERBOSITY);
		
		// ======================================
		// Register for app opt-out settings change.
		// ======================================
		SharedPreferences userPrefs = PreferenceManager.getDefaultSharedPreferences(cxt);
		mPrefListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
			@Override
			public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
				// Opt-out follows "trackingPreference" only when it changes, not at startup. A
				// missing value means opted in.
				if (key.equals(TRACKING_PREF_KEY)) {
					GoogleAnalytics.getInstance(_cxt).setAppOptOut(sharedPreferences.getBoolean(key, false));
				}
			}
		};
		userPrefs.registerOnSharedPreferenceChangeListener(mPrefListener);
	}

	public static void SendView(String view) {
		// The screen name is set on the tracker itself, so it also applies to later hits.
		mTracker.set("&cd", view);
		mTracker.send(MapBuilder.createAppView().build());
	}

	public static void SendEvent(String event) {
		// All events share category "ui_action" and action "button_press"; the argument is the
		// label and no value is sent.
		mTracker.send(MapBuilder.createEvent("ui_action", "button_press", event, null).build());
	}
}
