/*
 * Shows and edits the signed-in member's profile: phone number, password, gender, height in
 * centimetres or feet and inches, age, email, name and ADA number. Values are loaded from
 * DataCenter login info and preferences when the screen is created. Editing any field sets a
 * change flag, and while a flag is set the back button is swapped for a save button. Saving
 * validates the form and sends it to a server URL; local copies are updated only when the reply's
 * Result is "1". The ADA number can come from an embedded web page that answers through a
 * JavaScript bridge and local broadcasts, or from a number/password validation dialog that posts
 * to a server.
 */
package com.bravimex.accl.bodykey;

import jalveno.bodykey.callback.JObjCallBack;
import jalveno.bodykey.common.BodykeySeaPreferManager;
import jalveno.bodykey.common.BodykeySeaURL;
import jalveno.bodykey.common.CommonFc;
import jalveno.bodykey.common.DataCenter;
import jalveno.bodykey.common.InLABURL;
import jalveno.bodykey.common.NemoPreferManager;
import jalveno.offlinemode.OfflineHomePrefer;
import jalveno.offlinemode.OfflineSleepPrefer;
import jalveno.offlinemode.inbody.OfflineInbodyPrefer;
import jalveno.offlinemode.sports.OfflineSportsPrefer;
import jalveno.styler.settings.SettingsMemberInfoStyler;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.text.DecimalFormat;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the click listener for the two gender labels in initialize. onClick also switches
 * on the save, back, phone-change and password-change IDs.
 */
public class SettingsMemberInfoActivity extends Activity implements View.OnClickListener {
	EditText etHeight, etFeet, etInch, etAge, etEmail;
	private EditText etADANo;
	private EditText etName;
	TextView tvGenderFemale, tvGenderMale, tvPhoneNumber, tvTitle, tvHeightTitle;
	Activity mActivity;
	/**
	 * Current gender selection: true sends "M" and false sends "F". It is set from login info and
	 * changed only by onClick when the other label is tapped.
	 */
	boolean bMale;
	Context mContext;
	/**
	 * Container of the ADA web view. While it is visible, llInfo is hidden. The three receivers
	 * restore llInfo, but changeLoginmode only hides this container.
	 */
	public RelativeLayout rlAssessmentWebView;
    LinearLayout llInfo;
    
    AQuery aq;
	/**
	 * Login info map from DataCenter, re-read in onResume, getMemberInfo and before account
	 * deletion. reqAdaValidation reads userId from it, so it must already be loaded, which
	 * onCreate does.
	 */
	HashMap<String, String> hash;
	/**
	 * Used as the result code, not a request code, together with an "Exit" extra when account
	 * deletion finishes this screen.
	 */
	private final int REQUEST_CODE_EXIT = 3817;
	
	String m_strUID = "";
	String m_strLang = "en"; // 언어
	/**
	 * The strBefore values hold what was loaded into the fields. strGender, strHeight, strAge and
	 * strEmail are filled by updateUserInfo just before the request and read back in its callback.
	 */
	String strBeforeHeight = "", strBeforeAge = "", strGender = "F", strHeight = "", strAge = "", strEmail = "";
	/**
	 * Email as loaded or as last saved. The phone-change path compares the email field against it
	 * to decide whether to save first.
	 */
	String m_strOldEmail = "";
	/**
	 * Any true flag shows the save button. The ADA number and name fields also set bEmailChanged,
	 * and an ADA validation sets bHeightChanged, so a flag means something changed rather than
	 * exactly which field.
	 */
	boolean bHeightChanged = false, bAgeChanged = false, bGenderChanged = false, bEmailChanged = false;
	WebView webview;
	/**
	 * The value "inch" switches the screen to feet and inch entry; any other value keeps the
	 * centimetre field.
	 */
	String m_strUnitHeight = "cm";

	/**
	 * On each touch-down, hides the keyboard and drops focus from at most one field, checked in
	 * the order height, age, email, feet, inch. Height, age and email are released only after they
	 * were edited, while feet and inch are released whenever focused. The event is always passed
	 * on to super afterwards, so the touch still reaches its target.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		
		if(ev.getAction() == MotionEvent.ACTION_DOWN){
			if(etHeight.isFocused() && bHeightChanged){
				mgr.hideSoftInputFromWindow(etHeight.getWindowToken(), 0); // 키보드를 숨겨준다.
				etHeight.clearFocus();
			}else if(etAge.isFocused() && bAgeChanged){
				mgr.hideSoftInputFromWindow(etAge.getWindowToken(), 0); // 키보드를 숨겨준다.
				etAge.clearFocus();
			}else if(etEmail.isFocused() && bEmailChanged){
				mgr.hideSoftInputFromWindow(etEmail.getWindowToken(), 0); // 키보드를 숨겨준다.
				etEmail.clearFocus();
			} else if(etFeet.isFocused()){
				mgr.hideSoftInputFromWindow(etFeet.getWindowToken(), 0); // 키보드를 숨겨준다.
				etFeet.clearFocus();
			} else if(etInch.isFocused()){
				mgr.hideSoftInputFromWindow(etInch.getWindowToken(), 0); // 키보드를 숨겨준다.
				etInch.clearFocus();
			}
		}

		return super.dispatchTouchEvent(ev);
	}
	

	/**
	 * Order matters here. The height unit must be read before initialize, which picks the cm or
	 * feet/inch layout from it. initialize must run before getMemberInfo, which fills the views it
	 * looks up and uses aq.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
		
		setContentView(R.layout.settings_member_info_activity);
		
		m_strUnitHeight = NemoPreferManager.getUnitHeight(this);
		
		initialize();
		m_strLang = NemoPreferManager.getLanguage(this);
		getMemberInfo();
		aq.id(R.id.layoutChnageEmail).visible();
	}

	/**
	 * Refreshes the phone number and password each time the screen returns to the front, so values
	 * changed in the phone or password screens appear without reloading the other fields.
	 */
	@Override
	protected void onResume() {
		
		hash = DataCenter.getInstance().getLoginInfo();
		DecimalFormat df = new DecimalFormat("#.#");
		
		tvPhoneNumber.setText(hash.get("userId"));
		
		String strPassword = NemoPreferManager.getMyPass(this);
		aq.id(R.id.tvPassword).text(strPassword);
		
		SettingsMemberInfoStyler settingsMemberInfoStyler = new SettingsMemberInfoStyler(this, "", "", "");
		super.onResume();
	}

