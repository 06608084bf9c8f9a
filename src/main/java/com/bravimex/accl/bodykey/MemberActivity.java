/*
 * Runs the phone-number sign-in and sign-up screen. One activity switches among three panels
 * (phone entry, password login and a join form) according to whether the server already knows the
 * number. At start-up it either logs in automatically with a stored phone and password, or asks
 * the server whether the number exists and lets the reply choose the panel. Joining goes through a
 * confirmation dialog that either updates an existing profile or posts a new user, and then logs
 * in. A successful login builds a profile Bundle, passes it to DataCenter or to a password-reset
 * dialog, may register for push messages, and then opens HomeActivity. Fields such as
 * strInputPhone, strInputPassword, isLoginPWD and the temp values are written by click handlers
 * and read later inside asynchronous AQuery callbacks.
 */
package com.bravimex.accl.bodykey;

import jalveno.bodykey.common.BodykeySeaPreferManager;
import jalveno.bodykey.common.CommonFc;
import jalveno.bodykey.common.DataCenter;
import jalveno.bodykey.common.InLABURL;
import jalveno.bodykey.common.NemoPreferManager;
import jalveno.bodykey.dialog.DialogPwdReset;
import jalveno.bodykey.dialog.DialogPwdSearch;
import jalveno.offlinemode.OfflineHomePrefer;
import jalveno.offlinemode.OfflineSleepPrefer;
import jalveno.offlinemode.inbody.OfflineInbodyPrefer;
import jalveno.offlinemode.sports.OfflineSportsPrefer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.android.gcm.GCMRegistrar;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberActivity extends Activity implements View.OnClickListener {
	/**
	 * Both statics are set in onCreate and then read by dialog callbacks, network callbacks and
	 * the delayed keyboard runnable, so they refer to the most recently created instance.
	 */
	public static Activity mActivity = null;
	public static Context mContext = null;
	
	/**
	 * Panel ids that changeLayout accepts; any other value matches no case and changes nothing.
	 */
	private final int SCREEN_LOGIN = 0;
	private final int SCREEN_INPUT_PHONE_NUMBER = 1;
	private final int SCREEN_JOIN = 2;
	
	private AQuery aq;
	private EditText etInputPhone;
	private boolean m_bLogin = false;
	private EditText etInputPassword;
	
	private EditText etFeet, etInch,
						etJoinHeight, etJoinAge,
						etJoinPassword, etJoinPasswordConfirm;
	private TextView tvGenderFemale, tvGenderMale;
	/**
	 * Holds 0 when no gender is chosen, 1 for male and 2 for female; btnClick maps 1 to "M" and 2
	 * to "F", and 0 stops the join with an alert.
	 */
	private int nJoinGender = 0;

	private TextView tvFindPassword, tvRule1, tvRule2;

	/**
	 * Text of the inch field just before an edit, saved by beforeTextChanged so that
	 * afterTextChanged can restore it when the new value is rejected.
	 */
	private String m_strBeforeInch = "";
	
	private String strMyPhone = "", strInputPhone = "", strInputPassword = "";
	String m_strUnitHeight = "cm";
	/**
	 * Request code taken from the launching intent (-1 when absent) and passed on unchanged to
	 * HomeActivity in goMain.
	 */
	private int m_nRequestCode = -1;
	/**
	 * Time of the last back press, in milliseconds; it starts at 0, so the first press only ever
	 * shows the toast.
	 */
	private long finalBackTime;
	private final Handler handler = new Handler();
	private String regId;
	
	@Override
	protected void onResume() {		
		// After 500 ms, reopens the keyboard on whichever text field last gained focus, as
		// recorded by onFocusTextView; nothing happens if no field has had focus yet.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(mActivity != null && viewPastText != null) {
					InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(mActivity.INPUT_METHOD_SERVICE);
					imm.showSoftInput((TextView)viewPastText, InputMethodManager.SHOW_FORCED);
				}
			}
		}, 500);
		
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Hides the keyboard from every input field, because the one that is open could belong to
		// any of the three panels.
		InputMethodManager imm = (InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(etInputPhone.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(etJoinHeight.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(etJoinAge.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(etJoinPassword.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(etJoinPasswordConfirm.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(etInputPassword.getWindowToken(), 0);
		
		super.onPause();
	}



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		SharedPreferences pref = getSharedPreferences("InBody",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		// 동작 하지 않도록 설정
		editor.putString("BLES", "N");
		editor.commit();
		
		CommonFc.SetResources(this);
		
		// The statics are assigned before super.onCreate and before any view work, so callbacks
		// started later in this method can already use them.
		mActivity = this;
		mContext = this;
		aq = new AQuery(this);
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.member_activity);
		m_strUnitHeight = NemoPreferManager.getUnitHeight(this);
		
		m_nRequestCode = getIntent().getIntExtra("nRequestCode", -1);
		
		initialize();
		// With a stored phone and password, the activity goes straight to a silent login
		// (bAutoLogin true, so a wrong password raises no alert); otherwise CheckScreen chooses
		// the first panel.
		if(!strInputPhone.isEmpty() && !strInputPassword.isEmpty()) {
			m_bLogin = true;
			if(etInputPhone.getText().toString().isEmpty()) {
				etInputPhone.setText(strInputPhone);
				etInputPassword.setText(strInputPassword);
			}
			login(strInputPhone, strInputPassword, true);
		} else {
			CheckScreen();
		}
	}
	
	private void initialize() {
		etInputPhone = (EditText)findViewById(R.id.etInputPhone);
		etInputPhone.setOnFocusChangeListener(onFocusTextView);
		etInputPhone.setSelection(etInputPhone.length());
		// The first text change in the phone field switches to the phone-entry panel once. Because
		// this listener is added before initialize fills in a stored id, that setText call already
		// uses up the first change.
		etInputPhone.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(isFirstChangePhoneNo) {
					isFirstChangePhoneNo = false;
					changeLayout(SCREEN_INPUT_PHONE_NUMBER);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
		
		etInputPassword = (EditText)findViewById(R.id.etInputPassword);
		etInputPassword.setOnFocusChangeListener(onFocusTextView);
		
		etJoinHeight = (EditText)findViewById(R.id.etJoinHeight);
		etJoinHeight.setOnFocusChangeListener(onFocusTextView);
		
		etFeet = (EditText)findViewById(R.id.etFeet);
		etFeet.setText("");
		etFeet.setHint("0");
		etFeet.setOnFocusChangeListener(onFocusTextView);
		
		etInch = (EditText)findViewById(R.id.etInch);
		etInch.setText("");
		etInch.setHint("0.0");
		etInch.setOnFocusChangeListener(onFocusTextView);
		
		// Limits the inch field to a value from 0 to 12 with at most one decimal digit. A rejected
		// edit is undone by putting back m_strBeforeInch; that setText runs this watcher again on
		// the restored text.
		etInch.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				m_strBeforeInch = String.valueOf(s);
			}

			public void afterTextChanged(Editable s) {
				try {

					String strValue = String.valueOf(s);
					// Rejects a leading zero without a decimal point: "05" or "012" is undone,
					// while a plain "0" or "0.5" is kept.
					if (strValue.length() == 2 && strValue.indexOf(".") == -1 && strValue.indexOf("0") == 0) {
						etInch.setText(m_strBeforeInch);
						return;
					}else if(strValue.length() > 2 && strValue.indexOf(".") == -1 && strValue.indexOf("0") == 0){
						etInch.setText(m_strBeforeInch);
						return;
					}

					// Input that cannot be parsed, such as an empty field or a lone ".", throws
					// here; the catch leaves the text as it is.
					float fInch = Float.parseFloat(strValue);
					
					// "12" and "12.0" pass, but "12.5" or "13" is greater than 12 and is undone.
					if (fInch > 12) {
						etInch.setText(m_strBeforeInch);
					}else{
						// The split on a literal dot catches "5.25", which has two decimal digits,
						// and "05.5", which has a two-character whole part starting with zero;
						// both are undone.
						String arrValue[] = strValue.split("[.]");
						if(arrValue.length == 2 && arrValue[1].length() == 2){
							etInch.setText(m_strBeforeInch);
						}else if(arrValue.length == 2 && arrValue[0].length() == 2 && arrValue[0].indexOf("0") == 0){
							etInch.setText(m_strBeforeInch);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		etJoinAge = (EditText)findViewById(R.id.etJoinAge);
		etJoinAge.setOnFocusChangeListener(onFocusTextView);
		etJoinPassword = (EditText)findViewById(R.id.etJoinPassword);
		etJoinPassword.setOnFocusChangeListener(onFocusTextView);
		etJoinPasswordConfirm = (EditText)findViewById(R.id.etJoinPasswordConfirm);
		etJoinPasswordConfirm.setOnFocusChangeListener(onFocusTextView);
		
		tvGenderFemale = (TextView)findViewById(R.id.tvGenderFemale);
		tvGenderFemale.setOnClickListener(this);
		tvGenderMale = (TextView)findViewById(R.id.tvGenderMale);
		tvGenderMale.setOnClickListener(this);
		tvFindPassword = (TextView)findViewById(R.id.tvFindPassword);
		tvFindPassword.setOnClickListener(this);
		tvRule1 = (TextView)findViewById(R.id.tvRule1);
		tvRule1.setOnClickListener(this);
		tvRule2 = (TextView)findViewById(R.id.tvRule2);
		tvRule2.setOnClickListener(this);
		
		// strMyPhone decides in CheckScreen whether the server is asked about a number at start-up
		// or the phone-entry panel is shown instead.
		strMyPhone = getMyPhoneNumber();

		m_strUID = NemoPreferManager.getMyUID(getBaseContext());

		// Stored id and password from preferences; when both are non-empty, onCreate starts an
		// automatic login with them.
		strInputPhone = NemoPreferManager.getMyId(getBaseContext());
		strInputPassword = NemoPreferManager.getMyPass(getBaseContext());
		
		if(strInputPhone != null && !strInputPhone.isEmpty()){
			// Drops spaces and rewrites the "+821" prefix as "01", so "+82 1012345678" becomes
			// "01012345678".
			etInputPhone.setText(strInputPhone.replace(" ", "").replace("+821", "01"));
		}

		// In "inch" mode the single cm field is hidden and the feet/inch pair is shown. btnClick
		// still reads the height from the hidden cm field after converting into it.
		if ("inch".equals(m_strUnitHeight)) {
			aq.id(R.id.tvHeightUnit).text("(ft.in.)");
			aq.id(R.id.etJoinHeight).gone();
			aq.id(R.id.layoutHT).visible();
		} else {
			aq.id(R.id.tvHeightUnit).text("(cm)");
			aq.id(R.id.etJoinHeight).visible();
			aq.id(R.id.layoutHT).gone();
		}
	}
	
	@Override
	public void onClick(View v) {
		// Gender taps update nJoinGender and show the choice as selected and bold. Rule taps open
		// MemberRule1Activity with "service" or "private", and find-password opens a search dialog
		// seeded with the typed phone.
		switch(v.getId()) {
		case R.id.tvGenderFemale:
			nJoinGender = 2;
			tvGenderMale.setSelected(false);
			tvGenderFemale.setSelected(true);
			
			tvGenderMale.setTypeface(null, Typeface.NORMAL);
			tvGenderFemale.setTypeface(null, Typeface.BOLD);
			break;
			
		case R.id.tvGenderMale:
			nJoinGender = 1;
			tvGenderMale.setSelected(true);
			tvGenderFemale.setSelected(false);
			
			tvGenderMale.setTypeface(null, Typeface.BOLD);
			tvGenderFemale.setTypeface(null, Typeface.NORMAL);
			break;
			 
		case R.id.tvRule1:
			Intent mIntent = new Intent(this, MemberRule1Activity.class);
			mIntent.putExtra("rule", "service");
			startActivity(mIntent);
			break;
			
		case R.id.tvRule2:
			Intent mIntent1 = new Intent(this, MemberRule1Activity.class);
			mIntent1.putExtra("rule", "private");
			startActivity(mIntent1);
			break;
			
		case R.id.tvFindPassword:
			DialogPwdSearch dialog = new DialogPwdSearch(this,etInputPhone.getText().toString());
			dialog.show();
			break;
		}
	}

	
	/**
	 * Join values kept as fields because the joinAlert callbacks read them after btnClick has
	 * returned.
	 */
	String strHeight = "", strAge = "", strGender = "";
	/**
	 * Each case uses break to stop at the first failed check. The phone field is read into
	 * strInputPhone before any case runs.
	 */
	public void btnClick(View v) {
		strInputPhone = etInputPhone.getText().toString();
		switch(v.getId()) {
		case R.id.btnJoin:
			// Converts feet and inches into a cm string and writes it into the hidden
			// etJoinHeight, so the checks below work in cm for both unit settings. Empty parts
			// count as "0" and "0.0", and the length filter allows up to 10 characters.
			if ("inch".equals(m_strUnitHeight)) {
				String strFeet = etFeet.getText().toString();
				String strInch = etInch.getText().toString();
				InputFilter[] fArray = new InputFilter[1];
				fArray[0] = new InputFilter.LengthFilter(10);
				etJoinHeight.setFilters(fArray);
				if (strFeet.isEmpty()) {
					strFeet = "0";
				}
				if (strInch.isEmpty()) {
					strInch = "0.0";
				}

				String strCm = CommonFc.ConvertInchToCm(this, strFeet, strInch);
				etJoinHeight.setText(strCm);
			}
			strHeight = etJoinHeight.getText().toString();
			strAge = etJoinAge.getText().toString();
			strInputPassword = etJoinPassword.getText().toString();
			
			String strPasswordConfirm = etJoinPasswordConfirm.getText().toString();
			
			strGender = "";
			// Checks run in a fixed order: phone, gender, height, age, password, confirmation,
			// then whether the two passwords match. Only when all of them pass does the
			// confirmation dialog open.
			if(validatePhone(strInputPhone, true)) {
				if(nJoinGender == 0) {
					CommonFc.noticeAlert(this, (String) this.getText(R.string.join_alert_gender));
					break;
				} else {
					if(nJoinGender == 1) {
						strGender = "M";
					} else if(nJoinGender == 2) {
						strGender = "F";
					}
				}

				if(strHeight.length() == 0) {
					CommonFc.noticeAlert(this, (String) this.getText(R.string.join_alert_height));
					etJoinHeight.requestFocus();
					break;
				}else{
					
					// A height that cannot be parsed stays 0 and so fails the 50 to 300 range
					// check, which gives the same alert as an out-of-range value.
					double dblHeight = 0;
					try {
						dblHeight = Double.valueOf(strHeight);
					} catch (Exception e) {
						e.printStackTrace();
					}
				
					if(dblHeight < 50 || dblHeight > 300){
						CommonFc.noticeAlert(this, getString(R.string.join_alert_height_correct));
						etJoinHeight.requestFocus();
						break;
					}
				}
					
				if(strAge.length() == 0) {
					CommonFc.noticeAlert(this, getString(R.string.join_alert_age));
					etJoinAge.requestFocus();
					break;
				}else{
					
					// A non-numeric age stays 0 and fails the 1 to 99 check in the same way.
					int nAge = 0;
					try {
						nAge = Integer.valueOf(strAge);
					} catch (Exception e) {
						e.printStackTrace();
					}
				
					if(nAge < 1 || nAge > 99){
						CommonFc.noticeAlert(this, (String) this.getText(R.string.join_alert_age));
						etJoinAge.requestFocus();
						break;
					}
				}
					
				if(strInputPassword.length() == 0) {
					CommonFc.noticeAlert(this, (String) this.getText(R.string.join_alert_loginpwd));
					etJoinPassword.requestFocus();
					break;
				}
				
				if(strPasswordConfirm.length() == 0) {
					CommonFc.noticeAlert(this, (String) this.getText(R.string.join_alert_loginpwd_confirm));
					etJoinPasswordConfirm.requestFocus();
					break;
				}
				
				if(!strInputPassword.equals(strPasswordConfirm)) {
					CommonFc.noticeAlert(this, (String) this.getText(R.string.settingsMemberWrongRePassword));
					etJoinPasswordConfirm.setText("");
					etJoinPasswordConfirm.requestFocus();
					break;
				}
				
				joinAlert(mContext, getString(R.string.sing_dialog_ment));
				break;
			}
			break;
		case R.id.btnCheckPhone:
			// For English, an input shorter than 11 characters that begins with 10, 11 or 16 to 19
			// gets a leading zero, so "1012345678" becomes "01012345678" before validation and the
			// server check.
			if(NemoPreferManager.getLanguage(this).equals("en") && strInputPhone.length() < 11){
				if(strInputPhone.indexOf("10") == 0 || strInputPhone.indexOf("11") == 0
						|| strInputPhone.indexOf("16") == 0 || strInputPhone.indexOf("17") == 0
						|| strInputPhone.indexOf("18") == 0 || strInputPhone.indexOf("19") == 0){
					strInputPhone = "0"+strInputPhone;
					etInputPhone.setText(strInputPhone);
				}
			}
			if(validatePhone(strInputPhone, true)) {
				checkMemberFromServer(strInputPhone);
			}
			break;
			
		case R.id.btnLogin:
			if(validatePhone(strInputPhone, true)) {
				strInputPassword = etInputPassword.getText().toString();
				if(strInputPassword.length() == 0) {
					CommonFc.noticeAlert(this, (String) this.getText(R.string.login_alert_userpwd));
					break;
				}
				
				login(strInputPhone, strInputPassword, false);
			}
			break;
		}
	}

	/**
	 * Confirmation dialog for joining. "Yes" sends the join request, and on success a second
	 * dialog logs in with strInputPhone and strInputPassword. "No" does nothing. Cancelling by
	 * back press or an outside tap is turned off.
	 */
	public void joinAlert(Context context, String message) {
		// 기본 다이얼로그
		AlertDialog dialog = new AlertDialog.Builder(context)
		.setCancelable(false)
		.setMessage(message)
		.setPositiveButton(
			R.string.alert_yes
			, new DialogInterface.OnClickListener() {			
				@Override
				public void onClick(DialogInterface dialog, int which) {
					CommonFc.StartProgress(mContext, mContext.getString(R.string.CommonLoading));
					InputMethodManager imm = (InputMethodManager)mContext.getSystemService(mContext.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(etJoinPasswordConfirm.getWindowToken(), 0);
					// isLoginPWD comes from the last server check. When it is true, the existing
					// account identified by tempUID is updated through a GET URL; when it is
					// false, a new user is created with a JSON POST.
					if (isLoginPWD) {
			
						Bundle b = new Bundle();
						b.putString("uid", tempUID);
						b.putString("gender", strGender);
						b.putString("height", strHeight);
						b.putString("age", strAge);
						// The password is URI-encoded here because it travels inside the URL's
						// query string.
						b.putString("pwd", Uri.encode(strInputPassword));
						
						String strUrl = InLABURL.makeSetUpdate_UserInfoPWD(b);
						aq.ajax(strUrl, JSONObject.class, new AjaxCallback<JSONObject>(){
							@Override
							public void callback(String url, JSONObject json, AjaxStatus status) {
								
								if(json != null) {
							    	try {
							    		String strResult = json.get("Result").toString();
							    		String strMsg = json.get("Msg").toString();
							    		
							    		// Any Result other than "1" shows the server's Msg and
							    		// closes the progress dialog, then returns without logging
							    		// in.
							    		if(!strResult.equals("1")) {
							    			CommonFc.noticeAlert(mContext, strMsg);
							    			CommonFc.CancelProgress();
							    			return;
							    		}
	
										AlertDialog dialog = new AlertDialog.Builder(mContext)
										.setCancelable(false)
										.setMessage(aq.getContext().getString(R.string.memberCompleteJoin))
										.setPositiveButton(aq.getContext().getString(R.string.alert_confirm),
												new DialogInterface.OnClickListener() {
										
													@Override
													public void onClick(DialogInterface dialog, int which) {
														login(strInputPhone, strInputPassword, false);
													}
												}).show();
										CommonFc.SetAlert(dialog);
							    			    	    	
							    	} catch (JSONException e) {
							    		e.printStackTrace();
							    	}
								} else {
									Toast.makeText(aq.getContext(), (String)getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
								}
								
								CommonFc.CancelProgress();
							}
						});
					} else {
						
					// The device's raw offset from GMT, converted to whole hours, is sent as
					// TimeZone. Conversion truncates, so +9:00 (32400000 ms) gives "9" and +5:30
					// (19800000 ms) gives "5".
					Calendar mCalendar = new GregorianCalendar();
					TimeZone mTimeZone = mCalendar.getTimeZone();
		
					int mGMTOffset = mTimeZone.getRawOffset();
									
					JSONObject obj= new JSONObject();
					try {
						obj.put("TelHp", strInputPhone);
						obj.put("Gender", strGender);
						obj.put("Height", strHeight);
						// A new account is created with Weight "0"; login later estimates a weight
						// from height and gender when the server returns "0".
						obj.put("Weight", "0");
						obj.put("Age", strAge);
						obj.put("LoginPwd", strInputPassword);
						obj.put("TimeZone",String.valueOf(TimeUnit.HOURS.convert( mGMTOffset , TimeUnit.MILLISECONDS ) ));
					} catch (JSONException e1) {
						return;
					}
		
					String strUrl = InLABURL.makeSetJsonToNewUserData();			
					aq.post(strUrl, obj, JSONObject.class, new AjaxCallback<JSONObject>(){
						@Override
						public void callback(String url, JSONObject json, AjaxStatus status) {
		
							if(json != null) {
								try {
									String result = json.get("Result").toString();
									String Msg = json.get("Msg").toString();
		
									if(!"1".equals(result)) {
										CommonFc.noticeAlert(mContext, Msg);
										CommonFc.CancelProgress();
										return;
									} else {
										
		
										AlertDialog dialog = new AlertDialog.Builder(mContext)
										.setCancelable(false)
										.setMessage(aq.getContext().getString(R.string.memberCompleteJoin))
										.setPositiveButton(aq.getContext().getString(R.string.alert_confirm),
												new DialogInterface.OnClickListener() {
		
													@Override
													public void onClick(DialogInterface dialog,
															int which) {
		
														// 캐쉬 데이터 초기화
														OfflineHomePrefer.setHomeDashboardContent(mContext,"");
														OfflineHomePrefer.setHomeDashboardUpdate_true(mContext);
														OfflineHomePrefer.setHomeDashboardLastDate(mContext, "");
														OfflineInbodyPrefer.setInBodyDataContent(mContext,"");
														OfflineInbodyPrefer.setInBodyDataUpdate_true(mContext);
														OfflineSportsPrefer.setCallExeListContent(mContext, "");
														OfflineSportsPrefer.setCallMySettingContent(mContext, "");
														OfflineSportsPrefer.setCallReportDaySumContent(mContext, "");
														OfflineSportsPrefer.setChartDataContent(mContext, "");
														OfflineSleepPrefer.setSleepGraphContent(mContext,"");
														OfflineSleepPrefer.setSleepInfoContent(mContext,"");
														
														// After the cached screens are cleared,
														// keep-logged-in is set to "0", the saved login info
														// is cleared and the alarm settings are checked
														// again before the new account logs in.
														NemoPreferManager.setKeepLogOn(mContext, "0");
														DataCenter.getInstance().setLoginInfo(mContext, null);
														CommonFc.checkFoodAlarmFromSettings(mContext);
														CommonFc.checkInLabAlarmFromSettings(mContext);
														CommonFc.checkInLabRemindAlarmFromSettings(mContext); // 인랩 리마인드 설정 값
														BodykeySeaPreferManager.removeBodykeyAssessmentAccessInfo(mContext);
		
														login(strInputPhone, strInputPassword, false);
													}
												}).show();
										CommonFc.SetAlert(dialog);
		
									}
		
								} catch (Exception e) {
								}
							} else {
								// A null json means the request failed; the AjaxStatus error is
								// logged and a network toast is shown.
								Log.d("json", String.valueOf(status.getError()));
								Toast.makeText(aq.getContext(), (String)getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
							}
							CommonFc.CancelProgress();
						}
					});
					}
				}
		}).setNegativeButton(R.string.alert_no,
				new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
		}).create();
		dialog.show();
		CommonFc.SetAlert(dialog);
	}
	
	/**
	 * Closes this screen and opens HomeActivity with CLEAR_TOP, passing on the request code this
	 * activity received.
	 */
	private void goMain() {
		finish();
		Intent intent = new Intent(this, HomeActivity.class);
		intent.putExtra("nRequestCode", m_nRequestCode);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	
	/**
	 * With a non-empty strMyPhone, the server decides between login and join; otherwise the
	 * phone-entry panel opens directly.
	 */
	private void CheckScreen() {
		if(strMyPhone != null && !strMyPhone.equals("")) {
			checkMemberFromServer(strMyPhone);
		} else {
			changeLayout(SCREEN_INPUT_PHONE_NUMBER);
		}
	}
	
	/**
	 * A second back press within 2000 ms moves the task to the background and finishes; otherwise
	 * the time is recorded and a hint toast is shown.
	 */
	public void onBackPressed() {
		long now = System.currentTimeMillis();
		if(now-finalBackTime < 2000) {
			moveTaskToBack(true);
			finish();
		} else {
			finalBackTime = now;
			Toast.makeText(getBaseContext(), getString(R.string.common_back_appclose), Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void finish() {
		super.finish();
	}
	
	/**
	 * Public entry point that logs in again with the given password and the phone currently typed,
	 * as a manual login, so a wrong password shows an alert.
	 */
	public void login(String newPwd) {	
		strInputPhone = etInputPhone.getText().toString();
		login(strInputPhone, newPwd, false);
	}
	

	/**
	 * Sends the login request, then acts on the reply: a profile Bundle on Result "1", a
	 * wrong-password path otherwise, and a toast when no json arrives. The progress dialog opened
	 * here is closed at the end of the callback.
	 */
	private void login(String _strID, String _strPassword, boolean bAutoLogin) {
		
		CommonFc.StartProgress(this, getString(R.string.memberLogining));
		
		// The raw password is stored before it is URL-encoded below. The Bundle and App.loginPw
		// receive this unencoded value, while only the request uses the encoded copy.
		strInputPassword = _strPassword;
		
		InputMethodManager imm = (InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(etJoinPasswordConfirm.getWindowToken(), 0);
		
		try {
			_strPassword = URLEncoder.encode(_strPassword, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
		Bundle b = new Bundle();
		// Dashes are removed from the id, so "010-1234-5678" is sent as "01012345678"; the
		// password's encoding is kept even if UTF-8 raised an error.
		b.putString("i_telhp", _strID.replace("-", ""));
		b.putString("i_loginpwd", _strPassword);
		
		String strUrl = InLABURL.makeGetJsonToLoginSystem(b);
		aq.ajax(strUrl, org.json.JSONObject.class, new AjaxCallback<JSONObject>(){
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status){
		    	
				if(json != null) {
					try {
						String strResult = json.getString("Result").toString();
						
						if(strResult == null) {
							CommonFc.noticeAlert(MemberActivity.mContext, (String) getString(R.string.login_alert_login_fail));
							return;
						}
						
						if("1".equals(strResult)) {
							// The Bundle takes userId from the strInputPhone field, not from
							// _strID, so the caller must have set that field to the same number.
							Bundle b = new Bundle();
							b.putString("userId", strInputPhone);  //client에서 보내는 전화번호		
							b.putString("userPwd", strInputPassword); //client에서 입력한 로그인 비밀번호
							b.putString("userNickName", json.getString("UserNickname")); //닉네임 정보							
							b.putString("userHeight", json.getString("Height"));	//사용자 키			
							b.putString("userUID",json.getString("UID")); //사용자 UID
							m_strUID = json.getString("UID");
							b.putString("userTelhp", json.getString("TelHp").toString()); //사용자 전화번호/아이디 정보
							
							String strWeight = json.getString("Weight").toString();
							// 몸무게가 없으면 키와 성별로 추정
							if("0".equals(strWeight)){
								
								// With no stored weight, it is estimated as height squared times
								// 0.0022 for "M" and times 0.0021 otherwise. A height of 170 gives
								// 28900 × 0.0022 = 63.58 or 28900 × 0.0021 = 60.69, formatted with
								// CommonFc.df.
								double dblWeight = 0;
								
								double dblHeight = Double.parseDouble(json.getString("Height"));

								if("M".equals(json.getString("Gender").toString())) {
									dblWeight = (dblHeight * dblHeight) * 0.0022;
								} else {
									dblWeight = (dblHeight * dblHeight) * 0.0021;
								}
								strWeight = CommonFc.df.format(dblWeight);
							}
							
							b.putString("userWeight", strWeight);	//사용자 몸무게 
							b.putString("userBMR", json.getString("BMR"));		//사닥자 기초대사량
							b.putString("userKcal",json.getString("Kcal")); //사용자 칼로리
							b.putString("userAge", json.getString("Age"));		//사용자 나이
							b.putString("userGender", json.getString("Gender"));//사용자 성별
							b.putString("userEmail", json.getString("StrEmail"));
							
								// An empty ExeKcal is stored as "0", so DataCenter gets a numeric
								// string in either case.
								if(json.getString("ExeKcal") == null || json.getString("ExeKcal") == "" || "".equals(json.getString("ExeKcal"))){
									DataCenter.getInstance().setExekcal("0");		
								}else{
									DataCenter.getInstance().setExekcal(json.getString("ExeKcal"));
								} // 로그인 시 운동량 정보


								// 로그인 비밀번호를 App에 전달
								App.loginPw(strInputPassword);
								
								try {
									String name = json.getString("StrName").toString();
									if(name != null && !"".equals(name)){
										BodykeySeaPreferManager.setName(MemberActivity.this, name);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}

							// 임시 비밀번호인 경우 비밀번호 변경 다이얼로그 표시
							if("1".equals(json.getString("IsTempPWD"))){
								// When the password is temporary, the Bundle goes to the reset
								// dialog and login info is not saved here; otherwise it is saved
								// and the stored push setting decides whether push registration
								// runs before goMain.
								DialogPwdReset dialog =  new DialogPwdReset(mActivity,mContext,b);
								dialog.show();
							}else{
								DataCenter.getInstance().setLoginInfo(mActivity, b);
								
								String isCheck = NemoPreferManager.getPushState(aq.getContext());
								if("true".equals(isCheck)){
									setPushOnOff(true);
								}else{
									goMain();
								}
								
							}
						} else {							
							// Automatic logins fail without an alert, but in both cases the
							// password field is emptied.
							if(!bAutoLogin){
								CommonFc.noticeAlert(MemberActivity.mContext, (String) getString(R.string.login_alert_userpwd_wrong));
							}

							etInputPassword.setText("");
							
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(aq.getContext(), getString(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
				}
				
				CommonFc.CancelProgress();
			}
		});
	}
	
	private boolean isLoginPWD = false;
	/**
	 * Asks the server whether the number is registered. The reply sets isLoginPWD and the temp
	 * profile fields, then picks the login or join panel. Keys missing from the reply throw
	 * JSONException, which is caught, and the panel is left unchanged.
	 */
	private void checkMemberFromServer(String strPhoneNumber) {
		CommonFc.StartProgress(this, getString(R.string.CommonLoading));
		
		Bundle b = new Bundle();
		b.putString("i_telhp", strPhoneNumber);
		
		String strUrl = InLABURL.makeGetJsonToMemberExist(b);
		aq.ajax(strUrl, JSONObject.class, new AjaxCallback<JSONObject>(){
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
		    	
				if(json != null) {
			    	try {
			    		String result = json.get("Result").toString();
			    		
						// A LoginPwd of "True" marks an existing profile that must go through the
						// join form; its UID, height, age and gender are kept for prefilling and
						// for the update request.
						if("True".equals(json.get("LoginPwd").toString())) {
							isLoginPWD = true;
							tempUID = json.get("UID").toString();
							tempHeight = json.get("Height").toString();
							tempAge = json.get("Age").toString();
							tempGender = json.get("Gender").toString();
						}else{
							isLoginPWD = false;
						}
			    		
			    		if(result == null) {
			    			CommonFc.noticeAlert(mContext, (String) getString(R.string.common_alert_retry));
			    			return;
			    		}
			    		
			    		// Only Result "1" without the LoginPwd flag leads to the login panel,
			    		// where strMyPhone is cleared. Every other result, including "1" with the
			    		// flag, opens the join form.
			    		if("1".equals(result) && !isLoginPWD) {
			    			changeLayout(SCREEN_LOGIN);
			    			strMyPhone = "";
			    		} else {
			    			changeLayout(SCREEN_JOIN);
			    		}
			    	    	
			    	} catch (JSONException e) {
			    		e.printStackTrace();
			    	}
				} else {
					Toast.makeText(aq.getContext(), (String) getString(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
				}
				
				CommonFc.CancelProgress();
			}
		});
	}
	
	/**
	 * Lets the phone field's watcher switch panels only on its first text change.
	 */
	private boolean isFirstChangePhoneNo = true;
	/**
	 * Shows exactly one of the three panels and sets the title and message text to match.
	 */
	private void changeLayout(int nScreen) {
		switch(nScreen) {
		case SCREEN_LOGIN:
			aq.id(R.id.linLayLogin).visible();
			aq.id(R.id.linLayInputPhone).gone();
			aq.id(R.id.linLayJoin).gone();
			aq.id(R.id.tvTitle).text(getString(R.string.memberLogin));
			aq.id(R.id.tvMainMent).text(getString(R.string.memberInputPasswordForLogin));
			
			strInputPhone = etInputPhone.getText().toString();
			// Focus jumps to the password field only when the typed phone is longer than nine
			// characters.
			if(strInputPhone.length() > 9) {
				etInputPassword.requestFocus();
			}
			break;
		case SCREEN_INPUT_PHONE_NUMBER:
			aq.id(R.id.linLayLogin).gone();
			aq.id(R.id.linLayInputPhone).visible();
			aq.id(R.id.linLayJoin).gone();
			aq.id(R.id.tvTitle).text(getString(R.string.memberInputPhoneNumber));
			aq.id(R.id.tvMainMent).text(getString(R.string.memberWelcomeInBody));

			etInputPhone.requestFocus();
			// The keyboard is forced open after 500 ms, once the phone field has taken focus.
			m_handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					InputMethodManager mgr = (InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
					mgr.showSoftInput(etInputPhone, InputMethodManager.SHOW_FORCED);
				}
			}, 500);
			break;
		case SCREEN_JOIN:
			aq.id(R.id.linLayLogin).gone();
			aq.id(R.id.linLayInputPhone).gone();
			aq.id(R.id.linLayJoin).visible();
			aq.id(R.id.tvTitle).text(getString(R.string.memberJoinMember));
			aq.id(R.id.tvMainMent).text(getString(R.string.memberFirstJoinPlease));

			// For a flagged existing profile, the join form is filled with the server's age,
			// height and gender. Otherwise focus starts at the height field.
			if(isLoginPWD) {
				InputMethodManager imm = (InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(etInputPhone.getWindowToken(), 0);
				
				aq.id(R.id.etJoinAge).text(tempAge);

				String strBeforeHeight =  CommonFc.ConvertHeight(aq.getContext(),tempHeight);
				
				if ("inch".equals(m_strUnitHeight)) {
					// In inch mode the converted height is split into feet and inches by removing
					// the inch mark and splitting on the apostrophe; both parts become the text
					// and the hint.
					String[] arrSplit = strBeforeHeight.replace("\"","").split("'");
					etFeet.setText(arrSplit[0]);
					etFeet.setHint(arrSplit[0]);
					etInch.setText(arrSplit[1]);
					etInch.setHint(arrSplit[1]);
				}else{
					aq.id(R.id.etJoinHeight).text(tempHeight);
				}
				
				if("M".equals(tempGender)) {
					nJoinGender = 1;
					tvGenderMale.setSelected(true);
					tvGenderFemale.setSelected(false);
					
					tvGenderMale.setTypeface(null, Typeface.BOLD);
					tvGenderFemale.setTypeface(null, Typeface.NORMAL);
				}else{
					nJoinGender = 2;
					tvGenderMale.setSelected(false);
					tvGenderFemale.setSelected(true);
					
					tvGenderMale.setTypeface(null, Typeface.NORMAL);
					tvGenderFemale.setTypeface(null, Typeface.BOLD);
				}
			} else {
				etJoinHeight.requestFocus();
			}
			break;
		}
	}
	
	/**
	 * The only check is that the number is not empty; an empty number raises an alert when
	 * bShowAlert is true.
	 */
	private boolean validatePhone(String strPhoneNumber, boolean bShowAlert) {		
		boolean bValid = true;
		if(strPhoneNumber.length() == 0) {
			if(bShowAlert) {
				CommonFc.noticeAlert(this, getString(R.string.login_alert_telhp_correct));		
			}
			bValid = false;
		} 
		
		return bValid;
	}
	
	public String getMyPhoneNumber() {
		TelephonyManager telManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		String strPhoneNumber = telManager.getLine1Number();
		if(strPhoneNumber != null && !"".equals(strPhoneNumber)) {
			strPhoneNumber = strPhoneNumber.replace(" ", "").replace("+821", "01");
		}		
		return "";
	}
	
	private String m_strUID = "";
	private final Handler m_handler = new Handler();
	/**
	 * Turning push on registers when no id is stored yet, then after 700 ms reads the id again and
	 * sends it with type "android". Turning it off unregisters and sends an empty token with type
	 * "del". In the "on" path, goMain is reached through setPush.
	 */
	public void setPushOnOff(boolean bSettingValue){
		if(bSettingValue){
			regId = GCMRegistrar.getRegistrationId(mActivity);
			if(regId == null || "".equals(regId)){
				GCMRegistrar.register(mContext, SENDER_ID);
			}
			m_handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					regId = GCMRegistrar.getRegistrationId(mActivity);
					setPush(GCMRegistrar.getRegistrationId(mActivity), m_strUID, "android");
				}
			}, 700);
		}else{
			GCMRegistrar.unregister(mContext);
			setPush("", m_strUID, "del");
		}
	}
	
	/**
	 * Builds the device record for push delivery. Devicetoken holds the registration id, and
	 * Deviceid holds the telephony device id.
	 */
	private void setPush(String Deviceid, String uid, String ostype){
		JSONObject jsonInput = new JSONObject();
		try {
			jsonInput.putOpt("Appname", "BodyKey");
			jsonInput.putOpt("Appversion", getAppVersionName(this));
			jsonInput.putOpt("CreatedDate", "");
			jsonInput.putOpt("Development", "sandbox");
			jsonInput.putOpt("Deviceid", getDeviceID(this));
			jsonInput.putOpt("Devicemodel", Build.MODEL);
			jsonInput.putOpt("Devicename", getDeviceName());
			jsonInput.putOpt("Devicetoken", Deviceid);
			jsonInput.putOpt("Deviceversion", Build.VERSION.RELEASE);
			jsonInput.putOpt("Message", "");
			jsonInput.putOpt("ModifiedDate", "");
			jsonInput.putOpt("OSLanguage", getResources().getConfiguration().locale);
			jsonInput.putOpt("Ostype", ostype);
			jsonInput.putOpt("Pushalert", "enabled");
			jsonInput.putOpt("Pushbadge", "enabled");
			jsonInput.putOpt("Pushsound", "enabled");
			jsonInput.putOpt("Status", "active");
			jsonInput.putOpt("Uid", uid);			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		String strUrl = InLABURL.SetJsonToSetMobileInfoData();
		// When App.isLoginByUniveralPw() is true, the record is not posted and HomeActivity opens
		// at once. Otherwise goMain runs after the POST, whatever the result.
		if(App.isLoginByUniveralPw()){
			goMain();
		}else{
			CommonFc.StartProgress(MemberActivity.this, getString(R.string.CommonLoading));
			aq.post(strUrl, jsonInput, org.json.JSONObject.class, new AjaxCallback<JSONObject>(){
				@Override
				public void callback(String url, JSONObject object, AjaxStatus status) {
					goMain();
					CommonFc.CancelProgress();
					super.callback(url, object, status);
				}
			});
		}
		
		
	}
	
	/**
	 * Returns an empty string when the package cannot be found.
	 */
	private String getAppVersionName(Activity context) {
		PackageManager pm = context.getPackageManager();
		String strVersionName = "";
        try {
           PackageInfo packageInfo= pm.getPackageInfo(context.getPackageName(), 0);
           strVersionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
		return strVersionName;
	}
	
	private String getDeviceID(Context context) {
		TelephonyManager tManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		String uid = tManager.getDeviceId();
		return uid;
	}
	
	/**
	 * Avoids repeating the maker: maker "Maker" with model "Maker Z1" gives "Maker Z1", and with
	 * model "Z1" gives "Maker Z1".
	 */
	private String getDeviceName() {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		if (model.startsWith(manufacturer)) {
			return model;
		} else {
			return manufacturer + " " + model;
		}
	}
	
	/**
	 * Last text field that gained focus, kept so onResume can reopen the keyboard on it.
	 */
	private View viewPastText;
	/**
	 * Profile values from checkMemberFromServer, read by changeLayout for prefilling and by
	 * joinAlert for the update request.
	 */
	private String tempUID;
	private String tempHeight;
	private String tempAge;
	private String tempGender;
	private final String SENDER_ID = "YOUR_GCM_SENDER_ID";		// Google Project ID
	
	/**
	 * Shared by every input field. Gaining focus records the field for onResume, and focus on the
	 * phone field also shows the phone-entry panel.
	 */
	View.OnFocusChangeListener onFocusTextView = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if(hasFocus) {
				viewPastText = v;
				
				if(v.getId() == R.id.etInputPhone) {
					changeLayout(SCREEN_INPUT_PHONE_NUMBER);
				}
			}
		}
	};
	
}
