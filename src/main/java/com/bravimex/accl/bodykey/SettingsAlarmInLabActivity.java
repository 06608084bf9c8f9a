/*
 * Lets the user set a daily time and an on/off switch for an alarm, then saves both to
 * preferences. onCreate builds the views, and initialize attaches a TextWatcher to each of the two
 * fields. setData then loads the stored "HH:MM" value. Each edit, touch pad or ±5 minute button
 * goes through checkHour or checkMin and then changedData, which swaps the back button for the
 * Save button. Save writes the time and flag through NemoPreferManager and then calls
 * CommonFc.checkInLabAlarmFromSettings.
 */
package com.bravimex.accl.bodykey;

import jalveno.bodykey.common.CommonFc;
import jalveno.bodykey.common.NemoPreferManager;
import jalveno.styler.settings.SettingsAlarmInLabStyler;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.androidquery.AQuery;

public class SettingsAlarmInLabActivity extends Activity{

	Activity mActivity;
	AQuery aq;
	
	EditText etHour;
	EditText etMin;
	
	ImageButton btnUse;
		
	/**
	 * Holds the field text captured just before the latest edit, and is restored when the new
	 * value is out of range. Both watchers write to it, so it always holds the text of whichever
	 * field changed last.
	 */
	private String m_strBeforeData = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		overridePendingTransition(R.anim.start_enter, R.anim.start_exit);

		setContentView(R.layout.settings_alarm_inlab_activity);
		aq = new AQuery(this);

		// initialize must run first because setData uses etHour, etMin and btnUse. setData's
		// setTime fires the watchers, which show Save, so setData hides Save again at its end.
		initialize();
		
