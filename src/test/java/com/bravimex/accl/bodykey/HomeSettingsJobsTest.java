package com.bravimex.accl.bodykey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import com.google.android.gcm.GCMRegistrar;

import jalveno.bodykey.assessment.access.AssessmentAccessStep1LoginActivity;
import jalveno.bodykey.china.SurveyStartPage;
import jalveno.bodykey.common.BodykeySeaPreferManager;
import jalveno.bodykey.common.DataCenter;
import jalveno.bodykey.common.InLABURL;
import jalveno.bodykey.common.NemoPreferManager;
import jalveno.bodykey.database.DBContactHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.AssessmentApi;
import stubs.backend.CounselApi;
import stubs.backend.InBodyApi;
import stubs.backend.Members;
import stubs.backend.SettingsApi;
import stubs.device.StandInDevice;

/** The home dashboard, its navigation, and the settings hub with its screens. */
public class HomeSettingsJobsTest extends AppTestBase {

	/**
	 * Today as yyyyMMdd from the device clock, fixed when the class loads; ymd cuts pieces from
	 * it, for example 20240305 gives 2024, 03 and 05.
	 */
	private static final String TODAY = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());

	@Before
	public void setUp() {
		// isChangedBMR is static, so a value left by an earlier test would make waits on it pass
		// at once or time out.
		HomeActivity.isChangedBMR = false;
		StandInDevice.provideUartService();
	}

	/** Prefs of a member who has used the app before (no first-run redirect, no goal recalculation). */
	private static void returningUser() {
		// These three prefs together skip the first-run, goal recalculation and food-DB paths;
		// tests that change one of them reach that path (device setup, recalculated goals, the
		// no-meal-data message).
		NemoPreferManager.setFirst(app(), "Y");
		BodykeySeaPreferManager.setKeepLogOn(app(), "1");
		NemoPreferManager.setFoodDb(app(), "20140101");
	}

	private static void inBody(String uid, String when, String wt, String pbf, String smm) throws Exception {
		// Stores a manual measurement at height 175 with the given weight, PBF and SMM; when is
		// yyyyMMddHHmmss, and the dashboard test shows Home choosing the newer of two.
		post(InLABURL.makeSetJsonToManualInputH20(), new JSONObject().put("UID", uid).put("InutHT", "175").put("InutWT", wt)
				.put("InutPBF", pbf).put("InutSMM", smm).put("InutLevel", "8").put("Type", "Etc").put("Datetimes", when)
				.put("Etc", ""));
	}

	private static String ymd(int from, int to) {
		return TODAY.substring(from, to);
	}

	private static void assertStarts(Class<?> screen, Intent started) {
		// A null intent means the click started nothing, reported under the screen's name.
		assertNotNull(screen.getSimpleName() + " not started", started);
		assertEquals(screen.getName(), started.getComponent().getClassName());
	}

	// ---- home ----

	@Test
	public void dashboardShowsTodaysStoredFoodStepsSleepAndInBody() throws Exception {
		String uid = signIn("01050000001", "pw1");
		// An old measurement from 2020 and one from today at 08:00; the dashboard must show
		// today's 72.5, 19.4 and 32.1.
		inBody(uid, "20200101090000", "80", "25", "33");
		inBody(uid, TODAY + "080000", "72.5", "19.4", "32.1");
		// Breakfast 350 and dinner 420.6 make 770.6 kcal, shown cut to 770.
		for (String[] meal : new String[][] { { "B", "350" }, { "D", "420.6" } }) {
			post(InLABURL.makeFood_SetJsonAddFood(), new JSONObject().put("UID", uid).put("Year", ymd(0, 4))
					.put("Month", ymd(4, 6)).put("Day", ymd(6, 8)).put("MealTime", meal[0]).put("FoodKcal", meal[1]));
		}
		// One hourly row of 3120 steps at 08:00 today, which is the walk count shown.
		post(InLABURL.makeSendRawData(), new JSONArray().put(new JSONObject().put("UID", uid).put("Year", ymd(0, 4))
				.put("Month", ymd(4, 6)).put("Day", ymd(6, 8)).put("Time", 8).put("Minute", 0).put("Walk", 3120)));
		// The four times run from 00:30 to 07:45, and 07:45 − 00:30 gives the 07 : 15 shown as
		// sleep time.
		post(InLABURL.SetSleepDataPost(), new JSONObject().put("UID", uid).put("DATA", TODAY + ",0030,0200,0230,0745"));
		returningUser();
		NemoPreferManager.setUseInLab(app(), "Y");
		NemoPreferManager.setInLabType(app(), "InLab2");
		BodykeySeaPreferManager.setLifeKeyForIgnore(app(), "Diet-Carb"); // kept by an assessment

		HomeActivity h = openHome();
		assertTrue(waitFor(() -> text(h, R.id.tvWeight).length() > 1));
		// Opening Home must leave the lifestyle key an assessment kept untouched.
		assertEquals("Diet-Carb", BodykeySeaPreferManager.getLifeKeyForIgnore(app()));
		assertEquals("72.5", text(h, R.id.tvWeight));
		assertEquals("19.4", text(h, R.id.tvPBF));
		assertEquals("32.1", text(h, R.id.tvSMM));
		assertEquals(String.valueOf(InBodyApi.latest(uid).getInt("InBodyScore")), text(h, R.id.tvInBodyScore));
		assertEquals("770", text(h, R.id.tvCalorie));
		assertEquals("3120", text(h, R.id.tvWalkCount));
		assertEquals("07 : 15", text(h, R.id.tvSleepTime));
		assertEquals("93%", text(h, R.id.tvSleepPercent));
		// The breakfast quick button carries meal B and the breakfast kcal already logged today,
		// 350.
		Intent breakfast = click(h, R.id.btnAddBreakfast);
		assertStarts(FoodMainActivity.class, breakfast);
		assertEquals("B", breakfast.getStringExtra("strMealTime"));
		assertEquals(350, breakfast.getIntExtra("nFoodKcal", 0));
	}

	@Test
	public void openingHomeSendsAScreenViewWithTheMembersUid() {
		String uid = signIn("01050000008", "pw8");
		returningUser();
		// A hit counts only if it is an appview and carries uid= with the whole uid, bounded by {,
		// space, comma or }, so a uid that merely starts another one does not match.
		openHome();
		// the GA v3 stand-in writes each hit it would send to the Android log
		assertTrue(ShadowLog.getLogsForTag("GAV3").stream()
				.anyMatch(l -> l.msg.contains("&t=appview") && l.msg.matches(".*[{ ]&uid=" + uid + "[,}].*")));
	}

	@Test
	public void everyHomeButtonOpensItsScreen() {
		signIn("01050000002", "pw2");
		returningUser();
		NemoPreferManager.setUseInLab(app(), "Y");
		NemoPreferManager.setInLabType(app(), "InLab2");
		// With a device serial set, both challenge cards start the assessment login; the next
		// test, which has none, gets the challenge popup.
		NemoPreferManager.setDeviceSN(app(), "SN0001");
		HomeActivity h = openHome();
		waitForDashboard(h);
		// The food screen's today extra is yyyy.MM.dd, for example 2024.03.05.
		String today = ymd(0, 4) + "." + ymd(4, 6) + "." + ymd(6, 8);

		assertStarts(SettingsActivity.class, click(h, R.id.btn_setting));
		assertStarts(InBodyActivity.class, click(h, R.id.linLayInBody));
		assertStarts(SportsMainActivity.class, click(h, R.id.linLayExercise));
		Intent food = click(h, R.id.layoutFood);
		assertStarts(FoodMainActivity.class, food);
		assertEquals(today, food.getStringExtra("today"));
		// Each pair holds a button id and its meal letter as a char code, turned back into a
		// one-letter string; with nothing logged, every quick button's kcal extra is -1, against
		// the 350 seen when breakfast was logged.
		for (int[] quick : new int[][] { { R.id.btnAddBreakfast, 'B' }, { R.id.btnAddLunch, 'L' }, { R.id.btnAddDinner, 'D' },
				{ R.id.btnAddSnack, 'S' } }) {
			Intent meal = click(h, quick[0]);
			assertStarts(FoodMainActivity.class, meal);
			assertTrue(meal.getBooleanExtra("bQuickMenu", false));
			assertEquals(String.valueOf((char) quick[1]), meal.getStringExtra("strMealTime"));
			assertEquals(-1, meal.getIntExtra("nFoodKcal", 0));
		}
		assertStarts(SleepActivity.class, click(h, R.id.layoutSleep));
		assertStarts(RankingActivity.class, click(h, R.id.linLayRanking));
		assertStarts(RankingActivity.class, click(h, R.id.layoutQuickWalkWeek));
		assertStarts(CounselActivity.class, click(h, R.id.layoutConnectInBody));
		// The InLab sync tile opens the sports screen with ConnectInLab set to true.
		Intent sync = click(h, R.id.layoutConnectInLab);
		assertStarts(SportsMainActivity.class, sync);
		assertTrue(sync.getBooleanExtra("ConnectInLab", false));
		assertStarts(SurveyStartPage.class, click(h, R.id.layoutCamera));
		// challenges not joined yet: the cards lead to the assessment login, marked with the card tapped
		assertStarts(AssessmentAccessStep1LoginActivity.class,
				click(h, R.id._llIndividualChallenge));
		assertEquals("Individual", BodykeySeaPreferManager.getMainFrom(app()));
		assertStarts(AssessmentAccessStep1LoginActivity.class, click(h, R.id._llChallenge));
		assertEquals("Challenge", BodykeySeaPreferManager.getMainFrom(app()));
	}

	@Test
	public void homeChecksFoodDatabaseAndDeviceSerialBeforeOpening() {
		signIn("01050000003", "pw3");
		returningUser();
		// An empty food DB date makes the food button show homeMsgNoMealData and start nothing;
		// without a device serial the challenge card shows its popup.
		NemoPreferManager.setFoodDb(app(), "");
		HomeActivity h = openHome();
		waitForDashboard(h);
		assertNull(click(h, R.id.layoutFood));
		assertTrue(shownMessages().contains(app().getString(R.string.homeMsgNoMealData)));
		assertNull(click(h, R.id._llChallenge));
		assertTrue(shownMessages().contains(app().getString(R.string.bodykey_sea__challenge_popup)));
	}

	@Test
	public void backTwiceLeavesTheApp() {
		signIn("01050000004", "pw4");
		returningUser();
		HomeActivity h = openHome();
		// The first back shows the close toast and keeps the process; the second back kills it.
		h.onBackPressed();
		assertEquals(app().getString(R.string.common_back_appclose), ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
		h.onBackPressed();
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void firstRunAfterTheOldAppAsksTheFirstCounselQuestionAndSetsGoals() throws Exception {
		String uid = signIn("01050000005", "pw5");
		// Earlier goals that the first run must replace with values derived from BMR.
		post(InLABURL.SetGoalSec(), new JSONObject().put("UID", uid).put("Walk", "8000").put("ExeKcal", "100").put("FoodKcal", "1000"));
		// A package of the older app is installed in the shadow package manager; Home's first run
		// then shows homeMsgCompleteUpdate and posts the first counsel question.
		PackageInfo old = new android.content.pm.PackageInfo();
		old.packageName = "com.calretix.myinbody";
		old.applicationInfo = new android.content.pm.ApplicationInfo();
		old.applicationInfo.packageName = old.packageName;
		shadowOf(app().getPackageManager()).installPackage(old);

		HomeActivity h = openHome();
		assertTrue(shownMessages().contains(app().getString(R.string.homeMsgCompleteUpdate)));
		String question = app().getString(R.string.counselFirstMent2);
		assertTrue(waitFor(() -> CounselApi.messages(uid).stream().anyMatch(m -> question.equals(m.optString("Ment")))));
		assertEquals("Done", NemoPreferManager.getFirstCounsel(app()));
		// target weight reset to 0.0: food 1.2 x BMR, exercise the rest (BMR 1624 from the profile)
		assertTrue(waitFor(() -> !HomeActivity.isChangedBMR));
		// 1624 × 1.2 = 1948.8, cut to 1948, and 1624 × 0.2 = 324.8, cut to 324.
		assertEquals("1948", SettingsApi.goals(uid).getString("FoodKcal"));
		assertEquals("324", SettingsApi.goals(uid).getString("ExeKcal"));
		// Unlike the run without the older app, no other screen is started.
		assertNull(waitForStarted());
	}

	@Test
	public void firstRunWithoutTheOldAppOpensDeviceSetup() {
		signIn("01050000006", "pw6");
		// Neither the first-run flag nor the older app is present, so Home starts the device setup
		// screen.
		openHome();
		assertStarts(SettingsEquipmentMainActivity.class, waitForStarted());
	}

	@Test
	public void goalsAreRecalculatedFromBmrAndTargetWeightAfterALogout() throws Exception {
		String uid = signIn("01050000007", "pw7");
		NemoPreferManager.setFirst(app(), "Y");
		// Keep-logged-on 0 with first-run Y makes Home recalculate the goals on opening.
		BodykeySeaPreferManager.setKeepLogOn(app(), "0");
		BodykeySeaPreferManager.setTargetWeight(app(), "-0.5");
		openHome();
		assertTrue(waitFor(() -> !HomeActivity.isChangedBMR));
		// BMR 1624: food 1.2 x BMR - 400, exercise 0.2 x BMR + 100
		assertEquals("1548", SettingsApi.goals(uid).getString("FoodKcal"));
		assertEquals("424", SettingsApi.goals(uid).getString("ExeKcal"));
		assertEquals("1548", NemoPreferManager.getMyKcal(app()));
	}

	// ---- settings ----

	private ActivityController<HomeActivity> homeC;
	/**
	 * The intent Home's gear started, kept so deliver can hand the hub's result back to Home under
	 * it.
	 */
	private Intent settingsIntent;

	/** The settings hub as the member opens it: the gear button of the home screen. */
	private SettingsActivity settings() {
		// Home is built and set up directly, without the start sequence, and its gear button's
		// intent opens the hub.
		homeC = Robolectric.buildActivity(HomeActivity.class, new Intent(app(), HomeActivity.class)).setup();
		settingsIntent = click(homeC.get(), R.id.btn_setting);
		assertStarts(SettingsActivity.class, settingsIntent);
		return launch(settingsIntent);
	}

	/** Hands a finished screen's result to the screen that started it, as the system does. */
	private static void deliver(Activity from, Activity to, Intent request) {
		// The code and data the finished screen set are passed as the system would hand them to
		// the caller's result callback.
		shadowOf(to).receiveResult(request, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	private static void idleFor(long ms) {
		// Runs the main looper's queued work due within the given milliseconds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void settingsRowsOpenTheirScreens() {
		signIn("01050000101", "pw");
		returningUser();
		// With InLab use on, the InLab rows are shown along with the rest.
		NemoPreferManager.setUseInLab(app(), "Y");
		SettingsActivity st = settings();
		int[] rows = { R.id.layoutMemberInfo, R.id.layoutEquip, R.id.layoutGoal, R.id.layoutManagementInBody, R.id.layoutUnit,
				R.id.layoutLanguage, R.id.layoutFoodDatabase, R.id.layoutFaq, R.id.layoutAutoInLab, R.id.layoutAlarm,
				R.id.layoutAlarmInLab, R.id.layoutCounselAlarm };
		Class<?>[] screens = { SettingsMemberInfoActivity.class, SettingsEquipmentMainActivity.class, SettingsGoalActivity.class,
				SettingsManagementInBodyActivity.class, SettingsUnitActivity.class, SettingsLanguageActivity.class,
				SettingsFoodDatabaseActivity.class, SettingsFaqActivity.class, SettingsAutoInLabActivity.class,
				SettingsAlarmFoodActivity.class, SettingsAlarmInLabActivity.class, SettingsAlarmCounselActivity.class };
		// Rows and screens are paired by index; every row must be visible and start its own
		// screen.
		for (int i = 0; i < rows.length; i++) {
			assertEquals(View.VISIBLE, st.findViewById(rows[i]).getVisibility());
			assertStarts(screens[i], click(st, rows[i]));
		}
		// The mail row starts an ACTION_SENDTO intent with a mailto address.
		Intent mail = click(st, R.id.layoutMail);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:feedback@support.example", mail.getDataString());
		tap(st, R.id.btnBackHome);
		assertTrue(st.isFinishing());
	}

	@Test
	public void rankingAndPhotoRowsCheckTheirDataFirst() throws Exception {
		signIn("01050000102", "pw");
		returningUser();
		SettingsActivity st = settings();
		// With no contact phone the ranking row shows settingsRankNoneData; with a phone but no
		// NoMember item it shows settingsRankingNoFriend; with both it opens the ranking of type
		// InBody.
		assertNull(click(st, R.id.layoutRankingInBodyScore));
		assertTrue(dialogShows(R.string.settingsRankNoneData));
		NemoPreferManager.setMyContactAddressPhone(app(), "01050000102");
		assertNull(click(st, R.id.layoutRankingInBodyScore));
		assertTrue(dialogShows(R.string.settingsRankingNoFriend));
		new NemoPreferManager(app()).putItem("NoMember", "Exist");
		Intent rank = click(st, R.id.layoutRankingInBodyScore);
		assertStarts(SettingsRankActivity.class, rank);
		assertEquals("InBody", rank.getStringExtra("Type"));

		// Photos are read from an InBody folder under the public Pictures directory; with no file
		// there the row shows food_no_picture, and one jpg is enough to open the photo screen.
		File dir = new java.io.File(Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_PICTURES), "InBody");
		assertNull(click(st, R.id.layoutManagementPhoto));
		assertTrue(dialogShows(R.string.food_no_picture));
		dir.mkdirs();
		new java.io.File(dir, "IMG_20240101_080000.jpg").createNewFile();
		assertStarts(SettingsManagementPhotoActivity.class, click(st, R.id.layoutManagementPhoto));
	}

	@Test
	public void pushToggleOnTheHubRegistersAndWithdraws() {
		String uid = signIn("01050000103", "pw");
		returningUser();
		SettingsActivity st = settings();
		tap(st, R.id.btnSetPush);
		// 800 ms of main-looper time lets the toggle's work run before the backend is polled.
		idleFor(800);
		assertTrue(waitFor(() -> SettingsApi.pushRegistration(uid) != null));
		JSONObject reg = SettingsApi.pushRegistration(uid);
		assertEquals("android", reg.optString("Ostype"));
		// The token sent is the GCM registration id, which must not be empty.
		assertEquals(GCMRegistrar.getRegistrationId(app()), reg.optString("Devicetoken"));
		assertTrue(reg.optString("Devicetoken").length() > 0);
		assertEquals("true", NemoPreferManager.getPushState(app()));

		// The second tap withdraws: the registration is removed, the state becomes false and the
		// id is cleared.
		tap(st, R.id.btnSetPush);
		assertTrue(waitFor(() -> SettingsApi.pushRegistration(uid) == null));
		assertEquals("false", NemoPreferManager.getPushState(app()));
		assertEquals("", GCMRegistrar.getRegistrationId(app()));
	}

	@Test
	public void pushToggleOnTheCounselAlarmScreen() {
		String uid = signIn("01050000104", "pw");
		returningUser();
		SettingsActivity st = settings();
		// The counsel alarm screen turns push on with its use button followed by save.
		Activity counsel = launch(click(st, R.id.layoutCounselAlarm));
		tap(counsel, R.id.btnUse);
		tap(counsel, R.id.btnSave);
		idleFor(800);
		assertTrue(waitFor(() -> SettingsApi.pushRegistration(uid) != null));
		assertEquals("android", SettingsApi.pushRegistration(uid).optString("Ostype"));
		assertEquals("true", NemoPreferManager.getPushState(app()));
		// A newly built hub shows the counsel alarm as settinsOn.
		st = launch(new Intent(app(), SettingsActivity.class));
		assertEquals(app().getString(R.string.settinsOn), text(st, R.id.tvCounselAlarm));
	}

	@Test
	public void logoutClearsTheLoginAndHomeReturnsToTheLoginScreen() {
		String uid = signIn("01050000105", "pw");
		returningUser();
		SettingsActivity st = settings();
		// Push is registered first so that logout's withdrawal of it can be seen.
		tap(st, R.id.btnSetPush);
		idleFor(800);
		assertTrue(waitFor(() -> SettingsApi.pushRegistration(uid) != null));

		// After confirmation, logout finishes the hub and clears the login info, keep-logged-on
		// and the saved password, and removes the push registration.
		tap(st, R.id.layoutLogout);
		assertTrue(dialogShows(R.string.setting_logout));
		answer(AlertDialog.BUTTON_POSITIVE);
		assertTrue(st.isFinishing());
		assertTrue(DataCenter.getInstance().getLoginInfo().isEmpty());
		assertEquals("0", NemoPreferManager.getKeepLogOn(app()));
		assertEquals("", NemoPreferManager.getMyPass(app()));
		assertTrue(waitFor(() -> SettingsApi.pushRegistration(uid) == null));

		// Home receives the hub's result and is paused and resumed; with the login gone it then
		// starts MemberActivity.
		deliver(st, homeC.get(), settingsIntent);
		homeC.pause().resume();
		assertStarts(MemberActivity.class, waitForStarted());
	}

	@Test
	public void memberInfoSavesProfileAndAdaNumberAfterItsChecks() throws Exception {
		String uid = signIn("01050000106", "pw");
		returningUser();
		// An ADA account that the sign-in dialog can check against.
		AssessmentApi.addAdaAccount("ADA106", "adapw", "");
		SettingsActivity st = settings();
		Activity info = launch(click(st, R.id.layoutMemberInfo));
		// Age 35 comes from the signed-in member's profile; 0 is refused with join_alert_age.
		assertEquals("35", text(info, R.id.etAge));
		type(info, R.id.etAge, "0");
		tap(info, R.id.btnSave);
		assertTrue(dialogShows(R.string.join_alert_age));

		type(info, R.id.etAge, "36");
		type(info, R.id.etName, "Kim Minsu");
		type(info, R.id.etEmail, "kim106@example.com");
		tap(info, R.id.etADANo);
		// Tapping the ADA field opens a dialog whose children 1 and 3 are the number and password
		// fields.
		ViewGroup form = (ViewGroup) shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getView();
		((TextView) form.getChildAt(1)).setText("ADA106");
		((TextView) form.getChildAt(3)).setText("adapw");
		answer(AlertDialog.BUTTON_POSITIVE);
		assertTrue(waitFor(() -> "ADA106".equals(text(info, R.id.etADANo))));

		// Once the checks pass, save writes age, name and e-mail to the member record and keeps
		// the ADA number and age in the preferences.
		tap(info, R.id.btnSave);
		assertTrue(dialogShows(R.string.settingsSaveMent));
		JSONObject m = Members.byUid(uid);
		assertEquals("36", m.getString("Age"));
		assertEquals("Kim Minsu", m.getString("StrName"));
		assertEquals("kim106@example.com", m.getString("StrEmail"));
		assertEquals("ADA106", BodykeySeaPreferManager.getADANo(app()));
		assertEquals("36", NemoPreferManager.getMyAge(app()));
	}

	@Test
	public void adaSignInPageClosesItsOverlayAndTheClosedScreenHearsItNoMore() throws Throwable {
		signIn("01050000110", "pw");
		returningUser();
		SettingsActivity st = settings();
		ActivityController<SettingsMemberInfoActivity> c = Robolectric.buildActivity(SettingsMemberInfoActivity.class,
				click(st, R.id.layoutMemberInfo)).setup();
		SettingsMemberInfoActivity info = c.get();
		ArrayList<View> found = new ArrayList<View>();
		info.getWindow().getDecorView().findViewsWithText(found, info.getString(R.string.bodykey_sea_assessment_ada_sign_in),
				View.FIND_VIEWS_WITH_TEXT);
		// The sign-in control is found by its visible text and clicked, which shows the web-view
		// overlay.
		found.get(0).performClick();
		View overlay = info.findViewById(R.id.rlAssessmentWebView);
		assertEquals(View.VISIBLE, overlay.getVisibility());
		// The page calling changeLoginmode through the InBody bridge hides the overlay.
		callBridge((WebView) info.findViewById(R.id.webview), "InBody", "changeLoginmode", "");
		assertEquals(View.GONE, overlay.getVisibility());

		// After destroy, a memberSuccess broadcast carrying a new ADA number must leave the field
		// as it was.
		c.pause().stop().destroy();
		String adaNo = text(info, R.id.etADANo);
		LocalBroadcastManager.getInstance(app()).sendBroadcast(new Intent("memberSuccess").putExtra("arg", "success:ADA110"));
		// idle delivers the broadcast on the main looper before the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(adaNo, text(info, R.id.etADANo));
	}

	@Test
	public void accountDeletionRemovesTheMemberAndRestartsTheApp() {
		String uid = signIn("01050000107", "pw");
		returningUser();
		SettingsActivity st = settings();
		Intent infoIntent = click(st, R.id.layoutMemberInfo);
		Activity info = launch(infoIntent);
		// A long press on the title starts deletion: two confirmations remove the member, and the
		// completion dialog ends the screen with result code 3817.
		info.findViewById(R.id.tvTitle).performLongClick();
		assertTrue(dialogShows(R.string.settingsMemberSignOutAlert));
		answer(AlertDialog.BUTTON_POSITIVE);
		assertTrue(dialogShows(R.string.settingsMemberSignOutConfirmAlert));
		answer(AlertDialog.BUTTON_POSITIVE);
		assertTrue(waitFor(() -> Members.byUid(uid) == null));
		assertTrue(dialogShows(R.string.settingsMemberSignOutComplete));
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals(3817, shadowOf(info).getResultCode());

		// The code is passed up the chain: the hub finishes, and Home, given the hub's result,
		// starts IntroActivity and finishes itself.
		deliver(info, st, infoIntent);
		assertTrue(st.isFinishing());
		deliver(st, homeC.get(), settingsIntent);
		Intent restart = waitForStarted();
		assertStarts(IntroActivity.class, restart);
		assertTrue(homeC.get().isFinishing());
	}

	@Test
	public void passwordChangeNeedsTheRightOldPassword() {
		String uid = signIn("01050000108", "oldpw");
		returningUser();
		SettingsActivity st = settings();
		Activity info = launch(click(st, R.id.layoutMemberInfo));
		Activity pw = launch(click(info, R.id.layoutChangePassword));
		assertStarts(SettingsMemberPasswordActivity.class, new Intent(pw.getIntent()));
		// A wrong current password is refused and the stored one stays; the right one changes both
		// the member record and the saved password.
		type(pw, R.id.etCurrentPassword, "wrongpw");
		type(pw, R.id.etNewPassword, "newpw8");
		type(pw, R.id.etConfirmPassword, "newpw8");
		tap(pw, R.id.btnChangePassword);
		assertTrue(dialogShows(R.string.settingsMemberCheckOldPasswordConfirm));
		assertEquals("oldpw", Members.byUid(uid).optString("LoginPwd"));

		type(pw, R.id.etCurrentPassword, "oldpw");
		tap(pw, R.id.btnChangePassword);
		assertTrue(dialogShows(R.string.settingsCompleteChangePassword));
		assertEquals("newpw8", Members.byUid(uid).optString("LoginPwd"));
		assertEquals("newpw8", NemoPreferManager.getMyPass(app()));
	}

	@Test
	public void phoneChangeIsConfirmedWithTheSmsCode() {
		String uid = signIn("01050000109", "pw");
		returningUser();
		SettingsActivity st = settings();
		Activity info = launch(click(st, R.id.layoutMemberInfo));
		// outside English the phone change needs an e-mail address; a new one is saved first
		assertNull(click(info, R.id.layoutChangePhone));
		assertTrue(dialogShows(R.string.settingsMemberEmailInput));
		type(info, R.id.etEmail, "lee109@example.com");
		Activity phone = launch(click(info, R.id.layoutChangePhone));
		assertEquals("lee109@example.com", Members.byUid(uid).optString("StrEmail"));
		type(phone, R.id.etPhoneNumber, "01059990109");
		tap(phone, R.id.btnCallAuth);
		assertTrue(waitFor(() -> Members.lastAuthCode("01059990109") != null
				&& phone.findViewById(R.id.layoutInputAuth).getVisibility() == View.VISIBLE));
		type(phone, R.id.etAuthNumber, "12");
		tap(phone, R.id.btnConfirm);
		assertTrue(dialogShows(R.string.settingsCheckAuth));

		// The issued code confirms the new number, both in the member record and in the
		// preferences.
		type(phone, R.id.etAuthNumber, Members.lastAuthCode("01059990109"));
		tap(phone, R.id.btnConfirm);
		assertTrue(dialogShows(R.string.settingsCompleteChangePhone));
		assertEquals("01059990109", Members.byUid(uid).optString("TelHp"));
		assertEquals("01059990109", NemoPreferManager.getMyTelhp(app()));
	}

	private static String dayBefore(int days) {
		Calendar c = Calendar.getInstance();
		// Calendar carries the change over month and year, for example one day before 20240301 is
		// 20240229.
		c.add(Calendar.DAY_OF_MONTH, -days);
		return new SimpleDateFormat("yyyyMMdd", Locale.US).format(c.getTime());
	}

	private static View friendRow(ListView list, String name) {
		// Returns the first row whose tvName equals the name, or null when no row matches.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View r = row(list, i);
			if (name.equals(text(r, R.id.tvName))) {
				return r;
			}
		}
		return null;
	}

	@Test
	public void goalScreenLoadsWeeklyFiguresAndSavesGoalsForTheTargetWeight() throws Exception {
		String uid = signIn("01050000201", "pw");
		// Yesterday's 600 kcal lunch has to show up in the week's food figure.
		String y = dayBefore(1);
		post(InLABURL.makeFood_SetJsonAddFood(), new JSONObject().put("UID", uid).put("Year", y.substring(0, 4))
				.put("Month", y.substring(4, 6)).put("Day", y.substring(6, 8)).put("MealTime", "L").put("FoodKcal", "600"));
		returningUser();
		SettingsActivity st = settings();
		Activity goal = launch(click(st, R.id.layoutGoal));
		assertTrue(waitFor(() -> text(goal, R.id.tvWeekFood).contains("600")));
		// Target weight 0 shows as +0.0, with goals 1948 and 324 from BMR 1624 and a walk goal of
		// 10000.
		assertEquals("+0.0", text(goal, R.id._etTargetWeight));
		assertEquals("1948", text(goal, R.id.etFoodGoal));
		assertEquals("324", text(goal, R.id.etExeGoal));
		assertEquals("10000", text(goal, R.id.etWalkGoal));

		// One down step is 0.5 kg; two plus taps add 10 steps each (10000 to 10020), and save
		// stores 1548 and 424 as in the logout recalculation.
		tap(goal, R.id._ibTargetWeightDown);
		assertEquals("-0.5", text(goal, R.id._etTargetWeight));
		tap(goal, R.id.btnPlusWalk);
		tap(goal, R.id.btnPlusWalk);
		tap(goal, R.id.btnSave);
		assertTrue(waitFor(() -> "10020".equals(SettingsApi.goals(uid).optString("Walk"))));
		assertEquals("1548", SettingsApi.goals(uid).getString("FoodKcal"));
		assertEquals("424", SettingsApi.goals(uid).getString("ExeKcal"));
		assertEquals("-0.5", BodykeySeaPreferManager.getTargetWeight(app()));
		assertEquals("1548", NemoPreferManager.getMyKcal(app()));

		// a goal never goes below 10
		type(goal, R.id.etExeGoal, "11");
		tap(goal, R.id.btnMinusExercise);
		tap(goal, R.id.btnMinusExercise);
		assertEquals("10", text(goal, R.id.etExeGoal));
	}

	@Test
	public void rankingPrivacyOpensAndClosesFriends() throws Exception {
		String uid = signIn("01050000202", "pw");
		// Two more members to rank against; with the contact phone and NoMember set, the ranking
		// list loads more than two rows.
		JSONObject a = Members.add(new JSONObject().put("TelHp", "01050000203").put("LoginPwd", "x")
				.put("UserNickname", "friendA202"));
		JSONObject b = Members.add(new JSONObject().put("TelHp", "01050000204").put("LoginPwd", "x")
				.put("UserNickname", "friendB202"));
		returningUser();
		NemoPreferManager.setMyContactAddressPhone(app(), "01050000202");
		new NemoPreferManager(app()).putItem("NoMember", "Exist");
		SettingsActivity st = settings();
		Activity rank = launch(click(st, R.id.layoutRankingInBodyScore));
		ListView list = rank.findViewById(R.id.listView);
		assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2));

		// Open-all opens the InBody ranking to both friends on the backend.
		tap(rank, R.id.btnOpenAll);
		assertTrue(waitFor(() -> SettingsApi.opensTo(uid, "InBody", a.optString("UID"))
				&& SettingsApi.opensTo(uid, "InBody", b.optString("UID"))));
		// the list is read again after the change: friend A's row shows it open
		View[] friendRow = new View[1];
		assertTrue(waitFor(() -> (friendRow[0] = friendRow(list, "friendA202")) != null
				&& friendRow[0].findViewById(R.id.btnOpen).isSelected()));
		View friendA = friendRow[0];
		// Tapping friend A's open button closes A only; B stays open, and nothing of type Act was
		// opened to B.
		tap(friendA, R.id.btnOpen);
		assertTrue(waitFor(() -> !SettingsApi.opensTo(uid, "InBody", a.optString("UID"))));
		assertTrue(SettingsApi.opensTo(uid, "InBody", b.optString("UID")));
		assertFalse(SettingsApi.opensTo(uid, "Act", b.optString("UID")));
	}

	@Test
	public void unitChoiceIsSavedAndShownOnTheHub() {
		signIn("01050000205", "pw");
		returningUser();
		SettingsActivity st = settings();
		// The hub shows the weight and height units as one pair.
		assertEquals("kg/cm", text(st, R.id.tvUnit));
		Activity unit = launch(click(st, R.id.layoutUnit));
		// lb, inch and kJ are chosen; after confirmation the prefs hold them and the screen
		// finishes.
		tap(unit, R.id.tvLb);
		tap(unit, R.id.tvInch);
		tap(unit, R.id.tvKj);
		tap(unit, R.id.btnSave);
		assertTrue(dialogShows(R.string.settingsSaveMent));
		answer(AlertDialog.BUTTON_POSITIVE);
		assertTrue(unit.isFinishing());
		assertEquals("lb", NemoPreferManager.getUnitWeight(app()));
		assertEquals("inch", NemoPreferManager.getUnitHeight(app()));
		assertEquals(app().getString(R.string.settingsUnitKj), NemoPreferManager.getUnitEnergy(app()));
		assertEquals("lb/inch", text(launch(new Intent(app(), SettingsActivity.class)), R.id.tvUnit));
	}

	@Test
	public void languageChangeClearsTheReferenceDataAndRestartsTheApp() {
		signIn("01050000206", "pw");
		returningUser();
		SettingsActivity st = settings();
		Intent langIntent = click(st, R.id.layoutLanguage);
		Activity lang = launch(langIntent);
		// The current language, English, starts out selected.
		assertTrue(lang.findViewById(R.id._tvEnglish).isSelected());
		// styled to the end: the last entry has the language entries' colours
		assertEquals(lang.getColorStateList(R.drawable.bodykey_selector_text_radio).getDefaultColor(),
				((TextView) lang.findViewById(R.id._tvMalaysia)).getTextColors().getDefaultColor());
		// Choosing Chinese deselects English; saving stores cn, empties the food DB date and
		// returns 3817, which the hub and Home pass on until IntroActivity starts.
		tap(lang, R.id._tvChinese);
		assertFalse(lang.findViewById(R.id._tvEnglish).isSelected());
		tap(lang, R.id.btnSave);
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals("cn", NemoPreferManager.getLanguage(app()));
		assertEquals("", NemoPreferManager.getFoodDb(app()));
		assertEquals(3817, shadowOf(lang).getResultCode());
		deliver(lang, st, langIntent);
		deliver(st, homeC.get(), settingsIntent);
		assertStarts(IntroActivity.class, waitForStarted());
	}

	@Test
	public void foodDatabaseChoiceEmptiesTheLocalTablesAndRestartsTheApp() {
		signIn("01050000207", "pw");
		returningUser();
		BodykeySeaPreferManager.setFoodDBCountryCode(app(), "zh"); // as the start sets it
		// One row goes into the food table so that its emptying can be seen.
		SQLiteDatabase db = new DBContactHelper(app()).getWritableDatabase();
		db.execSQL("INSERT INTO " + DBContactHelper.TABLE_FOOD + " (FoodCode) VALUES (?)", new Object[] { "F1" });
		SettingsActivity st = settings();
		Intent dbIntent = click(st, R.id.layoutFoodDatabase);
		Activity choice = launch(dbIntent);
		// The hub marks the choice that matches the stored country code.
		assertTrue(choice.findViewById(R.id.tvChina).isSelected());
		tap(choice, R.id.tvAustralia);
		assertTrue(choice.findViewById(R.id.tvAustralia).isSelected());
		assertFalse(choice.findViewById(R.id.tvChina).isSelected());
		assertEquals(View.VISIBLE, choice.findViewById(R.id.btnSave).getVisibility());
		tap(choice, R.id.btnSave);
		answer(AlertDialog.BUTTON_POSITIVE);
		// After choosing another country the code stays zh, while the food DB date and the food
		// table are emptied.
		assertEquals("zh", BodykeySeaPreferManager.getFoodDBCountryCode(app()));
		assertEquals("", NemoPreferManager.getFoodDb(app()));
		Cursor c = new DBContactHelper(app()).getReadableDatabase()
				.rawQuery("SELECT COUNT(*) FROM " + DBContactHelper.TABLE_FOOD, null);
		c.moveToFirst();
		assertEquals(0, c.getInt(0));
		c.close();
		// The hub passes 3817 on and finishes.
		deliver(choice, st, dbIntent);
		assertEquals(3817, shadowOf(st).getResultCode());
		assertTrue(st.isFinishing());
	}

	@Test
	public void inBodyResultsAreListedAndDeleted() throws Exception {
		String uid = signIn("01050000208", "pw");
		inBody(uid, "20240301080000", "71.5", "21", "31");
		inBody(uid, "20240315080000", "70.5", "20", "31.5");
		inBody(uid, "20240401080000", "69.5", "19", "32");
		returningUser();
		SettingsActivity st = settings();
		Activity manage = launch(click(st, R.id.layoutManagementInBody));
		ListView list = manage.findViewById(R.id.listView);
		// Rows run newest first: row 0 is 69.5 and row 2 is 71.5; deleting row 1 removes the
		// middle measurement on the backend and then in the list.
		assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3));
		assertEquals("Weight 69.5kg", ((TextView) row(list, 0).findViewById(R.id.tvWeight)).getText().toString());
		assertEquals("Weight 71.5kg", ((TextView) row(list, 2).findViewById(R.id.tvWeight)).getText().toString());

		row(list, 1).findViewById(R.id.btnDeleteInBody).performClick();
		answer(AlertDialog.BUTTON_POSITIVE);
		assertTrue(waitFor(() -> InBodyApi.entries(uid).size() == 2));
		assertFalse(InBodyApi.entries(uid).stream().anyMatch(e -> "20240315080000".equals(e.optString("Datetime"))));
		assertTrue(waitFor(() -> list.getAdapter().getCount() == 2));
	}

	@Test
	public void inBodyManagementWithoutResultsSaysSoAndCloses() {
		signIn("01050000209", "pw");
		returningUser();
		SettingsActivity st = settings();
		Activity manage = launch(click(st, R.id.layoutManagementInBody));
		assertTrue(dialogShows(R.string.nodataInBodyResult));
		answer(AlertDialog.BUTTON_POSITIVE);
		assertTrue(manage.isFinishing());
	}

	@Test
	public void mealPhotosAreListedAndDeleted() throws Exception {
		signIn("01050000210", "pw");
		returningUser();
		File dir = new java.io.File(Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_PICTURES), "InBody");
		dir.mkdirs();
		File older = new java.io.File(dir, "IMG_20240101_080000.jpg");
		File newer = new java.io.File(dir, "IMG_20240102_120000.jpg");
		older.createNewFile();
		newer.createNewFile();
		SettingsActivity st = settings();
		Activity photos = launch(click(st, R.id.layoutManagementPhoto));
		GridView grid = photos.findViewById(R.id.gridView);
		// The grid puts the newer file first, so deleting row 0 removes the newer file while the
		// older one stays.
		assertEquals(2, grid.getAdapter().getCount());
		row(grid, 0).findViewById(R.id.btnDeletePhoto).performClick();
		answer(AlertDialog.BUTTON_POSITIVE);
		assertFalse(newer.exists());
		assertTrue(older.exists());
		assertEquals(1, grid.getAdapter().getCount());
	}

	@Test
	public void faqPageOpensAndClosesFromThePage() throws Exception {
		signIn("01050000211", "pw");
		returningUser();
		SettingsActivity st = settings();
		Activity faq = launch(click(st, R.id.layoutFaq));
		WebView web = faq.findViewById(R.id.webview);
		// The English FAQ page is loaded; the InBody bridge's private callAndroid is called by
		// reflection with close, which finishes the screen.
		assertEquals("https://faq-host.example/app2014_en/faq.html", shadowOf(web).getLastLoadedUrl());
		Object bridge = shadowOf(web).getJavascriptInterface("InBody");
		java.lang.reflect.Method close = bridge.getClass().getDeclaredMethod("callAndroid", String.class);
		close.setAccessible(true);
		close.invoke(bridge, "close");
		assertTrue(faq.isFinishing());
	}

	@Test
	public void helpScreensShowThePagesAndPicturesForTheDevicesInUse() {
		signIn("01050000212", "pw");
		returningUser();
		NemoPreferManager.setUseInLab(app(), "Y");
		SettingsActivity st = settings();
		// the hub hides its help rows; the help screens are opened directly
		assertEquals(View.GONE, st.findViewById(R.id.layoutHelp).getVisibility());
		assertEquals(View.GONE, st.findViewById(R.id.layoutHelpDetail).getVisibility());
		// Both help rows are hidden on the hub, so the help screens are built from their own
		// intents.
		Activity help = launch(new Intent(app(), SettingsHelpActivity.class));
		assertTrue(shadowOf((WebView) help.findViewById(R.id.webview)).getLastLoadedUrl()
				.endsWith("/help.html"));

		Activity menu = launch(new Intent(app(), SettingsHelpDetailActivity.class));
		int[] rows = { R.id.layoutHelp1, R.id.layoutHelp2, R.id.layoutHelp3, R.id.layoutHelp4, R.id.layoutHelp5 };
		// Help rows 1 to 5 open step 2 with imgType 0 to 4, following the row order.
		for (int i = 0; i < rows.length; i++) {
			Intent step2 = click(menu, rows[i]);
			assertStarts(SettingsHelpDetailStep2Activity.class, step2);
			assertEquals(i, step2.getIntExtra("imgType", -1));
		}

		// Row 6 opens step 1, whose row 2 gives imgType 6 and row 1 gives imgType 5.
		Activity step1 = launch(click(menu, R.id.layoutHelp6));
		assertEquals(SettingsHelpDetailStep1Activity.class, step1.getClass());
		Intent walking = click(step1, R.id.layoutHelp2);
		assertEquals(6, walking.getIntExtra("imgType", -1));
		Activity picture = launch(walking);
		// imgType 6 shows the walk ranking title and the settings_rank3 picture.
		assertEquals(app().getString(R.string.ranking_walk_ranking), text(picture, R.id.tvTitle));
		assertEquals(R.drawable.settings_rank3, shadowOf(((ImageView) picture.findViewById(R.id.imgView))
				.getDrawable()).getCreatedFromResId());
		assertEquals(5, click(step1, R.id.layoutHelp1).getIntExtra("imgType", -1));
	}
}
