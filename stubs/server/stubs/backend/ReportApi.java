// Back-end replacement (a stand-in for the app's servers) used by tests and the start command:
// the activity reports of /wcf/act/Activity_Interface_Service/ (Act_GetReportDaySum, Act_GetReportDay,
// Act_GetReportWeek, Act_GetReportMonth: day totals, hourly, weekly and monthly step rows from the tracker
// data DeviceApi stores) and the monthly report of /wcf/report/Report_Interface_Service/Report_GetJsonReportLast
// (weekly food, exercise, step and InBody figures of a month from what FoodApi, ExerciseApi, DeviceApi and
// InBodyApi store).
package stubs.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.util.List;

public final class ReportApi {

	private ReportApi() {
	}

	static void register() {
		BackEnd.route("Act_GetReportDaySum", ReportApi::daySum);
		BackEnd.route("Act_GetReportDay", ReportApi::day);
		BackEnd.route("Act_GetReportWeek", ReportApi::week);
		BackEnd.route("Act_GetReportMonth", ReportApi::month);
		BackEnd.route("Report_GetJsonReportLast", ReportApi::monthlyReport);
	}

	private static LocalDate date(Request r) {
		try {
			return LocalDate.of(DataUtil.toInt(r.p("year")), DataUtil.toInt(r.p("month")), DataUtil.toInt(r.p("day")));
		} catch (Exception e) {
			return null;
		}
	}

	/** The day's tracker totals (distances in m, times in min) and the member's BMR. */
	private static Object daySum(Request r) {
		String uid = r.p("uid").trim();
		LocalDate d = date(r);
		if (uid.length() == 0 || d == null) {
			return BackEnd.fail("uid and date are required");
		}
		int[] t = DeviceApi.dayTotals(uid, DataUtil.key(d));
		JSONObject out = BackEnd.ok("");
		for (int i = 0; i < DeviceApi.FIGURES.length; i++) {
			DataUtil.put(out, DeviceApi.FIGURES[i], String.valueOf(t[i]));
		}
		DataUtil.put(out, "BMR", String.valueOf(AccountApi.bmr(uid)));
		return out;
	}

	/** 24 hourly rows {Time "HH", Minute "00", Walk, Run, ModifyDate (minutes since that day's last sync, -1 = none), IsUpdate}. */
	private static Object day(Request r) {
		String uid = r.p("uid").trim();
		LocalDate d = date(r);
		if (d == null) {
			return DataUtil.none("Bad date");
		}
		String day = DataUtil.key(d);
		int[][] h = DeviceApi.hourSteps(uid, day);
		String modified = String.valueOf(DeviceApi.minutesSinceSync(uid, day));
		JSONArray a = new JSONArray();
		for (int i = 0; i < 24; i++) {
			a.put(DataUtil.obj("Result", "1", "Time", String.format("%02d", i), "Minute", "00", "Walk", String.valueOf(h[i][0]),
					"Run", String.valueOf(h[i][1]), "ModifyDate", modified, "IsUpdate",
					DeviceApi.updatedLast(uid, day, i) ? "1" : "0"));
		}
		return a;
	}

	/** The seven days (Sunday to Saturday) of the week holding the date. */
	private static Object week(Request r) {
		LocalDate d = date(r);
		if (d == null) {
			return DataUtil.none("Bad date");
		}
		LocalDate from = DataUtil.sunday(d);
		return days(r.p("uid").trim(), from, from.plusDays(6));
	}

	/** The days of the month holding the date. */
	private static Object month(Request r) {
		LocalDate d = date(r);
		if (d == null) {
			return DataUtil.none("Bad date");
		}
		return days(r.p("uid").trim(), d.withDayOfMonth(1), d.withDayOfMonth(d.lengthOfMonth()));
	}

