// Back-end replacement (a stand-in for the app's servers) used by tests and the start command:
// one HTTP request as the modules see it (method, path, leniently decoded query, raw body).
package stubs.backend;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public final class Request {

	public final String method, path;
	public final Map<String, String> query;
	public final String body;
	private Object parsed;
	private boolean parsedDone;

	Request(HttpExchange ex) throws IOException {
		this(ex.getRequestMethod(), ex.getRequestURI().getRawPath(), ex.getRequestURI().getRawQuery(),
				new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
	}

	/** Builds a request by hand (rawQuery undecoded, may be null). */
	public Request(String method, String path, String rawQuery, String body) {
		this.method = method;
		this.path = path == null ? "" : path;
		this.body = body == null ? "" : body;
		Map<String, String> q = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
		if (rawQuery != null && rawQuery.length() > 0) {
			for (String pair : rawQuery.split("&")) {
				if (pair.length() == 0) {
					continue;
				}
				int eq = pair.indexOf('=');
				String k = eq < 0 ? pair : pair.substring(0, eq);
				String v = eq < 0 ? "" : pair.substring(eq + 1);
				q.put(decode(k), decode(v));
			}
		}
		this.query = Collections.unmodifiableMap(q);
	}

	/** Form decoding that keeps bad % escapes as they are: '+' is ' ', %XX is a byte, bytes read as UTF-8. */
	static String decode(String s) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '+') {
				out.write(' ');
			} else if (c == '%' && i + 2 < s.length() && hex(s.charAt(i + 1)) >= 0 && hex(s.charAt(i + 2)) >= 0) {
				out.write(hex(s.charAt(i + 1)) * 16 + hex(s.charAt(i + 2)));
				i += 2;
			} else {
				byte[] b = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
				if (Character.isHighSurrogate(c) && i + 1 < s.length()) {
					b = s.substring(i, i + 2).getBytes(StandardCharsets.UTF_8);
					i++;
				}
				out.write(b, 0, b.length);
			}
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	private static int hex(char c) {
		return Character.digit(c, 16);
	}

	/** Query parameter (name case-insensitive), else a top-level field of the JSON body object, else "". */
	public String p(String name) {
		String v = query.get(name);
		if (v != null) {
			return v;
		}
		JSONObject o = json();
		Iterator<String> keys = o.keys();
		while (keys.hasNext()) {
			String k = keys.next();
			if (k.equalsIgnoreCase(name)) {
				Object val = o.opt(k);
				return val == null || val == JSONObject.NULL ? "" : val.toString();
			}
		}
		return "";
	}

	private Object parsed() {
		if (!parsedDone) {
			parsedDone = true;
			try {
				parsed = body.trim().length() == 0 ? null : new JSONTokener(body).nextValue();
			} catch (Exception e) {
				parsed = null;
			}
		}
		return parsed;
	}

	/** Body as a JSON object, or an empty object when the body is empty or not an object. */
	public JSONObject json() {
		Object o = parsed();
		return o instanceof JSONObject ? (JSONObject) o : new JSONObject();
	}

	/** Body as a JSON array, or an empty array when the body is empty or not an array. */
	public JSONArray jsonArray() {
		Object o = parsed();
		return o instanceof JSONArray ? (JSONArray) o : new JSONArray();
	}

	@Override
	public String toString() {
		return method + " " + path + " " + query + (body.length() > 0 ? " body=" + body : "");
	}
}
