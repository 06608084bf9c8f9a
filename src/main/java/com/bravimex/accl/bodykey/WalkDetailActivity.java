/*
 * Shows one day's walking and running totals fetched from a server, with buttons that step the
 * shown day back or forward. onCreate takes the start date from the launching intent and sets the
 * Calendar. setDate and todayChk then update the header and the forward button, and
 * callReportDaySum requests that day's sums. The callback parses the JSON into string entries in
 * b_inbody, and setFillData turns them into text on the screen. Each date change rewrites the
 * result intent, so finish hands the last date shown back to the caller.
 */
package com.bravimex.accl.bodykey;

import jalveno.bodykey.common.CommonFc;
import jalveno.bodykey.common.DateFomat;
import jalveno.bodykey.common.InLABURL;
import jalveno.bodykey.common.NemoPreferManager;
import jalveno.bodykey.common.UnitEnergy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class WalkDetailActivity extends BaseActivity {

    Activity mActivity;

    AQuery aq;
    
    /**
     * Holds each metric as a string under the key constants below. setDataInit resets them all to
     * "0", so setFillData can always parse them.
     */
    Bundle b_inbody;
    
    //날짜이동관련
    ImageButton btnBefore, btnAfter;
    
    /**
     * Passed to setResult as the result code handed back to the caller, not used as a request
     * code.
     */
    private final int REQUEST_CODE = 15456;
	 
    final String WALK_COUNT = "WALK_COUNT";
    final String WALK_KCAL = "WALK_KCAL";
    final String WALK_KM = "WALK_KM";
    final String WALK_MIN = "WALK_MIN";
    
    final String RUN_COUNT = "RUN_COUNT";
    final String RUN_KCAL = "RUN_KCAL";
    final String RUN_KM = "RUN_KM";
    final String RUN_MIN = "RUN_MIN";
    
    final String TOTAL_COUNT = "TOTAL_COUNT";
    final String TOTAL_KCAL = "TOTAL_KCAL";
    final String TOTAL_KM = "TOTAL_KM";
    final String TOTAL_MIN = "TOTAL_MIN";
	
    /**
     * These initialisers give today's date, but onCreate overwrites Year, Month and Day from the
     * intent and resets c to match.
     */
    private Calendar c = Calendar.getInstance();
	int Year = c.get(Calendar.YEAR);
	int Month = c.get(Calendar.MONTH)+1;
	int Day = c.get(Calendar.DAY_OF_MONTH);
    
	/**
	 * Each date change overwrites the same three extras, so only the last date shown reaches the
	 * caller.
	 */
	Intent result = new Intent();
	
	@Override
	public void finish() {
		// The result must be set before super.finish so the caller receives it.
		setResult(REQUEST_CODE, result);
        
		super.finish();
        overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
	}

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		

		mActivity = this;
		
		overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
		
		setContentView(R.layout.walk_detail_activity);
        
		aq = new AQuery(this);
    	b_inbody = new Bundle();
    	
    	//날짜이동관련
		btnBefore = (ImageButton)findViewById(R.id.btnBefore);
		btnAfter = (ImageButton)findViewById(R.id.btnAfter);
		
		Intent intent = getIntent();
		// Without extras the date falls back to 1 January 2014. Month is 1-based here.
		Year = intent.getIntExtra( "Year" , 2014);
		Month = intent.getIntExtra( "Month" , 1);
		Day = intent.getIntExtra( "Day" , 1);
        result.putExtra( "year" , Year);
        result.putExtra( "month" , Month);
        result.putExtra( "day" , Day);
        
        // Calendar months are zero-based, so Month 3 becomes index 2 (March).
        c.set(Year, Month-1, Day);
		
        todayChk();
        setDate();
        
		setDataInit();
        callReportDaySum();
	}
	
	private void setDataInit(){
		b_inbody.putString(WALK_COUNT, "0");
		b_inbody.putString(WALK_KCAL, "0");
		b_inbody.putString(WALK_KM, "0");
		b_inbody.putString(WALK_MIN, "0");
		
		b_inbody.putString(RUN_COUNT, "0");
		b_inbody.putString(RUN_KCAL, "0");
		b_inbody.putString(RUN_KM, "0");
		b_inbody.putString(RUN_MIN, "0");

		b_inbody.putString(TOTAL_COUNT, "0");
		b_inbody.putString(TOTAL_KCAL, "0");
		b_inbody.putString(TOTAL_KM, "0");
		b_inbody.putString(TOTAL_MIN, "0");
		
	}
	
	private void setFillData(){
		//count
		aq.id(R.id.tvWalkCount).text(getString(R.string.detailWalkWalk).replace("#COUNT#", String.valueOf(b_inbody.getString(WALK_COUNT))));
		aq.id(R.id.tvRunCount).text(getString(R.string.detailWalkRun).replace("#COUNT#", String.valueOf(b_inbody.getString(RUN_COUNT))));
		aq.id(R.id.tvTotalCount).text(getString(R.string.detailWalkTotal).replace("#COUNT#", String.valueOf(b_inbody.getString(TOTAL_COUNT))));
		
		//kcal
		aq.id(R.id.tvWalkKcal).text(getString(R.string.detailWalkKcal).replace("#DATA#", String.valueOf(b_inbody.getString(WALK_KCAL))));
		aq.id(R.id.tvRunKcal).text(getString(R.string.detailWalkKcal).replace("#DATA#", String.valueOf(b_inbody.getString(RUN_KCAL))));
		aq.id(R.id.tvTotalKcal).text(getString(R.string.detailWalkKcal).replace("#DATA#", String.valueOf(b_inbody.getString(TOTAL_KCAL))));
		
		//km
		DecimalFormat df = new DecimalFormat("#.#"); 
		// The raw distance is divided by 1000 overall and rounded to one decimal. For example,
		// 2345 becomes 23.45, rounds to 23, and shows as 2.3.
		double dblWalk = Double.valueOf(b_inbody.getString(WALK_KM)) / 100;
		double dblRun = Double.valueOf(b_inbody.getString(RUN_KM)) / 100;
		
		dblWalk = (double)Math.round(dblWalk) / 10;
		dblRun = (double)Math.round(dblRun) / 10;
		
		// The total adds the already rounded parts, so it can differ from rounding the raw sum.
		// For example, 1049 + 1049 shows 1.0 + 1.0 = 2.0, while the raw 2098 would round to 2.1.
		double dblTotal = dblWalk + dblRun;
		
		aq.id(R.id.tvWalkKm).text(getString(R.string.detailWalkKm).replace("#DATA#", df.format(dblWalk)));
		aq.id(R.id.tvRunKm).text(getString(R.string.detailWalkKm).replace("#DATA#", df.format(dblRun)));
		aq.id(R.id.tvTotalKm).text(getString(R.string.detailWalkKm).replace("#DATA#", df.format(dblTotal)));
		
		//MIN
		String strTime;
		
		// The minute entries are written from ints, so they parse here. The total is their sum; no
		// TOTAL_MIN entry is read.
		int nWalkTime = Integer.valueOf(b_inbody.getString(WALK_MIN));
		int nRunTime = Integer.valueOf(b_inbody.getString(RUN_MIN));
		
		strTime = ConvertTime(nWalkTime);
		aq.id(R.id.tvWalkMin).text(strTime);
		
		strTime = ConvertTime(nRunTime);
		aq.id(R.id.tvRunMin).text(strTime);
		
		strTime = ConvertTime(nWalkTime + nRunTime);
		aq.id(R.id.tvTotalMin).text(strTime);
		// convertEnergy receives the kcal text views, so it has to run after their text is set
		// above.
		UnitEnergy.convertEnergy(this, aq.id(R.id.tvWalkKcal).getTextView());
		UnitEnergy.convertEnergy(this, aq.id(R.id.tvRunKcal).getTextView());
		UnitEnergy.convertEnergy(this, aq.id(R.id.tvTotalKcal).getTextView());
	}
	
	/**
	 * Splits a minute count into hours and minutes. For example, 135 gives the hour string for 2
	 * plus the minute string for 15, 60 gives only the hour string, 45 gives only the minute
	 * string, and 0 gives the minute string with "0".
	 */
	public String ConvertTime(int nTime){
		
		int nHour = nTime / 60;
		int nMin = nTime % 60;
		
		String strTime = getString(R.string.detailWalkMin).replace("#DATA#", "0");
		
		if( nHour == 0 && nMin != 0 ){
			strTime = getString(R.string.detailWalkMin).replace("#DATA#", String.valueOf(nMin));
		}
		else if( nHour != 0 && nMin == 0 ){
			strTime = getString(R.string.detailWalkHour).replace("#DATA#", String.valueOf(nHour));
		}
		else if( nHour != 0 && nMin != 0 ){
			strTime = getString(R.string.detailWalkHour).replace("#DATA#", String.valueOf(nHour)) + " " + getString(R.string.detailWalkMin).replace("#DATA#", String.valueOf(nMin));
		}
		
		return strTime;
	}

    /**
     * Dispatches on the view id: home closes the screen, and before and after move the date one
     * day and reload it.
     */
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.btnHome:
                finish();
                break;
                
            //날짜이동관련
            case R.id.btnBefore:
            	// Calendar.add crosses month and year boundaries. For example, 1 March moves back
            	// to the last day of February. Year, Month and Day are then re-read from c so they
            	// stay in step.
            	c.add(Calendar.DAY_OF_MONTH, -1);
            	Year = c.get(Calendar.YEAR);
            	Month = c.get(Calendar.MONTH)+1;
            	Day = c.get(Calendar.DAY_OF_MONTH);
            	
	    		result.putExtra( "year" , Year);
	    		result.putExtra( "month" , Month);
	    		result.putExtra( "day" , Day);
	    		setDate();
	    		// callReportDaySum ends by calling todayChk, which enables the forward button
	    		// again once the shown day is before today.
	    		callReportDaySum();

                break;
                
            case R.id.btnAfter:
            	// todayChk makes this button unclickable while today is shown, which keeps the
            	// date from moving past today.
            	c.add(Calendar.DAY_OF_MONTH, 1);
            	Year = c.get(Calendar.YEAR);
            	Month = c.get(Calendar.MONTH)+1;
            	Day = c.get(Calendar.DAY_OF_MONTH);
            	
	    		result.putExtra( "year" , Year);
	    		result.putExtra( "month" , Month);
	    		result.putExtra( "day" , Day);
	    		setDate();
	    		callReportDaySum();
                break;
                
        }
    }
    
    /**
     * Shows a progress dialog and zeroes the metrics. It then builds the request with zero-padded
     * month and day (Month 3 becomes "03"), has InLABURL build the URL, and fetches the JSON
     * asynchronously through AQuery.
     */
    private void callReportDaySum(){
		CommonFc.StartProgress(this, getString(R.string.CommonLoading));

		setDataInit();
		
		Bundle b = new Bundle();
		b.putString("i_UID", NemoPreferManager.getMyUID(this));
		b.putString("i_year", String.valueOf(Year));
		b.putString("i_month", String.format("%02d", Month));
		b.putString("i_day", String.format("%02d", Day));
		
		String url = InLABURL.makeGetReportDaySum(b);
		
		aq.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				if (json != null) {
					
					 
					try {
						// This local result hides the result intent field. json.get throws
						// JSONException when "Result" or "Msg" is missing, and that exception is
						// caught below.
						String result = json.get("Result").toString();
						json.get("Msg").toString();

						if( result == null ){
							CommonFc.noticeAlert(mActivity, getString(R.string.sports_walk_call_fail));
							return;
						}
						
						// Only a Result of "1" fills in data; any other value shows zeros.
						if( result.equals("1") ){
							//서버에서 불러온 데이터 할당
							int nWalkCount = 0;
							// Each value is parsed in its own try, so a missing or malformed field
							// leaves only that value at 0.
							try{
								nWalkCount = Integer.valueOf(json.getString("Walk"));
							}catch(Exception ex){
								ex.printStackTrace();
							}
							
							int nRunCount = 0;
							try{
								nRunCount = Integer.valueOf(json.getString("Run"));
							}catch(Exception ex){
								ex.printStackTrace();
							}
							int nTotalCount = nWalkCount + nRunCount;
							
							int nWalkKcal = 0;
							try{
								nWalkKcal = Integer.valueOf(json.getString("WalkKcal"));
							}catch(Exception ex){
								ex.printStackTrace();
							}
							int nRunKcal = 0;
							try{
								nRunKcal = Integer.valueOf(json.getString("RunKcal"));
							}catch(Exception ex){
								ex.printStackTrace();
							}
							int nTotalKcal = nWalkKcal + nRunKcal;
							
							// Distances are parsed as doubles and stored through
							// String.valueOf(double), such as "2345.0". setFillData reads them
							// back with Double.valueOf.
							double nWalkKm = 0;
							try{
								nWalkKm = Double.valueOf(json.getString("WalkDistance"));
							}catch(Exception ex){
								ex.printStackTrace();
							}
							double nRunKm = 0;							
							try{
								nRunKm = Double.valueOf(json.getString("RunDistance"));
							}catch(Exception ex){
								ex.printStackTrace();
							}
							
							int nWalkMin = 0;
							try{
								nWalkMin = Integer.valueOf(json.getString("WalkTime"));
							}catch(Exception ex){
								ex.printStackTrace();
							}
							int nRunMin = 0;
							try{
								nRunMin = Integer.valueOf(json.getString("RunTime"));
							}catch(Exception ex){
								ex.printStackTrace();
							}
							int nTotalMin = nWalkMin + nRunMin;
							

							b_inbody.putString(WALK_COUNT, String.valueOf(nWalkCount));
							b_inbody.putString(WALK_KCAL ,String.valueOf(nWalkKcal));
							b_inbody.putString(WALK_KM,String.valueOf(nWalkKm));
							b_inbody.putString(WALK_MIN, String.valueOf(nWalkMin));
							
							b_inbody.putString(RUN_COUNT, String.valueOf(nRunCount));
							b_inbody.putString(RUN_KCAL , String.valueOf(nRunKcal));
							b_inbody.putString(RUN_KM,String.valueOf(nRunKm));
							b_inbody.putString(RUN_MIN, String.valueOf(nRunMin));

							b_inbody.putString(TOTAL_COUNT, String.valueOf(nTotalCount));
							b_inbody.putString(TOTAL_KCAL,String.valueOf(nTotalKcal));
							
							setFillData();
						}
						else{
				    		setDataInit();
							setFillData();
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					// Ajax Error
					Toast.makeText(aq.getContext(),
							R.string.common_network_wrong, Toast.LENGTH_LONG)
							.show();
				}
				// Placed after the try, so a JSONException or a network failure still dismisses
				// the progress dialog and re-checks the forward button.
				CommonFc.CancelProgress();
				todayChk();
			}

		});

	}
	
	private String SetWeekLocal(String strKey){
		return CommonFc.SetWeekLocal(mActivity, strKey);
	}
	
	
	public void setDate(){
		// The pattern comes from DateFomat. Locale.US fixes how the date is formatted regardless
		// of the device language.
		SimpleDateFormat dateFormat = new SimpleDateFormat(DateFomat.getExerciseDetailDateFormat(mActivity), Locale.US);
		String strDate = dateFormat.format(c.getTime());

		// The shown date is formatted as year-month-day and passed with CommonFc.endDate() to
		// CommonFc.todayChk. That result is localised by SetWeekLocal and appended after the date.
		String strWeek = SetWeekLocal(CommonFc.todayChk(CommonFc.endDate(), String.format("%4d-%02d-%02d", Year, Month, Day)));
	
		aq.id(R.id.tvDate).text(strDate + " " +strWeek);
	}
	
	private void todayChk(){
		try{
			// When the shown day counts as today, the forward button is shown selected and made
			// unclickable; otherwise it is enabled again. If an exception is thrown, both buttons
			// keep their previous state.
			if (CommonFc.diffOfDate(CommonFc.endDate(), String.format("%4d-%02d-%02d", Year, Month, Day)) == 1){ // 오늘날짜와 같음
				btnAfter.setSelected(true);
				btnAfter.setClickable(false);
			}else{
				btnAfter.setSelected(false);
				btnAfter.setClickable(true);
			}
			btnBefore.setClickable(true);
			
			
		}catch(Exception e){
			e.printStackTrace();
		}
    }  
}
