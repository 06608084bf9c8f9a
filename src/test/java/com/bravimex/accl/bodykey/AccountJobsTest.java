package com.bravimex.accl.bodykey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;

import jalveno.bodykey.common.DataCenter;
import jalveno.bodykey.common.NemoPreferManager;
import jalveno.bodykey.dialog.DialogPwdReset;
import jalveno.bodykey.dialog.DialogPwdSearch;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubs.backend.AccountApi;
import stubs.backend.Members;
import stubs.backend.StaticData;

/**
 * The account jobs from the start: auto-login, checking a phone number, sign-up, log in, find and reset the
 * password, and the terms pages, through IntroActivity, MemberActivity and its dialogs against the back end.
 */
public class AccountJobsTest extends AppTestBase {

	@Before
	@After
	public void loggedOut() {
		// The login map lives as long as the process; each test starts (and leaves) the app logged out.
		DataCenter.getInstance().setLoginInfo(app(), null);
	}

	@Test
	public void startWithStoredLoginLandsOnHome() throws Exception {
		String uid = Members.add(member("13800000101", "pw0101")).getString("UID");
		NemoPreferManager.setMyId(app(), "13800000101");
		NemoPreferManager.setMyPass(app(), "pw0101");

		assertEquals(HomeActivity.class.getName(), start().getComponent().getClassName());
		assertEquals(uid, DataCenter.getInstance().getLoginInfo().get("userUID"));

		// a stored password the server no longer takes: the start lands on the member screen
		DataCenter.getInstance().setLoginInfo(app(), null);
		NemoPreferManager.setMyPass(app(), "pw-old");
		assertEquals(MemberActivity.class.getName(), start().getComponent().getClassName());
	}

	@Test
	public void checkPhoneShowsJoinForNewNumberAndLoginForMember() throws Exception {
		Members.add(member("13800000201", "pw0201"));
		MemberActivity m = memberScreen();

		checkPhone(m, "13800000299");
		assertEquals(View.VISIBLE, m.findViewById(R.id.linLayJoin).getVisibility());
		assertEquals(app().getString(R.string.memberJoinMember), text(m, R.id.tvTitle));

		checkPhone(m, "13800000201");
		assertEquals(View.VISIBLE, m.findViewById(R.id.linLayLogin).getVisibility());
		assertEquals(View.GONE, m.findViewById(R.id.linLayJoin).getVisibility());
		assertEquals(app().getString(R.string.memberLogin), text(m, R.id.tvTitle));
	}

