/*
 * Edits six alarm times, each held as an hour field and a minute field, plus an on/off toggle
 * button per alarm, all loaded from and saved to NemoPreferManager. onCreate must run initialize
 * before setData, because setData writes into the views that initialize looks up. Every field has
 * a TextWatcher that stores the old text in the shared m_strBeforeData and then range-checks the
 * new text, reverting it when out of range. Any edit or button press calls changedData, which
 * shows the save button in place of the back button. Saving writes every value, calls
 * CommonFc.checkFoodAlarmFromSettings and shows a dialog whose positive button closes the screen.
 */
package com.bravimex.accl.bodykey;

import jalveno.bodykey.common.CommonFc;
import jalveno.bodykey.common.NemoPreferManager;
import jalveno.styler.settings.SettingsAlarmFoodStyler;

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

public class SettingsAlarmFoodActivity extends Activity {

	/**
	 * Used both as range limits (minutes 0..59, hours 0..23) and as moduli in setEditAdjustValue.
	 */
	final int MIN = 60;
	final int HOUR = 24;

	Activity mActivity;
	AQuery aq;

	EditText etHourBreakfast;
	EditText etMinBreakfast;
	EditText etHourLunch;
	EditText etMinLunch;	
	EditText etHourDinner;
	EditText etMinDinner;
	EditText etHourSnack1;
	EditText etMinSnack1;
	EditText etHourSnack2;
	EditText etMinSnack2;
	EditText etHourSnack3;
	EditText etMinSnack3;

	ImageButton btnUseBreakfast;
	ImageButton btnUseLunch;
	ImageButton btnUseDinner;
	ImageButton btnUseSnack1;
	ImageButton btnUseSnack2;
	ImageButton btnUseSnack3;

