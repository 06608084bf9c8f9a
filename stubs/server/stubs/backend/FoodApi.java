// Back-end replacement (a stand-in for the app's servers) used by tests and the start command:
// the food service (/wcf/food/Food_Interface_Service/...). It stores the foods the app logs per member,
// day and meal (B, N = lunch, D, S), the member's own foods, and answers the day and meal lists, meal
// totals, the last entry of a food, the meal history (prev/next and copy) and the food search over the
// static food data file.
package stubs.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public final class FoodApi {

	static final String SKIP = "Skip";
	static final String SIMPLE = "Simple";

	/** The logged foods (with MealTime) and the member's own foods (Food_SetJsonAddNewFood). */
	private static final DayLog log = new DayLog("FoodKcal", FoodApi::clearForNew);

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
		return log.kcal(entries(uid, day, null));
	}

	/** The kcal of one meal (B, N, D, S) of a day, or -1 when nothing was logged for that meal. */
	public static int mealKcal(String uid, String day, String meal) {
		List<JSONObject> l = entries(uid, day, meal);
		return l.isEmpty() ? -1 : log.kcal(l);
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
		return log.entries(uid, day, "MealTime", meal);
	}

	/** The days (yyyyMMdd, ascending) on which the member logged food. */
	public static TreeSet<String> days(String uid) {
		return log.days(uid, null);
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
		DataUtil.put(e, "MealTime", meal);
		String sn = log.add(uid, day, e);
		return mealAnswer(sn, mealKcal(uid, day, meal));
	}

	/** The answer to a change of a meal: the entry's SN (when given) and the meal's kcal now. */
	private static JSONObject mealAnswer(String sn, int kcal) {
		JSONObject out = BackEnd.ok("1");
		if (sn != null) {
			DataUtil.put(out, "SN", sn);
		}
		DataUtil.put(out, "FoodKcal", String.valueOf(kcal));
		return out;
	}

	/**
	 * A skipped meal ("Skip") and a quick estimate ("Simple") stand for the whole meal, so logging one replaces
	 * the meal's foods, and logging a food into a skipped or estimated meal replaces that mark.
	 */
	private static void clearForNew(List<JSONObject> l, JSONObject e) {
		String day = e.optString("Date");
		String meal = e.optString("MealTime");
		String code = e.optString("Foodcode");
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

	private static Object modify(Request r) {
		JSONObject in = r.json();
		JSONObject e = log.modify(in, FIELDS, "MealTime");
		if (e == null) {
			return BackEnd.fail("No such food entry");
		}
		String uid = DataUtil.str(in, "UID");
		return mealAnswer(e.optString("SN"), Math.max(0, mealKcal(uid, e.optString("Date"), e.optString("MealTime"))));
	}

	private static Object delete(Request r) {
		JSONObject in = r.json();
		JSONObject e = log.delete(in);
		if (e == null) {
			return BackEnd.fail("No such food entry");
		}
		String uid = DataUtil.str(in, "UID");
		return mealAnswer(null, Math.max(0, mealKcal(uid, e.optString("Date"), e.optString("MealTime"))));
	}

	private static Object addOwnFood(Request r) {
		JSONObject in = r.json();
		String uid = DataUtil.str(in, "UID");
		if (uid.length() == 0 || DataUtil.str(in, "FoodName").trim().length() == 0) {
			return BackEnd.fail("UID and FoodName are required");
		}
		return log.addOwn(uid, DataUtil.copy(in));
	}

	/** The member's own foods (copies). */
	public static List<JSONObject> ownFoods(String uid) {
		return log.own(uid);
	}

	private static Object lastFood(Request r) {
		return log.last(r.p("uid"), "Foodcode", r.p("Foodcode"),
				new String[] { "FoodName", "InputType", "FoodQuan", "FoodQuanFactor", "Weight", "FoodKcal" }, "Weight");
	}

	private static Object search(Request r) {
		return DataUtil.search(r, StaticData.foods(), "FoodCode", "FoodName", "FoodName_zh");
	}

	/** The foods of a meal of a day that the history shows and copies (a skipped meal has none). */
	private static List<JSONObject> mealFoods(String uid, String day, String meal) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject e : entries(uid, day, meal)) {
			if (!SKIP.equals(e.optString("Foodcode"))) {
				out.add(e);
			}
		}
		return out;
	}

	private static Object prevNext(Request r) {
		String uid = r.p("uid");
		String meal = r.p("mealTime");
		TreeSet<String> days = log.days(uid, e -> meal.equals(e.optString("MealTime")) && !SKIP.equals(e.optString("Foodcode")));
		return DayLog.prevNext(r, days, "FoodName", found -> {
			StringBuilder names = new StringBuilder();
			for (JSONObject e : mealFoods(uid, found, meal)) {
				if (names.length() > 0) {
					names.append(", ");
				}
				names.append(e.optString("FoodName"));
				String quan = (e.optString("FoodQuan") + e.optString("FoodUnit")).trim();
				if (quan.length() > 0) {
					names.append(' ').append(quan);
				}
			}
			return names.toString();
		});
	}

	private static Object copyMeal(Request r) {
		String uid = r.p("uid");
		String meal = r.p("mealTime");
		String from = DataUtil.day(r.p("year"), r.p("month"), r.p("day"));
		String to = DataUtil.day(r.p("setyear"), r.p("setmonth"), r.p("setday"));
		if (from == null || to == null || meal.length() == 0) {
			return BackEnd.fail("Bad date or meal");
		}
		List<JSONObject> src = mealFoods(uid, from, meal);
		if (src.isEmpty()) {
			return BackEnd.fail("No history");
		}
		log.copy(uid, src, to);
		return BackEnd.ok(String.valueOf(src.size()));
	}
}
