// Back-end replacement (a stand-in for the app's servers) used by tests and the start command:
// account module - version check and reference-DB sync at start-up, member check, sign-up, login,
// passwords (temporary, reset, change), profile, phone change with SMS code, push registration, account deletion.
package stubs.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

public final class AccountApi {

	private static final SecureRandom random = new SecureRandom();
	/** Push registrations (SetJsonToSetMobileInfoData) by Uid. */
	static final Map<String, JSONObject> mobileInfo = new ConcurrentHashMap<String, JSONObject>();

	private AccountApi() {
	}

	static void register() {
		BackEnd.route("Act_AppCheckWithDBInBody", r -> StaticData.version());
		BackEnd.route("Exe_GetSyncExeDB", AccountApi::syncExe);
		BackEnd.route("Food_GetSyncFoodDBNew", AccountApi::syncFood);
		BackEnd.route("Act_GetJsonToMemberExist", AccountApi::memberExist);
		BackEnd.route("Act_GetJsonToLoginSystem", AccountApi::login);
		BackEnd.route("Act_SetJsonToNewUserData", AccountApi::newUser);
		BackEnd.route("SetUpdate_UserInfoPWD", AccountApi::userInfoPwd);
		BackEnd.route("SetUpdate_TempPWD", AccountApi::tempPwd);
		BackEnd.route("SetUpdate_PWD", AccountApi::resetPwd);
		BackEnd.route("SetUpdate_PWD2", AccountApi::changePwd);
		BackEnd.route("SetUpdate_UserInfoExtend", AccountApi::userInfoExtend);
		BackEnd.route("SetUpdate_AuthNum", AccountApi::authNum);
		BackEnd.route("SetUpdate_Loginid", AccountApi::loginId);
		BackEnd.route("SetJsonToSetMobileInfoData", AccountApi::mobileInfo);
		BackEnd.route("GetJsonToUserDelete", AccountApi::userDelete);
	}

	// ---- start-up: reference DB sync (IntroActivity.updateDatabase) ----

	private static Object syncExe(Request r) throws Exception {
		String local = r.p("exeDBVer").trim();
		String lang = r.p("Lang");
		JSONArray rows = new JSONArray();
		if (older(local, StaticData.version().getString("Exe_Ver"))) {
			for (JSONObject e : StaticData.exercises()) {
				if (older(local, e.optString("ModifyDate"))) {
					String sql = "(" + q(e.optString("ExeCate")) + "," + q(e.optString("ExeCode")) + ","
							+ q(StaticData.localized(e, "ExeName", lang)) + "," + q(e.optString("ExeName_En")) + ","
							+ n(e, "StdMets") + "," + q(e.optString("ExeIntensityTxt1")) + ","
							+ q(e.optString("ExeIntensityTxt2")) + "," + q(e.optString("ExeIntensityTxt3")) + ","
							+ n(e, "ExeIntensityFactor1") + "," + n(e, "ExeIntensityFactor2") + ","
							+ n(e, "ExeIntensityFactor3") + "," + n(e, "ExeDistanceFactor") + ","
							+ n(e, "ExeSetFactor") + "," + n(e, "ExeCountFactor") + "," + q(e.optString("ModifyDate")) + ")";
					JSONObject row = new JSONObject();
					row.put("Result", "1");
					row.put("isUpdate", local.length() == 0 ? "0" : "1");
					row.put("Execode", e.optString("ExeCode"));
					row.put("SQL", sql);
					rows.put(row);
				}
			}
		}
		return rows.length() == 0 ? upToDate() : rows;
	}

