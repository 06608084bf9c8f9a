package com.bravimex.accl.bodykey;

import jalveno.styler.settings.SettingsHelpDetailStep1Styler;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Ranking help for users with an InLab device: lets them choose the InBody-score or the walking
 * ranking help, which SettingsHelpDetailStep2Activity then shows.
 */
public class SettingsHelpDetailStep1Activity extends Activity implements View.OnClickListener {

	/**
	 * The same codes as in SettingsHelpDetailActivity and SettingsHelpDetailStep2Activity.
	 */
	final int RANKING_INBODY = 5;
	final int RANKING_WALKING = 6;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
		setContentView(R.layout.settings_help_detail_step1_activity);
	}

	protected void onResume() {
		new SettingsHelpDetailStep1Styler(this);
		super.onResume();
	}

	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBackHome:
			finish();
			break;
		case R.id.layoutHelp1:
			Intent inBodyIntent = new Intent(this, SettingsHelpDetailStep2Activity.class);
			inBodyIntent.putExtra("imgType", RANKING_INBODY);
			startActivity(inBodyIntent);
			break;
		case R.id.layoutHelp2:
			Intent walkingIntent = new Intent(this, SettingsHelpDetailStep2Activity.class);
			walkingIntent.putExtra("imgType", RANKING_WALKING);
			startActivity(walkingIntent);
			break;
		default:
			break;
		}
	}
}
