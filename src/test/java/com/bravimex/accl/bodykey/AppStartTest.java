/*
 * Starts the app the way the launcher does, through IntroActivity, and checks where the start
 * lands and what the intro sync leaves in the local exercise and food tables and the stored
 * version strings. One test swaps a back-end route for a failing one through reflection and
 * restores it in a finally block so later tests see the normal route. Another starts from a deep
 * link and drives the main looper's clock itself. startApp resets IntroActivity's once-a-process
 * update flags before each start, so tests can start the app more than once.
 */
package com.bravimex.accl.bodykey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;

import jalveno.bodykey.common.NemoPreferManager;
import jalveno.bodykey.database.DBContactHelper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackEnd;
import stubs.backend.StaticData;

/**
 * The start: the launcher opens IntroActivity, which checks the version, fills the local exercise and food
 * tables from the back end and, with no stored login, lands on the member screen. Also the README's start
 * command: it prints the texts of the screen the app lands on.
 */
public class AppStartTest extends AppTestBase {

	@Test
	public void freshInstallSyncsDatabasesAndLandsOnMemberScreen() {
		// With no stored login and no stored table versions, the start must download both tables
		// before it moves on.
		startApp();

		// waitForStarted keeps idling the looper and letting background requests run for up to 10
		// s until a screen starts.
		Intent next = waitForStarted();
		assertEquals(MemberActivity.class.getName(), next.getComponent().getClassName());

		// Rows in both tables prove the intro sync wrote them into the local database.
		SQLiteDatabase db = new DBContactHelper(app()).getReadableDatabase();
		assertTrue(count(db, DBContactHelper.TABLE_EXE) > 0);
		assertTrue(count(db, DBContactHelper.TABLE_FOOD) > 0);
		db.close();

		Activity member = launch(next);
		// The start command's output: the landing screen's name, then its visible texts one per
		// line.
		System.out.println("=== " + member.getClass().getSimpleName() + " ===");
		System.out.print(visibleTexts(member.getWindow().getDecorView()));
	}

	@Test
	public void olderExerciseTableIsUpdatedAndAFailedUpdateStillGoesOn() throws Exception {
		// The food version matches the back end's, so only the exercise table counts as older and
		// is downloaded.
		String exeVer = StaticData.version().getString("Exe_Ver");
		NemoPreferManager.setExeDb(app(), "20150101");
		NemoPreferManager.setFoodDb(app(), StaticData.version().getString("Food_Ver"));
		startApp();
		assertEquals(MemberActivity.class.getName(), waitForStarted().getComponent().getClassName());
		// After a successful update, the stored exercise version is the back end's.
		assertEquals(exeVer, NemoPreferManager.getExeDb(app()));
		SQLiteDatabase db = new DBContactHelper(app()).getReadableDatabase();
		assertTrue(count(db, DBContactHelper.TABLE_EXE) > 0);
		db.close();

		// the exercise download fails: the start says so and goes on
		NemoPreferManager.setExeDb(app(), "20150101");
		// The exercise sync route now throws IOException, so the app's download fails while the
		// other routes still answer.
		BackEnd.Handler sync = route("Exe_GetSyncExeDB", r -> {
			throw new java.io.IOException("down");
		});
		try {
			startApp();
			assertEquals(MemberActivity.class.getName(), waitForStarted().getComponent().getClassName());
			// The failure toast puts "Exercise" in front of the update-failed text, and the start
			// still reaches the member screen.
			assertEquals("Exercise" + app().getString(R.string.intro_dbupdate_fail), ShadowToast.getTextOfLatestToast());
			// The stored version stays at the old value after the failure.
			assertEquals("20150101", NemoPreferManager.getExeDb(app()));
		} finally {
			// Restored in finally so a failed assertion cannot leave the failing route in place
			// for later tests.
			route("Exe_GetSyncExeDB", sync);
		}
	}

	@Test
	public void linkWithoutPcodeStillStarts() throws Exception {
		// Both versions are current, so the start downloads nothing.
		NemoPreferManager.setExeDb(app(), StaticData.version().getString("Exe_Ver"));
		NemoPreferManager.setFoodDb(app(), StaticData.version().getString("Food_Ver"));
		// A link that has a pid but no pcode parameter.
		Intent link = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName())
				.setData(Uri.parse("bodykey://open?pid=7"));
		Robolectric.buildActivity(IntroActivity.class, link).setup();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("pid : 7"));
		// Idling alone runs only tasks already due, so each round advances the looper clock by 100
		// ms until the delayed step starts the member screen.
		assertTrue(waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the start's 0.1 s step
			Intent next = shadowOf(app()).getNextStartedActivity();
			return next != null && MemberActivity.class.getName().equals(next.getComponent().getClassName());
		}));
	}

	/** Puts a handler on a back-end route; returns the one it replaces. */
	@SuppressWarnings("unchecked")
	private static BackEnd.Handler route(String name, BackEnd.Handler h) throws Exception {
		// The routes map is read reflectively to keep the previous handler; the key is the name
		// lower-cased in Locale.ROOT, and null comes back if none was set.
		Field routes = BackEnd.class.getDeclaredField("routes");
		routes.setAccessible(true);
		BackEnd.Handler old = ((Map<String, BackEnd.Handler>) routes.get(null)).get(name.toLowerCase(Locale.ROOT));
		BackEnd.route(name, h);
		return old;
	}

	private static int count(SQLiteDatabase db, String table) {
		// COUNT(*) always yields exactly one row, so moveToFirst then column 0 is the count.
		Cursor c = db.rawQuery("SELECT COUNT(*) FROM " + table, null);
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		return n;
	}
}
