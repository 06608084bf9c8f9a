package com.bravimex.accl.bodykey;

import jalveno.bodykey.common.CommonFc;
import jalveno.bodykey.common.NemoPreferManager;
import jalveno.bodykey.common.Util;

import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;

import java.util.ArrayList;

/**
 * Base screen for weekly advice. Subclasses build views in onCreateAbs and init, and load data in
 * reqAdviceDetail, which runs on every onResume.
 */
public abstract class AdviceActivity extends BaseActivity {
	/** 나의 UID (회원고유번호) */
	private String myUid;
	/**  특정인을 보고 있을때 선택된 User의 SN (InBody Test Equip) */
	private static String adviceId;
	/** 사용자의 인바디 목록 중 선택된 한개의 SN (InBody Test Equip) */
	private static String SN;
	
	protected AQuery aq;
	
	/** 선택된 일자 */
	private String selectYYYYMMDD;
	
	/** 이전주보기 버튼. 이전주가 없을 경우 disable 표시 */
	protected ImageButton prevWeekBtn;
	/** 이후주보기 버튼. 이후주가 없을 경우 disable 표시 */
	protected ImageButton nextWeekBtn;
	
	/** 데이터가 없을 경우 보여줄 view */
	protected View advicesMsg;
	/** 데이터가 있을 경우 보여줄 view */
	protected View advicesView;
	/** advices 들어갈 view */
	protected LinearLayout advicesViewOuter;
	/** advices 목록 정보 */
	protected BaseAdapter advicesAdapter;
	
	/** 주차 표시 */
	protected TextView tvMainBarWeek;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		CommonFc.SetResources(this);
		
		aq = new AQuery(this);
		
		// Both hooks run after aq is created, so subclasses may use it there.
		onCreateAbs();
		
		overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
		
