// Back-end replacement (a stand-in for the app's servers) used by tests and the start command:
// home module - the dashboard of the home screen (BravimexCHINA_GetHomeData), computed from what the member
// and the other modules stored (read through the Data registry).
package stubs.backend;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public final class HomeApi {

	/** Dashboard challenge keys and their values when no challenge module answers. */
	private static final String[] CHALLENGE_KEYS = { "ChallengeID", "LeaderEmail", "TotalMember", "MiniumABO", "LifeKey",
			"GroupID", "AssessmentDate", "DDay", "BodyFatLost", "ADANO", "Country", "IndividualSteps", "IndividualRanking",
			"GroupRanking", "StartDate" };

	private HomeApi() {
	}

	static void register() {
		BackEnd.route("BravimexCHINA_GetHomeData", HomeApi::homeData);
	}

	private static Object homeData(Request r) throws Exception {
		String uid = r.p("uid");
		JSONObject m = Members.byUid(uid);
		if (m == null) {
			return BackEnd.fail("NotExist");
		}
		String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(Calendar.getInstance().getTime());
		JSONObject o = BackEnd.ok("Success");

		// body composition: the latest InBody result
		JSONObject ib = InBodyApi.latest(uid);
		double wt = ib == null ? 0 : AccountApi.num(ib, "WT");
		double pbf = ib == null ? 0 : (ib.has("Pbf") ? AccountApi.num(ib, "Pbf") : AccountApi.num(ib, "PBF"));
		double smm = ib == null ? 0 : AccountApi.num(ib, "SMM");
		o.put("WT", dec(wt));
		o.put("SMM", dec(smm));
		o.put("PBF", dec(pbf));
		o.put("HScore", String.valueOf(inBodyScore(ib, m)));

		// goals and BMR
		JSONObject g = SettingsApi.goals(uid);
		o.put("BMR", String.valueOf(AccountApi.bmr(uid)));
		o.put("WalkGoal", Integer.parseInt(g.getString("Walk")));
		o.put("ExeGoalKcal", Integer.parseInt(g.getString("ExeKcal")));
		o.put("FoodKcalGoal", g.getString("FoodKcal"));

		// activity today and over the week
		o.put("Walk", (int) Math.round(Data.num("exercise.daySteps", uid, today)));
		o.put("ExeKcal", (int) Math.round(Data.num("exercise.dayKcal", uid, today)));
		o.put("WalkWeek", walkWeek(uid));

		// sleep of last night
		int sleep = (int) Math.round(Data.num("sleep.dayMinutes", uid, today));
		o.put("SleepTime", String.valueOf(sleep));
		o.put("SleepRatio", sleep == 0 ? "0" : String.valueOf(Math.round(Data.num("sleep.dayRatio", uid, today))));

		// food today
		o.put("FoodKcal", String.valueOf(Math.round(Data.num("food.dayKcal", uid, today))));
		JSONObject meals = Data.obj("food.mealKcal", uid, today);
		for (String k : new String[] { "BKcal", "LKcal", "DKcal", "SKcal" }) {
			o.put(k, meals != null && meals.has(k) ? meals.get(k).toString() : "-1");
		}

		// counsel
		JSONObject counsel = Data.obj("counsel.home", uid, today);
		o.put("UnRead", counsel != null ? counsel.optString("UnRead", "0") : "0");
		o.put("LastAnswer", counsel != null ? counsel.optString("LastAnswer", "") : "");

		// challenges
		JSONObject ch = Data.obj("challenge.home", uid, today);
		for (String k : CHALLENGE_KEYS) {
			String def = "IndividualSteps".equals(k) ? "-" : "";
			o.put(k, ch != null && ch.has(k) && !ch.isNull(k) ? ch.get(k).toString() : def);
		}
		return o;
	}

	/** Average daily steps of the last 7 days (today included) that have steps; "" when there are none. */
	private static String walkWeek(String uid) {
		Calendar c = Calendar.getInstance();
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd", Locale.US);
		double sum = 0;
		int days = 0;
		for (int i = 0; i < 7; i++) {
			double v = Data.num("exercise.daySteps", uid, f.format(c.getTime()));
			if (v > 0) {
				sum += v;
				days++;
			}
			c.add(Calendar.DAY_OF_MONTH, -1);
		}
		return days == 0 ? "" : String.valueOf(Math.round(sum / days));
	}

	/** InBody score: the measurement's own score if it has one, else 80 - (fat mass - standard fat mass)
	 *  + (SMM - standard SMM), standard weight = 22 x height(m)^2, standard body fat 15 % (men) / 23 % (women),
	 *  standard SMM 45 % / 39 % of the standard weight; 0 (shown "-") without a measurement. */
	static int inBodyScore(JSONObject ib, JSONObject member) {
		if (ib == null) {
			return 0;
		}
		for (String k : new String[] { "InBodyScore", "HScore", "Score" }) {
			double s = AccountApi.num(ib, k);
			if (s > 0) {
				return (int) Math.round(s);
			}
		}
		double wt = AccountApi.num(ib, "WT");
		double pbf = ib.has("Pbf") ? AccountApi.num(ib, "Pbf") : AccountApi.num(ib, "PBF");
		double smm = AccountApi.num(ib, "SMM");
		double ht = AccountApi.num(ib, "HT") > 0 ? AccountApi.num(ib, "HT") : AccountApi.num(member, "Height");
		if (wt <= 0 || ht <= 0) {
			return 0;
		}
		boolean male = "M".equals(member.optString("Gender"));
		double stdWt = 22 * (ht / 100) * (ht / 100);
		double stdFat = stdWt * (male ? 0.15 : 0.23);
		double stdSmm = stdWt * (male ? 0.45 : 0.39);
		double score = 80 - (wt * pbf / 100 - stdFat) + (smm > 0 ? smm - stdSmm : 0);
		return (int) Math.round(Math.max(0, Math.min(100, score)));
	}

	private static String dec(double d) {
		return String.valueOf(Math.round(d * 10) / 10.0);
	}
}
