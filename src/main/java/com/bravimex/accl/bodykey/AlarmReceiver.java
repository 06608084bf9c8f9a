/*
 * Receives alarm broadcasts and dispatches on the "nRequestCode" extra: code 0 goes to the
 * reminder flow, 11 to 16 to the meal flow, 17 to popupAlarmInLab, and any other value, including
 * the -1 used when the extra is missing, is ignored. Each flow opens its own full-screen activity
 * in a new, cleared task, builds a title, and posts a notification through buildNotification that
 * opens HomeActivity with the same request code. All three flows post under the same notification
 * id.
 */
package com.bravimex.accl.bodykey;

import jalveno.bodykey.common.CommonFc;
import jalveno.bodykey.common.NemoPreferManager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		Log.d("test", "onReceive");
		CommonFc.SetResources(context);

		final int nRequestCode = intent.getIntExtra("nRequestCode", -1);
		Log.d("test", "nRequestCode : " + String.valueOf(nRequestCode));

		switch (nRequestCode) {
		// 운동 알람
		case 0:
			popupAlarmInLabRemind(context, intent, nRequestCode);
			break;

		// 아침, 점심, 저녁, 간식 알람
		default:
			// Both ends are included, so 11 and 16 take the meal flow, while 10 and 18 do nothing.
			if ((11 <= nRequestCode) && (nRequestCode <= 16)) {
				popupAlarmFood(context, intent, nRequestCode);
			}
			// 운동알람
			else if (nRequestCode == 17) {
				popupAlarmInLab(context, intent, nRequestCode);
			}
			break;
		}
	}

	private void popupAlarmFood(Context context, Intent intent,
			int nRequestCode) {
		Intent contentIntent = new Intent(context, AlarmFoodActivity.class);
		contentIntent.putExtra("nRequestCode", nRequestCode);
		// A receiver's Context is not an Activity, so FLAG_ACTIVITY_NEW_TASK is required to start
		// an activity from here.
		contentIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(contentIntent);

		String strTitle = context.getString(R.string.foodNotificationDontForget);
		// Codes 11, 12 and 13 pick their own meal-time string; 14, 15 and 16 all fall through to
		// the default string.
		switch (nRequestCode) {
		case 11:
			strTitle = strTitle.replace("#MEAL_TIME#",
					context.getString(R.string.settingsAlarmB));
			break;

		case 12:
			strTitle = strTitle.replace("#MEAL_TIME#",
					context.getString(R.string.settingsAlarmL));
			break;

		case 13:
			strTitle = strTitle.replace("#MEAL_TIME#",
					context.getString(R.string.settingsAlarmD));
			break;

		default:
			strTitle = strTitle.replace("#MEAL_TIME#",
					context.getString(R.string.settingsAlarmS));
			break;
		}

		// 시스템에서 사용자에게 보여주는 메시지를 등록할때 필요한 객체를 얻어옵니다.
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// Posted under the fixed id 8 that the alarm screens and Home cancel, so a newer alarm
		// replaces one still showing.
		Notification notification = new Notification(R.drawable.ic_launcher,
				strTitle, System.currentTimeMillis());
		// DEFAULT_ALL asks for the default sound, vibration and lights, and FLAG_AUTO_CANCEL
		// removes the notification once it is tapped; buildNotification copies both onto the
		// builder.
		notification.defaults |= Notification.DEFAULT_ALL;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		
		Intent notificationIntent = new Intent(context, HomeActivity.class);
		notificationIntent.putExtra("nRequestCode", nRequestCode);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

		// The request code is used as the PendingIntent request code, which keeps each alarm's
		// PendingIntent separate. Without FLAG_UPDATE_CURRENT, a matching PendingIntent that
		// already exists is reused with its old extras.
		PendingIntent pendingIntent = PendingIntent.getActivity(context,
				nRequestCode, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
		// The Notification made with the constructor only carries icon, ticker, time, defaults and
		// flags into the builder, and it is replaced by the builder's result.
		notification = buildNotification(context, notification, strTitle,
				context.getString(R.string.foodNotificationQuickRecord),
				pendingIntent);

		// Send the notification.
		notificationManager.notify(8, notification);
	}

	
	/**
	 * Code 17. It shares notification id 8 with the other alarms, so either one replaces the
	 * other.
	 */
	private void popupAlarmInLab(Context context, Intent intent,
			int nRequestCode) {
		Intent contentIntent = new Intent(context, AlarmInLabActivity.class);
		contentIntent.putExtra("nRequestCode", nRequestCode);
		contentIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(contentIntent);

		// This flow uses a fixed string resource, with no placeholder replaced.
		String strTitle = context.getString(R.string.alarmInLabDoNotForget);

		// 시스템에서 사용자에게 보여주는 메시지를 등록할때 필요한 객체를 얻어옵니다.
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Notification notification = new Notification(R.drawable.ic_launcher,
				strTitle, System.currentTimeMillis());
		notification.defaults |= Notification.DEFAULT_ALL;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		Intent notificationIntent = new Intent(context, HomeActivity.class);
		notificationIntent.putExtra("nRequestCode", nRequestCode);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

		PendingIntent pendingIntent = PendingIntent.getActivity(context,
				nRequestCode, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
		notification = buildNotification(context, notification, strTitle,
						context.getString(R.string.alarmInLabConnect),
						pendingIntent);

		// Send the notification.
		notificationManager.notify(8, notification);
	}

	/**
	 * Handles code 0, which has its own case in onReceive.
	 */
	private void popupAlarmInLabRemind(Context context, Intent intent,
			int nRequestCode) {
		Intent contentIntent = new Intent(context,
				AlarmInLabRemindActivity.class);
		contentIntent.putExtra("nRequestCode", nRequestCode);
		contentIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(contentIntent);

		String strInLabLastConnectionDateTime = NemoPreferManager
				.getInLabLastConnectionDateTime(context);
		String strInLabRemindDateTime = NemoPreferManager
				.getInLabRemindDateTime(context);

		// Reads the same two stored times as the reminder screen, so the notification and that
		// screen show the same count as long as the remind time has not yet been moved.
		int nDays = CommonFc.HowDaysDifferent(
				CommonFc.ConvertDateFromString(strInLabLastConnectionDateTime),
				CommonFc.ConvertDateFromString(strInLabRemindDateTime));

		String strTitle = CommonFc.replaceEquip(context,
				R.string.alarmInLabRemindAgoDays);
		strTitle = strTitle.replace("#DAY#", String.valueOf(nDays));

		// 시스템에서 사용자에게 보여주는 메시지를 등록할때 필요한 객체를 얻어옵니다.
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Notification notification = new Notification(R.drawable.ic_launcher,
				strTitle, System.currentTimeMillis());
		notification.defaults |= Notification.DEFAULT_ALL;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		Intent notificationIntent = new Intent(context, HomeActivity.class);
		notificationIntent.putExtra("nRequestCode", nRequestCode);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

		PendingIntent pendingIntent = PendingIntent.getActivity(context,
				nRequestCode, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
		notification = buildNotification(context, notification, strTitle,
						context.getString(R.string.alarmInLabConnect),
						pendingIntent);

		// Send the notification.
		notificationManager.notify(8, notification);
	}

	/**
	 * Copies the icon, ticker, time, defaults and the auto-cancel bit from base into a
	 * Notification.Builder, then adds the title, text and tap intent; no other fields of base are
	 * carried over. For example, flags with FLAG_AUTO_CANCEL set give setAutoCancel(true).
	 */
	private Notification buildNotification(Context context, Notification base,
			String title, String text, PendingIntent pendingIntent) {
		return new Notification.Builder(context).setSmallIcon(base.icon)
				.setTicker(base.tickerText).setWhen(base.when)
				.setDefaults(base.defaults)
				.setAutoCancel((base.flags & Notification.FLAG_AUTO_CANCEL) != 0)
				.setContentTitle(title).setContentText(text)
				.setContentIntent(pendingIntent).build();
	}
}
