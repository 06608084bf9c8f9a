/*
 * Loads a stored exercise prescription for a date given by the caller into a toolbar panel, and
 * lets the user browse neighbouring days and apply one. The constructor records the caller date.
 * reqLog copies that date into the selected date and requests the log. adviceExeCallback then
 * either fills the title and content and sets up the day buttons, or closes the panel with a
 * notice. The prev and next buttons move the selected date and repeat the request with a direction
 * flag. The load button sends both the returned date and the selected date, and on success hands
 * the record to SportsMainActivity.goMain.
 */
package jalveno.logloader;

import jalveno.bodykey.common.BodykeySeaURL;
import jalveno.bodykey.common.Util;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravimex.accl.bodykey.R;
import com.bravimex.accl.bodykey.SportsMainActivity;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import org.json.JSONException;
import org.json.JSONObject;

public class ExeLogLoader extends LogLoader
{
	public ExeLogLoader(Activity activity, String caller_YYYY, String caller_MM, String caller_DD)
	{
		super(activity);
		
		setCallerYYYY(caller_YYYY);
		setCallerMM(caller_MM);
		setCallerDD(caller_DD);
	}

	@Override
	protected void toolbarInit()
	{
		toolbarOuter = (LinearLayout)getView(R.id.sports_toolbar);
		toolbarDefault = (LinearLayout)getView(R.id.sports_toolbar1);
		logWindow = (LinearLayout)getView(R.id.sports_toolbar4);
		
		btnOpen = (ImageView)getView(R.id.sports_btnShowHistory);
		btnOpen.setOnClickListener(new View.OnClickListener() {            
            @Override
            public void onClick(View v) {
				openLogWindow();
            }
		});
		
		btnClose = (Button)getView(R.id.sports_btnCloseHistory);
		btnClose.setOnClickListener(new View.OnClickListener() {            
            @Override
            public void onClick(View v) {
				closeLogWindow();
            }
		});
		
		btnPrev = (Button)getView(R.id.sports_btnPrevHistory);
		btnNext = (Button)getView(R.id.sports_btnNextHistory);
		// Both direction buttons start disabled; only setLogDirectionBtn enables them, after a log
		// has been found.
		setBtnDisable(btnPrev);
		setBtnDisable(btnNext);
		
		btnLoad = (Button)getView(R.id.sports_btnLoadHistory);
		logTitle = (TextView)getView(R.id.sports_tvHistoryDate);
		logContent = (TextView)getView(R.id.sports_tvHistory);
		
		logTitle.setText("");
		logContent.setText("");

		btnLoad.setOnClickListener(new View.OnClickListener() {            
			@Override
			public void onClick(View v) {
				reqLoadHistory();
			}
		});
	}

	/*
	 * BodykeyURL
	 */
	private String getPrevNextAdviceExe(String caller_YYYY, String caller_Month, String caller_day, String aFlag) {
        // aFlag is empty for the initial date, "1" when moving to the next day and "0" when moving
        // to the previous day, as the callers below pass it.
        return BodykeySeaURL.getPrevNextAdviceExe(getUid(), caller_YYYY, caller_Month, caller_day, aFlag);
    }

	/*
	 * 운동처방기록 정보 요청
	 */
	@Override
	protected void reqLog()
	{
		// The selected date starts at the caller date, so every fresh request restarts browsing
		// from there rather than from the last day viewed.
		setSelectedLogYYYY(getCallerYYYY());
		setSelectedLogMM(getCallerMM());
		setSelectedLogDD(getCallerDD());
		
	    String url = getPrevNextAdviceExe(getCallerYYYY(), getCallerMM(), getCallerDD(), "");
		reqLog(url);
	}

	private void reqLog(String url)
	{
		progressStart();
    	
    	// The returned date is cleared before each request, so reqLoadHistory sends empty values
    	// until a successful response fills them again.
    	setResYYYY("");
		setResMM("");
		setResDD("");
		
		// The request is asynchronous; adviceExeCallback handles the reply and stops the progress
		// indicator started above.
		aq.ajax(url, JSONObject.class, adviceExeCallback);
	}
	
	/*
	 * 운동처방기록 정보 요청 응답
	 */
	private AjaxCallback<JSONObject> adviceExeCallback = new AjaxCallback<JSONObject>()
	{
		@Override
        public void callback(String url, JSONObject json, AjaxStatus status) {
        	
        	progressStop();
        	
            if(json != null) {
            	Log.d("운동처방불러오기", json.toString());

                try {
                	String result = json.getString("Result").toString();
                	String strMsg = json.get("Msg").toString();
                	
                	if(result == null) {
                		toast(strMsg);
                	}
                	else if (!result.equals("1")) {
            			// Any Result other than "1" counts as no record: the panel closes and a
            			// notice is shown.
            			resAdviceExeNotExist();
            		}
                	else {
            			resAdviceExeExist(json);  
            		}
				} catch (JSONException e) {
					e.printStackTrace();
				}
                
            } else {
            	toast(R.string.common_network_wrong);
            }
        }
    };

