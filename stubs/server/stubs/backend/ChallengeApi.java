// Back-end replacement (a stand-in for the app's servers) used by tests and the start command:
// the SEA challenge service of app-server.example (JalveNo_* and BravimexCHINA_* challenge calls). It stores the
// challenge groups and their stories, and computes the group ranking (the challenge's groups, weekly, monthly or
// over the whole challenge), the members of a group and the individual ranking from what the other modules
// stored for each member (steps and burnt kcal per day, InBody body-fat mass), read through the Data registry. The open challenge (id, group size, length) is /backend/challenge.json. It also offers the
// dashboard's challenge values (Data key "challenge.home").
package stubs.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class ChallengeApi {

	/** GroupID -> group {GroupID, ChallengeID, GroupName, LeaderEmail, StartDate, GroupMemberADANo[5],
	 *  GroupMemberEmail[5], GroupMemberName[5], GroupMemberPhone[5], GroupPhoto, CreateDate}. */
	private static final Map<String, JSONObject> groups = new ConcurrentHashMap<String, JSONObject>();
	/** GroupID -> stories {Date, GroupStory, GroupStoryPhoto[5]}, oldest first. */
	private static final Map<String, List<JSONObject>> stories = new ConcurrentHashMap<String, List<JSONObject>>();
	private static final AtomicInteger nextGroupId = new AtomicInteger(1);
	private static JSONObject config;

	private static final String ALL = "All", WEEK = "Week", MONTH = "Month";

	private ChallengeApi() {
	}

	static void register() {
		BackEnd.route("JalveNo_CreateChallengeGroup", ChallengeApi::create);
		BackEnd.route("JalveNo_GetChallengeList", r -> groupList(r, ALL));
		BackEnd.route("BravimexCHINA_GetChallengeListWeekly", r -> groupList(r, WEEK));
		BackEnd.route("BravimexCHINA_GetChallengeListMonthly", r -> groupList(r, MONTH));
		BackEnd.route("JalveNo_GetChallengeMemberList", ChallengeApi::memberList);
		BackEnd.route("BravimexCHINA_GetIndividualChallengeList", ChallengeApi::individualList);
		BackEnd.route("JalveNo_ChallengeUploadStory", ChallengeApi::uploadStory);
		Data.put("challenge.home", (uid, day) -> home(uid));
	}

	// ---- accessors for other modules ----

	/** The group of the open challenge that has that member email (a copy), or null. */
	public static JSONObject groupOf(String email) {
		if (email == null || email.trim().length() == 0) {
			return null;
		}
		for (JSONObject g : openGroups()) {
			JSONArray emails = g.optJSONArray("GroupMemberEmail");
			for (int i = 0; emails != null && i < emails.length(); i++) {
				if (email.trim().equalsIgnoreCase(emails.optString(i).trim())) {
					return DataUtil.copy(g);
				}
			}
		}
		return null;
	}

	/** The group of the open challenge in which the member with that UID takes part (a copy), or null. */
	public static JSONObject groupOfUid(String uid) {
		if (uid == null || uid.trim().length() == 0) {
			return null;
		}
		for (JSONObject g : openGroups()) {
			for (JSONObject m : members(g)) {
				if (uid.trim().equals(m.optString("UID"))) {
					return DataUtil.copy(g);
				}
			}
		}
		return null;
	}

	/** The stories uploaded for a group (copies), oldest first. */
	public static List<JSONObject> stories(String groupId) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		List<JSONObject> l = groupId == null ? null : stories.get(groupId.trim());
		if (l != null) {
			synchronized (l) {
				for (JSONObject s : l) {
					out.add(DataUtil.copy(s));
				}
			}
		}
		return out;
	}

	// ---- groups ----

	private static synchronized Object create(Request r) {
		JSONObject in = r.json();
		String challengeId = DataUtil.str(in, "ChallengeID").trim();
		String name = DataUtil.str(in, "GroupName").trim();
		String leader = DataUtil.str(in, "LeaderEmail").trim();
		if (challengeId.length() == 0 || name.length() == 0 || leader.length() == 0) {
			return BackEnd.fail("ChallengeID, GroupName and LeaderEmail are required");
		}
		for (JSONObject g : groups.values()) {
			if (challengeId.equals(g.optString("ChallengeID")) && name.equalsIgnoreCase(g.optString("GroupName").trim())) {
				return BackEnd.result("-1", "ExistGroupName");
			}
		}
		JSONObject g = new JSONObject();
		String[] lists = { "GroupMemberADANo", "GroupMemberEmail", "GroupMemberName", "GroupMemberPhone" };
		for (String k : lists) {
			JSONArray a = in.optJSONArray(k);
			DataUtil.put(g, k, a == null ? new JSONArray() : a);
		}
		JSONArray emails = g.optJSONArray("GroupMemberEmail");
		for (int i = 0; i < emails.length(); i++) {
			String e = emails.optString(i).trim();
			if (e.length() > 0 && groupOfChallenge(challengeId, e) != null) {
				return BackEnd.fail("AlreadyInChallenge " + e);
			}
		}
		String start = DataUtil.str(in, "StartDate").trim();
		if (DataUtil.date(start) == null) {
			start = DataUtil.key(LocalDate.now().plusDays(1));
		}
		String id = String.valueOf(nextGroupId.getAndIncrement());
		DataUtil.put(g, "GroupID", id);
		DataUtil.put(g, "ChallengeID", challengeId);
		DataUtil.put(g, "GroupName", name);
		DataUtil.put(g, "LeaderEmail", leader);
		DataUtil.put(g, "StartDate", start.substring(0, 8));
		DataUtil.put(g, "GroupPhoto", DataUtil.str(in, "GroupPhoto"));
		DataUtil.put(g, "CreateDate", DataUtil.today());
		groups.put(id, g);
		JSONObject out = BackEnd.ok("Success");
		DataUtil.put(out, "GroupID", id);
		return out;
	}

	private static JSONObject groupOfChallenge(String challengeId, String email) {
		for (JSONObject g : groups.values()) {
			JSONArray emails = g.optJSONArray("GroupMemberEmail");
			for (int i = 0; challengeId.equals(g.optString("ChallengeID")) && i < emails.length(); i++) {
				if (email.equalsIgnoreCase(emails.optString(i).trim())) {
					return g;
				}
			}
		}
		return null;
	}

	private static Object uploadStory(Request r) {
		JSONObject in = r.json();
		String id = DataUtil.str(in, "GroupID").trim();
		if (id.length() == 0 || groups.get(id) == null) {
			return BackEnd.fail("NoGroup");
		}
		JSONArray photos = in.optJSONArray("GroupStoryPhoto");
		JSONObject s = DataUtil.obj("Date", DataUtil.today(), "GroupStory", DataUtil.str(in, "GroupStory"),
				"GroupStoryPhoto", photos == null ? new JSONArray() : photos);
		List<JSONObject> l = stories.computeIfAbsent(id, k -> new ArrayList<JSONObject>());
		int n;
		synchronized (l) {
			l.add(s);
			n = l.size();
		}
		return BackEnd.ok(String.valueOf(n));
	}

	/** JalveNo_GetChallengeList / ...Weekly / ...Monthly: the challenge's group ranking. Row 0 is the asking
	 *  group (found by ChallengeID and LeaderEmail), then every group of the challenge, best first. */
	private static Object groupList(Request r, String period) {
		String challengeId = r.p("ChallengeID").trim();
		String leader = r.p("LeaderEmail").trim();
		String own = null;
		for (JSONObject g : groups.values()) {
			if (challengeId.equals(g.optString("ChallengeID")) && leader.length() > 0
					&& leader.equalsIgnoreCase(g.optString("LeaderEmail").trim())) {
				own = g.optString("GroupID");
			}
		}
		if (own == null) {
			return DataUtil.none("NoGroup");
		}
		List<JSONObject> ranked = groupRanking(challengeId, period);
		JSONArray out = new JSONArray();
		for (JSONObject row : ranked) {
			if (own.equals(row.optString("GroupID"))) {
				out.put(row);
			}
		}
		for (JSONObject row : ranked) {
			out.put(row);
		}
		return out;
	}

	/** JalveNo_GetChallengeMemberList: the members of a group over the whole challenge, the leader first. */
	private static Object memberList(Request r) {
		JSONObject g = groups.get(r.p("groupID").trim());
		if (g == null) {
			return DataUtil.none("NoGroup");
		}
		List<JSONObject> figures = figures(g, ALL);
		JSONArray out = new JSONArray();
		for (JSONObject f : figures) {
			int rank = 1;
			for (JSONObject o : figures) {
				if (better(o, f)) {
					rank++;
				}
			}
			out.put(row(g, f, rank));
		}
		return out;
	}

	/**
	 * The groups of a challenge as ranking rows, best first: the sums of their members' kcal burnt, steps, body fat
	 * lost (kg) and well points (days the walk goal was reached) over the period, ranked by body fat lost, then
	 * steps; BodyFatLostTotal and RankTotal are the group's sum and rank over the whole challenge. Name and Phone
	 * are the leader's.
	 */
	private static List<JSONObject> groupRanking(String challengeId, String period) {
		List<JSONObject> sums = new ArrayList<JSONObject>(), totals = new ArrayList<JSONObject>();
		List<JSONObject> gs = new ArrayList<JSONObject>();
		for (JSONObject g : groups.values()) {
			if (challengeId.equals(g.optString("ChallengeID"))) {
				gs.add(g);
				sums.add(sum(g, period));
				totals.add(sum(g, ALL));
			}
		}
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (int i = 0; i < gs.size(); i++) {
			JSONObject row = row(gs.get(i), sums.get(i), rank(sums, i));
			DataUtil.put(row, "BodyFatLostTotal", DataUtil.one(totals.get(i).optDouble("fat")));
			DataUtil.put(row, "RankTotal", String.valueOf(rank(totals, i)));
			out.add(row);
		}
		out.sort(Comparator.comparingInt((JSONObject o) -> Integer.parseInt(o.optString("Rank")))
				.thenComparingInt(o -> Integer.parseInt(o.optString("GroupID"))));
		return out;
	}

	/** A group's figures over the period added up, with its leader's Name and Phone. */
	private static JSONObject sum(JSONObject g, String period) {
		double kcal = 0, steps = 0, fat = 0, well = 0;
		List<JSONObject> figures = figures(g, period);
		for (JSONObject f : figures) {
			kcal += f.optDouble("kcal");
			steps += f.optDouble("steps");
			fat += f.optDouble("fat");
			well += f.optDouble("well");
		}
		JSONObject leader = figures.isEmpty() ? new JSONObject() : figures.get(0);
		return DataUtil.obj("kcal", kcal, "steps", steps, "fat", fat, "well", well, "Name", leader.optString("Name"), "Phone",
				leader.optString("Phone"), "Email", leader.optString("Email"));
	}

	private static int rank(List<JSONObject> l, int i) {
		int rank = 1;
		for (JSONObject o : l) {
			if (better(o, l.get(i))) {
				rank++;
			}
		}
		return rank;
	}

	/** One row of the lists: the figures f of a member (or of a whole group) in group g. */
	private static JSONObject row(JSONObject g, JSONObject f, int rank) {
		JSONObject row = BackEnd.ok("Success");
		DataUtil.put(row, "CalorieBurrent", DataUtil.whole(f.optDouble("kcal")));
		DataUtil.put(row, "Steps", DataUtil.whole(f.optDouble("steps")));
		DataUtil.put(row, "BodyFatLost", DataUtil.one(f.optDouble("fat")));
		DataUtil.put(row, "Rank", String.valueOf(rank));
		DataUtil.put(row, "GroupName", g.optString("GroupName"));
		DataUtil.put(row, "GroupID", g.optString("GroupID"));
		DataUtil.put(row, "Duration", config().optString("Duration"));
		DataUtil.put(row, "WellPoint", DataUtil.whole(f.optDouble("well")));
		DataUtil.put(row, "LeaderEmail", g.optString("LeaderEmail"));
		DataUtil.put(row, "StartDate", g.optString("StartDate"));
		DataUtil.put(row, "Phone", f.optString("Phone"));
		DataUtil.put(row, "Name", f.optString("Name"));
		DataUtil.put(row, "Email", f.optString("Email"));
		return row;
	}

	private static boolean better(JSONObject a, JSONObject b) {
		double fa = Math.round(a.optDouble("fat") * 10), fb = Math.round(b.optDouble("fat") * 10);
		return fa > fb || (fa == fb && a.optDouble("steps") > b.optDouble("steps"));
	}

	/** The members of a group with their figures over the period {Name, Phone, Email, UID, kcal, steps, fat, well}. */
	private static List<JSONObject> figures(JSONObject g, String period) {
		LocalDate start = DataUtil.date(g.optString("StartDate"));
		LocalDate end = start.plusDays(Integer.parseInt(config().optString("Duration")) - 1);
		LocalDate today = LocalDate.now();
		LocalDate from = start;
		if (WEEK.equals(period) && DataUtil.sunday(today).isAfter(from)) {
			from = DataUtil.sunday(today);
		} else if (MONTH.equals(period) && today.withDayOfMonth(1).isAfter(from)) {
			from = today.withDayOfMonth(1);
		}
		LocalDate to = end.isBefore(today) ? end : today;
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject m : members(g)) {
			String uid = m.optString("UID");
			double kcal = 0, steps = 0, well = 0;
			double goal = walkGoal(uid);
			for (LocalDate d = from; uid.length() > 0 && !d.isAfter(to); d = d.plusDays(1)) {
				String day = DataUtil.key(d);
				double s = Data.num("exercise.daySteps", uid, day);
				steps += s;
				kcal += Data.num("exercise.dayKcal", uid, day);
				if (s > 0 && s >= goal) {
					well++;
				}
			}
			DataUtil.put(m, "kcal", kcal);
			DataUtil.put(m, "steps", steps);
			DataUtil.put(m, "well", well);
			DataUtil.put(m, "fat", from.isAfter(to) ? 0.0 : fatLost(uid, from, to));
			out.add(m);
		}
		return out;
	}

	/** The filled member slots of a group {Name, Phone, Email, AdaNo, UID}; the UID comes from the SEA
	 *  membership of the email, else the app member with that phone number or e-mail ("" if none). */
	private static List<JSONObject> members(JSONObject g) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		JSONArray emails = g.optJSONArray("GroupMemberEmail");
		JSONArray phones = g.optJSONArray("GroupMemberPhone");
		JSONArray names = g.optJSONArray("GroupMemberName");
		JSONArray adas = g.optJSONArray("GroupMemberADANo");
		int n = Math.max(emails.length(), phones.length());
		for (int i = 0; i < n; i++) {
			String email = emails.optString(i).trim();
			String phone = phones.optString(i).trim();
			if (email.length() == 0 && phone.length() == 0) {
				continue;
			}
			String uid = "";
			JSONObject sea = AssessmentApi.seaMember(email);
			if (sea != null) {
				uid = sea.optString("UID");
			}
			if (uid.length() == 0 && Members.byPhone(phone) != null) {
				uid = Members.byPhone(phone).optString("UID");
			}
			for (JSONObject am : Members.all()) {
				if (uid.length() == 0 && email.length() > 0 && email.equalsIgnoreCase(am.optString("StrEmail").trim())) {
					uid = am.optString("UID");
				}
			}
			out.add(DataUtil.obj("Name", names.optString(i), "Phone", phone, "Email", email, "AdaNo", adas.optString(i),
					"UID", uid));
		}
		return out;
	}

	/** Body-fat mass (kg) at the start (last measurement before the period, else its first one) minus the last
	 *  one in the period; 0 without two measurements. */
	private static double fatLost(String uid, LocalDate from, LocalDate to) {
		if (uid.length() == 0) {
			return 0;
		}
		List<JSONObject> l = InBodyApi.entries(uid);
		l.sort(Comparator.comparing((JSONObject o) -> o.optString("Datetime")));
		String f = DataUtil.key(from), t = DataUtil.key(to);
		JSONObject first = null, last = null;
		for (JSONObject e : l) {
			String day = e.optString("Datetime").length() >= 8 ? e.optString("Datetime").substring(0, 8) : "";
			if (day.compareTo(f) < 0) {
				first = e;
			} else if (day.compareTo(t) <= 0) {
				if (first == null) {
					first = e;
				}
				last = e;
			}
		}
		if (first == null || last == null || first == last) {
			return 0;
		}
		return bodyFat(first) - bodyFat(last);
	}

	private static double bodyFat(JSONObject e) {
		double bfm = DataUtil.num(e.opt("BFM"));
		if (bfm > 0) {
			return bfm;
		}
		double pbf = e.has("Pbf") ? DataUtil.num(e.opt("Pbf")) : DataUtil.num(e.opt("PBF"));
		return DataUtil.num(e.opt("WT")) * pbf / 100;
	}

	private static double walkGoal(String uid) {
		double goal = uid.length() == 0 ? 0 : DataUtil.num(SettingsApi.goals(uid).opt("Walk"));
		return goal > 0 ? goal : 10000;
	}

	// ---- individual challenge ----

	/** Row 0 is the asking member, then every SEA member in the individual challenge by steps since his
	 *  registration day (for IndividualDuration days); members without steps have Rank "-". */
	private static Object individualList(Request r) {
		String uid = r.p("UID").trim();
		List<JSONObject> ranked = individualRanking();
		JSONObject me = null;
		for (JSONObject p : ranked) {
			if (uid.length() > 0 && uid.equals(p.optString("UID"))) {
				me = p;
			}
		}
		if (me == null) {
			return DataUtil.none("NotParticipant");
		}
		JSONArray out = new JSONArray();
		out.put(me);
		for (JSONObject p : ranked) {
			out.put(p);
		}
		return out;
	}

	/** The individual challenge's participants, best first, as rows {Result, Msg, UID, Name, Steps, Rank, StartDate}. */
	private static List<JSONObject> individualRanking() {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject sea : AssessmentApi.seaMembers()) {
			String uid = sea.optString("UID").trim();
			LocalDate start = DataUtil.date(sea.optString("RegisterDate"));
			if (uid.length() == 0 || start == null) {
				continue;
			}
			LocalDate end = start.plusDays(Integer.parseInt(config().optString("IndividualDuration")) - 1);
			LocalDate to = end.isBefore(LocalDate.now()) ? end : LocalDate.now();
			double steps = 0;
			for (LocalDate d = start; !d.isAfter(to); d = d.plusDays(1)) {
				steps += Data.num("exercise.daySteps", uid, DataUtil.key(d));
			}
			String name = sea.optString("Name");
			if (name.trim().length() == 0 && Members.byUid(uid) != null) {
				name = DataUtil.nickname(Members.byUid(uid));
			}
			JSONObject row = BackEnd.ok("Success");
			DataUtil.put(row, "UID", uid);
			DataUtil.put(row, "Name", name);
			DataUtil.put(row, "Steps", DataUtil.whole(steps));
			DataUtil.put(row, "StartDate", DataUtil.key(start));
			l.add(row);
		}
		l.sort(Comparator.comparingDouble((JSONObject o) -> -DataUtil.num(o.opt("Steps"))));
		for (JSONObject row : l) {
			int rank = 1;
			for (JSONObject o : l) {
				if (DataUtil.num(o.opt("Steps")) > DataUtil.num(row.opt("Steps"))) {
					rank++;
				}
			}
			DataUtil.put(row, "Rank", DataUtil.num(row.opt("Steps")) > 0 ? String.valueOf(rank) : "-");
		}
		return l;
	}

	// ---- dashboard ----

	/** The challenge keys of BravimexCHINA_GetHomeData for a member. */
	private static JSONObject home(String uid) {
		JSONObject c = config();
		JSONObject out = DataUtil.obj("ChallengeID", c.optString("ChallengeID"), "TotalMember", c.optString("TotalMember"),
				"MiniumABO", c.optString("MiniumABO"), "LeaderEmail", "", "GroupID", "", "BodyFatLost", "", "GroupRanking", "",
				"IndividualSteps", "-", "IndividualRanking", "", "DDay", "", "ADANO", "", "Country", "", "LifeKey", "");
		DataUtil.put(out, "AssessmentDate", AssessmentApi.assessmentDate(uid));
		JSONObject sea = AssessmentApi.seaMemberOfUid(uid);
		if (sea != null) {
			DataUtil.put(out, "ADANO", sea.optString("AdaNo"));
			DataUtil.put(out, "Country", sea.optString("Country"));
			DataUtil.put(out, "LifeKey", AssessmentApi.latestAssessment(sea.optString("Email")) != null ? "true" : "");
		}
		String start = DataUtil.key(LocalDate.now().plusDays(1));
		int length = 0;
		for (JSONObject p : individualRanking()) {
			if (p.optString("UID").equals(uid)) {
				DataUtil.put(out, "IndividualSteps", p.optString("Steps"));
				DataUtil.put(out, "IndividualRanking", p.optString("Rank"));
				start = p.optString("StartDate");
				length = Integer.parseInt(c.optString("IndividualDuration"));
			}
		}
		JSONObject g = groupOfUid(uid);
		if (g != null) {
			DataUtil.put(out, "LeaderEmail", g.optString("LeaderEmail"));
			DataUtil.put(out, "GroupID", g.optString("GroupID"));
			for (JSONObject row : groupRanking(g.optString("ChallengeID"), ALL)) {
				if (row.optString("GroupID").equals(g.optString("GroupID"))) {
					DataUtil.put(out, "BodyFatLost", row.optString("BodyFatLostTotal"));
					DataUtil.put(out, "GroupRanking", row.optString("RankTotal"));
				}
			}
			start = g.optString("StartDate");
			length = Integer.parseInt(c.optString("Duration"));
		}
		DataUtil.put(out, "StartDate", start);
		if (length > 0) {
			// days left until the last day of the challenge (negative once it is over)
			LocalDate end = DataUtil.date(start).plusDays(length - 1);
			DataUtil.put(out, "DDay", String.valueOf(DataUtil.daysBetween(LocalDate.now(), end)));
		}
		return out;
	}

	private static List<JSONObject> openGroups() {
		List<JSONObject> l = new ArrayList<JSONObject>();
		String id = config().optString("ChallengeID");
		for (JSONObject g : groups.values()) {
			if (id.equals(g.optString("ChallengeID"))) {
				l.add(g);
			}
		}
		l.sort(Comparator.comparingInt((JSONObject g) -> Integer.parseInt(g.optString("GroupID"))));
		return l;
	}

	private static synchronized JSONObject config() {
		if (config == null) {
			try {
				config = new JSONObject(BackEnd.resource("challenge.json"));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		return config;
	}
}
