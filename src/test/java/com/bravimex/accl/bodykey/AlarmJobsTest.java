/*
 * Drives the meal and InLab alarm jobs end to end on Robolectric, each test signed in first as a
 * back-end member. Tests work the settings screens and the alarm screens through their buttons,
 * then read back the shadow AlarmManager, the started Intents and the posted notifications. The
 * helpers find a scheduled alarm by its PendingIntent request code and fire one by sending the
 * AlarmReceiver broadcast and idling the main looper. They also check an alarm's trigger as an
 * hour and minute on the local clock. fire clears the started-activity queue first, so the next
 * getNextStartedActivity returns the screen that alarm opened.
 */
package com.bravimex.accl.bodykey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;

import jalveno.bodykey.common.CommonFc;
import jalveno.bodykey.common.NemoPreferManager;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import stubs.device.StandInDevice;

/**
 * Meal and InLab alarms: the settings screens arm AlarmManager (request codes 11-16 meals, 17 InLab, 0 remind),
 * AlarmReceiver opens the alarm screens and posts the notification, the screens' buttons, and re-arming on boot.
 */
public class AlarmJobsTest extends AppTestBase {

	@Before
	public void loggedIn() {
		// Every test runs as a logged-in member: signIn adds the member on the back end if it is
		// missing and stores the login Bundle as a successful login does.
		signIn("13800000901", "pw0901");
	}

	@Test
	public void mealAlarmSettingsArmDailyAlarmAndOffCancelsIt() {
		// The alarm screen is reached through the settings hub's row, so it starts with whatever
		// Intent the hub builds for it.
		Activity s = fromSettings(R.id.layoutAlarm);
		assertEquals("07", text(s, R.id.etHourBreakfast));
		assertEquals("30", text(s, R.id.etMinBreakfast));
		// Breakfast starts at 07:30; switching it on and pressing increase once saves 7:35, so one
		// step here is five minutes.
		tap(s, R.id.btnUseBreakfast);
		tap(s, R.id.btnIncreaseBreakfast);
		tap(s, R.id.btnSave);
		assertEquals(app().getString(R.string.settingsSaveMent), dialogMessage());

		// Breakfast is request code 11; lunch's code 12 stays unarmed because only breakfast was
		// switched on.
		ScheduledAlarm a = alarm(11);
		assertNotNull(a);
		assertEquals(AlarmManager.INTERVAL_DAY, a.getIntervalMs());
		assertClock(a, 7, 35);
		// The PendingIntent's Intent repeats the request code as the nRequestCode extra, which the
		// receiver reads when the alarm fires.
		assertEquals(11, shadowOf(a.operation).getSavedIntent().getIntExtra("nRequestCode", -1));
		assertNull(alarm(12));

		// Reopening shows the saved 35; tapping the use button again switches breakfast off, and
		// saving then cancels code 11.
		Activity again = fromSettings(R.id.layoutAlarm);
		assertEquals("35", text(again, R.id.etMinBreakfast));
		tap(again, R.id.btnUseBreakfast);
		tap(again, R.id.btnSave);
		assertNull(alarm(11));
	}

	@Test
	public void outOfRangeTimeIsRefused() {
		Activity s = fromSettings(R.id.layoutAlarm);
		// Hour 25 and minute 75 are out of range, so the fields hold 12 and 00 rather than the
		// typed text.
		type(s, R.id.etHourLunch, "25");
		type(s, R.id.etMinDinner, "75");
		assertEquals("12", text(s, R.id.etHourLunch));
		assertEquals("00", text(s, R.id.etMinDinner));
	}

	@Test
	public void inLabAlarmSettingsArmDailyAlarm() {
		// InLab use is switched on before the InLab alarm row is opened.
		NemoPreferManager.setUseInLab(app(), "Y");
		Activity s = fromSettings(R.id.layoutAlarmInLab);
		// The default is 07:45; one decrease step gives 7:40, the use flag is stored as the string
		// "true" and code 17 is armed.
		assertEquals("07", text(s, R.id.etHour));
		assertEquals("45", text(s, R.id.etMin));
		tap(s, R.id.btnUse);
		tap(s, R.id.btnDecrease);
		tap(s, R.id.btnSave);
		assertEquals("true", NemoPreferManager.getUseAlarmInLab(app()));
		ScheduledAlarm a = alarm(17);
		assertNotNull(a);
		assertClock(a, 7, 40);
	}

