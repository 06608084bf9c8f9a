// Back-end replacement (a stand-in for the app's servers) used by tests and the start command:
// the food service (/wcf/food/Food_Interface_Service/...). It stores the foods the app logs per member,
// day and meal (B, N = lunch, D, S), the member's own foods, and answers the day and meal lists, meal
// totals, the last entry of a food, the meal history (prev/next and copy) and the food search over the
// static food data file.
package stubs.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class FoodApi {

	static final String SKIP = "Skip";
	static final String SIMPLE = "Simple";

	/** uid -> logged foods (fields as the app sends them, plus SN and Date "yyyyMMdd"), in SN order. */
	private static final Map<String, List<JSONObject>> logs = new ConcurrentHashMap<String, List<JSONObject>>();
	/** uid -> the member's own foods (Food_SetJsonAddNewFood). */
	private static final Map<String, List<JSONObject>> ownFoods = new ConcurrentHashMap<String, List<JSONObject>>();
	private static final AtomicInteger nextSn = new AtomicInteger(1);

	private static final String[] FIELDS = { "Foodcode", "FoodName", "FoodKcal", "FoodQuan", "FoodQuanFactor", "Weight",
			"InputType", "FoodUnit" };

	private FoodApi() {
	}

	static void register() {
		BackEnd.route("Food_GetJsonInputFoodData", FoodApi::dayData);
		BackEnd.route("Food_GetJsonInputMealData", FoodApi::mealData);
		BackEnd.route("Food_SetJsonAddFood", FoodApi::add);
		BackEnd.route("Food_SetJsonModifyFood", FoodApi::modify);
		BackEnd.route("Food_SetJsonDelFood", FoodApi::delete);
		BackEnd.route("Food_SetJsonAddNewFood", FoodApi::addOwnFood);
		BackEnd.route("Food_GetJsonLastFood", FoodApi::lastFood);
		BackEnd.route("Food_GetJsonFoodSearch", FoodApi::search);
		BackEnd.route("Food_GetPrevNextMeal", FoodApi::prevNext);
		BackEnd.route("Food_SetPrevNextMeal", FoodApi::copyMeal);
		Data.put("food.dayKcal", (uid, day) -> dayKcal(uid, day));
		Data.put("food.mealKcal", (uid, day) -> DataUtil.obj("BKcal", mealKcal(uid, day, "B"), "LKcal",
				mealKcal(uid, day, "N"), "DKcal", mealKcal(uid, day, "D"), "SKcal", snackKcal(uid, day)));
	}

	// ---- accessors for other modules ----

	/** The food kcal of a day (each entry cut to whole kcal, as the app's lists add them). */
	public static int dayKcal(String uid, String day) {
		int sum = 0;
		for (JSONObject e : entries(uid, day, null)) {
			sum += (int) DataUtil.num(e.opt("FoodKcal"));
		}
		return sum;
	}

	/** The kcal of one meal (B, N, D, S) of a day, or -1 when nothing was logged for that meal. */
	public static int mealKcal(String uid, String day, String meal) {
		List<JSONObject> l = entries(uid, day, meal);
		if (l.isEmpty()) {
			return -1;
		}
		int sum = 0;
		for (JSONObject e : l) {
			sum += (int) DataUtil.num(e.opt("FoodKcal"));
		}
		return sum;
	}

	/** Snacks (S, and S2 of the advice plans) together, or -1 when none was logged. */
	public static int snackKcal(String uid, String day) {
		int s = mealKcal(uid, day, "S");
		int s2 = mealKcal(uid, day, "S2");
		if (s < 0 && s2 < 0) {
			return -1;
		}
		return Math.max(s, 0) + Math.max(s2, 0);
	}

	/** Copies of the member's logged foods of a day (meal null = all meals), in the order they were logged. */
	public static List<JSONObject> entries(String uid, String day, String meal) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		List<JSONObject> l = uid == null ? null : logs.get(uid);
		if (l == null || day == null) {
			return out;
		}
		synchronized (l) {
			for (JSONObject e : l) {
				if (day.equals(e.optString("Date")) && (meal == null || meal.equals(e.optString("MealTime")))) {
					out.add(DataUtil.copy(e));
				}
			}
		}
		return out;
	}

	/** The days (yyyyMMdd, ascending) on which the member logged food. */
	public static TreeSet<String> days(String uid) {
		TreeSet<String> days = new TreeSet<String>();
		List<JSONObject> l = uid == null ? null : logs.get(uid);
		if (l != null) {
			synchronized (l) {
				for (JSONObject e : l) {
					days.add(e.optString("Date"));
				}
			}
		}
		return days;
	}

	// ---- handlers ----

	private static Object dayData(Request r) {
		String day = DataUtil.day(r.p("year"), r.p("month"), r.p("day"));
		JSONArray a = new JSONArray();
		for (JSONObject e : entries(r.p("uid"), day, null)) {
			a.put(row(e));
		}
		return a;
	}

	private static Object mealData(Request r) {
		String day = DataUtil.day(r.p("year"), r.p("month"), r.p("day"));
		List<JSONObject> l = entries(r.p("uid"), day, r.p("mealTime"));
		if (l.isEmpty()) {
			return DataUtil.none("No data");
		}
		JSONArray a = new JSONArray();
		for (JSONObject e : l) {
			a.put(row(e));
		}
		return a;
	}

	private static JSONObject row(JSONObject e) {
		JSONObject o = DataUtil.obj("Result", "1", "SN", e.optString("SN"), "MealTime", e.optString("MealTime"));
		for (String f : FIELDS) {
			DataUtil.put(o, f, e.optString(f));
		}
		return o;
	}

	private static Object add(Request r) {
		JSONObject in = r.json();
		String uid = DataUtil.str(in, "UID");
		String day = DataUtil.day(in.opt("Year"), in.opt("Month"), in.opt("Day"));
		String meal = DataUtil.str(in, "MealTime");
		if (uid.length() == 0 || day == null || meal.length() == 0) {
			return BackEnd.fail("UID, date and MealTime are required");
		}
		JSONObject e = new JSONObject();
		for (String f : FIELDS) {
			DataUtil.put(e, f, DataUtil.str(in, f));
		}
		String sn = String.valueOf(nextSn.getAndIncrement());
		DataUtil.put(e, "SN", sn);
		DataUtil.put(e, "Date", day);
		DataUtil.put(e, "MealTime", meal);
		List<JSONObject> l = logs.computeIfAbsent(uid, k -> new ArrayList<JSONObject>());
		synchronized (l) {
			clearForNew(l, day, meal, e.optString("Foodcode"));
			l.add(e);
		}
		JSONObject out = BackEnd.ok("1");
		DataUtil.put(out, "SN", sn);
		DataUtil.put(out, "FoodKcal", String.valueOf(mealKcal(uid, day, meal)));
		return out;
	}

	/**
	 * A skipped meal ("Skip") and a quick estimate ("Simple") stand for the whole meal, so logging one replaces
	 * the meal's foods, and logging a food into a skipped or estimated meal replaces that mark.
	 */
	private static void clearForNew(List<JSONObject> l, String day, String meal, String code) {
		boolean whole = SKIP.equals(code) || SIMPLE.equals(code);
		for (int i = l.size() - 1; i >= 0; i--) {
			JSONObject o = l.get(i);
			if (day.equals(o.optString("Date")) && meal.equals(o.optString("MealTime"))) {
				String c = o.optString("Foodcode");
				if (whole || SKIP.equals(c) || SIMPLE.equals(c)) {
					l.remove(i);
				}
			}
		}
	}

	private static JSONObject find(String uid, String sn) {
		List<JSONObject> l = logs.get(uid);
		if (l == null) {
			return null;
		}
		synchronized (l) {
			for (JSONObject e : l) {
				if (e.optString("SN").equals(sn.trim())) {
					return e;
				}
			}
		}
		return null;
	}

	private static Object modify(Request r) {
		JSONObject in = r.json();
		String uid = DataUtil.str(in, "UID");
		JSONObject e = find(uid, DataUtil.str(in, "SN"));
		if (e == null) {
			return BackEnd.fail("No such food entry");
		}
		List<JSONObject> l = logs.get(uid);
		synchronized (l) {
			for (String f : FIELDS) {
				if (in.has(f)) {
					DataUtil.put(e, f, DataUtil.str(in, f));
				}
			}
			String day = DataUtil.day(in.opt("Year"), in.opt("Month"), in.opt("Day"));
			if (day != null) {
				DataUtil.put(e, "Date", day);
			}
			if (DataUtil.str(in, "MealTime").length() > 0) {
				DataUtil.put(e, "MealTime", DataUtil.str(in, "MealTime"));
			}
		}
		JSONObject out = BackEnd.ok("1");
		DataUtil.put(out, "SN", e.optString("SN"));
		DataUtil.put(out, "FoodKcal", String.valueOf(Math.max(0, mealKcal(uid, e.optString("Date"), e.optString("MealTime")))));
		return out;
	}

	private static Object delete(Request r) {
		JSONObject in = r.json();
		String uid = DataUtil.str(in, "UID");
		JSONObject e = find(uid, DataUtil.str(in, "SN"));
		if (e == null) {
			return BackEnd.fail("No such food entry");
		}
		List<JSONObject> l = logs.get(uid);
		synchronized (l) {
			l.remove(e);
		}
		JSONObject out = BackEnd.ok("1");
		DataUtil.put(out, "FoodKcal", String.valueOf(Math.max(0, mealKcal(uid, e.optString("Date"), e.optString("MealTime")))));
		return out;
	}

	private static Object addOwnFood(Request r) {
		JSONObject in = r.json();
		String uid = DataUtil.str(in, "UID");
		if (uid.length() == 0 || DataUtil.str(in, "FoodName").trim().length() == 0) {
			return BackEnd.fail("UID and FoodName are required");
		}
		JSONObject f = DataUtil.copy(in);
		String sn = String.valueOf(nextSn.getAndIncrement());
		DataUtil.put(f, "SN", sn);
		List<JSONObject> l = ownFoods.computeIfAbsent(uid, k -> new ArrayList<JSONObject>());
		synchronized (l) {
			l.add(f);
		}
		JSONObject out = BackEnd.ok("1");
		DataUtil.put(out, "SN", sn);
		return out;
	}

	/** The member's own foods (copies). */
	public static List<JSONObject> ownFoods(String uid) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		List<JSONObject> l = uid == null ? null : ownFoods.get(uid);
		if (l != null) {
			synchronized (l) {
				for (JSONObject f : l) {
					out.add(DataUtil.copy(f));
				}
			}
		}
		return out;
	}

	private static Object lastFood(Request r) {
		String uid = r.p("uid");
		String code = r.p("Foodcode");
		JSONObject last = null;
		List<JSONObject> l = logs.get(uid);
		if (l != null && code.length() > 0) {
			synchronized (l) {
				for (JSONObject e : l) {
					if (code.equals(e.optString("Foodcode"))) {
						last = e;
					}
				}
			}
		}
		if (last == null) {
			return BackEnd.fail("No data");
		}
		JSONObject out = BackEnd.ok("1");
		DataUtil.put(out, "SN", last.optString("SN"));
		DataUtil.put(out, "Foodcode", code);
		DataUtil.put(out, "FoodName", last.optString("FoodName"));
		DataUtil.put(out, "InputType", last.optString("InputType"));
		DataUtil.put(out, "FoodQuan", last.optString("FoodQuan"));
		DataUtil.put(out, "FoodQuanFactor", last.optString("FoodQuanFactor"));
		DataUtil.put(out, "Weight", DataUtil.whole(DataUtil.num(last.opt("Weight"))));
		DataUtil.put(out, "FoodKcal", last.optString("FoodKcal"));
		return out;
	}

	private static Object search(Request r) {
		String word = r.p("keyword").trim().toLowerCase(Locale.ROOT);
		if (word.length() == 0) {
			return BackEnd.fail("");
		}
		StringBuilder codes = new StringBuilder();
		for (JSONObject f : StaticData.foods()) {
			String names = (f.optString("FoodName") + "\n" + f.optString("FoodName_zh")).toLowerCase(Locale.ROOT);
			if (names.contains(word)) {
				if (codes.length() > 0) {
					codes.append(',');
				}
				codes.append(f.optString("FoodCode"));
			}
		}
		return codes.length() == 0 ? BackEnd.fail("") : BackEnd.ok(codes.toString());
	}

	/** Days (ascending) on which the meal holds foods to copy (a skipped meal has none). */
	private static TreeSet<String> mealDays(String uid, String meal) {
		TreeSet<String> days = new TreeSet<String>();
		List<JSONObject> l = logs.get(uid);
		if (l != null) {
			synchronized (l) {
				for (JSONObject e : l) {
					if (meal.equals(e.optString("MealTime")) && !SKIP.equals(e.optString("Foodcode"))) {
						days.add(e.optString("Date"));
					}
				}
			}
		}
		return days;
	}

	/** prevNext "" = that day or the nearest earlier one, "0" = strictly earlier, "1" = strictly later. */
	static String pick(TreeSet<String> days, String day, String prevNext) {
		if ("0".equals(prevNext)) {
			return days.lower(day);
		}
		if ("1".equals(prevNext)) {
			return days.higher(day);
		}
		return days.floor(day);
	}

	private static Object prevNext(Request r) {
		String uid = r.p("uid");
		String meal = r.p("mealTime");
		String day = DataUtil.day(r.p("year"), r.p("month"), r.p("day"));
		if (day == null) {
			return BackEnd.fail("Bad date");
		}
		TreeSet<String> days = mealDays(uid, meal);
		String found = pick(days, day, r.p("prevNext").trim());
		if (found == null) {
			return BackEnd.fail("No history");
		}
		StringBuilder names = new StringBuilder();
		for (JSONObject e : entries(uid, found, meal)) {
			if (SKIP.equals(e.optString("Foodcode"))) {
				continue;
			}
			if (names.length() > 0) {
				names.append(", ");
			}
			names.append(e.optString("FoodName"));
			String quan = (e.optString("FoodQuan") + e.optString("FoodUnit")).trim();
			if (quan.length() > 0) {
				names.append(' ').append(quan);
			}
		}
		LocalDate d = DataUtil.date(found);
		JSONObject out = BackEnd.ok("1");
		DataUtil.put(out, "Year", String.valueOf(d.getYear()));
		DataUtil.put(out, "Month", String.format("%02d", d.getMonthValue()));
		DataUtil.put(out, "Day", String.format("%02d", d.getDayOfMonth()));
		DataUtil.put(out, "Prev", days.lower(found) == null ? "0" : "1");
		DataUtil.put(out, "Next", days.higher(found) == null ? "0" : "1");
		DataUtil.put(out, "FoodName", names.toString());
		return out;
	}

	private static Object copyMeal(Request r) {
		String uid = r.p("uid");
		String meal = r.p("mealTime");
		String from = DataUtil.day(r.p("year"), r.p("month"), r.p("day"));
		String to = DataUtil.day(r.p("setyear"), r.p("setmonth"), r.p("setday"));
		if (from == null || to == null || meal.length() == 0) {
			return BackEnd.fail("Bad date or meal");
		}
		List<JSONObject> src = new ArrayList<JSONObject>();
		for (JSONObject e : entries(uid, from, meal)) {
			if (!SKIP.equals(e.optString("Foodcode"))) {
				src.add(e);
			}
		}
		if (src.isEmpty()) {
			return BackEnd.fail("No history");
		}
		List<JSONObject> l = logs.computeIfAbsent(uid, k -> new ArrayList<JSONObject>());
		synchronized (l) {
			for (JSONObject e : src) {
				clearForNew(l, to, meal, e.optString("Foodcode"));
				DataUtil.put(e, "SN", String.valueOf(nextSn.getAndIncrement()));
				DataUtil.put(e, "Date", to);
				l.add(e);
			}
		}
		return BackEnd.ok(String.valueOf(src.size()));
	}
}
