/*
 * Resolves the launcher entry point the installed app declares for its own package through
 * Robolectric's package manager and checks that exactly one activity answers, IntroActivity.
 */
package com.bravimex.accl.bodykey;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.robolectric.RuntimeEnvironment;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

	@Test
	public void launcherIsIntroActivity() {
		// Limiting the query to the app's package keeps other launcher activities out, so a count
		// of 1 means no second launcher entry.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage("com.bravimex.accl.bodykey");
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(main, 0);
		assertEquals(1, found.size());
		assertEquals("com.bravimex.accl.bodykey.IntroActivity", found.get(0).activityInfo.name);
	}
}
