/*
 * Edits a daily band alarm made of an hour field, a minute field and an on/off toggle, loaded from
 * stored settings and written back on save. Edits to the fields and the toggle call changedData,
 * which shows the save button in place of back. Each field's text watcher records the text before
 * an edit in a shared field and passes old and new text to CommonFc for checking. A touch-down
 * while a field has focus first passes that field to CommonFc.initTime. Saving stores the time as
 * hour text, colon, minute text and the toggle as "true" or "false", then a dialog confirms and
 * closes the screen.
 */
package com.bravimex.accl.bodykey;

import jalveno.bodykey.common.CommonFc;
import jalveno.bodykey.common.NemoPreferManager;
import jalveno.styler.settings.SettingsInBodyBandAlarmStyler;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

public class SettingsInBodyBandAlarmActivity extends Activity {
	
	private ImageButton btnBackHome, btnUse;
	private Button btnSave;
	private EditText etHour, etMin;
	
	/**
	 * Text of the field about to change, captured in beforeTextChanged and passed on in the
	 * matching afterTextChanged; both watchers share it.
	 */
	private String m_strBeforeData = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.start_enter, R.anim.start_exit);		
		setContentView(R.layout.settings_inbody_band_alarm_activity);
		
		initialize();
		setData();
	}
	
	protected void onResume() {
		new SettingsInBodyBandAlarmStyler(this);
		super.onResume();		
	}
		
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only the initial touch-down is handled here; the event is then dispatched normally, so
		// the touched view still receives it.
		if(ev.getAction() == MotionEvent.ACTION_DOWN) {
			if(etHour.isFocused()) {
				CommonFc.initTime(etHour);
			} else if(etMin.isFocused()) {
				CommonFc.initTime(etMin);
			}
		}
		return super.dispatchTouchEvent(ev);
	}
	
	
	private void initialize() {
		
		btnBackHome = (ImageButton)findViewById(R.id.btnBackHome);
		btnUse = (ImageButton) findViewById(R.id.btnUse);
		btnSave = (Button)findViewById(R.id.btnSave);
		
		etHour = (EditText) findViewById(R.id.etHour);
		etHour.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				m_strBeforeData = String.valueOf(s);
			}

			@Override
			public void afterTextChanged(Editable s) {
				String strHour = String.valueOf(s);
				CommonFc.checkHour(etHour, strHour, m_strBeforeData);
				changedData();
			}
		});
				
		etMin = (EditText) findViewById(R.id.etMin);
		etMin.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				m_strBeforeData = String.valueOf(s);
			}

			@Override
			public void afterTextChanged(Editable s) {
				String strMin = String.valueOf(s);
				CommonFc.checkMin(etMin, strMin, m_strBeforeData);	
				changedData();
			}
		});
	}
	
	private void setData() {
		String strTime = NemoPreferManager.getInBodyBandAlarmTime(this);
		// "07:00" is handed to setTime as the fallback for the stored time string.
		CommonFc.setTime(etHour, etMin, strTime, "07:00");
		
		// Stored as a string, so only exactly "true" turns the toggle on.
		boolean bUse = NemoPreferManager.getUseInBodyBandAlarm(this).equals("true") ? true : false;
		btnUse.setSelected(bUse);
		
		// This reset comes after the fields are loaded, so Save stays hidden and Back shown even
		// if the text watchers called changedData while the stored time was filled in.
		btnSave.setVisibility(View.INVISIBLE);
		btnBackHome.setVisibility(View.VISIBLE);
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBackHome:
			finish();
			break;
		case R.id.btnSave:			
			// Joined from the raw field texts, e.g. "7" and "30" become "7:30"; no padding is
			// added here.
			String strTime = etHour.getText().toString() + ":" + etMin.getText().toString();
			NemoPreferManager.setInBodyBandAlarmTime(this, strTime);
			// String.valueOf gives "true" or "false", the same form setData compares against.
			NemoPreferManager.setUseInBodyBandAlarm(this, String.valueOf(btnUse.isSelected()));
			
			AlertDialog dialog = new AlertDialog.Builder(this).create();
			dialog.setMessage(getString(R.string.settingsSaveMent));
			dialog.setButton(DialogInterface.BUTTON_POSITIVE, getText(R.string.alert_yes), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});
			dialog.show();
			CommonFc.SetAlert(dialog);
			break;
		case R.id.btnUse:
			// Toggling marks the screen changed, though nothing is written until Save.
			changedData();
			btnUse.setSelected(!btnUse.isSelected());
			break;
		case R.id.btnDecrease:
			// These buttons do not call changedData themselves; Save appears through the text
			// watchers when the adjustment changes a field's text.
			CommonFc.adjustTimeValue(etHour, etMin,-5);
			break;
		case R.id.btnIncrease:
			CommonFc.adjustTimeValue(etHour, etMin,5);
			break;
		default:
			break;
		}
	}
	
	private void changedData() {
		btnSave.setVisibility(View.VISIBLE);
		btnBackHome.setVisibility(View.INVISIBLE);
	}
	
}
