/*
 * Lets the user switch push notifications on or off and sends the device's push registration to
 * the server. onCreate selects btnUse when the stored push state is "true". Tapping btnUse flips
 * that selection and swaps the back button for the save button. Saving calls setPushOnOff, stores
 * the selection as "true" or "false", and shows a dialog whose yes button closes the screen.
 * setPushOnOff registers or unregisters with GCM and, through setPush, posts the token and device
 * details to the server.
 */
package com.bravimex.accl.bodykey;

import jalveno.bodykey.common.CommonFc;
import jalveno.bodykey.common.InLABURL;
import jalveno.bodykey.common.NemoPreferManager;
import jalveno.styler.settings.SettingsAlarmCounselStyler;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.android.gcm.GCMRegistrar;

import org.json.JSONObject;

public class SettingsAlarmCounselActivity extends Activity {
	
	AQuery aq;
	ImageButton btnUse,btnBackHome;
	Button btnSave;
	Context mContext;
	
	private String m_strUID;
	
	String strAuto="";

	 //GCM 사용
    private String regId;    
    private String SENDER_ID = "YOUR_GCM_SENDER_ID";
    private final Handler m_handler = new Handler();
    

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		overridePendingTransition(R.anim.start_enter, R.anim.start_exit); 
		
		setContentView(R.layout.settings_alarm_counsel_activity);
		
		mContext = this;
		
		aq = new AQuery(this);
		
		m_strUID = 	NemoPreferManager.getMyUID(this);

		btnBackHome = (ImageButton)findViewById(R.id.btnBackHome);
		
		btnUse = (ImageButton)findViewById(R.id.btnUse);
		btnSave = (Button)findViewById(R.id.btnSave);
		// Compares with "true", the text String.valueOf writes on save; a missing state leaves the
		// button off.
		if( "true".equals(NemoPreferManager.getPushState(this)) ){
			btnUse.setSelected(true);
		}else{
			btnUse.setSelected(false);
		}
		
	}
	
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
	}	
	
	@Override
	protected void onResume() {
		SettingsAlarmCounselStyler settingsAlarmCounselStyler = new SettingsAlarmCounselStyler(
				SettingsAlarmCounselActivity.this);
		super.onResume();	
	}	
	
	public void onClick(View v){
		switch(v.getId()){
		case R.id.btnBackHome : {
			finish();
		} break;
		case R.id.btnUse : {
			// After any toggle the on-screen back button stays hidden, so leaving through the
			// screen's buttons goes through save.
			btnBackHome.setVisibility(View.INVISIBLE);
			btnSave.setVisibility(View.VISIBLE);
			btnUse.setSelected(!btnUse.isSelected());
		} break;
		case R.id.btnSave : {
			
			// The server call starts before the new state is stored; the stored text sets the
			// initial selection next time the screen opens.
			setPushOnOff(btnUse.isSelected());
			NemoPreferManager.setPushState(this, String.valueOf(btnUse.isSelected()));
			
			// AlertDialog 
			AlertDialog alertDialog = new AlertDialog.Builder(this).create();
			alertDialog.setMessage(getString(R.string.settingsSaveMent));
			
			alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getText(R.string.alert_yes),
					new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
			
			alertDialog.show();
			CommonFc.SetAlert(alertDialog);
		} break;
		}
	}
    
	//GCM 사용
    public void setPushOnOff(boolean bSettingValue)
    {
    	if(bSettingValue)
    	{
            regId = GCMRegistrar.getRegistrationId(this); 


            
            // Covers an empty or null id; registration is asynchronous, so the id is read again
            // later.
            if ("".equals(regId) || regId == null) {
                // regId 요청
                GCMRegistrar.register(this, SENDER_ID);
            }

            // After 700 ms the id is read again and sent with ostype "android"; if registration
            // has not finished by then, whatever getRegistrationId returns at that moment is sent.
            m_handler.postDelayed(new Runnable() {

    			@Override
    			public void run() {
    				regId = GCMRegistrar.getRegistrationId(mContext);
    	        	
    	            setPush(GCMRegistrar.getRegistrationId(mContext), m_strUID, "android");
    				
    				
    			}
    		}, 700);

    	}else
    	{
    		// Turning push off unregisters and sends an empty token with ostype "del".
    		GCMRegistrar.unregister(this);
    		setPush("", m_strUID, "del");
    	}
    	
    }
    
    private void setPush(String Deviceid, String uid, String ostype)
    {
	// When App.isLoginByUniveralPw() returns true, no progress is shown and nothing is sent.
	if( !App.isLoginByUniveralPw() ){
    	CommonFc.StartProgress(this, getString(R.string.CommonLoading));

    	JSONObject jsonInput = new JSONObject();

    	try {
    		jsonInput.putOpt("Appname", "BodyKey");
    		jsonInput.putOpt("Appversion", getAppVersionName(this));
    		jsonInput.putOpt("CreatedDate", "");
    		jsonInput.putOpt("Development", "sandbox");
    		jsonInput.putOpt("Deviceid", getDeviceID(this));
    		jsonInput.putOpt("Devicemodel", android.os.Build.MODEL);
    		jsonInput.putOpt("Devicename", getDeviceName());
    		jsonInput.putOpt("Devicetoken", Deviceid);
    		jsonInput.putOpt("Deviceversion", android.os.Build.VERSION.RELEASE);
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

    	// Posts the JSON body; the callback closes the progress dialog started above, whatever the
    	// status.
    	aq.post(strUrl, jsonInput, JSONObject.class, new AjaxCallback<JSONObject>() {

    		@Override
    		public void callback(String url, JSONObject json, AjaxStatus status) {
    			CommonFc.CancelProgress();
    			super.callback(url, json, status);
    		}

    	});
	}
    }
    
  //버전을 구한다.
    private String getAppVersionName(Activity context) {
     // Returns "" when the package lookup fails.
     String version = "";
     PackageManager packageManager = context.getPackageManager();
     try {
      PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
      version = packageInfo.versionName;
     } catch (PackageManager.NameNotFoundException e) {
     }
     
     return version;
    }
	    
	    private String getDeviceID(Context context)
	    {
	       TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	       return tManager.getDeviceId();
	    }
	    
	    private String getDeviceName() {
	        String manufacturer = Build.MANUFACTURER;
	        String model = Build.MODEL;
	        // Avoids repeating the maker: model "Maker X1" stays "Maker X1", while model "X1"
	        // becomes "Maker X1".
	        if (model.startsWith(manufacturer)) {
	         return model;
	        } else {
	         return manufacturer + " " + model;
	        }
	    } 
}
