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
import org.junit.Test;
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
		tap(m, R.id.tvGenderFemale);
		type(m, R.id.etJoinHeight, "162");
		type(m, R.id.etJoinAge, "31");
		type(m, R.id.etJoinPassword, "pw0301");
		type(m, R.id.etJoinPasswordConfirm, "pw0301");
		tap(m, R.id.btnJoin);

		assertEquals(app().getString(R.string.sing_dialog_ment), dialogMessage());
		answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(dialogShows(R.string.memberCompleteJoin));
		JSONObject stored = Members.byPhone("13800000301");
		assertEquals("F", stored.getString("Gender"));
		assertEquals("162", stored.getString("Height"));
		assertEquals("31", stored.getString("Age"));
		assertEquals("pw0301", stored.getString("LoginPwd"));

		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void signUpOfAKnownNumberWithoutPasswordStoresThePasswordAsTyped() throws Exception {
		Members.add(member("13800000311", ""));
		MemberActivity m = memberScreen();
		checkPhone(m, "13800000311");
		assertEquals("175", text(m, R.id.etJoinHeight));
		type(m, R.id.etJoinPassword, "Sun+Moon&7");
		type(m, R.id.etJoinPasswordConfirm, "Sun+Moon&7");
		tap(m, R.id.btnJoin);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(dialogShows(R.string.memberCompleteJoin));
		assertEquals("Sun+Moon&7", Members.byPhone("13800000311").getString("LoginPwd"));
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void joinFormRefusesMissingGenderEmptyAndMismatchedPassword() throws Exception {
		MemberActivity m = memberScreen();
		checkPhone(m, "13800000401");
		type(m, R.id.etJoinHeight, "170");
		type(m, R.id.etJoinAge, "40");
		tap(m, R.id.btnJoin);
		assertEquals(app().getString(R.string.join_alert_gender), dialogMessage());

		tap(m, R.id.tvGenderMale);
		tap(m, R.id.btnJoin);
		assertEquals(app().getString(R.string.join_alert_loginpwd), dialogMessage());

		type(m, R.id.etJoinPassword, "pw0401");
		type(m, R.id.etJoinPasswordConfirm, "pw0402");
		tap(m, R.id.btnJoin);
		assertEquals(app().getString(R.string.settingsMemberWrongRePassword), dialogMessage());
		assertEquals("", text(m, R.id.etJoinPasswordConfirm));
		assertNull(Members.byPhone("13800000401"));
	}

	@Test
	public void loginRefusesWrongPasswordThenLandsOnHomeAndRegistersPush() throws Exception {
		String uid = Members.add(member("13800000501", "pw0501")).getString("UID");
		MemberActivity m = memberScreen();
		checkPhone(m, "13800000501");

		type(m, R.id.etInputPassword, "wrong");
		tap(m, R.id.btnLogin);
		assertTrue(dialogShows(R.string.login_alert_userpwd_wrong));
		assertEquals("", text(m, R.id.etInputPassword));

		type(m, R.id.etInputPassword, "pw0501");
		tap(m, R.id.btnLogin);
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

		tap(m, R.id.tvFindPassword);
		Dialog search = ShadowDialog.getLatestDialog();
		assertTrue(search instanceof DialogPwdSearch);
		assertEquals("13800000601", ((TextView) search.findViewById(R.id.txt_telhp)).getText().toString());
		search.findViewById(R.id.btn_confirm).performClick();
		assertTrue(dialogShows(R.string.login_pwd_send));
		String temp = Members.lastTempPassword("13800000601");
		assertNotNull(temp);

		type(m, R.id.etInputPassword, temp);
		tap(m, R.id.btnLogin);
		assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof DialogPwdReset));
		Dialog reset = ShadowDialog.getLatestDialog();
		((EditText) reset.findViewById(R.id.intxt_newpwd)).setText("pw0602");
		((EditText) reset.findViewById(R.id.intxt_newpwdchk)).setText("pw0603");
		reset.findViewById(R.id.btn_confirm).performClick();
		assertEquals(app().getString(R.string.settingsMemberWrongRePassword), dialogMessage());

		((EditText) reset.findViewById(R.id.intxt_newpwdchk)).setText("pw0602");
		reset.findViewById(R.id.btn_confirm).performClick();
		assertTrue(dialogShows(R.string.login_new_pwd));
		assertEquals("pw0602", Members.byPhone("13800000601").getString("LoginPwd"));

		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals("pw0602", NemoPreferManager.getMyPass(app()));
	}

	@Test
	public void termsPagesLoadTheTermsUrls() throws Exception {
		MemberActivity m = memberScreen();
		checkPhone(m, "13800000701");

		tap(m, R.id.tvRule1);
		MemberRule1Activity service = launch(shadowOf(app()).getNextStartedActivity());
		assertEquals(app().getString(R.string.memberRule1), text(service, R.id.tvTitle));
		assertEquals("http://terms-server.example/app2014_zh/service.html",
				shadowOf((WebView) service.findViewById(R.id.webview)).getLastLoadedUrl());

		tap(m, R.id.tvRule2);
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
		startApp();
		return nextStarted();
	}

	/** The member screen as the start opens it with nothing stored. */
	private static MemberActivity memberScreen() throws Exception {
		return launch(start());
	}

	private static void checkPhone(MemberActivity m, String phone) {
		type(m, R.id.etInputPhone, phone);
		tap(m, R.id.btnCheckPhone);
		AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
		waitFor(() -> !progress.isShowing());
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
