/*
 * Drives the exercise feature through its screens in Robolectric and checks both what the back-end
 * stubs store and what the screens show. Each test starts the app, signs a member in with
 * openExerciseWith, first stores any earlier data through direct back-end calls (logged, walked),
 * then taps Home's exercise button. dayView waits until the day list matches ExerciseApi's entries
 * for today. Adding, editing and deleting go through SportsAddStep1Fragment and
 * SportsAddStep2Fragment; each action reopens the day screen, and the test waits for it again.
 * Later tests follow links out to walk detail, BMR, ranking and the advice and video screens.
 */
package com.bravimex.accl.bodykey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.ListView;

import java.time.Duration;
import java.time.LocalDate;
import java.util.List;

import jalveno.bodykey.bean.Exercise;
import jalveno.bodykey.common.InLABURL;
import jalveno.bodykey.common.NemoPreferManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import stubs.backend.ExerciseApi;
import stubs.device.StandInDevice;

/**
 * Exercise jobs from Home's exercise button: the day view with its charts, search and log, custom exercise,
 * copy of a previous day, edit, delete, walk detail, BMR and ranking; exercise advice and videos.
 */
public class ExerciseJobsTest extends AppTestBase {

	/**
	 * Computed once when the class loads, so every test and every expected value uses the same
	 * day.
	 */
	private static final LocalDate TODAY = LocalDate.now();
	/**
	 * The yyyyMMdd form that ExerciseApi uses for its day keys, for example 20240305.
	 */
	private static final String DAY = String.format("%04d%02d%02d", TODAY.getYear(), TODAY.getMonthValue(), TODAY.getDayOfMonth());

	/**
	 * Set by openExerciseWith at sign-in; the helpers and the Setup lambdas read it, so it is
	 * valid only after sign-in.
	 */
	private String uid;

	@Before
	public void start() {
		// The UART service is provided before each test, because the app can look for it as soon
		// as it starts.
		StandInDevice.provideUartService();
	}

	// ---- helpers ----

