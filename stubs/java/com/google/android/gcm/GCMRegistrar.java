// Stand-in for com.google.android.gcm.GCMRegistrar (Google Cloud Messaging client library, which
// no registry serves). Plain stand-in: nothing is sent to Google. register() makes a local
// registration id at once and keeps it in SharedPreferences, so the app's own polling after
// register() finds it; unregister() clears it.
package com.google.android.gcm;

import java.util.UUID;

import android.content.Context;
import android.content.SharedPreferences;

public final class GCMRegistrar {
	private static final String PREFERENCES = "com.google.android.gcm";
	private static final String PROPERTY_REG_ID = "regId";

	private GCMRegistrar() {
	}

	/** The stored registration id, or "" when the app is not registered. */
	public static String getRegistrationId(Context context) {
		return getPreferences(context).getString(PROPERTY_REG_ID, "");
	}

	public static void register(Context context, String... senderIds) {
		String regId = "local-" + UUID.randomUUID().toString();
		getPreferences(context).edit().putString(PROPERTY_REG_ID, regId).commit();
	}

	public static void unregister(Context context) {
		getPreferences(context).edit().remove(PROPERTY_REG_ID).commit();
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
