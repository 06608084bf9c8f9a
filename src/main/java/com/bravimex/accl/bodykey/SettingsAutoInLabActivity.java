/*
 * Shows one on/off switch for an automatic mode and stores it as the "true" or "false" string in
 * the auto preference. onCreate reads the preference into bAutoInLab and the button's selected
 * state. The first toggle in onClick swaps the back button for Save. Save writes the flag back and
 * shows a dialog whose confirm button closes the screen.
 */
package com.bravimex.accl.bodykey;

import jalveno.bodykey.common.CommonFc;
import jalveno.bodykey.common.NemoPreferManager;
import jalveno.styler.settings.SettingsAutoInLabStyler;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.androidquery.AQuery;

public class SettingsAutoInLabActivity extends Activity{
	
	AQuery aq;
	ImageButton btnBackHome;
	ImageButton btnSetPush;
	Button btnSave;
	
	/**
	 * Raw preference string, read once in onCreate.
	 */
	String strAuto = "";
	boolean bAutoInLab = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		overridePendingTransition(R.anim.start_enter, R.anim.start_exit);

		setContentView(R.layout.settings_auto_inlab_activity);
		aq = new AQuery(this);
					
		btnBackHome = (ImageButton) findViewById(R.id.btnBackHome);
		btnSetPush = (ImageButton) findViewById(R.id.btnSetPush);
		btnSave = (Button) findViewById(R.id.btnSave);
		
		strAuto = NemoPreferManager.getAutoInLab(this);		
		// A missing, empty or "true" value all count as on, so the switch starts on until "false"
		// is saved.
		if(strAuto == null||strAuto.isEmpty()||strAuto.equals("true")){
			bAutoInLab = true;
		} else {
			bAutoInLab = false;
		}
		btnSetPush.setSelected(bAutoInLab);
	}

	@Override
	protected void onResume() {
		aq.id(R.id.tvTitle).text(CommonFc.replaceEquip(SettingsAutoInLabActivity.this, R.string.settingsAutoInLab));
		aq.id(R.id.tvMainMent1).text(CommonFc.replaceEquip(SettingsAutoInLabActivity.this, R.string.settingsAutoInLabMent1));
		
		new SettingsAutoInLabStyler(this);
		
		super.onResume();
	}
	
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
	}
	
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.btnBackHome:		
			finish();
			break;
		case R.id.btnSetPush:
			// After any toggle, back is hidden, so the screen then closes through Save.
			btnBackHome.setVisibility(View.INVISIBLE);
			btnSave.setVisibility(View.VISIBLE);
			btnSetPush.setSelected(!btnSetPush.isSelected());
			bAutoInLab = btnSetPush.isSelected();
			break;
		case R.id.btnSave:
			// Stores String.valueOf of the flag, which gives the "true" or "false" that onCreate's
			// check reads back.
			NemoPreferManager.setAutoInLab(this, String.valueOf(bAutoInLab));
			AlertDialog alertDialog = new AlertDialog.Builder(this).create();
			alertDialog.setMessage(getString(R.string.settingsSaveMent));
			alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getText(R.string.alert_confirm), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface di, int which) {
					finish();
				}
			});
			alertDialog.show();
			CommonFc.SetAlert(alertDialog);
			break;
		}
		
	}

}
