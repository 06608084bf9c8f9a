// Back-end replacement (a stand-in for the app's servers) used by tests and the start command:
// the reference data the servers hand out (version answer, exercise and food tables), read from the
// test resources /backend/version.json, exercise_db.json and food_db.json.
package stubs.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class StaticData {

	private static List<JSONObject> exercises, foods;
	private static JSONObject version;

	private StaticData() {
	}

	public static synchronized JSONObject version() {
		if (version == null) {
			try {
				version = new JSONObject(BackEnd.resource("version.json"));
				version.remove("_comment");
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		return version;
	}

	public static synchronized List<JSONObject> exercises() {
		if (exercises == null) {
			exercises = rows("exercise_db.json");
		}
		return exercises;
	}

	public static synchronized List<JSONObject> foods() {
		if (foods == null) {
			foods = rows("food_db.json");
		}
		return foods;
	}

	/** The row of the exercise with that code, or null. */
	public static JSONObject exercise(String code) {
		for (JSONObject o : exercises()) {
			if (o.optString("ExeCode").equals(code)) {
				return o;
			}
		}
		return null;
	}

	/** The row of the food with that code, or null. */
	public static JSONObject food(String code) {
		for (JSONObject o : foods()) {
			if (o.optString("FoodCode").equals(code)) {
				return o;
			}
		}
		return null;
	}

	/** The field in the language asked for ("zh"/"zh_tw" use the "_zh" column), else the default one. */
	public static String localized(JSONObject row, String field, String lang) {
		if (lang != null && lang.toLowerCase().startsWith("zh")) {
			String zh = row.optString(field + "_zh");
			if (zh.length() > 0) {
				return zh;
			}
		}
		return row.optString(field);
	}

	private static List<JSONObject> rows(String file) {
		try {
			JSONArray a = new JSONArray(BackEnd.resource(file));
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (int i = 0; i < a.length(); i++) {
				JSONObject o = a.getJSONObject(i);
				if (!o.has("_comment")) {
					out.add(o);
				}
			}
			return Collections.unmodifiableList(out);
		} catch (Exception e) {
			throw new IllegalStateException(file, e);
		}
	}
}
