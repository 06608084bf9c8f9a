// Back-end replacement (a stand-in for the app's servers) used by tests and the start command:
// settings module - goals (steps, exercise and food kcal), ranking privacy towards friends, the InBody result
// management list, and the static web pages the app shows in WebViews (terms, privacy, FAQ, help).
package stubs.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class SettingsApi {

	/** Goals set through Act_SetGoalSec, by UID: {Walk, ExeKcal, FoodKcal}. */
	private static final Map<String, JSONObject> goals = new ConcurrentHashMap<String, JSONObject>();
	/** Ranking privacy: "uid|type" -> UIDs of the friends the member shows his data to. */
	private static final Map<String, Set<String>> openTo = new ConcurrentHashMap<String, Set<String>>();
	/** "uid|type" -> UIDs of the friends already listed once (no longer "new"). */
	private static final Map<String, Set<String>> seen = new ConcurrentHashMap<String, Set<String>>();

	private SettingsApi() {
	}

	static void register() {
		BackEnd.route("Act_GetGoal", SettingsApi::getGoal);
		BackEnd.route("Act_GetGoalNew", SettingsApi::getGoalNew);
		BackEnd.route("Act_SetGoalSec", SettingsApi::setGoal);
		BackEnd.route("Act_GetRankingFriendSyncInfo", SettingsApi::friendSyncInfo);
		BackEnd.route("Act_GetRankingFriendSyncSetInfo", SettingsApi::friendSyncSetInfo);
		BackEnd.route("GetJsonToInBodyDataManage", SettingsApi::inBodyManage);
		BackEnd.route("GetJsonToInBodyDataManageDelete", SettingsApi::inBodyManageDelete);
		BackEnd.route("service.html", r -> page(r, "Terms of Service",
				"These terms govern the use of the BodyKey application and its services."));
		BackEnd.route("privacy.html", r -> page(r, "Privacy Policy",
				"We store the body composition, activity, food and sleep records you enter to provide the service."));
		BackEnd.route("challenge_service.html", r -> page(r, "Challenge Terms and Conditions",
				"Group and individual challenges are ranked on the steps and body-fat loss recorded during the challenge period."));
		BackEnd.route("faq.html", r -> page(r, "FAQ",
				"Q. How do I connect my device?<br>A. Open Settings, Equipment, and follow the pairing steps."
						+ "<p><a href=\"javascript:InBody.callAndroid('close')\">Close</a></p>"));
		BackEnd.route("help.html", r -> page(r, "Help",
				"Record your meals, exercise, sleep and InBody results; the home screen sums up your day."));
	}

	// ---- goals ----

	/** The member's goals {Walk, ExeKcal, FoodKcal} (strings of integers); until set, 10000 steps and the
	 *  "keep weight" values of the app's CalCalculator from the BMR (exercise BMR*0.2, food BMR*1.2). */
	public static JSONObject goals(String uid) {
		JSONObject g = goals.get(uid);
		JSONObject out = new JSONObject();
		try {
			int bmr = AccountApi.bmr(uid);
			out.put("Walk", g != null ? g.getString("Walk") : "10000");
			out.put("ExeKcal", g != null ? g.getString("ExeKcal") : String.valueOf((int) (bmr * 1.2) - bmr));
			out.put("FoodKcal", g != null ? g.getString("FoodKcal") : String.valueOf((int) (bmr * 1.2)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return out;
	}

	private static Object getGoal(Request r) throws Exception {
		String uid = r.p("uid");
		if (Members.byUid(uid) == null) {
			return BackEnd.fail("NotExist");
		}
		JSONObject o = BackEnd.ok("Success");
		o.put("Walk", goals(uid).getString("Walk"));
		return o;
	}

	private static Object getGoalNew(Request r) throws Exception {
		String uid = r.p("uid");
		if (Members.byUid(uid) == null) {
			return BackEnd.fail("NotExist");
		}
		JSONObject g = goals(uid);
		JSONObject o = BackEnd.ok("Success");
		o.put("Walk", g.getString("Walk"));
		o.put("ExeKcal", g.getString("ExeKcal"));
		o.put("FoodKcal", g.getString("FoodKcal"));
		// weekly standards: daily averages over the last 7 days that have records
		o.put("WalkKcal", String.valueOf(Math.round(weekAverage("exercise.daySteps", uid))));
		o.put("Kcal", String.valueOf(Math.round(weekAverage("exercise.dayKcal", uid))));
		double food = weekAverage("food.dayKcal", uid);
		o.put("Total", food == 0 ? "" : String.valueOf(Math.round(food)));
		return o;
	}

	/** Average of a Data day value over the 7 days before today, counting only days with a value. */
	static double weekAverage(String key, String uid) {
		Calendar c = Calendar.getInstance();
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd", Locale.US);
		double sum = 0;
		int days = 0;
		for (int i = 0; i < 7; i++) {
			c.add(Calendar.DAY_OF_MONTH, -1);
			double v = Data.num(key, uid, f.format(c.getTime()));
			if (v > 0) {
				sum += v;
				days++;
			}
		}
		return days == 0 ? 0 : sum / days;
	}

	private static Object setGoal(Request r) throws Exception {
		String uid = r.p("UID");
		if (Members.byUid(uid) == null) {
			return BackEnd.fail("NotExist");
		}
		JSONObject g = goals(uid);
		for (String field : new String[] { "Walk", "ExeKcal", "FoodKcal" }) {
			String v = r.p(field).trim();
			try {
				g.put(field, String.valueOf(Math.round(Double.parseDouble(v))));
			} catch (NumberFormatException e) {
				// a value the app could not fill in keeps the previous goal
			}
		}
		goals.put(uid, g);
		return BackEnd.ok("Success");
	}

	// ---- push registration (kept by AccountApi) ----

	/** The push registration SetJsonToSetMobileInfoData stored for the member (Devicetoken, Ostype, ...), or null
	 *  once it was withdrawn (Ostype "del"). */
	public static JSONObject pushRegistration(String uid) {
		return uid == null ? null : AccountApi.mobileInfo.get(uid);
	}

	// ---- ranking privacy ----

	/** Whether the owner shows his data of that type ("InBody" or "Act") to the viewer. */
	public static boolean opensTo(String ownerUid, String type, String viewerUid) {
		Set<String> s = openTo.get(key(ownerUid, type));
		return s != null && s.contains(viewerUid);
	}

	private static String key(String uid, String type) {
		return uid + "|" + type.toLowerCase(Locale.ROOT);
	}

	/** Friends of a member: the other members (the app never uploads its contacts), in sign-up order. */
	private static List<JSONObject> friends(String uid) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject m : Members.all()) {
			if (!uid.equals(m.optString("UID"))) {
				out.add(m);
			}
		}
		Collections.sort(out, (a, b) -> Double.compare(AccountApi.num(a, "UID"), AccountApi.num(b, "UID")));
		return out;
	}

	private static Object friendSyncInfo(Request r) throws Exception {
		String uid = r.p("uid");
		String type = r.p("type");
		List<JSONObject> friends = Members.byUid(uid) == null ? new ArrayList<JSONObject>() : friends(uid);
		if (friends.isEmpty()) {
			JSONObject o = BackEnd.fail("NoFriend");
			return new JSONArray().put(o);
		}
		Set<String> seenSet = seen.computeIfAbsent(key(uid, type), k -> ConcurrentHashMap.newKeySet());
		List<JSONObject> newRows = new ArrayList<JSONObject>();
		List<JSONObject> oldRows = new ArrayList<JSONObject>();
		for (JSONObject f : friends) {
			String fuid = f.getString("UID");
			boolean isNew = !seenSet.contains(fuid);
			JSONObject row = new JSONObject();
			row.put("Result", "1");
			row.put("IsNew", isNew ? "True" : "False");
			String nick = f.optString("UserNickname");
			row.put("UserNickname", nick.length() > 0 ? nick : f.optString("StrName"));
			row.put("TelHp", f.optString("TelHp"));
			row.put("IsShare", opensTo(fuid, type, uid) ? "True" : "False");
			row.put("IsUpdate", opensTo(uid, type, fuid) ? "True" : "False");
			(isNew ? newRows : oldRows).add(row);
		}
		JSONArray a = new JSONArray();
		for (JSONObject row : newRows) {
			a.put(row);
		}
		for (JSONObject row : oldRows) {
			a.put(row);
		}
		for (JSONObject f : friends) {
			seenSet.add(f.getString("UID"));
		}
		return a;
	}

	private static Object friendSyncSetInfo(Request r) throws Exception {
		String uid = r.p("uid");
		String type = r.p("type");
		String isAll = r.p("isAll").trim();
		if (Members.byUid(uid) == null) {
			return BackEnd.fail("NotExist");
		}
		List<JSONObject> friends = friends(uid);
		if (friends.isEmpty()) {
			return BackEnd.fail("NoFriend");
		}
		Set<String> open = openTo.computeIfAbsent(key(uid, type), k -> ConcurrentHashMap.newKeySet());
		if ("1".equals(isAll)) {
			for (JSONObject f : friends) {
				open.add(f.getString("UID"));
			}
		} else if ("-1".equals(isAll)) {
			open.clear();
		} else {
			JSONObject f = Members.byPhone(r.p("telhp"));
			if (f == null || uid.equals(f.optString("UID"))) {
				return BackEnd.fail("NoFriend");
			}
			String fuid = f.getString("UID");
			if (!open.remove(fuid)) {
				open.add(fuid);
			}
		}
		return BackEnd.ok("Success");
	}

	// ---- InBody result management (records kept by InBodyApi) ----

	private static Object inBodyManage(Request r) throws Exception {
		List<JSONObject> entries = InBodyApi.entries(r.p("uid"));
		Collections.sort(entries, (a, b) -> b.optString("Datetime").compareTo(a.optString("Datetime")));
		JSONArray a = new JSONArray();
		for (JSONObject e : entries) {
			JSONObject row = new JSONObject();
			row.put("Datetime", e.optString("Datetime"));
			row.put("WT", e.optString("WT"));
			a.put(row);
		}
		return a;
	}

	private static Object inBodyManageDelete(Request r) throws Exception {
		String uid = r.p("uid");
		String datetimes = r.p("datetimes").trim();
		boolean deleted = InBodyApi.delete(uid, datetimes);
		return deleted ? BackEnd.ok("Success") : BackEnd.fail("NotExist");
	}

	// ---- web pages ----

	/** A minimal page; the language folder of the URL (app2014_xx) only labels it. */
	private static String page(Request r, String title, String body) {
		String lang = "";
		String[] parts = r.path.split("/");
		if (parts.length >= 2) {
			lang = parts[parts.length - 2].replaceFirst("^app2014_?", "");
		}
		return "<!DOCTYPE html><html lang=\"" + lang.replace("\"", "") + "\"><head><meta charset=\"utf-8\">"
				+ "<meta name=\"viewport\" content=\"width=device-width\"><title>" + title + "</title></head>"
				+ "<body><h1>" + title + "</h1><p>" + body + "</p></body></html>";
	}
}
