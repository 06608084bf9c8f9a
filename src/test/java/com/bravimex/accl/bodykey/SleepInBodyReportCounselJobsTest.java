/*
 * Each test signs in with its own phone number, seeds the back-end stubs through post() with the
 * app's own URL builders, opens a screen from Home with fromHome and drives its views. Checks
 * cover both the visible text and what the stub APIs then hold. Pages shown in a WebView are read
 * by parsing the JavaScript or URL the screen handed to it, after calling the page-finished hook
 * by hand.
 */
package com.bravimex.accl.bodykey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import jalveno.bodykey.common.InLABURL;
import jalveno.bodykey.common.NemoPreferManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.CounselApi;
import stubs.backend.InBodyApi;
import stubs.backend.SettingsApi;
import stubs.backend.SleepApi;

/**
 * Sleep (day, week and month view, a night's events, deleting one), InBody results with the band help and
 * manual entry, the monthly report and counsel, run from the app's own screens against the back-end replacement.
 */
public class SleepInBodyReportCounselJobsTest extends AppTestBase {

	/**
	 * Date key format shared by the seeded sleep records, the monthly report dates and the
	 * SleepApi.dayTimes lookup.
	 */
	private static final DateTimeFormatter YMD = DateTimeFormatter.ofPattern("yyyyMMdd");

	/**
	 * Posts two nights as the band's sync does: one ending today (7 h 30 min asleep), one ending yesterday (6 h 30 min).
	 * Home shows its sleep entry to a member with a sleep-tracking band, as the device setup leaves it.
	 */
	private static void twoNights(String uid, LocalDate today) throws Exception {
		NemoPreferManager.setUseInLab(app(), "Y");
		NemoPreferManager.setInLabType(app(), "InLab3");
		// Each ';'-separated record is a date followed by four clock times; the record dated
		// today-1 spans 23:00 to 06:30 (450 min) and the one dated today-2 spans 23:30 to 06:00
		// (390 min).
		post(InLABURL.SetSleepDataPost(), new JSONObject().put("UID", uid).put("DATA", today.minusDays(2).format(YMD)
				+ ",2330,0200,0230,0600;" + today.minusDays(1).format(YMD) + ",2300,0130,0200,0630"));
	}

	@Test
	public void sleepFromHomeShowsTheNightThenWeekAndMonthAverages() throws Exception {
		String uid = signIn("13800008001", "pw8001");
		LocalDate today = LocalDate.now();
		twoNights(uid, today);

		Activity sleep = fromHome(R.id.layoutSleep);
		assertTrue(waitFor(() -> text(sleep, R.id.tvTotalTime).equals("Total 7h 30 min")));
		assertEquals("Deep sleep 7h 0 min", text(sleep, R.id.tvDeepTime));
		assertEquals("Light sleep 30 min", text(sleep, R.id.tvShallowTime));
		// The ratio is rounded down from deep over total: 420 / 450 = 0.933, shown as 93%.
		assertEquals("93%", text(sleep, R.id.tvDeepRatio));

		// The week (month) holds yesterday's night too unless today is a Sunday (the 1st): (450 + 390) / 2 minutes.
		WebView chart = sleep.findViewById(R.id.webviewPopup);
		tap(sleep, R.id.btnSetWeek);
		assertTrue(waitFor(() -> text(sleep, R.id.tvAvgRatio).equals("Weekly average")));
		assertEquals(today.getDayOfWeek() == DayOfWeek.SUNDAY ? "07 : 30" : "07 : 00", text(sleep, R.id.tvAverage));
		// The chart gets its data through the loaded URL, which must carry the 450-minute night
		// and end by calling callData().
		assertTrue(shadowOf(chart).getLastLoadedUrl().contains(",450],") && shadowOf(chart).getLastLoadedUrl().endsWith("callData();"));
		tap(sleep, R.id.btnPrevPopup);
		// Stepping one week back must leave the previous button usable; the next tap returns to
		// the current week.
		assertTrue("a second week back can be asked for", sleep.findViewById(R.id.btnPrevPopup).isClickable());
		tap(sleep, R.id.btnNextPopup);

		tap(sleep, R.id.btnSetMonthPopup);
		assertTrue(waitFor(() -> text(sleep, R.id.tvAvgRatio).equals("Monthly average")));
		assertEquals(today.getDayOfMonth() == 1 ? "07 : 30" : "07 : 00", text(sleep, R.id.tvAverage));
		// In month view the chart entry for today's 450 minutes is labelled with a value derived
		// from today's day of month.
		assertTrue(shadowOf(chart).getLastLoadedUrl().contains("['" + (today.getDayOfMonth() + 6) + "',450]"));
	}