	/**
	 * Daily rows {Walk, Run, Day "dd", ModifyDate}; row 0 also carries Total (steps of the period) and Avg (Total
	 * per day counted: the days of the period up to today).
	 */
	private static JSONArray days(String uid, LocalDate from, LocalDate to) {
		JSONArray a = new JSONArray();
		long total = 0;
		int counted = 0;
		LocalDate today = LocalDate.now();
		for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1)) {
			String day = DataUtil.key(d);
			int[] t = DeviceApi.dayTotals(uid, day);
			total += t[0] + t[1];
			if (!d.isAfter(today)) {
				counted++;
			}
			a.put(DataUtil.obj("Result", "1", "Walk", String.valueOf(t[0]), "Run", String.valueOf(t[1]), "Day",
					String.format("%02d", d.getDayOfMonth()), "ModifyDate", String.valueOf(DeviceApi.minutesSinceSync(uid, day))));
		}
		JSONObject first = a.optJSONObject(0);
		DataUtil.put(first, "Msg", "");
		DataUtil.put(first, "Total", String.valueOf(total));
		DataUtil.put(first, "Avg", String.valueOf(Math.round(total / (double) Math.max(1, counted))));
		return a;
	}

	/**
	 * The monthly report. Weeks run Sunday to Saturday, cut to the month; per week (arrays in week order):
	 * DateTxt "MM.dd~MM.dd", FoodKcal (kcal eaten per day with food logged), ExeKcal (kcal burned by exercise
	 * and walking per day with activity), Walk (steps per day with tracker data), and the last InBody
	 * measurement of the week: WT, PBF, SMM, BFM, InBodyScore, VFALevel ("-1" = none that week). Month figures:
	 * FoodDays, FoodAvg, FoodOverDays (days above foodGoal), ExeDays, ExeAvg, ExeGoalDays (days where bmr +
	 * burned kcal reached exeGoal, which the app sends as BMR + exercise goal), WalkDays, WalkAvg, WalkTotal,
	 * and the request's BMR, FoodGoal, ExeGoal.
	 */
	private static Object monthlyReport(Request r) {
		String uid = r.p("uid").trim();
		LocalDate first;
		try {
			first = LocalDate.of(DataUtil.toInt(r.p("year")), DataUtil.toInt(r.p("month")), 1);
		} catch (Exception e) {
			return BackEnd.fail("year and month are required");
		}
		int bmr = (int) DataUtil.num(r.p("bmr"));
		int foodGoal = (int) DataUtil.num(r.p("foodGoal"));
		int exeGoal = (int) DataUtil.num(r.p("exeGoal"));
		LocalDate last = first.withDayOfMonth(first.lengthOfMonth());
		JSONArray dateTxt = new JSONArray(), food = new JSONArray(), exe = new JSONArray(), walk = new JSONArray();
		JSONArray wt = new JSONArray(), pbf = new JSONArray(), smm = new JSONArray(), bfm = new JSONArray();
		JSONArray score = new JSONArray(), vfa = new JSONArray();
		int foodDays = 0, foodOver = 0, exeDays = 0, exeReached = 0, walkDays = 0;
		long foodSum = 0, exeSum = 0, walkSum = 0;
		java.util.Set<String> trackedDays = DeviceApi.days(uid);
		for (LocalDate ws = first; !ws.isAfter(last);) {
			LocalDate we = DataUtil.sunday(ws).plusDays(6);
			if (we.isAfter(last)) {
				we = last;
			}
			int wFoodDays = 0, wExeDays = 0, wWalkDays = 0;
			long wFood = 0, wExe = 0, wWalk = 0;
			for (LocalDate d = ws; !d.isAfter(we); d = d.plusDays(1)) {
				String day = DataUtil.key(d);
				if (!FoodApi.entries(uid, day, null).isEmpty()) {
					int k = FoodApi.dayKcal(uid, day);
					wFoodDays++;
					wFood += k;
					if (foodGoal > 0 && k > foodGoal) {
						foodOver++;
					}
				}
				boolean tracked = trackedDays.contains(day);
				if (tracked || !ExerciseApi.entries(uid, day).isEmpty()) {
					int k = ExerciseApi.dayKcal(uid, day) + DeviceApi.dayKcal(uid, day);
					wExeDays++;
					wExe += k;
					if (exeGoal > 0 && bmr + k >= exeGoal) {
						exeReached++;
					}
				}
				if (tracked) {
					wWalkDays++;
					wWalk += DeviceApi.daySteps(uid, day);
				}
			}
			dateTxt.put(String.format("%02d.%02d~%02d.%02d", ws.getMonthValue(), ws.getDayOfMonth(), we.getMonthValue(),
					we.getDayOfMonth()));
			food.put(String.valueOf(wFoodDays == 0 ? 0 : Math.round(wFood / (double) wFoodDays)));
			exe.put(String.valueOf(wExeDays == 0 ? 0 : Math.round(wExe / (double) wExeDays)));
			walk.put(String.valueOf(wWalkDays == 0 ? 0 : Math.round(wWalk / (double) wWalkDays)));
			List<JSONObject> ms = InBodyApi.between(uid, DataUtil.key(ws) + "000000", DataUtil.key(we) + "235959");
			JSONObject m = ms.isEmpty() ? null : ms.get(ms.size() - 1);
			wt.put(m == null ? "-1" : m.optString("WT"));
			pbf.put(m == null ? "-1" : m.optString("Pbf"));
			smm.put(m == null ? "-1" : m.optString("SMM"));
			bfm.put(m == null ? "-1" : m.optString("BFM"));
			score.put(m == null ? "-1" : m.optString("InBodyScore"));
			vfa.put(m == null || DataUtil.num(m.opt("VfaLevel")) <= 0 ? "-1" : m.optString("VfaLevel"));
			foodDays += wFoodDays;
			foodSum += wFood;
			exeDays += wExeDays;
			exeSum += wExe;
			walkDays += wWalkDays;
			walkSum += wWalk;
			ws = we.plusDays(1);
		}
		JSONObject out = BackEnd.ok("");
		DataUtil.put(out, "Year", String.valueOf(first.getYear()));
		DataUtil.put(out, "Month", String.format("%02d", first.getMonthValue()));
		DataUtil.put(out, "BMR", String.valueOf(bmr));
		DataUtil.put(out, "FoodGoal", String.valueOf(foodGoal));
		DataUtil.put(out, "ExeGoal", String.valueOf(exeGoal));
		DataUtil.put(out, "DateTxt", dateTxt);
		DataUtil.put(out, "FoodKcal", food);
		DataUtil.put(out, "ExeKcal", exe);
		DataUtil.put(out, "Walk", walk);
		DataUtil.put(out, "WT", wt);
		DataUtil.put(out, "PBF", pbf);
		DataUtil.put(out, "SMM", smm);
		DataUtil.put(out, "BFM", bfm);
		DataUtil.put(out, "InBodyScore", score);
		DataUtil.put(out, "VFALevel", vfa);
		DataUtil.put(out, "FoodDays", String.valueOf(foodDays));
		DataUtil.put(out, "FoodAvg", String.valueOf(foodDays == 0 ? 0 : Math.round(foodSum / (double) foodDays)));
		DataUtil.put(out, "FoodOverDays", String.valueOf(foodOver));
		DataUtil.put(out, "ExeDays", String.valueOf(exeDays));
		DataUtil.put(out, "ExeAvg", String.valueOf(exeDays == 0 ? 0 : Math.round(exeSum / (double) exeDays)));
		DataUtil.put(out, "ExeGoalDays", String.valueOf(exeReached));
		DataUtil.put(out, "WalkDays", String.valueOf(walkDays));
		DataUtil.put(out, "WalkAvg", String.valueOf(walkDays == 0 ? 0 : Math.round(walkSum / (double) walkDays)));
		DataUtil.put(out, "WalkTotal", String.valueOf(walkSum));
		return out;
	}
}