	/**
	 * Shared by all twelve watchers: beforeTextChanged saves the text as it was before the change,
	 * and checkHour/checkMin put it back when the new value is out of range. Only one field
	 * changes at a time, so one field is enough.
	 */
	private String m_strBeforeData = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.start_enter,R.anim.start_exit);
		setContentView(R.layout.settings_alarm_food_activity);
		
		initialize();		
		setData();
	}
	@Override
	protected void onResume() {
		SettingsAlarmFoodStyler styler = new SettingsAlarmFoodStyler(this);
		super.onResume();
	}
	/**
	 * Looks up the twelve fields and six toggles and attaches a watcher to each field. Must run
	 * before setData and before any touch, since those use the fields unchecked.
	 */
	private void initialize(){
		mActivity = this;
		
		aq = new AQuery(this);		
		
		etHourBreakfast = (EditText) findViewById(R.id.etHourBreakfast);
		// Each watcher has the same shape: remember the old text, then validate the new text. Hour
		// fields go to checkHour, minute fields to checkMin.
		etHourBreakfast.addTextChangedListener(new TextWatcher(){
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			public void beforeTextChanged(CharSequence s,
					int start, int count, int after) {
				m_strBeforeData = String.valueOf(s);
			}
			public void afterTextChanged(Editable s) {
				String strValue = String.valueOf(s);
				checkHour(etHourBreakfast, strValue);
			}
		});

		etHourLunch = (EditText) findViewById(R.id.etHourLunch);
		etHourLunch.addTextChangedListener(new TextWatcher(){
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			public void beforeTextChanged(CharSequence s,
					int start, int count, int after) {
				m_strBeforeData = String.valueOf(s);
			}
			public void afterTextChanged(Editable s) {
				String strValue = String.valueOf(s);
				checkHour(etHourLunch, strValue);
			}
		});

		etHourDinner = (EditText) findViewById(R.id.etHourDinner);
		etHourDinner.addTextChangedListener(new TextWatcher(){
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			public void beforeTextChanged(CharSequence s,
					int start, int count, int after) {
				m_strBeforeData = String.valueOf(s);
			}
			public void afterTextChanged(Editable s) {
				String strValue = String.valueOf(s);
				checkHour(etHourDinner, strValue);
			}
		});
		
		etHourSnack1 = (EditText) findViewById(R.id.etHourSnack1);
		etHourSnack1.addTextChangedListener(new TextWatcher(){
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			public void beforeTextChanged(CharSequence s,
					int start, int count, int after) {
				m_strBeforeData = String.valueOf(s);
			}
			public void afterTextChanged(Editable s) {
				String strValue = String.valueOf(s);
				checkHour(etHourSnack1, strValue);
			}
		});
		
		etHourSnack2 = (EditText) findViewById(R.id.etHourSnack2);
		etHourSnack2.addTextChangedListener(new TextWatcher(){
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			public void beforeTextChanged(CharSequence s,
					int start, int count, int after) {
				m_strBeforeData = String.valueOf(s);
			}
			public void afterTextChanged(Editable s) {
				String strValue = String.valueOf(s);
				checkHour(etHourSnack2, strValue);
			}
		});
		
		etHourSnack3 = (EditText) findViewById(R.id.etHourSnack3);
		etHourSnack3.addTextChangedListener(new TextWatcher(){
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			public void beforeTextChanged(CharSequence s,
					int start, int count, int after) {
				m_strBeforeData = String.valueOf(s);
			}
			public void afterTextChanged(Editable s) {
				String strValue = String.valueOf(s);
				checkHour(etHourSnack3, strValue);
			}
		});

		etMinBreakfast = (EditText) findViewById(R.id.etMinBreakfast);
		etMinBreakfast.addTextChangedListener(new TextWatcher(){
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			public void beforeTextChanged(CharSequence s,
					int start, int count, int after) {
				m_strBeforeData = String.valueOf(s);
			}
			public void afterTextChanged(Editable s) {
				String strValue = String.valueOf(s);
				checkMin(etMinBreakfast, strValue);
			}
		});

		etMinLunch = (EditText) findViewById(R.id.etMinLunch);
		etMinLunch.addTextChangedListener(new TextWatcher(){
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			public void beforeTextChanged(CharSequence s,
					int start, int count, int after) {
				m_strBeforeData = String.valueOf(s);
			}
			public void afterTextChanged(Editable s) {
				String strValue = String.valueOf(s);
				checkMin(etMinLunch, strValue);
			}
		});

		etMinDinner = (EditText) findViewById(R.id.etMinDinner);
		etMinDinner.addTextChangedListener(new TextWatcher(){
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			public void beforeTextChanged(CharSequence s,
					int start, int count, int after) {
				m_strBeforeData = String.valueOf(s);
			}
			public void afterTextChanged(Editable s) {
				String strValue = String.valueOf(s);
				checkMin(etMinDinner, strValue);
			}
		});
		
		etMinSnack1 = (EditText) findViewById(R.id.etMinSnack1);
		etMinSnack1.addTextChangedListener(new TextWatcher(){
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			public void beforeTextChanged(CharSequence s,
					int start, int count, int after) {
				m_strBeforeData = String.valueOf(s);
			}
			public void afterTextChanged(Editable s) {
				String strValue = String.valueOf(s);
				checkMin(etMinSnack1, strValue);
			}
		});
		etMinSnack2 = (EditText) findViewById(R.id.etMinSnack2);
		etMinSnack2.addTextChangedListener(new TextWatcher(){
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			public void beforeTextChanged(CharSequence s,
					int start, int count, int after) {
				m_strBeforeData = String.valueOf(s);
			}
			public void afterTextChanged(Editable s) {
				String strValue = String.valueOf(s);
				checkMin(etMinSnack2, strValue);
			}
		});
		
		etMinSnack3 = (EditText) findViewById(R.id.etMinSnack3);
		etMinSnack3.addTextChangedListener(new TextWatcher(){
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			public void beforeTextChanged(CharSequence s,
					int start, int count, int after) {
				m_strBeforeData = String.valueOf(s);
			}
			public void afterTextChanged(Editable s) {
				String strValue = String.valueOf(s);
				checkMin(etMinSnack3, strValue);
			}
		});

		btnUseBreakfast = (ImageButton) findViewById(R.id.btnUseBreakfast);
		btnUseLunch = (ImageButton) findViewById(R.id.btnUseLunch);
		btnUseDinner = (ImageButton) findViewById(R.id.btnUseDinner);
		btnUseSnack1 = (ImageButton) findViewById(R.id.btnUseSnack1);
		btnUseSnack2 = (ImageButton) findViewById(R.id.btnUseSnack2);
		btnUseSnack3 = (ImageButton) findViewById(R.id.btnUseSnack3);
	}
	
	/**
	 * Text that is not a number, including an empty field, leaves nValue at 0 and so passes as
	 * valid. Example: typing "5" after "2" gives "25", which is over 23, so the field is reset to
	 * "2". That setText fires the watcher again, which checks "2" and accepts it.
	 */
	private void checkHour(EditText etTemp, String strValue){
		
		int nValue = 0;
		try
		{
			nValue = Integer.parseInt(strValue);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		try
		{
			if(nValue < 0 || nValue > (HOUR-1))
			{
				etTemp.setText(m_strBeforeData );
			}
			// Padding only applies while the field is not focused, as when setData or the +/-
			// buttons set it, so the user's typing is not disturbed. "7" becomes "07", and the
			// padding setText fires the watcher once more, which sees two characters and stops.
			if(!etTemp.isFocused())
			{
				if(etTemp.getText().length() == 1)
				{
					etTemp.setText("0" + etTemp.getText().toString());
				}
			}
			// Runs on every change, including the values setData loads, which is why setData
			// resets the button visibility at its end.
			changedData();

		}catch(Exception e)
		{
			e.printStackTrace();
		}

	}
	/**
	 * Same steps as checkHour with the limit 59. For example, "6" then "60" reverts to "6".
	 */
	private void checkMin(EditText etTemp, String strValue){
		
		int nValue = 0;
		try
		{
			nValue = Integer.parseInt(strValue);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		try
		{
			if(nValue < 0 || nValue > (MIN-1))
			{
				etTemp.setText(m_strBeforeData );
			}
			if(!etTemp.isFocused())
			{
				if(etTemp.getText().length() == 1)
				{
					etTemp.setText("0" + etTemp.getText().toString());
				}
			}
			changedData();

		}catch(Exception e)
		{
			e.printStackTrace();
		}

	}
	/**
	 * Fills each hour/minute pair from its stored "HH:MM" string, falling back to a built-in
	 * default time. It sets each toggle's selected state from its stored flag.
	 */
	private void setData() {
		
		String strAlarmBreakfast = NemoPreferManager.getAlarmBreakfast(this);
		String strAlarmLunch = NemoPreferManager.getAlarmLunch(this);		
		String strAlarmDinner = NemoPreferManager.getAlarmDinner(this);
		String strAlarmSnack1 = NemoPreferManager.getAlarmSnack1(this);
		String strAlarmSnack2 = NemoPreferManager.getAlarmSnack2(this);
		String strAlarmSnack3 = NemoPreferManager.getAlarmSnack3(this);
		
		setTime(etHourBreakfast, etMinBreakfast, strAlarmBreakfast, "07:30");
		setTime(etHourLunch, etMinLunch, strAlarmLunch, "12:00");
		setTime(etHourDinner, etMinDinner, strAlarmDinner, "18:00");
		setTime(etHourSnack1, etMinSnack1, strAlarmSnack1, "10:30");
		setTime(etHourSnack2, etMinSnack2, strAlarmSnack2, "15:30");
		setTime(etHourSnack3, etMinSnack3, strAlarmSnack3, "20:30");
		
		// A toggle is on only when its stored flag is exactly "true", the form saveAlarmData
		// writes with String.valueOf(boolean). Any other value turns it off.
		btnUseBreakfast.setSelected(NemoPreferManager.getUseAlarmBreakfast(this).equals("true"));
		btnUseLunch.setSelected(NemoPreferManager.getUseAlarmLunch(this).equals("true"));
		btnUseDinner.setSelected(NemoPreferManager.getUseAlarmDinner(this).equals("true"));
		btnUseSnack1.setSelected(NemoPreferManager.getUseAlarmSnack1(this).equals("true"));
		btnUseSnack2.setSelected(NemoPreferManager.getUseAlarmSnack2(this).equals("true"));
		btnUseSnack3.setSelected(NemoPreferManager.getUseAlarmSnack3(this).equals("true"));
		
		// The setText calls above fired the watchers, which called changedData. These two lines
		// undo that, so a freshly opened screen shows the back button and not the save button.
		aq.id(R.id.btnSave).invisible();
		aq.id(R.id.btnBackHome).visible();
	}
	
	/**
	 * Splits strTime on ":" and puts the first part in the hour field and the second in the minute
	 * field. A null strTime (NullPointerException) or one without a colon (no index 1) jumps to
	 * the catch and uses strReference. For "7" the hour is first set to "7" and then overwritten
	 * by the default. Parts are not range-checked here, but the watchers check them as they are
	 * set.
	 */
	private void setTime(EditText etHour, EditText etMin, String strTime, String strReference){
		
		String[] arrTime;
		try
		{
			arrTime = strTime.split(":");
			etHour.setText(arrTime[0]);
			etMin.setText(arrTime[1]);
		}catch(Exception e)
		{
			arrTime = strReference.split(":");
			etHour.setText(arrTime[0]);
			etMin.setText(arrTime[1]);
		}
	}	
	
	/**
	 * Used for any focused field, hour or minute. An empty field becomes "00" and a single digit
	 * gets a leading zero, for example "5" becomes "05". The padding is done here because
	 * checkHour/checkMin skip it while the field is focused.
	 */
	private void dispatch(EditText etHour){		
		
		if(etHour.getText().toString().isEmpty())
		{
			etHour.setText("00");
		}
		if(etHour.getText().toString().length() == 1)
		{
			etHour.setText("0" + etHour.getText().toString());
		}
	}	
	
	/**
	 * On each finger-down anywhere on the screen, the first focused field in this order is
	 * normalised before the touch is passed on. A field the user leaves by tapping elsewhere
	 * therefore ends up two digits wide.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
				
		if(ev.getAction() == MotionEvent.ACTION_DOWN)
		{
			if(etHourBreakfast.isFocused())
			{
				dispatch(etHourBreakfast);
			}else if(etHourLunch.isFocused())
			{
				dispatch(etHourLunch);
			}else if(etHourDinner.isFocused())
			{
				dispatch(etHourDinner);
			}else if(etHourSnack1.isFocused())
			{
				dispatch(etHourSnack1);
			}else if(etHourSnack2.isFocused())
			{
				dispatch(etHourSnack2);
			}else if(etHourSnack3.isFocused())
			{
				dispatch(etHourSnack3);
			}else if(etMinBreakfast.isFocused())
			{
				dispatch(etMinBreakfast);
			}else if(etMinLunch.isFocused())
			{
				dispatch(etMinLunch);
			}else if(etMinDinner.isFocused())
			{
				dispatch(etMinDinner);
			}else if(etMinSnack1.isFocused())
			{
				dispatch(etMinSnack1);
			}else if(etMinSnack2.isFocused())
			{
				dispatch(etMinSnack2);
			}else if(etMinSnack3.isFocused())
			{
				dispatch(etMinSnack3);
			}
				
		}
		// Always passes the event on, so normal touch handling and focus changes still happen
		// after the normalising.
		return super.dispatchTouchEvent(ev);
	}
	
	/**
	 * The exit animation is set right after super.finish(), matching the enter animation set in
	 * onCreate.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.end_enter,R.anim.end_exit);
	}
	
	/**
	 * Shows save and hides back, marking the screen as holding unsaved edits. Only setData
	 * switches them back.
	 */
	private void changedData(){
		aq.id(R.id.btnSave).visible();
		aq.id(R.id.btnBackHome).invisible();
	}
	/**
	 * Shifts the time by nValue minutes, with carry into the hour and wrap-around at midnight.
	 * Fields that cannot be parsed count as 0. Example: 07:58 + 5 gives nMin 63, so hour 8, minute
	 * 3. 00:02 - 5 gives nMin -3, so hour -1, minute 57, and the hour wraps to 23, giving 23:57.
	 * 23:58 + 5 gives hour 24, and 24 % 24 = 0.
	 */
	private void setEditAdjustValue(EditText etHour, EditText etMin, int nValue){
		
		int nHour = 0;
		int nMin = 0;
		
		try{
			nHour = Integer.parseInt(etHour.getText().toString());
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		try{
			nMin = Integer.parseInt(etMin.getText().toString());
		}catch(Exception e)
		{
			e.printStackTrace();
		}	
		
		nMin = nMin + nValue;
		
		// Borrows at most one hour, so it assumes nValue is no smaller than -60. The callers pass
		// only -5 and +5.
		if(nMin < 0){
			nHour -= 1;
			nMin = MIN + nMin;
		}else{
			nHour = nHour + (nMin/MIN);
			nMin = nMin%MIN;
		}
		
		if(nHour < 0){
			nHour = HOUR -1;
		}else nHour = nHour % HOUR; 
		
		// Writes plain numbers such as "8" and "3". The watchers then pad them to "08" and "03"
		// when the fields are not focused.
		etHour.setText(String.valueOf(nHour));
		etMin.setText(String.valueOf(nMin));
	}	
	/**
	 * Handles back, save, the six toggles and the twelve +/- buttons. Each +/- button moves its
	 * pair by 5 minutes.
	 */
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btnBackHome:
			finish();
			break;
		case R.id.btnSave:
			saveAlarmData();
			
			// Saving happens before the dialog is built. The positive button only closes the
			// screen, which was already saved.
			AlertDialog alertDialog = new AlertDialog.Builder(this).create();
			alertDialog.setMessage(getString(R.string.settingsSaveMent));
			alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getText(R.string.alert_yes), 
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
			});
			alertDialog.show();
			CommonFc.SetAlert(alertDialog);
			break;
		case R.id.btnUseBreakfast:
		case R.id.btnUseLunch:
		case R.id.btnUseDinner:
		case R.id.btnUseSnack1:
		case R.id.btnUseSnack2:
		case R.id.btnUseSnack3:
			// Flips the pressed toggle. Its new state is only written out by saveAlarmData.
			ImageButton btnTemp = (ImageButton) findViewById(v.getId());
			btnTemp.setSelected(!btnTemp.isSelected());
			break;
		case R.id.btnDecreaseBreakfast:
			setEditAdjustValue(etHourBreakfast, etMinBreakfast, -5);
			break;
		case R.id.btnIncreaseBreakfast:	
			setEditAdjustValue(etHourBreakfast, etMinBreakfast, 5);
			break;
		case R.id.btnDecreaseLunch:
			setEditAdjustValue(etHourLunch, etMinLunch, -5);
			break;
		case R.id.btnIncreaseLunch:	
			setEditAdjustValue(etHourLunch, etMinLunch, 5);
			break;	
		case R.id.btnDecreaseDinner:
			setEditAdjustValue(etHourDinner, etMinDinner, -5);
			break;
		case R.id.btnIncreaseDinner:	
			setEditAdjustValue(etHourDinner, etMinDinner, 5);
			break;	
		case R.id.btnDecreaseSnack1:
			setEditAdjustValue(etHourSnack1, etMinSnack1, -5);
			break;
		case R.id.btnIncreaseSnack1:	
			setEditAdjustValue(etHourSnack1, etMinSnack1, 5);
			break;	
		case R.id.btnDecreaseSnack2:
			setEditAdjustValue(etHourSnack2, etMinSnack2, -5);
			break;
		case R.id.btnIncreaseSnack2:	
			setEditAdjustValue(etHourSnack2, etMinSnack2, 5);
			break;	
		case R.id.btnDecreaseSnack3:
			setEditAdjustValue(etHourSnack3, etMinSnack3, -5);
			break;
		case R.id.btnIncreaseSnack3:	
			setEditAdjustValue(etHourSnack3, etMinSnack3, 5);
			break;			
		}
		// Every id except back, including save and ids not matched above, marks the screen as
		// changed.
		if(v.getId() != R.id.btnBackHome)
			changedData();
	}

	/**
	 * Stores each time as hour text + ":" + minute text, the format setTime parses back, exactly
	 * as shown in the fields. Toggles are stored as "true" or "false".
	 * CommonFc.checkFoodAlarmFromSettings is called only after all twelve values are written.
	 */
	private void saveAlarmData(){
		String strTimeBreakfast = etHourBreakfast.getText().toString()+":"+etMinBreakfast.getText().toString();
		String strTimeLunch = etHourLunch.getText().toString()+":"+etMinLunch.getText().toString();
		String strTimeDinner = etHourDinner.getText().toString()+":"+etMinDinner.getText().toString();
		String strTimeSnack1 = etHourSnack1.getText().toString()+":"+etMinSnack1.getText().toString();
		String strTimeSnack2 = etHourSnack2.getText().toString()+":"+etMinSnack2.getText().toString();
		String strTimeSnack3 = etHourSnack3.getText().toString()+":"+etMinSnack3.getText().toString();
		
		NemoPreferManager.setAlarmBreakfast(this, strTimeBreakfast);
		NemoPreferManager.setAlarmLunch(this, strTimeLunch);
		NemoPreferManager.setAlarmDinner(this, strTimeDinner);
		NemoPreferManager.setAlarmSnack1(this, strTimeSnack1);
		NemoPreferManager.setAlarmSnack2(this, strTimeSnack2);
		NemoPreferManager.setAlarmSnack3(this, strTimeSnack3);
		
		NemoPreferManager.setUseAlarmBreakfast(this, String.valueOf(btnUseBreakfast.isSelected()));
		NemoPreferManager.setUseAlarmLunch(this, String.valueOf(btnUseLunch.isSelected()));
		NemoPreferManager.setUseAlarmDinner(this, String.valueOf(btnUseDinner.isSelected()));
		NemoPreferManager.setUseAlarmSnack1(this, String.valueOf(btnUseSnack1.isSelected()));
		NemoPreferManager.setUseAlarmSnack2(this, String.valueOf(btnUseSnack2.isSelected()));
		NemoPreferManager.setUseAlarmSnack3(this, String.valueOf(btnUseSnack3.isSelected()));

		CommonFc.checkFoodAlarmFromSettings(this);

		NemoPreferManager.setFoodRecordCount(this, "SET");
	}

}