	@Test
	public void firedAlarmsOpenTheirScreenAndNotification() {
		// Code 12 opens the food alarm screen and posts notification id 8 with the lunch ticker.
		fire(12);
		Intent food = shadowOf(app()).getNextStartedActivity();
		assertEquals(AlarmFoodActivity.class.getName(), food.getComponent().getClassName());
		assertEquals("Don't forget to log your lunch!", notification(8).tickerText.toString());
		AlarmFoodActivity f = launch(food);
		assertEquals("Time to log your lunch!", text(f, R.id.tvTitle));
		// The input-food button opens Home and passes the same request code on, so Home receives
		// 12.
		tap(f, R.id.btnInputFood);
		Intent home = shadowOf(app()).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		assertEquals(12, home.getIntExtra("nRequestCode", -1));

		// Code 17 reuses notification id 8, so reading id 8 now returns the InLab ticker.
		fire(17);
		Intent inLab = shadowOf(app()).getNextStartedActivity();
		assertEquals(AlarmInLabActivity.class.getName(), inLab.getComponent().getClassName());
		assertEquals(app().getString(R.string.alarmInLabDoNotForget), notification(8).tickerText.toString());
		AlarmInLabActivity l = launch(inLab);
		tap(l, R.id.btnConnectInLab);
		assertEquals(17, shadowOf(app()).getNextStartedActivity().getIntExtra("nRequestCode", -1));

		// For the reminder (code 0), the last connection and the remind time lie three days apart,
		// which the ticker and title report as "3 days ago".
		NemoPreferManager.setUseInLab(app(), "Y");
		NemoPreferManager.setInLabLastConnectionDateTime(app(), "2026-01-01 09:00:00");
		NemoPreferManager.setInLabRemindDateTime(app(), "2026-01-04 09:00:00");
		fire(0);
		Intent remind = shadowOf(app()).getNextStartedActivity();
		assertEquals(AlarmInLabRemindActivity.class.getName(), remind.getComponent().getClassName());
		assertTrue(notification(8).tickerText.toString().contains("3 days ago"));
		AlarmInLabRemindActivity r = launch(remind);
		assertTrue(text(r, R.id.tvTitle).contains("3 days ago"));
	}

