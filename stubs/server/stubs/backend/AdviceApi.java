// Back-end replacement (a stand-in for the app's servers) used by tests and the start command:
// the SEA advice service of app-server.example (food and exercise advice plans, the exercise video list and
// the video files). A plan is made when the app asks for a "save and update" (AssessmentApi,
// BravimexCHINA_SendAssessmentWithOption) and holds, for each day of the week, meals and exercises worked
// out plainly from what is stored: the member's own logged foods and exercises (FoodApi/ExerciseApi, else the
// static food and exercise tables ordered by the assessment's Diet and Activity labels), sized to the member's
// goals (SettingsApi) moved by the target weight change. Videos: /backend/videos.json.
package stubs.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class AdviceApi {

	/** uid -> plans, oldest first: {SN, Date (yyyyMMdd made), WeightControl, FoodCate, ExeCate, FoodKcal, ExeKcal,
	 *  Foods[7 days, Sunday first][rows], Exercises[7][rows]}. A plan is in force from the Sunday of its week
	 *  until a later plan's week begins. */
	private static final Map<String, List<JSONObject>> plans = new ConcurrentHashMap<String, List<JSONObject>>();
	private static final AtomicInteger nextSn = new AtomicInteger(1);

	private static final String[] MEALS = { "B", "N", "D", "S" };
	/** Share of the day's kcal and number of foods per meal. */
	private static final double[] SHARE = { 0.25, 0.35, 0.30, 0.10 };
	private static final int[] ITEMS = { 2, 2, 2, 1 };
	/** Most servings of one food in a meal; foods of the table under MIN_KCAL a serving (drinks) are not planned. */
	private static final double MAX_QUAN = 4, MIN_KCAL = 50;
	private static JSONObject videos;
	/** The language of the app's food names: its start sets the food database to "zh". */
	private static final String APP_LANG = "zh";

	private AdviceApi() {
	}

	static void register() {
		BackEnd.route("Exe_GetExeAdviceList", r -> list(r, "ExeDate", "Execate", "ExeCate"));
		BackEnd.route("Food_GetFoodAdviceList", r -> list(r, "FoodDate", "FoodCate", "FoodCate"));
		BackEnd.route("Exe_GetExeAdviceDetail", AdviceApi::exerciseDetail);
		BackEnd.route("BravimexCHINA_Food_GetFoodAdviceDetail", AdviceApi::foodDetail);
		BackEnd.route("Exe_GetPrevNextAdviceExe", AdviceApi::prevNextExercise);
		BackEnd.route("Exe_SetPrevNextAdviceExe", AdviceApi::copyExercises);
		BackEnd.route("JalveNo_GetExerciseVideoList", AdviceApi::videoList);
		BackEnd.routePrefix("/sea/video/", AdviceApi::videoFile);
	}

	// ---- plans ----

	/**
	 * Makes the member's plan for the current week and returns it (a copy). renew: replaces the plan made in
	 * this week (keeping its SN) if there is one. labels: "Diet, Activity, ..." of the latest questionnaire ("" if
	 * none). weightControl: target change in kg a week (7700 kcal a kg): a loss is 2/3 less food, 1/3 more exercise.
	 */
	static JSONObject makePlan(String uid, double weightControl, String labels, boolean renew) {
		String[] l = (labels + ",,,,,").split(",", -1);
		String diet = l[0].trim(), activity = l[1].trim();
		double[] goal = goals(uid);
		double change = weightControl * 7700 / 7;
		double foodKcal = Math.max(1000, goal[0] + (change < 0 ? change * 2 / 3 : change));
		double exeKcal = Math.max(100, goal[1] + (change < 0 ? -change / 3 : 0));

		List<List<JSONObject>> foodChoices = new ArrayList<List<JSONObject>>();
		for (String meal : MEALS) {
			foodChoices.add(foodChoices(uid, meal, diet));
		}
		List<JSONObject> exeChoices = exerciseChoices(uid, activity);
		JSONArray foods = new JSONArray();
		JSONArray exercises = new JSONArray();
		for (int d = 0; d < 7; d++) {
			JSONArray day = new JSONArray();
			for (int m = 0; m < MEALS.length; m++) {
				List<JSONObject> c = foodChoices.get(m);
				int n = Math.min(ITEMS[m], c.size());
				for (int j = 0; j < n; j++) {
					JSONObject f = c.get((d * n + j + m * 2) % c.size());
					double unitKcal = f.optDouble("UnitKcal");
					double quan = Math.min(MAX_QUAN, Math.max(0.5, Math.round(foodKcal * SHARE[m] / n / unitKcal * 2) / 2.0));
					String unit = f.optString("Unit");
					day.put(DataUtil.obj("MealTime", MEALS[m], "Foodcode", f.optString("Foodcode"), "FoodName",
							f.optString("FoodName"), "FoodQuan", DataUtil.one(quan) + (unit.length() > 0 ? " " + unit : ""),
							"FoodKcal", DataUtil.whole(quan * unitKcal)));
				}
			}
			foods.put(day);
			day = new JSONArray();
			int n = Math.min(2, exeChoices.size());
			for (int j = 0; j < n; j++) {
				JSONObject x = exeChoices.get((d * n + j) % exeChoices.size());
				double perMin = x.optDouble("KcalPerMin");
				long minutes = Math.max(5, Math.round(exeKcal / n / perMin / 5) * 5);
				day.put(DataUtil.obj("Execode", x.optString("Execode"), "ExeName", x.optString("ExeName"), "ExeIntensity",
						x.optString("ExeIntensity"), "ExeIntensityFactor", x.optString("ExeIntensityFactor"), "ExeTime",
						String.valueOf(minutes), "ExeKcal", DataUtil.whole(minutes * perMin)));
			}
			exercises.put(day);
		}
		JSONObject plan = DataUtil.obj("Date", DataUtil.today(), "WeightControl", DataUtil.one(weightControl), "FoodCate",
				diet.length() > 0 ? diet : "Balanced", "ExeCate", activity.length() > 0 ? activity : "Activity",
				"FoodKcal", DataUtil.whole(foodKcal), "ExeKcal", DataUtil.whole(exeKcal), "Foods", foods, "Exercises", exercises);
		List<JSONObject> list = plans.computeIfAbsent(uid, k -> new ArrayList<JSONObject>());
		synchronized (list) {
			JSONObject last = list.isEmpty() ? null : list.get(list.size() - 1);
			if (renew && last != null && DataUtil.sunday(DataUtil.date(last.optString("Date"))).equals(DataUtil.sunday(LocalDate.now()))) {
				DataUtil.put(plan, "SN", last.optString("SN"));
				list.set(list.size() - 1, plan);
			} else {
				DataUtil.put(plan, "SN", String.valueOf(nextSn.getAndIncrement()));
				list.add(plan);
			}
		}
		return DataUtil.copy(plan);
	}

	/** The member's plans (copies), oldest first. */
	public static List<JSONObject> plans(String uid) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		List<JSONObject> l = uid == null ? null : plans.get(uid.trim());
		if (l != null) {
			synchronized (l) {
				for (JSONObject p : l) {
					out.add(DataUtil.copy(p));
				}
			}
		}
		return out;
	}

	/** The plan in force on that day: the latest one whose week began on or before it; null if none. */
	private static JSONObject planAt(String uid, LocalDate day) {
		JSONObject found = null;
		for (JSONObject p : plans(uid)) {
			if (!DataUtil.sunday(DataUtil.date(p.optString("Date"))).isAfter(day)) {
				found = p;
			}
		}
		return found;
	}

	/** The plan with that SN, else ("-1" or unknown) the plan in force on that day. */
	private static JSONObject plan(String uid, String sn, LocalDate day) {
		for (JSONObject p : plans(uid)) {
			if (p.optString("SN").equals(sn.trim())) {
				return p;
			}
		}
		return planAt(uid, day);
	}

	private static JSONArray dayRows(JSONObject plan, String field, LocalDate day) {
		return plan.optJSONArray(field).optJSONArray(day.getDayOfWeek().getValue() % 7);
	}

	/** kcal of food and of exercise a day: the member's goals (SettingsApi), else 1.2 x / 0.2 x BMR. */
	private static double[] goals(String uid) {
		JSONObject g = SettingsApi.goals(uid);
		return new double[] { DataUtil.num(g.opt("FoodKcal")), DataUtil.num(g.opt("ExeKcal")) };
	}

	/** Weight (kg): the latest InBody result, else the profile's, else the standard weight for the height. */
	private static double weight(String uid) {
		JSONObject ib = InBodyApi.latest(uid);
		if (ib != null && DataUtil.num(ib.opt("WT")) > 0) {
			return DataUtil.num(ib.opt("WT"));
		}
		JSONObject m = Members.byUid(uid);
		if (m != null && DataUtil.num(m.opt("Weight")) > 0) {
			return DataUtil.num(m.opt("Weight"));
		}
		double h = m == null ? 0 : DataUtil.num(m.opt("Height"));
		return h > 0 ? 22 * (h / 100) * (h / 100) : 60;
	}

	/** Up to 6 foods {Foodcode, FoodName, Unit, UnitKcal}: the member's latest logged ones for that meal (S with
	 *  S2), else the food table (servings of MIN_KCAL or more) with the least carbohydrate (Diet-Carb) or fat
	 *  (Diet-Fat) energy first. */
	private static List<JSONObject> foodChoices(String uid, String meal, String diet) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (String day : FoodApi.days(uid).descendingSet()) {
			for (JSONObject e : FoodApi.entries(uid, day, null)) {
				String mt = e.optString("MealTime");
				String code = e.optString("Foodcode");
				// "2 个": the quantity, then the unit (a custom food sends the unit in FoodUnit)
				String[] q = e.optString("FoodQuan").trim().split("\\s+", 2);
				double quan = DataUtil.num(q[0]);
				double kcal = DataUtil.num(e.opt("FoodKcal"));
				if ((meal.equals(mt) || ("S".equals(meal) && "S2".equals(mt))) && kcal > 0 && !"Skip".equals(code)
						&& !"Simple".equals(code) && out.size() < 6 && !has(out, code, e.optString("FoodName"))) {
					out.add(DataUtil.obj("Foodcode", code, "FoodName", e.optString("FoodName"), "Unit",
							e.optString("FoodUnit").length() > 0 ? e.optString("FoodUnit") : q.length > 1 ? q[1] : "",
							"UnitKcal", kcal / (quan > 0 ? quan : 1)));
				}
			}
		}
		if (!out.isEmpty()) {
			return out;
		}
		List<JSONObject> table = new ArrayList<JSONObject>(StaticData.foods());
		table.removeIf(f -> DataUtil.num(f.opt("Kcal")) < MIN_KCAL);
		String by = "Diet-Carb".equals(diet) ? "Car" : "Diet-Fat".equals(diet) ? "Fat" : null;
		if (by != null) {
			double perGram = "Car".equals(by) ? 4 : 9;
			table.sort(Comparator.comparingDouble(f -> DataUtil.num(f.opt(by)) * perGram / DataUtil.num(f.opt("Kcal"))));
		}
		for (JSONObject f : table.subList(0, Math.min(6, table.size()))) {
			out.add(DataUtil.obj("Foodcode", f.optString("FoodCode"), "FoodName", StaticData.localized(f, "FoodName", APP_LANG),
					"Unit", StaticData.localized(f, "Unit", APP_LANG), "UnitKcal", DataUtil.num(f.opt("Kcal")) / Math.max(1, DataUtil.num(f.opt("UnitFac")))));
		}
		return out;
	}

	/** Up to 4 timed exercises {Execode, ExeName, ExeIntensity, ExeIntensityFactor, KcalPerMin}: the member's latest
	 *  logged ones, else the per-minute exercises of the table (the app's formula weight x METs x factor x h x
	 *  1.05, medium intensity), strongest first for a HighPA label, lightest first otherwise. */
	private static List<JSONObject> exerciseChoices(String uid, String activity) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (String day : ExerciseApi.days(uid).descendingSet()) {
			for (JSONObject e : ExerciseApi.entries(uid, day)) {
				double min = DataUtil.num(e.opt("ExeTime"));
				double kcal = DataUtil.num(e.opt("ExeKcal"));
				if (min > 0 && kcal > 0 && out.size() < 4 && !has(out, e.optString("Execode"), e.optString("ExeName"))) {
					out.add(DataUtil.obj("Execode", e.optString("Execode"), "ExeName", e.optString("ExeName"), "ExeIntensity",
							e.optString("ExeIntensity"), "ExeIntensityFactor", e.optString("ExeIntensityFactor"), "KcalPerMin",
							kcal / min));
				}
			}
		}
		if (!out.isEmpty()) {
			return out;
		}
		double weight = weight(uid);
		List<JSONObject> table = new ArrayList<JSONObject>();
		for (JSONObject x : StaticData.exercises()) {
			if (x.optString("ExeCode").startsWith("1") && DataUtil.num(x.opt("StdMets")) > 0) {
				table.add(x);
			}
		}
		boolean strong = activity.endsWith("HighPA");
		table.sort(Comparator.comparingDouble(x -> (strong ? -1 : 1) * DataUtil.num(x.opt("StdMets"))));
		for (JSONObject x : table.subList(0, Math.min(4, table.size()))) {
			double factor = DataUtil.num(x.opt("ExeIntensityFactor2")) > 0 ? DataUtil.num(x.opt("ExeIntensityFactor2")) : 1;
			out.add(DataUtil.obj("Execode", x.optString("ExeCode"), "ExeName", x.optString("ExeName"), "ExeIntensity",
					x.optString("ExeIntensityTxt2"), "ExeIntensityFactor", DataUtil.one(factor), "KcalPerMin",
					weight * DataUtil.num(x.opt("StdMets")) * factor / 60 * 1.05));
		}
		return out;
	}

	private static boolean has(List<JSONObject> l, String code, String name) {
		for (JSONObject o : l) {
			if (o.optString("Execode", o.optString("Foodcode")).equals(code) && o.optString("ExeName", o.optString("FoodName")).equals(name)) {
				return true;
			}
		}
		return false;
	}

	// ---- handlers ----

	private static LocalDate day(Request r) {
		LocalDate d = DataUtil.date(r.p("date"));
		return d == null ? LocalDate.now() : d;
	}

	/** The member's plans begun in or before the week of the date: {Result, <date>, <category>, SN}. */
	private static Object list(Request r, String dateKey, String cateKey, String planCate) {
		LocalDate saturday = DataUtil.sunday(day(r)).plusDays(6);
		JSONArray out = new JSONArray();
		for (JSONObject p : plans(r.p("uid").trim())) {
			if (!DataUtil.sunday(DataUtil.date(p.optString("Date"))).isAfter(saturday)) {
				JSONObject row = BackEnd.ok("Success");
				DataUtil.put(row, dateKey, p.optString("Date"));
				DataUtil.put(row, cateKey, p.optString(planCate));
				DataUtil.put(row, "SN", p.optString("SN"));
				out.put(row);
			}
		}
		return out.length() == 0 ? DataUtil.none("NoAdvice") : out;
	}

	/** The exercises of the plan (adviceID, or the one in force) for the weekday of the date. */
	private static Object exerciseDetail(Request r) {
		LocalDate day = day(r);
		JSONObject p = plan(r.p("uid").trim(), r.p("adviceID"), day);
		JSONArray rows = p == null ? null : dayRows(p, "Exercises", day);
		if (rows == null || rows.length() == 0) {
			JSONObject none = BackEnd.fail("NoAdvice");
			DataUtil.put(none, "ExeName", "");
			DataUtil.put(none, "ExeKcal", "0");
			return new JSONArray().put(none);
		}
		JSONArray out = new JSONArray();
		for (JSONObject x : DataUtil.objects(rows)) {
			JSONObject row = BackEnd.ok("Success");
			DataUtil.put(row, "SN", p.optString("SN"));
			DataUtil.put(row, "ExeDate", DataUtil.key(day));
			DataUtil.put(row, "Execode", x.optString("Execode"));
			DataUtil.put(row, "ExeName", x.optString("ExeName") + " " + x.optString("ExeTime") + "min");
			DataUtil.put(row, "ExeTime", x.optString("ExeTime"));
			DataUtil.put(row, "ExeKcal", x.optString("ExeKcal"));
			out.put(row);
		}
		return out;
	}

	/** The meals (mealTime, or all when empty) of the plan (adviceID, or the one in force) for the weekday of the date. */
	private static Object foodDetail(Request r) {
		LocalDate day = day(r);
		String meal = r.p("mealTime").trim();
		JSONObject p = plan(r.p("uid").trim(), r.p("adviceID"), day);
		JSONArray out = new JSONArray();
		JSONArray rows = p == null ? new JSONArray() : dayRows(p, "Foods", day);
		for (JSONObject f : DataUtil.objects(rows)) {
			if (meal.length() == 0 || meal.equals(f.optString("MealTime"))) {
				JSONObject row = BackEnd.ok("Success");
				for (String k : new String[] { "FoodName", "FoodKcal", "MealTime", "FoodQuan", "Foodcode" }) {
					DataUtil.put(row, k, f.optString(k));
				}
				DataUtil.put(row, "SN", p.optString("SN"));
				DataUtil.put(row, "FoodDate", DataUtil.key(day));
				out.put(row);
			}
		}
		if (out.length() == 0) {
			JSONObject none = BackEnd.fail("NoAdvice");
			for (String k : new String[] { "FoodName", "FoodKcal", "MealTime", "FoodQuan", "SN", "Foodcode" }) {
				DataUtil.put(none, k, "");
			}
			out.put(none);
		}
		return out;
	}

	/** The advised exercises of a day (prevNext "" = that day, "1" = the next, "0" = the previous), for days from
	 *  the first plan's week up to the end of this week. */
	private static Object prevNextExercise(Request r) {
		String uid = r.p("uid").trim();
		String d = DataUtil.day(r.p("year"), r.p("month"), r.p("day"));
		if (d == null) {
			return BackEnd.fail("Bad date");
		}
		LocalDate day = DataUtil.date(d);
		String step = r.p("prevNext").trim();
		if ("1".equals(step)) {
			day = day.plusDays(1);
		} else if ("0".equals(step)) {
			day = day.minusDays(1);
		}
		LocalDate last = DataUtil.sunday(LocalDate.now()).plusDays(6);
		JSONObject p = day.isAfter(last) ? null : planAt(uid, day);
		JSONArray rows = p == null ? null : dayRows(p, "Exercises", day);
		if (rows == null || rows.length() == 0) {
			return BackEnd.fail("NoAdvice");
		}
		StringBuilder names = new StringBuilder();
		for (JSONObject x : DataUtil.objects(rows)) {
			names.append(names.length() > 0 ? ", " : "").append(x.optString("ExeName")).append(' ')
					.append(x.optString("ExeTime")).append("#MIN#");
		}
		JSONObject out = BackEnd.ok("1");
		DataUtil.put(out, "Year", String.valueOf(day.getYear()));
		DataUtil.put(out, "Month", String.format("%02d", day.getMonthValue()));
		DataUtil.put(out, "Day", String.format("%02d", day.getDayOfMonth()));
		DataUtil.put(out, "Prev", planAt(uid, day.minusDays(1)) != null ? "1" : "0");
		DataUtil.put(out, "Next", day.plusDays(1).isAfter(last) ? "0" : "1");
		DataUtil.put(out, "ExeName", names.toString());
		return out;
	}

	/** Logs the advised exercises of a day (year/month/day) into the member's exercise log on setyear/setmonth/
	 *  setday through the exercise module (Exe_SetJsonAddExe): Msg = count, SN = the last entry, ExeKcal = the
	 *  day's exercise kcal. */
	private static Object copyExercises(Request r) throws Exception {
		String uid = r.p("uid").trim();
		String from = DataUtil.day(r.p("year"), r.p("month"), r.p("day"));
		String to = DataUtil.day(r.p("setyear"), r.p("setmonth"), r.p("setday"));
		if (from == null || to == null) {
			return BackEnd.fail("Bad date");
		}
		JSONObject p = planAt(uid, DataUtil.date(from));
		JSONArray rows = p == null ? null : dayRows(p, "Exercises", DataUtil.date(from));
		if (rows == null || rows.length() == 0) {
			return BackEnd.fail("NoAdvice");
		}
		LocalDate t = DataUtil.date(to);
		JSONObject last = null;
		for (JSONObject x : DataUtil.objects(rows)) {
			JSONObject body = DataUtil.obj("UID", uid, "Year", String.valueOf(t.getYear()), "Month",
					String.format("%02d", t.getMonthValue()), "Day", String.format("%02d", t.getDayOfMonth()), "ExeDistance", "0",
					"ExeWeight", "0", "ExeCount", "0", "ExeSet", "0");
			for (String k : new String[] { "Execode", "ExeName", "ExeIntensity", "ExeIntensityFactor", "ExeTime", "ExeKcal" }) {
				DataUtil.put(body, k, x.optString(k));
			}
			Object res = ExerciseApi.add(new Request("POST", "/wcf/exe/Exe_Interface_Service/Exe_SetJsonAddExe", null, body.toString()));
			if (!(res instanceof JSONObject) || !"1".equals(((JSONObject) res).optString("Result"))) {
				return res instanceof JSONObject ? res : BackEnd.fail("Not saved");
			}
			last = (JSONObject) res;
		}
		JSONObject out = BackEnd.ok(String.valueOf(rows.length()));
		DataUtil.put(out, "SN", last.optString("SN"));
		DataUtil.put(out, "ExeKcal", last.optString("ExeKcal"));
		return out;
	}

	// ---- videos ----

	private static synchronized JSONObject videos() {
		if (videos == null) {
			try {
				videos = new JSONObject(BackEnd.resource("videos.json"));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		return videos;
	}

	/** The videos for the country code (an unknown one gets the "en" list). */
	private static Object videoList(Request r) {
		JSONObject v = videos();
		String country = r.p("country").trim().toLowerCase(Locale.ROOT);
		if (!listed(v, country)) {
			country = "en";
		}
		JSONArray out = new JSONArray();
		for (JSONObject x : DataUtil.objects(v.optJSONArray("videos"))) {
			String url = v.optString("base") + country + "/" + x.optString("File");
			out.put(DataUtil.obj("Result", "1", "VideoName", x.optString("VideoName"), "VideoURL", url + ".mp4",
					"VideoImageURL", url + ".png"));
		}
		return out;
	}

	private static boolean listed(JSONObject v, String country) {
		JSONArray a = v.optJSONArray("countries");
		for (int i = 0; i < a.length(); i++) {
			if (a.optString(i).equals(country)) {
				return true;
			}
		}
		return false;
	}

	/** /sea/video/{country}/{File}.mp4 or .png of a listed video. */
	private static Object videoFile(Request r) {
		JSONObject v = videos();
		String[] parts = r.path.split("/");
		String file = parts[parts.length - 1];
		int dot = file.lastIndexOf('.');
		String country = parts.length >= 2 ? parts[parts.length - 2] : "";
		if (dot > 0 && listed(v, country)) {
			for (JSONObject x : DataUtil.objects(v.optJSONArray("videos"))) {
				if (x.optString("File").equals(file.substring(0, dot))) {
					String ext = file.substring(dot + 1).toLowerCase(Locale.ROOT);
					if ("mp4".equals(ext)) {
						return SeaFiles.mp4(x.optString("VideoName") + " (" + country + ")");
					}
					if ("png".equals(ext)) {
						return SeaFiles.png(country + "/" + x.optString("File"), 160, 90);
					}
				}
			}
		}
		throw new IllegalArgumentException("Not found: " + r.path);
	}
}
