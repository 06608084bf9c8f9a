// Back-end replacement (a stand-in for the app's servers) used by tests and the start command:
// the friend rankings of /wcf/act/Activity_Interface_Service/ (Act_GetRankingFriendSync = steps,
// Act_GetRankingFriendSyncInBody = InBody score, Act_GetRankingFriendSyncLog = a log line from the app).
// Friends are all other members; a friend takes part when he shows his data to the asking member (ranking
// privacy, SettingsApi.opensTo). Scores come from the stored tracker data and InBody measurements.
package stubs.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

public final class RankingApi {

	/** uid -> log lines the app sent (Act_GetRankingFriendSyncLog). */
	private static final Map<String, List<String>> logs = new ConcurrentHashMap<String, List<String>>();

	private RankingApi() {
	}

	static void register() {
		BackEnd.route("Act_GetRankingFriendSync", r -> ranking(r.p("uid"), "Act"));
		BackEnd.route("Act_GetRankingFriendSyncInBody", r -> ranking(r.p("uid"), "InBody"));
		BackEnd.route("Act_GetRankingFriendSyncLog", RankingApi::log);
	}

	/**
	 * The ranking of the member and the friends who show him their data, best first. Act: Score = steps of the
	 * member's latest day with tracker data, ModifyDate = days since that day ("0" = today). InBody: Score =
	 * InBody score of the latest measurement, ModifyDate = months since it ("0" = this month), plus WT, BFM and
	 * BFMChange (against the measurement before). Members without data are left out; none at all gives
	 * [{"Result":"0"}].
	 */
	public static JSONArray ranking(String uid, String type) {
		uid = uid == null ? "" : uid.trim();
		if (uid.length() == 0 || Members.byUid(uid) == null) {
			return DataUtil.none("Unknown member");
		}
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject m : Members.all()) {
			String other = DataUtil.str(m, "UID");
			boolean mine = other.equals(uid);
			if (!mine && !SettingsApi.opensTo(other, type, uid)) {
				continue;
			}
			JSONObject row = "InBody".equals(type) ? inBodyRow(other) : stepRow(other);
			if (row == null) {
				continue;
			}
			DataUtil.put(row, "Result", "1");
			DataUtil.put(row, "Msg", "");
			DataUtil.put(row, "UID", other);
			DataUtil.put(row, "UserNickname", DataUtil.nickname(m));
			DataUtil.put(row, "TelHp", DataUtil.str(m, "TelHp"));
			DataUtil.put(row, "Gender", DataUtil.str(m, "Gender"));
			DataUtil.put(row, "IsMine", mine ? "True" : "False");
			rows.add(row);
		}
		if (rows.isEmpty()) {
			return DataUtil.none("No data");
		}
		rows.sort((a, b) -> {
			int c = Double.compare(DataUtil.num(b.opt("Score")), DataUtil.num(a.opt("Score")));
			return c != 0 ? c : a.optString("UserNickname").compareTo(b.optString("UserNickname"));
		});
		for (int i = 0; i < rows.size(); i++) {
			DataUtil.put(rows.get(i), "Rank", String.valueOf(i + 1));
		}
		return DataUtil.array(rows);
	}

	private static JSONObject stepRow(String uid) {
		TreeSet<String> days = DeviceApi.days(uid);
		if (days.isEmpty()) {
			return null;
		}
		String day = days.last();
		long ago = Math.max(0, DataUtil.daysBetween(DataUtil.date(day), LocalDate.now()));
		return DataUtil.obj("Score", String.valueOf(DeviceApi.daySteps(uid, day)), "Date", day, "ModifyDate", String.valueOf(ago));
	}

	private static JSONObject inBodyRow(String uid) {
		List<JSONObject> l = InBodyApi.entries(uid);
		if (l.isEmpty()) {
			return null;
		}
		JSONObject m = l.get(0);
		LocalDateTime when = LocalDateTime.parse(m.optString("Datetime"), InBodyApi.DATETIME);
		long ago = Math.max(0, ChronoUnit.MONTHS.between(when.toLocalDate().withDayOfMonth(1), LocalDate.now().withDayOfMonth(1)));
		double change = l.size() > 1 ? DataUtil.num(m.opt("BFM")) - DataUtil.num(l.get(1).opt("BFM")) : 0;
		return DataUtil.obj("Score", m.optString("InBodyScore"), "Date", m.optString("Datetime"), "ModifyDate", String.valueOf(ago),
				"WT", m.optString("WT"), "BFM", m.optString("BFM"), "BFMChange", DataUtil.one(change));
	}

	private static Object log(Request r) {
		String uid = r.p("uid").trim();
		if (uid.length() == 0) {
			return BackEnd.fail("uid is required");
		}
		List<String> l = logs.computeIfAbsent(uid, k -> new ArrayList<String>());
		synchronized (l) {
			l.add(r.body.length() > 0 ? r.body : String.valueOf(r.query));
		}
		return BackEnd.ok("Saved");
	}
}
