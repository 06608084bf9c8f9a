// Back-end replacement (a stand-in for the app's servers) used by tests and the start command:
// the exercise service (/wcf/exe/Exe_Interface_Service/...). It stores the exercises the app logs per member
// and day, the member's own exercises, and answers the day list, the day kcal total, the last entry of an
// exercise, the exercise history (prev/next and copy) and the exercise search over the static exercise data.
package stubs.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.TreeSet;

public final class ExerciseApi {

	/** The logged exercises and the member's own exercises (Exe_SetJsonAddNewExe). */
	private static final DayLog log = new DayLog("ExeKcal", null);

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
		return log.kcal(entries(uid, day));
	}

	/** Copies of the exercises logged that day, in the order they were logged. */
	public static List<JSONObject> entries(String uid, String day) {
		return log.entries(uid, day, null, null);
	}

	/** The days (yyyyMMdd, ascending) with logged exercises. */
	public static TreeSet<String> days(String uid) {
		return log.days(uid, null);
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

	static Object add(Request r) {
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
		return dayAnswer(uid, day, log.add(uid, day, e), 1);
	}

	private static Object addOwnExercise(Request r) {
		JSONObject in = r.json();
		String uid = DataUtil.str(in, "UID");
		if (uid.length() == 0 || DataUtil.str(in, "ExeName").trim().length() == 0) {
			return BackEnd.fail("UID and ExeName are required");
		}
		return log.addOwn(uid, DataUtil.obj("ExeName", DataUtil.str(in, "ExeName"), "ExeKcal", DataUtil.str(in, "ExeKcal")));
	}

	/** The member's own exercises (copies). */
	public static List<JSONObject> ownExercises(String uid) {
		return log.own(uid);
	}

	private static Object modify(Request r) {
		JSONObject in = r.json();
		JSONObject e = log.modify(in, FIELDS);
		if (e == null) {
			return BackEnd.fail("No such exercise entry");
		}
		return dayAnswer(DataUtil.str(in, "UID"), e.optString("Date"), e.optString("SN"), 1);
	}

	private static Object delete(Request r) {
		JSONObject in = r.json();
		JSONObject e = log.delete(in);
		if (e == null) {
			return BackEnd.fail("No such exercise entry");
		}
		return dayAnswer(DataUtil.str(in, "UID"), e.optString("Date"), null, 1);
	}

	private static Object lastExercise(Request r) {
		// the pickers take whole numbers for time, kcal, count and set
		return log.last(r.p("uid"), "Execode", r.p("ExeCode"), new String[] { "ExeName", "ExeIntensity", "ExeIntensityFactor",
				"ExeTime", "ExeKcal", "ExeDistance", "ExeWeight", "ExeCount", "ExeSet" }, "ExeTime", "ExeKcal", "ExeCount", "ExeSet");
	}

	private static Object search(Request r) {
		return DataUtil.search(r, StaticData.exercises(), "ExeCode", "ExeName", "ExeName_En", "ExeName_zh");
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
		return DayLog.prevNext(r, days(uid), "ExeName", found -> summary(entries(uid, found)));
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
		return dayAnswer(uid, to, log.copy(uid, src, to), src.size());
	}
}
