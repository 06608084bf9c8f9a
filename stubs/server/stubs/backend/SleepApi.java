// Back-end replacement (a stand-in for the app's servers) used by tests and the start command:
// the sleep service (/wcf/sleep/Sleep_Interface_Service/...). It turns the band's sleep text (posted through
// SetSleepDataPost, see DeviceApi) into sleep events per member and answers the day, week and month figures,
// the event list of a night and event deletes. Event types as the app shows them: "Sleep" = deep sleep,
// "Awake" = light sleep (the band's movement intervals), "NonSleep" = awake between two parts of one night.
package stubs.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class SleepApi {

	static final String SLEEP = "Sleep", AWAKE = "Awake", NON_SLEEP = "NonSleep";

	/** One event of a night; day = the day the night ends (its last wake time), "yyyyMMdd". */
	static final class Event {
		final String sn, type, day;
		final LocalDateTime start, end;

		Event(String sn, String type, String day, LocalDateTime start, LocalDateTime end) {
			this.sn = sn;
			this.type = type;
			this.day = day;
			this.start = start;
			this.end = end;
		}

		int minutes() {
			return (int) ChronoUnit.MINUTES.between(start, end);
		}
	}

	private static final Map<String, List<Event>> events = new ConcurrentHashMap<String, List<Event>>();
	private static final AtomicInteger nextSn = new AtomicInteger(1);

	private SleepApi() {
	}

	static void register() {
		BackEnd.route("GetSleepData", SleepApi::getSleepData);
		BackEnd.route("DeleteSleepData", SleepApi::delete);
		Data.put("sleep.dayMinutes", (uid, day) -> dayMinutes(uid, day));
		Data.put("sleep.dayRatio", (uid, day) -> dayRatio(uid, day));
	}

	// ---- storing ----

	/**
	 * Stores the band's sleep text: parts "yyyyMMdd,HHmm(start),HHmm,HHmm,...,HHmm(wake)" joined by ";". The
	 * inner pairs are the band's movement intervals (light sleep). Consecutive parts with the same date belong to
	 * one night (the band reuses the date of a part that starts less than an hour after the previous wake); the
	 * time between them is awake. Times that go backwards have passed midnight. Events already stored are not
	 * added twice. Answers the number of events the text holds (0 = nothing readable).
	 */
	static int store(String uid, String data) {
		if (data == null || data.trim().length() == 0) {
			return 0;
		}
		List<String[]> night = new ArrayList<String[]>();
		String nightDate = null;
		int found = 0;
		for (String part : data.split(";")) {
			String[] f = part.trim().split(",");
			if (f.length < 3 || DataUtil.date(f[0]) == null) {
				continue;
			}
			if (nightDate != null && !nightDate.equals(f[0])) {
				found += storeNight(uid, nightDate, night);
				night.clear();
			}
			nightDate = f[0];
			night.add(f);
		}
		if (nightDate != null) {
			found += storeNight(uid, nightDate, night);
		}
		return found;
	}

	private static int storeNight(String uid, String date, List<String[]> parts) {
		LocalDateTime base = DataUtil.date(date).atStartOfDay();
		List<Object[]> spans = new ArrayList<Object[]>();
		long last = -1;
		long prevWake = -1;
		for (String[] p : parts) {
			long[] t = new long[p.length - 1];
			for (int i = 1; i < p.length; i++) {
				long m = minuteOfDay(p[i]);
				if (m < 0) {
					return 0;
				}
				long abs = (last < 0 ? 0 : last / 1440 * 1440) + m;
				if (abs < last) {
					abs += 1440;
				}
				t[i - 1] = abs;
				last = abs;
			}
			long start = t[0], wake = t[t.length - 1];
			if (prevWake >= 0 && start > prevWake) {
				spans.add(new Object[] { NON_SLEEP, prevWake, start });
			}
			long cursor = start;
			for (int i = 1; i + 1 <= t.length - 2; i += 2) {
				long a = t[i], b = t[i + 1];
				if (a > cursor) {
					spans.add(new Object[] { SLEEP, cursor, a });
				}
				if (b > a) {
					spans.add(new Object[] { AWAKE, a, b });
				}
				cursor = Math.max(cursor, b);
			}
			if (wake > cursor) {
				spans.add(new Object[] { SLEEP, cursor, wake });
			}
			prevWake = wake;
		}
		if (spans.isEmpty()) {
			return 0;
		}
		String day = DataUtil.key(base.plusMinutes(last).toLocalDate());
		List<Event> l = events.computeIfAbsent(uid, k -> new ArrayList<Event>());
		synchronized (l) {
			for (Object[] s : spans) {
				LocalDateTime from = base.plusMinutes((Long) s[1]);
				LocalDateTime to = base.plusMinutes((Long) s[2]);
				boolean known = false;
				for (Event e : l) {
					if (e.type.equals(s[0]) && e.start.equals(from) && e.end.equals(to)) {
						known = true;
						break;
					}
				}
				if (!known) {
					l.add(new Event(String.valueOf(nextSn.getAndIncrement()), (String) s[0], day, from, to));
				}
			}
		}
		return spans.size();
	}

	/** "HHmm" as minutes of the day, or -1. */
	private static long minuteOfDay(String hhmm) {
		String s = hhmm.trim();
		if (s.length() != 4) {
			return -1;
		}
		try {
			int h = Integer.parseInt(s.substring(0, 2));
			int m = Integer.parseInt(s.substring(2));
			return h < 24 && m < 60 ? h * 60 + m : -1;
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	// ---- accessors for other modules ----

	/** The events of the nights that end on that day, by start time. */
	static List<Event> dayEvents(String uid, String day) {
		List<Event> out = new ArrayList<Event>();
		List<Event> l = uid == null ? null : events.get(uid);
		if (l != null && day != null) {
			synchronized (l) {
				for (Event e : l) {
					if (day.equals(e.day)) {
						out.add(e);
					}
				}
			}
		}
		out.sort(Comparator.comparing((Event e) -> e.start));
		return out;
	}

	/** Minutes of deep sleep, light sleep and awake, and the total, of the nights that end on that day. */
	public static int[] dayTimes(String uid, String day) {
		int[] t = new int[4];
		for (Event e : dayEvents(uid, day)) {
			int i = SLEEP.equals(e.type) ? 0 : AWAKE.equals(e.type) ? 1 : 2;
			t[i] += e.minutes();
			t[3] += e.minutes();
		}
		return t;
	}

	/** Minutes asleep (deep + light) in the nights that end on that day; 0 = none. */
	public static int dayMinutes(String uid, String day) {
		int[] t = dayTimes(uid, day);
		return t[0] + t[1];
	}

	/** Deep sleep as a whole percentage of the time in bed of the nights that end on that day; 0 = none. */
	public static int dayRatio(String uid, String day) {
		int[] t = dayTimes(uid, day);
		return percent(t[0], t[3]);
	}

	private static int percent(int part, int total) {
		return total <= 0 ? 0 : (int) Math.round(part * 100.0 / total);
	}

	// ---- handlers ----

	private static Object getSleepData(Request r) {
		String uid = r.p("uid");
		LocalDate d = DataUtil.date(r.p("date"));
		if (d == null) {
			return DataUtil.none("Bad date");
		}
		String type = r.p("type");
		if ("Detail".equalsIgnoreCase(type)) {
			return detail(uid, DataUtil.key(d));
		}
		if ("Week".equalsIgnoreCase(type)) {
			LocalDate from = DataUtil.sunday(d);
			return days(uid, from, from.plusDays(6));
		}
		if ("Month".equalsIgnoreCase(type)) {
			LocalDate from = d.withDayOfMonth(1);
			return days(uid, from, d.withDayOfMonth(d.lengthOfMonth()));
		}
		int[] t = dayTimes(uid, DataUtil.key(d));
		JSONObject o = DataUtil.obj("Result", t[3] > 0 ? "1" : "0", "Msg", "", "SleepTime", String.valueOf(t[0]),
				"AwakeTime", String.valueOf(t[1]), "NonSleepTime", String.valueOf(t[2]), "TotalTime", String.valueOf(t[3]),
				"SleepRatio", String.valueOf(percent(t[0], t[3])), "AwakeRatio", String.valueOf(percent(t[1], t[3])),
				"NonSleepRatio", String.valueOf(percent(t[2], t[3])));
		JSONArray a = new JSONArray();
		a.put(o);
		return a;
	}

	/** One row per day; row 0 also carries the average minutes asleep and deep-sleep ratio of the days with data. */
	private static JSONArray days(String uid, LocalDate from, LocalDate to) {
		JSONArray a = new JSONArray();
		int n = 0, asleep = 0, ratio = 0;
		for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1)) {
			int[] t = dayTimes(uid, DataUtil.key(d));
			if (t[3] > 0) {
				n++;
				asleep += t[0] + t[1];
				ratio += percent(t[0], t[3]);
			}
			a.put(DataUtil.obj("SleepTime", String.valueOf(t[0]), "TotalTime", String.valueOf(t[3]), "Day",
					String.format("%02d", d.getDayOfMonth())));
		}
		JSONObject first = a.optJSONObject(0);
		DataUtil.put(first, "Result", n > 0 ? "1" : "0");
		DataUtil.put(first, "Msg", "");
		DataUtil.put(first, "SleepTimeAvg", n > 0 ? String.valueOf(Math.round(asleep / (double) n)) : "0");
		DataUtil.put(first, "SleepRatioAvg", n > 0 ? String.valueOf(Math.round(ratio / (double) n)) : "0");
		return a;
	}

	private static JSONArray detail(String uid, String day) {
		List<Event> l = dayEvents(uid, day);
		if (l.isEmpty()) {
			return DataUtil.none("No data");
		}
		JSONArray a = new JSONArray();
		for (Event e : l) {
			a.put(DataUtil.obj("Result", "1", "SN", e.sn, "EventType", e.type, "EventDuration", String.valueOf(e.minutes()),
					"EventDurationTime", String.format("%02d:%02d~%02d:%02d", e.start.getHour(), e.start.getMinute(),
							e.end.getHour(), e.end.getMinute())));
		}
		return a;
	}

	private static Object delete(Request r) {
		List<Event> l = events.get(r.p("uid"));
		String sn = r.p("sn").trim();
		if (l != null) {
			synchronized (l) {
				for (Event e : l) {
					if (e.sn.equals(sn)) {
						l.remove(e);
						return BackEnd.ok("Deleted");
					}
				}
			}
		}
		return BackEnd.fail("No such sleep data");
	}
}
