/*
 * Robolectric tests that drive the SEA challenge screens of the app against stubbed back-end and
 * band services, and check what those screens show, share, upload or store. Each test first seeds
 * members, SEA registrations, daily steps, InBody results or groups by posting JSON to the back
 * end through sea(), steps(), inBody() and group(). Only after that does it sign a member in and
 * open Home or launch a screen by its Intent, so the screen loads the seeded data. Expected
 * figures are derived from the seeded values and the shared TODAY date, and the back-end stubs
 * ChallengeApi and Members are read afterwards to check stored groups and stories.
 */
package com.bravimex.accl.bodykey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import jalveno.bodykey.assessment.access.AssessmentAccessStep1LoginActivity;
import jalveno.bodykey.challenge.ChallengeActivity;
import jalveno.bodykey.challenge.CreateGroupActivity;
import jalveno.bodykey.challenge.CreateGroupTermsAndConditionsActivity;
import jalveno.bodykey.challenge.GroupDetailsActivity;
import jalveno.bodykey.challenge.IndividualChallengeActivity;
import jalveno.bodykey.common.BodykeySeaPreferManager;
import jalveno.bodykey.common.BodykeySeaURL;
import jalveno.bodykey.common.InLABURL;
import jalveno.bodykey.common.NemoPreferManager;
import jalveno.offlinemode.OfflineHomePrefer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import stubs.backend.ChallengeApi;
import stubs.backend.Members;
import stubs.device.StandInDevice;

/**
 * The SEA challenges: Home's challenge buttons, the group ranking (weekly, monthly, share, story, group details),
 * the individual ranking and its share, and creating a group. Members, their SEA registrations (the app cannot
 * register them: the master code is always refused), steps, InBody results and groups are put on the back end
 * by the tests' own requests; the screens behind the assessment gate start by their Intent.
 */
public class ChallengeJobsTest extends AppTestBase {

	/**
	 * Computed once when the class loads and used both to date the seeded data and to choose
	 * expected monthly totals, so seeding and expectations agree on the same day.
	 */
	private static final LocalDate TODAY = LocalDate.now();

	@Test
	public void homeChallengeButtonsNeedADeviceSerialThenSendANewMemberToTheAssessmentLogin() {
		// Gives every media data source a 1000 ms duration and no preparation delay, so any media
		// player the Home screen creates can prepare under Robolectric.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// An empty device serial is the case in which both challenge buttons answer with the
		// challenge popup instead of starting a screen.
		HomeActivity home = home("0192010000", "");
		tap(home, R.id._llChallenge);
		assertEquals(app().getString(R.string.bodykey_sea__challenge_popup), dialogMessage());
		tap(home, R.id._llIndividualChallenge);
		assertEquals(app().getString(R.string.bodykey_sea__challenge_popup), dialogMessage());
		// Neither tap may start an activity while the serial is empty.
		assertEquals(null, shadowOf(app()).getNextStartedActivity());

		// a band sync stores its serial; the dashboard is reloaded after it
		NemoPreferManager.setUseInLab(app(), "New");
		NemoPreferManager.setInBodyType(app(), "InBodyBand");
		NemoPreferManager.setAutoInLab(app(), "true");
		StandInDevice band = new StandInDevice("InBodyBand", "00:11:22:33:44:10").powerOn(true);
		try {
			home = openHome();
			StandInDevice.pump(15000);
			assertEquals(band.serial, NemoPreferManager.getDeviceSN(app()));
			// Tapping before the dashboard reload finishes would test Home with stale state, so
			// wait until the update flag clears.
			waitFor(() -> !OfflineHomePrefer.isHomeDashboardUpdate(app()));
			tap(home, R.id._llChallenge);
			Intent login = shadowOf(app()).getNextStartedActivity();
			assertEquals(AssessmentAccessStep1LoginActivity.class.getName(), login.getComponent().getClassName());
			// The stored origin tells the assessment flow which button sent the member there; the
			// second tap must overwrite it with "Individual".
			assertEquals("Challenge", BodykeySeaPreferManager.getMainFrom(app()));
			tap(home, R.id._llIndividualChallenge);
			login = shadowOf(app()).getNextStartedActivity();
			assertEquals(AssessmentAccessStep1LoginActivity.class.getName(), login.getComponent().getClassName());
			assertEquals("Individual", BodykeySeaPreferManager.getMainFrom(app()));
		} finally {
			// In finally so the band is switched off even when an assertion fails.
			band.powerOff();
		}
	}

