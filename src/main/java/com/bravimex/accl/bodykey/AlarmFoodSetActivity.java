package com.bravimex.accl.bodykey;

import jalveno.bodykey.common.CommonFc;
import jalveno.bodykey.common.NemoPreferManager;
import jalveno.styler.alarm.AlarmFoodSetStyler;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

/**
 * Offers the meal alarm setup after a few meals are saved (CommonFc.popupSetAlarm). The food
 * counterpart of AlarmInLabSetActivity: both the setup and the opt-out buttons store "SET", so the
 * offer is not made again; close and back store nothing.
 */
public class AlarmFoodSetActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		CommonFc.SetResources(this);
		setContentView(R.layout.food_set_alarm_activity);
	}

	@Override
	protected void onResume() {
		new AlarmFoodSetStyler(this);
		super.onResume();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSetFoodAlarm:
			Intent intent = new Intent(AlarmFoodSetActivity.this,
					SettingsAlarmFoodActivity.class);
			startActivity(intent);
			NemoPreferManager.setFoodRecordCount(this, "SET");
			finish();
			break;
		case R.id.btnNotUseAlarm:
			NemoPreferManager.setFoodRecordCount(this, "SET");
			finish();
			break;
		case R.id.btnBackHome:
			finish();
			break;
		}
	}
}
