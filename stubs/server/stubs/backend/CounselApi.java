// Back-end replacement (a stand-in for the app's servers) used by tests and the start command:
// the counsel (chat with a coach) part of /wcf/bca/External_Interface_Service/. It stores the messages posted
// per member (Type "Q" = the member's question, "A" = an answer) and answers the history; reading the history
// marks the answers read, which the dashboard shows as UnRead / LastAnswer.
package stubs.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class CounselApi {

	/** uid -> messages {Datetimes, Ment, Type} in the order they were posted. */
	private static final Map<String, List<JSONObject>> messages = new ConcurrentHashMap<String, List<JSONObject>>();
	/** uid -> number of messages the member has seen in the history. */
	private static final Map<String, Integer> seen = new ConcurrentHashMap<String, Integer>();

	private CounselApi() {
	}

	static void register() {
		BackEnd.route("GetJsonToGetReadData", CounselApi::history);
		BackEnd.route("SetJsonToSetCounselData", CounselApi::post);
		Data.put("counsel.home", (uid, day) -> DataUtil.obj("UnRead", String.valueOf(unread(uid)), "LastAnswer", lastAnswer(uid)));
	}

	// ---- accessors for other modules ----

	/** Answers posted since the member last opened the history. */
	public static int unread(String uid) {
		List<JSONObject> l = uid == null ? null : messages.get(uid);
		if (l == null) {
			return 0;
		}
		int n = 0;
		synchronized (l) {
			Integer s = seen.get(uid);
			for (int i = s == null ? 0 : s; i < l.size(); i++) {
				if (!"Q".equals(l.get(i).optString("Type"))) {
					n++;
				}
			}
		}
		return n;
	}

	/** The text of the last answer, or "". */
	public static String lastAnswer(String uid) {
		List<JSONObject> l = uid == null ? null : messages.get(uid);
		if (l == null) {
			return "";
		}
		synchronized (l) {
			for (int i = l.size() - 1; i >= 0; i--) {
				if (!"Q".equals(l.get(i).optString("Type"))) {
					return l.get(i).optString("Ment");
				}
			}
		}
		return "";
	}

	/** Copies of the member's messages, oldest first. */
	public static List<JSONObject> messages(String uid) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		List<JSONObject> l = uid == null ? null : messages.get(uid);
		if (l != null) {
			synchronized (l) {
				for (JSONObject m : l) {
					out.add(DataUtil.copy(m));
				}
			}
		}
		return out;
	}

	// ---- handlers ----

	/** The history as JSON text, or the literal "[null]" when there is none; marks everything read. */
	private static Object history(Request r) {
		String uid = r.p("uid");
		List<JSONObject> l = messages.get(uid);
		if (l == null) {
			return "[null]";
		}
		JSONArray a = new JSONArray();
		synchronized (l) {
			if (l.isEmpty()) {
				return "[null]";
			}
			for (JSONObject m : l) {
				a.put(DataUtil.copy(m));
			}
			seen.put(uid, l.size());
		}
		return a.toString();
	}

	private static Object post(Request r) {
		JSONObject in = r.json();
		String uid = DataUtil.str(in, "Uid").trim();
		String ment = DataUtil.str(in, "Ment");
		if (uid.length() == 0 || ment.trim().length() == 0) {
			return BackEnd.fail("Uid and Ment are required");
		}
		String type = DataUtil.str(in, "Type");
		JSONObject m = DataUtil.obj("Datetimes", DataUtil.str(in, "Datetimes"), "Ment", ment, "Type", type.length() == 0 ? "Q" : type);
		List<JSONObject> l = messages.computeIfAbsent(uid, k -> new ArrayList<JSONObject>());
		synchronized (l) {
			l.add(m);
		}
		return BackEnd.ok("Saved");
	}
}