	@Test
	public void groupMemberOpensTheWeeklyAndMonthlyRankingFromHome() throws Exception {
		ChallengeActivity ranking = groupRanking("0192020", "Walkers20");
		String weekly = visibleTexts(ranking.findViewById(R.id._llChallengeMembersTable));
		// the group's own row first: its members' 1.4 kg body fat lost, 1300 kcal and 16000 steps this week (the
		// leader's 3000 steps a week ago count only in this month); then the groups of the challenge, best first
		assertTrue(weekly, weekly.contains("Body fat lost\n1.4\nkg\nGroup ranking\n1\n"));
		assertTrue(weekly, weekly.contains("Steps\n1\nWalkers20\n1.4\n1300\n16000\n1\n"));
		assertEquals(View.GONE, ranking.findViewById(R.id._llChallengeMembersTableMonthly).getVisibility());

		tap(ranking, R.id.rl_monthly);
		// The monthly tab rebuilds the member rows, so wait until they exist before reading the
		// table.
		waitFor(() -> ((ViewGroup) ranking.findViewById(R.id._llMembers)).getChildCount() > 0);
		String monthly = visibleTexts(ranking.findViewById(R.id._llChallengeMembersTable));
		// The leader's day a week ago adds 3000 steps and 150 kcal (19000 and 1450) only when it
		// falls in the current month. Otherwise monthly equals weekly.
		boolean weekAgoThisMonth = TODAY.minusDays(7).getMonthValue() == TODAY.getMonthValue();
		assertTrue(monthly, monthly.contains("Steps\n1\nWalkers20\n1.4\n" + (weekAgoThisMonth ? "1450\n19000\n" : "1300\n16000\n")));
		assertEquals(View.GONE, ranking.findViewById(R.id._llChallengeMembersTableWeekly).getVisibility());
	}

	@Test
	public void groupRankingInPoundsAndKilojoules() throws Exception {
		NemoPreferManager.setUnitWeight(app(), app().getString(R.string.settingsUnitLb));
		NemoPreferManager.setUnitEnergy(app(), app().getString(R.string.settingsUnitKj));
		ChallengeActivity ranking = groupRanking("0192030", "Walkers30");
		String texts = visibleTexts(ranking.findViewById(R.id._llChallengeMembersTable));
		// 1.4 kg = 3.1 lb, 1300 kcal = 5439 kJ
		assertTrue(texts, texts.contains("Body fat lost (lb)\nCalories burnt (kJ)\n"));
		assertTrue(texts, texts.contains("Steps\n1\nWalkers30\n3.1\n5439\n16000\n"));
		assertTrue(texts, texts.contains("Body fat lost\n3.1\nlb\n"));
	}

	@Test
	public void shareTheGroupRankingAsAnImage() throws Exception {
		ChallengeActivity ranking = groupRanking("0192040", "Walkers40");
		File image = new File(Environment.getExternalStorageDirectory(), "Challenge.jpg");
		// Removing any earlier file lets assertShared's length check prove that this tap wrote the
		// image.
		image.delete();
		tap(ranking, R.id.rl_share);
		assertShared(image);
	}

