/*
 * Shows one user's sleep record for a chosen day, week or month. onCreate stores the chosen date
 * in the static Year/Month/Day fields and in three calendars. Each onResume then redraws the date
 * label and starts two requests: GetSleepData for the summary and GetSleepDataDetail for the
 * per-event timeline. The summary fills text views in day mode; in week or month mode it is pushed
 * as JavaScript variables into a local chart page. The timeline is drawn as radial lines on a dial
 * bitmap. For today's date in day mode, both requests first try JSON cached in OfflineSleepPrefer
 * and write fresh server results back; failed requests fall back to that cached JSON.
 */
package com.bravimex.accl.bodykey;

import jalveno.bodykey.common.CommonFc;
import jalveno.bodykey.common.DateFomat;
import jalveno.bodykey.common.InLABURL;
import jalveno.bodykey.common.NemoPreferManager;
import jalveno.bodykey.common.Util;
import jalveno.bodykey.common.WebViewUtil;
import jalveno.offlinemode.OfflineHomePrefer;
import jalveno.offlinemode.OfflineSleepPrefer;
import jalveno.styler.sleep.SleepStyler;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SleepActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Bound once in Initialize. The plain and Popup prev/next buttons share click cases, but the
	 * day branch toggles only btnPrev/btnNext, and the week and month branches only the Popup
	 * pair.
	 */
	ScrollView scrollView;
	TextView tvDeepTime;
	TextView tvDeepRatio;
	TextView tvShallowTime;
	TextView tvShallowRatio;
	TextView tvAwakeTime;
	TextView tvAwakeRatio;
	TextView tvTotalTime;
	TextView tvTotalRatio;
	TextView tvAvgRatio;
	TextView tvAverage;
	TextView tvRatio;
	ImageButton btnPrev;
	ImageButton btnNext;
	ImageButton btnPrevPopup;
	ImageButton btnNextPopup;
	Button btnSetDay;
	Button btnSetWeek;
	Button btnSetMonth;
	Button btnSetDayPopup;
	Button btnSetWeekPopup;
	Button btnSetMonthPopup;
	LinearLayout layoutPopupTop;
	LinearLayout layoutPopupBottom;
	ImageView imgGraph;
	WebView mWebViewPopup;

	/**
	 * Day-mode date, shared statically across instances and passed on to the detail screen. Month
	 * is 1-based, unlike Calendar.MONTH, so every write adds 1 and every Calendar call made from
	 * it subtracts 1.
	 */
	public static int Year = Calendar.getInstance().get(Calendar.YEAR);
	public static int Month = Calendar.getInstance().get(Calendar.MONTH) + 1;
	public static int Day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

	/**
	 * The first three double as the mode string sent to the server by GetSleepData; DETAIL is the
	 * mode for the per-event timeline request.
	 */
	private final String DAY = "Day";
	private final String WEEK = "Week";
	private final String MONTH = "Month";
	private final String DETAIL = "Detail";

	private String m_strUID = "";
	/**
	 * Chart page kept in mWebViewPopup; InfoWebViewClient reloads it for any navigation the page
	 * attempts.
	 */
	private String mWebViewUrl = "file:///android_asset/sleep/chart.html";

	/**
	 * Filled by setWeekDay for the Sunday-to-Saturday week holding calWeek: day-of-month numbers
	 * and their weekday labels, in the same order.
	 */
	private int[] arrWeekDay;
	private String[] arrWeek;
	/**
	 * calDay drives day mode, calWeek and calMonth are the anchors for week and month navigation,
	 * and calToday is the moment this instance was created, used as the upper bound when stepping
	 * forward.
	 */
	private Calendar calDay = Calendar.getInstance();
	private Calendar calWeek = Calendar.getInstance();
	private Calendar calMonth = Calendar.getInstance();
	private Calendar calToday = Calendar.getInstance();
	/**
	 * Current mode; it selects which calendar GetSleepData reads and how onClick moves the date.
	 */
	private String m_strScreenState = DAY;

	private AQuery aq;
	private Context mContext;
	private String inLabType;

	/**
	 * Registered on the chart WebView as returnjs, so page JavaScript can call sendToAndroid; the
	 * method takes no action.
	 */
	final class IJavascriptHandler {
		IJavascriptHandler() {
		}

		@JavascriptInterface
		public void sendToAndroid(String text) {
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Opening animation; finish plays the matching end pair when the screen closes.
		overridePendingTransition(R.anim.start_enter, R.anim.start_exit);

		setContentView(R.layout.sleep_activity);

		mContext = this;
		this.aq = new AQuery(this);
		inLabType = NemoPreferManager.getInLabType(mContext);
		m_strUID = NemoPreferManager.getMyUID(this);

		// Binds the views and starts loading chart.html before the date is read; nothing is
		// rendered until onResume.
		Initialize();

		Intent intent = getIntent();
		// Year and Day extras are used as given, but the Month extra is read as zero-based and
		// shifted, so a caller passing 3 selects April. The defaults come from calDay, which still
		// holds the current date here.
		Year = intent.getIntExtra("Year", calDay.get(Calendar.YEAR));
		Month = intent.getIntExtra("Month", calDay.get(Calendar.MONTH)) + 1;
		Day = intent.getIntExtra("Day", calDay.get(Calendar.DAY_OF_MONTH));

		// All three calendars start on the chosen date, with Month turned back into Calendar's
		// zero-based form.
		CommonFc.setCalendar(calDay, Year, Month - 1, Day);
		CommonFc.setCalendar(calWeek, Year, Month - 1, Day);
		CommonFc.setCalendar(calMonth, Year, Month - 1, Day);
	}

	@Override
	protected void onResume() {
		// Runs on every return to the screen, including back from the detail screen. The two
		// requests are asynchronous, so their callbacks may finish in either order.
		SetDisplayDate();
		GetSleepData();
		GetSleepDataDetail();
		new SleepStyler(this);
		super.onResume();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void Initialize() {
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		tvDeepTime = (TextView) findViewById(R.id.tvDeepTime);
		tvDeepRatio = (TextView) findViewById(R.id.tvDeepRatio);
		tvShallowTime = (TextView) findViewById(R.id.tvShallowTime);
		tvShallowRatio = (TextView) findViewById(R.id.tvShallowRatio);
		tvAwakeTime = (TextView) findViewById(R.id.tvAwakeTime);
		tvAwakeRatio = (TextView) findViewById(R.id.tvAwakeRatio);
		tvTotalTime = (TextView) findViewById(R.id.tvTotalTime);
		tvTotalRatio = (TextView) findViewById(R.id.tvTotalRatio);
		tvAvgRatio = (TextView) findViewById(R.id.tvAvgRatio);
		tvAverage = (TextView) findViewById(R.id.tvAverage);
		tvRatio = (TextView) findViewById(R.id.tvRatio);
		btnPrev = (ImageButton) findViewById(R.id.btnPrev);
		btnNext = (ImageButton) findViewById(R.id.btnNext);
		// The selected state marks a next button that cannot advance. It starts selected here
		// until todayChk, SetDisplayWeek or SetDisplayMonth decides.
		btnNext.setSelected(true);
		btnPrevPopup = (ImageButton) findViewById(R.id.btnPrevPopup);
		btnNextPopup = (ImageButton) findViewById(R.id.btnNextPopup);
		btnNextPopup.setSelected(true);
		btnSetDay = (Button) findViewById(R.id.btnSetDay);
		btnSetDay.setSelected(true);
		btnSetWeek = (Button) findViewById(R.id.btnSetWeek);
		btnSetMonth = (Button) findViewById(R.id.btnSetMonth);
		btnSetDayPopup = (Button) findViewById(R.id.btnSetDayPopup);
		btnSetWeekPopup = (Button) findViewById(R.id.btnSetWeekPopup);
		btnSetMonthPopup = (Button) findViewById(R.id.btnSetMonthPopup);
		layoutPopupTop = (LinearLayout) findViewById(R.id.layoutPopupTop);
		// Taps on the overlay's top and bottom areas go to onClick, which returns to day mode.
		layoutPopupTop.setOnClickListener(this);
		layoutPopupBottom = (LinearLayout) findViewById(R.id.layoutPopupBottom);
		layoutPopupBottom.setOnClickListener(this);
		imgGraph = (ImageView) findViewById(R.id.imgGraph);

		mWebViewPopup = (WebView)findViewById(R.id.webviewPopup);
		mWebViewPopup.setWebViewClient(new InfoWebViewClient());
		// JavaScript must be on because setSleepDataToScreen drives the chart through javascript:
		// URLs calling chartSize and callData.
		mWebViewPopup.getSettings().setJavaScriptEnabled(true);
		mWebViewPopup.addJavascriptInterface(new IJavascriptHandler(), "returnjs");
		mWebViewPopup.loadUrl(mWebViewUrl);
		// Returning true consumes every touch before the WebView handles it, so the chart cannot
		// be scrolled, zoomed or tapped.
		mWebViewPopup.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		WebViewUtil.fixTextZoom(mWebViewPopup);

		rlSleepDescIconOuter = (RelativeLayout)findViewById(R.id.sleep_desc_icon_outer);
		ivSleepDescIconImage = (ImageView)findViewById(R.id.btnResult);
		tvSleepDescIconText = (TextView)findViewById(R.id.sleep_desc_icon_text);
		layoutBlock = (LinearLayout) findViewById(R.id.layoutBlock);
		initSleepDescBtn();
		tvConnectInBody = (TextView)findViewById(R.id.tvConnectInBody);
		setConnectDeviceText();
	}

	private void setConnectDeviceText() {
		// Leaves the tvConnectInBody text from the layout unchanged when no InBody type is stored.
		String strInBodyType = NemoPreferManager.getInBodyType(this);
		if (!strInBodyType.isEmpty()) {
			String connectDeviceText;
			if (strInBodyType.equals("InBodyBand")) {
				connectDeviceText = (String) getText(R.string.inbodyTest);
			} else {
				connectDeviceText = getString(R.string.inbodyTest);
			}
			aq.id(R.id.tvConnectInBody).text(connectDeviceText);
		}
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		// The plain and Popup arrows share handlers. Each branch makes its own arrows unclickable
		// until the reload path makes them clickable again, which blocks repeat taps while a
		// request is pending.
		switch (v.getId()) {
		case R.id.btnBackHome:
			finish();
			break;
		case R.id.btnPrev:
		case R.id.btnPrevPopup:
			if (m_strScreenState.equals(DAY)) {
				// In day mode todayChk, called from both request callbacks or the cache path,
				// makes btnPrev clickable again and sets btnNext clickable or not.
				btnPrev.setClickable(false);
				btnNext.setClickable(false);
				setDate(-1);
				GetSleepDataDetail();
			} else if (m_strScreenState.equals(WEEK)) {
				btnPrevPopup.setClickable(false);
				btnNextPopup.setClickable(false);
				// Subtracting DAY_OF_WEEK days lands on the Saturday before the shown week; from a
				// Wednesday (DAY_OF_WEEK 4) it goes back four days. SetDisplayWeek then keeps that
				// Saturday, or clamps to today if it is not before this week.
				calWeek.add(Calendar.DATE, calWeek.get(Calendar.DAY_OF_WEEK) * -1);
				SetDisplayWeek();
			} else {
				btnPrevPopup.setClickable(false);
				btnNextPopup.setClickable(false);
				// Subtracting the day of month lands on the last day of the previous month; 15
				// March minus 15 days gives 28 or 29 February.
				calMonth.add(Calendar.DATE, calMonth.get(Calendar.DATE) * -1);
				SetDisplayMonth();
			}
			// Runs after the calendar has moved, so the request uses the new date. In day mode
			// GetSleepDataDetail has already been started for the timeline.
			GetSleepData();
			break;
		case R.id.btnNext:
		case R.id.btnNextPopup:
			if (m_strScreenState.equals(DAY)) {
				btnPrev.setClickable(false);
				btnNext.setClickable(false);
				setDate(1);
				GetSleepDataDetail();
			} else if (m_strScreenState.equals(WEEK)) {
				btnPrevPopup.setClickable(false);
				btnNextPopup.setClickable(false);
				// Seven days ahead of the Saturday anchor stays on a Saturday. SetDisplayWeek
				// clamps to today once the current week is reached, which also disables next.
				calWeek.add(Calendar.DATE, 7);
				SetDisplayWeek();
			} else {
				btnPrevPopup.setClickable(false);
				btnNextPopup.setClickable(false);
				// One day past the month's last day enters the next month. SetDisplayMonth then
				// moves to that month's last day, or to today for the current month.
				calMonth.add(Calendar.DATE, 1);
				SetDisplayMonth();
			}
			GetSleepData();
			break;
		case R.id.btnSetWeek:
		case R.id.btnSetWeekPopup:
			if (!m_strScreenState.equals(WEEK)) {
				scrollView.setScrollY(0);
				// A new week view always starts from the day-mode date, even when switching from
				// month mode.
				calWeek.setTime(calDay.getTime());
				btnSetWeekPopup.setSelected(true);
				btnSetMonthPopup.setSelected(false);
				m_strScreenState = WEEK;
				SetDisplayWeek();
				GetSleepData();
				aq.id(R.id.layoutPopup).visible();
			}
			break;
		case R.id.btnSetMonth:
		case R.id.btnSetMonthPopup:
			if (!m_strScreenState.equals(MONTH)) {
				scrollView.setScrollY(0);
				// From day mode the month is the one holding the chosen day; from week mode it is
				// the one holding the week anchor.
				if (m_strScreenState.equals(DAY))
					calMonth.setTime(calDay.getTime());
				else
					calMonth.setTime(calWeek.getTime());
				btnSetWeekPopup.setSelected(false);
				btnSetMonthPopup.setSelected(true);
				m_strScreenState = MONTH;
				SetDisplayMonth();
				GetSleepData();
				aq.id(R.id.layoutPopup).visible();
			}
			break;
		case R.id.layoutDeepSleep:
		case R.id.layoutShallowSleep:
		case R.id.layoutAwake:
			// The detail screen always gets the day-mode date from Year/Month/Day, not calWeek or
			// calMonth.
			goSleepDetail();
			break;
		case R.id.layoutPopupTop:
		case R.id.btnSetDayPopup:
		case R.id.layoutPopupBottom:
			// Returning to day mode refetches only the summary. The day timeline bitmap is left as
			// drawn, since calDay did not change while the overlay was open.
			m_strScreenState = DAY;
			GetSleepData();
			aq.id(R.id.layoutPopup).gone();
			break;
		default:
			break;
		}
	}

	private void goSleepDetail() {
		Intent intetn = new Intent(SleepActivity.this, SleepDetailActivity.class);
		// Month is passed 1-based under n-prefixed keys, unlike the zero-based Month extra this
		// screen reads.
		intetn.putExtra("nYear", Year);
		intetn.putExtra("nMonth", Month);
		intetn.putExtra("nDay", Day);
		startActivity(intetn);
	}

	private void setDate(int nDayChange) {
		// Calendar rolls over months and years, so 1 January with -1 becomes 31 December of the
		// previous year; the static fields are then refreshed from calDay.
		calDay.add(Calendar.DATE, nDayChange);
		Year = calDay.get(Calendar.YEAR);
		Month = calDay.get(Calendar.MONTH) + 1;
		Day = calDay.get(Calendar.DAY_OF_MONTH);

		SetDisplayDate();
	}

	@SuppressLint("DefaultLocale")
	private void SetDisplayDate() {
		// The date goes through a yyyyMMdd string and is parsed back to a Date. If parsing fails,
		// the Date built from c (same day, current time) is formatted instead.
		String targetDate = String.format("%04d%02d%02d", Year, Month, Day);
		SimpleDateFormat originFormat = new SimpleDateFormat("yyyyMMdd");
		Calendar c = Calendar.getInstance();
		c.set(Year, Month - 1, Day);
		Date originDatetimes = c.getTime();
		try {
			originDatetimes = originFormat.parse(targetDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// The pattern depends on DateFomat's choice for the context, while Locale.US fixes the
		// month names and digits. The weekday suffix comes from CommonFc.SetWeekLocal with a key
		// from CommonFc.todayChk.
		SimpleDateFormat newFormat = new SimpleDateFormat(DateFomat.getSleepMainDateFormat(mContext), Locale.US);
		targetDate = newFormat.format(originDatetimes);
		String strDate = targetDate;
		String strKey = CommonFc.todayChk(CommonFc.endDate(), String.format("%4d-%02d-%02d", Year, Month, Day));
		String strWeekDay = CommonFc.SetWeekLocal(this, strKey);
		aq.id(R.id.tvDatetimes).text(strDate + " " + strWeekDay);
	}

	private void SetDisplayWeek() {
		SimpleDateFormat newFormat = new SimpleDateFormat(DateFomat.getSleepMainWeekDateFormat(mContext), Locale.US);
		// The label and the week-of-month number are taken before the anchor is adjusted below.
		String strMonthWeek = newFormat.format(calWeek.getTime());
		aq.id(R.id.tvDatePopup).text(strMonthWeek);
		aq.id(R.id.tvWeekPopup).text(getString(R.string.exercisePopupWeek).replace("#WEEK#", String.valueOf(calWeek.get(Calendar.WEEK_OF_MONTH))));
		btnPrevPopup.setClickable(true);
		Calendar calTemp = Calendar.getInstance();
		calTemp.setTime(calToday.getTime());
		// calTemp becomes Sunday 00:00:00 of today's week. If today is Thursday the 10th
		// (DAY_OF_WEEK 5), it goes back 4 days to Sunday the 6th.
		calTemp.add(Calendar.DATE, (calToday.get(Calendar.DAY_OF_WEEK) - 1) * -1);
		calTemp.set(calTemp.get(Calendar.YEAR), calTemp.get(Calendar.MONTH), calTemp.get(Calendar.DATE), 0, 0, 0);
		// With that Sunday the 6th, an anchor of Wednesday the 2nd moves forward 7 - 4 = 3 days to
		// Saturday the 5th, and next stays usable. Any anchor from the 6th on is reset to today
		// and next is disabled.
		if (calWeek.before(calTemp)) {
			calWeek.add(Calendar.DATE, 7 - calWeek.get(Calendar.DAY_OF_WEEK));
			btnNextPopup.setClickable(true);
			btnNextPopup.setSelected(false);
		} else {
			calWeek.setTime(calToday.getTime());
			btnNextPopup.setClickable(false);
			btnNextPopup.setSelected(true);
		}
	}

	private void SetDisplayMonth() {
		SimpleDateFormat newFormat = new SimpleDateFormat(DateFomat.getSleepMainMonthDateFormat(mContext), Locale.US);
		String strMonthYear = newFormat.format(calMonth.getTime());
		aq.id(R.id.tvDatePopup).text(strMonthYear);
		aq.id(R.id.tvWeekPopup).text("");
		btnPrevPopup.setClickable(true);
		Calendar calTemp = Calendar.getInstance();
		calTemp.setTime(calToday.getTime());
		// calTemp ends as the first day of today's month at 00:00:00; the set below fixes the day
		// to 1 in any case.
		calTemp.add(Calendar.DATE, (calToday.get(Calendar.DATE) - 1) * -1);
		calTemp.set(calTemp.get(Calendar.YEAR), calTemp.get(Calendar.MONTH), 1, 0, 0, 0);
		if (calMonth.before(calTemp)) {
			// getActualMaximum gives the real month length, so February 2024 becomes the 29th.
			// This keeps the anchor on the month's last day for the next month step.
			calMonth.set(calMonth.get(Calendar.YEAR), calMonth.get(Calendar.MONTH), calMonth.getActualMaximum(Calendar.DATE));
			btnNextPopup.setClickable(true);
			btnNextPopup.setSelected(false);
		} else {
			calMonth.setTime(calToday.getTime());
			btnNextPopup.setClickable(false);
			btnNextPopup.setSelected(true);
		}
	}
	
	private void GetSleepData() {
		// Day mode uses Year/Month/Day. Week and month mode send their anchor, which after
		// SetDisplayWeek or SetDisplayMonth is that period's last day or today.
		int nTempYear = Year;
		int nTempMonth = Month;
		int nTempDay = Day;
		// The mode is captured so a response that arrives after the user switched modes is not
		// drawn, since setSleepDataToScreen renders for the current mode.
		final String fScreenState = m_strScreenState;

		if (fScreenState.equals(WEEK))
		{
			nTempYear = calWeek.get(Calendar.YEAR);
			nTempMonth = calWeek.get(Calendar.MONTH) + 1;
			nTempDay = calWeek.get(Calendar.DATE);
		}
		else if (fScreenState.equals(MONTH))
		{
			nTempYear = calMonth.get(Calendar.YEAR);
			nTempMonth = calMonth.get(Calendar.MONTH) + 1;
			nTempDay = calMonth.get(Calendar.DATE);
		}
		final String selectedYYYY = String.valueOf(nTempYear);
		final String selectedMM = String.format("%02d", nTempMonth);
		final String selectedDD = String.format("%02d", nTempDay);
		final String selectedDate = selectedYYYY + selectedMM + selectedDD;

		final String todayYYYY = Util.getTodayYYYY();
		final String todayMM = Util.getTodayMM();
		final String todayDD = Util.getTodayDD();
		final String todayDate = todayYYYY + todayMM + todayDD;

		JSONArray sleepInfo = OfflineSleepPrefer.getSleepInfoContentByJSONArray(this);
		boolean update = OfflineSleepPrefer.isSleepInfoContentUpdate(this);

		// The cache is used only for today's date in day mode, when the cached array's JSON text
		// is longer than 10 characters and no update flag is set. Any other case goes to the
		// server.
		if (selectedDate.equals(todayDate) && !fScreenState.equals(WEEK) && !fScreenState.equals(MONTH)
				&& sleepInfo != null && !"".equals(sleepInfo) && 10 < sleepInfo.toString().length() && !update) {
			try {
				setSleepDataToScreen(sleepInfo);
				todayChk();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// StartProgress is skipped while g_pd is already set, so the two requests started
			// together do not open it twice.
			if (g_pd == null) {
				CommonFc.StartProgress(SleepActivity.this, getString(R.string.CommonLoading));
			}

			String strUrl = InLABURL.GetSleepData(m_strUID, String.format("%4d%02d%02d", nTempYear, nTempMonth, nTempDay), m_strScreenState);
			AQuery aq = this.aq;
			AjaxCallback<JSONArray> o = new AjaxCallback<JSONArray>() {

				@Override
				public void callback(String url, JSONArray jsonArray, AjaxStatus status) {
					CommonFc.CancelProgress();

					// A null array (request failed) or an empty one both lead to the cached
					// fallback.
					if (jsonArray != null && jsonArray.length() > 0) {
						if (fScreenState.equals(m_strScreenState))
							setSleepDataToScreen(jsonArray);
						// Only today's day-mode summary is cached, and clearing the update flag
						// lets the next onResume read it without a request.
						if (selectedDate.equals(todayDate) && !fScreenState.equals(WEEK) && !fScreenState.equals(MONTH)) {
							OfflineSleepPrefer.setSleepInfoContent(aq.getContext(), jsonArray.toString());
							OfflineSleepPrefer.setSleepInfoContentUpdate_false(aq.getContext());
						}
					} else {
						GetSleepDataFail();
					}
					// Runs on success and failure alike, so the day arrows never stay blocked
					// after a response.
					todayChk();
				}
			};

			aq.ajax(strUrl, JSONArray.class, o);
		}
	}

	/**
	 * Renders for the current m_strScreenState, not for the mode the data was requested in;
	 * callers guard that where needed.
	 */
	private void setSleepDataToScreen(JSONArray jsonArray){
		int maxHeight = 600;
		int weightHeight = 60	;
		String s1 = "";
		int nHour, nMin;
		String highlight = "";
		// The WebView size is converted from pixels for the chartSize call in the week and month
		// branches.
		int webviewWidth = CommonFc.pixelToDpi(mContext, mWebViewPopup.getWidth());
		int webviewHeight = CommonFc.pixelToDpi(mContext, mWebViewPopup.getHeight());

		try {
			if (jsonArray.length() > 0) {
				if (DAY.equals(m_strScreenState)) {
					JSONObject json = jsonArray.getJSONObject(0);

					// The deep row shows SleepTime, the shallow row AwakeTime and the awake row
					// NonSleepTime. Each is minutes, and an empty or non-numeric value counts as
					// 0.
					String strValueDeepTime = json.getString("SleepTime");
					int nValueDeepTime = 0;
					if(strValueDeepTime != null && !strValueDeepTime.isEmpty()) {
						try {
							nValueDeepTime = Integer.parseInt(strValueDeepTime);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					String strValueshallowTime = json.getString("AwakeTime");
					int nValueshallowTime = 0;
					if(strValueshallowTime != null && !strValueshallowTime.isEmpty()) {
						try {
							nValueshallowTime = Integer.parseInt(strValueshallowTime);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					String strValueAwakeTime = json.getString("NonSleepTime");
					int nValueAwakeTime = 0;
					if(strValueAwakeTime != null && !strValueAwakeTime.isEmpty()) {
						try {
							nValueAwakeTime = Integer.parseInt(strValueAwakeTime);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					String strValueTotalTime = json.getString("TotalTime");
					int nValueTotalTime = 0;
					if(strValueTotalTime != null && !strValueTotalTime.isEmpty()) {
						try {
							nValueTotalTime = Integer.parseInt(strValueTotalTime);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					String strValueDeepRatio = json.getString("SleepRatio");
					// A ratio of "0", "null" or empty is replaced by "- ", so the view shows "-
					// %".
					if (strValueDeepRatio.equals("0") || strValueDeepRatio.equals("null") || strValueDeepRatio.isEmpty()) {
						strValueDeepRatio = "- ";
					}

					String strValueshallowRatio = json.getString("AwakeRatio");
					if (strValueshallowRatio.equals("0") || strValueshallowRatio.equals("null") || strValueshallowRatio.isEmpty()) {
						strValueshallowRatio = "- ";
					}

					String strValueAwakeRatio = json.getString("NonSleepRatio");
					if (strValueAwakeRatio.equals("0") || strValueAwakeRatio.equals("null") || strValueAwakeRatio.isEmpty()) {
						strValueAwakeRatio = "- ";
					}


					String strDeepSleep = mContext.getString(R.string.sleepDeepSleep);
					String strShallowSleep = mContext.getString(R.string.sleepShallowSleep);
					String strAwake = mContext.getString(R.string.sleepAwake);
					String strTotal = mContext.getString(R.string.sleepTotal);

					tvDeepTime.setText(strDeepSleep+" "+CommonFc.SetTimesFromMin_s(mContext ,nValueDeepTime));
					tvShallowTime.setText(strShallowSleep+" "+CommonFc.SetTimesFromMin_s(mContext, nValueshallowTime));
					tvAwakeTime.setText(strAwake+" "+CommonFc.SetTimesFromMin_s(mContext, nValueAwakeTime));
					tvTotalTime.setText(strTotal + " " + CommonFc.SetTimesFromMin_s(mContext, nValueTotalTime));

					// When all four times are zero, every row shows a dash with the minute unit
					// instead of a zero duration.
					if(nValueDeepTime == 0 && nValueshallowTime == 0 && nValueAwakeTime == 0 && nValueTotalTime == 0) {
						tvDeepTime.setText(strDeepSleep+" -" + getString(R.string.sleepMin_s));
						tvShallowTime.setText(strShallowSleep+" -" + getString(R.string.sleepMin_s));
						tvAwakeTime.setText(strAwake+" -" + getString(R.string.sleepMin_s));
						tvTotalTime.setText(strTotal+" -" + getString(R.string.sleepMin_s));
					}

					tvDeepRatio.setText(strValueDeepRatio + "%");
					tvShallowRatio.setText(strValueshallowRatio + "%");
					tvAwakeRatio.setText(strValueAwakeRatio + "%");

					// The total ratio is 100% unless the deep ratio was replaced by a dash.
					if (strValueDeepRatio.equals("- ")) {
						tvTotalRatio.setText("- %");
					} else {
						tvTotalRatio.setText("100%");
					}
				} else if (m_strScreenState.equals(WEEK)) {
					tvAvgRatio.setText(mContext.getString(R.string.sleepAvgRatioWeek));

					JSONObject json = jsonArray.getJSONObject(0);
					// A Result of "0" means there is no average to show.
					if (json.getString("Result").equals("0")) {
						tvAverage.setText("-- : --");
						tvRatio.setText("- %");
					} else {
						String strSleepTimeAvg = json.getString("SleepTimeAvg");
						String SleepRatioAvg = json.getString("SleepRatioAvg");

						int nTimeAvg = 0;
						try {
							nTimeAvg = Integer.parseInt(strSleepTimeAvg);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Average minutes split into hours and minutes: 445 gives "07 : 25". A
						// zero average shows as "-- : --".
						nHour = nTimeAvg / 60;
						nMin = nTimeAvg % 60;

						String strAverage = String.format("%02d : %02d", nHour, nMin);
						if ("00 : 00".equals(strAverage))
							strAverage = "-- : --";
						tvAverage.setText(strAverage);
						tvRatio.setText(SleepRatioAvg + "%");
					}
					String labels = "";
					// Builds JavaScript array literals. Each starts with a placeholder point
					// ['0',0], label 0 and a blank highlight, matching the empty first entry in
					// ticksarray.
					for (int i = 0; i < jsonArray.length(); i++) {
						json = jsonArray.getJSONObject(i);

						if (s1.equals(""))
							s1 = "s1=[['0',0],";
						if (highlight.equals(""))
							highlight = "highlight=[" + "'',";
						if (labels.equals(""))
							labels = "labels=[0,";

						// Days whose SleepTime is "null" or "0" add no point, label or highlight
						// at all. The prefixes above are set before this check, so they always
						// exist once the loop runs.
						if (json.getString("SleepTime").equals("null") || json.getString("SleepTime").equals("0")) {
							continue;
						}

						int tempWalk = 0;
						try {
							tempWalk = Integer.valueOf(json.getString("TotalTime"));
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (tempWalk > maxHeight) {
							maxHeight = tempWalk;
						}
						
						if (tempWalk < 1) {
							labels += "'',";
						} else {
							// Labels are hour:minute without zero padding: 485 minutes gives
							// '8:5'.
							int hr = tempWalk / 60;
							int mn = tempWalk - (hr * 60);
							labels += "'" + hr + ":" + mn + "'" + ",";
						}

						// The x value is the element index plus 2, so element 0 becomes ['2',480]
						// for 480 minutes.
						s1 += "['" + (i + 1 + 1) + "'," + tempWalk + "],";

						
						// Green is used only in the current week, where next is unclickable, and
						// only on the element whose Day equals today's two-digit day of month.
						if (btnNextPopup.isClickable() == false && (json.getString("Day") != "") &&( json.getString("Day").equals(String.format("%02d", calToday.get(Calendar.DATE))))) {
							highlight += "'#74B71B',";
						} else {
							highlight += "'',";
						}
					}

					if (!s1.equals(""))
						s1 += "];";
					else
						s1 = "s1=['']" + ";";

					if (!highlight.equals(""))
						highlight += "];";
					else
						highlight = "highlight=['']" + ";";

					if (!labels.equals(""))
						labels += "];";
					else
						labels = "labels=['']" + ";";

					 maxHeight =  (int) (maxHeight * 1.2);
					 weightHeight = weightHeight + 10;
					if ((maxHeight % 300) > 0) {
						maxHeight = maxHeight + (300 - (maxHeight % 300));
					}
					maxHeight = 720;
					setWeekDay();

					// A blank first tick, then day number plus the weekday label from setWeekDay
					// for Sunday to Saturday; a label can carry an HTML break and the today
					// string.
					String ticksarray = "['','" + String.valueOf(arrWeekDay[0]) + this.arrWeek[0] + "','" + String.valueOf(arrWeekDay[1]) + this.arrWeek[1] + "','" + String.valueOf(arrWeekDay[2]) + this.arrWeek[2]
							+ "','" + String.valueOf(arrWeekDay[3]) + this.arrWeek[3] + "','" + String.valueOf(arrWeekDay[4]) + this.arrWeek[4] + "','" + String.valueOf(arrWeekDay[5]) + this.arrWeek[5] + "','"
							+ String.valueOf(arrWeekDay[6]) + this.arrWeek[6] + "']";

					// One javascript: URL sets the size and the globals w, h, s1, highlight,
					// maxValue, maxValue2 (here 70), yearStr, monthStr, labels and ticksarray,
					// then calls callData. chart.html must already be loaded for these to exist.
					mWebViewPopup.loadUrl("javascript:chartSize("+ webviewWidth + ", " + webviewHeight + ");"
							+ "w="+ webviewWidth + ";h="+ webviewHeight +";"+s1 + highlight + "maxValue=" + maxHeight + ";maxValue2="+weightHeight + ";"
							+ "yearStr="+ Year+";monthStr="+ Month + ";"+ labels
							+ "ticksarray=" + ticksarray + ";"
							+ ";callData();");

				} else if (this.m_strScreenState.equals(MONTH)) {
					tvAvgRatio.setText(mContext.getString(R.string.sleepAvgRatioMonth));

					JSONObject json = jsonArray.getJSONObject(0);
					if (json.getString("Result").equals("0")) {
						tvAverage.setText("-- : --");
						tvRatio.setText("- %");
					} else {
						String strSleepTimeAvg = json.getString("SleepTimeAvg");
						String SleepRatioAvg = json.getString("SleepRatioAvg");

						int nTimeAvg = 0;
						try {
							nTimeAvg = Integer.parseInt(strSleepTimeAvg);
						} catch (Exception e) {
							e.printStackTrace();
						}
						nHour = nTimeAvg / 60;
						nMin = nTimeAvg % 60;

						// Unlike the week branch, a zero average still shows as "00 : 00".
						tvAverage.setText(String.format("%02d : %02d", nHour, nMin));
						tvRatio.setText(SleepRatioAvg + "%");
					}

					for (int i = 0; i < jsonArray.length(); i++) {
						json = jsonArray.getJSONObject(i);
						if (s1.equals(""))
							s1 = "s1=[['0',0],['0',0],['0',0],['0',0],['0',0],['0',0],";
						if (highlight.equals(""))
							highlight = "highlight=[" + "'',"
							+ "'',"
							+ "'',"
							+ "'',"
							+ "'',"
							+ "'',";

						if (json.getString("SleepTime").equals("null") || json.getString("SleepTime").equals("0")) {
							continue;
						}

						int tempWalk = 0;
						try {
							tempWalk = Integer.valueOf(json.getString("TotalTime"));
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (tempWalk > maxHeight) {
							maxHeight = tempWalk;
						}

						s1 += "['" + (i + 1 + 6) + "'," + tempWalk + "],";

						if (btnNextPopup.isClickable() == false && (json.getString("Day") != "") &&( json.getString("Day").equals(String.format("%02d", calToday.get(Calendar.DATE))))) {
							highlight += "'#74B71B',";
						} else {
							highlight += "'',";
						}
					}

					if (!s1.equals(""))
						s1 += "];";
					else
						s1 = "s1=['']" + ";";

					if (!highlight.equals(""))
						highlight += "];";
					else
						highlight = "highlight=['']" + ";";

					 weightHeight = weightHeight + 10;
					maxHeight = 720;
	    			// Month ticks are fixed, and the labels array is sent as [''] instead of
	    			// per-day values.
	    			String ticksarray = "['','','','','','','1','','','','','','','8','','','','','','','15','','','','','','','22','','','','','','','29','','("+aq.getContext().getString(R.string.sports_day)+")','','',]";

					mWebViewPopup.loadUrl("javascript:chartSize("+ webviewWidth + ", " + webviewHeight + ");"+"w="+ webviewWidth + ";h="+ webviewHeight +";"+s1 + highlight + "maxValue=" + maxHeight + ";maxValue2="+weightHeight + ";"
	    					+ "yearStr="+ Year+";monthStr="+ Month+";labels=['']"+";"
	    					+ "ticksarray="+ ticksarray + ";"
	    					+ ";callData();");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void GetSleepDataFail() {
		Toast.makeText(aq.getContext(), getString(R.string.common_network_wrong), Toast.LENGTH_LONG).show();

		try {
			// Shows the last cached summary after the network toast. Any exception, such as cached
			// text that is not a JSON array, is caught and nothing is redrawn.
			JSONArray jsonArray = new JSONArray(OfflineSleepPrefer.getSleepInfoContent(this));
			setSleepDataToScreen(jsonArray);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void GetSleepDataDetail() {

		// Always the day-mode date: the timeline follows calDay whatever mode is shown.
		final String selectedYYYY = String.valueOf(Year);
		final String selectedMM = String.format("%02d", Month);
		final String selectedDD = String.format("%02d", Day);
		final String selectedDate = selectedYYYY + selectedMM + selectedDD;

		final String todayYYYY = Util.getTodayYYYY();
		final String todayMM = Util.getTodayMM();
		final String todayDD = Util.getTodayDD();
		final String todayDate = todayYYYY + todayMM + todayDD;

		final String fScreenState = m_strScreenState;

		JSONArray graphJson = OfflineSleepPrefer.getSleepGraphContentByJSONArray(this);
		boolean update = OfflineSleepPrefer.isSleepGraphContentUpdate(this);

		// Same cache rule as GetSleepData, applied to the graph cache and its own update flag.
		if(selectedDate.equals(todayDate) && fScreenState.equals(WEEK) == false && fScreenState.equals(MONTH) == false &&
				graphJson != null && "".equals(graphJson) == false && 10 < graphJson.toString().length() && update == false){
			drawSleepData(graphJson);
			todayChk();
		}else {
			if( g_pd == null) {
				CommonFc.StartProgress(SleepActivity.this, getString(R.string.CommonLoading));
			}

			String strUrl = InLABURL.GetSleepData(m_strUID, String.format("%4d%02d%02d", Year, Month, Day), DETAIL);
			AQuery aq = this.aq;
			AjaxCallback<JSONArray> o = new AjaxCallback<JSONArray>() {

				@Override
				public void callback(String url, JSONArray jsonArray, AjaxStatus status) {
					CommonFc.CancelProgress();

					if (jsonArray != null && jsonArray.length() > 0) {
						// Drawn regardless of the current mode, because the bitmap belongs to the
						// day view.
						drawSleepData(jsonArray);
                        if (selectedDate.equals(todayDate) && fScreenState.equals(WEEK) == false && fScreenState.equals(MONTH) == false ) {
                            OfflineSleepPrefer.setSleepGraphContent(aq.getContext(), jsonArray.toString());
							OfflineSleepPrefer.setSleepGraphContentUpdate_false(aq.getContext());
                        }
                    } else {
						GetSleepDataDetailFail();
					}
					todayChk();
				}
			};

			aq.ajax(strUrl, JSONArray.class, o);
		}
	}

	private void GetSleepDataDetailFail() {
		toastLong(R.string.common_network_wrong);
        try {
            // Redraws from the cached graph JSON; a JSONException leaves the current bitmap in
            // place.
            drawSleepData(new JSONArray(OfflineSleepPrefer.getSleepGraphContent(aq.getContext())));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

	protected void drawSleepData(JSONArray jsonArray) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Decoding unscaled keeps the image at its own pixel size, so the fixed centre (301,
			// 311) and radius 240 used below land on its pixels. The decoded bitmap is then copied
			// onto a mutable ARGB_8888 bitmap, because decodeResource returns an immutable one
			// that a Canvas cannot draw on.
			options.inScaled = false;

			Bitmap bitmapGraph = BitmapFactory.decodeResource(getResources(), R.drawable.watch, options);
			Bitmap bitmap = Bitmap.createBitmap(bitmapGraph.getWidth(), bitmapGraph.getHeight(), Bitmap.Config.ARGB_8888);

			Canvas canvas = new Canvas(bitmap);
			Rect dst = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
			canvas.drawBitmap(bitmapGraph, null, dst, null);

			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setColor(getResources().getColor(R.color.inbody_red));

			int nDuration = 0;
			int nStartRadian = 0;
			JSONObject json;
			float fx, fy;
			String strResult;
			for (int i = 0; i < jsonArray.length(); i++) {
				json = jsonArray.getJSONObject(i);
				strResult = json.getString("Result");
				// Events are read in order until the first Result of "0"; later elements are
				// ignored.
				if (strResult.equals("0")) {
					break;
				} else {
					// EventDurationTime has the form HH:mm~HH:mm. Start and length are counted in
					// quarter minutes, 5760 per day.
					String[] arrDuration = json.getString("EventDurationTime").split("~");
					String[] arrStart = arrDuration[0].split(":");
					String[] arrEnd = arrDuration[1].split(":");
					nDuration = calcDuration(arrStart, arrEnd);
					nStartRadian = calcStartRadian(arrStart);
					// For 23:30~06:15, j runs from 5640 for 1620 units. Values past 5759 wrap
					// around the dial through the periodic cos and sin.
					for (int j = nStartRadian; j < (nStartRadian + nDuration); j++) {
						String strEventType = json.getString("EventType");
						// Sleep uses sleep_deep, Awake uses sleep_light, and any other type uses
						// sleep_awake.
						if (strEventType.equals("Sleep")) {
							paint.setColor(getResources().getColor(R.color.sleep_deep));
						} else if(strEventType.equals("Awake")){
							paint.setColor(getResources().getColor(R.color.sleep_light));
						}else{
							paint.setColor(getResources().getColor(R.color.sleep_awake));
						}

						// One radial line per quarter minute on a 24-hour dial around the watch centre
						double dblx = (240 * Math.cos((2 * Math.PI * (j + 4340) / 5760)));
						double dbly = (240 * Math.sin((2 * Math.PI * (j + 4340) / 5760)));
						fx = Float.parseFloat(String.valueOf(dblx));
						fy = Float.parseFloat(String.valueOf(dbly));
						canvas.drawLine(301, 311, 301+fx, 311+fy, paint);
					}
				}
			}
			
			imgGraph.setImageBitmap(bitmap);

		} catch (Exception e) {
			// A malformed event (missing field, bad time text) shows the exception text in an
			// alert. imgGraph keeps its previous image because setImageBitmap is skipped.
			CommonFc.noticeAlert(this, e.toString());
		}
	}


	private int calcStartRadian(String[] arrStart) {
		int nStartRadian;
		int nStartHour = Integer.parseInt(arrStart[0]);
		int nStartMin = Integer.parseInt(arrStart[1]);
		// Not radians: quarter minutes since midnight, so 07:45 gives 465 × 4 = 1860.
		nStartRadian = ((nStartHour * 60) + nStartMin) * 4;
		return nStartRadian;
	}

	private int calcDuration(String[] arrStart, String[] arrEnd) {
		int nDuration;
		int nStartHour = Integer.parseInt(arrStart[0]);
		int nStartMin = Integer.parseInt(arrStart[1]);
		int nEndHour = Integer.parseInt(arrEnd[0]);
		int nEndMin = Integer.parseInt(arrEnd[1]);

		int nHour = nEndHour - nStartHour;
		int nMin = nEndMin - nStartMin;

		// Midnight crossing is detected by hours only. For 23:30~06:15 the hours are -17 + 24 = 7
		// and the minutes -15, giving 405 × 4 = 1620. With equal hours and an earlier end minute
		// the result is negative, and drawSleepData draws no lines for that event.
		if (nEndHour < nStartHour) {
			nHour = 24 + nHour;
		}

		nDuration = ((nHour * 60) + nMin) * 4;

		return nDuration;
	}

	private void todayChk() {
		// The previous-day arrow is always clickable again once any day-mode load completes.
		btnPrev.setClickable(true);

		try {
			// When CommonFc.diffOfDate between CommonFc.endDate() and the chosen date returns 1,
			// next is disabled and shown selected. If it throws, next keeps its current state.
			if (CommonFc.diffOfDate(CommonFc.endDate(), String.format("%4d-%02d-%02d", Year, Month, Day)) == 1) {
				btnNext.setSelected(true);
				btnNext.setClickable(false);
			} else {
				btnNext.setSelected(false);
				btnNext.setClickable(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setWeekDay() {
		Calendar cWeek = Calendar.getInstance();
		cWeek.setTime(calWeek.getTime());

		arrWeekDay = new int[7];
		arrWeek = new String[] { "(" + getString(R.string.sun) + ")", "(" + getString(R.string.mon) + ")", "(" + getString(R.string.tue) + ")", "(" + getString(R.string.wed) + ")", "(" + getString(R.string.thu) + ")", "(" + getString(R.string.fri) + ")", "(" + getString(R.string.sat) + ")" };

		// Going back DAY_OF_WEEK days reaches the previous Saturday, so the loop's first step
		// lands on Sunday. For a Wednesday the 12th, it goes back to the 8th and fills 9 to 15.
		cWeek.add(Calendar.DATE, cWeek.get(Calendar.DAY_OF_WEEK) * -1);

		for (int i = 0; i < 7; i++) {
			cWeek.add(Calendar.DATE, 1);
			arrWeekDay[i] = cWeek.get(Calendar.DATE);

			arrWeek[i] += "<br>&nbsp;&nbsp;";
			// Only the entry whose year, month and date all equal calToday gets the today string.
			if (calToday.get(Calendar.YEAR) == cWeek.get(Calendar.YEAR) && calToday.get(Calendar.MONTH) == cWeek.get(Calendar.MONTH) && calToday.get(Calendar.DATE) == cWeek.get(Calendar.DATE)) {
				arrWeek[i] += getString(R.string.today);
			}
		}
	}

	public void onClickConnectDeviceForGetSleepData(View v) {
		// DEVICE_NAME and sendMessage are inherited. This handler has the View-parameter signature
		// used by android:onClick handlers.
		DEVICE_NAME = "InLabActive";
		OfflineHomePrefer.setHomeDashboardUpdate_true(this);
		sendMessage("Sleep", "");
	}

	@Override
	public void callSleepData(boolean isSuccess) {
		// Setting both update flags makes the next cache checks go to the server, whatever
		// isSuccess says. Failures there still fall back to the cached content.
		OfflineSleepPrefer.setSleepInfoContentUpdate_true(this);
		OfflineSleepPrefer.setSleepGraphContentUpdate_true(this);


		GetSleepDataDetail();		// 차트 데이터 stand => server 실패시 => preference 에서 copy
		GetSleepData();				// 통계
	}

	class InfoWebViewClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Any navigation the page starts is replaced by a reload of chart.html, so the WebView
			// never leaves the chart.
			view.loadUrl(mWebViewUrl);
			return true;
		}
	}

	/**
	 * Bound in Initialize together with the other views.
	 */
	private LinearLayout layoutBlock;
	private RelativeLayout rlSleepDescIconOuter;
	private ImageView ivSleepDescIconImage;
	private TextView tvSleepDescIconText;
	TextView tvConnectInBody;

 	public void initSleepDescBtn() {  }
}
