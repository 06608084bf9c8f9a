/*
 * Re-arms alarms when a broadcast arrives: it logs the action, then asks CommonFc to rebuild the
 * food, InLab and InLab reminder alarms from saved settings.
 */
package com.bravimex.accl.bodykey;

import jalveno.bodykey.common.CommonFc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class RebootReceiver extends BroadcastReceiver {
	public RebootReceiver(){}
	
	public void onReceive(Context context, Intent intent) {
		Log.d("test","RebootReceiver");
		Log.d("test",intent.getAction().toString());
		CommonFc.checkFoodAlarmFromSettings(context);
		CommonFc.checkInLabAlarmFromSettings(context);
		CommonFc.checkInLabRemindAlarmFromSettings(context);
	}
}