	@Test
	public void uploadAStoryWithTwoPhotos() throws Exception {
		ChallengeActivity ranking = groupRanking("0192050", "Walkers50");
		tap(ranking, R.id.rl_upload_story);
		assertEquals(View.VISIBLE, ranking.findViewById(R.id._llChallengeUploadStory).getVisibility());
		// The story panel opens the picker for a result; the test answers it itself below.
		Intent pick = shadowOf(ranking).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Uri a = Uri.parse("content://media/external/images/media/501");
		Uri b = Uri.parse("content://media/external/images/media/502");
		// Registering both URIs lets the screen read real JPEG bytes of different sizes through
		// its content resolver.
		shadowOf(ranking.getContentResolver()).registerInputStream(a, new ByteArrayInputStream(jpeg(800, 600)));
		shadowOf(ranking.getContentResolver()).registerInputStream(b, new ByteArrayInputStream(jpeg(300, 300)));
		// Two items in ClipData are how a multiple-selection picker returns several images.
		ClipData clip = ClipData.newRawUri("photos", a);
		clip.addItem(new ClipData.Item(b));
		Intent picked = new Intent();
		picked.setClipData(clip);
		shadowOf(ranking).receiveResult(pick, Activity.RESULT_OK, picked);

		type(ranking, R.id._etUploadStory, "We walked\nto the lake");
		tap(ranking, R.id.btnChallengeUploadStory);
		waitFor(() -> app().getString(R.string.bodykey_sea_story_uploaded).equals(dialogMessage()));
		assertEquals(app().getString(R.string.bodykey_sea_story_uploaded), dialogMessage());
		assertEquals(View.GONE, ranking.findViewById(R.id._llChallengeUploadStory).getVisibility());

		List<JSONObject> stories = ChallengeApi.stories(BodykeySeaPreferManager.getGroupID(app()));
		assertEquals(1, stories.size());
		// The typed line break is stored as CRLF.
		assertEquals("We walked\r\nto the lake", stories.get(0).getString("GroupStory"));
		JSONArray photos = stories.get(0).getJSONArray("GroupStoryPhoto");
		assertTrue(photos.getString(0).length() > 0 && photos.getString(1).length() > 0);
		// The story's photo array has a third slot, left empty when only two photos are picked.
		assertEquals("", photos.getString(2));

		// the next story, picker cancelled, sends no photo of the one before
		tap(ranking, R.id.rl_upload_story);
		// A cancelled picker must leave no photos; the check below confirms that the first story's
		// photos are not sent again.
		shadowOf(ranking).receiveResult(shadowOf(ranking).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		type(ranking, R.id._etUploadStory, "Back again");
		tap(ranking, R.id.btnChallengeUploadStory);
		assertTrue(waitFor(() -> ChallengeApi.stories(BodykeySeaPreferManager.getGroupID(app())).size() == 2));
		assertEquals("", ChallengeApi.stories(BodykeySeaPreferManager.getGroupID(app())).get(1).getJSONArray("GroupStoryPhoto").getString(0));
	}

	@Test
	public void groupDetailsListTheMembersWithTheLeaderFirst() throws Exception {
		ChallengeActivity ranking = groupRanking("0192060", "Walkers60");
		tap(ranking, R.id.btnChallengeGroupDetails);
		Intent next = shadowOf(ranking).getNextStartedActivity();
		assertEquals(GroupDetailsActivity.class.getName(), next.getComponent().getClassName());
		GroupDetailsActivity details = launch(next);
		// Five rows, one for each member of the seeded group.
		waitFor(() -> ((ViewGroup) details.findViewById(R.id._llMembersOuter)).getChildCount() == 5);
		String texts = visibleTexts(details.findViewById(R.id._llMembersOuter));
		// the whole challenge so far: 6000 steps today and 3000 a week ago
		assertTrue(texts, texts.startsWith("1\nLeader60\n(Leader.01920600)\n1.4\n450\n9000\n2\nMember60b\n(01920601)\n"));
		assertTrue(texts, texts.contains("5\nMember60e\n(01920604)\n"));
	}

	@Test
	public void individualMemberOpensTheStepRankingFromHome() throws Exception {
		ListView list = individualRanking().findViewById(R.id.listView);
		// the member's own row first (with the name stored on the phone), then the ranked participants
		assertEquals("2 tester01920700 900200", rankRow(list, 0));
		assertEquals("1 Walker70a 900300", rankRow(list, 1));
		assertEquals("2 Walker70c 900200", rankRow(list, 2));
	}

	@Test
	public void shareTheIndividualRankingAsAnImage() throws Exception {
		IndividualChallengeActivity ranking = individualRanking();
		File image = new File(Environment.getExternalStorageDirectory(), "IndividualChallenge.jpg");
		image.delete();
		tap(ranking, R.id.imgShare);
		assertShared(image);
	}

	@Test
	public void createAGroupOfFiveMembers() throws Exception {
		// All five participant rows are filled with registered SEA emails.
		CreateGroupActivity create = createGroup("0192090", 5);
		type(create, R.id._etGroupName, "Team Ninety");
		tap(create, R.id.btnCreateGroupTerms);
		assertEquals(CreateGroupTermsAndConditionsActivity.class.getName(),
				shadowOf(create).getNextStartedActivity().getComponent().getClassName());
		// Agreement is required before creation, as the next test shows.
		tap(create, R.id._ivAgree);

		// the group photo: the picker writes the picked picture to the file it was given
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		tap(create, R.id._tvPictureUpload);
		Intent pick = shadowOf(create).getNextStartedActivity();
		Uri output = pick.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The picker's work is imitated by writing a JPEG to the given path before delivering the
		// result.
		try (OutputStream out = new java.io.FileOutputStream(output.getPath())) {
			out.write(jpeg(640, 640));
		}
		shadowOf(create).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(output));
		assertEquals(View.VISIBLE, create.findViewById(R.id._flPictureOuter).getVisibility());

		Intent next = click(create, R.id.btnCreateGroup);
		assertEquals(ChallengeActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("Team Ninety", next.getStringExtra("groupName"));

		JSONObject group = ChallengeApi.groupOf("c01920900@challenge.test");
		assertEquals("Team Ninety", group.getString("GroupName"));
		assertEquals("c01920900@challenge.test", group.getString("LeaderEmail"));
		// Member phones are stored in row order, leader first.
		assertEquals("[\"01920900\",\"01920901\",\"01920902\",\"01920903\",\"01920904\"]",
				group.getJSONArray("GroupMemberPhone").toString());
		// Only the leader was registered with an ADA number, and it comes first.
		assertEquals("ADA0192090", group.getJSONArray("GroupMemberADANo").getString(0));
		assertTrue(group.getString("GroupPhoto").length() > 0);
		// The group's start date must equal the one the app stored in its preferences.
		assertEquals(BodykeySeaPreferManager.getStartDate(app()), group.getString("StartDate"));
	}

	@Test
	public void createGroupChecksAgreementNameAndThatAllRowsAreFilled() throws Exception {
		CreateGroupActivity create = createGroup("0192100", 3);
		View button = create.findViewById(R.id.btnCreateGroup);
		// The checks fire in a fixed order: agreement first, then the group name, then the
		// participant rows.
		button.performClick();
		assertEquals(app().getString(R.string.bodykey_sea_agree_ask), dialogMessage());
		tap(create, R.id._ivAgree);
		button.performClick();
		assertEquals(app().getString(R.string.bodykey_sea_group_name_empty), dialogMessage());
		type(create, R.id._etGroupName, "Team Hundred");
		button.performClick();
		// Only three of the five rows are filled, so the rows check fails after the name check
		// passes.
		waitFor(() -> app().getString(R.string.create_group_fill_up_all).equals(dialogMessage()));
		assertEquals(app().getString(R.string.create_group_fill_up_all), dialogMessage());
		// A failed check must not store a group on the back end.
		assertEquals(null, ChallengeApi.groupOf("c01921000@challenge.test"));
	}

	@Test
	public void createGroupRefusesUnknownOrTakenParticipantsAndATakenName() throws Exception {
		// An existing group whose name and five members (c01921100..04) the new group then
		// collides with.
		group("0192110", "Taken110", TODAY.minusDays(1));
		CreateGroupActivity create = createGroup("0192120", 5);
		type(create, R.id._etGroupName, "Taken110");
		tap(create, R.id._ivAgree);
		EditText fourth = email(create, 3);
		// An email with no SEA registration is refused first.
		fourth.setText("nobody@challenge.test");
		tap(create, R.id.btnCreateGroup);
		waitFor(() -> "This email is not registered.".equals(dialogMessage()));
		assertEquals("This email is not registered.", dialogMessage());

		// A member of another group is refused, and its email field is cleared.
		fourth.setText("c01921101@challenge.test");
		tap(create, R.id.btnCreateGroup);
		String taken = app().getString(R.string.bodykey_sea_email_already_registered);
		waitFor(() -> shownMessages().toString().contains(taken));
		assertTrue(shownMessages().toString().contains(taken));
		assertEquals("", fourth.getText().toString());

		// A SEA member registered by createGroup passes the participant checks, so the refusal now
		// comes from the taken group name.
		fourth.setText("c01921203@challenge.test");
		tap(create, R.id.btnCreateGroup);
		String duplicate = app().getString(R.string.bodykey_sea_bravimex_create_group_duplicate);
		waitFor(() -> shownMessages().contains(duplicate));
		assertTrue(shownMessages().contains(duplicate));
		assertEquals(null, ChallengeApi.groupOf("c01921200@challenge.test"));
	}

	// ---- helpers ----

	/** Home of a signed-in member (phone) with that device serial ("" = none), its dashboard loaded. */
	private static HomeActivity home(String phone, String deviceSerial) {
		// Signs in with the password that sea() registers for every member.
		signIn(phone, "pw");
		NemoPreferManager.setFirst(app(), "N");
		NemoPreferManager.setDeviceSN(app(), deviceSerial);
		HomeActivity home = openHome();
		// Home is ready once it has stored challenge ID "1", the ID that group() posts.
		waitFor(() -> "1".equals(BodykeySeaPreferManager.getChallengeID(app())));
		return home;
	}

	/**
	 * A group of five (leader p+"0", members p+"1".."4", SEA members with steps and kcal today; the leader also
	 * 3000 steps a week ago and two InBody results, 1.4 kg body fat apart) that started ten days ago; its leader
	 * has a device serial and opens the ranking from Home.
	 */
	private static ChallengeActivity groupRanking(String p, String name) throws Exception {
		// Starting ten days ago keeps the week-old data inside the challenge period.
		String uid = group(p, name, TODAY.minusDays(10));
		// 3000 steps and 150 kcal a week ago count in the monthly and whole-challenge totals but
		// not in the weekly one.
		steps(uid, TODAY.minusDays(7), 3000, 150);
		// 25% then 23% body fat of 70 kg gives 17.5 kg − 16.1 kg = 1.4 kg lost.
		inBody(uid, TODAY.minusDays(7), 25);
		inBody(uid, TODAY, 23);
		// A non-empty serial makes the Challenge button open the ranking instead of the popup.
		HomeActivity home = home(p + "0", "IB20140312001");
		tap(home, R.id._llChallenge);
		Intent next = shadowOf(app()).getNextStartedActivity();
		assertEquals(ChallengeActivity.class.getName(), next.getComponent().getClassName());
		ChallengeActivity ranking = launch(next);
		waitFor(() -> ((ViewGroup) ranking.findViewById(R.id._llMembers)).getChildCount() > 0);
		assertEquals(name + "\n", visibleTexts(ranking.findViewById(R.id._tvGroupName)));
		return ranking;
	}

	/** Registers leader p+"0" and members p+"1".."4" and stores their group on the back end; returns the leader's UID. */
	private static String group(String p, String name, LocalDate start) throws Exception {
		// The last two digits name the members, e.g. "0192020" gives Leader20 and
		// Member20b..Member20e.
		String n = p.substring(p.length() - 2);
		// BASIC_ISO_DATE writes the start date as yyyyMMdd.
		JSONObject g = new JSONObject().put("ChallengeID", "1").put("GroupName", name)
				.put("LeaderEmail", "c" + p + "0@challenge.test").put("StartDate", start.format(DateTimeFormatter.BASIC_ISO_DATE))
				.put("GroupPhoto", "");
		String leader = null;
		for (int i = 0; i < 5; i++) {
			// Index 1 gives 'b', so members are named b to e and the leader takes index 0.
			String who = i == 0 ? "Leader" + n : "Member" + n + (char) ('a' + i);
			String uid = sea(p + i, who, i == 0 ? "ADA" + p : "");
			// The leader walks 6000 steps and burns 300 kcal; member i walks 1000·i and burns
			// 100·i, so 1000..4000 and 100..400.
			steps(uid, TODAY, i == 0 ? 6000 : 1000 * i, i == 0 ? 300 : 100 * i);
			// Appending in loop order keeps the ADA, email, name and phone arrays parallel, with
			// the leader at index 0.
			g.append("GroupMemberADANo", i == 0 ? "ADA" + p : "").append("GroupMemberEmail", "c" + p + i + "@challenge.test")
					.append("GroupMemberName", who).append("GroupMemberPhone", p + i);
			// Keeps the first UID, which is the leader's.
			leader = leader == null ? uid : leader;
		}
		post(BodykeySeaURL.getCreateChallengeGroup(), g.toString());
		return leader;
	}

	/** An app member with that phone, registered as SEA member (email c<phone>@challenge.test); returns the UID. */
	private static String sea(String phone, String name, String adaNo) throws Exception {
		// Reuses an app member that already has this phone, so registering the same phone twice
		// adds no second member.
		JSONObject m = Members.byPhone(phone);
		if (m == null) {
			m = Members.add(new JSONObject().put("TelHp", phone).put("LoginPwd", "pw").put("Gender", "F").put("Height", "165")
					.put("Weight", "60").put("Age", "30").put("UserNickname", "tester" + phone));
		}
		// The SEA registration is posted directly with an empty master code. The email follows
		// c<phone>@challenge.test, which the tests type into the screens.
		post(BodykeySeaURL.registerMember(), new JSONObject().put("MasterCode", "").put("AdaNo", adaNo).put("Name", name)
				.put("Phone", phone).put("Email", "c" + phone + "@challenge.test").put("Pwd", "pw").put("UID", m.getString("UID"))
				.put("Country", "zh").put("ConversionDate", "").put("ExpireDate", "").toString());
		return m.getString("UID");
	}

	/** The day's steps and kcal as the band's day summary. */
	private static void steps(String uid, LocalDate day, int walk, int kcal) throws Exception {
		// One JSON array entry holds the whole day's walk steps and walk kcal for that UID and
		// date.
		post(InLABURL.makeSendRawData(), new JSONArray().put(new JSONObject().put("UID", uid).put("Year", day.getYear())
				.put("Month", day.getMonthValue()).put("Day", day.getDayOfMonth()).put("Time", "0").put("Minute", "-1")
				.put("Walk", walk).put("WalkKcal", kcal)).toString());
	}

	/** An InBody result of 70 kg with that body-fat percentage. */
	private static void inBody(String uid, LocalDate day, double pbf) throws Exception {
		// With a fixed 70 kg weight, the fat mass is 70 × pbf / 100, e.g. 25 gives 17.5 kg. The
		// timestamp is the date followed by "080000".
		post(InLABURL.makeSetJsonToManualInputH20(), new JSONObject().put("UID", uid).put("InutHT", "170").put("InutWT", "70")
				.put("InutPBF", pbf).put("InutSMM", "30").put("InutLevel", "5").put("Type", "H20B")
				.put("Datetimes", day.format(DateTimeFormatter.BASIC_ISO_DATE) + "080000").put("Etc", "").toString());
	}

	/** Three SEA walkers of the individual challenge (p+"0" is the signed-in member, ranked 2nd) opening it from Home. */
	private static IndividualChallengeActivity individualRanking() throws Exception {
		String p = "0192070";
		// p.substring(5) is "70", giving Walker70a, Walker70b and Walker70c. The signed-in member
		// p+"0" is Walker70c.
		steps(sea(p + "1", "Walker" + p.substring(5) + "a", ""), TODAY, 900300, 10);
		steps(sea(p + "2", "Walker" + p.substring(5) + "b", ""), TODAY, 900100, 10);
		steps(sea(p + "0", "Walker" + p.substring(5) + "c", ""), TODAY, 900200, 10);
		// The serial lets the Individual button open the ranking instead of the popup.
		HomeActivity home = home(p + "0", "IB20140312001");
		tap(home, R.id._llIndividualChallenge);
		Intent next = shadowOf(app()).getNextStartedActivity();
		assertEquals(IndividualChallengeActivity.class.getName(), next.getComponent().getClassName());
		IndividualChallengeActivity ranking = launch(next);
		waitFor(() -> ((ListView) ranking.findViewById(R.id.listView)).getAdapter() != null);
		// Idles the main looper so the list lays out its rows, since rankRow reads laid-out child
		// views.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
		return ranking;
	}

	/** CreateGroupActivity started by its Intent for leader p+"0" (with an ADA number), the first rows filled with
	 *  the emails of SEA members p+"0".."rows-1". */
	private static CreateGroupActivity createGroup(String p, int rows) throws Exception {
		for (int i = 0; i < rows; i++) {
			// Only the first row's member, the leader, gets an ADA number.
			sea(p + i, "Person" + p.substring(5) + i, i == 0 ? "ADA" + p : "");
		}
		signIn(p + "0", "pw");
		CreateGroupActivity create = launch(new Intent(app(), CreateGroupActivity.class));
		// The screen always shows five participant rows, whatever number of rows the test fills.
		waitFor(() -> ((ViewGroup) create.findViewById(R.id._llParticipants)).getChildCount() == 5);
		for (int i = 0; i < rows; i++) {
			email(create, i).setText("c" + p + i + "@challenge.test");
		}
		return create;
	}

	private static EditText email(Activity create, int row) {
		// Rows are addressed by position in the participants layout, from 0.
		return ((ViewGroup) create.findViewById(R.id._llParticipants)).getChildAt(row).findViewById(R.id._etParticipantEmail);
	}

	private static void assertShared(File image) {
		// The share goes through a chooser that wraps an ACTION_SEND of the JPEG.
		Intent chooser = shadowOf(app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		// The stream must point at the file under /sdcard, and that file must be non-empty.
		assertEquals("file:///sdcard/" + image.getName(), send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
		assertTrue(image.length() > 0);
	}

	/** "rank name steps" of a row of the individual ranking. */
	private static String rankRow(ListView list, int i) {
		// getChildAt counts laid-out rows, so index 0 is the first visible row.
		View v = list.getChildAt(i);
		return ((TextView) v.findViewById(R.id.tvRank)).getText() + " " + ((TextView) v.findViewById(R.id.tvName)).getText() + " "
				+ ((TextView) v.findViewById(R.id.tvScore)).getText();
	}

	private static byte[] jpeg(int w, int h) {
		// A solid-green bitmap compressed at quality 90 gives a valid JPEG of the requested size.
		Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bm.eraseColor(Color.GREEN);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}
}
