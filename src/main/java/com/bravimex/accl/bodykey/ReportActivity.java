/*
 * Shows a monthly body-data report: the month's data is fetched as JSON from the report server and
 * handed to a JavaScript report page bundled in the app assets. onCreate reads goals, BMR,
 * language and weight unit from preferences. getDateInfo then shows the progress dialog and sets
 * strYear and strMonth, getReportData fetches synchronously and derives getvfa, and loadURL
 * injects everything into the page. The first injection waits for onPageFinished, and the previous
 * and next buttons repeat the same three steps for another month. The progress dialog is shown
 * through LoadThread and closed 1500 ms after each injection.
 */
package com.bravimex.accl.bodykey;

import jalveno.bodykey.common.CommonFc;
import jalveno.bodykey.common.DateFomat;
import jalveno.bodykey.common.InLABURL;
import jalveno.bodykey.common.NemoPreferManager;
import jalveno.bodykey.common.UnitEnergy;
import jalveno.bodykey.common.WebViewUtil;
import jalveno.styler.report.ReportStyler;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Vector;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ReportActivity extends Activity {
	
	/**
	 * calendar is the month on screen and moves by whole months; calendarNow is fixed at opening
	 * time, and equal millis between them marks the current month, where the next button is off.
	 */
	private Calendar calendar, calendarNow;

	private ImageButton btnAfter;
	
	private WebView mWebView;
	private TextView tvDatetimes;

	/**
	 * strYear and strMonth are written by getDateInfo and read by the fetch and by loadURL;
	 * strMonth is zero padded, such as "03".
	 */
	private String strUid,  strYear, strMonth, strDay, strDatetimes;

	
	private JSONObject jObject;
	private JSONArray jArray;
	Dialog mProgress;
	private Context mContext;
	/**
	 * reportData holds the raw JSON body, inserted into JavaScript unchanged; getvfa is "1" or
	 * "0". A failed fetch leaves both at their previous values.
	 */
	private String reportData,getvfa;
	
	/**
	 * These stay 0 when the stored preference is missing or not an integer, because the parse
	 * errors in onCreate are swallowed.
	 */
	private int nFoodGoal = 0;
	private int nExeGoal = 0;
	private int nBMR = 0;
	
	private String m_strLang = "en";
	private String m_strWeightUnit = "kg";
	
	private String strPosName;

	LoadThread loadThread = new LoadThread();
	 
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
	}
	

	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		overridePendingTransition(R.anim.start_enter, R.anim.start_exit); 
	
		CommonFc.SetResources(this);
		setContentView(R.layout.report_activity);
		
		GoogleTracker.initializeGa(this, NemoPreferManager.getMyUID(getBaseContext()));
		GoogleTracker.SendView("View_Report");
		
		mContext = this;
		m_strLang = NemoPreferManager.getLanguage(this);
		// Only these seven codes pass through unchanged; null or any other code, such as "zh",
		// becomes "en".
		if (m_strLang != null && m_strLang.equals("en")) {
			m_strLang = "en";
		} else if (m_strLang != null && m_strLang.equals("cn")) {
			m_strLang = "cn";
		} else if (m_strLang != null && m_strLang.equals("vi")) {
			m_strLang = "vi";
		} else if (m_strLang != null && m_strLang.equals("in")) {
			m_strLang = "in";
		} else if (m_strLang != null && m_strLang.equals("th")) {
			m_strLang = "th";
		} else if (m_strLang != null && m_strLang.equals("ms")) {
			m_strLang = "ms";
		} else if (m_strLang != null && m_strLang.equals("tw")) {
			m_strLang = "tw";
		} else {
			m_strLang = "en";
		}
		
		m_strWeightUnit = NemoPreferManager.getUnitWeight(this);
		
		strPosName = getIntent().getStringExtra("posName");
		
		btnAfter = (ImageButton)findViewById(R.id.after);
		// The report opens on the current month, so the next button starts selected and not
		// clickable.
		btnAfter.setSelected(true);
		btnAfter.setClickable(false);
		mWebView = (WebView)findViewById(R.id.webview);
		tvDatetimes = (TextView)findViewById(R.id.datetimes);
		
		calendar = Calendar.getInstance();
		calendarNow = Calendar.getInstance();
		calendarNow.setTimeInMillis(calendar.getTimeInMillis());
		strUid =  NemoPreferManager.getMyUID(getBaseContext());
		
		// permitAll lifts StrictMode's main-thread checks, and the synchronous HTTP call in
		// getReportData runs on the UI thread.
		if (android.os.Build.VERSION.SDK_INT > 9) {
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
		        .permitAll().build();
		StrictMode.setThreadPolicy(policy);
		}
		
		if (Build.VERSION.SDK_INT > 15) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				mWebView.getSettings().setAllowUniversalAccessFromFileURLs(true);
			}
		}
		
		WebViewUtil.clearWebView(mWebView);
		InitProgress();
		
		try {
			nExeGoal = Integer.parseInt(NemoPreferManager.getExeGoal(this));
		} catch (Exception e) {
		}
		
		try {
			nFoodGoal = Integer.parseInt(NemoPreferManager.getFoodGoal(this));
		} catch (Exception e) {
		}
		
		try {
			nBMR = Integer.parseInt(NemoPreferManager.getMyBMR(this));
		} catch (Exception e) {
		}
		// The page loads asynchronously; the data fetched below reaches it only through loadURL,
		// which the WebViewClient calls from onPageFinished.
		mWebView.loadUrl("file:///android_asset/report/index_my.html");
		mWebView.getSettings().setJavaScriptEnabled(true);
		getDateInfo(calendar);
		getReportData(strUid,strYear, strMonth, strDay);
		
		mWebView.setWebViewClient(new WebViewClient(){
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				loadURL();
			}
		});
	}
	

	@SuppressWarnings("deprecation")
	@Override
	protected void onResume() {
		// A new styler is built with this activity on each resume, before super.onResume; the
		// instance is not kept.
		ReportStyler reportStyler = new ReportStyler(ReportActivity.this);
		super.onResume();	
	}

	public void btnReport_Click(View v){
		switch (v.getId()) {
		case R.id.before:
			GoogleTracker.SendEvent("Evt_Report_Prev");
			// Leaving the current month makes the next button usable again; the check runs before
			// the calendar moves.
			if(calendar.getTimeInMillis()==calendarNow.getTimeInMillis()){
				
				btnAfter.setSelected(false);
				btnAfter.setClickable(true);
				
			}
			calendar.add(Calendar.MONTH, -1);
			

			getDateInfo(calendar);
			getReportData(strUid,strYear,strMonth,strDay);
			loadURL();
			break;
		case R.id.after:
			GoogleTracker.SendEvent("Evt_Report_Next");
			
			// Does nothing at the current month; after one step forward, reaching calendarNow's
			// millis turns the next button off again.
			if(calendar.getTimeInMillis()!=calendarNow.getTimeInMillis()){
				System.out.println("next after");
				System.out.println("calendar = "+calendar.getTime()+",calendarNow = "+calendarNow.getTime());
				calendar.add(Calendar.MONTH, 1);
				if(calendar.getTimeInMillis()==calendarNow.getTimeInMillis()){
					btnAfter.setSelected(true);
					btnAfter.setClickable(false);
				}
				getDateInfo(calendar);
				getReportData(strUid,strYear,strMonth,strDay);
				loadURL();
			}
			break;
		case R.id.btn_home:
			finish();
			break;
		}

	}
	
	/**
	 * Fetches and parses on the calling thread. Any exception, including an HTTP error status or
	 * bad JSON, is only printed, so the fields keep their previous values.
	 */
	private void getReportData(String _strUid, String _strYear, String _strMonth, String _strDay)
	{
		System.out.println("ReportData= ");
		try {
			reportData  = getInbodyData(_strUid, _strYear, _strMonth, _strDay);

			jObject = new JSONObject(reportData);
			jArray = jObject.getJSONArray("DateTxt");
			JSONArray tempArray = jObject.getJSONArray("VFALevel");
				
			// getvfa is "1" when any VFA level is set (not "-1")
			if(tempArray.length() > 1)
			{
				// With two or more levels, the first entry other than "-1" sets "1" and stops, and
				// reaching the last entry still at "-1" sets "0". For example, ["-1","2"] gives
				// "1" and ["-1","-1"] gives "0"; a single-entry array takes the else branch and
				// gives "0" whatever its value.
				for(int i=0;i<tempArray.length();i++){
					if(!"-1".equals(tempArray.get(i))){
						getvfa = "1";
						break;
					}else if("-1".equals(tempArray.get(i)) && i==tempArray.length()-1){
						getvfa = "0";						
					}
				}
				
			} else
			{
				getvfa = "0";
			}

			
			System.out.println(jArray);
			System.out.println(reportData);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	private void loadURL()
	{
		String strUseFood = "1";
		// strUseFood ends as "1" for every language, since both the default and this branch set
		// "1".
		if(!m_strLang.equals("en"))		strUseFood="1";
		
		int nMonth = 0;
		
		try {
			// A strMonth such as "03" gives 3; a failed parse leaves 0.
			nMonth = Integer.parseInt(strMonth);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Both branches build the same call and differ only in the energy unit. The arguments, in
		// order, are the raw report JSON, food goal, exercise goal plus BMR, language, weight
		// unit, energy unit, strUseFood, 1, getvfa and month. With goals 1800 and 300 and a BMR of
		// 1500, the second and third arguments are both 1800.
		if(UnitEnergy.isKj(this)) {
			mWebView.loadUrl("javascript:head.js(\"report.js\",function(){report.GetToReportData("
					+reportData+","
					+ String.valueOf(nFoodGoal) 
					+ "," 
					+ String.valueOf(nExeGoal+nBMR)
					+ ", '"
					+ m_strLang
					+ "', '"
					+ m_strWeightUnit
					+ "', 'kJ',"
					+ strUseFood
					+ ",1,'"
					+ getvfa
					+ "'"
					+ ",'"
					+ nMonth
					+ "');});");
		} else {
			mWebView.loadUrl("javascript:head.js(\"report.js\",function(){report.GetToReportData("
					+reportData+","	
					+ String.valueOf(nFoodGoal)
					+ ","
					+ String.valueOf(nExeGoal+nBMR)
					+ ", '"
					+ m_strLang
					+ "', '"
					+ m_strWeightUnit
					+ "', 'kcal',"
					+ strUseFood
					+ ",1,'"
					+ getvfa
					+ "'"
					+ ",'"
					+ nMonth
					+ "');});");
		}
		// Runs on the UI thread through handler 1.5 seconds later: it scrolls to the posName
		// element when one was passed, then closes the progress dialog; a failure in cancel is
		// only printed.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if(strPosName != null && !strPosName.isEmpty())
				{
					mWebView.loadUrl("javascript:ScrollToElement("+toJsStringLiteral(strPosName)+")");
				}
				try {
					
					mProgress.cancel();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				
			}
		}, 1500);
		
	}	

	private static String toJsStringLiteral(String value) {
		StringBuilder sb = new StringBuilder("'");
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
				sb.append(c);
			} else {
				sb.append(String.format(Locale.US, "\\u%04x", (int) c));
			}
		}
		return sb.append('\'').toString();
	}

	/**
	 * Copies only year, month and day into the output; its time of day stays as it was.
	 */
	public void copyCalendar(Calendar _inputcalendar,Calendar _outputcalendar){
		_outputcalendar.set(_inputcalendar.get(Calendar.YEAR), _inputcalendar.get(Calendar.MONTH), _inputcalendar.get(Calendar.DAY_OF_MONTH));
	}
	
	private void  InitProgress(){
		// The user cannot cancel it, so it stays until the delayed runnable in loadURL cancels it.
		mProgress = new Dialog(this, R.style.MyDialog);
		mProgress.setCancelable(false);
		mProgress.addContentView(new ProgressBar(this), new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}
	
	public void getDateInfo(Calendar _calendar){
		// Starts a thread whose only work is posting mProgress.show to the UI thread.
		LoadThread load = new LoadThread();
		load.start();
		
		Calendar tmpCalendar = Calendar.getInstance();
		Calendar startCalendar = Calendar.getInstance();
		Calendar endCalendar = Calendar.getInstance();
		



			copyCalendar(_calendar,tmpCalendar);
			strYear = tmpCalendar.get(Calendar.YEAR)+"";
			// MONTH is zero based, so adding 1 and padding turns 2 into "03".
			strMonth = String.format("%02d", tmpCalendar.get(Calendar.MONTH)+1)+"";
		
			// back to the Sunday of the current week
			tmpCalendar.add(Calendar.DAY_OF_MONTH, -(tmpCalendar.get(Calendar.DAY_OF_WEEK)-1));
			copyCalendar(tmpCalendar, startCalendar);
			int endWeek = startCalendar.get(Calendar.WEEK_OF_MONTH);
			int startMonth = startCalendar.get(Calendar.MONTH) + 1;
			
			startCalendar.set(Calendar.DATE, 1);
			int startWeekPrev = (startCalendar.get(Calendar.DAY_OF_WEEK)==1)?0:endWeek - 1;
			
			tmpCalendar.add(Calendar.DAY_OF_MONTH, -62);
			
			copyCalendar(tmpCalendar, endCalendar);
			
			int startWeek	= endCalendar.get(Calendar.WEEK_OF_MONTH);
			int endMonth	= endCalendar.get(Calendar.MONTH) + 1 ;
			
			endCalendar.set(Calendar.DATE, 1);
			int endWeekPrev = endCalendar.get(Calendar.DAY_OF_WEEK)==1?0:startWeek - 1;
			
			SimpleDateFormat newFormat = new SimpleDateFormat(DateFomat.getReportDateFormat(mContext), Locale.US);
			// Formats the field calendar, not the parameter; callers pass calendar, so the header
			// shows the month on screen, using the pattern from DateFomat and US locale names.
			String strMonthYear = newFormat.format(calendar.getTime());
			
			tvDatetimes.setText(strMonthYear);
			
	}
	
	/**
	 * The query parameters are uid, year, month, bmr, foodGoal and exeGoal, where exeGoal is BMR
	 * plus the exercise goal; day is not sent.
	 */
	public HttpGet makeHttpGet12(String uid, String year, String month, String day, String baseUrl)
	{
		Vector<NameValuePair> nameValue = new Vector<NameValuePair>();

		nameValue.add(new BasicNameValuePair("uid", uid));
		nameValue.add(new BasicNameValuePair("year", year));
		nameValue.add(new BasicNameValuePair("month", month));
		nameValue.add(new BasicNameValuePair("bmr", String.valueOf(nBMR)));
		nameValue.add(new BasicNameValuePair("foodGoal", String.valueOf(nFoodGoal)));
		nameValue.add(new BasicNameValuePair("exeGoal", String.valueOf(nBMR+nExeGoal)));

		String url = baseUrl +"?"+ URLEncodedUtils.format(nameValue, null);

		HttpGet request = new HttpGet(url);

		return request;

	}

	/**
	 * Builds a new DefaultHttpClient per call. BasicResponseHandler returns the body as text and
	 * throws HttpResponseException for a status of 300 or above, which reaches getReportData's
	 * catch.
	 */
	public String getInbodyData(String _strUid, String _strYear, String _strMonth, String _strDay) throws ClientProtocolException, IOException
	{
		HttpGet request = this.makeHttpGet12(_strUid, _strYear, _strMonth, _strDay, InLABURL.Report_GetJsonReportNew());
		
         HttpClient client = new DefaultHttpClient();
         
         ResponseHandler<String> reshandler = new BasicResponseHandler();
         String result = client.execute(request, reshandler);
         
         return result;	
	}
	
	
	/**
	 * Exists only to post the progress dialog's show onto the UI thread.
	 */
	class LoadThread extends Thread
	{
		public void run()
		{
			
			runOnUiThread(new Runnable()
			{
				public void run()
				{
					mProgress.show();
				}
			});
				
		}

	}
	 /**
	  * Created with the activity on the main thread, so runnables that loadURL posts through it
	  * run on the UI thread.
	  */
	 private final Handler handler = new Handler();
}
