// Back-end replacement (a stand-in for the app's servers) used by tests and the start command:
// the exercise service (/wcf/exe/Exe_Interface_Service/...). It stores the exercises the app logs per member
// and day, the member's own exercises, and answers the day list, the day kcal total, the last entry of an
// exercise, the exercise history (prev/next and copy) and the exercise search over the static exercise data.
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

public final class ExerciseApi {

	/** uid -> logged exercises (fields as the app sends them, plus SN and Date "yyyyMMdd"), in SN order. */
	private static final Map<String, List<JSONObject>> logs = new ConcurrentHashMap<String, List<JSONObject>>();
	/** uid -> the member's own exercises (Exe_SetJsonAddNewExe). */
	private static final Map<String, List<JSONObject>> ownExercises = new ConcurrentHashMap<String, List<JSONObject>>();
	private static final AtomicInteger nextSn = new AtomicInteger(1);

	private static final String[] FIELDS = { "Execode", "ExeName", "ExeIntensity", "ExeIntensityFactor", "ExeTime",
			"ExeDistance", "ExeWeight", "ExeCount", "ExeSet", "ExeKcal" };

	private ExerciseApi() {
	}

	static void register() {
		BackEnd.route("Exe_GetJsonInputExeData", ExerciseApi::dayData);
		BackEnd.route("Exe_SetJsonAddExe", ExerciseApi::add);
		BackEnd.route("Exe_SetJsonAddNewExe", ExerciseApi::addOwnExercise);
		BackEnd.route("Exe_SetJsonModifyExe", ExerciseApi::modify);
		BackEnd.route("Exe_SetJsonDelExe", ExerciseApi::delete);
		BackEnd.route("Exe_GetJsonLastExe", ExerciseApi::lastExercise);
		BackEnd.route("Exe_GetJsonExeSearch", ExerciseApi::search);
		BackEnd.route("Exe_GetPrevNextExe", ExerciseApi::prevNext);
		BackEnd.route("Exe_SetPrevNextExe", ExerciseApi::copyDay);
		Data.put("exercise.dayKcal", (uid, day) -> dayKcal(uid, day) + DeviceApi.dayKcal(uid, day));
		Data.put("exercise.daySteps", (uid, day) -> DeviceApi.daySteps(uid, day));
	}

	// ---- accessors for other modules ----

	/** The kcal of the exercises logged that day (each entry cut to whole kcal, as the app's list adds them). */
	public static int dayKcal(String uid, String day) {
		int sum = 0;
		for (JSONObject e : entries(uid, day)) {
			sum += (int) DataUtil.num(e.opt("ExeKcal"));
		}
		return sum;
	}

