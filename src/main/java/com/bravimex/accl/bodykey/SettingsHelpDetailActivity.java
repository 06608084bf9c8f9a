/*
 * Lists help topics and opens a detail screen for the tapped one, passing an imgType extra whose
 * values match the topic constants the detail screen switches on. Analytics are initialized with
 * the user's id in onCreate, before any topic view can be recorded, and most topics log a named
 * screen view first. The food topic is hidden when the stored food setting is the string "false".
 * The ranking topic opens one of two screens depending on whether the in-lab setting is empty.
 */
package com.bravimex.accl.bodykey;

import jalveno.bodykey.common.NemoPreferManager;
import jalveno.styler.settings.SettingsHelpDetailStyler;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.androidquery.AQuery;

public class SettingsHelpDetailActivity extends Activity implements View.OnClickListener {
	
	AQuery aq;
	Activity mActivity;
	
	/**
	 * Topic codes sent as the imgType extra; SettingsHelpDetailStep2Activity declares the same
	 * numbers and picks its image and title from them, so both lists must change together.
	 */
	final int MAIN = 0;
	final int INBODY = 1;
	final int EXERCISE = 2;
	final int FOOD = 3;
	final int COUNCEL = 4;
	final int RANKING_INBODY = 5;
	final int RANKING_WALKING = 6;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.start_enter, R.anim.start_exit);		
		setContentView(R.layout.settings_help_detail_activity);
		aq = new AQuery(this);
		GoogleTracker.initializeGa(this, NemoPreferManager.getMyUID(getBaseContext()));
		initialize();

		// Compared as a string, so only exactly "false" hides the food entry; any other value
		// keeps it.
		if (NemoPreferManager.getUseFood(this).equals("false")) {
			aq.id(R.id.layoutHelp4).gone();
		}
	}
	
	private void initialize() {
		mActivity = this;		
		aq = new AQuery(this);
	}

	protected void onResume() {
		new SettingsHelpDetailStyler(this);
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
			GoogleTracker.SendView("View_Setting_Help_Main");
			Intent detailStepIntent1 = new Intent(this, SettingsHelpDetailStep2Activity.class);			
			detailStepIntent1.putExtra("imgType", MAIN);
			startActivity(detailStepIntent1);
			break;
		case R.id.layoutHelp2:
			GoogleTracker.SendView("View_Setting_Help_InBody");
			Intent detailStepIntent2 = new Intent(this, SettingsHelpDetailStep2Activity.class);			
			detailStepIntent2.putExtra("imgType", INBODY);
			startActivity(detailStepIntent2);
			break;
		case R.id.layoutHelp3:
			GoogleTracker.SendView("View_Setting_Help_Exercise");
			Intent detailStepIntent3 = new Intent(this, SettingsHelpDetailStep2Activity.class);
			detailStepIntent3.putExtra("imgType", EXERCISE);
			startActivity(detailStepIntent3);
			break;
			
		case R.id.layoutHelp4:
			GoogleTracker.SendView("View_Setting_Help_Food");
			Intent detailStepIntent4 = new Intent(this, SettingsHelpDetailStep2Activity.class);
			detailStepIntent4.putExtra("imgType", FOOD);
			startActivity(detailStepIntent4);
			break;
		// Unlike the other topics, no screen view is logged here, and the detail screen has no
		// case for COUNCEL, so it leaves its image and title unchanged.
		case R.id.layoutHelp5:
			Intent detailStepIntent5 = new Intent(this, SettingsHelpDetailStep2Activity.class);
			detailStepIntent5.putExtra("imgType", COUNCEL);
			startActivity(detailStepIntent5);
			break;
		case R.id.layoutHelp6:
			GoogleTracker.SendView("View_Setting_Help_Ranking");
			Intent detailStepIntent6;
			
			// An empty in-lab setting sends the user straight to the in-body ranking image; any
			// stored value instead opens SettingsHelpDetailStep1Activity with no imgType extra.
			if(NemoPreferManager.getUseInLab(this).isEmpty()) {			
				detailStepIntent6 = new Intent(this, SettingsHelpDetailStep2Activity.class);
				detailStepIntent6.putExtra("imgType", RANKING_INBODY);	
			} else{
				detailStepIntent6 = new Intent(this, SettingsHelpDetailStep1Activity.class);
			}
			startActivity(detailStepIntent6);
			break;
		default:
			break;
		}
	}
}
