/*
 * Shows the user's InBody body-composition records as a chart in a WebView built from a local HTML
 * page. Records come from a server request or from the JSON cached in OfflineInbodyPrefer, and the
 * cached copy is rendered when a request fails. onCreate picks between the cache and the server.
 * getInbodyData fetches records and hands them to setInBodyData, which parses the first record,
 * updates the date label and the previous/next buttons, and loads the page.
 * InfoWebViewClient.onPageFinished then calls loadURL to push the stored JSON into the page's
 * script. Device connection is started through the inherited sendMessage, and a chain of dialogs
 * guides the user after repeated connection failures.
 */
package com.bravimex.accl.bodykey;

import jalveno.bodykey.common.CommonFc;
import jalveno.bodykey.common.DateFomat;
import jalveno.bodykey.common.InLABURL;
import jalveno.bodykey.common.NemoPreferManager;
import jalveno.bodykey.common.WebViewUtil;
import jalveno.flag.APP;
import jalveno.flag.Flag;
import jalveno.offlinemode.OfflineHomePrefer;
import jalveno.offlinemode.inbody.OfflineInbodyPrefer;
import jalveno.styler.inbody.InBodyStyler;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends BaseActivity: DEVICE_NAME, newInLab, SubName, isScreen, isStop and sendMessage are
 * inherited, and inbodyUpdate, inbodyConnectFail and callMessage override its hooks.
 */
@SuppressLint("NewApi")
public class InBodyActivity extends BaseActivity {

	private Context mContext;
	private AQuery aq;
	
	/**
	 * Static, so it outlives this instance. Nothing in this class sets it to true; it is only read
	 * by showDialogBySaveAndUpdate and cleared when that dialog is confirmed.
	 */
	public static boolean isShowPopupBySaveAndUpdate = false;

	final int INBODY_DIAL_BLUETOOTH = 0x00;
	final int INBODY_DIAL = 0x01;
	final int INLAB = 0x02;

	String strDateTimes;//인바디에서 선택한 Datetime 선택한 날짜
	
	/**
	 * Last parsed server or cache response; jObject is its first element, the record currently on
	 * screen.
	 */
	JSONArray jArray;
	JSONObject jObject;
	private ImageButton btnBefore, btnAfter;
	private TextView tvResult, tvDatetimes;
	private LinearLayout linlayBottom;
	private FrameLayout fralayResult;
	private WebView mWebView;
	private RelativeLayout layoutConnectInBody;

	/**
	 * Query parameters for getInbodyData, filled in initialize; sDatetimes is replaced by the
	 * "Datetimes" extra when one is given.
	 */
	private String sUid;
	private String sType;
	private String sCnt;
	private String sLogcnt;
	/**
	 * sNow_Datetimes is the "Datetime" of the displayed record and serves as the anchor for both
	 * previous/next requests and the interpretation request; it stays null until a record is
	 * parsed.
	 */
	private String sDatetimes;
	private String sNow_Datetimes;
	private String sNext;
	
	/**
	 * Copied from the displayed record and passed to SetPrevNextButton to decide which navigation
	 * buttons are enabled.
	 */
	private String strMoreData;
	private String strDataCnt;
	private String strDisplayNowDatetimes;
	
	private String mWebViewUrl = "file:///android_asset/inbody/index_my.html";//웹뷰 기본 주소 - 이동용도용

	private String m_strLang = "en";	// 언어 설정 변수
	String m_strUnitWeight = "kg";  // 무게 단위 변수

	private SimpleDateFormat originFormat;
	private SimpleDateFormat newFormat;
	private Date originDatetimes;
	private LinearLayout.LayoutParams params;
	
	/**
	 * Intent extras; reconnect equal to "y" makes onResume resend a device message carrying retry.
	 */
	String reconnect, retry;
	