	@Test
	public void signUpStoresMemberAndLandsOnHome() throws Exception {
		MemberActivity m = memberScreen();
		checkPhone(m, "13800000301");
		m.findViewById(R.id.tvGenderFemale).performClick();
		fill(m, R.id.etJoinHeight, "162");
		fill(m, R.id.etJoinAge, "31");
		fill(m, R.id.etJoinPassword, "pw0301");
		fill(m, R.id.etJoinPasswordConfirm, "pw0301");
		m.findViewById(R.id.btnJoin).performClick();

		assertEquals(app().getString(R.string.sing_dialog_ment), alertMessage());
		answer(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(waitFor(() -> app().getString(R.string.memberCompleteJoin).equals(alertMessage())));
		JSONObject stored = Members.byPhone("13800000301");
		assertEquals("F", stored.getString("Gender"));
		assertEquals("162", stored.getString("Height"));
		assertEquals("31", stored.getString("Age"));
		assertEquals("pw0301", stored.getString("LoginPwd"));

		answer(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void joinFormRefusesMissingGenderEmptyAndMismatchedPassword() throws Exception {
		MemberActivity m = memberScreen();
		checkPhone(m, "13800000401");
		fill(m, R.id.etJoinHeight, "170");
		fill(m, R.id.etJoinAge, "40");
		m.findViewById(R.id.btnJoin).performClick();
		assertEquals(app().getString(R.string.join_alert_gender), alertMessage());

		m.findViewById(R.id.tvGenderMale).performClick();
		m.findViewById(R.id.btnJoin).performClick();
		assertEquals(app().getString(R.string.join_alert_loginpwd), alertMessage());

		fill(m, R.id.etJoinPassword, "pw0401");
		fill(m, R.id.etJoinPasswordConfirm, "pw0402");
		m.findViewById(R.id.btnJoin).performClick();
		assertEquals(app().getString(R.string.settingsMemberWrongRePassword), alertMessage());
		assertEquals("", text(m, R.id.etJoinPasswordConfirm));
		assertNull(Members.byPhone("13800000401"));
	}

	@Test
	public void loginRefusesWrongPasswordThenLandsOnHomeAndRegistersPush() throws Exception {
		String uid = Members.add(member("13800000501", "pw0501")).getString("UID");
		MemberActivity m = memberScreen();
		checkPhone(m, "13800000501");

		fill(m, R.id.etInputPassword, "wrong");
		m.findViewById(R.id.btnLogin).performClick();
		assertTrue(waitFor(() -> app().getString(R.string.login_alert_userpwd_wrong).equals(alertMessage())));
		assertEquals("", text(m, R.id.etInputPassword));

		fill(m, R.id.etInputPassword, "pw0501");
		m.findViewById(R.id.btnLogin).performClick();
		Intent home = nextStarted();
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		assertEquals(uid, DataCenter.getInstance().getLoginInfo().get("userUID"));
		assertEquals("13800000501", NemoPreferManager.getMyId(app()));
		assertEquals("pw0501", NemoPreferManager.getMyPass(app()));
		assertEquals(uid, NemoPreferManager.getMyUID(app()));
		JSONObject push = AccountApi.pushRegistration(uid);
		assertNotNull(push);
		assertEquals(GCMRegistrar.getRegistrationId(app()), push.getString("Devicetoken"));
		assertEquals("android", push.getString("Ostype"));
	}

	@Test
	public void findPasswordSendsTemporaryOneAndForcesReset() throws Exception {
		Members.add(member("13800000601", "pw0601"));
		MemberActivity m = memberScreen();
		checkPhone(m, "13800000601");

		m.findViewById(R.id.tvFindPassword).performClick();
		Dialog search = ShadowDialog.getLatestDialog();
		assertTrue(search instanceof DialogPwdSearch);
		assertEquals("13800000601", ((TextView) search.findViewById(R.id.txt_telhp)).getText().toString());
		search.findViewById(R.id.btn_confirm).performClick();
		assertTrue(waitFor(() -> app().getString(R.string.login_pwd_send).equals(alertMessage())));
		String temp = Members.lastTempPassword("13800000601");
		assertNotNull(temp);

		fill(m, R.id.etInputPassword, temp);
		m.findViewById(R.id.btnLogin).performClick();
		assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof DialogPwdReset));
		Dialog reset = ShadowDialog.getLatestDialog();
		((EditText) reset.findViewById(R.id.intxt_newpwd)).setText("pw0602");
		((EditText) reset.findViewById(R.id.intxt_newpwdchk)).setText("pw0603");
		reset.findViewById(R.id.btn_confirm).performClick();
		assertEquals(app().getString(R.string.settingsMemberWrongRePassword), alertMessage());

		((EditText) reset.findViewById(R.id.intxt_newpwdchk)).setText("pw0602");
		reset.findViewById(R.id.btn_confirm).performClick();
		assertTrue(waitFor(() -> app().getString(R.string.login_new_pwd).equals(alertMessage())));
		assertEquals("pw0602", Members.byPhone("13800000601").getString("LoginPwd"));

		answer(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals("pw0602", NemoPreferManager.getMyPass(app()));
	}

	@Test
	public void termsPagesLoadTheTermsUrls() throws Exception {
		MemberActivity m = memberScreen();
		checkPhone(m, "13800000701");

		m.findViewById(R.id.tvRule1).performClick();
		MemberRule1Activity service = launch(shadowOf(app()).getNextStartedActivity());
		assertEquals(app().getString(R.string.memberRule1), text(service, R.id.tvTitle));
		assertEquals("http://terms-server.example/app2014_zh/service.html",
				shadowOf((WebView) service.findViewById(R.id.webview)).getLastLoadedUrl());

		m.findViewById(R.id.tvRule2).performClick();
		MemberRule1Activity privacy = launch(shadowOf(app()).getNextStartedActivity());
		assertEquals("http://terms-server.example/app2014_zh/privacy.html",
				shadowOf((WebView) privacy.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	// ---- helpers ----

	private static JSONObject member(String phone, String pwd) throws Exception {
		return new JSONObject().put("TelHp", phone).put("LoginPwd", pwd).put("Gender", "M").put("Height", "175")
				.put("Weight", "70").put("Age", "35").put("UserNickname", "n" + phone);
	}

	/** The launcher start with the local databases up to date (no sync); returns the Intent it lands on. */
	private static Intent start() throws Exception {
		NemoPreferManager.setExeDb(app(), StaticData.version().getString("Exe_Ver"));
		NemoPreferManager.setFoodDb(app(), StaticData.version().getString("Food_Ver"));
		Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		Robolectric.buildActivity(IntroActivity.class, launcher).setup();
		return nextStarted();
	}

	/** The member screen as the start opens it with nothing stored. */
	private static MemberActivity memberScreen() throws Exception {
		return launch(start());
	}

	private static void checkPhone(MemberActivity m, String phone) {
		fill(m, R.id.etInputPhone, phone);
		m.findViewById(R.id.btnCheckPhone).performClick();
		AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
		waitFor(() -> !progress.isShowing());
	}

	private static void fill(android.app.Activity a, int id, String value) {
		((EditText) a.findViewById(id)).setText(value);
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String alertMessage() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null || shadowOf(d).getMessage() == null ? "" : shadowOf(d).getMessage().toString();
	}

	private static void answer(AlertDialog d) {
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The next Activity started, letting the app's delayed steps (the start's 0.1 s, the push registration's 0.7 s) run. */
	private static Intent nextStarted() {
		final Intent[] found = new Intent[1];
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return (found[0] = shadowOf(app()).getNextStartedActivity()) != null;
		});
		return found[0];
	}
}