	private static Object syncFood(Request r) throws Exception {
		String local = r.p("foodDBVer").trim();
		String lang = r.p("Lang2").length() > 0 ? r.p("Lang2") : r.p("Lang");
		JSONArray rows = new JSONArray();
		if (older(local, StaticData.version().getString("Food_Ver"))) {
			for (JSONObject f : StaticData.foods()) {
				if (older(local, f.optString("ModifyDate"))) {
					String sql = "(" + q(StaticData.localized(f, "FoodName", lang)) + "," + q(f.optString("FoodCode")) + ","
							+ n(f, "isCrl") + "," + n(f, "isVeg") + "," + n(f, "isFruit") + "," + n(f, "isMet") + ","
							+ n(f, "isMlk") + "," + n(f, "isFts") + "," + n(f, "UnitFac") + ","
							+ q(StaticData.localized(f, "Unit", lang)) + "," + n(f, "Weight") + "," + n(f, "Kcal") + ","
							+ n(f, "Car") + "," + n(f, "Tdf") + "," + n(f, "Pro") + "," + n(f, "Fat") + "," + n(f, "SFA") + ","
							+ n(f, "UFA") + "," + n(f, "CHOLE") + "," + n(f, "Ca") + "," + n(f, "Na") + "," + n(f, "K") + ","
							+ q(f.optString("isNa")) + "," + q(f.optString("isChol")) + "," + q(f.optString("isTFA")) + ","
							+ q(f.optString("isTsg")) + "," + q(f.optString("ModifyDate")) + "," + q(f.optString("isUpdate"))
							+ ")";
					JSONObject row = new JSONObject();
					row.put("Result", "1");
					row.put("isUpdate", local.length() == 0 ? "0" : "1");
					row.put("Foodcode", f.optString("FoodCode"));
					row.put("SQL", sql);
					rows.put(row);
				}
			}
		}
		return rows.length() == 0 ? upToDate() : rows;
	}

	private static JSONArray upToDate() throws Exception {
		JSONObject o = new JSONObject();
		o.put("Result", "0");
		return new JSONArray().put(o);
	}

	/** True when the local yyyyMMdd version is empty or before the other one. */
	private static boolean older(String local, String other) {
		if (local.length() == 0) {
			return true;
		}
		try {
			return Long.parseLong(local) < Long.parseLong(other.trim());
		} catch (NumberFormatException e) {
			return local.compareTo(other) < 0;
		}
	}

	/** SQL string literal (the app executes the tuple as it comes). */
	private static String q(String s) {
		return "'" + s.replace("'", "''") + "'";
	}

	/** SQL number literal of a numeric field. */
	private static String n(JSONObject o, String field) {
		double d = o.optDouble(field, 0);
		return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
	}

	// ---- member check, sign-up, login ----

	private static Object memberExist(Request r) throws Exception {
		JSONObject m = Members.byPhone(r.p("telhp"));
		if (m == null) {
			JSONObject o = BackEnd.fail("NotExist");
			o.put("LoginPwd", "False");
			return o;
		}
		JSONObject o = BackEnd.ok("Exist");
		if (m.optString("LoginPwd").length() == 0) {
			// registered without a password (e.g. measured on an InBody first): the app completes the sign-up
			o.put("LoginPwd", "True");
			o.put("UID", m.optString("UID"));
			o.put("Height", m.optString("Height"));
			o.put("Age", m.optString("Age"));
			o.put("Gender", m.optString("Gender"));
		} else {
			o.put("LoginPwd", "False");
		}
		return o;
	}

	private static Object newUser(Request r) throws Exception {
		JSONObject in = r.json();
		String phone = Members.phone(in.optString("TelHp"));
		if (phone.length() == 0 || in.optString("LoginPwd").length() == 0) {
			return BackEnd.fail("Please enter the phone number and the password.");
		}
		synchronized (Members.class) {
			if (Members.byPhone(phone) != null) {
				return BackEnd.fail("This phone number is already registered.");
			}
			JSONObject m = new JSONObject();
			m.put("TelHp", phone);
			m.put("Gender", in.optString("Gender"));
			m.put("Height", in.optString("Height"));
			m.put("Weight", in.optString("Weight", "0"));
			m.put("Age", in.optString("Age"));
			m.put("LoginPwd", in.optString("LoginPwd"));
			m.put("TimeZone", in.optString("TimeZone"));
			m.put("StrEmail", "");
			m.put("StrName", "");
			m.put("UserNickname", "");
			m.put("Birth", "");
			m.put("IsTempPWD", "0");
			Members.add(m);
		}
		return BackEnd.ok("Success");
	}

	private static Object userInfoPwd(Request r) throws Exception {
		JSONObject m = Members.byUid(r.p("uid"));
		if (m == null) {
			return BackEnd.fail("NotExist");
		}
		synchronized (m) {
			if (m.optString("LoginPwd").length() > 0) {
				return BackEnd.fail("This phone number is already registered.");
			}
			if (r.p("pwd").length() == 0) {
				return BackEnd.fail("Please enter the password.");
			}
			putIfGiven(m, "Gender", r.p("gender"));
			putIfGiven(m, "Height", r.p("height"));
			putIfGiven(m, "Age", r.p("age"));
			m.put("LoginPwd", r.p("pwd"));
			m.put("IsTempPWD", "0");
		}
		return BackEnd.ok("Success");
	}

