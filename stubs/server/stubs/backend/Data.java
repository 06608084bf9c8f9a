// Back-end replacement (a stand-in for the app's servers) used by tests and the start command:
// a registry through which modules offer their stored data to each other (e.g. the dashboard of HomeApi
// reads today's food kcal kept by FoodApi) without compile-time links between modules.
package stubs.backend;

import org.json.JSONArray;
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

	public static boolean has(String key) {
		return suppliers.containsKey(key);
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

	/** A JSONArray answer (a java.util.List is turned into an array), or null. */
	public static JSONArray arr(String key, String uid, String day) {
		Object o = get(key, uid, day);
		if (o instanceof JSONArray) {
			return (JSONArray) o;
		}
		if (o instanceof java.util.Collection) {
			return new JSONArray((java.util.Collection<?>) o);
		}
		return null;
	}

	/** Calls public static method of another module class (stubs.backend.<cls>) that may not exist yet;
	 *  NO_MODULE when the class or method is absent. */
	static Object callModule(String cls, String method, Object... args) {
		Class<?> c;
		try {
			c = Class.forName("stubs.backend." + cls);
		} catch (ClassNotFoundException e) {
			return NO_MODULE;
		}
		for (java.lang.reflect.Method m : c.getMethods()) {
			if (m.getName().equals(method) && m.getParameterCount() == args.length
					&& java.lang.reflect.Modifier.isStatic(m.getModifiers())) {
				try {
					return m.invoke(null, args);
				} catch (java.lang.reflect.InvocationTargetException e) {
					throw new IllegalStateException(cls + "." + method, e.getCause());
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		return NO_MODULE;
	}

	static final Object NO_MODULE = new Object();
}
