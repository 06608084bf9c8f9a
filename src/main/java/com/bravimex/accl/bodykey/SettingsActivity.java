/*
 * Shows the settings screen and routes each row to its own settings screen. onCreate loads the
 * layout and calls initialize, which creates the AQuery helper `aq`, mirrors the stored push flag
 * on the toggle button and labels the language row. onResume runs on every return to this screen,
 * so it redraws each On/Off label, the unit text and the rows whose visibility depends on stored
 * preferences; changes made in child screens show up here. Child screens opened with
 * REQUEST_CODE_EXIT can send back an "Exit" flag, which this activity passes on to its own caller
 * before it finishes. The push toggle registers or unregisters the device and posts its details to
 * the server. Logout goes through the static dataEmptyForLogOut, which clears cached offline data
 * and login state.
 */
package com.bravimex.accl.bodykey;

import jalveno.bodykey.common.BodykeySeaPreferManager;
import jalveno.bodykey.common.CommonFc;
import jalveno.bodykey.common.Country;
import jalveno.bodykey.common.DataCenter;
import jalveno.bodykey.common.InLABURL;
import jalveno.bodykey.common.NemoPreferManager;
import jalveno.offlinemode.OfflineHomePrefer;
import jalveno.offlinemode.OfflineSleepPrefer;
import jalveno.offlinemode.inbody.OfflineInbodyPrefer;
import jalveno.offlinemode.sports.OfflineSportsPrefer;
import jalveno.styler.settings.SettingsStyler;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.android.gcm.GCMRegistrar;

import java.io.File;
import java.util.Locale;

import org.json.JSONObject;

public class SettingsActivity extends BaseActivity {

    /**
     * Both point to this activity once initialize has run; the push code passes mActivity to
     * GCMRegistrar and mContext to the preference writes.
     */
    Context mContext;
    Activity mActivity;

    ImageButton btnSetPush;
    /**
     * m_strUID is filled from preferences in initialize and becomes the "Uid" sent by setPush.
     * m_strLang starts as "en" and is replaced in initialize; the null checks in initialize and
     * onResume cover a null stored language.
     */
    private String m_strUID = "",
           m_strLang = "en";

    /**
     * Holds the last GCM registration id read in setPushOnOff.
     */
    private String regId;
    private String SENDER_ID = "YOUR_GCM_SENDER_ID";
    /**
     * Serves both as the request code for startActivityForResult and as the result code that
     * onActivityResult checks for.
     */
    private final int REQUEST_CODE_EXIT = 3817;
    /**
     * Created when the activity is built, so the delayed token upload in setPushOnOff runs on the
     * same thread that built the activity.
     */
    private final Handler m_handler = new Handler();

    /**
     * Created in initialize; every view update in onResume and its helpers goes through it, so
     * those helpers depend on onCreate having run first.
     */
    AQuery aq;
    /**
     * Holds the logout confirmation dialog built in logout.
     */
    AlertDialog alertDialog;

