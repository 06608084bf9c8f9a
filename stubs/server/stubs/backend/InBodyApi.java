// Back-end replacement (a stand-in for the app's servers) used by tests and the start command:
// the body-composition (InBody) part of /wcf/bca/External_Interface_Service/. It stores the measurements the
// app sends (SetJsonToManualInputH20, routed by DeviceApi) per member and answers the result browser
// (GetJsonToInBodyDataNew: newest, older, newer or one exact measurement) and the result interpretation
// (GetJsonInterpretation: a plain text built from the stored values). Derived values: BFM = WT x PBF / 100,
// BMI from the height, BMR = 370 + 21.6 x fat-free mass (Katch-McArdle), and a 0-100 score.
package stubs.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

public final class InBodyApi {

	static final DateTimeFormatter DATETIME = DateTimeFormatter.ofPattern("yyyyMMddHHmmss", Locale.US);

	/** uid -> Datetime (yyyyMMddHHmmss) -> measurement {Datetime, HT, WT, Pbf, SMM, VfaLevel, Type, Etc}. */
	private static final Map<String, TreeMap<String, JSONObject>> measurements = new ConcurrentHashMap<String, TreeMap<String, JSONObject>>();

	private InBodyApi() {
	}

	static void register() {
		BackEnd.route("GetJsonToInBodyDataNew", InBodyApi::browse);
		BackEnd.route("GetJsonInterpretation", InBodyApi::interpretation);
	}

	// ---- storing ----

	/** Stores a measurement as SetJsonToManualInputH20 sends it ({UID, InutHT, InutWT, InutPBF, InutSMM, InutLevel, Type, Datetimes, Etc}). */
	static JSONObject store(JSONObject in) {
		String uid = DataUtil.str(in, "UID").trim();
		String when = DataUtil.str(in, "Datetimes").trim();
		if (uid.length() == 0) {
			return BackEnd.fail("UID is required");
		}
		try {
			LocalDateTime.parse(when, DATETIME);
		} catch (Exception e) {
			return BackEnd.fail("Datetimes must be yyyyMMddHHmmss");
		}
		double wt = DataUtil.num(in.opt("InutWT"));
		double pbf = DataUtil.num(in.opt("InutPBF"));
		if (wt <= 0 || pbf < 0 || pbf >= 100) {
			return BackEnd.fail("Weight and body fat are required");
		}
		JSONObject m = DataUtil.obj("Datetime", when, "HT", DataUtil.one(DataUtil.num(in.opt("InutHT"))), "WT",
				DataUtil.one(wt), "Pbf", DataUtil.one(pbf), "SMM", DataUtil.one(DataUtil.num(in.opt("InutSMM"))), "VfaLevel",
				DataUtil.whole(DataUtil.num(in.opt("InutLevel"))), "Type", DataUtil.str(in, "Type"), "Etc", DataUtil.str(in, "Etc"));
		TreeMap<String, JSONObject> t = measurements.computeIfAbsent(uid, k -> new TreeMap<String, JSONObject>());
		synchronized (t) {
			t.put(when, m);
		}
		return BackEnd.ok("Saved");
	}

	// ---- accessors for other modules ----