    private void resAdviceExeExist(JSONObject json) throws JSONException {

	   	// The server's Year, Month and Day are kept as the returned date; the title instead uses
	   	// the selected date, which is the one being browsed.
	   	setResYYYY(json.getString("Year"));
		setResMM(json.getString("Month"));
		setResDD(json.getString("Day"));

		String YYYYMMDD = getSelectedLogYYYY() + getSelectedLogMM() + getSelectedLogDD();

		// 요일 셋팅
		String week = getSelectWeek(YYYYMMDD);
		logTitle.setText(week);

		String sportsHistory = json.getString("ExeName");
		logContent.setText(setUnit(sportsHistory));

		// This runs only after a record is found, so the direction buttons stay disabled when the
		// first lookup fails.
		setLogDirectionBtn();
	}
	
	/*
	 * 운동처방기록 -> errorMsg 팝업
	 */
	private void resAdviceExeNotExist()
	{
		closeLogWindow();
		noticeAlert(R.string.noHistoryOfSports);
	}
	
	/*
	 * 운동처방 히스토리 요청
	 */
	private void reqLoadHistory() 
    {
		// Sends both the date the server returned and the date being browsed; after a failed
		// lookup the returned date is empty, as reqLog clears it.
		String url = BodykeySeaURL.setPrevNextAdviceExe(getUid(), getResYYYY(), getResMM(), getResDD(), 
				getSelectedLogYYYY(), getSelectedLogMM(), getSelectedLogDD());
		
		progressStart();
	    aq.ajax(url, JSONObject.class, exeLogLoadHistoryCallback);
    }
	
	/*
	 * 운동처방 히스토리 요청 응답
	 */
	private AjaxCallback<JSONObject> exeLogLoadHistoryCallback = new AjaxCallback<JSONObject>()
	{
		@Override
        public void callback(String url, JSONObject json, AjaxStatus status) {
        	
        	progressStop();
        	
            if(json != null) {

                try {
                	String strResult = json.getString("Result").toString();
					json.get("Msg").toString();
                	if(strResult != null) {
                		if (!strResult.equals("1")) {
                			noticeAlert(R.string.noHistoryOfSports);
                		}
                		else {
                			// On success SN, ExeKcal and Msg (read as the saved exercise count)
                			// are passed on; a missing key throws, and the catch below only logs
                			// it.
                			String sn = json.getString("SN").toString();
                			String exeKcal = json.getString("ExeKcal").toString();
                			String savedSportsCount = json.getString("Msg");

                			// The caller date parts are parsed so they can be padded: month "3"
                			// and day "7" become "03" and "07" in the %4d.%02d.%02d string. A
                			// non-numeric part throws, and the broad catch swallows it, as it
                			// would a ClassCastException if the activity is not a
                			// SportsMainActivity.
                			int caller_YYYY = Integer.valueOf(getCallerYYYY());
                			int caller_MM = Integer.valueOf(getCallerMM());
                			int caller_DD = Integer.valueOf(getCallerDD());

							((SportsMainActivity)activity).goMain("insert", sn, exeKcal,
									String.format("%4d.%02d.%02d", caller_YYYY, caller_MM, caller_DD), savedSportsCount);
                		}
                	}
                		
				} catch (Exception e) {
					e.printStackTrace();
				}
                
            } else {
            	toast(R.string.common_network_wrong);
            }
        }
    };
	
    /*
     *  전 날, 다음 날 버튼 활성화 설정
     */
    private void setLogDirectionBtn() {
    	
    	// Buttons are reset first and then re-enabled by weekday, so browsing stays within one
    	// Sunday-to-Saturday week: Sunday allows only next, Saturday only previous, and other days
    	// both.
    	String week = getSelectedLogWeek();
    	setBtnDisable(btnPrev);
    	setBtnDisable(btnNext);

		// Both neighbour dates are computed now from the selected date (offset 1 and -1) and
		// captured by the listeners, so each click moves exactly one step from the date shown.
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
					String nextURL = getPrevNextAdviceExe(getSelectedLogYYYY(), getSelectedLogMM(), getSelectedLogDD(), "1");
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
					String prevURL = getPrevNextAdviceExe(getSelectedLogYYYY(), getSelectedLogMM(), getSelectedLogDD(), "0");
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
					String nextURL = getPrevNextAdviceExe(getSelectedLogYYYY(), getSelectedLogMM(), getSelectedLogDD(), "1");
                	reqLog(nextURL);
                }
            });

            setBtnEnable(btnPrev); // "전 날" 허용
            // 날짜 + 데이터 불러오기
            btnPrev.setOnClickListener(new View.OnClickListener() {           
                @Override
                public void onClick(View v) {
					setSelectedLogYYYYMMDD(selectPrevYYYYMMDD);
					String prevURL = getPrevNextAdviceExe(getSelectedLogYYYY(), getSelectedLogMM(), getSelectedLogDD(), "0");
                	reqLog(prevURL);
                }
            });
    	}
    }
}
