// Back-end replacement (a stand-in for the app's servers) used by tests and the start command:
// the device uploads. Act_SendRawData stores the activity tracker's records (half-hour step records and the
// band's day summary, Minute "-1") per member and day; SetSleepDataPost hands the band's sleep text to SleepApi;
// SetJsonToManualInputH20 hands a body-composition measurement (scale, band or manual entry) to InBodyApi.
// The step store answers the day, hour and sync-time figures that ReportApi, RankingApi and the dashboard use.
package stubs.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

public final class DeviceApi {

	/** The figures of a record, in this order in the int[] the accessors answer. */
	static final String[] FIGURES = { "Walk", "Run", "WalkKcal", "RunKcal", "WalkDistance", "RunDistance", "WalkTime",
			"RunTime" };

	/** uid -> day -> "HHmm" -> figures of that half-hour record. */
	private static final Map<String, Map<String, TreeMap<String, int[]>>> records = new ConcurrentHashMap<String, Map<String, TreeMap<String, int[]>>>();
	/** uid -> day -> figures of the band's day summary. */
	private static final Map<String, Map<String, int[]>> summaries = new ConcurrentHashMap<String, Map<String, int[]>>();
	/** uid -> day -> time (ms) of the last upload that carried data of that day. */
	private static final Map<String, Map<String, Long>> synced = new ConcurrentHashMap<String, Map<String, Long>>();
	/** uid -> "yyyyMMddHH" of the hours the last upload changed. */
	private static final Map<String, Set<String>> lastUpdated = new ConcurrentHashMap<String, Set<String>>();

	private DeviceApi() {
	}

	static void register() {
		BackEnd.route("Act_SendRawData", DeviceApi::sendRawData);
		BackEnd.route("SetSleepDataPost", DeviceApi::sleepData);
		BackEnd.route("SetJsonToManualInputH20", DeviceApi::bodyComposition);
	}

	// ---- handlers ----

	private static Object sendRawData(Request r) {
		JSONArray a = r.jsonArray();
		if (a.length() == 0) {
			return BackEnd.fail("No records");
		}
		long now = System.currentTimeMillis();
		Map<String, Set<String>> changed = new TreeMap<String, Set<String>>();
		int stored = 0;
		for (JSONObject rec : DataUtil.objects(a)) {
			String uid = DataUtil.str(rec, "UID").trim();
			String day = DataUtil.day(rec.opt("Year"), rec.opt("Month"), rec.opt("Day"));
			if (uid.length() == 0 || day == null) {
				continue;
			}
			int[] f = new int[FIGURES.length];
			for (int i = 0; i < FIGURES.length; i++) {
				f[i] = (int) DataUtil.num(rec.opt(FIGURES[i]));
			}
			int hour = (int) DataUtil.num(rec.opt("Time"));
			int minute = (int) DataUtil.num(rec.opt("Minute"));
			if (minute < 0) {
				summaries.computeIfAbsent(uid, k -> new ConcurrentHashMap<String, int[]>()).put(day, f);
			} else {
				TreeMap<String, int[]> day_ = records.computeIfAbsent(uid, k -> new ConcurrentHashMap<String, TreeMap<String, int[]>>())
						.computeIfAbsent(day, k -> new TreeMap<String, int[]>());
				synchronized (day_) {
					day_.put(String.format("%02d%02d", hour, minute), f);
				}
				changed.computeIfAbsent(uid, k -> new HashSet<String>()).add(day + String.format("%02d", hour));
			}
			synced.computeIfAbsent(uid, k -> new ConcurrentHashMap<String, Long>()).put(day, now);
			stored++;
		}
		if (stored == 0) {
			return BackEnd.fail("No valid records");
		}
		for (Map.Entry<String, Set<String>> e : changed.entrySet()) {
			lastUpdated.put(e.getKey(), e.getValue());
		}
		return BackEnd.ok(String.valueOf(stored));
	}

	private static Object sleepData(Request r) {
		JSONObject in = r.json();
		String uid = DataUtil.str(in, "UID").trim();
		if (uid.length() == 0) {
			return BackEnd.fail("UID is required");
		}
		int n = SleepApi.store(uid, DataUtil.str(in, "DATA"));
		return n > 0 ? BackEnd.ok(String.valueOf(n)) : BackEnd.fail("No sleep data");
	}

	private static Object bodyComposition(Request r) {
		return InBodyApi.store(r.json());
	}

	// ---- accessors for other modules ----

	/**
	 * The day's totals in FIGURES order. The half-hour records are added up; when the band's day summary
	 * counts more steps than the records (records without steps are not sent), the summary is the day's total.
	 */
	public static int[] dayTotals(String uid, String day) {
		int[] sum = new int[FIGURES.length];
		TreeMap<String, int[]> recs = dayRecords(uid, day);
		if (recs != null) {
			synchronized (recs) {
				for (int[] f : recs.values()) {
					for (int i = 0; i < sum.length; i++) {
						sum[i] += f[i];
					}
				}
			}
		}
		Map<String, int[]> s = uid == null ? null : summaries.get(uid);
		int[] summary = s == null || day == null ? null : s.get(day);
		if (summary != null && summary[0] + summary[1] > sum[0] + sum[1]) {
			return summary.clone();
		}
		return sum;
	}

	/** Steps (walk + run) of the day. */
	public static int daySteps(String uid, String day) {
		int[] t = dayTotals(uid, day);
		return t[0] + t[1];
	}

	/** Walk + run kcal the tracker counted that day. */
	public static int dayKcal(String uid, String day) {
		int[] t = dayTotals(uid, day);
		return t[2] + t[3];
	}

	/** Walk and run steps per hour of the day: [24][2]. */
	public static int[][] hourSteps(String uid, String day) {
		int[][] h = new int[24][2];
		TreeMap<String, int[]> recs = dayRecords(uid, day);
		if (recs != null) {
			synchronized (recs) {
				for (Map.Entry<String, int[]> e : recs.entrySet()) {
					int hour = Integer.parseInt(e.getKey().substring(0, 2));
					if (hour >= 0 && hour < 24) {
						h[hour][0] += e.getValue()[0];
						h[hour][1] += e.getValue()[1];
					}
				}
			}
		}
		return h;
	}

	/** Minutes since the last upload that carried data of that day, or -1 when none did. */
	public static long minutesSinceSync(String uid, String day) {
		Map<String, Long> m = uid == null ? null : synced.get(uid);
		Long t = m == null || day == null ? null : m.get(day);
		if (t == null) {
			return -1;
		}
		return (System.currentTimeMillis() - t) / 60000L;
	}

	/** Did the member's last upload change that hour ("yyyyMMdd" + hour)? */
	public static boolean updatedLast(String uid, String day, int hour) {
		Set<String> s = uid == null ? null : lastUpdated.get(uid);
		return s != null && s.contains(day + String.format("%02d", hour));
	}

	/** The days (yyyyMMdd, ascending) with tracker data. */
	public static TreeSet<String> days(String uid) {
		TreeSet<String> days = new TreeSet<String>();
		if (uid == null) {
			return days;
		}
		Map<String, TreeMap<String, int[]>> r = records.get(uid);
		if (r != null) {
			days.addAll(r.keySet());
		}
		Map<String, int[]> s = summaries.get(uid);
		if (s != null) {
			days.addAll(s.keySet());
		}
		return days;
	}

	private static TreeMap<String, int[]> dayRecords(String uid, String day) {
		Map<String, TreeMap<String, int[]>> r = uid == null ? null : records.get(uid);
		return r == null || day == null ? null : r.get(day);
	}
}
