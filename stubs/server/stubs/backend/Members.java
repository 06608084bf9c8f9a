// Back-end replacement (a stand-in for the app's servers) used by tests and the start command:
// the member store of the account module, members keyed by UID and found by phone (TelHp).
package stubs.backend;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class Members {

	private static final Map<String, JSONObject> members = new ConcurrentHashMap<String, JSONObject>();
	private static final Map<String, String> authCodes = new ConcurrentHashMap<String, String>();
	private static final Map<String, String> tempPasswords = new ConcurrentHashMap<String, String>();
	private static final AtomicInteger nextUid = new AtomicInteger(10001);

	private Members() {
	}

	/** The stored member object or null. Fields as the app sends/reads: UID, TelHp, LoginPwd, Gender ("M"/"F"),
	 *  Height, Weight, Age, TimeZone, StrEmail, StrName, UserNickname, Birth, IsTempPWD ("1" while the password is a
	 *  temporary one). BMR, Kcal and ExeKcal are computed when read (AccountApi.bmr, SettingsApi.goals). */
	public static JSONObject byUid(String uid) {
		return uid == null ? null : members.get(uid.trim());
	}

	public static JSONObject byPhone(String telhp) {
		if (telhp == null || telhp.trim().length() == 0) {
			return null;
		}
		String t = phone(telhp);
		for (JSONObject m : members.values()) {
			if (t.equals(phone(m.optString("TelHp")))) {
				return m;
			}
		}
		return null;
	}

	public static Collection<JSONObject> all() {
		return new ArrayList<JSONObject>(members.values());
	}

	/** Stores a new member (a copy of the given fields) under a new UID and returns it. */
	public static synchronized JSONObject add(JSONObject fields) {
		JSONObject m;
		try {
			m = new JSONObject(fields.toString());
			String uid = String.valueOf(nextUid.getAndIncrement());
			m.put("UID", uid);
			members.put(uid, m);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return m;
	}

	public static void remove(String uid) {
		members.remove(uid);
	}

	/** A phone number as compared by the server: without '-' and spaces (the app strips '-' at login only). */
	public static String phone(String telhp) {
		return telhp == null ? "" : telhp.replace("-", "").replace(" ", "").trim();
	}

	/** The temporary password last issued (SetUpdate_TempPWD) for that phone number, or null. */
	public static String lastTempPassword(String telhp) {
		return telhp == null ? null : tempPasswords.get(phone(telhp));
	}

	static void putTempPassword(String telhp, String pwd) {
		tempPasswords.put(phone(telhp), pwd);
	}

	/** The SMS auth code last issued (SetUpdate_AuthNum) for that phone number, or null. */
	public static String lastAuthCode(String telhp) {
		return telhp == null ? null : authCodes.get(phone(telhp));
	}

	static void putAuthCode(String telhp, String code) {
		authCodes.put(phone(telhp), code);
	}

	static void removeAuthCode(String telhp) {
		authCodes.remove(phone(telhp));
	}
}
