/*
 * Settings screen for a walk reminder that loads a stored start time, end time, interval and
 * on/off flag into five text fields and a toggle, lets the user change them by typing or with step
 * buttons, and writes them back to preferences on save. Every text watcher saves the field's prior
 * text in one shared field before each edit, so a rejected value can be put back. Every accepted
 * edit calls changedData, which swaps the back button for the save button. initialize must run
 * before setData, because setData fills the fields that initialize looks up.
 */
package com.bravimex.accl.bodykey;

import jalveno.bodykey.common.CommonFc;
import jalveno.bodykey.common.NemoPreferManager;
import jalveno.bodykey.common.Util;
import jalveno.styler.settings.SettingsInBodyBandWalkStyler;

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

public class SettingsInBodyBandWalkActivity extends Activity 
{
	ImageButton btnBackHome, btnUse;
	Button btnSave;
	EditText etHourStart,etMinStart;
	EditText etHourEnd,etMinEnd;
	EditText etInterval;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
        setContentView(R.layout.settings_inbody_band_walk_activity);
        
        initialize();
        setData();
    }
    
	@Override
	protected void onResume() 
	{
		new SettingsInBodyBandWalkStyler(this);
		super.onResume();
	}
	
	/**
	 * On each finger-down anywhere on the screen, the one focused time field, if any, goes to
	 * CommonFc.initTime before the event is dispatched as usual. The interval field is not part of
	 * this chain.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) 
	{		
		 if(ev.getAction() == MotionEvent.ACTION_DOWN)
		 {
			 if(etHourStart.isFocused()){
				 CommonFc.initTime(etHourStart);
			 }else if(etMinStart.isFocused()){
				 CommonFc.initTime(etMinStart);
			 }else if(etHourEnd.isFocused()){
				 CommonFc.initTime(etHourEnd);
			 }else if(etMinEnd.isFocused()){
				 CommonFc.initTime(etMinEnd);
			 }
		 }
		return super.dispatchTouchEvent(ev);
	 }
	
	/**
	 * A null field is ignored rather than written.
	 */
	public void setEditTextVal(EditText et, String value ) {
		if(et!=null) et.setText(value);
	}
	/**
	 * One snapshot is shared by all five watchers. Only one field is edited at a time, so each
	 * before/after pair belongs to the same field.
	 */
	private String m_strBeforeData = ""; 
	private void initialize()
	{
		btnBackHome = (ImageButton) findViewById(R.id.btnBackHome);
		btnUse = (ImageButton) findViewById(R.id.btnUse);
		btnSave = (Button) findViewById(R.id.btnSave);
		etHourStart = (EditText)findViewById(R.id.etHourStart);
		etHourStart.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) { 
				// Unlike the other fields, the start hour is checked in onTextChanged rather than
				// afterTextChanged, passing 0 and the prior text.
				Util.HOUR.setMoreMinimun(etHourStart, s , 0, m_strBeforeData);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				m_strBeforeData = String.valueOf(s);
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				changedData();
			}
		});
		etMinStart = (EditText)findViewById(R.id.etMinStart);
		etMinStart.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) { 
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				m_strBeforeData = String.valueOf(s);
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String strValue = String.valueOf(s);
				// The new text and the pre-edit snapshot are passed together, so the check can
				// fall back to the old value.
				CommonFc.checkMin(etMinStart, strValue, m_strBeforeData);
				
				changedData();
			}
		});
		etHourEnd = (EditText)findViewById(R.id.etHourEnd);
		etHourEnd.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) { 
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				m_strBeforeData = String.valueOf(s);
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String strValue = String.valueOf(s);
				CommonFc.checkHour(etHourEnd, strValue, m_strBeforeData);
				
				changedData();
			}
		});
		etMinEnd = (EditText)findViewById(R.id.etMinEnd);
		etMinEnd.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) { 
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				m_strBeforeData = String.valueOf(s);
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String strValue = String.valueOf(s);
				CommonFc.checkMin(etMinEnd, strValue, m_strBeforeData);
				changedData();
			}
		});
		etInterval = (EditText)findViewById(R.id.etInterval);
		etInterval.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) { 
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				m_strBeforeData = String.valueOf(s);
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				try
				{
					// Typed values outside 1 to 6 are reverted. For example, typing "7" over "2"
					// restores "2", and that re-entry then passes the range test. Empty or
					// non-numeric text throws, which is caught and printed, and the text is left
					// as typed.
					int nValue = Integer.parseInt((etInterval.getText().toString()));
					
					if(nValue < 1  || nValue > 6)
					{
						etInterval.setText(m_strBeforeData);
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				// This runs even when the value was reverted, so any edit attempt reveals Save.
				changedData();
			}
		});
	}
	
	private void setData() {
		String strStartTime = NemoPreferManager.getInBodyBandWalkStartTime(this);
		String strEndTime = NemoPreferManager.getInBodyBandWalkEndTime(this);
		String strInterval = NemoPreferManager.getInBodyBandWalkInterval(this);
		CommonFc.SetNumberDefaultValue(etInterval, strInterval, "2");
		CommonFc.setTime(etHourStart, etMinStart ,  strStartTime, "13:30");
		CommonFc.setTime(etHourEnd, etMinEnd , strEndTime, "18:00");
		// The toggle starts on only when the stored string is exactly "true", the same form
		// btnSave writes.
		boolean bUse = NemoPreferManager.getUseInBodyBandWalk(this).equals("true")?true:false;
		
		btnUse.setSelected(bUse);
		// Hides Save after loading, undoing any changedData calls made by watchers while the
		// stored values were written in.
		btnSave.setVisibility(View.INVISIBLE);
		btnBackHome.setVisibility(View.VISIBLE);
	}
	
	@Override
    public void finish() 
	{
		super.finish();
	    overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
	}
	
	public void onClick(View v)
	{
		switch (v.getId()) 
		{
			case R.id.btnBackHome:
				finish();
				break;
				
			case R.id.btnUse:

				changedData();
				
				// The flip only changes the view. Nothing is stored until Save is pressed.
				boolean selected = btnUse.isSelected()? false:true;
				
				btnUse.setSelected(selected);
				break;
				
			case R.id.btnSave:
				NemoPreferManager.setUseInBodyBandWalk(this, String.valueOf(btnUse.isSelected()));

				// Stored as the raw field texts joined by a colon, for example "13" and "30"
				// become "13:30", the same form as the defaults passed in setData.
				String strStartTime = etHourStart.getText().toString() + ":" + etMinStart.getText().toString();
				NemoPreferManager.setInBodyBandWalkStartTime(this, strStartTime);
				
				
				String strEndTime = etHourEnd.getText().toString() + ":" + etMinEnd.getText().toString();
				NemoPreferManager.setInBodyBandWalkEndTime(this, strEndTime);
				
				NemoPreferManager.setInBodyBandWalkInterval(this, etInterval.getText().toString());
				
				// The screen closes only when the confirm button is pressed, not when the dialog
				// is merely shown.
				AlertDialog alertDialog = new AlertDialog.Builder(this).create();
				alertDialog.setMessage(getString(R.string.settingsSaveMent));				
				alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getText(R.string.alert_confirm),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
				
				alertDialog.show();
				CommonFc.SetAlert(alertDialog);
				break;
				
			case R.id.btnDecreaseStart:
				// Only this step call passes the extra 0 argument; the other three pass just the
				// 5-minute step.
				CommonFc.adjustTimeValue(etHourStart, etMinStart, -5, 0);
				break;
				
			case R.id.btnIncreaseStart:
				CommonFc.adjustTimeValue(etHourStart, etMinStart, 5);
				break;
			case R.id.btnDecreaseEnd:
				CommonFc.adjustTimeValue(etHourEnd, etMinEnd, -5);
				break;
				
			case R.id.btnIncreaseEnd:
				CommonFc.adjustTimeValue(etHourEnd, etMinEnd, 5);
				break;
				
			// Steps of -1 and +1 are paired with 1 and 6, the same limits the typed interval is
			// held to.
			case R.id.btnDecreaseInterval:
				CommonFc.SetNumberWithMinMax(etInterval, -1, 1);
				break;
				
			case R.id.btnIncreaseInterval:
				CommonFc.SetNumberWithMinMax(etInterval, 1, 6);
				break;
		}
	}
	/**
	 * Marks unsaved changes. Only setData reverses this swap, so Back stays hidden until Save
	 * finishes the screen.
	 */
	private void changedData(){
		btnSave.setVisibility(View.VISIBLE);
		btnBackHome.setVisibility(View.INVISIBLE);
	}
}
