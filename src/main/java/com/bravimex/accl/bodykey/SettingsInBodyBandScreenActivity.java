/*
 * Lets the user switch the band's simple-screen option, loading it from NemoPreferManager into a
 * selectable button and saving it back. Toggling the button swaps the back button for save. Save
 * stores the flag as "true" or "false" and shows a confirmation that closes the screen when
 * accepted.
 */
package com.bravimex.accl.bodykey;

import jalveno.bodykey.common.CommonFc;
import jalveno.bodykey.common.NemoPreferManager;
import jalveno.styler.settings.SettingsInBodyBandScreenStyler;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

public class SettingsInBodyBandScreenActivity extends Activity {

	ImageButton btnBackHome;
	Button btnSave;

	ImageButton btnUseSimpleScreen;

	String strUseSimple = "";
	boolean bUseSimpleScreen = false;

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
		setContentView(R.layout.settings_inbody_band_screen_activity);

		btnBackHome = (ImageButton) findViewById(R.id.btnBackHome);
		btnSave = (Button) findViewById(R.id.btnSave);

		btnUseSimpleScreen = (ImageButton) findViewById(R.id.btnUseSimpleScreen);

		// Runs after the views are looked up, since it sets the button's selection.
		initBtnValues();
	}

	public void initBtnValues(){
		initUseSimpleScreenBtn();
	}

	public void initUseSimpleScreenBtn(){
		strUseSimple = NemoPreferManager.getUseInBodyBandScreen(this);
		// Any stored value except null, empty or "false" counts as on, so a missing preference
		// shows the option off.
		if(strUseSimple != null && !strUseSimple.isEmpty() && !strUseSimple.equals("false")){
			bUseSimpleScreen = true;
		}else{
			bUseSimpleScreen = false;
		}
		btnUseSimpleScreen.setSelected(bUseSimpleScreen);
	}

	@Override
	protected void onResume() {
		new SettingsInBodyBandScreenStyler(this);
		super.onResume();
	}

	@Override
	public void finish(){
		super.finish();
		// Applied after super.finish() so every way out, including the dialog button, uses the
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
		}else if (btnId == R.id.btnUseSimpleScreen) {
			changeScreenBtn();
		}
	}

	public void saveBtnEnable(){
		btnBackHome.setVisibility(View.INVISIBLE);
		btnSave.setVisibility(View.VISIBLE);
	}

	public void changeScreenBtn() {
		saveBtnEnable();
		// The flag is read back from the button after the flip, so it always matches what is
		// shown.
		btnUseSimpleScreen.setSelected( !btnUseSimpleScreen.isSelected());
		bUseSimpleScreen = btnUseSimpleScreen.isSelected();
	}

	public void save(){
		// Saved before the dialog appears, so the value is stored even if the dialog is dismissed;
		// unlike the call screen, no activity result is set.
		NemoPreferManager.setUseInBodyBandScreen(this, String.valueOf(bUseSimpleScreen));

		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setMessage(getString(R.string.settingsSaveMent));
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getText(R.string.alert_confirm), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		alertDialog.show();
		CommonFc.SetAlert(alertDialog);
	}

}
