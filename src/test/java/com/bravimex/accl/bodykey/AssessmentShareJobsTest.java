/*
 * Tests the assessment access flow from Home and the SEA assessment login, the renewal-code step
 * and its ADA web overlay, and SEA registration. It also covers the 22-question questionnaire with
 * the results it sends and shows, the category PDF and full report, the save-and-update option,
 * the campaign survey with its share dialog, and the pay entry screen. Each test first makes and
 * logs in an app member with the shared password PWD, then drives the screens by taps, typed text
 * and direct bridge calls. Results are checked in the stub back end's stored records
 * (AssessmentApi, Members) and in the SEA preferences. The questionnaire helper answers each
 * question by the kind of answer view it finds (text field, wheel or option list) and loops until
 * the finish panel appears.
 */
package com.bravimex.accl.bodykey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.bravimex.hub.phone.wxapi.WXPayEntryActivity;

import jalveno.bodykey.assessment.access.AssessmentAccessStep1LoginActivity;
import jalveno.bodykey.assessment.access.AssessmentAccessStep2VerificationActivity;
import jalveno.bodykey.assessment.access.AssessmentAccessStep3RegistrationActivity;
import jalveno.bodykey.assessment.main.AssessmentCategory2Activity;
import jalveno.bodykey.assessment.main.AssessmentMainActivity;
import jalveno.bodykey.assessment.main.AssessmentStartNewActivity;
import jalveno.bodykey.assessment.qna.AssessmentAccessStep4NewQuestionActivity;
import jalveno.bodykey.challenge.IndividualChallengeActivity;
import jalveno.bodykey.china.SurveyStartPage;
import jalveno.bodykey.common.BodykeySeaPreferManager;
import jalveno.bodykey.common.BodykeySeaURL;
import jalveno.bodykey.common.NemoPreferManager;
import jalveno.styler.home.HomeStyler;
import jalveno.view.wheel.view.WheelView;

import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.AssessmentApi;
import stubs.backend.Members;

/**
 * Assessment access (login, renewal code, registration), the questionnaire and its results, the
 * campaign survey with its WeChat/Weibo share, and the WeChat pay entry. The licence gates stay closed (the
 * SEA login is never "Active", a master/renewal code is always refused, WeChat pay is never paid), so the
 * screens behind them start by their Intent.
 */
public class AssessmentShareJobsTest extends AppTestBase {

	/**
	 * One password for every member made here; the registration check expects the SEA record to
	 * carry it, since it comes from the login.
	 */
	private static final String PWD = "pw1234";

	@Test
	public void accessFromHomeLogsInAndTheRenewalCodeIsRefused() throws Exception {
		String uid = member("13911000101", "");
		// The SEA member is registered first so the email login below finds it.
		registerSea("lee@example.com", "13911000101", uid);
		// The device serial set here later fills the renewal code field.
		NemoPreferManager.setDeviceSN(app(), "IB1234567890A");
		HomeActivity home = openHome();
		View challenge = home.findViewById(R.id._llChallenge);
		// The challenge tile gets its click listener only after Home has loaded, so the test waits
		// for one before clicking.
		assertTrue(waitFor(challenge::hasOnClickListeners));
		challenge.performClick();
		Intent step1 = waitForStarted();
		assertEquals(AssessmentAccessStep1LoginActivity.class.getName(), step1.getComponent().getClassName());
		assertEquals("Challenge", BodykeySeaPreferManager.getMainFrom(app()));

		Activity login = launch(step1);
		// With the email still empty, the confirm button only shows the enter-email alert and the
		// screen stays open.
		tap(login, R.id.bodykey_sea_assessment_login_confirm_btn);
		assertEquals(text(R.string.bodykey_sea_confirm_email), dialogMessage());
		assertTrue(!login.isFinishing());

		type(login, R.id.bodykey_sea_assessment_login_email, "lee@example.com");
		Intent step2 = click(login, R.id.bodykey_sea_assessment_login_confirm_btn);
		assertEquals(AssessmentAccessStep2VerificationActivity.class.getName(), step2.getComponent().getClassName());
		assertTrue(step2.getBooleanExtra(AssessmentAccessStep2VerificationActivity.RENEWAL_MODE, false));

		Activity renewal = launch(step2);
		assertTrue(visibleTexts(renewal.getWindow().getDecorView()).contains(text(R.string.assessment_expiry_access)));
		// The code field is filled from the stored device serial.
		EditText code = (EditText) renewal.findViewById(R.id.bodykey_sea_master_code);
		assertEquals("IB1234567890A", code.getText().toString());
		tap(renewal, R.id.bodykey_sea_assessment_go_next_btn);
		// The refusal comes from the back end, so the test waits for the alert rather than reading
		// it at once.
		assertTrue(waitFor(() -> "The code is not valid.".equals(dialogMessage())));
		assertTrue(!renewal.isFinishing());
		// Drains every started screen to prove the refused code never reached registration.
		for (Intent started; (started = shadowOf(app()).getNextStartedActivity()) != null;) {
			assertTrue(!AssessmentAccessStep3RegistrationActivity.class.getName().equals(started.getComponent().getClassName()));
		}
	}