	/** The member's measurements, newest first, each with the derived values (BFM, BMI, BMR, InBodyScore). */
	public static List<JSONObject> entries(String uid) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		TreeMap<String, JSONObject> t = uid == null ? null : measurements.get(uid);
		if (t != null) {
			synchronized (t) {
				for (JSONObject m : t.descendingMap().values()) {
					out.add(full(uid, m));
				}
			}
		}
		return out;
	}

	/** The newest measurement with its derived values, or null. */
	public static JSONObject latest(String uid) {
		TreeMap<String, JSONObject> t = uid == null ? null : measurements.get(uid);
		if (t == null) {
			return null;
		}
		synchronized (t) {
			return t.isEmpty() ? null : full(uid, t.lastEntry().getValue());
		}
	}

	/** Deletes the measurement taken at datetimes (yyyyMMddHHmmss); false when there is none. */
	public static boolean delete(String uid, String datetimes) {
		TreeMap<String, JSONObject> t = uid == null ? null : measurements.get(uid);
		if (t == null || datetimes == null) {
			return false;
		}
		synchronized (t) {
			return t.remove(datetimes.trim()) != null;
		}
	}

	/** The measurements of a period (Datetime from..to inclusive, 14 digits), oldest first. */
	public static List<JSONObject> between(String uid, String from, String to) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		TreeMap<String, JSONObject> t = uid == null ? null : measurements.get(uid);
		if (t != null) {
			synchronized (t) {
				for (JSONObject m : t.subMap(from, true, to, true).values()) {
					out.add(full(uid, m));
				}
			}
		}
		return out;
	}

	/** The height in cm of a measurement, or the member's height when the measurement has none. */
	private static double height(String uid, JSONObject m) {
		double ht = DataUtil.num(m.opt("HT"));
		if (ht <= 0) {
			JSONObject member = Members.byUid(uid);
			ht = member == null ? 0 : DataUtil.num(member.opt("Height"));
		}
		return ht;
	}

	private static boolean male(String uid) {
		JSONObject member = Members.byUid(uid);
		return member == null || "M".equals(DataUtil.str(member, "Gender"));
	}

	/**
	 * The score: 80, plus the fat-free mass above the standard (minus below it), minus the fat above the
	 * standard, kept within 0-100. Standard weight = BMI 22 at that height; standard body fat 15 % (men) or
	 * 23 % (women).
	 */
	public static int score(String uid, JSONObject m) {
		double wt = DataUtil.num(m.opt("WT"));
		double pbf = DataUtil.num(m.opt("Pbf"));
		double ht = height(uid, m);
		if (wt <= 0 || ht <= 0) {
			return 0;
		}
		double stdWeight = 22 * (ht / 100) * (ht / 100);
		double stdFat = stdWeight * (male(uid) ? 15 : 23) / 100;
		double fat = wt * pbf / 100;
		double s = 80 + ((wt - fat) - (stdWeight - stdFat)) - Math.max(0, fat - stdFat);
		return (int) Math.max(0, Math.min(100, Math.round(s)));
	}

	private static JSONObject full(String uid, JSONObject m) {
		JSONObject o = DataUtil.copy(m);
		double wt = DataUtil.num(m.opt("WT"));
		double fat = wt * DataUtil.num(m.opt("Pbf")) / 100;
		double ht = height(uid, m);
		DataUtil.put(o, "HT", DataUtil.one(ht));
		DataUtil.put(o, "PBF", m.optString("Pbf"));
		DataUtil.put(o, "BFM", DataUtil.one(fat));
		DataUtil.put(o, "FFM", DataUtil.one(wt - fat));
		DataUtil.put(o, "BMI", ht > 0 ? DataUtil.one(wt / ((ht / 100) * (ht / 100))) : "0");
		DataUtil.put(o, "BMR", DataUtil.whole(370 + 21.6 * (wt - fat)));
		DataUtil.put(o, "InBodyScore", String.valueOf(score(uid, m)));
		return o;
	}

	// ---- handlers ----

	/**
	 * GetJsonToInBodyDataNew: Next "0" = the newest measurement older than datetimes (99999999999999 = the
	 * newest of all), "1" = the oldest newer one, "Manage" = exactly that one. Row 0 carries DataCnt (number of
	 * measurements) and MoreData: how many measurements lie from this one to the end in the direction of travel
	 * (for "1" towards the newest, otherwise towards the oldest), so "1" means there is no more that way. The
	 * rows after it are the older measurements up to logcnt rows in all. "[]" = no measurement.
	 */
	private static Object browse(Request r) {
		String uid = r.p("uid");
		String at = r.p("datetimes").trim();
		String next = r.p("Next").trim();
		TreeMap<String, JSONObject> t = measurements.get(uid);
		JSONArray a = new JSONArray();
		if (t == null) {
			return a;
		}
		synchronized (t) {
			String key;
			if ("Manage".equalsIgnoreCase(next)) {
				key = t.containsKey(at) ? at : null;
			} else if ("1".equals(next)) {
				key = t.higherKey(at);
			} else {
				key = t.lowerKey(at);
			}
			if (key == null) {
				return a;
			}
			int older = t.headMap(key, true).size();
			int newer = t.tailMap(key, true).size();
			int rows = Math.max(1, (int) DataUtil.num(r.p("logcnt")));
			for (JSONObject m : t.headMap(key, true).descendingMap().values()) {
				if (a.length() >= rows) {
					break;
				}
				a.put(full(uid, m));
			}
			JSONObject first = a.optJSONObject(0);
			DataUtil.put(first, "DataCnt", String.valueOf(t.size()));
			DataUtil.put(first, "MoreData", String.valueOf("1".equals(next) ? newer : older));
		}
		return a;
	}

	/** GetJsonInterpretation: the measurement at Datetimes (else the newest) explained in plain text lines joined by "<br>". */
	private static Object interpretation(Request r) {
		String uid = r.p("uid");
		String at = r.p("Datetimes").trim();
		boolean lb = "lb".equalsIgnoreCase(r.p("Unit").trim());
		TreeMap<String, JSONObject> t = measurements.get(uid);
		JSONObject m = null, prev = null;
		if (t != null) {
			synchronized (t) {
				String key = t.containsKey(at) ? at : (t.isEmpty() ? null : t.lastKey());
				if (key != null) {
					m = full(uid, t.get(key));
					String pk = t.lowerKey(key);
					prev = pk == null ? null : full(uid, t.get(pk));
				}
			}
		}
		if (m == null) {
			return "There is no InBody result to interpret yet.";
		}
		String unit = lb ? "lb" : "kg";
		double f = lb ? 2.2046 : 1;
		double wt = DataUtil.num(m.opt("WT")), pbf = DataUtil.num(m.opt("Pbf")), smm = DataUtil.num(m.opt("SMM"));
		double bmi = DataUtil.num(m.opt("BMI"));
		int vfa = (int) DataUtil.num(m.opt("VfaLevel"));
		boolean male = male(uid);
		double low = male ? 10 : 18, high = male ? 20 : 28;
		LocalDateTime when = LocalDateTime.parse(m.optString("Datetime"), DATETIME);
		List<String> lines = new ArrayList<String>();
		lines.add("Result of " + when.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm", Locale.US)) + ".");
		lines.add("Weight " + DataUtil.one(wt * f) + " " + unit + ", body fat " + DataUtil.one(pbf) + " % ("
				+ DataUtil.one(DataUtil.num(m.opt("BFM")) * f) + " " + unit + " of fat), skeletal muscle mass "
				+ DataUtil.one(smm * f) + " " + unit + ".");
		if (bmi > 0) {
			lines.add("BMI " + DataUtil.one(bmi) + ": " + (bmi < 18.5 ? "below the normal range (18.5 - 25)."
					: bmi < 25 ? "within the normal range (18.5 - 25)." : "above the normal range (18.5 - 25)."));
		}
		lines.add("Body fat " + DataUtil.one(pbf) + " %: " + (pbf < low ? "below" : pbf <= high ? "within" : "above")
				+ " the standard range (" + DataUtil.one(low) + " - " + DataUtil.one(high) + " %).");
		if (vfa > 0) {
			lines.add("Visceral fat level " + vfa + ": " + (vfa < 10 ? "normal (below 10)." : "high (10 or more)."));
		}
		if (prev != null) {
			LocalDateTime pw = LocalDateTime.parse(prev.optString("Datetime"), DATETIME);
			lines.add("Since " + pw.format(DateTimeFormatter.ofPattern("yyyy-MM-dd", Locale.US)) + ": weight "
					+ signed((wt - DataUtil.num(prev.opt("WT"))) * f) + " " + unit + ", body fat "
					+ signed(pbf - DataUtil.num(prev.opt("Pbf"))) + " %, skeletal muscle mass "
					+ signed((smm - DataUtil.num(prev.opt("SMM"))) * f) + " " + unit + ".");
		}
		lines.add("InBody score " + m.optString("InBodyScore") + " points, basal metabolic rate " + m.optString("BMR") + " kcal.");
		return String.join("<br>", lines);
	}

	private static String signed(double v) {
		String s = DataUtil.one(v);
		return v > 0.05 ? "+" + s : s;
	}
}