    /**
     * The check uses resultCode, not requestCode. A child screen that returns 3817 with Exit=true
     * makes this screen return the same intent with the same code and finish, so the exit passes
     * up through each screen in the chain. When resultCode matches, data is used without a null
     * check.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == REQUEST_CODE_EXIT) {
            Intent intentResult = data;
            // A missing "Exit" extra reads as false, so the screen stays open.
            Boolean bExit = intentResult.getBooleanExtra("Exit", false);

            if (bExit) {
                setResult(REQUEST_CODE_EXIT, intentResult);
                finish();
            }
        }
        
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before initialize, because initialize looks up views in this
        // layout.
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
        setContentView(R.layout.settings_activity);

        // Analytics is set up with the stored UID before the first screen view is sent on the next
        // line.
        GoogleTracker.initializeGa(this, NemoPreferManager.getMyUID(getBaseContext()));
        GoogleTracker.SendView("View_Setting_Main");
        initialize();
    }

    @Override
    protected void onResume() {
        // Labels are rebuilt on each resume, so values changed in child screens show without
        // restarting this activity.
        setOnOff();

        setInBodyName();

        // An empty stored InLab value hides the three InLab-related rows; any non-empty value
        // shows them.
        if (NemoPreferManager.getUseInLab(this).isEmpty()) {
            aq.id(R.id.layoutAutoInLab).gone();
            aq.id(R.id.layoutAlarmInLab).gone();
            aq.id(R.id.layoutRankingWalkCount).gone();
        } else {
            aq.id(R.id.layoutAutoInLab).visible();
            aq.id(R.id.layoutAlarmInLab).visible();
            aq.id(R.id.layoutRankingWalkCount).visible();
        }

        // The band section appears only when the stored type is exactly "InBodyBand". Any other
        // value, including an empty one, hides it.
        if (NemoPreferManager.getInBodyType(this).equals("InBodyBand")) {
            aq.id(R.id.layoutInBodyBand).visible();
        } else {
            aq.id(R.id.layoutInBodyBand).gone();
        }

        String strUnitHeight = NemoPreferManager.getUnitHeight(this),
               strUnitWeight = NemoPreferManager.getUnitWeight(this);

        // Weight unit first, then height unit. For example, "kg" and "cm" give "kg/cm".
        aq.id(R.id.tvUnit).text(strUnitWeight + "/" + strUnitHeight);

        // The alarm title is hidden only when the language is not English and InLab is not in use.
        // With English, or with InLab in use, it stays visible.
        if (m_strLang != null && !m_strLang.equals("en") && NemoPreferManager.getUseInLab(this).isEmpty()) {
            aq.id(R.id.layoutAlarmTitle).gone();
        } else {
            aq.id(R.id.layoutAlarmTitle).visible();
        }

        initFoodDBTab();
        new SettingsStyler(this, "", "", "");
        super.onResume();
    }

    /**
     * If the stored food-database country code resolves to a null or empty name, the label keeps
     * the text from the layout.
     */
    private void initFoodDBTab() {
        String countryCode = BodykeySeaPreferManager.getFoodDBCountryCode(this);
        String countryName = Country.getName(this, countryCode);
        if (countryName != null && !"".equals(countryName)) {
            TextView tvFoodDatabase = (TextView) findViewById(R.id.tvFoodDatabase);
            tvFoodDatabase.setText(countryName);
        }
    }

    /**
     * Turns each stored band flag into On/Off text. A null or empty value counts as "false". Call
     * and SMS share one label: it reads On unless both values are exactly "false". For example,
     * Call "false" with SMS "" gives "false" and Off, while Call "true" with SMS "false" gives On.
     * Every other label reads On only for exactly "true". The result joins the walk, goal and
     * alarm flags with ";", for example "true;false;false".
     */
    private String getInBodyBandSettingUseSetup() {
        String strUseWalk = NemoPreferManager.getUseInBodyBandWalk(this);
        if( (strUseWalk == null) || strUseWalk.isEmpty() ) {
            strUseWalk = "false";
        }

        String strUseGoal = NemoPreferManager.getUseInBodyBandGoal(this);
        if( (strUseGoal == null) || strUseGoal.isEmpty() ) {
            strUseGoal = "false";
        }

        String strUseAlarm = NemoPreferManager.getUseInBodyBandAlarm(this);
        if( (strUseAlarm == null) || strUseAlarm.isEmpty() ) {
            strUseAlarm = "false";
        }
        
        String strUseCall = NemoPreferManager.getUseInBodyBandCall(this);
        String strUseSMSnSNS = NemoPreferManager.getUseInBodyBandSMS(this);
        if( (strUseCall == null) || strUseCall.isEmpty() ) {
            strUseCall = "false";
        }
        if( (strUseSMSnSNS == null) || strUseSMSnSNS.isEmpty() ) {
            strUseSMSnSNS = "false";
        }
        
        String strUseCallnSMS;
        // Any value other than "false", not just "true", makes the combined call/SMS flag true.
        if( ("false".equals(strUseCall) ) && ("false".equals(strUseSMSnSNS) ) ) {
            strUseCallnSMS = "false";
        } else {
            strUseCallnSMS = "true";
        }

        String strUseScreen = NemoPreferManager.getUseInBodyBandScreen(this);
        if( (strUseScreen == null) || strUseScreen.isEmpty() ) {
            strUseScreen = "false";
        }

        String strOn = getString(R.string.settinsOn);
        String strOff = getString(R.string.settinsOff);

        aq.id(R.id.tvUseInBodyBandWalk).text("true".equals(strUseWalk) ? strOn : strOff);
        aq.id(R.id.tvUseInBodyBandGoal).text("true".equals(strUseGoal) ? strOn : strOff);
        aq.id(R.id.tvUseInBodyBandAlarm).text("true".equals(strUseAlarm) ? strOn : strOff);
        aq.id(R.id.tvUseInBodyBandCall).text("true".equals(strUseCallnSMS) ? strOn : strOff);
        aq.id(R.id.tvUseInBodyBandScreen).text("true".equals(strUseScreen) ? strOn : strOff);

        return strUseWalk + ";" + strUseGoal + ";" + strUseAlarm;
    }

