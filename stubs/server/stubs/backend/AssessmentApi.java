// Back-end replacement (a stand-in for the app's servers) used by tests and the start command:
// the SEA "LifeKey" membership and assessment service of app-server.example (JalveNo_Interface_Service and
// BravimexCHINA_*): it stores the SEA members (JalveNo_RegisterMember), the questionnaire answers and the
// "save and update" requests, scores the answers plainly into the six labels (rules in
// /backend/assessment_scoring.json), has the advice plans made (AdviceApi) and serves the category PDFs.
// Licence-like checks stay in force: the master/renewal code check always refuses and the login never
// answers State "Active". The ADA (distributor) sign-in checks the ADA accounts it was given (addAdaAccount).
package stubs.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AssessmentApi {

	/** email (lower case) -> SEA member {MasterCode, AdaNo, Name, Phone, Email, Pwd, UID, Country, ConversionDate,
	 *  ExpireDate} as registered, plus RegisterDate (yyyyMMdd). */
	private static final Map<String, JSONObject> seaMembers = new ConcurrentHashMap<String, JSONObject>();
	/** AdaNo -> ADA account {AdaNo, AdaPwd, ConversionDate} of the partner sign-in. */
	private static final Map<String, JSONObject> adaAccounts = new ConcurrentHashMap<String, JSONObject>();
	/** email (lower case) -> questionnaires, oldest first: {Date, Answers, Labels, Motivation}. */
	private static final Map<String, List<JSONObject>> assessments = new ConcurrentHashMap<String, List<JSONObject>>();
	/** uid -> "save and update" requests, oldest first: {Date, Email, WeightControl, Gender, Option}. */
	private static final Map<String, List<JSONObject>> updates = new ConcurrentHashMap<String, List<JSONObject>>();
	private static JSONObject scoring;

	private AssessmentApi() {
	}

	static void register() {
		BackEnd.route("JalveNo_GetJsonToMemberExist", AssessmentApi::memberExist);
		BackEnd.route("JalveNo_GetJsonToLogin", AssessmentApi::login);
		BackEnd.route("BravimexCHINA_ValidationMasterCode", AssessmentApi::masterCode);
		BackEnd.route("BravimexCHINA_ValidationADANo", AssessmentApi::adaNo);
		BackEnd.route("JalveNo_RegisterMember", AssessmentApi::registerMember);
		BackEnd.route("JalveNo_SendAssessment", AssessmentApi::sendAssessment);
		BackEnd.route("BravimexCHINA_SendAssessmentWithOption", AssessmentApi::sendWithOption);
		// H2/assessment/{cat1}/{cat2}.pdf and assessment-pdf.example/{assessment|assessment_xx}/{cat1}/{cat2}.pdf
		BackEnd.routePrefix("/assessment", AssessmentApi::pdf);
	}

	// ---- accessors for other modules and tests ----

	/** Adds an ADA (distributor) account that BravimexCHINA_ValidationADANo and Acclauth.aspx accept
	 *  (conversionDate "" for an established ABO, a yyyyMMdd date for a new one). */
	public static void addAdaAccount(String adaNo, String adaPwd, String conversionDate) {
		adaAccounts.put(adaNo.trim(), DataUtil.obj("AdaNo", adaNo.trim(), "AdaPwd", adaPwd, "ConversionDate",
				conversionDate == null ? "" : conversionDate));
	}

	/** The ADA account for that number and password, or null. */
	static JSONObject adaAccount(String adaNo, String adaPwd) {
		JSONObject a = adaNo == null ? null : adaAccounts.get(adaNo.trim());
		return a != null && a.optString("AdaPwd").equals(adaPwd) ? a : null;
	}

	/** The SEA member registered with that email (a copy), or null. */
	public static JSONObject seaMember(String email) {
		JSONObject m = email == null ? null : seaMembers.get(key(email));
		return m == null ? null : DataUtil.copy(m);
	}

	/** The SEA member registered for that app member UID (a copy), or null. */
	public static JSONObject seaMemberOfUid(String uid) {
		if (uid == null || uid.trim().length() == 0) {
			return null;
		}
		for (JSONObject m : seaMembers.values()) {
			if (uid.trim().equals(m.optString("UID"))) {
				return DataUtil.copy(m);
			}
		}
		return null;
	}

	/** All SEA members (copies). */
	public static List<JSONObject> seaMembers() {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject m : seaMembers.values()) {
			out.add(DataUtil.copy(m));
		}
		return out;
	}

	/** The latest questionnaire sent with that email {Date, Answers, Labels, Motivation} (a copy), or null. */
	public static JSONObject latestAssessment(String email) {
		List<JSONObject> l = email == null ? null : assessments.get(key(email));
		if (l == null) {
			return null;
		}
		synchronized (l) {
			return l.isEmpty() ? null : DataUtil.copy(l.get(l.size() - 1));
		}
	}

	/** The member's "save and update" requests {Date, Email, WeightControl, Gender, Option}, oldest first (copies). */
	public static List<JSONObject> updates(String uid) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		List<JSONObject> l = uid == null ? null : updates.get(uid.trim());
		if (l != null) {
			synchronized (l) {
				for (JSONObject u : l) {
					out.add(DataUtil.copy(u));
				}
			}
		}
		return out;
	}

	/** The day (yyyyMMdd) of the member's latest questionnaire or "save and update" request, or "". */
	public static String assessmentDate(String uid) {
		String date = "";
		List<JSONObject> u = uid == null ? null : updates.get(uid.trim());
		if (u != null) {
			synchronized (u) {
				if (!u.isEmpty()) {
					date = u.get(u.size() - 1).optString("Date");
				}
			}
		}
		JSONObject sea = seaMemberOfUid(uid);
		JSONObject a = sea == null ? null : latestAssessment(sea.optString("Email"));
		if (a != null && a.optString("Date").compareTo(date) > 0) {
			date = a.optString("Date");
		}
		return date;
	}

	// ---- members ----

	private static Object memberExist(Request r) {
		String email = r.p("email").trim();
		JSONObject m = seaMembers.get(key(email));
		if (email.length() == 0 || m == null) {
			return BackEnd.fail("This email is not registered.");
		}
		JSONObject out = BackEnd.ok("ExistMember");
		for (String k : new String[] { "Email", "Name", "Phone", "AdaNo", "ConversionDate", "UID", "Country" }) {
			DataUtil.put(out, k, DataUtil.str(m, k));
		}
		// > 0: already in a group of the open challenge
		DataUtil.put(out, "IsChallenge", ChallengeApi.groupOf(email) != null ? "1" : "0");
		return out;
	}

	/** The password is checked; the State is never "Active": the access licence check stays in force, so an
	 *  existing member always goes on to the renewal code check (which refuses). */
	private static Object login(Request r) {
		JSONObject m = seaMembers.get(key(r.p("Email")));
		if (m == null) {
			return BackEnd.fail("NotExistMember");
		}
		if (!m.optString("Pwd").equals(r.p("Pwd"))) {
			return BackEnd.fail("WrongPassword");
		}
		JSONObject a = latestAssessment(m.optString("Email"));
		JSONObject out = BackEnd.ok("Success");
		DataUtil.put(out, "State", "Expired");
		DataUtil.put(out, "Motivation", a == null ? "" : a.optString("Motivation"));
		return out;
	}

	/** Licence stand-in: a master or renewal code is never accepted. */
	private static Object masterCode(Request r) {
		JSONObject out = BackEnd.fail("The code is not valid.");
		DataUtil.put(out, "Country", "");
		return out;
	}

	private static Object adaNo(Request r) {
		JSONObject in = r.json();
		String adaNo = DataUtil.str(in, "AdaNo").trim();
		JSONObject a = adaAccount(adaNo, DataUtil.str(in, "AdaPwd"));
		if (a == null) {
			return BackEnd.fail("The ADA number or password is not correct.");
		}
		// the checked ADA number goes into the SEA membership of that phone number
		String phone = Members.phone(DataUtil.str(in, "Phone"));
		if (phone.length() > 0) {
			for (JSONObject m : seaMembers.values()) {
				if (phone.equals(Members.phone(m.optString("Phone")))) {
					DataUtil.put(m, "AdaNo", adaNo);
				}
			}
		}
		JSONObject out = BackEnd.ok("Success");
		DataUtil.put(out, "AdaNo", adaNo);
		DataUtil.put(out, "ConversionDate", a.optString("ConversionDate"));
		DataUtil.put(out, "ExpireDate", "");
		return out;
	}

	private static Object registerMember(Request r) {
		JSONObject in = r.json();
		String email = DataUtil.str(in, "Email").trim();
		if (email.length() == 0 || DataUtil.str(in, "Pwd").length() == 0) {
			return BackEnd.fail("Email and Pwd are required");
		}
		JSONObject m = new JSONObject();
		for (String k : new String[] { "MasterCode", "AdaNo", "Name", "Phone", "Email", "Pwd", "UID", "Country",
				"ConversionDate", "ExpireDate" }) {
			DataUtil.put(m, k, DataUtil.str(in, k));
		}
		DataUtil.put(m, "Email", email);
		DataUtil.put(m, "RegisterDate", DataUtil.today());
		if (seaMembers.putIfAbsent(key(email), m) != null) {
			return BackEnd.fail("ExistMember");
		}
		return BackEnd.ok("Success");
	}

	// ---- questionnaire ----

	private static Object sendAssessment(Request r) {
		String email = r.p("Email").trim();
		if (email.length() == 0) {
			return BackEnd.fail("Email is required");
		}
		JSONObject answers;
		try {
			answers = new JSONObject(r.p("Assessment"));
		} catch (Exception e) {
			return BackEnd.fail("The answers could not be read");
		}
		String labels = labels(answers);
		String motivation = motivation(answers);
		List<JSONObject> l = assessments.computeIfAbsent(key(email), k -> new ArrayList<JSONObject>());
		synchronized (l) {
			l.add(DataUtil.obj("Date", DataUtil.today(), "Answers", answers, "Labels", labels, "Motivation", motivation));
		}
		JSONObject out = BackEnd.ok(labels);
		DataUtil.put(out, "Motivation", motivation);
		return out;
	}

	/** Stores the request and has the advice plan made from the latest questionnaire: option "0" starts a new
	 *  plan, "1" renews this week's plan; another option only records the request. */
	private static Object sendWithOption(Request r) {
		String uid = r.p("uid").trim();
		if (Members.byUid(uid) == null) {
			return BackEnd.fail("NotExistMember");
		}
		String email = r.p("email").trim();
		String option = r.p("option").trim();
		JSONObject req = DataUtil.obj("Date", DataUtil.today(), "Email", email, "WeightControl", r.p("weightControl").trim(),
				"Gender", r.p("gender").trim(), "Option", option);
		List<JSONObject> l = updates.computeIfAbsent(uid, k -> new ArrayList<JSONObject>());
		synchronized (l) {
			l.add(req);
		}
		JSONObject out = BackEnd.ok("Success");
		if ("0".equals(option) || "1".equals(option)) {
			JSONObject a = latestAssessment(email);
			if (a == null) {
				JSONObject sea = seaMemberOfUid(uid);
				a = sea == null ? null : latestAssessment(sea.optString("Email"));
			}
			String labels = a == null ? "" : a.optString("Labels");
			JSONObject plan = AdviceApi.makePlan(uid, DataUtil.num(req.optString("WeightControl")), labels, "1".equals(option));
			DataUtil.put(out, "SN", plan.optString("SN"));
		}
		return out;
	}

	private static synchronized JSONObject scoring() {
		if (scoring == null) {
			try {
				scoring = new JSONObject(BackEnd.resource("assessment_scoring.json"));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		return scoring;
	}

	/** The six labels "Diet, Activity, Mindset, Stress, Sleep, Meal" for the answers. */
	static String labels(JSONObject answers) {
		JSONObject s = scoring();
		JSONObject act = s.optJSONObject("Activity");
		double pa = 8 * daysTimesMinutes(answers, act.optJSONArray("vigorous"))
				+ 4 * daysTimesMinutes(answers, act.optJSONArray("moderate"));
		double neat = 3.3 * daysTimesMinutes(answers, act.optJSONArray("walking"));
		String activity = "Activity-" + (neat >= act.optDouble("highNeat") ? "Highneat" : "Lowneat") + "-"
				+ (pa >= act.optDouble("highPA") ? "HighPA" : "LowPA");
		JSONObject sl = s.optJSONObject("Sleep");
		String sleep = "Sleep-" + (score(answers, sl.optJSONArray("depth"), sl.optInt("max")) < 0.5 ? "Deep" : "Light") + "And"
				+ (score(answers, sl.optJSONArray("amount"), sl.optInt("max")) < 0.5 ? "Ample" : "Brief");
		return label(answers, s.optJSONObject("Diet")) + "," + activity + "," + label(answers, s.optJSONObject("Mindset")) + ","
				+ label(answers, s.optJSONObject("Stress")) + "," + sleep + "," + label(answers, s.optJSONObject("Meal"));
	}

	private static String motivation(JSONObject answers) {
		JSONArray qs = scoring().optJSONArray("Motivation");
		StringBuilder b = new StringBuilder();
		for (int i = 0; qs != null && i < qs.length(); i++) {
			String a = answers.optString("Q" + qs.optInt(i)).trim();
			if (a.length() > 0) {
				b.append(b.length() > 0 ? "," : "").append(a);
			}
		}
		return b.toString();
	}

	private static String label(JSONObject answers, JSONObject group) {
		JSONArray labels = group.optJSONArray("labels");
		int n = labels.length();
		int i = (int) (score(answers, group.optJSONArray("questions"), group.optInt("max")) * n);
		return labels.optString(Math.min(n - 1, i));
	}

	/** Mean of (answer - 1) / (max - 1) over the answered questions (several options count each), 0.5 when none. */
	private static double score(JSONObject answers, JSONArray qs, int max) {
		double sum = 0;
		int n = 0;
		for (int i = 0; qs != null && i < qs.length(); i++) {
			for (String part : answers.optString("Q" + qs.optInt(i)).split(",")) {
				if (part.trim().length() == 0) {
					continue;
				}
				double v = (DataUtil.num(part) - 1) / Math.max(1, max - 1);
				sum += Math.max(0, Math.min(1, v));
				n++;
			}
		}
		return n == 0 ? 0.5 : sum / n;
	}

	/** days x minutes from a pair [daysQuestion, minutesQuestion]. */
	private static double daysTimesMinutes(JSONObject answers, JSONArray pair) {
		if (pair == null || pair.length() < 2) {
			return 0;
		}
		return DataUtil.num(answers.optString("Q" + pair.optInt(0))) * DataUtil.num(answers.optString("Q" + pair.optInt(1)));
	}

	// ---- category PDFs ----

	/** /{assessment folder}/{category1}/{category2}.pdf: a one-page PDF naming the category. */
	private static Object pdf(Request r) throws Exception {
		String[] parts = r.path.replaceAll("^/+", "").split("/");
		String file = parts[parts.length - 1];
		if (parts.length < 3 || !file.toLowerCase(Locale.ROOT).endsWith(".pdf")) {
			throw new IllegalArgumentException("Not found: " + r.path);
		}
		String category = file.substring(0, file.length() - 4);
		String language = parts[0].contains("_") ? parts[0].substring(parts[0].indexOf('_') + 1) : "en";
		return SeaFiles.pdf("BodyKey LifeKey assessment", "Category: " + parts[parts.length - 2],
				"Result: " + category, "Language: " + language);
	}

	private static String key(String email) {
		return email == null ? "" : email.trim().toLowerCase(Locale.ROOT);
	}
}
