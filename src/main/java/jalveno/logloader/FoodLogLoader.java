/*
 * Loads a stored meal prescription for a date and meal time given by the caller into a toolbar
 * panel, and lets the user browse neighbouring days and apply one. The constructor records the
 * caller date and meal time. reqLog copies the date into the selected date and requests the log.
 * adviceFoodCallback then either fills the title and content and sets up the day buttons, or
 * closes the panel with a notice. The prev and next buttons move the selected date and repeat the
 * request with a direction flag. The load button sends the returned and selected dates with the
 * meal time, and on success hands the message to FoodMainActivity.goMain.
 */
package jalveno.logloader;

import jalveno.bodykey.common.BodykeySeaURL;
import jalveno.bodykey.common.Util;
import jalveno.offlinemode.OfflineHomePrefer;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravimex.accl.bodykey.FoodMainActivity;
import com.bravimex.accl.bodykey.R;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import org.json.JSONException;
import org.json.JSONObject;

public class FoodLogLoader extends LogLoader
{		
	private String mealTime;
	public String getMealTime() {
		return mealTime;
	}
	public void setMealTime(String mealTime) {
		this.mealTime = mealTime;
	}
	
	public FoodLogLoader(Activity activity, String caller_YYYY, String caller_MM, String caller_DD, String mealTime)
	{
		super(activity);
		
		setCallerYYYY(caller_YYYY);
		setCallerMM(caller_MM);
		setCallerDD(caller_DD);
		// Meal time "L" is stored as "N"; any other value, null included, is kept as given. This
		// stored value goes into every URL and into goMain.
		setMealTime("L".equals(mealTime) ? "N" : mealTime);
	}

	@Override
	protected void toolbarInit()
	{
		toolbarOuter = (LinearLayout)getView(R.id.toolbar);
		toolbarDefault = (LinearLayout)getView(R.id.toolbar1);
		logWindow = (LinearLayout)getView(R.id.toolbar4);
		
		// Only the close, direction and load buttons get listeners in this method; no open button
		// is bound.
		btnClose = (Button)getView(R.id.btnCloseHistory);
		btnClose.setOnClickListener(new View.OnClickListener() {            
            @Override
            public void onClick(View v) {
				closeLogWindow();
            }
		});
		
		btnPrev = (Button)getView(R.id.btnPrevHistory);
		btnNext = (Button)getView(R.id.btnNextHistory);
		setBtnDisable(btnPrev);
		setBtnDisable(btnNext);

		// 현재 날짜(년월일) 및 "불러오기" 버튼 생성
		btnLoad = (Button)getView(R.id.btnLoadHistory);
		logTitle = (TextView)getView(R.id.tvHistoryDate);
		logContent = (TextView)getView(R.id.tvHistory);
		
		logTitle.setText("");
		logContent.setText("");
		
		// The load handler sets the dashboard update flag before requesting, so the flag stays set
		// even if the load fails.
		btnLoad.setOnClickListener(new View.OnClickListener() {            
			@Override
			public void onClick(View v) {

				// 업데이트가 필요하다고 설정.
				OfflineHomePrefer.setHomeDashboardUpdate_true(activity);
				
				reqLoadHistory();
			}
		});
	}

	private String getPrevNextAdviceMeal(String caller_YYYY, String caller_MM, String caller_DD, String prevNext) {
        // prevNext is empty for the initial date, "1" for the next day and "0" for the previous
        // day; the stored meal time is always added.
        return BodykeySeaURL.getPrevNextAdviceMeal(getUid(), caller_YYYY, caller_MM, caller_DD, getMealTime(), prevNext);
	}
	
	/*
	 * 식단처방기록 정보 요청
	 */
	@Override
	protected void reqLog() 
	{
		// Each fresh request restarts browsing from the caller date, not from the last day viewed.
		setSelectedLogYYYY(getCallerYYYY());
		setSelectedLogMM(getCallerMM());
		setSelectedLogDD(getCallerDD());

        String url = getPrevNextAdviceMeal(getCallerYYYY(), getCallerMM(), getCallerDD(), "");
	    reqLog(url);			    
	}
	
