// Back-end replacement (a stand-in for the app's servers) used by tests and the start command:
// a small HTTP server on 127.0.0.1:80 (JDK com.sun.net.httpserver) that routes each request by the last
// path segment of its URL (case-insensitively, as the original WCF/IIS services did) to the module that serves it.
package stubs.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackEnd {

	public interface Handler {
		Object handle(Request r) throws Exception;
	}

	private static final Map<String, Handler> routes = new ConcurrentHashMap<String, Handler>();
	private static final Map<String, Handler> prefixRoutes = new ConcurrentHashMap<String, Handler>();
	private static HttpServer server;
	private static ExecutorService executor;
	private static boolean registered;

	private BackEnd() {
	}

	public static synchronized void start() {
		if (server != null) {
			return;
		}
		if (!registered) {
			registered = true;
			AccountApi.register();
			HomeApi.register();
			SettingsApi.register();
			FoodApi.register();
			ExerciseApi.register();
			SleepApi.register();
			InBodyApi.register();
			ReportApi.register();
			CounselApi.register();
			RankingApi.register();
			DeviceApi.register();
			AdviceApi.register();
			AssessmentApi.register();
			ChallengeApi.register();
			WebPagesApi.register();
		}
		try {
			HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
			s.createContext("/", BackEnd::serve);
			executor = Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "backend-http");
				t.setDaemon(true);
				return t;
			});
			s.setExecutor(executor);
			s.start();
			server = s;
		} catch (IOException e) {
			throw new IllegalStateException("cannot bind 127.0.0.1:80", e);
		}
	}

	/** Stops the server (state and routes are kept; start() binds again). */
	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			executor.shutdownNow();
			server = null;
			executor = null;
		}
	}

	/** name = last path segment, matched case-insensitively. */
	public static void route(String name, Handler h) {
		routes.put(name.toLowerCase(Locale.ROOT), h);
	}

	/** Full-path prefix route (case-insensitive), e.g. "/app2014_en/" for web pages; the longest prefix wins,
	 *  and last-segment routes are tried first. */
	public static void routePrefix(String pathPrefix, Handler h) {
		prefixRoutes.put(pathPrefix.toLowerCase(Locale.ROOT), h);
	}

	public static JSONObject ok(String msg) {
		return result("1", msg);
	}

	public static JSONObject fail(String msg) {
		return result("0", msg);
	}

	static JSONObject result(String result, String msg) {
		JSONObject o = new JSONObject();
		try {
			o.put("Result", result);
			o.put("Msg", msg);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return o;
	}

	/** Reads a static data file from the test resource root (/backend/<file>) as UTF-8 text. */
	public static String resource(String file) {
		InputStream in = BackEnd.class.getResourceAsStream("/backend/" + file);
		if (in == null) {
			throw new IllegalStateException("missing resource /backend/" + file);
		}
		try {
			try {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	static Handler find(String path) {
		String p = path == null ? "" : path;
		int q = p.indexOf('?');
		if (q >= 0) {
			p = p.substring(0, q);
		}
		String trimmed = p;
		while (trimmed.endsWith("/") && trimmed.length() > 1) {
			trimmed = trimmed.substring(0, trimmed.length() - 1);
		}
		String last = trimmed.substring(trimmed.lastIndexOf('/') + 1).toLowerCase(Locale.ROOT);
		Handler h = routes.get(last);
		if (h != null) {
			return h;
		}
		String lower = p.toLowerCase(Locale.ROOT);
		String best = null;
		for (String k : prefixRoutes.keySet()) {
			if (lower.startsWith(k) && (best == null || k.length() > best.length())) {
				best = k;
			}
		}
		return best == null ? null : prefixRoutes.get(best);
	}

	private static void serve(HttpExchange ex) throws IOException {
		try {
			Request r = new Request(ex);
			Handler h = find(r.path);
			if (h == null) {
				send(ex, 404, "text/plain; charset=utf-8", ("Not found: " + r.path).getBytes(StandardCharsets.UTF_8));
				return;
			}
			Object out;
			try {
				out = h.handle(r);
			} catch (Exception e) {
				send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
				return;
			}
			if (out instanceof JSONObject || out instanceof JSONArray) {
				send(ex, 200, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
			} else if (out instanceof byte[]) {
				send(ex, 200, "application/octet-stream", (byte[]) out);
			} else if (out == null) {
				send(ex, 200, "text/plain; charset=utf-8", new byte[0]);
			} else {
				String s = out.toString();
				String type = s.trim().startsWith("<") ? "text/html; charset=utf-8" : "text/plain; charset=utf-8";
				send(ex, 200, type, s.getBytes(StandardCharsets.UTF_8));
			}
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
		ex.sendResponseHeaders(status, head ? -1 : (body.length == 0 ? -1 : body.length));
		if (!head && body.length > 0) {
			OutputStream os = ex.getResponseBody();
			os.write(body);
			os.close();
		}
	}
}