	private static Object login(Request r) throws Exception {
		JSONObject m = Members.byPhone(r.p("telhp"));
		if (m == null) {
			return BackEnd.fail("NotExist");
		}
		String pwd = m.optString("LoginPwd");
		if (pwd.length() == 0 || !pwd.equals(r.p("loginpwd"))) {
			return BackEnd.fail("Failed");
		}
		putIfGiven(m, "TimeZone", r.p("timezone"));
		String uid = m.getString("UID");
		JSONObject goals = SettingsApi.goals(uid);
		JSONObject o = BackEnd.ok("Success");
		o.put("UID", uid);
		o.put("TelHp", m.optString("TelHp"));
		o.put("UserNickname", m.optString("UserNickname"));
		o.put("StrName", m.optString("StrName"));
		o.put("StrEmail", m.optString("StrEmail"));
		o.put("Height", m.optString("Height"));
		o.put("Weight", m.optString("Weight", "0").length() == 0 ? "0" : m.optString("Weight", "0"));
		o.put("Gender", m.optString("Gender"));
		o.put("Age", m.optString("Age"));
		o.put("BMR", String.valueOf(bmr(uid)));
		o.put("Kcal", goals.getString("FoodKcal"));
		o.put("ExeKcal", goals.getString("ExeKcal"));
		o.put("IsTempPWD", "1".equals(m.optString("IsTempPWD")) ? "1" : "0");
		return o;
	}

	// ---- passwords ----

	private static Object tempPwd(Request r) throws Exception {
		JSONObject m = Members.byPhone(r.p("telhp"));
		if (m == null) {
			return BackEnd.fail("NotExist");
		}
		String temp = String.valueOf(100000 + random.nextInt(900000));
		synchronized (m) {
			m.put("LoginPwd", temp);
			m.put("IsTempPWD", "1");
		}
		Members.putTempPassword(m.optString("TelHp"), temp); // "sent by SMS"
		return BackEnd.ok("Success");
	}

	private static Object resetPwd(Request r) throws Exception {
		// only reached from the reset dialog after a login with a temporary password
		return setPwd(Members.byPhone(r.p("telhp")), m -> "1".equals(m.optString("IsTempPWD")), r.p("loginpwd"));
	}

	private static Object changePwd(Request r) throws Exception {
		return setPwd(Members.byUid(r.p("uid")), m -> m.optString("LoginPwd").equals(r.p("oldpwd")), r.p("newpwd"));
	}

	/** Sets a new (not temporary) password when the member exists and allowed holds (tested under the member's lock). */
	private static Object setPwd(JSONObject m, Predicate<JSONObject> allowed, String pwd) throws Exception {
		if (m == null) {
			return BackEnd.fail("NotExist");
		}
		synchronized (m) {
			if (!allowed.test(m) || pwd.length() == 0) {
				return BackEnd.fail("Failed");
			}
			m.put("LoginPwd", pwd);
			m.put("IsTempPWD", "0");
		}
		return BackEnd.ok("Success");
	}

	// ---- profile ----

	private static Object userInfoExtend(Request r) throws Exception {
		JSONObject m = Members.byUid(r.p("uid"));
		if (m == null) {
			return BackEnd.fail("NotExist");
		}
		String email = r.p("email").trim();
		synchronized (Members.class) {
			if (email.length() > 0) {
				for (JSONObject other : Members.all()) {
					if (other != m && email.equalsIgnoreCase(other.optString("StrEmail"))) {
						return BackEnd.fail("ExistEmail");
					}
				}
			}
			synchronized (m) {
				putIfGiven(m, "Gender", r.p("gender"));
				putIfGiven(m, "Height", r.p("height"));
				putIfGiven(m, "Age", r.p("age"));
				m.put("StrName", r.p("name"));
				m.put("StrEmail", email);
				m.put("Birth", r.p("birth"));
				m.put("UserNickname", r.p("nickname"));
			}
		}
		return BackEnd.ok("Success");
	}

	// ---- phone number change ----