    /**
     * Both labels come from string resources passed through CommonFc.replaceEquip and are
     * refreshed on every resume.
     */
    private void setInBodyName() {
        aq.id(R.id.tvAlarmInLab).text(CommonFc.replaceEquip(this, R.string.settinsAlarmInLab));
        aq.id(R.id.tvAutoInLab).text(CommonFc.replaceEquip(this, R.string.settingsAutoInLab));
    }

    /**
     * Fills the band labels first, then the InLab alarm, counsel push, meal alarm and auto-InLab
     * labels. Each of these reads On only when its stored string is exactly "true".
     */
    private void setOnOff() {
        getInBodyBandSettingUseSetup();
        
        String strOn = getString(R.string.settinsOn);
        String strOff = getString(R.string.settinsOff);

        String strUseAlarmInLab = NemoPreferManager.getUseAlarmInLab(this);
        aq.id(R.id.tvUseInLabAlarm).text("true".equals(strUseAlarmInLab) ? strOn : strOff);

        String strPushState = NemoPreferManager.getPushState(this);
        aq.id(R.id.tvCounselAlarm).text("true".equals(strPushState) ? strOn : strOff);

        String strUseB = NemoPreferManager.getUseAlarmBreakfast(this);
        String strUseL = NemoPreferManager.getUseAlarmLunch(this);
        String strUseD = NemoPreferManager.getUseAlarmDinner(this);
        String strUseS1 = NemoPreferManager.getUseAlarmSnack1(this);
        String strUseS2 = NemoPreferManager.getUseAlarmSnack2(this);
        String strUseS3 = NemoPreferManager.getUseAlarmSnack3(this);

        // The meal alarm label reads Off only when none of the six meal flags is "true". A single
        // enabled snack alarm is enough for On.
        if (!"true".equals(strUseB) && !"true".equals(strUseL) && !"true".equals(strUseD)
                && !"true".equals(strUseS1) && !"true".equals(strUseS2) && !"true".equals(strUseS3)) {
            aq.id(R.id.tvFoodAlarm).text(strOff);
        } else {
            aq.id(R.id.tvFoodAlarm).text(strOn);
        }

        String strAutoInLab = NemoPreferManager.getAutoInLab(this);
        aq.id(R.id.tvUseAutoInLab).text("true".equals(strAutoInLab) ? strOn : strOff);
    }

    /**
     * Avoids repeating the maker's name. For example, manufacturer "Acme" with model "Acme X1"
     * gives "Acme X1", and model "X1" gives "Acme X1". The prefix test is case-sensitive.
     */
    private String getDeviceName(){
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if(model.startsWith(manufacturer)){
            return model;
        }else{
            return manufacturer + " " + model;
        }
    }

    /**
     * Posts the device's push details to the server. Deviceid here is the push token, and ostype
     * is "android" on register or "del" on unregister. Nothing happens when
     * App.isLoginByUniveralPw() is true. Otherwise a progress indicator is shown, and the callback
     * hides it whatever the status. The response is not inspected.
     */
    private void setPush(String Deviceid, String uid, String ostype){
        if( !App.isLoginByUniveralPw() ) {
            CommonFc.StartProgress(this, getString(R.string.CommonLoading));

            String strUrl;
            JSONObject jsonInput = new JSONObject();
            // JSONObject.putOpt skips a null key or value, so a null device id or version name
            // leaves that field out of the request instead of failing.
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

            // The URL comes from InLABURL. aq.post sends jsonInput as the body and parses the
            // reply as a JSONObject.
            strUrl = InLABURL.SetJsonToSetMobileInfoData();
            aq.post(strUrl, jsonInput, JSONObject.class,
                    new AjaxCallback<JSONObject>() {

                @Override
                public void callback(String url, JSONObject json, AjaxStatus status) {
                    CommonFc.CancelProgress();
                    super.callback(url, json, status);
                }
            });
        }
    }

    /**
     * Returns the installed versionName, or "" if the package lookup throws NameNotFoundException.
     */
    private String getAppVersionName(Activity context) {
        PackageManager pm = context.getPackageManager();
        String s = "";

        try {
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            s = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }

        return s;
    }

