/*
 * Asks the user to set up the alarm. onCreate inflates the layout, and onResume fills the title,
 * message and button texts through CommonFc.replaceEquip before applying the styler. onClick
 * either opens SettingsAlarmInLabActivity or declines; both of these choices store "SET" through
 * setInLabCompleteConnectionCount, while the close button leaves that preference untouched.
 */
package com.bravimex.accl.bodykey;

import jalveno.bodykey.common.CommonFc;
import jalveno.bodykey.common.NemoPreferManager;
import jalveno.styler.alarm.AlarmInLabSetStyler;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.androidquery.AQuery;

public class AlarmInLabSetActivity extends Activity {

	AQuery aq;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		CommonFc.SetResources(this);
		setContentView(R.layout.alarm_inlab_set_activity);
		aq = new AQuery(this);
	}

	@Override
	protected void onResume() {

		// Texts are set here rather than in onCreate, so they are filled again each time the
		// screen returns to the foreground.
		aq.id(R.id.tvTitle).text(CommonFc.replaceEquip(this,
				R.string.alarmInLabSet));
		aq.id(R.id.tvMessage).text(CommonFc.replaceEquip(this,
				R.string.alarmInLabSetMent));
		aq.id(R.id.btnSetInLabAlarm).text(CommonFc.replaceEquip(
				this, R.string.alarmInLabGoSettings));
		aq.id(R.id.btnNotUseAlarm).text(CommonFc.replaceEquip(this,
				R.string.alarmInLabSetNoUse));

		new AlarmInLabSetStyler(this);
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

	@Override
	public void finish() {
		super.finish();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSetInLabAlarm:
			Intent intent = new Intent(AlarmInLabSetActivity.this,
					SettingsAlarmInLabActivity.class);
			// The settings screen is started before this one finishes, so it takes this screen's
			// place.
			startActivity(intent);
			NemoPreferManager.setInLabCompleteConnectionCount(this, "SET");
			finish();
			break;

		case R.id.btnNotUseAlarm:
			// Same stored value as the settings path, so the preference does not tell the two
			// answers apart.
			NemoPreferManager.setInLabCompleteConnectionCount(this, "SET");
			finish();
			break;

		case R.id.btnClose:
			finish();
			break;
		}
	}
}