	private static Object authNum(Request r) throws Exception {
		String phone = Members.phone(r.p("telhp"));
		if (phone.length() == 0) {
			return BackEnd.fail("Please enter the phone number.");
		}
		if (Members.byPhone(r.p("oldtelhp")) == null) {
			return BackEnd.fail("NotExist");
		}
		if (Members.byPhone(phone) != null) {
			return BackEnd.fail("Exist Number");
		}
		String code = String.valueOf(1000 + random.nextInt(9000));
		Members.putAuthCode(phone, code); // "sent by SMS"
		return BackEnd.ok("Success");
	}

	private static Object loginId(Request r) throws Exception {
		String phone = Members.phone(r.p("telhp"));
		JSONObject m = Members.byPhone(r.p("oldtelhp"));
		if (phone.length() == 0) {
			return BackEnd.fail("Please enter the phone number.");
		}
		synchronized (Members.class) {
			if (Members.byPhone(phone) != null) {
				return BackEnd.fail("Exist Number");
			}
			String auth = r.p("authnum").trim();
			if (auth.length() == 0) {
				return BackEnd.ok("Success"); // pre-check: the number is free
			}
			if (m == null) {
				return BackEnd.fail("NotExist");
			}
			if (!auth.equals(Members.lastAuthCode(phone))) {
				return BackEnd.fail("Failed");
			}
			Members.removeAuthCode(phone);
			m.put("TelHp", phone);
		}
		return BackEnd.ok("Success");
	}

	// ---- push registration, account deletion ----

	private static Object mobileInfo(Request r) throws Exception {
		JSONObject in = r.json();
		String uid = in.optString("Uid");
		if ("del".equals(in.optString("Ostype"))) {
			mobileInfo.remove(uid);
		} else if (uid.length() > 0) {
			mobileInfo.put(uid, in);
		}
		return BackEnd.ok("Success");
	}

	/** The push registration stored for that UID (the JSON the app posted), or null. */
	public static JSONObject pushRegistration(String uid) {
		return uid == null ? null : mobileInfo.get(uid);
	}

	private static Object userDelete(Request r) throws Exception {
		JSONObject m = Members.byUid(r.p("uid"));
		if (m == null) {
			return BackEnd.fail("NotExist");
		}
		if (!Members.phone(m.optString("TelHp")).equals(Members.phone(r.p("authnum")))) {
			return BackEnd.fail("Failed");
		}
		Members.remove(m.getString("UID"));
		mobileInfo.remove(m.getString("UID"));
		return BackEnd.ok("Success");
	}

	// ---- computed member values ----

	/** Basal metabolic rate (kcal/day): the latest InBody BMR, else Katch-McArdle from its weight and body fat,
	 *  else Mifflin-St Jeor from the profile (a weight of "0" is estimated from height as the app does). */
	public static int bmr(String uid) {
		JSONObject m = Members.byUid(uid);
		if (m == null) {
			return 0;
		}
		JSONObject ib = InBodyApi.latest(uid);
		double wt = 0;
		if (ib != null) {
			double b = num(ib, "BMR");
			if (b > 0) {
				return (int) Math.round(b);
			}
			wt = num(ib, "WT");
			double pbf = ib.has("Pbf") ? num(ib, "Pbf") : num(ib, "PBF");
			if (wt > 0 && pbf > 0 && pbf < 100) {
				return (int) Math.round(370 + 21.6 * wt * (1 - pbf / 100));
			}
		}
		boolean male = "M".equals(m.optString("Gender"));
		double height = num(m, "Height");
		if (wt <= 0) {
			wt = num(m, "Weight");
		}
		if (wt <= 0) {
			wt = height * height * (male ? 0.0022 : 0.0021);
		}
		double age = num(m, "Age");
		if (wt <= 0 || height <= 0) {
			return 0;
		}
		return (int) Math.round(10 * wt + 6.25 * height - 5 * age + (male ? 5 : -161));
	}

	static double num(JSONObject o, String field) {
		Object v = o.opt(field);
		if (v instanceof Number) {
			return ((Number) v).doubleValue();
		}
		try {
			return v == null ? 0 : Double.parseDouble(v.toString().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static void putIfGiven(JSONObject m, String field, String value) throws Exception {
		if (value != null && value.trim().length() > 0) {
			m.put(field, value.trim());
		}
	}
}