    /**
     * Reads the device id from the system TelephonyManager. The value goes into the "Deviceid"
     * field of the push request.
     */
    private String getDeviceID(Context context) {
        final TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tManager.getDeviceId();
    }


    /**
     * Runs once from onCreate. It creates `aq` before anything in onResume uses it, sets the
     * version label, and sets the push button's selected state from the stored flag: exactly
     * "true" selects it, anything else clears it.
     */
    private void initialize() {
        mActivity = this;
        mContext = this;

        aq = new AQuery(this);
        aq.id(R.id.tvVersion).text(getVersion());

        btnSetPush = (ImageButton)findViewById(R.id.btnSetPush);
        m_strUID = NemoPreferManager.getMyUID(getBaseContext());

        String strOnOff = NemoPreferManager.getPushState(this);

        if( "true".equals(strOnOff) ) {
            btnSetPush.setSelected(true);
        } else {
            btnSetPush.setSelected(false);
        }

        // Each listed language code hides the counsel-alarm row and sets the matching language
        // label. A null or unlisted code shows the Korean label and leaves the counsel row as the
        // layout defines it. The help-row visibility set in every branch is overridden by the two
        // lines after the chain.
        m_strLang = NemoPreferManager.getLanguage(this);

        if (m_strLang != null && m_strLang.equals("en") ) {
            aq.id(R.id.layoutCounselAlarm).gone();
            aq.id(R.id.tvLanguage).text(getString(R.string.settingsLangEnglish));
            aq.id(R.id.layoutHelp).visible();
            aq.id(R.id.layoutHelpDetail).visible();
        } else if (m_strLang != null && m_strLang.equals("cn") ) {
            aq.id(R.id.layoutCounselAlarm).gone();
            aq.id(R.id.tvLanguage).text(getString(R.string.settingsLangChinese));
            aq.id(R.id.layoutHelp).gone();
            aq.id(R.id.layoutHelpDetail).gone();
        } else if (m_strLang != null && m_strLang.equals("tw") ) {
            aq.id(R.id.layoutCounselAlarm).gone();
            aq.id(R.id.tvLanguage).text(getString(R.string.settingsLangChineseTraditional));
            aq.id(R.id.layoutHelp).gone();
            aq.id(R.id.layoutHelpDetail).gone();
        }  else if (m_strLang != null && m_strLang.equals("en") ){
            aq.id(R.id.layoutCounselAlarm).gone();
            aq.id(R.id.tvLanguage).text(getString(R.string.settingsLangKorean));
            aq.id(R.id.layoutHelp).gone();
            aq.id(R.id.layoutHelpDetail).gone();
        } else if (m_strLang != null && m_strLang.equals("vi") ) {
            aq.id(R.id.layoutCounselAlarm).gone();
            aq.id(R.id.tvLanguage).text(getString(R.string.settingsLangVietnam));
            aq.id(R.id.layoutHelp).gone();
            aq.id(R.id.layoutHelpDetail).gone();
        } else if (m_strLang != null && m_strLang.equals("in") ) {
            aq.id(R.id.layoutCounselAlarm).gone();
            aq.id(R.id.tvLanguage).text(getString(R.string.settingsLangIndonesia));
            aq.id(R.id.layoutHelp).gone();
            aq.id(R.id.layoutHelpDetail).gone();
        } else if (m_strLang != null && m_strLang.equals("th") ) {
            aq.id(R.id.layoutCounselAlarm).gone();
            aq.id(R.id.tvLanguage).text(getString(R.string.settingsLangThailand));
            aq.id(R.id.layoutHelp).gone();
            aq.id(R.id.layoutHelpDetail).gone();
        } else if (m_strLang != null && m_strLang.equals("ms") ) {
            aq.id(R.id.layoutCounselAlarm).gone();
            aq.id(R.id.tvLanguage).text(getString(R.string.settingsLangMalaysia));
            aq.id(R.id.layoutHelp).gone();
            aq.id(R.id.layoutHelpDetail).gone();
        } else {
            aq.id(R.id.tvLanguage).text(getString(R.string.settingsLangKorean));
            aq.id(R.id.layoutHelp).visible();
            aq.id(R.id.layoutHelpDetail).visible();
        }

        // Help menus are always hidden
        aq.id(R.id.layoutHelp).gone();
        aq.id(R.id.layoutHelpDetail).gone();
    }

