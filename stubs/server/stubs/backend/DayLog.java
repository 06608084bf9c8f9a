// Back-end replacement (a stand-in for the app's servers) used by tests and the start command:
// the per-member day log shared by the food and exercise modules. It keeps the entries a member logs
// (fields as the app sends them, plus SN and Date "yyyyMMdd") in SN order, the member's own items under
// the same SN counter, and answers the day totals and the prev/next history lookup.
package stubs.backend;

import org.json.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;

final class DayLog {

	/** uid -> logged entries, in SN order. */
	private final Map<String, List<JSONObject>> logs = new ConcurrentHashMap<String, List<JSONObject>>();
	/** uid -> the member's own items (own foods, own exercises). */
	private final Map<String, List<JSONObject>> own = new ConcurrentHashMap<String, List<JSONObject>>();
	private final AtomicInteger nextSn = new AtomicInteger(1);
	private final String kcalField;
	/** Called under the member's lock before an entry is added (may drop entries it replaces), or null. */
	private final BiConsumer<List<JSONObject>, JSONObject> beforeAdd;

	DayLog(String kcalField, BiConsumer<List<JSONObject>, JSONObject> beforeAdd) {
		this.kcalField = kcalField;
		this.beforeAdd = beforeAdd;
	}

	/** Copies of the entries of a day whose field holds value (value null = all), in the order they were logged. */
	List<JSONObject> entries(String uid, String day, String field, String value) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		List<JSONObject> l = uid == null ? null : logs.get(uid);
		if (l == null || day == null) {
			return out;
		}
		synchronized (l) {
			for (JSONObject e : l) {
				if (day.equals(e.optString("Date")) && (value == null || value.equals(e.optString(field)))) {
					out.add(DataUtil.copy(e));
				}
			}
		}
		return out;
	}

	/** The days (yyyyMMdd, ascending) with entries that pass which (null = any entry). */
	TreeSet<String> days(String uid, Predicate<JSONObject> which) {
		TreeSet<String> days = new TreeSet<String>();
		List<JSONObject> l = uid == null ? null : logs.get(uid);
		if (l != null) {
			synchronized (l) {
				for (JSONObject e : l) {
					if (which == null || which.test(e)) {
						days.add(e.optString("Date"));
					}
				}
			}
		}
		return days;
	}

	/** The kcal of the entries (each cut to whole kcal, as the app's lists add them). */
	int kcal(List<JSONObject> l) {
		int sum = 0;
		for (JSONObject e : l) {
			sum += (int) DataUtil.num(e.opt(kcalField));
		}
		return sum;
	}

	/** Logs e for the day under a new SN; returns the SN. */
	String add(String uid, String day, JSONObject e) {
		String sn = String.valueOf(nextSn.getAndIncrement());
		DataUtil.put(e, "SN", sn);
		DataUtil.put(e, "Date", day);
		List<JSONObject> l = logs.computeIfAbsent(uid, k -> new ArrayList<JSONObject>());
		synchronized (l) {
			if (beforeAdd != null) {
				beforeAdd.accept(l, e);
			}
			l.add(e);
		}
		return sn;
	}

	/** Logs copies of entries (from entries()) again on another day; returns the last new SN. */
	String copy(String uid, List<JSONObject> src, String to) {
		String sn = null;
		for (JSONObject e : src) {
			sn = add(uid, to, e);
		}
		return sn;
	}

	/** The stored entry with the SN, or null. */
	private JSONObject find(String uid, String sn) {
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

	/**
	 * Sets again the fields the app sent (UID and SN name the entry), the date when given and the ifGiven
	 * fields when not empty; returns the stored entry, or null when there is none.
	 */
	JSONObject modify(JSONObject in, String[] fields, String... ifGiven) {
		return change(in, (l, e) -> {
			for (String f : fields) {
				if (in.has(f)) {
					DataUtil.put(e, f, DataUtil.str(in, f));
				}
			}
			String day = DataUtil.day(in.opt("Year"), in.opt("Month"), in.opt("Day"));
			if (day != null) {
				DataUtil.put(e, "Date", day);
			}
			for (String f : ifGiven) {
				if (DataUtil.str(in, f).length() > 0) {
					DataUtil.put(e, f, DataUtil.str(in, f));
				}
			}
		});
	}

	/** Removes the entry that UID and SN name; returns it, or null when there is none. */
	JSONObject delete(JSONObject in) {
		return change(in, (l, e) -> l.remove(e));
	}

	/** Applies how (under the member's lock) to the entry that UID and SN name; returns it, or null when there is none. */
	private JSONObject change(JSONObject in, BiConsumer<List<JSONObject>, JSONObject> how) {
		String uid = DataUtil.str(in, "UID");
		JSONObject e = find(uid, DataUtil.str(in, "SN"));
		if (e == null) {
			return null;
		}
		List<JSONObject> l = logs.get(uid);
		synchronized (l) {
			how.accept(l, e);
		}
		return e;
	}

	/**
	 * The answer about the last entry whose field holds code: SN, field = code, then the fields as stored (those
	 * also named in whole as whole numbers); Result "0", Msg "No data" when there is none.
	 */
	JSONObject last(String uid, String field, String code, String[] fields, String... whole) {
		JSONObject last = null;
		List<JSONObject> l = logs.get(uid);
		if (l != null && code.length() > 0) {
			synchronized (l) {
				for (JSONObject e : l) {
					if (code.equals(e.optString(field))) {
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
		DataUtil.put(out, field, code);
		for (String f : fields) {
			DataUtil.put(out, f, Arrays.asList(whole).contains(f) ? DataUtil.whole(DataUtil.num(last.opt(f))) : last.optString(f));
		}
		return out;
	}

	/** Keeps one of the member's own items under a new SN; the answer {"Result":"1","Msg":"1","SN":sn}. */
	JSONObject addOwn(String uid, JSONObject x) {
		String sn = String.valueOf(nextSn.getAndIncrement());
		DataUtil.put(x, "SN", sn);
		List<JSONObject> l = own.computeIfAbsent(uid, k -> new ArrayList<JSONObject>());
		synchronized (l) {
			l.add(x);
		}
		JSONObject out = BackEnd.ok("1");
		DataUtil.put(out, "SN", sn);
		return out;
	}

	/** Copies of the member's own items. */
	List<JSONObject> own(String uid) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		List<JSONObject> l = uid == null ? null : own.get(uid);
		if (l != null) {
			synchronized (l) {
				for (JSONObject x : l) {
					out.add(DataUtil.copy(x));
				}
			}
		}
		return out;
	}

	/**
	 * The prev/next history answer: from the day the request names, the day of days that prevNext picks
	 * ("" = that day or the nearest earlier one, "0" = strictly earlier, "1" = strictly later), with Year, Month,
	 * Day, whether an earlier (Prev) and a later (Next) day exists, and field = summary of the day found.
	 */
	static Object prevNext(Request r, TreeSet<String> days, String field, Function<String, String> summary) {
		String day = DataUtil.day(r.p("year"), r.p("month"), r.p("day"));
		if (day == null) {
			return BackEnd.fail("Bad date");
		}
		String prevNext = r.p("prevNext").trim();
		String found = "0".equals(prevNext) ? days.lower(day) : "1".equals(prevNext) ? days.higher(day) : days.floor(day);
		if (found == null) {
			return BackEnd.fail("No history");
		}
		String text = summary.apply(found);
		LocalDate d = DataUtil.date(found);
		JSONObject out = BackEnd.ok("1");
		DataUtil.put(out, "Year", String.valueOf(d.getYear()));
		DataUtil.put(out, "Month", String.format("%02d", d.getMonthValue()));
		DataUtil.put(out, "Day", String.format("%02d", d.getDayOfMonth()));
		DataUtil.put(out, "Prev", days.lower(found) == null ? "0" : "1");
		DataUtil.put(out, "Next", days.higher(found) == null ? "0" : "1");
		DataUtil.put(out, field, text);
		return out;
	}
}