	@Test
	public void sleepDetailListsThePreviousNightsEventsAndDeletesOne() throws Exception {
		String uid = signIn("13800008002", "pw8002");
		LocalDate yesterday = LocalDate.now().minusDays(1);
		twoNights(uid, LocalDate.now());

		Activity sleep = fromHome(R.id.layoutSleep);
		waitFor(() -> text(sleep, R.id.tvTotalTime).startsWith("Total 7h"));
		// Steps back from the night dated today-1 to the one dated today-2, whose 390 minutes read
		// as 6h 30 min.
		tap(sleep, R.id.btnPrev);
		assertTrue(waitFor(() -> text(sleep, R.id.tvTotalTime).equals("Total 6h 30 min")));
		Activity detail = launch(click(sleep, R.id.layoutAwake));

		ListView list = detail.findViewById(R.id.listView);
		// The 23:30, 02:00, 02:30, 06:00 times split that night into three spans: sleep, awake,
		// sleep.
		assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3));
		assertEquals("Sleep 2 h 30 min\n23:30~02:00\n", visibleTexts(row(list, 0)));
		View awake = row(list, 1);
		assertEquals("Awake 30 min\n02:00~02:30\n", visibleTexts(awake));

		// Deleting asks for confirmation first; only the positive answer removes the row.
		tap(awake, R.id.btnDeleteData);
		assertEquals(detail.getString(R.string.sleepDetailDeleteMessage), dialogMessage());
		answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(waitFor(() -> list.getAdapter().getCount() == 2));
		// With the awake span gone, the last sleep span moves up to row 1.
		assertEquals("Sleep 3 h 30 min\n02:30~06:00\n", visibleTexts(row(list, 1)));
		int[] night = SleepApi.dayTimes(uid, yesterday.format(YMD));
		assertEquals(0, night[1]);
		// 360 is the 150 + 210 minutes of the two remaining sleep spans; the other value is 0 once
		// the 30-minute awake span is deleted.
		assertEquals(360, night[0]);
	}

	@Test
	public void inBodyFromHomeBrowsesResultsAndInterpretsThem() throws Exception {
		String uid = signIn("13800008003", "pw8003");
		// Two results a month apart; the screen opens on the newer one (72.5 kg) and can step back
		// to the older one.
		measure(uid, "20250301080000", 74.0, 26.0, 30.5, 9);
		measure(uid, "20250401080000", 72.5, 24.5, 31.0, 8);

		InBodyActivity inbody = (InBodyActivity) fromHome(R.id.linLayInBody);
		// pageData stays null until the WebView has a client and the screen has pushed its
		// records, so this polls until the first page is ready.
		assertTrue(waitFor(() -> pageData(inbody) != null));
		assertEquals("72.5", pageData(inbody).getJSONObject(0).getString("WT"));
		View before = inbody.findViewById(R.id.before), after = inbody.findViewById(R.id.after);
		assertTrue(before.isClickable());
		// The newest record has nothing after it, so only the backward arrow is active.
		assertFalse(after.isClickable());

		before.performClick();
		// After stepping back to the oldest record, the backward arrow turns inactive too.
		assertTrue(waitFor(() -> !before.isClickable()));
		assertEquals("74", pageData(inbody).getJSONObject(0).getString("WT"));

		tap(inbody, R.id.btnresult);
		assertTrue(waitFor(() -> text(inbody, R.id.tvResult).contains("Weight 74 kg, body fat 26 %")));

		after.performClick();
		assertTrue(waitFor(() -> text(inbody, R.id.tvResult).contains("Weight 72.5 kg")));
		// The change is taken against the earlier result: 72.5 - 74 = -1.5 kg.
		assertTrue(text(inbody, R.id.tvResult).contains("Since 2025-03-01: weight -1.5 kg"));
	}

	@Test
	public void inBodyBandHelpPopupShowsOnceBeforeConnecting() {
		signIn("13800008004", "pw8004");
		// With the band type and Bluetooth use set, tapping connect goes through the band help
		// popup before connecting.
		NemoPreferManager.setInBodyType(app(), "InBodyBand");
		NemoPreferManager.setUseInBodyBlue(app(), "Y");
		InBodyActivity inbody = (InBodyActivity) fromHome(R.id.linLayInBody);

		tap(inbody, R.id.layoutConnectInBody);
		Intent help = shadowOf(inbody).getNextStartedActivityForResult().intent;
		assertEquals(InBodyBandHelpPopupActivity.class.getName(), help.getComponent().getClassName());
		Activity popup = Robolectric.buildActivity(InBodyBandHelpPopupActivity.class, help).setup().get();
		// The popup steps through its images on each tap; the first leaves it open and the second
		// finishes it with RESULT_OK.
		tap(popup, R.id._ivStepImage);
		assertFalse(popup.isFinishing());
		tap(popup, R.id._ivStepImage);
		assertTrue(popup.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(popup).getResultCode());

		// Hands the popup's result back to the InBody screen, which then continues with the
		// connection.
		shadowOf(inbody).receiveResult(help, Activity.RESULT_OK, shadowOf(popup).getResultIntent());
		// Connecting follows (Bluetooth is off here, so the app asks to turn it on); the popup is not shown again.
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(inbody).getNextStartedActivityForResult().intent.getAction());
		// The stored "1" marks the help as seen, which keeps it from opening again.
		assertEquals("1", NemoPreferManager.getInBodyBandHelpPopupInInBody(inbody));
	}

	@Test
	public void manualInBodyEntryFromHomeIsShownOnTheResultsScreen() throws Exception {
		String uid = signIn("13800008005", "pw8005");
		measure(uid, "20250401080000", 72.5, 24.5, 31.0, 8);

		InBodyActivity inbody = (InBodyActivity) fromHome(R.id.linLayInBody);
		Activity input = launch(click(inbody, R.id.layoutConnectInBody));
		// The input screen fills its fields from the latest stored result.
		assertTrue(waitFor(() -> text(input, R.id.etWT).equals("72.5")));
		assertEquals("24.5", text(input, R.id.etPBF));
		type(input, R.id.etWT, "71.2");
		type(input, R.id.etPBF, "23.8");
		tap(input, R.id.btnSaveInBody);

		// Saving reports success in a dialog; the next screen starts only after it is confirmed.
		assertTrue(waitFor(() -> dialogMessage() != null && dialogMessage().contains("has been saved")));
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(2, InBodyApi.entries(uid).size());
		assertEquals("71.2", InBodyApi.latest(uid).getString("WT"));

		// The input screen then opens the results screen, which must show the new entry first.
		InBodyActivity results = launch(waitForStarted());
		assertTrue(waitFor(() -> pageData(results) != null));
		assertEquals("71.2", pageData(results).getJSONObject(0).getString("WT"));
		assertEquals("23.8", pageData(results).getJSONObject(0).getString("Pbf"));

		// Home recalculates the goals from the new result and shows the stored ones
		HomeActivity home = openHome();
		// Home clears isChangedBMR once it has recalculated the goals from the new result; the
		// food goal it shows must equal the stored one.
		assertTrue(waitFor(() -> !HomeActivity.isChangedBMR));
		assertTrue(waitFor(() -> SettingsApi.goals(uid).optString("FoodKcal").equals(text(home, R.id.tvFoodGoal))));
	}

	@Test
	public void manualInBodyEntryRefusesABadValueAndARepeat() throws Exception {
		String uid = signIn("13800008006", "pw8006");
		measure(uid, "20250401080000", 72.5, 24.5, 31.0, 8);
		Activity input = launch(new Intent(app(), InBodyInputActivity.class));
		assertTrue(waitFor(() -> text(input, R.id.etWT).equals("72.5")));

		// Saving the unchanged prefilled values is refused as a repeat of the stored result.
		tap(input, R.id.btnSaveInBody);
		assertEquals(input.getString(R.string.inputInBodyAlreadyInput), dialogMessage());

		// Each row names a field's view id, a value out of its allowed range and the string
		// resource of the message expected for it.
		String[][] bad = { { "etMonth", "13", "inputInBodyCheckInBodyDate" }, { "etWT", "201", "inputInBodyCheckWeight" },
				{ "etHT", "49", "inputInBodyCheckHeight" }, { "etPBF", "50.5", "inputInBodyCheckPBF" },
				{ "etSMM", "0.5", "inputInBodyCheckSMM" }, { "etVFL", "21", "inputInBodyCheckVFL" } };
		for (String[] b : bad) {
			// Ids and messages are looked up by name at run time so the table can hold plain
			// strings.
			EditText field = input.findViewById(input.getResources().getIdentifier(b[0], "id", input.getPackageName()));
			String good = field.getText().toString();
			field.setText(b[1]);
			tap(input, R.id.btnSaveInBody);
			// The field name is passed as the assertion message so a failure shows which field was
			// wrong.
			assertEquals(b[0], input.getString(input.getResources().getIdentifier(b[2], "string", input.getPackageName())), dialogMessage());
			// Restoring the good value keeps only one bad field in play per round.
			field.setText(good);
		}
		waitFor(() -> true);
		// None of the refused saves reached the back end; only the seeded result remains.
		assertEquals(1, InBodyApi.entries(uid).size());
	}

	@Test
	public void monthlyReportFromInBodyShowsTheMonthAndThePreviousOne() throws Exception {
		String uid = signIn("13800008007", "pw8007");
		// last is the 10th of the previous month, so the earlier measurement and both meals land
		// in the month before the current one.
		LocalDate now = LocalDate.now(), last = now.minusMonths(1).withDayOfMonth(10);
		measure(uid, now.withDayOfMonth(1).format(YMD) + "070000", 70.0, 22.0, 32.0, 6);
		measure(uid, last.format(YMD) + "070000", 73.0, 25.0, 31.0, 9);
		// Two meals on the same day, 600 and 700 kcal, give that month a food average of 1300.
		for (String[] meal : new String[][] { { "B", "600" }, { "D", "700" } }) {
			post(InLABURL.makeFood_SetJsonAddFood(), new JSONObject().put("UID", uid).put("Year", last.getYear())
					.put("Month", String.format("%02d", last.getMonthValue())).put("Day", "10").put("MealTime", meal[0])
					.put("FoodName", "Rice").put("FoodKcal", meal[1]).put("Foodcode", "1"));
		}

		InBodyActivity inbody = (InBodyActivity) fromHome(R.id.linLayInBody);
		Intent intent = click(inbody, R.id.btnReport);
		// Opened from the InBody screen, the report is told to scroll to the weight part.
		assertEquals("front_wt", intent.getStringExtra("posName"));
		ReportActivity report = launch(intent);
		WebView page = report.findViewById(R.id.webview);
		// The shadow WebView does not load the asset, so the page-finished hook is called by hand
		// to make the screen push its data.
		shadowOf(page).getWebViewClient().onPageFinished(page, "file:///android_asset/report/index_my.html");
		JSONObject month = reportData(page);
		assertEquals(String.format("%02d", now.getMonthValue()), month.getString("Month"));
		assertTrue(month.getJSONArray("WT").toString().contains("\"70\""));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertEquals("javascript:ScrollToElement('front\\u005fwt')", shadowOf(page).getLastLoadedUrl());

		tap(report, R.id.before);
		JSONObject previous = reportData(page);
		assertEquals(String.format("%02d", last.getMonthValue()), previous.getString("Month"));
		assertEquals("1300", previous.getString("FoodAvg"));
		assertTrue(previous.getJSONArray("WT").toString().contains("\"73\""));
		// On the previous month the forward arrow becomes active so the current month can be
		// reached again.
		assertTrue(report.findViewById(R.id.after).isClickable());

		tap(report, R.id.after);
		assertEquals(String.format("%02d", now.getMonthValue()), reportData(page).getString("Month"));
	}

	@Test
	public void monthlyReportFromTheExerciseScreenOpensAtTheExercisePart() throws Exception {
		String uid = signIn("13800008009", "pw8009");
		LocalDate now = LocalDate.now();
		// One 300 kcal exercise today makes the current month's exercise average 300.
		post(InLABURL.makeExe_SetJsonAddExe(), new JSONObject().put("UID", uid).put("Year", String.valueOf(now.getYear()))
				.put("Month", String.format("%02d", now.getMonthValue())).put("Day", String.format("%02d", now.getDayOfMonth()))
				.put("Execode", "").put("ExeName", "Swimming").put("ExeTime", "30").put("ExeKcal", "300"));

		Activity sports = fromHome(R.id.linLayExercise);
		waitFor(() -> sports.findViewById(R.id.btnReport) != null);
		ReportActivity report = launch(click(sports, R.id.btnReport));
		WebView page = report.findViewById(R.id.webview);
		shadowOf(page).getWebViewClient().onPageFinished(page, "file:///android_asset/report/index_my.html");
		assertEquals("300", reportData(page).getString("ExeAvg"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		// Opened from the exercise screen, the report scrolls to front_execal instead of the
		// weight part.
		assertEquals("javascript:ScrollToElement('front\\u005fexecal')", shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void counselShowsTheHistoryAndSendsAQuestionButNotAnEmptyOne() throws Exception {
		String uid = signIn("13800008008", "pw8008");
		// A stored question and its answer form the history the counsel list must show, the answer
		// in row 1.
		post(InLABURL.makeSetJsonToSetCounselData(), new JSONObject().put("Uid", uid).put("Type", "Q")
				.put("Datetimes", "2025-04-01 09:00:00").put("Ment", "How much should I walk?"));
		post(InLABURL.makeSetJsonToSetCounselData(), new JSONObject().put("Uid", uid).put("Type", "A")
				.put("Datetimes", "2025-04-01 10:00:00").put("Ment", "Aim for 10000 steps a day."));

		// Home's bottom bar carries the message button (the SEA style puts it on layoutConnectInBody).
		Activity counsel = fromHome(R.id.layoutConnectInBody);
		ListView list = counsel.findViewById(R.id.list);
		assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
		assertTrue(visibleTexts(row(list, 1)).startsWith("Aim for 10000 steps a day."));

		EditText ask = counsel.findViewById(R.id.etAsk);
		ask.setText("   ");
		tap(counsel, R.id.btnAdd);
		// A question of only spaces is rejected with a toast and never sent, so the stub still
		// holds two messages.
		assertEquals(counsel.getString(R.string.counselInputQuestion), ShadowToast.getTextOfLatestToast());
		waitFor(() -> true);
		assertEquals(2, CounselApi.messages(uid).size());

		ask.setText("Is swimming good?");
		tap(counsel, R.id.btnAdd);
		// A real question is stored as type Q and also added to the list, giving three rows.
		assertTrue(waitFor(() -> CounselApi.messages(uid).size() == 3));
		JSONObject q = CounselApi.messages(uid).get(2);
		assertEquals("Q", q.getString("Type"));
		assertEquals("Is swimming good?", q.getString("Ment"));
		assertEquals(3, list.getAdapter().getCount());
	}

	// ---- helpers ----

	/** Opens Home as the login leaves it, clicks the view and builds the screen it starts. */
	private static Activity fromHome(int viewId) {
		HomeActivity home = openHome();
		waitFor(() -> true);
		// Clears starts recorded while Home opened so they do not linger in the queue.
		shadowOf(app()).clearNextStartedActivities();
		// The entry must be visible on Home, not only present in the layout.
		assertTrue(home.findViewById(viewId).isShown());
		Intent next = click(home, viewId);
		assertNotNull(next);
		return launch(next);
	}

	/** The records the InBody screen handed to its page (healthreport.GetToInBodyData), once the page has loaded. */
	private static JSONArray pageData(InBodyActivity a) {
		WebView page = a.findViewById(R.id.webview);
		// No client yet means the page is not set up, so null lets waitFor keep polling.
		if (shadowOf(page).getWebViewClient() == null) {
			return null;
		}
		// Firing page-finished on the last loaded URL makes the screen evaluate its data call
		// again, so the latest records are read.
		shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
		String js = shadowOf(page).getLastEvaluatedJavascript();
		int i = js == null ? -1 : js.indexOf("GetToInBodyData(");
		try {
			// The 16 skipped characters are the length of "GetToInBodyData("; the tokener reads
			// the JSON array that follows and ignores the rest of the call.
			return i < 0 ? null : (JSONArray) new JSONTokener(js.substring(i + 16)).nextValue();
		} catch (org.json.JSONException e) {
			throw new AssertionError(e);
		}
	}

	/** The server's report the report screen handed to its page (report.GetToReportData). */
	private static JSONObject reportData(WebView page) throws Exception {
		String js = shadowOf(page).getLastLoadedUrl();
		// Expects the call to be in the loaded URL; 16 is the length of "GetToReportData(", and
		// only the first JSON value after it is parsed.
		return (JSONObject) new JSONTokener(js.substring(js.indexOf("GetToReportData(") + 16)).nextValue();
	}

	/** Stores a measurement as the InBody dial's sync posts it. */
	private static void measure(String uid, String datetimes, double wt, double pbf, double smm, int level) throws Exception {
		// Height is fixed at 175 and the type is H20B for every seeded measurement; only weight,
		// body fat, muscle mass, level and time vary.
		post(InLABURL.makeSetJsonToManualInputH20(), new JSONObject().put("UID", uid).put("InutHT", "175").put("InutWT", wt)
				.put("InutPBF", pbf).put("InutSMM", smm).put("InutLevel", level).put("Type", "H20B").put("Datetimes", datetimes)
				.put("Etc", ""));
	}
}