	private void reqLog(String url)
	{
		// The returned date is not cleared here, so it keeps the last successful value until a new
		// record overwrites it.
		progressStart();
	    aq.ajax(url, JSONObject.class, adviceFoodCallback);
	}
	
	/*
	 * 식단처방기록 정보 요청 응답
	 */
	private AjaxCallback<JSONObject> adviceFoodCallback = new AjaxCallback<JSONObject>() {
		
		@Override
        public void callback(String url, JSONObject json, AjaxStatus status) {
        	
        	progressStop();
        	
            if(json != null) {
            	Log.d("FoodLogLoader URL", url);
                Log.d("FoodLogLoader res", json.toString());

                try {
                	String result = json.getString("Result").toString();
                	String strMsg = json.get("Msg").toString();
                	
	            	if(result == null) {
	            		toast(strMsg);
	            	}
	            	else if (!result.equals("1")) {
	        			resAdviceFoodNotExist();
	        		}
	            	else {
	        			resAdviceFoodExist(json);
	        		}
				} catch (JSONException e) {
					e.printStackTrace();
				}
                
            } else {
            	toast(R.string.common_network_wrong);
            }
        }
    };

	/**
	 * The server's Year, Month and Day become the returned date that reqLoadHistory sends; the
	 * title uses the selected date instead.
	 */
	private void resAdviceFoodExist(JSONObject json) throws JSONException {

    	// Year, Month, Day 
	   	setResYYYY(json.getString("Year"));
		setResMM(json.getString("Month"));
		setResDD(json.getString("Day"));

		String YYYYMMDD = getSelectedLogYYYY() + getSelectedLogMM() + getSelectedLogDD();

		// 요일 셋팅
		String week = getSelectWeek(YYYYMMDD);
		logTitle.setText(week);
		
		
		// 식단처방 FoodName 셋팅 및 출력
		String sportsHistory = json.getString("FoodName");
		logContent.setText(setUnit(sportsHistory));

		// This runs only after a record is found, so the direction buttons stay disabled when the
		// first lookup fails.
		setLogDirectionBtn();
	}
	
	/*
	 * 식단처방기록 -> errorMsg 팝업
	 */
	private void resAdviceFoodNotExist()
	{
		closeLogWindow();
		noticeAlert(R.string.noHistoryOfAdviceMeal);
	}
	
	/*
	 * 식단처방 히스토리 요청
	 */
	private void reqLoadHistory() 
    {
		String url = BodykeySeaURL.setPrevNextAdviceMeal(getUid(), getResYYYY(), getResMM(), getResDD(),
				getSelectedLogYYYY(), getSelectedLogMM(), getSelectedLogDD(), getMealTime());
		
		progressStart();
	    aq.ajax(url, JSONObject.class, foodLogLoadHistoryCallback);
    }
	
	/*
	 * 식단처방 히스토리 요청 응답
	 */
	private AjaxCallback<JSONObject> foodLogLoadHistoryCallback = new AjaxCallback<JSONObject>()
	{
		@Override
        public void callback(String url, JSONObject json, AjaxStatus status) {
        	
        	progressStop();
        	
            if(json != null) {
            	Log.d("FoodLogLoader URL", url);
                Log.d("FoodLogLoader res", json.toString());

                try {
                	String strResult = json.getString("Result").toString();
					String strMsg = json.get("Msg").toString();
                	if(strResult == null) {
                		resFoodLogLoadNotExist();
                	}
                	else if (!strResult.equals("1")) {
            			resFoodLogLoadNotExist();
            		}
                	else {
            			// On success Msg is the only field passed on; any other Result shows the
            			// no-record notice, and a parse error is only logged.
            			resFoodLogLoadExist(strMsg);
            		}
                	
				} catch (Exception e) {
					e.printStackTrace();
				}
                
            } else {
            	toast(R.string.common_network_wrong);
            }
        }
    };
	
