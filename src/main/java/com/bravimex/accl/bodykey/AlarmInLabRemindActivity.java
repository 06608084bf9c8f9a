/*
 * Shows the reminder screen when the reminder alarm fires: its title gives the day count between
 * the stored last-connection time and the stored remind time, and its buttons connect now, remind
 * tomorrow, snooze or close. onCreate reads the alarm's request code from the launching intent,
 * computes the count or restores it after recreation, and on a first start moves the stored remind
 * time three days ahead and re-arms the alarm through CommonFc. onResume fills the message and
 * button texts and applies the styler, and onClick routes each button.
 */
package com.bravimex.accl.bodykey;

import jalveno.bodykey.common.CommonFc;
import jalveno.bodykey.common.NemoPreferManager;
import jalveno.styler.alarm.AlarmInLabRemindStyler;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.androidquery.AQuery;

import java.util.Calendar;

public class AlarmInLabRemindActivity extends Activity {

	AQuery aq;
	TextView tvTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		CommonFc.SetResources(this);
		setContentView(R.layout.alarm_inlab_remind_activity);
		aq = new AQuery(this);

		// 알람 RequestCode
		m_nRequestCode = getIntent().getIntExtra("nRequestCode", -1);

		// Must run before tvTitle.setText below, since tvTitle stays null until initialize looks
		// it up.
		initialize();

		String strInLabLastConnectionDateTime = NemoPreferManager
				.getInLabLastConnectionDateTime(this);
		String strInLabRemindDateTime = NemoPreferManager
				.getInLabRemindDateTime(this);

		// On recreation the saved count is reused, because the first start already moved the
		// stored remind time, so recomputing would give a different number.
		int nDays = savedInstanceState != null ? savedInstanceState.getInt("nDays")
				: CommonFc.HowDaysDifferent(
				CommonFc.ConvertDateFromString(strInLabLastConnectionDateTime),
				CommonFc.ConvertDateFromString(strInLabRemindDateTime));
		m_nDays = nDays;

		String strTitle = CommonFc.replaceEquip(this,
				R.string.alarmInLabRemindAgoDays);
		// For example, with nDays 5 every "#DAY#" in the string becomes "5".
		strTitle = strTitle.replace("#DAY#", String.valueOf(nDays));
		tvTitle.setText(strTitle);

		// Only on a first start, so that a rotation or other recreation does not push the remind
		// time forward again.
		if (savedInstanceState == null) {
			resetAlarm(3);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("nDays", m_nDays);
	}

	@Override
	protected void onResume() {
		aq.id(R.id.tvMessage).text(CommonFc.replaceEquip(this,
				R.string.alarmInLabUpdateWalk));
		aq.id(R.id.btnConnectInLab).text(CommonFc.replaceEquip(
				this, R.string.alarmInLabConnectNow));

		new AlarmInLabRemindStyler(this);
		super.onResume();
	}

	/**
	 * Stores now plus nAfterDays as the new remind time, then has CommonFc re-check the alarm from
	 * settings; this screen calls it with 3 on first display and 1 for the remind-tomorrow button.
	 */
	private void resetAlarm(int nAfterDays) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		// Calendar.add carries into the next month or year, so 30 January plus 3 days gives 2
		// February.
		calendar.add(Calendar.DAY_OF_MONTH, nAfterDays);

		String strConnectionTime = CommonFc.ConvertStringFromDateTime(calendar
				.getTime());
		NemoPreferManager.setInLabRemindDateTime(this, strConnectionTime);

		CommonFc.checkInLabRemindAlarmFromSettings(this);
	}

	private void initialize() {
		tvTitle = (TextView) findViewById(R.id.tvTitle);
	}

	@Override
	public void finish() {
		super.finish();

		// Called after super.finish so the closing animation applies to every path that ends
		// through finish.
		overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
	}

	/**
	 * Stays -1 when the launching intent has no extra; it is passed on unchanged to Home and to
	 * SetTimer.
	 */
	private int m_nRequestCode = -1; // RequestCode
	/**
	 * Kept only so onSaveInstanceState can store the count shown in the title.
	 */
	private int m_nDays = 0;

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnConnectInLab:
			Intent intent = new Intent(this, HomeActivity.class);
			intent.putExtra("nRequestCode", m_nRequestCode);
			// Starts Home in a fresh task and clears the activities already in that task.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			finish();
			break;

		case R.id.btnRemindTomorrow:
			resetAlarm(1);
			finish();
			break;

		case R.id.btnAfter10Min:
			NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			// Removes the notification posted under id 8 before the alarm is set again.
			notificationManager.cancel(8);

			CommonFc.SetTimer(this, m_nRequestCode, 10);
			finish();
			break;

		case R.id.btnClose:
			finish();
			break;
		}
	}
}
