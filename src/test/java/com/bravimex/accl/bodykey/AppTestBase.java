package com.bravimex.accl.bodykey;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import jalveno.bodykey.common.DataCenter;
import jalveno.bodykey.common.InLABURL;

import org.json.JSONObject;

import stubs.backend.BackEnd;
import stubs.backend.Members;
import stubs.device.StandInDevice;

/** Runs the app on Robolectric against the back-end replacement in stubs/server. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	/** Thrown where the app calls System.exit, which ends its process on a device. */
	public static final class ProcessExit extends SecurityException {
		ProcessExit(int status) {
			super("System.exit(" + status + ")");
		}
	}

	@BeforeClass
	@SuppressWarnings("removal")
	public static void startBackEnd() {
		BackEnd.start();
		if (!(System.getSecurityManager() instanceof ExitTrap)) {
			System.setSecurityManager(new ExitTrap());
		}
	}

	/** Lets the test runner end its own process again. */
	@AfterClass
	@SuppressWarnings("removal")
	public static void releaseExit() {
		System.setSecurityManager(null);
	}

	@SuppressWarnings("removal")
	private static final class ExitTrap extends SecurityManager {
		@Override
		public void checkExit(int status) {
			throw new ProcessExit(status);
		}

		@Override
		public void checkPermission(java.security.Permission perm) {
		}

		@Override
		public void checkPermission(java.security.Permission perm, Object context) {
		}
	}

	/**
	 * The app's process-wide state would outlive the test (on a phone the process ends): log out and forget the
	 * device kind.
	 */
	@After
	public void endProcessState() {
		DataCenter.getInstance().setLoginInfo(app(), null);
		BaseActivity.DEVICE_NAME = "";
		BaseActivity.newInLab = false;
		BaseActivity.SubName = "";
		BaseActivity.InBodyBandCommand = "";
		BaseActivity.g_pd = null;
	}

	/** Set when the app ended its process (System.exit) while the test waited. */
	protected static boolean exited;

	protected static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Lets the main looper and the app's background requests run until the condition holds (10 s at most). */
	protected static boolean waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			try {
				shadowOf(Looper.getMainLooper()).idle();
			} catch (ProcessExit e) {
				exited = true;
			}
			if (condition.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return false;
			}
		}
		return false;
	}

	/**
	 * A member the back end knows, logged in on the app as MemberActivity leaves it after a successful login
	 * (the login job itself is tested through MemberActivity). Returns the member's UID.
	 */
	protected static String signIn(String phone, String password) {
		try {
			JSONObject m = Members.byPhone(phone);
			if (m == null) {
				m = Members.add(new JSONObject().put("TelHp", phone).put("LoginPwd", password).put("Gender", "M")
						.put("Height", "175").put("Weight", "70").put("Age", "35").put("UserNickname", "tester" + phone));
			}
			Bundle q = new Bundle();
			q.putString("i_telhp", phone);
			q.putString("i_loginpwd", password);
			JSONObject json = new JSONObject(get(InLABURL.makeGetJsonToLoginSystem(q)));
			Bundle b = new Bundle();
			b.putString("userId", phone);
			b.putString("userPwd", password);
			b.putString("userNickName", json.getString("UserNickname"));
			b.putString("userHeight", json.getString("Height"));
			b.putString("userUID", json.getString("UID"));
			b.putString("userTelhp", json.getString("TelHp"));
			b.putString("userWeight", json.getString("Weight"));
			b.putString("userBMR", json.getString("BMR"));
			b.putString("userKcal", json.getString("Kcal"));
			b.putString("userAge", json.getString("Age"));
			b.putString("userGender", json.getString("Gender"));
			b.putString("userEmail", json.getString("StrEmail"));
			DataCenter.getInstance().setLoginInfo(app(), b);
			return json.getString("UID");
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** A plain GET to the back end, as a test's own request. */
	protected static String get(String url) throws java.io.IOException {
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url.replace(" ", "%20")).openConnection();
		try (java.io.InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
		}
	}

	/** Waits until the app starts the next Activity and returns its Intent, or null. */
	protected static Intent waitForStarted() {
		final Intent[] found = new Intent[1];
		waitFor(() -> (found[0] = shadowOf(app()).getNextStartedActivity()) != null);
		return found[0];
	}

	/** Starts the Activity the Intent names, as the system would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T launch(Intent intent) {
		try {
			Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
			ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
			shadowOf(Looper.getMainLooper()).idle();
			return c.get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Waits until the app starts that screen (other screens started meanwhile are passed over); returns its Intent. */
	protected static Intent waitForStarted(Class<?> screen) {
		final Intent[] found = new Intent[1];
		waitFor(() -> {
			Intent i;
			while ((i = shadowOf(app()).getNextStartedActivity()) != null) {
				if (i.getComponent() != null && screen.getName().equals(i.getComponent().getClassName())) {
					found[0] = i;
					return true;
				}
			}
			return false;
		});
		assertNotNull(screen.getSimpleName() + " not started", found[0]);
		return found[0];
	}

	/**
	 * The launcher start as in a fresh process: IntroActivity with its version check, table sync and auto-login
	 * (the sync ends the process on a phone, which clears its once-a-process flags).
	 */
	protected static void startApp() {
		IntroActivity.bFoodUpdate = false;
		IntroActivity.bExeUpate = false;
		Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		Robolectric.buildActivity(IntroActivity.class, launcher).setup();
	}

	/** Home as the login leaves it, its Bluetooth service bound as on a phone. */
	protected static HomeActivity openHome() {
		StandInDevice.provideUartService();
		return launch(new Intent(app(), HomeActivity.class));
	}

	/** Waits until Home's dashboard has its day's figures from the back end. */
	protected static void waitForDashboard(HomeActivity home) {
		assertTrue("dashboard not loaded", waitFor(() -> text(home, R.id.tvWalkCount).length() > 0));
	}

	/**
	 * Calls a method of the page's bridge that the WebView holds, from another thread as a WebView does, and
	 * rethrows what it throws; then lets the main looper run.
	 */
	protected static void callBridge(WebView w, String bridge, String method, String arg) throws Throwable {
		final Object target = shadowOf(w).getJavascriptInterface(bridge);
		final Method m = target.getClass().getMethod(method, String.class);
		m.setAccessible(true);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the screen is laid out
		final Throwable[] thrown = new Throwable[1];
		Thread t = new Thread(() -> {
			try {
				m.invoke(target, arg);
			} catch (InvocationTargetException e) {
				thrown[0] = e.getCause();
			} catch (Exception e) {
				thrown[0] = e;
			}
		});
		t.start();
		t.join();
		if (thrown[0] != null) {
			throw thrown[0];
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks the view with that id. */
	protected static void tap(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	protected static void tap(View parent, int id) {
		parent.findViewById(id).performClick();
	}

	/** Clicks the view and waits for the Activity it starts; returns its Intent, or null. */
	protected static Intent click(Activity a, int id) {
		tap(a, id);
		return waitForStarted();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** Types into the field with that id. */
	protected static void type(Activity a, int id, String value) {
		((TextView) a.findViewById(id)).setText(value);
	}

	protected static void type(View parent, int id, String value) {
		((TextView) parent.findViewById(id)).setText(value);
	}

	/** Row i of a list, as its own adapter draws it. */
	protected static View row(AdapterView<?> list, int i) {
		return list.getAdapter().getView(i, null, list);
	}

	/** Taps row i of a list. */
	protected static void clickRow(AdapterView<?> list, int i) {
		list.performItemClick(row(list, i), i, i);
	}

	/** The message of the latest dialog if it is an alert, else null. */
	protected static String dialogMessage() {
		Dialog d = ShadowDialog.getLatestDialog();
		CharSequence m = d instanceof AlertDialog ? shadowOf((AlertDialog) d).getMessage() : null;
		return m == null ? null : m.toString();
	}

	/** Waits until the latest dialog shows that message. */
	protected static boolean dialogShows(int msg) {
		return waitFor(() -> app().getString(msg).equals(dialogMessage()));
	}

	/** The messages of all alerts shown so far (progress dialogs come and go beside them). */
	protected static List<String> shownMessages() {
		List<String> out = new ArrayList<>();
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof AlertDialog) {
				out.add(String.valueOf(shadowOf((AlertDialog) d).getMessage()));
			}
		}
		return out;
	}

	/** Clicks that button (DialogInterface.BUTTON_POSITIVE ...) of the latest dialog and lets what it posts run. */
	protected static void answer(int button) {
		Dialog d = ShadowDialog.getLatestDialog();
		assertNotNull("no dialog", d);
		((AlertDialog) d).getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A test's own JSON POST to the back end (data the member stored earlier), as the app's uploads send it. */
	protected static String post(String url, Object body) throws java.io.IOException {
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/json");
		try (java.io.OutputStream out = c.getOutputStream()) {
			out.write(body.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
		}
		try (java.io.InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
		}
	}

	/** The texts of the visible TextViews (buttons included) under the view, one a line. */
	protected static String visibleTexts(View v) {
		StringBuilder out = new StringBuilder();
		collect(v, out);
		return out.toString();
	}

	private static void collect(View v, StringBuilder out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t != null && t.length() > 0) {
				out.append(t).append('\n');
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), out);
			}
		}
	}
}