	@Test
	public void alarmScreenSnoozesTakesPhotoAndRemindsLater() {
		fire(11);
		AlarmFoodActivity f = launch(shadowOf(app()).getNextStartedActivity());
		// Taken before the tap so the snooze trigger can be compared with now plus ten minutes,
		// within 5 s.
		long now = System.currentTimeMillis();
		tap(f, R.id.btnAfter10Min);
		assertTrue(f.isFinishing());
		// Snoozing also removes the posted notification.
		assertTrue(shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
		// The snooze is the first scheduled alarm and keeps the fired code 11.
		ScheduledAlarm snooze = shadowOf(alarmManager()).getScheduledAlarms().get(0);
		assertEquals(11, shadowOf(snooze.operation).getSavedIntent().getIntExtra("nRequestCode", -1));
		assertEquals(10 * 60 * 1000L, snooze.getTriggerAtMs() - now, 5000);

		// Code 14 opens the food screen directly; an OK result from the capture Intent sets the
		// new-photo flag to Y and closes the screen.
		AlarmFoodActivity photo = launch(new Intent(app(), AlarmFoodActivity.class).putExtra("nRequestCode", 14));
		tap(photo, R.id.btnCamera);
		Intent camera = shadowOf(photo).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		shadowOf(photo).receiveResult(camera, Activity.RESULT_OK, null);
		assertEquals("Y", NemoPreferManager.getNewPhoto(app()));
		assertTrue(photo.isFinishing());

		NemoPreferManager.setUseInLab(app(), "Y");
		// Opening the remind screen with InLab on arms code 0 three days ahead; remind-tomorrow
		// re-arms it one day ahead and stores that same instant as the remind time.
		AlarmInLabRemindActivity r = launch(new Intent(app(), AlarmInLabRemindActivity.class).putExtra("nRequestCode", 0));
		assertEquals(3, daysFromNow(alarm(0)));
		tap(r, R.id.btnRemindTomorrow);
		assertEquals(1, daysFromNow(alarm(0)));
		assertEquals(CommonFc.ConvertDateFromString(NemoPreferManager.getInLabRemindDateTime(app())).getTime(),
				alarm(0).getTriggerAtMs());
	}

	@Test
	public void inLabAlarmOfferOpensSettingsOrDeclines() {
		// Accepting opens the InLab alarm settings, and the connection count is stored as SET.
		AlarmInLabSetActivity a = launch(new Intent(app(), AlarmInLabSetActivity.class));
		tap(a, R.id.btnSetInLabAlarm);
		assertEquals(SettingsAlarmInLabActivity.class.getName(),
				shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
		assertEquals("SET", NemoPreferManager.getInLabCompleteConnectionCount(app()));

		// The count is cleared so the decline path starts from the same state; declining starts no
		// screen yet still stores SET.
		NemoPreferManager.setInLabCompleteConnectionCount(app(), "");
		AlarmInLabSetActivity b = launch(new Intent(app(), AlarmInLabSetActivity.class));
		tap(b, R.id.btnNotUseAlarm);
		assertNull(shadowOf(app()).getNextStartedActivity());
		assertEquals("SET", NemoPreferManager.getInLabCompleteConnectionCount(app()));
	}

	@Test
	public void bootReArmsTheStoredAlarms() {
		// Dinner 18:20 and InLab 08:15 are stored with their use flags on; nothing is armed before
		// the broadcast.
		NemoPreferManager.setAlarmDinner(app(), "18:20");
		NemoPreferManager.setUseAlarmDinner(app(), "true");
		NemoPreferManager.setUseInLab(app(), "Y");
		NemoPreferManager.setAlarmInLab(app(), "08:15");
		NemoPreferManager.setUseAlarmInLab(app(), "true");
		assertTrue(shadowOf(alarmManager()).getScheduledAlarms().isEmpty());

		// The boot broadcast arms dinner under code 13 and InLab under 17 from the stored values,
		// while breakfast (11), not switched on here, stays unarmed.
		app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		assertClock(alarm(13), 18, 20);
		assertClock(alarm(17), 8, 15);
		assertNull(alarm(11));
	}

	// ---- helpers ----

	/** Opens the settings hub as Home does and clicks its row; returns the screen the row opens. */
	private static Activity fromSettings(int row) {
		StandInDevice.provideUartService();
		SettingsActivity settings = launch(new Intent(app(), SettingsActivity.class));
		shadowOf(app()).clearNextStartedActivities();
		return launch(click(settings, row));
	}

	private static AlarmManager alarmManager() {
		return (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
	}

	/** The scheduled alarm whose PendingIntent has that request code, or null. */
	private static ScheduledAlarm alarm(int requestCode) {
		// The first alarm whose PendingIntent has that request code wins.
		for (ScheduledAlarm a : shadowOf(alarmManager()).getScheduledAlarms()) {
			if (shadowOf(a.operation).getRequestCode() == requestCode) {
				return a;
			}
		}
		return null;
	}

	/** Fires the alarm as AlarmManager would: the broadcast to AlarmReceiver with its request code. */
	private static void fire(int requestCode) {
		shadowOf(app()).clearNextStartedActivities();
		// Sent as AlarmManager's Intent would carry it, with the code as the extra the receiver
		// reads.
		app().sendBroadcast(new Intent(app(), AlarmReceiver.class).putExtra("nRequestCode", requestCode));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Notification notification(int id) {
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(nm).getNotification(id);
	}

	private static void assertClock(ScheduledAlarm a, int hour, int minute) {
		// Only the hour and minute are compared, not the day, since a daily alarm may first fall
		// today or tomorrow.
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(a.getTriggerAtMs());
		assertEquals(hour, c.get(Calendar.HOUR_OF_DAY));
		assertEquals(minute, c.get(Calendar.MINUTE));
	}

	private static long daysFromNow(ScheduledAlarm a) {
		// Rounds to whole days; for example, a trigger 71.9 hours ahead gives round(2.996) = 3.
		return Math.round((a.getTriggerAtMs() - System.currentTimeMillis()) / (double) AlarmManager.INTERVAL_DAY);
	}
}