    /**
     * Starts from DataCenter's last version as a fallback and replaces it with the installed
     * versionName when the package lookup succeeds. Any exception keeps the fallback.
     */
    private String getVersion() {
        String strVersion = DataCenter.getInstance().getLastVersion();

        PackageManager pm = getPackageManager();
        PackageInfo packageInfo = null;

        try {
            packageInfo = pm.getPackageInfo(getPackageName(), 0);
            strVersion = packageInfo.versionName;
        } catch (Exception e) {
        }

        return strVersion;
    }

    /**
     * The closing animation is applied after super.finish(). Every path that closes this screen
     * goes through here, including the exit chain in onActivityResult and logout.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
    }

    /**
     * Dispatches on the clicked view's id. Member info, band call, language and food database are
     * opened with startActivityForResult(REQUEST_CODE_EXIT), so only those four screens can
     * trigger the exit chain in onActivityResult; the rest use startActivity.
     */
    public void onClick(View v) {
        Intent intent;
        switch(v.getId()) {
            case R.id.btnBackHome:  // 닫기
                finish();
                break;

            case R.id.layoutHelp:   // 도움말
                GoogleTracker.SendView("View_Setting_Help");

                intent = new Intent(SettingsActivity.this, SettingsHelpActivity.class);
                startActivity(intent);
                break;

            case R.id.layoutAutoInLab:  // 체성분 자동 측정 설정
                GoogleTracker.SendView("View_Setting_AutoInLab");

                intent = new Intent(SettingsActivity.this, SettingsAutoInLabActivity.class);
                startActivity(intent);
                break;

            case R.id.layoutMemberInfo: // 회원 정보 설정
                GoogleTracker.SendView("View_Setting_MemberInfo");

                intent = new Intent(SettingsActivity.this, SettingsMemberInfoActivity.class);
                startActivityForResult(intent, REQUEST_CODE_EXIT);
                break;

            case R.id.layoutEquip:  // 제품 등록
                clearAppCache(null);
                
                GoogleTracker.SendView("View_Setting_Product");

                intent = new Intent(SettingsActivity.this, SettingsEquipmentMainActivity.class);
                intent.putExtra("fromSetup", true);
                startActivity(intent);
                break;

            case R.id.layoutGoal:   // 목표 설정
                GoogleTracker.SendView("View_Setting_Goal");

                intent = new Intent(SettingsActivity.this, SettingsGoalActivity.class);
                startActivity(intent);
                break;

            case R.id.layoutRankingInBodyScore: // 인바디 스코어 랭킹
                String phoneNumber = NemoPreferManager.getMyContactAddressPhone(this);
                phoneNumber = NemoPreferManager.getMyContactAddressPhone(this);
                // An empty stored phone number shows a modal notice whose confirm button only
                // closes it, and no ranking screen opens. With a phone number, the ranking opens
                // only when getNoMember returns "Exist"; otherwise a no-friend notice is shown.
                if( phoneNumber.isEmpty() ) {
                    AlertDialog.Builder customBuilder = new AlertDialog.Builder(SettingsActivity.this);
                    AlertDialog dialog = customBuilder
                        .setCancelable(false)
                        .setMessage(getString(R.string.settingsRankNoneData))
                        .setPositiveButton(getString(R.string.alert_confirm), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface alertInfo, int which) {
                            }
                        })
                        .show();
                    CommonFc.SetAlert(dialog);
                    break;
                } 
                if( "Exist".equals(NemoPreferManager.getNoMember(this)) ) {
                    GoogleTracker.SendView("View_Setting_OpenInBody");

                    intent = new Intent(SettingsActivity.this, SettingsRankActivity.class);
                    intent.putExtra("Type", "InBody");
                    intent.putExtra("StartFrom", "Settings");
                    startActivity(intent);
                    break;
                }
                CommonFc.noticeAlert(SettingsActivity.this, getString(R.string.settingsRankingNoFriend));
                break;