	@Test
	public void adaSignInPageOfTheCodeStepClosesItsOverlayAndTheClosedScreenHearsItNoMore() throws Throwable {
		member("13911000108", "");
		Intent open = new Intent(app(), AssessmentAccessStep2VerificationActivity.class).putExtra("email", "ann@example.com");
		// Built with its controller kept so the screen can be taken through pause, stop and
		// destroy below.
		ActivityController<AssessmentAccessStep2VerificationActivity> c = Robolectric
				.buildActivity(AssessmentAccessStep2VerificationActivity.class, open).setup();
		Activity step2 = c.get();
		// The ADA no button shows the web overlay; the page's changeLoginmode bridge call, made
		// off the main thread as a WebView does, hides it again.
		tap(step2, R.id.bodykey_sea_assessment_ada_no_btn);
		View overlay = step2.findViewById(R.id.rlAssessmentWebView);
		assertEquals(View.VISIBLE, overlay.getVisibility());
		callBridge((WebView) step2.findViewById(R.id.webview), "InBody", "changeLoginmode", "");
		assertEquals(View.GONE, overlay.getVisibility());

		// After destroy, a success broadcast with an ADA number leaves the ADA field as it was, so
		// the destroyed screen no longer handles it.
		c.pause().stop().destroy();
		String adaNo = text(step2, R.id.bodykey_sea_ada_no);
		LocalBroadcastManager.getInstance(app()).sendBroadcast(new Intent("mSuccess").putExtra("arg", "success:ADA108"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(adaNo, text(step2, R.id.bodykey_sea_ada_no));
	}

	@Test
	public void registrationSendsTheSeaMemberAndGoesToTheChallenge() {
		String uid = member("13911000102", "");
		BodykeySeaPreferManager.setMainFrom(app(), "Individual");
		// Country and ADA number are empty; an empty name is refused first with the enter-name
		// alert.
		Intent i = new Intent(app(), AssessmentAccessStep3RegistrationActivity.class);
		i.putExtra("email", "kim@example.com");
		i.putExtra("masterCode", "MC12345678901");
		i.putExtra("country", "");
		i.putExtra("adaNo", "");
		Activity reg = launch(i);
		View submit = reg.findViewById(R.id.bodykey_sea_assessment_registration_submit_btn);
		submit.performClick();
		assertEquals(text(R.string.bodykey_sea_enter_name), dialogMessage());

		type(reg, R.id.bodykey_sea_assessment_registration_name, "Kim");
		submit.performClick();
		// With main-from set to Individual, a valid submit leads to the individual challenge.
		Intent next = waitForStarted();
		assertEquals(IndividualChallengeActivity.class.getName(), next.getComponent().getClassName());
		// The SEA record holds the app member's phone, UID and login password, plus the master
		// code from the Intent.
		JSONObject sea = AssessmentApi.seaMember("kim@example.com");
		assertEquals("Kim", sea.optString("Name"));
		assertEquals("13911000102", sea.optString("Phone"));
		assertEquals(uid, sea.optString("UID"));
		assertEquals(PWD, sea.optString("Pwd"));
		assertEquals("MC12345678901", sea.optString("MasterCode"));
		assertEquals("kim@example.com", BodykeySeaPreferManager.getMyEmail(app()));
		assertEquals("Kim", BodykeySeaPreferManager.getName(app()));
	}

	@Test
	public void questionnaireFromTheHomeStylerSendsTheAnswersAndShowsTheResults() throws Exception {
		member("13911000103", "mia@example.com");
		// true also runs the out-of-range weight and height checks on questions 2 and 3.
		Activity main = questionnaire(true);
		JSONObject sent = AssessmentApi.latestAssessment("mia@example.com");
		JSONObject answers = sent.getJSONObject("Answers");
		// Each answer is stored under Q plus its question number, as the helper typed or picked
		// it; 60 on question 14 was set with the wheel stepping by five.
		assertEquals("Mia", answers.getString("Q1"));
		assertEquals("70", answers.getString("Q2"));
		assertEquals("165", answers.getString("Q3"));
		assertEquals("8", answers.getString("Q4"));
		assertEquals("1", answers.getString("Q5"));
		assertEquals("3", answers.getString("Q13"));
		assertEquals("60", answers.getString("Q14"));
		assertEquals("0", answers.getString("Q16"));
		assertEquals("30", answers.getString("Q18"));
		// One answer for each of the 22 questions.
		assertEquals(22, answers.length());
		assertEquals("Diet-Carb,Activity-Lowneat-HighPA,Mindset-Confident,Stress-Average,Sleep-DeepAndBrief,Meal-NeedImprovements",
				sent.getString("Labels"));
		// The new motivation value matches question 4's answer, 8.
		assertEquals("8", BodykeySeaPreferManager.getAssessmentMotivationNew(app()));

		String shown = visibleTexts(main.getWindow().getDecorView());
		assertTrue(shown.contains("Mia"));
		// Each of the six labels has its detail text shown on the results screen.
		for (int id : new int[] { R.string.bodykey_sea_assessment_diet_type1_detail, R.string.bodykey_sea_assessment_physical_activity3_detail,
				R.string.bodykey_sea_assessment_mindset2_detail, R.string.bodykey_sea_assessment_stress2_detail,
				R.string.bodykey_sea_assessment_sleep3_detail, R.string.bodykey_sea_assessment_meal_habits2_detail }) {
			assertTrue(shown.contains(text(id)));
		}
		// A diet detail for a type not in the labels stays hidden.
		assertTrue(!shown.contains(text(R.string.bodykey_sea_assessment_diet_type2_detail)));
	}

	@Test
	public void resultsOpenTheCategoryPdfAndTheFullReport() throws Exception {
		member("13911000104", "noor@example.com");
		Activity main = questionnaire(false);
		// The first diet detail opens the category screen titled with the diet_type2 string.
		Intent cat = click(main, R.id.bodykey_sea_assessment_main_diet_type_1_detail_outer);
		assertEquals(AssessmentCategory2Activity.class.getName(), cat.getComponent().getClassName());
		Activity pdf = launch(cat);
		assertEquals(text(R.string.bodykey_sea_assessment_diet_type2),
				text(pdf, R.id.bodykey_sea_assessment_category_title));
		// The PDF opens through an embedded document-viewer address wrapping the PDF's own
		// address; the test also fetches the PDF and checks its header.
		String viewer = shadowOf((WebView) pdf.findViewById(R.id.assessment_category_pdf)).getLastLoadedUrl();
		String pdfUrl = "http://assessment-pdf.example/assessment/diet/diet-carb.pdf";
		assertEquals("https://docs.google.com/gview?embedded=true&url=" + pdfUrl, viewer);
		assertTrue(get(pdfUrl).startsWith("%PDF"));

		// The full report is an ACTION_VIEW Intent whose page lists the tester's name and the
		// stored labels.
		Intent report = click(main, R.id.bodykey_sea_assessment_full_report_btn);
		assertEquals(Intent.ACTION_VIEW, report.getAction());
		String page = get(report.getDataString());
		assertTrue(page.contains("Tester: Mia"));
		assertTrue(page.contains("<td>Diet</td><td>Diet-Carb</td>"));
		assertTrue(page.contains("<td>Motivation</td><td>8</td>"));
		assertTrue(page.contains("<td>Meals</td><td>Meal-NeedImprovements</td>"));
	}

	@Test
	public void saveAndUpdateSendsTheOptionAndStartNewOpensTheQuestionnaire() throws Exception {
		String uid = member("13911000105", "ana@example.com");
		Activity main = questionnaire(false);
		Intent startNew = click(main, R.id.bodykey_sea_assessment_save_and_update_btn);
		assertEquals(AssessmentStartNewActivity.class.getName(), startNew.getComponent().getClassName());
		Activity options = launch(startNew);
		tap(options, R.id.bodykey_sea_assessment_update_and_start_new_plan_outer);
		// Update-and-start-new-plan sends one update with option 0 and the member's email.
		assertTrue(dialogShows(R.string.bodykey_sea_assessment_start_update_success));
		List<JSONObject> updates = AssessmentApi.updates(uid);
		assertEquals(1, updates.size());
		assertEquals("0", updates.get(0).getString("Option"));
		assertEquals("ana@example.com", updates.get(0).getString("Email"));
		// The confirm button closes the options screen, sets save-and-update confirm to 1 and
		// keeps motivation 8.
		answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(waitFor(options::isFinishing));
		assertEquals("1", BodykeySeaPreferManager.getSaveAndUpdateConfirm(app()));
		assertEquals("8", BodykeySeaPreferManager.getAssessmentMotivation(app()));

		// Start-new on the results screen opens the questionnaire again.
		tap(main, R.id.bodykey_sea_assessment_start_new_btn);
		assertEquals(AssessmentAccessStep4NewQuestionActivity.class.getName(), waitForStarted().getComponent().getClassName());
	}

	@Test
	public void surveyResultUrlIsSentAndStored() throws Exception {
		String uid = member("13911000106", "");
		// Home's camera row opens the survey at the campaign's assessment address.
		SurveyStartPage survey = openSurvey();
		String start = shadowOf((WebView) survey.findViewById(R.id.wvStartPage)).getLastLoadedUrl();
		assertEquals("http://campaign.example/content/assessment/", start);
		View bottom = survey.findViewById(R.id.llBottomLayout);
		// The bottom bar stays hidden until the page reports a result.
		assertEquals(View.GONE, bottom.getVisibility());

		// A reported result sends one update with option 1, sets save-and-update confirm to 1 and
		// shows the bottom bar.
		String result = pageReportsResult(survey, "2");
		assertTrue(waitFor(() -> AssessmentApi.updates(uid).size() == 1));
		assertEquals("1", AssessmentApi.updates(uid).get(0).getString("Option"));
		assertTrue(waitFor(() -> "1".equals(BodykeySeaPreferManager.getSaveAndUpdateConfirm(app()))));
		assertEquals(View.VISIBLE, bottom.getVisibility());

		// Confirming the save alert stores the result address as the survey address.
		tap(survey, R.id.survey_save_btn);
		assertEquals(text(R.string.survey_save_message), dialogMessage());
		answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(waitFor(() -> result.equals(BodykeySeaPreferManager.getChinaSurveyUrl(app()))));
	}

	@Test
	public void surveyResultIsSharedToWeChatAndWeibo() throws Exception {
		member("13911000107", "");
		SurveyStartPage survey = openSurvey();
		// Option 3 on every question gives a different result address from the test above.
		pageReportsResult(survey, "3");
		assertTrue(waitFor(() -> survey.findViewById(R.id.llBottomLayout).getVisibility() == View.VISIBLE));

		// With no share client installed on the Robolectric device, each share choice ends in a
		// toast, and the WeChat choice also closes the dialog.
		tap(survey, R.id.survey_share_btn);
		Dialog share = ShadowDialog.getLatestDialog();
		assertTrue(share.isShowing());
		share.findViewById(R.id.wechat_share_1).performClick();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("未安装微信客户端！", ShadowToast.getTextOfLatestToast());
		assertTrue(!share.isShowing());

		tap(survey, R.id.survey_share_btn);
		ShadowDialog.getLatestDialog().findViewById(R.id.sina_share).performClick();
		// A second toast is awaited because the first one is still the latest until the Weibo
		// toast is shown.
		waitFor(() -> ShadowToast.shownToastCount() == 2);
		assertEquals("未安装微博客户端！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void weChatPayEntryFinishesOnTheUnpaidResponse() {
		Intent i = new Intent(app(), WXPayEntryActivity.class);
		i.putExtra("_wxapi_command_type", 5);
		// Only create runs; the entry finishes there on the command type 5 Intent without a paid
		// result.
		Activity pay = Robolectric.buildActivity(WXPayEntryActivity.class, i).create().get();
		assertTrue(pay.isFinishing());
	}

	// ---- helpers ----

	/** An app member with that phone (and email), logged in; returns the UID. */
	private static String member(String phone, String email) {
		// The member is added here, not by signIn, so that the record carries the email and PWD.
		try {
			if (Members.byPhone(phone) == null) {
				Members.add(new JSONObject().put("TelHp", phone).put("LoginPwd", PWD).put("Gender", "F").put("Height", "165")
						.put("Weight", "70").put("Age", "30").put("UserNickname", "t" + phone).put("StrEmail", email));
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		return signIn(phone, PWD);
	}

	/** An SEA member registered on the back end as the registration screen registers one. */
	private static void registerSea(String email, String phone, String uid) throws Exception {
		JSONObject body = new JSONObject().put("MasterCode", "MC0000000001").put("AdaNo", "").put("Name", "Lee")
				.put("Phone", phone).put("Email", email).put("Pwd", PWD).put("UID", uid).put("Country", "zh");
		// The back end answers Result "1" when the registration is stored.
		assertEquals("1", new JSONObject(post(BodykeySeaURL.registerMember(), body)).getString("Result"));
	}

	/** Home's assessment tile opens the survey page. */
	private static SurveyStartPage openSurvey() {
		HomeActivity home = openHome();
		Intent i = click(home, R.id.layoutCamera);
		assertEquals(SurveyStartPage.class.getName(), i.getComponent().getClassName());
		return launch(i);
	}

	/** The campaign page, answered with option k everywhere, reports its result address through the HTMLOUT bridge. */
	private static String pageReportsResult(SurveyStartPage survey, String k) throws Exception {
		// The score page answers all five questions with k and redirects through
		// location.replace('...'); the 18 skips that prefix to reach the relative address.
		String scored = get("http://campaign.example/content/assessment/score.html?q1=" + k + "&q2=" + k + "&q3=" + k + "&q4=" + k
				+ "&q5=" + k);
		String rel = scored.substring(scored.indexOf("location.replace('") + 18, scored.indexOf("');"));
		String url = "http://campaign.example/content/assessment/" + rel;
		// The page's HTMLOUT bridge receives the absolute result address, called on the test
		// thread.
		Object bridge = shadowOf((WebView) survey.findViewById(R.id.wvStartPage)).getJavascriptInterface("HTMLOUT");
		Method show = bridge.getClass().getMethod("showHTML", String.class);
		show.setAccessible(true);
		show.invoke(bridge, url);
		return url;
	}

	/**
	 * Home's styler opens the questionnaire; it is answered to the end (with the weight and height checks on the
	 * way when asked) and its finish button opens the result screen, which is returned.
	 */
	private Activity questionnaire(boolean checkRanges) {
		HomeActivity home = openHome();
		// The styler's assessment action starts the questionnaire screen.
		new HomeStyler(home, 2026, 1, 1).goAssessmentQuestion();
		Intent i = waitForStarted();
		assertEquals(AssessmentAccessStep4NewQuestionActivity.class.getName(), i.getComponent().getClassName());
		Activity q = launch(i);
		tap(q, R.id.bodykey_sea_assessment_start_btn);
		// The last-number field shows 22, the count the loop answers.
		assertEquals("22", text(q, R.id.bodykey_sea_assessment_question_last_no));
		View next = q.findViewById(R.id.bodykey_sea_assessment_a_direction_next);
		View finish = q.findViewById(R.id.bodykey_sea_assessment_finish_outer);
		// Answers are indexed by question number, and slot 0 is never read.
		String[] answers = { null, "Mia", "70", "165", "8", null, "1", "1", "1", "5", "5", "2", "2", "3", "60", "0", "0", "5", "30",
				"3", "3", "1", "5" };
		// The guard of 30 ends the loop if the finish panel never shows.
		for (int guard = 0; finish.getVisibility() != View.VISIBLE && guard < 30; guard++) {
			int no = Integer.parseInt(text(q, R.id.bodykey_sea_assessment_question_current_no));
			ViewGroup answer = (ViewGroup) ((ViewGroup) q.findViewById(R.id.bodykey_sea_assessment_answer_outer)).getChildAt(0);
			// Weight 1 and height 30 are refused with their check alerts and the current number
			// stays put; the real answer follows.
			if (checkRanges && (no == 2 || no == 3)) {
				answer(no, answer, no == 2 ? "1" : "30");
				next.performClick();
				assertEquals(text(no == 2 ? R.string.inputInBodyCheckWeight : R.string.inputInBodyCheckHeight), dialogMessage());
				assertEquals(String.valueOf(no), ((TextView) q.findViewById(R.id.bodykey_sea_assessment_question_current_no)).getText());
			}
			answer(no, answer, answers[no]);
			next.performClick();
			// After question 22, the finish panel appears only once the app has handled the last
			// answer, so the loop waits for it.
			if (no == 22) {
				waitFor(() -> finish.getVisibility() == View.VISIBLE);
			}
		}
		Intent result = click(q, R.id.bodykey_sea_assessment_finish_confirm_btn);
		assertEquals(AssessmentMainActivity.class.getName(), result.getComponent().getClassName());
		return launch(result);
	}

	/** Answers one question on its answer view as a user would: typing, tapping an option or turning the wheel. */
	private static void answer(int no, ViewGroup view, String value) {
		// A text field wins over a wheel; the value is typed as is, without parsing.
		EditText typed = findFirst(view, EditText.class);
		WheelView wheel = findFirst(view, WheelView.class);
		if (typed != null) {
			typed.setText(value);
			return;
		}
		int n = Integer.parseInt(value);
		if (wheel != null) {
			// On a wheel question, 0 taps the additional-description option instead of turning the
			// wheel.
			if (n == 0) {
				tap(view, R.id.bodykey_sea_assessment_question_answer_type_11_additional_description);
				return;
			}
			tap(view, R.id.bodykey_sea_assessment_question_answer_type_11_wheel_picker_opener);
			// On questions 14, 16 and 18 the wheel counts in fives, so 60 is item 12 and 30 is
			// item 6.
			int target = no == 14 || no == 16 || no == 18 ? n / 5 : n;
			while (wheel.getCurrentItem() != target) {
				// Clicks the child up to two places past index 2, moving the wheel at most two
				// items per click; from item 0 to 12 that is six clicks on child 4.
				wheel.getChildAt(2 + Math.min(2, target - wheel.getCurrentItem())).performClick();
			}
		} else if (view.findViewById(R.id.bodykey_sea_assessment_question_answer_type_06_options_outer) != null) {
			((ViewGroup) view.findViewById(R.id.bodykey_sea_assessment_question_answer_type_06_options_outer)).getChildAt(n - 1).performClick();
		} else {
			// Other answer views take the value as a 1-based option, so 1 taps the first child.
			view.getChildAt(n - 1).performClick();
		}
	}

	/**
	 * Depth-first: the view itself, then each child in order; the first match wins and null means
	 * none.
	 */
	private static <T extends View> T findFirst(View v, Class<T> type) {
		if (type.isInstance(v)) {
			return type.cast(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T found = findFirst(((ViewGroup) v).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static String text(int id) {
		return app().getString(id);
	}
}