	/**
	 * Unregisters the three local receivers added in initialize, so later broadcasts no longer
	 * reach views of a destroyed activity.
	 */
	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(memberClose);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(memberSuccess);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(memberFail);
		super.onDestroy();
	}

	/**
	 * Inch text captured in beforeTextChanged, so afterTextChanged can restore it when the new
	 * text breaks a rule.
	 */
	private String m_strBeforeInch = "";
	/**
	 * Looks up views, registers the receivers used by the ADA web page, attaches watchers and
	 * listeners, sets up the height layout and preloads the stored ADA number and name. Setting
	 * those two texts fires their watchers and sets bEmailChanged. getMemberInfo clears the flags
	 * afterwards, which is why it must run after this method.
	 */
	private void initialize() {
        
		llInfo = (LinearLayout)findViewById(R.id.layoutInfo);
        rlAssessmentWebView = (RelativeLayout) findViewById(R.id.rlAssessmentWebView);
        // The action names must match the ones AndroidBridge sends; the registrations are undone
        // in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(memberClose, new IntentFilter("memberClose"));
        LocalBroadcastManager.getInstance(this).registerReceiver(memberSuccess, new IntentFilter("memberSuccess"));
        LocalBroadcastManager.getInstance(this).registerReceiver(memberFail, new IntentFilter("memberFail"));
        mActivity = this;
		mContext = this;
		aq = new AQuery(this);
		tvPhoneNumber = (TextView) findViewById(R.id.tvPhoneNumber);

		webview = (WebView) findViewById(R.id.webview);
		
		etHeight = (EditText) findViewById(R.id.etHeight);
		// Every text change, including text set by code, marks height as changed and refreshes the
		// buttons.
		etHeight.addTextChangedListener(new TextWatcher() {				
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					bHeightChanged = true;
					setButtonVisible();
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				
				@Override
				public void afterTextChanged(Editable s) {
				}
			});
		etFeet = (EditText) findViewById(R.id.etFeet);
		etFeet.addTextChangedListener(new TextWatcher() {	
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					bHeightChanged = true;
					setButtonVisible();
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				
				@Override
				public void afterTextChanged(Editable s) {
				}
			});
		
		etInch = (EditText) findViewById(R.id.etInch);
		etInch.addTextChangedListener(new TextWatcher() {	
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					bHeightChanged = true;
					setButtonVisible();
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					m_strBeforeInch = String.valueOf(s);
				}
				
				// Restores m_strBeforeInch when the new text breaks one of four rules: it starts
				// with 0, has two or more characters and no dot ("05"); it parses above 12 ("12.5"
				// fails, "12" is kept); it has two decimal digits ("3.25"); or its whole part is
				// two digits starting with 0 ("05.5"). Text that does not parse counts as 0 and is
				// checked only against the split rules. Restoring calls setText, so the watcher
				// runs again on the old text.
				@Override
				public void afterTextChanged(Editable s) {
					try{
						String strValue = String.valueOf(s);
						if((strValue.length() == 2 && strValue.indexOf(".") == -1 && strValue.indexOf("0") == 0) || (strValue.length() > 2 && strValue.indexOf(".") == -1 && strValue.indexOf("0") == 0)){
							etInch.setText(m_strBeforeInch);
						} else {
							float fInch = 0.0f;
							
							try{
								fInch = Float.parseFloat(strValue);
							}catch(Exception e){
								e.printStackTrace();
							}
							if(fInch > 12.0){
								etInch.setText(m_strBeforeInch);
							} else {
								// Splits on a literal dot. "3.5" gives two parts, but "3." gives
								// one because trailing empty strings are dropped, so the decimal
								// rules apply only once a digit follows the dot.
								String[] arrValue = strValue.split("[.]");
								if(arrValue.length == 2 && arrValue[1].length() == 2){
									etInch.setText(m_strBeforeInch);
								} else if(arrValue.length == 2 && arrValue[0].length() == 2 && arrValue[0].indexOf("0") == 0){
									etInch.setText(m_strBeforeInch);
								}
							}
						}
					} catch(Exception e){
						e.printStackTrace();
					}
				}
			});
		
		etAge = (EditText) findViewById(R.id.etAge);
		etAge.addTextChangedListener(new TextWatcher() {			
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					bAgeChanged = true;
					setButtonVisible();
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				
				@Override
				public void afterTextChanged(Editable s) {
				}
			});

		etEmail = (EditText) findViewById(R.id.etEmail);
		etEmail.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					bEmailChanged = true;
					setButtonVisible();
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});
		
		tvGenderFemale = (TextView) findViewById(R.id.tvGenderFemale);
		tvGenderFemale.setOnClickListener(this);
		tvGenderMale = (TextView) findViewById(R.id.tvGenderMale);
		tvGenderMale.setOnClickListener(this);
		
		m_strUID = NemoPreferManager.getMyUID(getBaseContext());
		
		tvHeightTitle = (TextView) findViewById(R.id.tvHeightTitle);
		String strUnit = m_strUnitHeight;
		// In feet/inch mode the title shows "ft.in." instead of the stored unit name.
		if("inch".equals(strUnit)){
			strUnit = "ft.in.";
		}
		tvHeightTitle.setText(getString(R.string.settingsMemberHeightUnit) + "(" + strUnit + ")");
		
		// Only one height input is visible: layoutHT holds the feet and inch fields, and etHeight
		// is the centimetre field. In feet/inch mode etHeight stays hidden but still holds the
		// converted centimetre value inside updateUserInfo.
		if("inch".equals(m_strUnitHeight)) {
			aq.id(R.id.tvHeightUnit).text("(ft.in.)");
			aq.id(R.id.etHeight).gone();
			aq.id(R.id.layoutHT).visible();
			
		} else {
			aq.id(R.id.tvHeightUnit).text("(cm)");
			aq.id(R.id.etHeight).visible();
			aq.id(R.id.layoutHT).gone();
		}

		etADANo = (EditText) findViewById(R.id.etADANo);
		// Edits to the ADA number, like those to the name below, set the email flag, so they
		// enable saving the same way an email edit does.
		etADANo.addTextChangedListener(new TextWatcher() {				
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					bEmailChanged = true;
					setButtonVisible();
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				
				@Override
				public void afterTextChanged(Editable s) {
				}
			});
		String adaNo = BodykeySeaPreferManager.getADANo(this);
		if(adaNo != null){
			etADANo.setText(adaNo + "");
		}
		
		etName = (EditText) findViewById(R.id.etName);
		etName.addTextChangedListener(new TextWatcher() {				
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					bEmailChanged = true;
					setButtonVisible();
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				
				@Override
				public void afterTextChanged(Editable s) {
				}
			});
		String name = BodykeySeaPreferManager.getName(this);
		if(name != null){
			etName.setText(name + "");
		}
		
		// Long press on the title starts the account deletion flow
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		// Both confirmation dialogs must be answered yes before the delete request is sent; either
		// no button just closes its dialog. Returning false leaves the long press unconsumed.
		tvTitle.setOnLongClickListener(new View.OnLongClickListener() {	
				@Override
				public boolean onLongClick(View v) {
					AlertDialog.Builder customBuilder = new AlertDialog.Builder(mActivity);
					AlertDialog dialog = customBuilder.setCancelable(false)
							.setMessage(mActivity.getString(R.string.settingsMemberSignOutAlert))
							.setNegativeButton(R.string.alert_no, new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							})
							.setPositiveButton(R.string.alert_yes, new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									
									AlertDialog Redialog = new AlertDialog.Builder(mActivity)
										.setCancelable(false)
										.setMessage(mActivity.getString(R.string.settingsMemberSignOutConfirmAlert))
										.setNegativeButton(R.string.alert_no, new DialogInterface.OnClickListener() {
											
											@Override
											public void onClick(DialogInterface dialog, int which) {
											}
										})
										.setPositiveButton(R.string.alert_yes, new DialogInterface.OnClickListener() {
											
											@Override
											public void onClick(DialogInterface dialog, int which) {
												
												CommonFc.StartProgress(mContext, mContext.getString(R.string.CommonLoading));
												hash = DataCenter.getInstance().getLoginInfo();
												String strUrl = InLABURL.GetJsonToUserDelete(m_strUID, hash.get("userId"));
												// The progress indicator started just above is
												// cancelled at the end of this callback on every
												// path, including a null reply.
												aq.ajax(strUrl, JSONObject.class, new AjaxCallback<JSONObject>(){		
												      @Override
												      public void callback(String url, JSONObject json, AjaxStatus status) {
												         if(json != null){
												        	try {
									        					String strResult = json.getString("Result").toString();
									        					String strMsg = json.get("Msg").toString();
									        						
									        					// Any Result other than "1" shows the server's Msg
									        					// and leaves local data untouched.
									        					if(! "1".equals(strResult))
									        						CommonFc.noticeAlert(mContext, strMsg);
									        					else
									        					{
									        						// On success the login info is cleared and
									        						// keep-login is set to "0". Each offline cache is
									        						// then set to an empty string, and where a setter
									        						// exists its update flag is set. The food alarm
									        						// check runs last, before the completion dialog.
									        						DataCenter.getInstance().setLoginInfo(mContext, null);
									        						
									        						NemoPreferManager.setKeepLogOn(SettingsMemberInfoActivity.this, "0");
									        						
																	// 오프라인 처리 : 홈대시보드 데이터 초기화
																	OfflineHomePrefer.setHomeDashboardContent(SettingsMemberInfoActivity.this, "");
																	OfflineHomePrefer.setHomeDashboardUpdate_true(SettingsMemberInfoActivity.this);
																	OfflineHomePrefer.setHomeDashboardLastDate(SettingsMemberInfoActivity.this, "");
																	
																	// 오프라인 처리 : inbody 데이터 초기화
																	OfflineInbodyPrefer.setInBodyDataContent(SettingsMemberInfoActivity.this, "");
																	OfflineInbodyPrefer.setInBodyDataUpdate_true(SettingsMemberInfoActivity.this);

																	// 오프라인 처리 : sports 데이터 초기화
																	OfflineSportsPrefer.setCallExeListContent(SettingsMemberInfoActivity.this,	"");
																	OfflineSportsPrefer.setCallMySettingContent(SettingsMemberInfoActivity.this,	"");
																	OfflineSportsPrefer.setCallReportDaySumContent(SettingsMemberInfoActivity.this, "");
																	
																	
																	OfflineSportsPrefer.setChartDataContent(SettingsMemberInfoActivity.this, "");
																	OfflineSportsPrefer.setChartDataContentUpdate_true(SettingsMemberInfoActivity.this);
																	
																	OfflineSportsPrefer.setCallReportDaySumContent(SettingsMemberInfoActivity.this, "");
																	OfflineSportsPrefer.setCallReportDaySumContentUpdate_true(SettingsMemberInfoActivity.this);
																	
																	// 오프라인 처리 : sleep 데이터 초기화
																	OfflineSleepPrefer.setSleepGraphContent(SettingsMemberInfoActivity.this, "");
																	OfflineSleepPrefer.setSleepGraphContentUpdate_true(SettingsMemberInfoActivity.this);
																	
																	OfflineSleepPrefer.setSleepInfoContent(SettingsMemberInfoActivity.this, "");
																	OfflineSleepPrefer.setSleepInfoContentUpdate_true(SettingsMemberInfoActivity.this);
																	
																	CommonFc.checkFoodAlarmFromSettings(mContext);
						
																	AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
																	alertDialog.setMessage(getString(R.string.settingsMemberSignOutComplete));
																	// Confirming the completion dialog sends
																	// REQUEST_CODE_EXIT and Exit=true back to whichever
																	// activity started this one for a result, then
																	// closes through the overridden finish.
																	alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, mContext.getText(R.string.alert_confirm), new DialogInterface.OnClickListener() {
																		public void onClick(DialogInterface dialog,	int which) {
																					Intent result = new Intent();
																					result.putExtra("Exit", true);
									        										setResult(REQUEST_CODE_EXIT, result);
									        										finish();
																			}
																	});
																	
																	alertDialog.show(); 
																	CommonFc.SetAlert(alertDialog);
									        											
									        					}
									        				}
									        				catch (Exception e) {
									        				}
												         }
												         
												         CommonFc.CancelProgress();
												         super.callback(url, json, status);
												      }
												});
												
											}
										}).create();
									Redialog.show();
									CommonFc.SetAlert(Redialog);
								}

							}).create();
						dialog.show();
						CommonFc.SetAlert(dialog);
						
					return false;
				}
			});
		
		
	}

    /**
     * Swaps the member form for the embedded web view and loads the ADA page. Links stay inside
     * the web view because shouldOverrideUrlLoading returns false. JavaScript is enabled and
     * AndroidBridge is exposed as "InBody", which is how the page reports its outcome.
     */
    @SuppressLint("JavascriptInterface")
	public void onClickAdaNo(View v) {
    	
        String url = BodykeySeaURL.adaNoAcclauth();
        rlAssessmentWebView.setVisibility(View.VISIBLE);
        llInfo.setVisibility(View.GONE);

        webview.loadUrl(url);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });
        webview.clearCache(true);
        webview.clearHistory();
        webview.getSettings().setJavaScriptEnabled(true);
        webview.addJavascriptInterface(new AndroidBridge(), "InBody");
        webview.setWebChromeClient(new WebChromeClient());
    }
    
    /**
     * Page JavaScript calls these methods on a WebView background thread, not the UI thread, so
     * neither touches views directly. callAndroid relays through local broadcasts, and
     * changeLoginmode goes through runOnUiThread.
     */
    private class AndroidBridge {
        @JavascriptInterface
        public void callAndroid(final String arg) {
	
        	// The argument is matched by substring in the order close, success, fail, and the
        	// first hit wins. For example, "success:close" counts as close. An argument containing
        	// none of the three is ignored.
        	if(arg.contains("close")) {
        		Intent intent = new Intent("memberClose");
        	    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        	} else if(arg.contains("success")) {
        		Intent intent = new Intent("memberSuccess");
        		intent.putExtra("arg",arg);
        	    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        	} else if(arg.contains("fail")) {
        		Intent intent = new Intent("memberFail");
        		intent.putExtra("arg",arg);
        	    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        	}
        }
        
        /**
         * Hides the web view container on the UI thread. Unlike the receivers, it does not make
         * llInfo visible again.
         */
        @JavascriptInterface
        public void changeLoginmode(String arg) {
        	runOnUiThread(new Runnable() {
        		@Override
        		public void run() {
        			rlAssessmentWebView.setVisibility(View.GONE);
        			aq.id(R.id.rlAssessmentWebView).gone();
        		}
        	});
        }
        
    }
    
    /**
     * LocalBroadcastManager delivers to these receivers on the main thread, so they can update
     * views. Close only restores the form.
     */
    private BroadcastReceiver memberClose = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        	rlAssessmentWebView.setVisibility(View.GONE);
            llInfo.setVisibility(View.VISIBLE);
        }
    };    

    private BroadcastReceiver memberSuccess = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        	rlAssessmentWebView.setVisibility(View.GONE);
            llInfo.setVisibility(View.VISIBLE);

            // The result follows a prefix, so "success:12345" becomes "12345"; replace removes
            // every occurrence, not just the leading one. Putting the result into etADANo fires
            // its watcher and shows save, so the number is stored only when the user saves.
            String returnString = intent.getStringExtra("arg");
            returnString = returnString.replace("success:", "");
            Toast.makeText(mContext, returnString, Toast.LENGTH_SHORT).show();
            etADANo.setText(returnString);
        }
    };

    private BroadcastReceiver memberFail = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        	rlAssessmentWebView.setVisibility(View.GONE);
            llInfo.setVisibility(View.VISIBLE);

            // Strips "fail:" the same way as the success receiver. The message appears as both a
            // toast and an alert, and the ADA field is not changed.
            String returnString = intent.getStringExtra("arg");
            returnString = returnString.replace("fail:", "");
            Toast.makeText(mContext, returnString, Toast.LENGTH_SHORT).show();
            CommonFc.noticeAlert(mContext, returnString);
        }
    };
    
	/**
	 * Fills the form from DataCenter login info. Any userGender other than "M", including a
	 * missing one, selects female. Setting texts fires the watchers, so all change flags are
	 * cleared at the end and the buttons refreshed, leaving back shown until the user edits
	 * something.
	 */
	private void getMemberInfo() {
		hash = DataCenter.getInstance().getLoginInfo();
		DecimalFormat df = new DecimalFormat("#.#");
		
		tvPhoneNumber.setText(hash.get("userId"));

		if ("M".equals(hash.get("userGender"))) {
			bMale = true;
			tvGenderMale.setSelected(true);
			tvGenderMale.setTypeface(null, Typeface.BOLD);
		}
		else {
			bMale = false;
			tvGenderFemale.setSelected(true);
			tvGenderFemale.setTypeface(null, Typeface.BOLD);
		}

		// A missing or empty height becomes "0" before it is converted to the display unit.
		String tempHeight = hash.get("userHeight");
		if(tempHeight == null || tempHeight.length() <=0 || tempHeight.equals("")){
			tempHeight = "0";
		}
		
		strBeforeHeight = CommonFc.ConvertHeight(aq.getContext(), tempHeight);
		if("inch".equals(m_strUnitHeight)){
			// Removes double quotes from the converted text and splits it on the apostrophe, so a
			// value like 5'7" gives feet "5" and inches "7". With no apostrophe there is no second
			// part, the index access throws, and inches fall back to "0". The hints repeat the
			// loaded values.
			String[] arrSplit = strBeforeHeight.replace("\"", "").split("'");
			etFeet.setText(arrSplit[0]);
			etFeet.setHint(arrSplit[0]);
			
			try{
				etInch.setText(arrSplit[1]);
				etInch.setHint(arrSplit[1]);
			}catch(Exception e){
				etInch.setText("0");
				etInch.setHint("0");
			}
		} else {
			if("".equals(strBeforeHeight.trim())){
				strBeforeHeight = "0";
			}
			// Formatted with "#.#", so 170.0 shows as "170" and 170.56 as "170.6".
			double dblHeight = Double.valueOf(strBeforeHeight);
			etHeight.setText(df.format(dblHeight));
		}

		
		strBeforeAge = hash.get("userAge");
		
		// A missing or blank age becomes "0". Any other value must be numeric, because
		// Double.valueOf below throws NumberFormatException and nothing here catches it.
		if(strBeforeAge == null){
			strBeforeAge = "0";
		}else if(strBeforeAge != null){
			strBeforeAge = strBeforeAge.trim();
			if("".equals(strBeforeAge)){
				strBeforeAge = "0";
			}
		}
		
		double dblAge = Double.valueOf(strBeforeAge);
		etAge.setText(df.format(dblAge));
		etEmail.setText(hash.get("userEmail"));
		m_strOldEmail = hash.get("userEmail");
		
		bEmailChanged = false;
		bGenderChanged = false;
		bAgeChanged = false;
		bHeightChanged = false;
		
		setButtonVisible();
	}

	/**
	 * Every close, including the btnBackHome case and the dialog buttons, passes through here, so
	 * the closing animation always pairs with the opening one set in onCreate.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
	}


	/**
	 * Checks height, then age, then email, and stops at the first failure with one alert and focus
	 * on that field. Height must parse to 50–300; feet/inch input was already converted to
	 * centimetres, and unparseable text counts as 0 and fails. Age must be an integer from 1 to
	 * 99, so "35.5" fails parsing, becomes 0 and is rejected. An empty email passes; a non-empty
	 * one must pass CommonFc.IsValidEmail.
	 */
	private boolean validate(String strHeight, String strAge, String strEmail) {
		
		boolean valid = true;
		
		if (strHeight.length() == 0) {		
			CommonFc.noticeAlert(this, (String) getText(R.string.join_alert_height));
			etHeight.requestFocus();
			valid = false;
		} else {
			double dblHeight = 0;
			
			try{
				dblHeight = Double.valueOf(strHeight);
			}catch (Exception e) {
				e.printStackTrace();
			}
			if (dblHeight < 50 ||  dblHeight > 300) {
				CommonFc.noticeAlert(this, (String) getString(R.string.join_alert_height_correct));
				etHeight.requestFocus();
				valid = false;
			} else {
				if (strAge.length() == 0) {		
					CommonFc.noticeAlert(this, (String) getString(R.string.join_alert_age));
					etAge.requestFocus();
					valid = false;
				} else {
					int nAge = 0;
					
					try{
						nAge = Integer.valueOf(strAge);
					}catch (Exception e) {
						e.printStackTrace();
					}
					
					if (nAge < 1 || nAge > 99) {
						CommonFc.noticeAlert(this, (String) getString(R.string.join_alert_age));
						etAge.requestFocus();
						valid = false;
					} else {
						if (strEmail.length() != 0) {
							if (!this.validateEmail(strEmail)) {
								etEmail.requestFocus();
								CommonFc.noticeAlert(this, (String) getString(R.string.settingsMemberEmailInput));
								valid = false;
							}
						}
					}
				}
			}
		}
		
		
		
		return valid;
	}
	
	/**
	 * Back and save alternate. While any change flag is set only save shows; otherwise only back
	 * shows.
	 */
	private void setButtonVisible() {
		if (bHeightChanged || bAgeChanged || bGenderChanged || bEmailChanged) {
			
			aq.id(R.id.btnBackHome).invisible();
			aq.id(R.id.btnSave).visible();
		}
		else {
			aq.id(R.id.btnBackHome).visible();
			aq.id(R.id.btnSave).invisible();
		}
		
	}


	/**
	 * A gender tap counts only when it switches the selection, so tapping the already selected
	 * label changes nothing.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBackHome: // 뒤로가기
			finish();
			break;
		case R.id.tvGenderFemale:
			if (bMale) {
				
				bMale = false;
				bGenderChanged = true;
				
				tvGenderMale.setSelected(false);
				tvGenderFemale.setSelected(true);
				
				tvGenderMale.setTypeface(null, Typeface.NORMAL);
				tvGenderFemale.setTypeface(null, Typeface.BOLD);
				
				setButtonVisible();
			}
			break;
		case R.id.tvGenderMale:
			if (!bMale) {
				
				bMale = true;
				bGenderChanged = true;
				
				tvGenderMale.setSelected(true);
				tvGenderFemale.setSelected(false);
				
				tvGenderMale.setTypeface(null, Typeface.BOLD);
				tvGenderFemale.setTypeface(null, Typeface.NORMAL);
				
				setButtonVisible();
			}
			break;
		case R.id.btnSave:
			// The home dashboard update flag is set before the request, so it stays set even if
			// validation fails or the server rejects the save.
			OfflineHomePrefer.setHomeDashboardUpdate_true(this);
			updateUserInfo();
			break;
		// For any language other than "en", the email field must hold a valid address before the
		// phone screen opens. If it differs from the loaded email, it is saved first, and
		// m_bChangePhoneNumber makes the save callback open the phone screen instead of finishing.
		// With "en" the phone screen opens directly.
		case R.id.layoutChangePhone:
			if (!m_strLang.equals("en"))
			{
				String strEmail = etEmail.getText().toString().trim();
				
				if (strEmail.length() == 0) {	
					CommonFc.noticeAlert(this, (String) getText(R.string.settingsMemberEmailInput));
				}
				else if (!validateEmail(strEmail)) {
					CommonFc.noticeAlert(this, (String) getText(R.string.settingsMemberEmailInput));
				}
				else if (! m_strOldEmail.equals(strEmail)) { // 이메일 변경시 저장하고 이동 
					
					m_bChangePhoneNumber = true;
					updateUserInfo();
				}
				else
				{
					Intent intent = new Intent(this, SettingsMemberPhoneActivity.class);
					startActivity(intent);
				}
			}
			else{
				Intent intent = new Intent(this, SettingsMemberPhoneActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.layoutChangePassword:
			Intent intent = new Intent(this, SettingsMemberPasswordActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	private boolean validateEmail(String strEmail) {
		return CommonFc.IsValidEmail(strEmail);
	}
	
	/**
	 * Decides whether a successful save opens the phone screen (true) or shows the saved dialog
	 * and finishes (false). It is set only by the phone-change path and cleared in the success
	 * callback.
	 */
	private boolean m_bChangePhoneNumber = false;
	/**
	 * Does nothing unless a change flag is set. Otherwise it reads the form into the str fields,
	 * validates them, and sends gender, height, age, name, email and ADA number in one request.
	 */
	private void updateUserInfo() {
		
		if (bHeightChanged || bAgeChanged || bGenderChanged || bEmailChanged) {
			
			strGender = "F";
			
			if (bMale)
				strGender = "M";
			
			
			// Converts feet and inches to centimetres and writes the result into the hidden
			// etHeight, so the rest of the method reads height from one place. Empty feet become
			// "0" and empty inches "0.0" before conversion. The length filter caps that text at 10
			// characters, and writing it also fires the height watcher.
			if("inch".equals(m_strUnitHeight)){
				String strFeet = etFeet.getText().toString();
				String strInch = etInch.getText().toString();
				
				InputFilter[] fArray = new InputFilter[1];
				fArray[0] = new InputFilter.LengthFilter(10);
				etHeight.setFilters( fArray );
				
				if(strFeet.isEmpty()){
					strFeet = "0";
				}
				if(strInch.isEmpty()){
					strInch ="0.0";
				}
				
				String strCm = CommonFc.ConvertInchToCm(this, strFeet, strInch);
				
				etHeight.setText(strCm);
			}
			
			strHeight = etHeight.getText().toString().trim();
			strAge = etAge.getText().toString().trim();
			strEmail = etEmail.getText().toString().trim();
			
			if (validate(strHeight, strAge, strEmail)) {
				
				CommonFc.StartProgress(this, getString(R.string.CommonLoading));
				
				String strUrl = InLABURL.SetUpdate_UserInfo(m_strUID, strGender, strHeight, strAge);
				// The callback captures these two values, so it stores exactly what was sent.
				String adaNo = etADANo.getText().toString();
				String name = etName.getText().toString();
				strUrl = InLABURL.SetUpdate_UserInfoExtend(m_strUID, strGender, strHeight, strAge, name, strEmail, "", adaNo);

				
				aq.ajax(strUrl, JSONObject.class,
								new AjaxCallback<JSONObject>() {

									@Override
									public void callback(String url,
											JSONObject json, AjaxStatus status) {
										
										// A null json means no usable reply: the error is logged
										// and a network toast is shown.
										if (json != null) {
											
											try {
												String strResult = json.getString("Result").toString();
												String strMsg = json.get("Msg").toString();
												
												if("1".equals(strResult)){
													// DataCenter receives the str fields that were
													// filled before the request.
													DataCenter.getInstance().setUserInfo(mActivity, strHeight, strGender, strAge, strEmail);
													
													if(name == null){
														BodykeySeaPreferManager.setName(SettingsMemberInfoActivity.this, "");
													}else{
														BodykeySeaPreferManager.setName(SettingsMemberInfoActivity.this, name);
													}
													if(adaNo == null){
														BodykeySeaPreferManager.setADANo(SettingsMemberInfoActivity.this, "");
													}else{
														BodykeySeaPreferManager.setADANo(SettingsMemberInfoActivity.this, adaNo);
													}
													
													if (!m_bChangePhoneNumber)
													{
														AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
														alertDialog.setMessage(getString(R.string.settingsSaveMent));
														alertDialog.setButton(
																DialogInterface.BUTTON_POSITIVE,
																mContext.getText(R.string.alert_confirm),
																new DialogInterface.OnClickListener() {
																	public void onClick(DialogInterface dialog,	int which) {
																		finish();
																	}
														});
														
														alertDialog.show(); 
														CommonFc.SetAlert(alertDialog);
													}
													else
													{
														// On the phone-change path, the saved email becomes
														// the new baseline and the buttons revert to back.
														// The phone screen then opens while this screen
														// stays open, and the change flags are left as they
														// were.
														m_strOldEmail = strEmail;
														m_bChangePhoneNumber = false;
														
														aq.id(R.id.btnBackHome).visible();
														aq.id(R.id.btnSave).invisible();
					
														Intent intent = new Intent(mContext,SettingsMemberPhoneActivity.class);
														mContext.startActivity(intent);
													}
								
								    			
												}
												else {						
													
													// The server code "ExistEmail" is replaced by a
													// localized message; any other Msg is shown as
													// received.
													if (strMsg != null && strMsg.equals("ExistEmail"))
														CommonFc.noticeAlert(mActivity, getString(R.string.bodykey_sea_email_already));
													else
														CommonFc.noticeAlert(mActivity, strMsg);
												}												
											} catch (Exception e) {
											}
										}
										else {
											Log.d("json", String.valueOf(status.getError()));
											Toast.makeText(aq.getContext(),	getString(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
										}								
										
										CommonFc.CancelProgress();
										super.callback(url, json, status);
									}
								});

			}
		}
	}
	
	/**
	 * Opens the validation dialog only while the ADA field is empty; once a number is present,
	 * taps do nothing.
	 */
	@SuppressLint("ParserError")
	public void onClickADANoTab(View v) {
		String adaNoValue = etADANo.getText().toString();
		
		if(adaNoValue == null || "".equals(adaNoValue)){
			showAdaNoValidationDialog();
		}
	}
	
	@SuppressLint("ParserError")
	private void showAdaNoValidationDialog() {
		
		//dialog body
		LinearLayout dialogBody = getDialogADANoValidationBody();
		TextView adaNoTitle = getDialogADANoTitle();
		final EditText adaNoEditText = getDialogADANoEditText();
		
		TextView passwordTitle = getDialogPasswordTitle();
		final EditText passwordEditText = getDialogPasswordEditText();
		dialogBody.addView(adaNoTitle);
		dialogBody.addView(adaNoEditText);
		dialogBody.addView(passwordTitle);
		dialogBody.addView(passwordEditText);
		
		AlertDialog dialog = new AlertDialog.Builder(this)
			.setCancelable(false)
			.setMessage(R.string.bodykey_sea_bravimex_userinfo_ada_validation_popup)
			.setView(dialogBody)
			.setNegativeButton(R.string.alert_cancel,new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,	int which) {
					dialog.cancel();
				}
			})
			.setPositiveButton(R.string.counselSendQuestion,new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					reqAdaValidation(adaNoEditText.getText().toString(), passwordEditText.getText().toString());
					
					dialog.cancel();
				}

			}).show();
		
		dialog.show(); 
		
		CommonFc.SetAlert(dialog);
		
		adaNoEditText.requestFocus();
	}
	
	/**
	 * Sends the ADA number and password to the server for validation.
	 * @param adaNo
	 * @param adaPwd
	 */
	private void reqAdaValidation(String adaNo, String adaPwd) {
		// If either value is empty, a prompt is shown and nothing is sent.
		if(adaNo == null || "".equals(adaNo) || adaPwd == null || "".equals(adaPwd)){
			showDefaultDialog(R.string.bodykey_sea_bravimex_popup_ada_pwd_chk);
		}else{
			
			JSONObject param = new JSONObject();
			try {
				param.putOpt("AdaNo", adaNo);
				// putOpt skips null values, so MasterCode and Email are left out of the body
				// rather than sent as null.
				param.putOpt("MasterCode", null);
				param.putOpt("Phone", hash.get("userId"));
				param.putOpt("AdaPwd", adaPwd);
				param.putOpt("Email", null);
				// Country falls back in order: stored country, then the device locale's country,
				// then the food database country code.
				String country = BodykeySeaPreferManager.getCountry(this);
				
				if(country == null || "".equals(country)){
					country = this.getResources().getConfiguration().locale.getCountry();
				}
				
				if(country == null || "".equals(country)){
					country = BodykeySeaPreferManager.getFoodDBCountryCode(this);
				}

				BodykeySeaPreferManager.getCountry(this);
				
				param.putOpt("Country", country);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			String url = BodykeySeaURL.validationADANo();
			
			CommonFc.StartProgress(this, getString(R.string.CommonLoading));
			// Posted as JSON through JObjCallBack. A transport failure shows the network alert, an
			// OK reply goes to resAdaValidation, and a not-OK reply shows the callback's msg.
			aq.post(url, param, JSONObject.class, new JObjCallBack(){
				@Override
				public void reqNetworkFail() {
					showDefaultDialog(R.string.common_network_wrong);
				}
	
				@Override
				public void reqIsOk(JSONObject jObj) {
					Log.d("", jObj.toString());
					resAdaValidation(jObj);
				}
				
				@Override
				public void reqIsNotOk(JSONObject jObj) {
					showDefaultDialog(msg);
				}
			});
		}
	}
	
	/**
	 * Copies AdaNo from the reply into the field; a missing key leaves the field empty. Nothing is
	 * saved yet: setting bHeightChanged, plus the field's own watcher, shows save, so the number
	 * is stored by the next updateUserInfo.
	 */
	private void resAdaValidation(JSONObject jObj) {
		String adaNo = "";
		
		try {
			adaNo = jObj.getString("AdaNo");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		etADANo.setText(adaNo);
		bHeightChanged = true;
		setButtonVisible();
	}
	
	/**
	 * Vertical container with 20-pixel side padding that fills the dialog width.
	 */
	private LinearLayout getDialogADANoValidationBody() {
		LinearLayout dialogBody;
		dialogBody = new LinearLayout(this);
		dialogBody.setOrientation(LinearLayout.VERTICAL);
		dialogBody.setPadding(20, 0, 20, 0);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		dialogBody.setLayoutParams(param);
		return dialogBody;
	}

	/**
	 * The labels are created in code with white text; the two label helpers differ only in their
	 * string.
	 */
	private TextView getDialogADANoTitle() {
		TextView adaNoTitle;
		adaNoTitle = new TextView(this);
		adaNoTitle.setText(R.string.bodykey_sea_ada_no);
		adaNoTitle.setTextColor(Color.WHITE);
		return adaNoTitle;
	}
	
	private TextView getDialogPasswordTitle() {
		TextView passwordTitle;
		passwordTitle = new TextView(this);
		passwordTitle.setText(R.string.login_pwd);
		passwordTitle.setTextColor(Color.WHITE);
		return passwordTitle;
	}

	/**
	 * On every focus change, whether gained or lost, the keyboard request is posted to the view's
	 * queue so it runs after the current event. Flag 1 is InputMethodManager.SHOW_IMPLICIT.
	 */
	private EditText getDialogADANoEditText() {
		EditText adaNoEditText;
		adaNoEditText = new EditText(this);
		
		adaNoEditText.setOnFocusChangeListener(new View.OnFocusChangeListener(){
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				adaNoEditText.post(new Runnable(){
					@Override
					public void run() {
						InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
						inputMethodManager.showSoftInput(adaNoEditText, 1);
					}
				});
			}
		});
		
		return adaNoEditText;
	}
	
	@SuppressLint("ParserError")
	private EditText getDialogPasswordEditText() {
		EditText passwordEditText = new EditText(this);
		// Combining the text class with the password variation masks the typed characters.
		passwordEditText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
		return passwordEditText;
	}
	
	/**
	 * Resolves the string resource and delegates to the String overload.
	 */
	private void showDefaultDialog(int stringId) {
		showDefaultDialog(getString(stringId));
	}

	/**
	 * Non-cancelable alert whose single confirm button only closes it. Like the other dialogs
	 * here, it is passed to CommonFc.SetAlert.
	 */
	private void showDefaultDialog(String string) {
		AlertDialog dialog = new AlertDialog.Builder(this)
			.setCancelable(false)
			.setMessage(string)
			.setNegativeButton(R.string.alert_confirm,new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,	int which) {
					dialog.cancel();
				}
			}).show();
		dialog.show(); 
		
		CommonFc.SetAlert(dialog);
	}
}
