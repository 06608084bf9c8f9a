// Back-end replacement (a stand-in for the app's servers) used by tests and the start command:
// a registry through which the data modules offer their day figures to the dashboard and the challenges
// (e.g. HomeApi reads today's food kcal kept by FoodApi).
package stubs.backend;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Data {

	/** A supplier: uid = member UID, day = "yyyyMMdd" (or another argument named with the key). */
	public interface Fn {
		Object get(String uid, String day) throws Exception;
	}

	private static final Map<String, Fn> suppliers = new ConcurrentHashMap<String, Fn>();

	private Data() {
	}

	public static void put(String key, Fn f) {
		suppliers.put(key, f);
	}

	/** The supplier's answer, or null when no module registered the key. */
	public static Object get(String key, String uid, String day) {
		Fn f = suppliers.get(key);
		if (f == null) {
			return null;
		}
		try {
			return f.get(uid, day);
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new IllegalStateException(key, e);
		}
	}

	/** A numeric answer (Number or numeric String), 0 when absent or empty. */
	public static double num(String key, String uid, String day) {
		Object o = get(key, uid, day);
		if (o instanceof Number) {
			return ((Number) o).doubleValue();
		}
		if (o == null || o == JSONObject.NULL || o.toString().trim().length() == 0) {
			return 0;
		}
		try {
			return Double.parseDouble(o.toString().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** A JSONObject answer, or null. */
	public static JSONObject obj(String key, String uid, String day) {
		Object o = get(key, uid, day);
		return o instanceof JSONObject ? (JSONObject) o : null;
	}
}