		setData();
		
	}
	
	@Override
	protected void onResume() {
		// The title texts are set again on every resume, not only once in onCreate.
		aq.id(R.id.tvTitle).text(CommonFc.replaceEquip(SettingsAlarmInLabActivity.this, R.string.settinsAlarmInLab));
		aq.id(R.id.tvAlarmInLabMent).text(CommonFc.replaceEquip(SettingsAlarmInLabActivity.this, R.string.settinsAlarmInLabMent));
		
		new SettingsAlarmInLabStyler(this);
		super.onResume();
	}
	
	private void initialize() {		
		mActivity = this;

		aq = new AQuery(this);
		
		etHour = (EditText)findViewById(R.id.etHour);
		etHour.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// Takes the snapshot that checkHour restores if the new hour is rejected.
				m_strBeforeData = String.valueOf(s);
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String strValue = String.valueOf(s);
				checkHour(etHour, strValue);
			}
		});
		
		etMin = (EditText)findViewById(R.id.etMin);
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
				String strValue = String.valueOf(s);
				checkMin(etMin, strValue);
			}
		});
		
		btnUse = (ImageButton)findViewById(R.id.btnUse);
		
		//인바디밴드 사용자는 밴드용 예시 이미지를 보여준다.
		if ("InBodyBand".equals(NemoPreferManager.getInBodyType(this))) {
			aq.id(R.id.imgEx).image(R.drawable.alarm_inbodyband_popup);
		}
	}
	
	private void checkHour(EditText etTemp, String strValue) {
		// If parsing fails, for example on empty text, nValue stays 0, so an empty field passes
		// the range check.
		int nValue = 0;
		try {
			nValue = Integer.parseInt(strValue);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// An out-of-range value such as "24" is replaced by the previous text. That setText
			// fires the watcher again, which then checks the restored text.
			if (nValue < 0 || nValue > 23) {
				etTemp.setText(m_strBeforeData);
			}
			//만약 editText에 포커스가 없는 상태임데 글자가 1자리이면 0을 붙여본다.
			if (!etTemp.isFocused() && etTemp.getText().length() == 1) {
				etTemp.setText("0" + etTemp.getText().toString());
			}
			changedData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void checkMin(EditText etTemp, String strValue) {
		int nValue = 0;
		try {
			nValue = Integer.parseInt(strValue);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// Same flow as checkHour, with a valid range of 0 to 59.
			if (nValue < 0 || nValue > 59) {
				etTemp.setText(m_strBeforeData);
			}
			//만약 editText에 포커스가 없는 상태임데 글자가 1자리이면 0을 붙여본다.
			if (!etTemp.isFocused() && etTemp.getText().length() == 1) {
				etTemp.setText("0" + etTemp.getText().toString());
			}
			changedData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void setData(){
		String strInLab = NemoPreferManager.getAlarmInLab(this);
		// The stored value is expected as "HH:MM". If it can't be split into two parts, "07:45" is
		// shown instead.
		setTime(etHour, etMin, strInLab, "07:45");	
		btnUse.setSelected("true".equals(NemoPreferManager.getUseAlarmInLab(this)));	
		
		// Starts with no pending change: back is shown and Save is hidden until the user edits
		// something.
		aq.id(R.id.btnSave).invisible();
		aq.id(R.id.btnBackHome).visible();		
	}
	
	private void setTime(EditText etHour, EditText etMin, String strTime, String strDefault) {
		// A null string or one with no ':' throws here. The hour field may already have been set,
		// but the catch overwrites both fields with the default.
		try{
			String[] arrTime = strTime.split(":");
			etHour.setText(arrTime[0]);
			etMin.setText(arrTime[1]);
		} catch(Exception e) {
			String[] arrTime = strDefault.split(":");
			etHour.setText(arrTime[0]);
			etMin.setText(arrTime[1]);
		}
	}
			
	private void dispatch(EditText etText){
		//만약 포커스를 잃었는데 내용이 없으면 00을 넣는다.
		if(etText.getText().toString().isEmpty()){
			etText.setText("00");
		}						
		//글자가 1자리이면 0을 붙여본다.
		if(etText.getText().toString().length()==1){
			etText.setText("0"+etText.getText().toString());			
		}		
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Runs on every finger-down anywhere on the screen, before the event reaches its target,
		// so the field that is about to lose focus is padded first.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			if(etHour.isFocused()){
				dispatch(etHour);
			} else if(etMin.isFocused()){
				dispatch(etMin);
			}
		}
		return super.dispatchTouchEvent(ev);
     }	
	
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
	}
	
	private void changedData(){
		aq.id(R.id.btnSave).visible();
		aq.id(R.id.btnBackHome).invisible();
	}
	
	private void setEditAdjustValue(EditText etHour, EditText etMin, int nValue) {
		int nHour = 0, nMin = 0;
		try {
			nHour = Integer.parseInt(etHour.getText().toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			nMin = Integer.parseInt(etMin.getText().toString());
		} catch (Exception e) {
		}
		
		// Example: 23:55 + 5 gives minute 60, so the hour becomes 24 and the minute 0, and the
		// hour then wraps to 0 below. 00:00 - 5 gives minute -5, which becomes hour -1 and minute
		// 55.
		nMin += nValue;
		if (nMin < 0) {
			nHour -= 1;
			nMin += 60;
		} else {
			nHour += nMin / 60;
			nMin %= 60;
		}
		// An hour of -1, which only the borrow above can produce, wraps to 23.
		if (nHour < 0) {
			nHour = 23;
		} else {
			nHour %= 24;
		}
		// Writes unpadded numbers such as "7"; the watchers pad them to two digits when the field
		// isn't focused.
		etHour.setText(String.valueOf(nHour));
		etMin.setText(String.valueOf(nMin));
	}
	
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.btnBackHome :
			finish();
			break;
		case R.id.btnSave :
			saveAlarmData();
			AlertDialog alertDialog = new AlertDialog.Builder(this).create();
			alertDialog.setMessage(getString(R.string.settingsSaveMent));
			alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getText(R.string.alert_yes), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface di, int which) {
					finish();	
				}
			});
			alertDialog.show();
			CommonFc.SetAlert(alertDialog);
			break;
		case R.id.btnUse :
			// Toggles only the button state; nothing is stored until Save.
			btnUse.setSelected(!btnUse.isSelected());
			break;
		case R.id.btnDecrease :
			setEditAdjustValue(etHour, etMin, -5);
			break;
		case R.id.btnIncrease :
			setEditAdjustValue(etHour, etMin, 5);
			break;
		}
		// Every handled button except back, Save included, leaves Save visible and back hidden.
		if (v.getId() != R.id.btnBackHome) {
			changedData();
		}
	}

	private void saveAlarmData() {
		// Joins the raw field texts with ':', the same format setTime splits when the screen is
		// reopened.
		String strTime = new StringBuilder(
				etHour.getText().toString())
				.append(":")
				.append(etMin.getText().toString()).toString();
		NemoPreferManager.setAlarmInLab(this, strTime);		
		NemoPreferManager.setUseAlarmInLab(this, String.valueOf(btnUse.isSelected()));
		CommonFc.checkInLabAlarmFromSettings(this);	
	}
}