	@Override
	protected void onStop() {
		super.onStop();
		isScreen = false;
		isStop = true;
	}
	@Override
	protected void onResume() {
		DEVICE_NAME = "InBodyH20";
		
		// reconnect is cleared right away so that later resumes do not send the retry message
		// again. The SubName choice matches connectInBodyH20, but the message carries retry
		// instead of an empty string.
		if(reconnect != null && reconnect.equals("y")){
			reconnect = "";
			String myType = NemoPreferManager.getInBodyType(InBodyActivity.this);
			if(myType.isEmpty()){
				newInLab = false;
				SubName = "";
			}else{
				newInLab = true;
				SubName = "InBodyBand";
			}
			sendMessage(DEVICE_NAME, retry);
		}

		new InBodyStyler(this);

		// The save-and-update dialog check runs 300 ms after each resume rather than inline.
		new Handler().postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				showDialogBySaveAndUpdate();
			}
		}, 300);
		
		// DEVICE_NAME and any retry message are set before the base class's onResume runs.
		super.onResume();
	}

	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
		setContentView(R.layout.inbody_activity);

		GoogleTracker.initializeGa(this, NemoPreferManager.getMyUID(getBaseContext()));
		GoogleTracker.SendView("View_InBody");

		mContext = this;
		aq = new AQuery(this);
		
		Intent i = getIntent();
		// Extras read here: reconnect and retry for onResume, Datetimes for single-record mode in
		// initialize, ConnectInBody for an automatic connect tap.
		reconnect = i.getStringExtra("reconnect");
		retry = i.getStringExtra("retry");
		strDateTimes = i.getStringExtra("Datetimes");
		boolean bConnectInBody = i.getBooleanExtra("ConnectInBody", false);

		// 무게 단위 설정
		m_strUnitWeight = NemoPreferManager.getUnitWeight(this);
		if (m_strUnitWeight == null || m_strUnitWeight.isEmpty()) {
			m_strUnitWeight = (Flag.APP_2 == APP.BODYKEY_SEA) ? "kg" : "kg";
		}
		
		// 언어 설정
		m_strLang = NemoPreferManager.getLanguage(this);
		// Any stored value outside the seven known codes, including null, falls back to "en"; for
		// example "ko" becomes "en".
		if(m_strLang != null && "en".equals(m_strLang)){
			m_strLang = "en";
		}else if(m_strLang != null && "cn".equals(m_strLang)){
			m_strLang = "cn";
		}else if(m_strLang != null && "vi".equals(m_strLang)){
			m_strLang = "vi";
		}else if(m_strLang != null && "in".equals(m_strLang)){
			m_strLang = "in";
		}else if(m_strLang != null && "th".equals(m_strLang)){
			m_strLang = "th";
		}else if(m_strLang != null && "ms".equals(m_strLang)){
			m_strLang = "ms";
		}else if(m_strLang != null && "tw".equals(m_strLang)){
			m_strLang = "tw";
		}else{// 그 외에는 영어
			m_strLang = "en";
		}
		
		mWebViewUrl = "file:///android_asset/inbody/index_my.html";
		
		// Must run before the data branch below, because it sets sUid, sType, sCnt, sLogcnt,
		// sDatetimes and sNext and looks up the views that setInBodyData writes to.
		initialize();
		
		if (Flag.APP_2 == APP.BODYKEY_SEA) {
			aq.id(R.id.imgInBodyType).image(R.drawable.bodykey_selector_home_inbody_btn);
		}
		
		// Replaces the main thread's StrictMode policy with one that permits every operation, on
		// API levels above 9.
		if ((Build.VERSION.SDK_INT > 9)) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		
		// InBodyBand 사용 시 버튼 이미지와 문구 변경
		String myType = NemoPreferManager.getInBodyType(InBodyActivity.this);
		if(!myType.isEmpty() && myType.equals("InBodyBand")){
			aq.id(R.id.imgInBodyType).image(R.drawable.selector_home_inlab_btn);
			
			if (Flag.APP_2 == APP.BODYKEY_SEA) {
				aq.id(R.id.imgInBodyType).image(R.drawable.bodykey_selector_home_inlab_btn);
			}
			
			aq.id(R.id.tvConnectInBody).text(R.string.inbodyTest);
		}
		
		// "[]" is checked first, and "[]".equals(null) is false, so a null cache reaches the
		// second test. "[]" always fetches from the server and saves the result. A null, empty or
		// very short (under 10 characters) cache goes through inbodyChart. A longer cache is
		// rendered directly unless the update flag is set or the caller is
		// SettingsManagementInBodyActivity; in those cases it is refetched.
		String inbodyDataJSON = OfflineInbodyPrefer.getInBodyDataContent(this);
		
		if("[]".equals(inbodyDataJSON))
		{
			// NULL
			getInbodyData(sUid, sType, sCnt, sLogcnt, sDatetimes, sNext, true);
		}
		else if(inbodyDataJSON == null || "".equals(inbodyDataJSON) || inbodyDataJSON.length() < 10)
		{
			// NULL
			inbodyChart();
		}
		else
		{
			if(OfflineInbodyPrefer.isInBodyDataUpdate(this))
			{
				// Update
				inbodyChart();
			}
			else
			{
				// Has Data
				String from = getIntent().getStringExtra("From");
				
				if(from == null || !"SettingsManagementInBodyActivity".equals(from))
				{
					setInBodyData(inbodyDataJSON);
				}
				else
				{
					getInbodyData(sUid, sType, sCnt, sLogcnt, sDatetimes, sNext, true);
				}
			}
		}
        // Simulates the connect tap half a second later so that the normal click path runs.
        if(bConnectInBody) checkConnect();
        
		String strOldinbody = NemoPreferManager.getUseInBodyBlue(InBodyActivity.this);
        // With no stored Bluetooth setting the connect button becomes a manual-input button,
        // matching the branch in btnInbody_Click.
        if(strOldinbody.isEmpty()) aq.id(R.id.tvConnectInBody).text(getString(R.string.homeInputInBodyBtn));
	}

	private final Handler handler = new Handler();
	/**
	 * performClick runs whatever click handler is bound to layoutConnectInBody, as if the user had
	 * tapped it.
	 */
	public void checkConnect() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				layoutConnectInBody.performClick();
			}
		}, 500);
		
	}

	/**
	 * True only when no popup history is stored and the saved InBody type is "InBodyBand".
	 * showInBodyBandHelpPopup stores "1" before starting the popup, so it appears once.
	 */
	private boolean isShowInBodyBandHelpPopup()
	{
		String popupHistory = NemoPreferManager.getInBodyBandHelpPopupInInBody(this);
		
		if(popupHistory == null || "".equals(popupHistory))
		{
			String inBodyType = NemoPreferManager.getInBodyType(this);
			
			if("InBodyBand".equals(inBodyType))
				return true;
		}
		
		return false;
	}
	
	private void showInBodyBandHelpPopup()
	{
		NemoPreferManager.setInBodyBandHelpPopupInInBody(this, "1");
		
		Intent intent = new Intent(this, InBodyBandHelpPopupActivity.class);
		intent.putExtra("caller", getClass().getSimpleName());
		// Request code 1000 is matched in onActivityResult, which continues the connection
		// whatever the result code is.
		startActivityForResult(intent, 1000);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// On re-entry into connectInBody the history is now "1", and InBodyBand skips the power-on
		// reminder, so the call goes straight to connectInBodyH20.
		if(requestCode == 1000) //InBodyBandHelpPopupActivity
		{
			connectInBody();
		}
		else
		{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	// 변수 초기화
	private void initialize() {
		tvResult = (TextView) findViewById(R.id.tvResult);
		tvDatetimes = (TextView) findViewById(R.id.tvDatetimes);
        
        layoutConnectInBody = (RelativeLayout) findViewById(R.id.layoutConnectInBody);
        
		linlayBottom = (LinearLayout) findViewById(R.id.bottomlinear);
		fralayResult = (FrameLayout) findViewById(R.id.resultlinear);
		mWebView = (WebView) findViewById(R.id.webview);

		// 캐쉬 비우기
		WebViewUtil.clearWebView(mWebView);

		btnBefore = (ImageButton) findViewById(R.id.before);
		// Both navigation buttons start selected and unclickable (the disabled look) until
		// SetPrevNextButton sees a response.
		btnBefore.setSelected(true);
		btnBefore.setClickable(false);
		btnAfter = (ImageButton) findViewById(R.id.after);
		btnAfter.setSelected(true);
		btnAfter.setClickable(false);

		sUid = NemoPreferManager.getMyUID(getBaseContext());
		sType = "result";
		sCnt = "myinbodynew";
		sLogcnt = "1";
		sDatetimes = "99999999999999";
		sNext = "0";
		
		if (Build.VERSION.SDK_INT > 15) {
			if (Build.VERSION.SDK_INT >= 16) {
				// 로컬 파일에서 다른 주소에 접근 허용
				mWebView.getSettings().setAllowUniversalAccessFromFileURLs(true);
			}
		}
		
		
		// 특정 날짜의 결과를 보는 경우 이동 버튼 숨김
		if(strDateTimes!=null&&!strDateTimes.isEmpty()) {
			sDatetimes = strDateTimes;

			btnBefore.setVisibility(View.GONE);
			btnAfter.setVisibility(View.GONE);
			linlayBottom.setVisibility(View.INVISIBLE);

			aq.id(R.id.btnBackHome).image(R.drawable.selector_report_back);
			aq.id(R.id.btnReport).gone();
			aq.id(R.id.tvTitle).text(R.string.settingsInBodyResult);
			
			aq.id(R.id.imgShadow).gone();
		}
		
		try {
			getIntent().getStringExtra("StartFrom");
		} catch(Exception e) {}
	}

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
    }

    @SuppressLint("SetJavaScriptEnabled")
	public void inbodyChart() {
		// When the update flag is set, data is refetched and saved, and a successful save clears
		// the flag; otherwise the cached JSON is rendered.
		if(OfflineInbodyPrefer.isInBodyDataUpdate(this)) {
			getInbodyData(sUid, sType, sCnt, sLogcnt, sDatetimes, sNext, true);
		}else {
			String inbodyData = OfflineInbodyPrefer.getInBodyDataContent(this);
			setInBodyData(inbodyData);
		}
	}
    @Override
    public void callMessage(String strMsg) {
    }

	/***
	 * UPDATE INBODY
	 */
	@Override
	public void inbodyUpdate(String result) {
		// A non-empty result is shown as an error message. An empty or null result counts as
		// success: the update flag is set so that inbodyChart refetches, and then a confirmation
		// dialog appears.
		if (result != null && !result.isEmpty()) {
			CommonFc.noticeAlert(this, result);
		} else {
			OfflineInbodyPrefer.setInBodyDataUpdate_true(this);
			
			inbodyChart();
			
			// Success Toast
			AlertDialog alertDialog = new AlertDialog.Builder(InBodyActivity.this).create();
			alertDialog.setMessage((String) getText(R.string.inbody_result_send));
			alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getText(R.string.alert_confirm), 
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			alertDialog.show();
			CommonFc.SetAlert(alertDialog);
		}
	}
	
	/***
	 * CONNECT FAIL
	 */
	@Override
	public void inbodyConnectFail() {
		// Counts consecutive failures in preferences. From "" the count becomes 1, from "1" it
		// becomes 2, and each of these shows a plain notice. From "2" it becomes 3, which resets
		// the count to "0" and opens the guidance dialogs. If the stored value cannot be parsed,
		// nCount stays 0 and only the notice appears.
		int nCount=0;
		String strCount=NemoPreferManager.getInBodyConnectFailedCount(InBodyActivity.this);

		if(strCount != null && !strCount.isEmpty()) {
			try {
				nCount = Integer.parseInt(strCount);
				nCount++;
				strCount = String.valueOf(nCount);
				NemoPreferManager.setInBodyConnectFailedCount(InBodyActivity.this, strCount);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else{
			nCount = 1;
			strCount = String.valueOf(nCount);
			NemoPreferManager.setInBodyConnectFailedCount(InBodyActivity.this, strCount);
		}
		
		if(nCount > 2) {
			NemoPreferManager.setInBodyConnectFailedCount(InBodyActivity.this, "0");

			alertConnectFailStep1();
		}
		else
		{
			// 연결 실패 메시지 표시
			CommonFc.noticeAlert(this, getString(R.string.connect_fail));
		}
	}

	/***
	 * CONNECT FAIL->STEP1  
	 * 인바디 인바디랩 지목?
	 */
	private void alertConnectFailStep1()
	{
		// The first dialog of the guidance chain; it cannot be cancelled, so the user must choose.
		// Yes leads to the equipment-settings dialog; No leads to a second question whose answers
		// either retry the connection or clear the Bluetooth setting.
		AlertDialog dialog = new AlertDialog.Builder(InBodyActivity.this)
				.setCancelable(false)
				.setTitle(getString(R.string.inbodyConnectFailedAlertTitle))
				.setMessage(getString(R.string.inbodyConnectFailedAlertMessage))
		.setPositiveButton(getString(R.string.alert_yes), new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which) 
			{
				// 인바디 -STEP2_1
				alertConnectFailStep2_1();
			}
		}).setNegativeButton(getString(R.string.alert_no), new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which) 
			{
				// 인바디랩-STEP2_2
				alertConnectFailStep2_2();
			}
		}).show();
		CommonFc.SetAlert(dialog); 
	}
	
	/***
	 * CONNECT FAIL->STEP2_1  
	 * 인바디-> 연결설정변경
	 */
	private void alertConnectFailStep2_1()
	{
		AlertDialog dialog = new AlertDialog.Builder(InBodyActivity.this)
				.setCancelable(false)
				.setMessage(getString(R.string.inbodyConnectFailedAlert2_1))
				.setPositiveButton(getString(R.string.alert_confirm), new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						goSettingsEquip();
					}
				}).setNegativeButton(getString(R.string.alert_cancel), new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						CommonFc.noticeAlert(mContext, mContext.getString(R.string.inbodyConnectFailedAlertCancel));
					}
				}).show();
		CommonFc.SetAlert(dialog);
	}

	/***
	 * CONNECT FAIL->STEP2_2  
	 * 인바디랩-> 블루투스설정
	 */
	private void alertConnectFailStep2_2()
	{
		AlertDialog dialog = new AlertDialog.Builder(InBodyActivity.this)
				.setCancelable(false)
				.setMessage(getString(R.string.inbodyConnectFailedAlert2_2))
				.setPositiveButton(getString(R.string.alert_yes), new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						alertConnectFailStep2_2_1();
					}
				}).setNegativeButton(getString(R.string.alert_no), new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						alertConnectFailStep2_2_2();
					}
				}).show();
		CommonFc.SetAlert(dialog);
	}
	
	/***
	 * CONNECT FAIL->STEP2_2_1  
	 * 블루투스 ON 유도
	 */
	protected void alertConnectFailStep2_2_1() 
	{
		AlertDialog dialog = new AlertDialog.Builder(InBodyActivity.this)
				.setCancelable(false)
				.setMessage(getString(R.string.inbodyConnectFailedAlert2_2_1))
				.setPositiveButton(getString(R.string.alert_confirm), new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						connectInBodyH20();
					}
				}).setNegativeButton(getString(R.string.alert_cancel), new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						CommonFc.noticeAlert(mContext, mContext.getString(R.string.inbodyConnectFailedAlertCancel));
					}
				}).show();
		CommonFc.SetAlert(dialog);
	}

	/***
	 * CONNECT FAIL->STEP2_2_2
	 * 블루투스 OFF 일때
	 */
	protected void alertConnectFailStep2_2_2() 
	{
		AlertDialog dialog = new AlertDialog.Builder(InBodyActivity.this)
				.setCancelable(false)
				.setMessage(getString(R.string.inbodyConnectFailedAlert2_2_2))
				.setPositiveButton(getString(R.string.alert_confirm), new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						// Clearing the stored Bluetooth value switches btnInbody_Click to the
						// manual-input activity, and the label is updated to match.
						NemoPreferManager.setUseInBodyBlue(mContext, "");
						aq.id(R.id.tvConnectInBody).text(mContext.getString(R.string.homeInputInBodyBtn));
					}
				}).setNegativeButton(getString(R.string.alert_cancel), new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						CommonFc.noticeAlert(mContext, mContext.getString(R.string.inbodyConnectFailedAlertCancel));
					}
				}).show();
		CommonFc.SetAlert(dialog);

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBackHome:
			finish();
			break;
		case R.id.btnReport:
			GoogleTracker.SendEvent("Evt_InBody_Report");
			Intent report = new Intent(InBodyActivity.this, ReportActivity.class);
			// The report screen opens with posName "front_wt".
			report.putExtra("posName", "front_wt");
			startActivity(report);
			break;
		}
	}

	public void btnInbody_Click(View v) {
		switch (v.getId()) {
		case R.id.layoutConnectInBody: {
			
			//홈 갱신
			OfflineHomePrefer.setHomeDashboardUpdate_true(InBodyActivity.this);
            
			String strOldinbody = NemoPreferManager.getUseInBodyBlue(InBodyActivity.this);
            
			// A non-empty Bluetooth setting means connecting to the device; an empty one opens
			// manual input.
			if (!strOldinbody.isEmpty()) 
			{
				// 인바디 블루투스 사용
				GoogleTracker.SendEvent("Evt_InBody_ConnectInBody");
				connectInBody();
			}
			else 
			{
				// 인바디 수동 입력 사용
				GoogleTracker.SendEvent("Evt_InBody_InputInBody");
				
				Intent inputInbody = new Intent(InBodyActivity.this, InBodyInputActivity.class);
				startActivity(inputInbody);
			}
			break;
		}
		case R.id.before: {
			GoogleTracker.SendEvent("Evt_InBody_Prev");
			//이전데이터
			sNext = "0";
			getInbodyData(sUid, sType, sCnt, sLogcnt, sNow_Datetimes, sNext, false);
			break;
		}
		case R.id.after: {
			GoogleTracker.SendEvent("Evt_InBody_Next");
			//다음데이터
			sNext = "1";
			getInbodyData(sUid, sType, sCnt, sLogcnt, sNow_Datetimes, sNext, false);
			break;
		}
		// Closing the interpretation panel brings the bottom bar back; setInBodyData only
		// refreshes the interpretation while this panel is visible.
		case R.id.close: {
			linlayBottom.setVisibility(View.VISIBLE);
			fralayResult.setVisibility(View.GONE);
			break;
		}
		case R.id.btnresult:{
			GoogleTracker.SendEvent("Evt_InBody_Result");

			linlayBottom.setVisibility(View.GONE);
			fralayResult.setVisibility(View.VISIBLE);

			getInterpretation();
			break;
		}

		case R.id.btnGoRanking: {
			Intent i = new Intent(InBodyActivity.this, RankingActivity.class);
			i.putExtra("from", "InBodyActivity");
			startActivity(i);
			break;
		}
		}
	}
	
	/***
	 * to SettingEquipmentActivity
	 * 인바디 추가
	 */
	private void goSettingsEquip()
	{
		Intent settingsEquip = new Intent(InBodyActivity.this, SettingsEquipmentStep1Activity.class); 

		// Passes "equip" 0 when no InBody type is stored and 3 otherwise, and flags the screen as
		// a first-time InBody setup.
		String myType = NemoPreferManager.getInBodyType(InBodyActivity.this);
		if(myType.isEmpty()){
			settingsEquip.putExtra("equip", 0);
		}else{
			settingsEquip.putExtra("equip", 3);
		}
		settingsEquip.putExtra("InBodySettingFirst", true);
		startActivity(settingsEquip);
	}
	
	/***
	 * CONNECT INBODY
	 * 인바디 연결
	 */
	private void connectInBody()
	{
		// An empty stored count is treated as 0. For devices other than InBodyBand, the first
		// three attempts show a power-on reminder, and its confirm button connects. The count is
		// increased when the reminder is shown, not when it is confirmed: a stored "2" shows it
		// once more and saves "3", and later attempts connect directly.
		String strCount = NemoPreferManager.getInBodyConnectCount(getBaseContext());
		if(strCount.isEmpty()){
			strCount = "0";
		}
		int count = Integer.parseInt(strCount);
		if (count < 3 && !"InBodyBand".equals(NemoPreferManager.getInBodyType(this))) {
			AlertDialog alertDialog = new AlertDialog.Builder(InBodyActivity.this).create();
			alertDialog.setMessage(getText(R.string.poweronInBodyConnect));
			alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getText(R.string.alert_confirm), 
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						connectInBodyH20();
					}
				});
			alertDialog.show();
			CommonFc.SetAlert(alertDialog);
			count++;
			NemoPreferManager.setInBodyConnectCount(InBodyActivity.this, String.valueOf(count));
		}
		else
		{
			if(isShowInBodyBandHelpPopup())
			{
				showInBodyBandHelpPopup();
			}
			else
			{
				connectInBodyH20();
			}
		}
	}
	
	/***
	 * CONNECT INBODY
	 * 인바디 연결
	 */
	private void connectInBodyH20()
	{
		// SubName is "InBodyBand" whenever any InBody type is stored, otherwise empty. The message
		// is sent with an empty payload, unlike the retry send in onResume.
		DEVICE_NAME = "InBodyH20";
		
		String myType = NemoPreferManager.getInBodyType(InBodyActivity.this);
		if(myType.isEmpty()){
			newInLab = false;
			SubName = "";
		}else{
			newInLab = true;
			SubName = "InBodyBand";
		}
		sendMessage(DEVICE_NAME, "");
	}
	
	/***
	 * 해석받기.
	 */
	private void getInterpretation() {
		// Maps the app's language code to the one used by the interpretation service: "cn" becomes
		// "zh", "vi" becomes "vn", "in" becomes "id", "ms" becomes "my" and "tw" becomes "zh_tw",
		// with any other value becoming "en".
		String lang = m_strLang;
		if(lang != null && !"".equals(lang)){
			if(lang.equals("en")){	// 영어
				lang = "en";
			}else if(lang.equals("cn")){	// 중국어(간체)
				lang = "zh";
			}else if(lang.equals("vi")){	// 베트남어
				lang = "vn";
			}else if(lang.equals("in")){	// 인도네시아
				lang = "id";
			}else if(lang.equals("th")){	// 태국어
				lang = "th";
			}else if(lang.equals("ms")){	// 말레이시아
				lang = "my";
			}else if(lang.equals("tw")){	// 중국어
				lang = "zh_tw";
			}else{
				lang = "en";
			}
		}else{
			lang = "en";
		}
		
		// Uses sNow_Datetimes, so the interpretation always belongs to the record on screen.
		String strUrl = InLABURL.GetJsonInterpretation(sUid, sNow_Datetimes, lang, m_strUnitWeight);
		aq.ajax(strUrl, String.class, new AjaxCallback<String>() {
			@Override
			public void callback(String url, String data, AjaxStatus status) {
				if (data != null) {
					// "<br> " is collapsed first so that a break followed by a space leaves no
					// leading space; then breaks become newlines and double quotes are removed.
					// For example, "a<br> b" becomes "a\nb".
					String temp_url = data.replace("<br> ", "<br>");
					temp_url = temp_url.replace("<br>", "\n");
					temp_url = temp_url.replace("\"", "");
					tvResult.setText(temp_url);
				} else {
					Log.d("json", String.valueOf(status.getError()));
					toastLong(R.string.common_network_wrong);
				}
				super.callback(url, data, status);
			}
		});
	}

	/**
	 * Runs after each page load. It loads inbody.js through the page's head.js and passes the
	 * stored JSON (inserted as a literal), the language, the weight unit and "cm" to
	 * healthreport.GetToInBodyData.
	 */
	public void loadURL(){
		// inbody.js 로딩 후 인바디 데이터를 웹뷰에 전달
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			String script = "head.js(\"inbody.js\",function(){healthreport.GetToInBodyData("
					+ inbodyData + ", '" + m_strLang + "', '" + m_strUnitWeight + "', 'cm');});";
			// javascript: URL는 퍼센트 디코딩되므로 '%'를 인코딩하여 전달
			mWebView.loadUrl("javascript:" + script.replace("%", "%25"));
		} else {
			// The string keeps its "javascript:" prefix; under evaluateJavascript that prefix
			// parses as a statement label, so the rest still runs.
			final String temp_fn = "javascript:head.js(\"inbody.js\",function(){healthreport.GetToInBodyData("
					+ inbodyData + ", '" + m_strLang + "', '" + m_strUnitWeight + "', 'cm');});";
			runOnUiThread(new Runnable() {
				@TargetApi(Build.VERSION_CODES.KITKAT)
				@Override
				public void run() {
					mWebView.evaluateJavascript(temp_fn, null);
				}
			});
		}
	}
	
	/**
	 * Shows a progress dialog and sends a GET request whose query string is built from the
	 * parameters. An example query is
	 * ?uid=…&type=result&cnt=myinbodynew&logcnt=1&datetimes=…&Next=0. Next takes the given
	 * direction, or "Manage" in single-record mode.
	 */
	public void getInbodyData(String uid, String type, String cnt, String logcnt, String datetimes, String next, final boolean isSaveToPrefer) {
		
		CommonFc.StartProgress(InBodyActivity.this, getString(R.string.CommonLoading));
		
		String strUrl = InLABURL.GetJsonToInBodyDataNew();
		
		Vector<NameValuePair> nameValue = new Vector<NameValuePair>();
		nameValue.add(new BasicNameValuePair("uid", uid));
		nameValue.add(new BasicNameValuePair("type", type));
		nameValue.add(new BasicNameValuePair("cnt", cnt));
		nameValue.add(new BasicNameValuePair("logcnt", logcnt));
		nameValue.add(new BasicNameValuePair("datetimes", datetimes));
		// 특정 날짜의 결과를 보는 경우 Next는 "Manage"
		if(strDateTimes != null && !strDateTimes.isEmpty())
		{
			nameValue.add(new BasicNameValuePair("Next", "Manage"));
		}
		else
		{
			nameValue.add(new BasicNameValuePair("Next", next));
		}
		strUrl += "?" + URLEncodedUtils.format(nameValue,null);
		
		aq.ajax(strUrl, JSONArray.class, new AjaxCallback<JSONArray>() {
			@Override
			@SuppressLint("SetJavaScriptEnabled")
			public void callback(String url, JSONArray json, AjaxStatus status) {

				// On success the response is rendered. It is cached, and the update flag cleared,
				// only when isSaveToPrefer is true and the caller is not
				// SettingsManagementInBodyActivity. On failure outside that caller, the cache is
				// rendered and a network error dialog is shown. The progress dialog is cancelled
				// at the end of every path.
				String from = getIntent().getStringExtra("From");
				
				if (json != null) {
					resInBodyDataSuccess(json.toString());
					
			    	if(isSaveToPrefer && !"SettingsManagementInBodyActivity".equals(from))
			    	{
			    		OfflineInbodyPrefer.setInBodyDataContent(InBodyActivity.this, json.toString());
			    		OfflineInbodyPrefer.setInBodyDataUpdate_false(InBodyActivity.this);
			    	}
					
				} else {
					if(from == null || !"SettingsManagementInBodyActivity".equals(from))
					{
						resInBodyDataFail();
						
						@SuppressWarnings("deprecation")
						AlertDialog dialog = new AlertDialog.Builder(aq.getContext())
						.setCancelable(false)
						.setMessage(aq.getContext().getString(R.string.common_network_wrong))
						.setPositiveButton(aq.getContext().getString(R.string.alert_confirm), new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
								CommonFc.CancelProgress();
							}
						}).show();
						CommonFc.SetAlert(dialog);
					}
				}
				
				CommonFc.CancelProgress();
				super.callback(url, json, status);
			}
		});
		
	}
	
	/**
	 * Fallback after a failed request: the last cached JSON is rendered instead.
	 */
	private void resInBodyDataFail()
	{
		// inbody data unload fail
		Log.d("InBodyActivity", "getInBodyData from Nemo");
		String InBodyDataJSON = OfflineInbodyPrefer.getInBodyDataContent(InBodyActivity.this);
		setInBodyData(InBodyDataJSON);
	}
	
	/**
	 * JSON text that loadURL sends into the page; it is set only when a non-empty array is parsed.
	 */
	private String inbodyData = null;

	private void resInBodyDataSuccess(String inbodyData) {
		setInBodyData(inbodyData);
	}
	
	/**
	 * "[]" shows the empty-state block and loads the page without updating inbodyData. Any other
	 * input is parsed; the first element supplies Datetime, MoreData and DataCnt, and then the
	 * page is loaded, which leads to loadURL. Only the "[]" branch cancels progress here; the
	 * other branch relies on the caller to do so.
	 */
	private void setInBodyData(String _inbodyData)
	{
		String InBodyDataJSON = _inbodyData;
		if("[]".equals(_inbodyData))
		{
			aq.id(R.id.layoutBlock).visible();
			
			CommonFc.CancelProgress();
			
			// 기본상태 - 초기블럭 풀림
			mWebView.getSettings().setJavaScriptEnabled(true);
			mWebView.loadUrl(mWebViewUrl);
			mWebView.setWebViewClient(new InfoWebViewClient());
		} 
		else 
		{
			aq.id(R.id.layoutBlock).gone();
			
				try {
					// Parsing
					jArray = new JSONArray(InBodyDataJSON);
		    		// inbodyData 는 웹뷰로 전송할 값으로 설정한다.
		    		inbodyData = jArray.toString();
			    	
					jObject = jArray.getJSONObject(0);
	
					// Datetimes Setting
					sNow_Datetimes = jObject.getString("Datetime");
					
					// The stored datetime is parsed with the pattern in
					// R.string.origin_format_datetimes, then re-formatted for display with the
					// user's pattern in Locale.US.
					try {
						originFormat = new SimpleDateFormat(getString(R.string.origin_format_datetimes));
						originDatetimes = originFormat.parse(sNow_Datetimes);
					} catch (ParseException e) {
						e.printStackTrace();
					}
					
					DateFomat.getNew_format_datetimes(InBodyActivity.this);
					newFormat = new SimpleDateFormat(DateFomat.getNew_format_datetimes(InBodyActivity.this), Locale.US);
					strDisplayNowDatetimes = newFormat.format(originDatetimes);
					tvDatetimes.setText(strDisplayNowDatetimes);
					
					// MoreData
					strMoreData = jObject.getString("MoreData");
					strDataCnt = jObject.getString("DataCnt");
					
					Calendar c = Calendar.getInstance();
					c.setTime(originDatetimes);
					
					// Uses the direction of the last request: "0" after the initial load or a
					// previous-record request, "1" after a next-record request.
					SetPrevNextButton(sNext, strDataCnt, strMoreData);
					
			    	mWebView.loadUrl(mWebViewUrl);
					// 자바 스크립트 활성화
					mWebView.getSettings().setJavaScriptEnabled(true);
					mWebView.setWebViewClient(new InfoWebViewClient());
					
					// 해석을 열어놓은 상태에서 날짜를 이동했을 경우 다시 api 호출(해석받기)
					if (fralayResult.getVisibility() == View.VISIBLE) {
						getInterpretation();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
		}
	}
	
	/**
	 * Selected together with unclickable is the disabled state. When strNext is "0", MoreData "1"
	 * disables previous, and DataCnt equal to MoreData disables next. When strNext is anything
	 * else, previous is always enabled and MoreData "1" disables next. For example, "0" with
	 * MoreData "3" and DataCnt "3" enables previous and disables next.
	 */
	private void SetPrevNextButton(String strNext, String strDataCnt, String strMoreData){
		if("0".equals(strNext)){	// 이전 데이터
			if("1".equals(strMoreData)){
				btnBefore.setSelected(true);
				btnBefore.setClickable(false);
			}else{
				btnBefore.setSelected(false);
				btnBefore.setClickable(true);
			}
			
			if(strDataCnt.equals(strMoreData)){
				btnAfter.setSelected(true);
				btnAfter.setClickable(false);
			}else{
				btnAfter.setSelected(false);
				btnAfter.setClickable(true);
			}
		}else{	// 다음 데이터
			btnBefore.setSelected(false);
			btnBefore.setClickable(true);
			
			if("1".equals(strMoreData)){
				btnAfter.setSelected(true);
				btnAfter.setClickable(false);
			}else{
				btnAfter.setSelected(false);
				btnAfter.setClickable(true);
			}
		}
	}
	
	/**
	 * Every navigation attempted inside the page is replaced by a reload of mWebViewUrl; returning
	 * true stops the WebView from loading the requested URL. Each finished load injects the data
	 * again through loadURL.
	 */
	class InfoWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(mWebViewUrl);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		}

		@Override
		public void onPageFinished(WebView view, String url) 
		{
			loadURL();
			super.onPageFinished(view, url);
		}
	}
	
	/**
	 * Shows a dialog that cannot be cancelled while the static flag is true. The flag is cleared
	 * only on confirm, so a resume before confirming shows the dialog again.
	 */
	private void showDialogBySaveAndUpdate()
	{
		if(isShowPopupBySaveAndUpdate)
		{
			String msg = getString(R.string.bodykey_sea_inbody_data_saved_food_and_exercise_advice_is_update);
			
			AlertDialog dialog = new AlertDialog.Builder(this).setCancelable(false).setMessage(msg)
					.setPositiveButton(getString(R.string.alert_confirm), new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							isShowPopupBySaveAndUpdate = false;
							dialog.dismiss();
						}
					}).show();
			
			CommonFc.SetAlert(dialog);
		}
	}

}
