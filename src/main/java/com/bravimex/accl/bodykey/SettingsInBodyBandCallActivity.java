/*
 * Lets the user switch incoming-call and message alerts on or off. Both flags are loaded from
 * NemoPreferManager into two selectable buttons and written back on save. Toggling either button
 * swaps the back button for the save button. Save stores the booleans as "true"/"false" strings
 * and shows a confirmation whose positive button returns a result with an "Exit" extra and closes
 * the screen. When messages are on and Commucation reports no notification access, save also opens
 * the notification-listener settings.
 */
package com.bravimex.accl.bodykey;

import jalveno.bodykey.common.CommonFc;
import jalveno.bodykey.common.NemoPreferManager;
import jalveno.styler.settings.SettingsInBodyBandCallStyler;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.calretix.common.Commucation;

public class SettingsInBodyBandCallActivity extends Activity {

	ImageButton btnBackHome;
	Button btnSave;

	ImageButton btnUseCall;
	ImageButton btnUseSMS;

	/**
	 * Raw preference strings as last read; only the derived booleans below are ever saved.
	 */
	String strUseCall = "";
	String strUseSMS = "";
	/**
	 * Mirror the buttons' selected state; the toggles update them and save() writes them out.
	 */
	boolean bUseCall = false;
	boolean bUseSMS = false;

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
		setContentView(R.layout.settings_inbody_band_call_activity);

		btnBackHome = (ImageButton) findViewById(R.id.btnBackHome);
		btnSave = (Button) findViewById(R.id.btnSave);

		btnUseCall = (ImageButton) findViewById(R.id.btnUseCall);
		btnUseSMS = (ImageButton) findViewById(R.id.btnUseSMS);

		// Must follow the findViewById calls, since it sets the selection on the buttons found
		// there.
		initBtnValues();
	}

	@Override
	protected void onResume() {
		new SettingsInBodyBandCallStyler(this);
		super.onResume();
	}

	public void initBtnValues(){
		initUseCallBtn();
		initUseSMSBtn();
	}

	//전화 수신
	public void initUseCallBtn(){
		strUseCall = NemoPreferManager.getUseInBodyBandCall(this);
		// Any stored value other than null, empty or "false" counts as on, so "true" selects the
		// button while "false" or a missing value leaves it clear.
		if(strUseCall != null && !strUseCall.isEmpty() && !strUseCall.equals("false")){
			bUseCall = true;
		}else{
			bUseCall = false;
		}
		btnUseCall.setSelected(bUseCall);
	}

	//메시지 수신
	public void initUseSMSBtn(){
		strUseSMS = NemoPreferManager.getUseInBodyBandSMS(this);
		// Same rule as for calls: only null, empty or "false" leaves the message button
		// unselected.
		if(strUseSMS != null && !strUseSMS.isEmpty() && !strUseSMS.equals("false")){
			bUseSMS = true;
		}else{
			bUseSMS = false;
		}
		btnUseSMS.setSelected(bUseSMS);
	}

	@Override
	public void finish(){
		super.finish();
		// Runs after super.finish() so every way out, including the dialog button, uses the
		// closing animation.
		overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
	}

	public void goBackToHome() {
		finish();
	}

	/**
	 * Dispatches by view id; clicks from any other view are ignored.
	 */
	public void onClick(View v) {
		int btnId = v.getId();
		if (btnId == R.id.btnSave) {
			save();
		} else if (btnId == R.id.btnBackHome) {
			goBackToHome();
		}else if (btnId == R.id.btnUseCall) {
			changeCallBtn();
		}else if (btnId == R.id.btnUseSMS) {
			changeSMSBtn();
		}
	}

	public void saveBtnEnable(){
		btnBackHome.setVisibility(View.INVISIBLE);
		btnSave.setVisibility(View.VISIBLE);
	}

	public void changeCallBtn() {
		saveBtnEnable();
		// The button's selected state is the source of truth; the boolean is copied from it after
		// the flip.
		btnUseCall.setSelected( !btnUseCall.isSelected());
		bUseCall = btnUseCall.isSelected();

	}

	public void changeSMSBtn() {
		saveBtnEnable();
		btnUseSMS.setSelected( !btnUseSMS.isSelected());
		bUseSMS = btnUseSMS.isSelected();
	}

	public void save(){
		NemoPreferManager.setUseInBodyBandCall(this, String.valueOf(bUseCall));
		NemoPreferManager.setUseInBodyBandSMS(this, String.valueOf(bUseSMS));

		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setMessage(getString(R.string.settingsSaveMent));
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getText(R.string.alert_yes), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent();
				intent.putExtra("Exit", true);
				setResult(3817, intent);
				finish();
			}
		});
		alertDialog.show();
		CommonFc.SetAlert(alertDialog);

		//문자 알림 체크
		if(bUseSMS){
			if(!Commucation.hasNotificationAccess(this)){
				startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
			}
		}
	}

}