	/** Copies of the exercises logged that day, in the order they were logged. */
	public static List<JSONObject> entries(String uid, String day) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		List<JSONObject> l = uid == null ? null : logs.get(uid);
		if (l == null || day == null) {
			return out;
		}
		synchronized (l) {
			for (JSONObject e : l) {
				if (day.equals(e.optString("Date"))) {
					out.add(DataUtil.copy(e));
				}
			}
		}
		return out;
	}

	/** The days (yyyyMMdd, ascending) with logged exercises. */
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
		List<JSONObject> l = entries(r.p("uid"), day);
		if (l.isEmpty()) {
			return DataUtil.none("No data");
		}
		JSONArray a = new JSONArray();
		for (JSONObject e : l) {
			JSONObject o = DataUtil.obj("Result", "1", "SN", e.optString("SN"));
			for (String f : FIELDS) {
				DataUtil.put(o, f, e.optString(f));
			}
			a.put(o);
		}
		return a;
	}

	private static JSONObject dayAnswer(String uid, String day, String sn, int saved) {
		JSONObject out = BackEnd.ok(String.valueOf(saved));
		if (sn != null) {
			DataUtil.put(out, "SN", sn);
		}
		DataUtil.put(out, "ExeKcal", String.valueOf(dayKcal(uid, day)));
		return out;
	}

	private static Object add(Request r) {
		JSONObject in = r.json();
		String uid = DataUtil.str(in, "UID");
		String day = DataUtil.day(in.opt("Year"), in.opt("Month"), in.opt("Day"));
		if (uid.length() == 0 || day == null) {
			return BackEnd.fail("UID and date are required");
		}
		JSONObject e = new JSONObject();
		for (String f : FIELDS) {
			DataUtil.put(e, f, DataUtil.str(in, f));
		}
		String sn = String.valueOf(nextSn.getAndIncrement());
		DataUtil.put(e, "SN", sn);
		DataUtil.put(e, "Date", day);
		List<JSONObject> l = logs.computeIfAbsent(uid, k -> new ArrayList<JSONObject>());
		synchronized (l) {
			l.add(e);
		}
		return dayAnswer(uid, day, sn, 1);
	}

	private static Object addOwnExercise(Request r) {
		JSONObject in = r.json();
		String uid = DataUtil.str(in, "UID");
		if (uid.length() == 0 || DataUtil.str(in, "ExeName").trim().length() == 0) {
			return BackEnd.fail("UID and ExeName are required");
		}
		String sn = String.valueOf(nextSn.getAndIncrement());
		JSONObject x = DataUtil.obj("SN", sn, "ExeName", DataUtil.str(in, "ExeName"), "ExeKcal", DataUtil.str(in, "ExeKcal"));
		List<JSONObject> l = ownExercises.computeIfAbsent(uid, k -> new ArrayList<JSONObject>());
		synchronized (l) {
			l.add(x);
		}
		JSONObject out = BackEnd.ok("1");
		DataUtil.put(out, "SN", sn);
		return out;
	}

	/** The member's own exercises (copies). */
	public static List<JSONObject> ownExercises(String uid) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		List<JSONObject> l = uid == null ? null : ownExercises.get(uid);
		if (l != null) {
			synchronized (l) {
				for (JSONObject x : l) {
					out.add(DataUtil.copy(x));
				}
			}
		}
		return out;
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
			return BackEnd.fail("No such exercise entry");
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
		}
		return dayAnswer(uid, e.optString("Date"), e.optString("SN"), 1);
	}

	private static Object delete(Request r) {
		JSONObject in = r.json();
		String uid = DataUtil.str(in, "UID");
		JSONObject e = find(uid, DataUtil.str(in, "SN"));
		if (e == null) {
			return BackEnd.fail("No such exercise entry");
		}
		List<JSONObject> l = logs.get(uid);
		synchronized (l) {
			l.remove(e);
		}
		return dayAnswer(uid, e.optString("Date"), null, 1);
	}

	private static Object lastExercise(Request r) {
		String uid = r.p("uid");
		String code = r.p("ExeCode");
		JSONObject last = null;
		List<JSONObject> l = logs.get(uid);
		if (l != null && code.length() > 0) {
			synchronized (l) {
				for (JSONObject e : l) {
					if (code.equals(e.optString("Execode"))) {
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
		DataUtil.put(out, "Execode", code);
		DataUtil.put(out, "ExeName", last.optString("ExeName"));
		DataUtil.put(out, "ExeIntensity", last.optString("ExeIntensity"));
		DataUtil.put(out, "ExeIntensityFactor", last.optString("ExeIntensityFactor"));
		// the pickers take whole numbers for time, kcal, count and set
		DataUtil.put(out, "ExeTime", DataUtil.whole(DataUtil.num(last.opt("ExeTime"))));
		DataUtil.put(out, "ExeKcal", DataUtil.whole(DataUtil.num(last.opt("ExeKcal"))));
		DataUtil.put(out, "ExeDistance", last.optString("ExeDistance"));
		DataUtil.put(out, "ExeWeight", last.optString("ExeWeight"));
		DataUtil.put(out, "ExeCount", DataUtil.whole(DataUtil.num(last.opt("ExeCount"))));
		DataUtil.put(out, "ExeSet", DataUtil.whole(DataUtil.num(last.opt("ExeSet"))));
		return out;
	}

	private static Object search(Request r) {
		String word = r.p("keyword").trim().toLowerCase(Locale.ROOT);
		if (word.length() == 0) {
			return BackEnd.fail("");
		}
		StringBuilder codes = new StringBuilder();
		for (JSONObject x : StaticData.exercises()) {
			String names = (x.optString("ExeName") + "\n" + x.optString("ExeName_En") + "\n" + x.optString("ExeName_zh"))
					.toLowerCase(Locale.ROOT);
			if (names.contains(word)) {
				if (codes.length() > 0) {
					codes.append(',');
				}
				codes.append(x.optString("ExeCode"));
			}
		}
		return codes.length() == 0 ? BackEnd.fail("") : BackEnd.ok(codes.toString());
	}

	/**
	 * One line per exercise of the day, with the app's unit placeholders (#MIN#, #INTENSITY#, #WEIGHT#, #COUNT#,
	 * #SET#) that the history panel replaces with its own words. The first digit of the code is the type.
	 */
	private static String summary(List<JSONObject> l) {
		StringBuilder sb = new StringBuilder();
		for (JSONObject e : l) {
			if (sb.length() > 0) {
				sb.append(", ");
			}
			sb.append(e.optString("ExeName"));
			String code = e.optString("Execode");
			char type = code.length() > 0 ? code.charAt(0) : '0';
			if (type == '1' || type == '2') {
				if (e.optString("ExeIntensity").length() > 0) {
					sb.append(' ').append(e.optString("ExeIntensity")).append(" #INTENSITY#");
				}
				sb.append(' ').append(e.optString("ExeTime")).append("#MIN#");
			} else if (type >= '3' && type <= '5') {
				if (DataUtil.num(e.opt("ExeWeight")) > 0) {
					sb.append(' ').append(e.optString("ExeWeight")).append("#WEIGHT#");
				}
				sb.append(' ').append(e.optString("ExeCount")).append("#COUNT#");
				sb.append(' ').append(e.optString("ExeSet")).append("#SET#");
			} else {
				sb.append(' ').append(DataUtil.whole(DataUtil.num(e.opt("ExeKcal")))).append("kcal");
			}
		}
		return sb.toString();
	}

	private static Object prevNext(Request r) {
		String uid = r.p("uid");
		String day = DataUtil.day(r.p("year"), r.p("month"), r.p("day"));
		if (day == null) {
			return BackEnd.fail("Bad date");
		}
		TreeSet<String> days = days(uid);
		String found = FoodApi.pick(days, day, r.p("prevNext").trim());
		if (found == null) {
			return BackEnd.fail("No history");
		}
		LocalDate d = DataUtil.date(found);
		JSONObject out = BackEnd.ok("1");
		DataUtil.put(out, "Year", String.valueOf(d.getYear()));
		DataUtil.put(out, "Month", String.format("%02d", d.getMonthValue()));
		DataUtil.put(out, "Day", String.format("%02d", d.getDayOfMonth()));
		DataUtil.put(out, "Prev", days.lower(found) == null ? "0" : "1");
		DataUtil.put(out, "Next", days.higher(found) == null ? "0" : "1");
		DataUtil.put(out, "ExeName", summary(entries(uid, found)));
		return out;
	}

	private static Object copyDay(Request r) {
		String uid = r.p("uid");
		String from = DataUtil.day(r.p("year"), r.p("month"), r.p("day"));
		String to = DataUtil.day(r.p("setyear"), r.p("setmonth"), r.p("setday"));
		if (from == null || to == null) {
			return BackEnd.fail("Bad date");
		}
		List<JSONObject> src = entries(uid, from);
		if (src.isEmpty()) {
			return BackEnd.fail("No history");
		}
		String sn = null;
		List<JSONObject> l = logs.computeIfAbsent(uid, k -> new ArrayList<JSONObject>());
		synchronized (l) {
			for (JSONObject e : src) {
				sn = String.valueOf(nextSn.getAndIncrement());
				DataUtil.put(e, "SN", sn);
				DataUtil.put(e, "Date", to);
				l.add(e);
			}
		}
		return dayAnswer(uid, to, sn, src.size());
	}
}
