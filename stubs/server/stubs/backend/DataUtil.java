// Back-end replacement (a stand-in for the app's servers) used by tests and the start command:
// small helpers shared by the data modules (food, exercise, sleep, InBody, reports, counsel, rankings,
// device uploads): day keys, number parsing, JSON building without checked exceptions and the search over static data.
package stubs.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

final class DataUtil {

	static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd", Locale.US);

	private DataUtil() {
	}

	/** "yyyyMMdd" from year, month and day values (padded or not, numbers or strings), or null. */
	static String day(Object year, Object month, Object day) {
		try {
			return LocalDate.of(toInt(year), toInt(month), toInt(day)).format(DAY);
		} catch (Exception e) {
			return null;
		}
	}

	/** A "yyyyMMdd" key (the first 8 digits of a longer value are used), or null. */
	static LocalDate date(String yyyyMMdd) {
		if (yyyyMMdd == null) {
			return null;
		}
		String s = yyyyMMdd.trim();
		if (s.length() < 8) {
			return null;
		}
		try {
			return LocalDate.parse(s.substring(0, 8), DAY);
		} catch (Exception e) {
			return null;
		}
	}

	static String key(LocalDate d) {
		return d.format(DAY);
	}

	static String today() {
		return LocalDate.now().format(DAY);
	}

	/** Sunday of the week holding d (weeks run Sunday to Saturday, as the app's charts draw them). */
	static LocalDate sunday(LocalDate d) {
		int back = d.getDayOfWeek() == DayOfWeek.SUNDAY ? 0 : d.getDayOfWeek().getValue();
		return d.minusDays(back);
	}

	static long daysBetween(LocalDate from, LocalDate to) {
		return ChronoUnit.DAYS.between(from, to);
	}

	static int toInt(Object o) {
		if (o instanceof Number) {
			return ((Number) o).intValue();
		}
		return Integer.parseInt(String.valueOf(o).trim());
	}

	/** A number from a stored value, 0 when empty or not numeric. */
	static double num(Object o) {
		if (o instanceof Number) {
			return ((Number) o).doubleValue();
		}
		if (o == null || o == JSONObject.NULL) {
			return 0;
		}
		try {
			return Double.parseDouble(String.valueOf(o).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Whole-number text, e.g. 12.0 gives "12". */
	static String whole(double v) {
		return String.valueOf((long) Math.round(v));
	}

	/** Text with at most one decimal, e.g. 12.0 gives "12", 12.34 gives "12.3". */
	static String one(double v) {
		double r = Math.round(v * 10) / 10.0;
		if (r == Math.rint(r)) {
			return String.valueOf((long) r);
		}
		return String.valueOf(r);
	}

	/** The text of a field as the app sent it ("" when absent). */
	static String str(JSONObject o, String k) {
		Object v = o.opt(k);
		return v == null || v == JSONObject.NULL ? "" : v.toString();
	}

	/** A JSON object from key/value pairs. */
	static JSONObject obj(Object... kv) {
		JSONObject o = new JSONObject();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			put(o, (String) kv[i], kv[i + 1]);
		}
		return o;
	}

	static void put(JSONObject o, String k, Object v) {
		try {
			o.put(k, v);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static JSONObject copy(JSONObject o) {
		JSONObject c = new JSONObject();
		Iterator<String> keys = o.keys();
		while (keys.hasNext()) {
			String k = keys.next();
			put(c, k, o.opt(k));
		}
		return c;
	}

	static JSONArray array(List<JSONObject> rows) {
		JSONArray a = new JSONArray();
		for (JSONObject r : rows) {
			a.put(r);
		}
		return a;
	}

	static List<JSONObject> objects(JSONArray a) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.optJSONObject(i);
			if (o != null) {
				l.add(o);
			}
		}
		return l;
	}

	/** A one-row array {"Result":"0","Msg":msg}, the app's "no data" answer for lists. */
	static JSONArray none(String msg) {
		JSONArray a = new JSONArray();
		a.put(BackEnd.fail(msg));
		return a;
	}

	/**
	 * The search answer over static data: the codes (comma-separated in Msg) of the items whose names hold the
	 * request's keyword (case ignored); Result "0" with an empty Msg when there is no keyword or no match.
	 */
	static JSONObject search(Request r, List<JSONObject> items, String codeField, String... nameFields) {
		String word = r.p("keyword").trim().toLowerCase(Locale.ROOT);
		if (word.length() == 0) {
			return BackEnd.fail("");
		}
		StringBuilder codes = new StringBuilder();
		for (JSONObject x : items) {
			StringBuilder names = new StringBuilder();
			for (String f : nameFields) {
				names.append(x.optString(f)).append('\n');
			}
			if (names.toString().toLowerCase(Locale.ROOT).contains(word)) {
				if (codes.length() > 0) {
					codes.append(',');
				}
				codes.append(x.optString(codeField));
			}
		}
		return codes.length() == 0 ? BackEnd.fail("") : BackEnd.ok(codes.toString());
	}

	/** The member's nickname for lists: UserNickname, else StrName, else the phone number. */
	static String nickname(JSONObject m) {
		String n = str(m, "UserNickname");
		if (n.trim().length() == 0) {
			n = str(m, "StrName");
		}
		if (n.trim().length() == 0) {
			n = str(m, "TelHp");
		}
		return n;
	}
}