		init();
		
	}	// onCreate end

	@Override
	protected void onResume() {
		super.onResume();
		// 권장사항 보기
		reqAdviceDetail();	
	}
		
	/** 나의 UID (회원고유번호) */
	public String getUid() {
		if( myUid != null ) return myUid;
		else {
			myUid = NemoPreferManager.getMyUID(this);
			return myUid;
		}
	}
	
	/** 사용자의 인바디 목록 중 선택된 한개의 SN (InBody Test Equip) */
	public static String getSN() {
		return SN;
	}
	
	/** 사용자의 인바디 목록 중 선택된 한개의 SN (InBody Test Equip) */
	public static void setSN(String _SN) {
		SN = _SN;
		// Selecting an SN also sets the advice id, so setSN(null) clears both.
		setAdviceId(_SN);
	}

	/**  특정인을 보고 있을때 선택된 User의 SN (InBody Test Equip) */
	public static void setAdviceId( String _adviceId ) {
		adviceId = _adviceId;
	}
	
	/**  특정인을 보고 있을때 선택된 User의 SN (InBody Test Equip) */
	public String getAdviceId() {
		// Falls back to "-1" when unset. The field is static, so a value set by one screen
		// persists for later ones until it is set again.
		if( adviceId == null ) adviceId = "-1";
		return adviceId;
	}
	

	/** 날자 */
	protected String getTodayWeek() {
		return Util.getTodayWeek(this);
	}
	
	/** 년, 월, 일 */
	protected String getTodayYYYY() {
		return Util.getTodayYYYY();
	}
	protected String getTodayMM() {
		return Util.getTodayMM();
	}
	protected String getTodayDD() {
		return Util.getTodayDD();
	}
	
	/** 년, 월, 일 */
	protected String getTodayYYYYMMDD() {
		return Util.getTodayYYYYMMDD();
	}
	
	/** 선택된 일자 변경. getSelectYYYYMMDD() */
	protected String setSelectYYYYMMDD(String YYYYMMDD, int plusMinusDay) {
		selectYYYYMMDD = Util.getSelectYYYYMMDD(YYYYMMDD, plusMinusDay);
		return selectYYYYMMDD;
	}
	/** 선택된 일자. 없으면 오늘 */
	protected String getSelectYYYYMMDD() {
		if( selectYYYYMMDD != null ) return selectYYYYMMDD;
		else {
			selectYYYYMMDD = getTodayYYYYMMDD();
			return selectYYYYMMDD;
		}
	}
	
	/** 해당일의 주차 */
	protected String getSelectWeek(String YYYYMMDD) {
		return Util.getSelectWeek(this, YYYYMMDD);
	}
	/** 검색 가능한 주차 */
	protected ArrayList<String> getWeeks() {
		return Util.getWeeks(this);
	}
	/** 화면에 보이는 주차 */
	public String getSelectedWeek() {
		ArrayList<String> weeks = getWeeks();
		// Matches the label text exactly against getWeeks(). It returns "Week Err" when nothing
		// matches, including when the list is empty.
		String weekInView = "" + tvMainBarWeek.getText();
		
		for( String aWeek : weeks ) {
			if( aWeek.equals(weekInView) ) return aWeek;
		}
		return "Week Err";
	}
	

	/** 메시지 보여주기 */
	protected void showAdviceMsg() {
		if( advicesView != null ) advicesView.setVisibility(View.GONE);
		if( advicesMsg != null ) advicesMsg.setVisibility(View.VISIBLE);
	}
	/** 목록 보여주기 */
	protected void showAdviceList() {
		if( advicesView != null ) advicesView.setVisibility(View.VISIBLE);
		if( advicesMsg != null ) advicesMsg.setVisibility(View.GONE);
	}
	
	
	/** ProgressBar display */
	public void progressStart() {
		CommonFc.StartProgress(this, getString(R.string.CommonLoading));
	}
	
	/** ProgressBar hide */
	public void progressStop() {
		CommonFc.CancelProgress();
	}
	

	/** Call when this activity created. */
	protected abstract void onCreateAbs();
	/** Call when this activity created. */
	protected abstract void init();
	
	
	
	/** 다음주차 가져오기 */
	protected String getANextWeek() {
		return getAWeek(1);
	}
	
	/** 이전주차 가져오기 */
	protected String getAPrevWeek() {
		return getAWeek(-1);
	}
	
	/** 이전, 이후 N주차 가져오기 */
	protected String getAWeek(int prevNext) {
		String selectedWeek = getSelectedWeek();
		ArrayList<String> weeks = getWeeks();
		
		// 검색 가능한 주간 중 특정한 주 찾기
		for( int i=0; i<weeks.size(); i++ ) {
			
			if( weeks.get(i).equals(selectedWeek) ) {
				
				// An out-of-range step is clamped. For example, with the first week selected and
				// prevNext -1, get(-1) throws and the first week is returned. Stepping past the
				// last week returns the last one.
				try {
					return weeks.get(i + prevNext);
				} catch (Exception e ) {
					if( prevNext < 0 ) return weeks.get(0);
					else if( prevNext > 0 ) return weeks.get(weeks.size() - 1);
				}
			}
		}
		
		return "Week Err";
	}
	
	
	/** 첫번째 주차(일요일)면 true */
	protected boolean isSunday(String prevWeek) {
		boolean result = false;
		// Requires getWeeks() to be non-empty.
		String sunday = getWeeks().get(0);
		if( sunday.equals(prevWeek) ) {
			btnDisable(prevWeekBtn);
			btnEnable(nextWeekBtn);
			result = true;
		} else {
			btnEnable(nextWeekBtn);
			btnEnable(prevWeekBtn);
		}
		return result;
	}
	
	/** 마지막 주차(토요일)면 true */
	protected boolean isSaturday(String nextWeek) {
		boolean result = false;
		String saturday = getWeeks().get(getWeeks().size() - 1);
		if( saturday.equals(nextWeek) ) {
			btnDisable(nextWeekBtn);
			btnEnable(prevWeekBtn);
			result = true;
		} else {
			btnEnable(prevWeekBtn);
			btnEnable(nextWeekBtn);
		}
		return result;
	}
	
	
	/** 버튼 활성화 */
	protected void btnEnable(View v) {
		// The disabled look comes from the selected state, not setEnabled, so enabling clears
		// selected.
		if( v == null ) return;
		v.setClickable(true);
		v.setSelected(false);
	}
	
	/** 버튼 비활성화 */
	protected void btnDisable(View v) {
		if( v == null ) return;
		v.setClickable(false);
		v.setSelected(true);
	}
	

	/** 권장사항 조회 */
	protected abstract void reqAdviceDetail();
	
	
	/** 화면을 끝낸다 */
	public void goBack(View v) {
		// The SN is cleared after finishing, so the next advice screen starts with no selection
		// and getAdviceId returns "-1".
		super.finish();
		overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
		
		// 선택된 SN 초기화
		setSN(null);
	}
	
	
	/** 이전주보기 */
	public void weekPrev(View v) {
		// Steps the date back one day. If the label then shows the first week, the date is moved
		// forward again and no request is made. The final isSunday call refreshes both buttons.
		// Week checks read the label text, not selectYYYYMMDD.
		setSelectYYYYMMDD(getSelectYYYYMMDD(), -1);
		
		if( isSunday(getSelectedWeek()) ) {	// 첫번째 주차면 다시 다음으로(1을 추가) 보내버림
			setSelectYYYYMMDD(getSelectYYYYMMDD(), 1);
		} else {	// 첫번째 주가 아니면
			reqAdviceDetail();	// 권장사항 조회
		}
		isSunday(getSelectedWeek());
		
	}
	
	/** 이후주보기 */
	public void weekNext(View v) {
		// Mirror of weekPrev. Landing on the last week undoes the step and skips the request.
		setSelectYYYYMMDD(getSelectYYYYMMDD(), 1);
		
		if( isSaturday(getSelectedWeek()) ) {	// 마지막 주차면 다시 이전으로(1을 빼기) 보내버림
			setSelectYYYYMMDD(getSelectYYYYMMDD(), -1);
		} else {	// 나머지 주차면
			reqAdviceDetail();	// 권장사항 조회
		}
		isSaturday(getSelectedWeek());
		
	}
	
}
