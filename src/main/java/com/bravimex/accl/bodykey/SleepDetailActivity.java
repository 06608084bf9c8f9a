/*
 * Shows one day's list of sleep events fetched from the server and lets the user step a day back
 * or forward. onCreate takes year, month and day from the intent, falling back to today, and
 * writes them into calDay. It then draws the date header and calls GetSleepData. The ajax callback
 * rebuilds the list adapter from the JSON array, hides the progress dialog and calls todayChk.
 * Prev and Next both disable the two buttons before a fetch, and todayChk turns them back on, so
 * only one request runs at a time. SetDate(int) also copies the new date into SleepActivity's
 * static Year, Month and Day.
 */
package com.bravimex.accl.bodykey;

import jalveno.bodykey.adapter.SleepDetailDataAdapter;
import jalveno.bodykey.bean.SleepDetailData;
import jalveno.bodykey.common.CommonFc;
import jalveno.bodykey.common.InLABURL;
import jalveno.bodykey.common.NemoPreferManager;
import jalveno.styler.sleep.SleepDetailStyler;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class SleepDetailActivity extends Activity{

    private AQuery aq;
	private Context mContext;
    
    /**
     * calDay holds the shown date, and Year, Month and Day mirror it with a 1-based Month.
     */
    private Calendar calDay = Calendar.getInstance();
    int Year = calDay.get(Calendar.YEAR);
    int Month = calDay.get(Calendar.MONTH) + 1;
    int Day = calDay.get(Calendar.DAY_OF_MONTH);
    
    private String m_strUID;
    
    LayoutInflater inflater;
    ImageButton btnPrev;
    ImageButton btnNext;
    
    View footer;
    
	ListView listView;
    ArrayList<SleepDetailData> Items;
    SleepDetailDataAdapter Adapter;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
		setContentView(R.layout.sleep_detail_activity);
		
		Intent intent = getIntent();
		Year = intent.getIntExtra("nYear", calDay.get(Calendar.YEAR));
		Month = intent.getIntExtra("nMonth", calDay.get(Calendar.MONTH) + 1);
		Day = intent.getIntExtra("nDay", calDay.get(Calendar.DAY_OF_MONTH));
		
		// Calendar months start at 0, so an nMonth of 3 selects index 2, which is March.
		calDay.set(Year, Month - 1, Day);
		
		mContext = this;
		aq = new AQuery(this);
        m_strUID = NemoPreferManager.getMyUID(this);
        Initialize();
        
		SetDate();
        GetSleepData();
	}
    
	private void Initialize() {
    	btnNext = (ImageButton) findViewById(R.id.btnNext);
    	// Next starts out selected, and todayChk sets its real state once the first fetch returns.
    	btnNext.setSelected(true);
		btnPrev = (ImageButton) findViewById(R.id.btnPrev);
		
        inflater = getLayoutInflater();
        // The footer is kept in a field so each response can remove it and then add it back at
        // most once.
        footer = inflater.inflate(R.layout.sleep_detail_footer, (ViewGroup) findViewById(R.id.header));
        
	}
	
	@Override
    protected void onResume() {
    	new SleepDetailStyler(this);
    	super.onResume();
    }
	
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBackHome:
			finish();
			break;
		case R.id.btnPrev:
			// Both arrows stay unclickable until the request callback runs todayChk, so a second
			// fetch cannot overlap the first.
			btnPrev.setClickable(false);
			btnNext.setClickable(false);
			
			SetDate(-1);
			GetSleepData();
			break;
		case R.id.btnNext:
			btnPrev.setClickable(false);
			btnNext.setClickable(false);
			
			SetDate(1);
			GetSleepData();
			break;
		default:
			break;
		}
	}
	
	private void SetDate(int nDayChange) {
		// Calendar.add carries across month and year ends, so adding -1 on the 1st of March gives
		// the last day of February.
		calDay.add(Calendar.DATE, nDayChange);
		
		Year = calDay.get(Calendar.YEAR);
		Month = calDay.get(Calendar.MONTH) + 1;
		Day = calDay.get(Calendar.DAY_OF_MONTH);
		
		// SleepActivity's static date fields follow this screen, so it shows the same day after
		// this activity closes.
		SleepActivity.Year = Year;
		SleepActivity.Month = Month;
		SleepActivity.Day = Day;
		SetDate();
	}

	@SuppressLint("DefaultLocale")
	private void SetDate() {
		SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.sleepDate), Locale.US);
		String strDate = sdf.format(calDay.getTime());
		// The date is zero-padded, so month 3 and day 7 become "-03-07".
		String strKey = CommonFc.todayChk(CommonFc.endDate(), String.format("%4d-%02d-%02d", Year, Month, Day));
		String strWeekDay = CommonFc.SetWeekLocal(this, strKey);
		aq.id(R.id.tvDatetimes).text(strDate + " " + strWeekDay);
	}
	
	/**
	 * Turns a minute count into text, for example 125 gives 2 hours then 5 minutes, and 45 gives
	 * only the minutes part because zero hours are left out.
	 */
	private String SetTimesFromMins(int nSource) {
        String strWordHours = mContext.getString(R.string.sleepHoursDetail);
        String strWordMins = mContext.getString(R.string.sleepMinsDetail);
        int nHours = nSource/60;
        int nMins = nSource%60;
        
        String strTimes = "";
        if(nHours != 0)
        	strTimes = String.format("%d" + strWordHours, nHours);
        
        if(strTimes.isEmpty())
        	strTimes = String.format("%d" + strWordMins, nMins);
        else
        	strTimes += String.format(" %d" + strWordMins, nMins);
        
		return strTimes;
	}
	
	private void GetSleepData() {
		CommonFc.StartProgress(this, getString(R.string.CommonLoading));
		
		// The server gets the date packed with no separators: year 4 digits, then month and day 2
		// digits each.
		String strUrl = InLABURL.GetSleepData(m_strUID, 
				String.format("%4d%02d%02d", Year, Month, Day), "Detail");
		
		aq.ajax(strUrl, JSONArray.class, new AjaxCallback<JSONArray>() {
			@Override
			public void callback(String url, JSONArray jsonArray, AjaxStatus status) {
				if(jsonArray != null) {
					try {
						// The list is created fresh for each response, so rows from the previous
						// day are dropped.
						Items = new ArrayList<SleepDetailData>();
						listView = null;
						listView = (ListView) findViewById(R.id.listView);
				        listView.removeFooterView(footer);
						
						if (jsonArray.length() > 0) {
							for(int loop = 0 ; loop < jsonArray.length() ; loop++){
								JSONObject json = jsonArray.getJSONObject(loop);
								
								// An element whose Result is "0" adds the footer instead of a data
								// row.
								if (json.getString("Result").equals("0")) {
									listView.addFooterView(footer);
								} else {
									String strSN			= json.getString("SN");						// Sleep SN
									String strSleepType		= json.getString("EventType");				// 수면 상태
									String strDuration		= json.getString("EventDuration");			// 수면 시간(분)
									String strSleepTime		= json.getString("EventDurationTime");		// 수면 시간 HH:MM:SS
									Items.add(new SleepDetailData(strSN, strSleepType, strDuration, strSleepTime));
								}                        
							}
						}
						// The adapter is replaced even when no rows came back, so an empty day
						// shows an empty list.
						Adapter = new SleepDetailDataAdapter(mContext, R.layout.sleep_detail_item, Items);
						listView.setAdapter(Adapter);
					} catch (Exception e) {
						e.printStackTrace();
						// On a parse failure the list is cleared, but only if the ListView was
						// already found.
						if (listView != null) {
							Adapter = new SleepDetailDataAdapter(mContext, R.layout.sleep_detail_item, new ArrayList<SleepDetailData>());
							listView.setAdapter(Adapter);
						}
					}
				} else {
					// A null array means the request failed, so the old list stays on screen and a
					// toast is shown.
					Toast.makeText(aq.getContext(), (String) getText(
							R.string.common_network_wrong), Toast.LENGTH_LONG).show();
				}
				// This runs on every path, so the progress dialog is always closed and the arrows
				// are re-enabled.
				CommonFc.CancelProgress();
				todayChk();
				super.callback(url, jsonArray, status);
			}
		});
	}

	/**
	 * Prev is always re-enabled. Next is disabled and shown selected when CommonFc.diffOfDate
	 * returns 1 for today's end date against the shown date. If that call throws, Next keeps its
	 * earlier state, which may be unclickable.
	 */
	private void todayChk() {
		btnPrev.setClickable(true);
		try {
			if(CommonFc.diffOfDate(CommonFc.endDate(), String.format("%4d-%02d-%02d", Year, Month, Day)) == 1) {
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

}
