/*
 * Wraps the preference store from OfflineAbstractPrefer with two keys: the cached InBody JSON
 * array text, and an update flag stored as "T" or "F". OfflineInBodyUploader sets the flag true,
 * while OfflineInBodyBeforeServer reads and rewrites the array.
 */
package jalveno.offlinemode.inbody;

import jalveno.offlinemode.OfflineAbstractPrefer;

import android.content.Context;

import org.json.JSONArray;

public class OfflineInbodyPrefer extends OfflineAbstractPrefer {

	public static final String TAG_INBODY_DATA_CONTENT = "TAG_INBODY_DATA_CONTENT";
	private static final String TAG_INBODY_DATA_UPDATE = "TAG_INBODY_DATA_UPDATE";

	public static String getInBodyDataContent(Context context) {
		return getStringFromPrefer(context, TAG_INBODY_DATA_CONTENT);
	}

	public static JSONArray getInBodyDataContentByJSON(Context context) {
		String inbodyData = getInBodyDataContent(context);
		if (inbodyData != null) {
			try {
				// A missing or empty value, or text of ten characters or fewer, is treated as no
				// data. Text that fails to parse also gives null, so callers get either a parsed
				// array or null.
				if (!"".equals(inbodyData) && 10 < inbodyData.length()) {
					return new JSONArray(inbodyData);
				}
			} catch (Exception e) {
				return null;
			}
		}
		return null;
	}

	public static void setInBodyDataContent(Context context, String content) {
		setStringToPrefer(context, TAG_INBODY_DATA_CONTENT, content);
	}

	public static boolean isInBodyDataUpdate(Context context) {
		return isTrue(getStringFromPrefer(context, TAG_INBODY_DATA_UPDATE));
	}

	/**
	 * This setter is private so that outside callers can only store "T" or "F", through the two
	 * public setters.
	 */
	private static void setInBodyDataUpdate(Context context, String content) {
		setStringToPrefer(context, TAG_INBODY_DATA_UPDATE, content);
	}

	public static void setInBodyDataUpdate_true(Context context) {
		setInBodyDataUpdate(context, "T");
	}

	public static void setInBodyDataUpdate_false(Context context) {
		setInBodyDataUpdate(context, "F");
	}

}