	/**
	 * The caller date parts are joined with dots as given, with no zero padding, and the meal time
	 * passed on is the value converted in the constructor.
	 */
	private void resFoodLogLoadExist(String strMsg) {
				
		((FoodMainActivity)activity).goMain("", getCallerYYYY()+"."+getCallerMM()+"."+getCallerDD(), strMsg, mealTime);
	}
	
	private void resFoodLogLoadNotExist() {
		noticeAlert(R.string.noHistoryOfAdviceMeal);
	}

	
	/*
     *  전 날, 다음 날 버튼 활성화 설정
     */
    private void setLogDirectionBtn() {
    	
    	// Buttons are reset and then re-enabled by weekday, so browsing stays within one
    	// Sunday-to-Saturday week: Sunday allows only next, Saturday only previous, and other days
    	// both.
    	String week = getSelectedLogWeek();
    	setBtnDisable(btnPrev); // 전 날 비활성화
    	setBtnDisable(btnNext); // 다음 날 비활성화

		// Neighbour dates (offset 1 and -1) are computed once from the selected date and captured
		// by the listeners, so each click moves one step from the date shown.
		final String selectNextYYYYMMDD = Util.getSelectYYYYMMDD(getSelectedLogYYYYMMDD(), 1);
    	final String selectPrevYYYYMMDD = Util.getSelectYYYYMMDD(getSelectedLogYYYYMMDD(), -1);
    	
    	if (isSunday(week)) { // 일요일
    		setBtnEnable(btnNext); // "다음 날" 허용
    		// 날짜 + 데이터 불러오기
    		btnNext.setOnClickListener(new View.OnClickListener() {            
                @Override
                public void onClick(View v) {
					// The selected date moves before the reply arrives, so if that day has no
					// record the panel closes while the selected date stays moved.
					setSelectedLogYYYYMMDD(selectNextYYYYMMDD);
					String nextURL = getPrevNextAdviceMeal(getSelectedLogYYYY(), getSelectedLogMM(), getSelectedLogDD(), "1");
                	reqLog(nextURL);
                }
            });
    	}
    	else if (isSaturday(week)) { // 토요일
    		setBtnEnable(btnPrev); // "전 날" 허용
    		// 날짜 + 데이터 불러오기
    		btnPrev.setOnClickListener(new View.OnClickListener() {           
                @Override
                public void onClick(View v) {
					setSelectedLogYYYYMMDD(selectPrevYYYYMMDD);
					String prevURL = getPrevNextAdviceMeal(getSelectedLogYYYY(), getSelectedLogMM(), getSelectedLogDD(), "0");
                	reqLog(prevURL);

                }
            });
    	}
    	else { // 월~금
    		setBtnEnable(btnNext); // "다음 날" 허용

            // 날짜 + 데이터 불러오기
            btnNext.setOnClickListener(new View.OnClickListener() {            
                @Override
                public void onClick(View v) {
					setSelectedLogYYYYMMDD(selectNextYYYYMMDD);
					String nextURL = getPrevNextAdviceMeal(getSelectedLogYYYY(), getSelectedLogMM(), getSelectedLogDD(), "1");
                	reqLog(nextURL);
                }
            });
            
            // setOnClickListener replaces any earlier listener, so repeated calls leave one
            // handler per button.
            setBtnEnable(btnPrev); // "전 날" 허용
            // 날짜 + 데이터 불러오기
            btnPrev.setOnClickListener(new View.OnClickListener() {           
                @Override
                public void onClick(View v) {
					setSelectedLogYYYYMMDD(selectPrevYYYYMMDD);
					String prevURL = getPrevNextAdviceMeal(getSelectedLogYYYY(), getSelectedLogMM(), getSelectedLogDD(), "0");
                	reqLog(prevURL);
                }
            });
    		
    	}
    }
}