	/** The start (local exercise table synced), a logged-in member, Home, and Home's exercise button. */
	private SportsMainActivity openExercise(String phone) {
		// Uses an empty setup and turns any checked exception into an AssertionError, so tests
		// that use it need no throws clause.
		try {
			return openExerciseWith(phone, () -> {
			});
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Unlike Runnable, run may throw, so setups can call back-end helpers that throw checked
	 * exceptions.
	 */
	interface Setup {
		void run() throws Exception;
	}

	/** As openExercise, with data the member stored before he opens the exercise screen. */
	private SportsMainActivity openExerciseWith(String phone, Setup stored) throws Exception {
		// The app has to be started, with its start screen launched, before sign-in.
		startApp();
		assertNotNull(waitForStarted());
		uid = signIn(phone, "pw1234");
		// Runs after sign-in, so uid is set, and before Home opens, so the exercise screen loads
		// data that is already stored.
		stored.run();
		tap(openHome(), R.id.linLayExercise);
		return dayView(waitForStarted(SportsMainActivity.class));
	}

	/** The clickable part of a logged exercise's row. */
	private static View loggedRow(Activity a, int i) {
		// Each row in lay_exclist is a ViewGroup, and its second child takes the click that opens
		// the edit step.
		return ((android.view.ViewGroup) ((android.view.ViewGroup) a.findViewById(R.id.lay_exclist)).getChildAt(i)).getChildAt(1);
	}

	/** Starts the exercise screen the Intent names and waits for its day data. */
	private SportsMainActivity dayView(Intent intent) {
		assertEquals(SportsMainActivity.class.getName(), intent.getComponent().getClassName());
		final SportsMainActivity s = launch(intent);
		final int n = ExerciseApi.entries(uid, DAY).size();
		// The day is loaded once the row count equals the entries stored for today and the target
		// text holds a space. Until then the screen may show partial data.
		assertTrue(waitFor(() -> rows(s) == n && shown(s, R.id.txt_targeting).contains(" ")));
		return s;
	}

	private static int rows(Activity a) {
		return ((android.view.ViewGroup) a.findViewById(R.id.lay_exclist)).getChildCount();
	}

	/** The texts shown under the view with that id. */
	private static String shown(Activity a, int id) {
		return visibleTexts(a.findViewById(id));
	}

	/** An exercise the member logged earlier on that day. */
	private void logged(LocalDate d, String code, String name, int minutes, int kcal) throws Exception {
		// Year is sent as a number while Month and Day are two-digit strings. Intensity is always
		// Medium with a factor of 1, and the count fields are zero.
		post(InLABURL.makeExe_SetJsonAddExe(), new JSONObject().put("UID", uid).put("Year", d.getYear())
				.put("Month", String.format("%02d", d.getMonthValue())).put("Day", String.format("%02d", d.getDayOfMonth()))
				.put("Execode", code).put("ExeName", name).put("ExeIntensity", "Medium").put("ExeIntensityFactor", 1)
				.put("ExeTime", minutes).put("ExeDistance", 0).put("ExeWeight", 0).put("ExeCount", 0).put("ExeSet", 0)
				.put("ExeKcal", kcal));
	}

	/** Tracker steps uploaded for that day and hour. */
	private static void walked(String uid, LocalDate d, int hour, int walk, int run) throws Exception {
		// The derived fields come from integer division. For example 3000 walk and 1000 run give
		// WalkKcal 120 and RunKcal 66, the 186 kcal checked in the chart test.
		post(InLABURL.makeSendRawData(), new JSONArray().put(new JSONObject().put("UID", uid).put("Year", d.getYear())
				.put("Month", d.getMonthValue()).put("Day", d.getDayOfMonth()).put("Time", hour).put("Minute", 0)
				.put("Walk", walk).put("Run", run).put("WalkTime", walk / 100).put("RunTime", run / 150)
				.put("WalkKcal", walk / 25).put("RunKcal", run / 15).put("WalkDistance", walk * 7 / 10)
				.put("RunDistance", run)));
	}

	private static SportsAddStep1Fragment openAdd(SportsMainActivity s) {
		tap(s, R.id.btn_exercise);
		// Idling runs the fragment change the tap posted, so sportsAddStep1Fragment is set when it
		// is read.
		shadowOf(Looper.getMainLooper()).idle();
		return s.sportsMainFragment.sportsAddStep1Fragment;
	}

	/** Types a name into the search field and waits for the debounced search. */
	private static ListView search(SportsAddStep1Fragment f, String word) {
		// Idling one second of main-looper time lets the debounced search fire.
		f.ini_excname.setText(word);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return f.getListView();
	}

	/** Searches, picks the first exercise found, adds minutes with the picker's + button and logs it. */
	private SportsMainActivity log(SportsMainActivity s, String word, String expected, int more) {
		// Default minutes are 30, and each + tap adds one: more 0 logs 30 minutes and more 5 logs
		// 35.
		final SportsAddStep1Fragment f = openAdd(s);
		final ListView l = search(f, word);
		// a word no local name holds goes on to the server's search
		assertTrue(waitFor(() -> l.getItemAtPosition(0) instanceof Exercise));
		assertEquals(expected, ((Exercise) l.getItemAtPosition(0)).getExeName());
		clickRow(l, 0);
		assertTrue(waitFor(() -> f.tvExeName.getText().length() > 0));
		// Each increment click moves the minute picker on by one step.
		for (int i = 0; i < more; i++) {
			f.minute_picker.findViewById(R.id.increment).performClick();
		}
		f.getView().findViewById(R.id.btn_exc).performClick();
		return dayView(waitForStarted(SportsMainActivity.class));
	}

	// ---- jobs ----

	@Test
	public void searchAndLogTwoExercisesListsBothInTheDay() throws Exception {
		// Each log call returns the reopened day screen, so s is replaced each time.
		SportsMainActivity s = openExercise("13900000701");
		// no local name holds "Jogg": the server's search finds the code, the local row gives the name
		s = log(s, "Jogg", "慢跑", 0);
		s = log(s, "瑜伽", "瑜伽", 5);

		// Entries come back in the order logged, with the minutes as strings.
		List<JSONObject> day = ExerciseApi.entries(uid, DAY);
		assertEquals(2, day.size());
		assertEquals("慢跑", day.get(0).getString("ExeName"));
		assertEquals("30", day.get(0).getString("ExeTime"));
		assertEquals("35", day.get(1).getString("ExeTime"));
		String list = shown(s, R.id.lay_exclist);
		assertTrue(list, list.contains("慢跑 Medium intensity 30") && list.contains("瑜伽 Medium intensity 35"));
		// basal metabolism 1624 + 257 + 107
		assertEquals("1988kcal", shown(s, R.id.txt_totalkcal).trim());
	}

	@Test
	public void liftedWeightShownInPoundsIsStoredInKilograms() throws Exception {
		SportsMainActivity s = openExerciseWith("13900000716", () -> NemoPreferManager.setUnitWeight(app(), "lb"));
		final SportsAddStep1Fragment f = openAdd(s);
		final ListView l = search(f, "卧推");
		assertTrue(waitFor(() -> l.getItemAtPosition(0) instanceof Exercise));
		clickRow(l, 0);
		assertTrue(waitFor(() -> f.tvExeName.getText().length() > 0));
		// Rounding the weight back to kilograms gives the stored 10.
		assertEquals(22, f.weight_picker.getCurrent()); // the 10 kg default in pounds
		f.getView().findViewById(R.id.btn_exc).performClick();
		assertTrue(waitFor(() -> ExerciseApi.entries(uid, DAY).size() == 1));
		// The weight is stored in kilograms whatever unit the picker shows.
		assertEquals(10, Math.round(ExerciseApi.entries(uid, DAY).get(0).getDouble("ExeWeight")));
	}

	@Test
	public void customExerciseIsRegisteredAndLogged() throws Exception {
		SportsMainActivity s = openExercise("13900000702");
		SportsAddStep1Fragment f = openAdd(s);
		search(f, "Zumba");
		// With no search result, the no-result row opens step 3, the custom exercise form.
		f.lay_nosearch.performClick();
		assertEquals(View.VISIBLE, f.frm_step3.getVisibility());
		// One increment of the size picker leads to the 201 kcal registered below.
		f.exesize_picker.findViewById(R.id.increment).performClick();
		f.getView().findViewById(R.id.btn_newexc).performClick();
		s = dayView(waitForStarted(SportsMainActivity.class));

		assertEquals("201", ExerciseApi.ownExercises(uid).get(0).getString("ExeKcal"));
		JSONObject e = ExerciseApi.entries(uid, DAY).get(0);
		assertEquals("Zumba", e.getString("ExeName"));
		// A custom exercise is logged with an empty code.
		assertEquals("", e.getString("Execode"));
		assertTrue(shown(s, R.id.lay_exclist).contains("201kcal"));
	}

	@Test
	public void copyEarlierExercisesToToday() throws Exception {
		// The earlier day is stored after the screen opens, so it shows up only through the
		// history button.
		SportsMainActivity s = openExercise("13900000703");
		LocalDate before = TODAY.minusDays(2);
		logged(before, "10001", "散步", 40, 196);
		logged(before, "40001", "俯卧撑", 0, 20);

		SportsAddStep1Fragment f = openAdd(s);
		final SportsMainActivity s0 = s;
		// The history preview starts with the first earlier exercise.
		f.getView().findViewById(R.id.sports_btnShowHistory).performClick();
		assertTrue(waitFor(() -> shown(s0, R.id.sports_tvHistory).length() > 0));
		assertTrue(shown(s0, R.id.sports_tvHistory), shown(s0, R.id.sports_tvHistory).startsWith("散步 Medium intensity 40"));
		// Loading the history copies both earlier entries to today and leaves the earlier day's
		// two entries in place.
		f.getView().findViewById(R.id.sports_btnLoadHistory).performClick();
		s = dayView(waitForStarted(SportsMainActivity.class));

		assertEquals(2, ExerciseApi.entries(uid, DAY).size());
		String list = shown(s, R.id.lay_exclist);
		assertTrue(list, list.contains("散步") && list.contains("俯卧撑"));
		assertEquals(2, ExerciseApi.entries(uid, before.toString().replace("-", "")).size());
	}

	@Test
	public void noEarlierExercisesToCopy() {
		SportsMainActivity s = openExercise("13900000704");
		SportsAddStep1Fragment f = openAdd(s);
		f.getView().findViewById(R.id.sports_btnShowHistory).performClick();
		// With no earlier day, the history button shows a dialog rather than the history bar.
		assertTrue(waitFor(() -> dialogMessage() != null));
		assertEquals(s.getString(R.string.noHistoryOfSports), dialogMessage());
		// The history toolbar stays hidden when there is nothing to copy.
		assertEquals(View.GONE, s.findViewById(R.id.sports_toolbar4).getVisibility());
	}

	@Test
	public void editLoggedExercise() throws Exception {
		SportsMainActivity s = openExerciseWith("13900000705", () -> logged(TODAY, "10003", "慢跑", 30, 257));
		loggedRow(s, 0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		SportsAddStep2Fragment f = s.sportsMainFragment.sportsAddStep2Fragment;
		// The edit step starts at the logged 30 minutes, and ten increments take it to 40.
		assertEquals(30, f.minute_picker.getCurrent());
		for (int i = 0; i < 10; i++) {
			f.minute_picker.findViewById(R.id.increment).performClick();
		}
		f.getView().findViewById(R.id.btn_exc).performClick();
		s = dayView(waitForStarted(SportsMainActivity.class));

		JSONObject e = ExerciseApi.entries(uid, DAY).get(0);
		assertEquals("40", e.getString("ExeTime"));
		// 70 kg x 7.0 METs x 40/60 h x 1.05
		assertEquals("343", e.getString("ExeKcal"));
		// The new calories reach both the stored entry and the row text.
		assertTrue(shown(s, R.id.lay_exclist).contains("343kcal"));
	}

	@Test
	public void editedRunDistanceAndKcalFollowTheDistanceFormula() throws Exception {
		SportsMainActivity s = openExerciseWith("13900000717", () -> logged(TODAY, "20001", "跑步（距离）", 30, 282));
		loggedRow(s, 0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		SportsAddStep2Fragment f = s.sportsMainFragment.sportsAddStep2Fragment;
		// as when the run is added: 8.0 METs x 0.12 x 5.0 km x 70 kg x 1.05, whatever the time
		f.distance_picker.mText.setText("5");
		f.distance_picker.mText.onEditorAction(EditorInfo.IME_ACTION_DONE);
		// 8.0 x 0.12 x 5.0 x 70 x 1.05 = 352.8, which shows as 353.
		assertEquals(353, f.kcal_picker.getCurrent());
		// Typing calories works the formula backwards: 282 / (8.0 x 0.12 x 70 x 1.05) = 282 /
		// 70.56, about 3.996, which shows as 4.0 km.
		f.kcal_picker.mText.setText("282");
		f.kcal_picker.mText.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertTrue(f.distance_picker.mText.getText().toString().startsWith("4.0"));
	}

	@Test
	public void deleteLoggedExercise() throws Exception {
		SportsMainActivity s = openExerciseWith("13900000706", () -> {
			logged(TODAY, "10003", "慢跑", 30, 257);
			logged(TODAY, "10006", "瑜伽", 30, 92);
		});
		// The delete button's view id is the entry's SN from the back end, so the id has to be
		// read from the stored entry.
		String sn = ExerciseApi.entries(uid, DAY).get(0).getString("SN");
		s.findViewById(Integer.parseInt(sn)).performClick();
		assertEquals(s.getString(R.string.common_alert_delete), dialogMessage());
		// The delete takes effect only when the confirm dialog gets its positive answer.
		answer(DialogInterface.BUTTON_POSITIVE);
		final SportsMainActivity d = s;
		assertTrue(waitFor(() -> rows(d) == 1));

		assertEquals("瑜伽", ExerciseApi.entries(uid, DAY).get(0).getString("ExeName"));
		// Only the yoga entry is left: 1624 basal plus 92 gives 1716.
		assertEquals("1716kcal", shown(s, R.id.txt_totalkcal).trim());
	}

	@Test
	public void dayWeekAndMonthChartsShowTheTrackerSteps() throws Exception {
		final LocalDate first = TODAY.withDayOfMonth(1);
		// Weeks begin on Sunday: getValue() % 7 is 0 on Sunday and 1 to 6 from Monday, so the
		// subtraction reaches the latest Sunday. firstInWeek tells whether the first of the month
		// falls in this week.
		final boolean firstInWeek = !first.isBefore(TODAY.minusDays(TODAY.getDayOfWeek().getValue() % 7));
		final SportsMainActivity s = openExerciseWith("13900000707", () -> {
			NemoPreferManager.setUseInLab(app(), "InLab");
			// Lab use has to be set for the tracker figures to show.
			walked(uid, TODAY, 9, 3000, 1000);
			// Data for the first of the month is stored only when that day is not today, so the
			// expected totals change with the date.
			if (!first.equals(TODAY)) {
				walked(uid, first, 8, 12000, 0);
			}
		});
		// 3000 walk plus 1000 run makes 4000 steps, and 120 + 66 makes 186 kcal.
		assertTrue(waitFor(() -> shown(s, R.id.txt_walking).trim().equals("4000")));
		assertEquals("186kcal", shown(s, R.id.txt_walkcal).trim());

		// the chart page has loaded: the day's hourly steps go to its script
		WebView day = s.findViewById(R.id.webview);
		// onPageFinished is called by hand, as the page would on load; that makes the screen hand
		// the day's data to the page's script.
		shadowOf(day).getWebViewClient().onPageFinished(day, "file:///android_asset/chart/chart.html");
		assertTrue(waitFor(() -> String.valueOf(shadowOf(day).getLastLoadedUrl()).startsWith("javascript:chartSize(")));
		assertTrue(shadowOf(day).getLastLoadedUrl().contains("['19',4000]"));
		assertTrue(shadowOf(day).getLastLoadedUrl().endsWith("callData();"));

		tap(s, R.id.btnSetWeek);
		// Example: on Wednesday the 3rd, the latest Sunday is the last day of the previous month,
		// the 1st falls in this week, and the week total is 16000.
		int week = 4000 + (firstInWeek && !first.equals(TODAY) ? 12000 : 0);
		assertTrue(waitFor(() -> shown(s, R.id.tvTotal).trim().equals(week + " steps")));
		assertEquals(View.VISIBLE, s.findViewById(R.id.layoutPopup).getVisibility());
		WebView popup = s.findViewById(R.id.webviewPopup);
		assertTrue(shadowOf(popup).getLastLoadedUrl().contains("ticksarray="));

		tap(s, R.id.btnSetMonthPopup);
		// The month total adds the 1st's 12000 steps unless today is the 1st.
		int month = 4000 + (first.equals(TODAY) ? 0 : 12000);
		assertTrue(waitFor(() -> shown(s, R.id.tvTotal).trim().equals(month + " steps")));
		// days reaching the 10000-step goal
		assertEquals((first.equals(TODAY) ? 0 : 1) + " days", shown(s, R.id.tvMyGoal).trim());

		// back to the day view; once the page reports the chart drawn, the previous day can be shown
		tap(s, R.id.btnSetDayPopup);
		((SportsMainFragment.IJavascriptHandler) shadowOf(day).getJavascriptInterface("returnjs")).sendToAndroid("done");
		// Previous day works only after the page has reported done through returnjs.
		tap(s, R.id.btn_prev);
		// Yesterday shows 12000 steps only when it is the 1st; otherwise it has no steps.
		String steps = TODAY.minusDays(1).equals(first) ? "12000" : "0";
		assertTrue(waitFor(() -> shown(s, R.id.txt_walking).trim().equals(steps)));
		assertTrue(shown(s, R.id.txt_date).contains(String.valueOf(TODAY.minusDays(1).getDayOfMonth())));
	}

	@Test
	public void walkDetailShowsTheDayAndMovesTheDayView() throws Exception {
		SportsMainActivity s = openExerciseWith("13900000708", () -> {
			NemoPreferManager.setUseInLab(app(), "InLab");
			walked(uid, TODAY, 9, 3000, 1000);
		});
		// Walk detail opens for the day on show, with walk, run and total counts.
		tap(s, R.id.linLayWalkDetail);
		Intent open = waitForStarted(WalkDetailActivity.class);
		final WalkDetailActivity w = launch(open);
		assertTrue(waitFor(() -> visibleTexts(w.findViewById(R.id.tvWalkCount)).contains("3000")));
		assertTrue(visibleTexts(w.findViewById(R.id.tvRunCount)).contains("1000"));
		assertTrue(visibleTexts(w.findViewById(R.id.tvTotalCount)).contains("4000"));

		tap(w, R.id.btnBefore);
		// The previous day has no data, so its total shows as 0.
		assertTrue(waitFor(() -> visibleTexts(w.findViewById(R.id.tvTotalCount)).contains("0 ")));
		tap(w, R.id.btnHome);
		// The walk screen's result is handed to the exercise screen, which moves its day view to
		// the day the detail screen was on, yesterday.
		shadowOf(s).receiveResult(open, shadowOf(w).getResultCode(), shadowOf(w).getResultIntent());
		LocalDate y = TODAY.minusDays(1);
		assertTrue(shown(s, R.id.txt_date).contains(String.valueOf(y.getDayOfMonth())));
	}

	@Test
	public void bmrScreenFromTheDayView() {
		SportsMainActivity s = openExercise("13900000709");
		tap(s, R.id.linLayBMR);
		Activity bmr = launch(waitForStarted(BMRActivity.class));
		String texts = visibleTexts(bmr.getWindow().getDecorView());
		assertTrue(texts, texts.contains(bmr.getString(R.string.bmrWhatTitle)) && texts.contains(bmr.getString(R.string.bmrExerciseTitle)));
	}

	@Test
	public void rankingFromTheExerciseScreenRanksFriendsBySteps() throws Exception {
		SportsMainActivity s = openExerciseWith("13900000710", () -> {
			JSONObject friend = stubs.backend.Members.add(new JSONObject().put("TelHp", "13900000790").put("LoginPwd", "pw")
					.put("Gender", "F").put("Height", "165").put("Weight", "55").put("Age", "30").put("UserNickname", "Lin"));
			String friendUid = friend.getString("UID");
			// the friend shows her steps to this member (her ranking privacy setting)
			get(InLABURL.GetRankingFriendSyncSetInfo(friendUid, "Act", "13900000710", "1"));
			walked(friendUid, TODAY, 10, 8000, 0);
			walked(uid, TODAY, 9, 3000, 1000);
		});
		tap(s, R.id.btnGoRanking);
		final RankingActivity r = launch(waitForStarted(RankingActivity.class));
		// The member's 3000 + 1000 = 4000 steps rank below the friend's 8000.
		assertTrue(waitFor(() -> r.Adapter.getCount() == 2));
		assertEquals(r.getString(R.string.ranking_walk_ranking), shown(r, R.id.tvTitle).trim());
		String first = visibleTexts(r.Adapter.getView(0, null, r.listView));
		String second = visibleTexts(r.Adapter.getView(1, null, r.listView));
		// Each row shows the rank, the nickname, the steps, the unit and the day, one per line.
		assertEquals("1\nLin\n8000\nsteps\nToday\n", first);
		assertEquals("2\ntester13900000710\n4000\nsteps\nToday\n", second);
	}

	@Test
	public void rankingFromHomeAndInBody() {
		openExercise("13900000711");
		HomeActivity home = openHome();
		tap(home, R.id.linLayRanking);
		RankingActivity walk = launch(waitForStarted(RankingActivity.class));
		assertEquals(walk.getString(R.string.ranking_walk_ranking), shown(walk, R.id.tvTitle).trim());

		// The InBody screen opens from the same Home, and its ranking button asks for the InBody
		// list.
		tap(home, R.id.linLayInBody);
		Intent i = waitForStarted(InBodyActivity.class);
		InBodyActivity inBody = launch(i);
		tap(inBody, R.id.btnGoRanking);
		final RankingActivity r = launch(waitForStarted(RankingActivity.class));
		assertEquals(r.getString(R.string.ranking_inbody_ranking), shown(r, R.id.tvTitle).trim());
		// no InBody measurement to rank: the app says so
		assertTrue(dialogShows(R.string.settingsRankingNoFriend));
	}

	@Test
	public void exerciseVideoIsDownloadedThenPlayed() {
		SportsMainActivity s = openExercise("13900000712");
		tap(s, R.id.bodykey_sea_sports_main_excercise_advice);
		final BodykeySeaExerciseVideoActivity v = launch(waitForStarted(BodykeySeaExerciseVideoActivity.class));
		final android.widget.GridView grid = v.findViewById(R.id.bodykey_sea_exercise_video_grid);
		assertTrue(waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 5));
		// The path is derived from the first video's URL, so deleting the file there forces the
		// row into its download state.
		java.io.File file = new java.io.File(jalveno.bodykey.common.Util.getPathForSaveFile(((BodykeySeaExerciseVideoActivity.BodykeySeaExerciseVideoVO) grid.getAdapter().getItem(0)).getVideoURL()));
		file.delete();
		assertTrue(visibleTexts(row(grid, 0)).contains(v.getString(R.string.download)));
		clickRow(grid, 0);
		// The first click downloads the file, and the row then switches to play.
		assertTrue(waitFor(() -> file.exists() && file.length() > 0));
		assertTrue(visibleTexts(row(grid, 0)).contains(v.getString(R.string.play)));

		clickRow(grid, 0);
		Intent play = shadowOf(v).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals("video/*", play.getType());
		assertTrue(play.getData().toString().endsWith("warm_up.mp4"));
	}

	@Test
	public void exerciseAdviceOfThePlanAndTheAdviceList() throws Exception {
		SportsMainActivity s = openExerciseWith("13900000713", () -> {
			NemoPreferManager.setLanguage(app(), "en");
			get(jalveno.bodykey.common.BodykeySeaURL.getSendAssessmentWithOption(uid, "a713@example.com", "0", "0", "M"));
		});
		tap(s, R.id.bodykey_sea_sports_main_excercise_advice);
		final BodykeySeaExerciseAdviceActivity a = launch(waitForStarted(BodykeySeaExerciseAdviceActivity.class));
		final ListView list = a.findViewById(R.id.bodykey_sea_exercise_advice_list_view);
		assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1));
		// the plan's exercises for today, then their total
		int n = list.getAdapter().getCount();
		int sum = 0;
		for (int i = 0; i < n - 1; i++) {
			String line = visibleTexts(row(list, i));
			// Every row except the last reads as a name with its minutes on the first line and the
			// kcal on the second.
			assertTrue(line, line.matches("(?s).+ \\d+min\n\\d+kcal\n"));
			// The regex keeps only the digits before kcal on the second line, and these add up to
			// the sum.
			sum += Integer.parseInt(line.replaceAll("(?s).*\n(\\d+)kcal\n", "$1"));
		}
		// The last row shows only the total of the rows above it.
		assertEquals(sum + "kcal\n", visibleTexts(row(list, n - 1)));

		// The view argument is never needed, so null is passed.
		a.goAdviceList(null);
		final BodykeySeaExerciseAdviceListActivity plans = launch(waitForStarted(BodykeySeaExerciseAdviceListActivity.class));
		final ListView l = plans.findViewById(R.id.bodykey_sea_exercise_advice_list_list_view);
		// the screen slides open and asks for the list half a second later
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(waitFor(() -> l.getAdapter() != null && l.getAdapter().getCount() == 1));
		// The only plan covers the current Sunday-to-Saturday week, written in English month form,
		// for example Mar 3 2024 - Mar 9 2024.
		LocalDate sunday = TODAY.minusDays(TODAY.getDayOfWeek().getValue() % 7);
		java.time.format.DateTimeFormatter f = java.time.format.DateTimeFormatter.ofPattern("MMM d yyyy", java.util.Locale.ENGLISH);
		assertEquals(f.format(sunday) + " - " + f.format(sunday.plusDays(6)) + "\n", visibleTexts(row(l, 0)));
	}

	@Test
	public void noExerciseAdviceWithoutAPlan() throws Exception {
		SportsMainActivity s = openExerciseWith("13900000714", () -> NemoPreferManager.setLanguage(app(), "en"));
		tap(s, R.id.bodykey_sea_sports_main_excercise_advice);
		final BodykeySeaExerciseAdviceActivity a = launch(waitForStarted(BodykeySeaExerciseAdviceActivity.class));
		// With no assessment sent, the advice screen shows its no-plan message rather than a list.
		assertTrue(waitFor(() -> shown(a, R.id.bodykey_sea_exercise_advice_list_msg).contains(a.getString(R.string.noRegistAdviceSports))));
	}
}
