package com.bravimex.accl.bodykey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import jalveno.bodykey.database.DBContactHelper;

import org.junit.Test;

/**
 * The start: the launcher opens IntroActivity, which checks the version, fills the local exercise and food
 * tables from the back end and, with no stored login, lands on the member screen. Also the README's start
 * command: it prints the texts of the screen the app lands on.
 */
public class AppStartTest extends AppTestBase {

	@Test
	public void freshInstallSyncsDatabasesAndLandsOnMemberScreen() {
		startApp();

		Intent next = waitForStarted();
		assertEquals(MemberActivity.class.getName(), next.getComponent().getClassName());

		SQLiteDatabase db = new DBContactHelper(app()).getReadableDatabase();
		assertTrue(count(db, DBContactHelper.TABLE_EXE) > 0);
		assertTrue(count(db, DBContactHelper.TABLE_FOOD) > 0);
		db.close();

		Activity member = launch(next);
		System.out.println("=== " + member.getClass().getSimpleName() + " ===");
		System.out.print(visibleTexts(member.getWindow().getDecorView()));
	}

	private static int count(SQLiteDatabase db, String table) {
		Cursor c = db.rawQuery("SELECT COUNT(*) FROM " + table, null);
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		return n;
	}
}