            // Same checks as the InBody ranking above, except that only the "Type" extra ("Act")
            // is passed, without "StartFrom".
            case R.id.layoutRankingWalkCount:   // Act 랭킹
                String phoneNumberAct = NemoPreferManager.getMyContactAddressPhone(this.getBaseContext());
                if( phoneNumberAct.isEmpty() ) {
                    AlertDialog.Builder customBuilder = new AlertDialog.Builder(SettingsActivity.this);
                    AlertDialog dialog = customBuilder
                    .setCancelable(false)
                    .setMessage(getString(R.string.settingsRankNoneData))
                    .setPositiveButton(getString(R.string.alert_confirm), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface alertInfo, int which) {
                        }
                    })
                    .show();
                    CommonFc.SetAlert(dialog);
                    break;
                }
                if( "Exist".equals(NemoPreferManager.getNoMember(this)) ) {
                    GoogleTracker.SendView("View_Setting_OpenWalk");

                    intent = new Intent(SettingsActivity.this, SettingsRankActivity.class);
                    intent.putExtra("Type", "Act");
                    startActivity(intent);
                    break;
                }
                CommonFc.noticeAlert(SettingsActivity.this, getString(R.string.settingsRankingNoFriend));
                break;

            case R.id.layoutManagementInBody:   // 인바디 데이터 관리
                GoogleTracker.SendView("View_Setting_ManageInBodyData");

                intent = new Intent(SettingsActivity.this, SettingsManagementInBodyActivity.class);
                startActivity(intent);
                break;

            case R.id.layoutManagementPhoto:    // 사진 데이터 관리
                GoogleTracker.SendView("View_Setting_ManagePicture");
                // 설정 사진 데이터 관리
                File dir = new File(Environment.getExternalStoragePublicDirectory(
                                            Environment.DIRECTORY_PICTURES), "InBody");

                // File.listFiles returns null when the folder is missing or is not a directory, so
                // the missing, unreadable and empty cases all show the no-picture dialog instead
                // of the photo manager.
                File[] pictures = dir.listFiles();
                if (!dir.exists() || pictures == null || pictures.length == 0) {
                    AlertDialog.Builder customBuilder = new AlertDialog.Builder(SettingsActivity.this);
                    AlertDialog dialog = customBuilder
                        .setCancelable(false)
                        .setMessage(String.valueOf(getString(R.string.food_no_picture)))
                        .setPositiveButton(getString(R.string.alert_confirm), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface alertInfo, int which) {
                            }
                        })
                        .show();
                    CommonFc.SetAlert(dialog);
                    break;
                }

                intent = new Intent(SettingsActivity.this, SettingsManagementPhotoActivity.class);
                startActivity(intent);
                break;

            case R.id.layoutInBodyBandWalk:     // 설정 > 인바디밴드 설정 - 활동량 측정 : 걸음 수
                intent = new Intent(SettingsActivity.this, SettingsInBodyBandWalkActivity.class);
                startActivity(intent);
                break;

            case R.id.layoutInBodyBandGoal:    // 설정 > 인바디밴드 설정 - 활동량 설정
                intent = new Intent(SettingsActivity.this, SettingsInBodyBandGoalActivity.class);
                startActivity(intent);
                break;

            case R.id.layoutInBodyBandAlarm:    // 설정 > 설정 > 인바디밴드 설정 - 활동 알림
                intent = new Intent(SettingsActivity.this, SettingsInBodyBandAlarmActivity.class);
                startActivity(intent);
                break;

            case R.id.layoutInBodyBandCall:    // 설정 > 설정 > 인바디밴드 설정 - 수신 알림
                intent = new Intent(SettingsActivity.this, SettingsInBodyBandCallActivity.class);
                startActivityForResult(intent, REQUEST_CODE_EXIT);
                break;

            case R.id.layoutInBodyBandScreen:    // 설정 > 설정 > 인바디밴드 설정 - 화면
                intent = new Intent(SettingsActivity.this, SettingsInBodyBandScreenActivity.class);
                startActivity(intent);
                break;

            case R.id.layoutAlarmInLab: // 인랩 알람 설정
                intent = new Intent(SettingsActivity.this, SettingsAlarmInLabActivity.class);
                startActivity(intent);
                break;

            case R.id.layoutAlarm:  // 알림 설정 (5식 식사 알람)
                intent = new Intent(SettingsActivity.this, SettingsAlarmFoodActivity.class);
                startActivity(intent);
                break;

            case R.id.layoutCounselAlarm: // 건강백서 알람
                intent = new Intent(SettingsActivity.this, SettingsAlarmCounselActivity.class);
                startActivity(intent);
                break;

            case R.id.btnSetPush:   // Push 설정
                // The button's selected state is the toggle's current value. It is flipped first,
                // the server is updated through setPushOnOff, and then the flag that initialize
                // and setOnOff read is stored.
                if(btnSetPush.isSelected()) {
                    btnSetPush.setSelected(false);
                    setPushOnOff(false);
                    NemoPreferManager.setPushState(mContext, "false");
                } else {
                    btnSetPush.setSelected(true);
                    setPushOnOff(true);
                    NemoPreferManager.setPushState(mContext, "true");
                }
                break;

            case R.id.layoutLanguage:  // 언어 설정
                GoogleTracker.SendView("View_Setting_Language");

                intent = new Intent(SettingsActivity.this, SettingsLanguageActivity.class);
                startActivityForResult(intent, REQUEST_CODE_EXIT);
                break;

            case R.id.layoutFoodDatabase:  // 음식 DB 설정
                GoogleTracker.SendView("View_Setting_FoodDatabase");

                intent = new Intent(SettingsActivity.this, SettingsFoodDatabaseActivity.class);
                startActivityForResult(intent, REQUEST_CODE_EXIT);
                break;

            case R.id.layoutUnit:   // Unit 설정
                GoogleTracker.SendView("View_Setting_Unit");

                intent = new Intent(SettingsActivity.this, SettingsUnitActivity.class);
                startActivity(intent);
                break;

            case R.id.layoutHelpDetail:
                GoogleTracker.SendView("View_Setting_HelpDetail");
                intent = new Intent(SettingsActivity.this, SettingsHelpDetailActivity.class);
                startActivity(intent);
                break;

            case R.id.layoutFaq:    // 자주묻는 질문
                GoogleTracker.SendView("View_Setting_Faq");

                intent = new Intent(SettingsActivity.this, SettingsFaqActivity.class);
                startActivity(intent);
                break;

            case R.id.layoutMail: // 의견제출(이메일 발송)
                GoogleTracker.SendView("View_Setting_SendMail");

                try {
                    // Builds a mailto URI and opens it with ACTION_SENDTO. Any exception, such as
                    // the ActivityNotFoundException thrown when no app handles mail, is only
                    // printed, and the screen stays as it is.
                    final String address = "mailto:" + emailByCountryCodeAndLanguage();
                    Uri uri = Uri.parse(address);
                    intent = new Intent(Intent.ACTION_SENDTO, uri);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            // Only shows the confirmation dialog; the logout itself happens in that dialog's
            // positive button.
            case R.id.layoutLogout: // 로그아웃
                logout();
                break;
                
            default:
                break;
        }
    }

    /**
     * When turning on, registration is requested only if no id is stored. After 700 ms the id is
     * read again and uploaded with ostype "android"; the token sent is whatever GCMRegistrar
     * returns at that moment. When turning off, the device is unregistered and an empty token is
     * posted with ostype "del".
     */
    public void setPushOnOff(boolean bSettingValue) { 
        if(bSettingValue) {
            regId = GCMRegistrar.getRegistrationId(mActivity);
            if ("".equals(regId) || regId == null) {
                GCMRegistrar.register(this, SENDER_ID);
            }

            // Give the registration time to complete before sending the token
            m_handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    regId = GCMRegistrar.getRegistrationId(mActivity);

                    setPush(GCMRegistrar.getRegistrationId(mActivity), m_strUID, "android");
                }
            }, 700);
        } else {
            GCMRegistrar.unregister(this);
            setPush("", m_strUID, "del");
        }
    }

    /**
     * The Yes button turns push off first if the toggle is selected, so the server is told before
     * the local data is cleared, and then closes the screen. The No button only dismisses the
     * dialog.
     */
    public void logout() {
        alertDialog = new AlertDialog.Builder(SettingsActivity.this).create();
        alertDialog.setMessage((String)getText(R.string.setting_logout));
        
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getText(R.string.alert_yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // 푸시가 설정되어 있을 때 로그아웃 확인 시 푸시 처리
                if (btnSetPush.isSelected()) {
                    setPushOnOff(false);
                }
                
                dataEmptyForLogOut(SettingsActivity.this);
                finish();
            }
        });

        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getText(R.string.alert_no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialog.show();
        CommonFc.SetAlert(alertDialog);
    }

    // 로그아웃에 따른 데이터 초기화
    public static void dataEmptyForLogOut(Context ctx) {
        // 홈화면
        OfflineHomePrefer.setHomeDashboardContent(ctx, "");
        // Emptying the cached content and setting the update flag makes each offline screen fetch
        // fresh data after the next login instead of showing the previous account's data.
        OfflineHomePrefer.setHomeDashboardUpdate_true(ctx);                     // 최신 데이터 요청
        OfflineHomePrefer.setHomeDashboardLastDate(ctx, "");
        // 인바디
        OfflineInbodyPrefer.setInBodyDataContent(ctx, "");
        OfflineInbodyPrefer.setInBodyDataUpdate_true(ctx);                      // 최신 데이터 요청
        // 활동량 오프라인 관련 SharedPref
        OfflineSportsPrefer.setCallExeListContent(ctx, "");
        OfflineSportsPrefer.setCallMySettingContent(ctx, "");
        OfflineSportsPrefer.setCallReportDaySumContent(ctx, "");
        OfflineSportsPrefer.setChartDataContent(ctx, "");
        OfflineSportsPrefer.setChartDataContentUpdate_true(ctx);                // 최신 데이터 요청
        OfflineSportsPrefer.setCallReportDaySumContent(ctx, "");
        OfflineSportsPrefer.setCallReportDaySumContentUpdate_true(ctx);         // 최신 데이터 요청
        // 수면 오프라인 관련 SharedPref
        OfflineSleepPrefer.setSleepGraphContent(ctx, "");                       // 수면 그래프
        OfflineSleepPrefer.setSleepGraphContentUpdate_true(ctx);                // 최신 데이터 요청
        OfflineSleepPrefer.setSleepInfoContent(ctx, "");                        // 수면 그래프 하단 정보
        OfflineSleepPrefer.setSleepInfoContentUpdate_true(ctx);                 // 최신 데이터 요청
                                                                                           
        // Login할 권한리스트 (UID,POW 아닌 정보)
        NemoPreferManager.setKeepLogOn(ctx, "0");                               // 자동로그인 풀기
        NemoPreferManager.setMyInLabInfo(ctx, "");                              // 인랩정보
        // Login Data
        DataCenter.getInstance().setLoginInfo(ctx, null);

        // 로그아웃 시 해당 계정에 설정되어 있던 알람 삭제
        CommonFc.checkFoodAlarmFromSettings(ctx);
        // These alarm checks run after the login info has been cleared on the line above, so they
        // see the logged-out state.
        CommonFc.checkInLabAlarmFromSettings(ctx);
        CommonFc.checkInLabRemindAlarmFromSettings(ctx);

        BodykeySeaPreferManager.setChinaSurveyUrl(ctx, "");
        BodykeySeaPreferManager.removeBodykeyAssessmentAccessInfo(ctx);
        // Clearing the phone number means both ranking rows show the no-data notice until a number
        // is stored again.
        NemoPreferManager.setMyContactAddressPhone(ctx, "");
    }

    
    /**
     * 음식DB의 국가코드에 따라 메일 발송 주소를 반환한다.
     * 
     * @return 메일 발송 주소
     */
    private String emailByFoodDB() {
        // Looks up the mail address for the food-database country code through Country.getEmail.
        String countryCode = BodykeySeaPreferManager.getFoodDBCountryCode(this);

        return Country.getEmail(this, countryCode);
    }

    /**
     * 국가코드와 언어코드에 따라 메일 발송 주소를 반환한다.
     * 
     * Locale.getCountry()을 사용해 국가코드를 얻어오고,
     * Locale.getLanguage()를 사용해 언어코드를 얻어온다.
     * 
     * @return 메일 발송 주소
     */
    private String emailByCountryCodeAndLanguage() {
        // Reads the country and language of the current configuration locale and writes them to
        // the debug log. The single return gives the same address for every locale.
        Locale locale = getResources().getConfiguration().locale;
        String displayCountry = locale.getDisplayCountry();
        String country = locale.getCountry();
        String language = locale.getLanguage();
        
        Log.d(getClass().getSimpleName(), "emailByCountryCodeAndLanguage() displayCountry:" +  displayCountry  + ", country:" + country + ", language:" + language);

        // 아세안: "AU" 호주, "BN" 브루나이다루살람, "ID" 인도네시아, "MY" 말레이시아, "NZ" 뉴질랜드, "PH" 필리핀, "SG" 싱가포르, "TH" 타이, "VN" 베트남
        if ("AU".equals(country) || "BN".equals(country) || "ID".equals(country) || "MY".equals(country) || "NZ".equals(country) || "PH".equals(country) || "SG".equals(country) || "TH".equals(country) || "VN".equals(country) || "vi".equals(language) || "in".equals(language) || "th".equals(language) || "ms".equals(language)) {
        }
        
        // 중국: China(CN)
        return "feedback@support.example";
    }
}
