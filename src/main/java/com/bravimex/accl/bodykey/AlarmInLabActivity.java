/*
 * Alarm popup that keeps the intent's request code and fills its title and connect button through
 * CommonFc.replaceEquip on each resume. Its buttons open HomeActivity with that code, re-arm the
 * alarm through CommonFc.SetTimer with 10, or simply close.
 */
package com.bravimex.accl.bodykey;

import jalveno.bodykey.common.CommonFc;
import jalveno.styler.alarm.AlarmInLabStyler;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.androidquery.AQuery;

public class AlarmInLabActivity extends Activity {
	
	/** 알람 Request Code */
	private int m_nRequestCode = -1;
	
	AQuery aq;
	TextView tvTitle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 액션바 타이틀 지우기
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		CommonFc.SetResources(this);
		
		setContentView(R.layout.alarm_inlab_activity);
		
		aq = new AQuery(this);
		
		// 알람 Request Code 얻기
		m_nRequestCode = getIntent().getIntExtra("nRequestCode", -1); 
	}

	@Override
	protected void onResume() {
		
		aq.id(R.id.tvTitle).text(CommonFc.replaceEquip(this, R.string.alarmInLabForget));		
		aq.id(R.id.btnConnectInLab).text(CommonFc.replaceEquip(this, R.string.alarmInLabConnectNow));
		
		new AlarmInLabStyler(this);
		super.onResume();
	}
	
	@Override
	public void finish() {
		// Every button path ends here, so each close plays the end animation.
		super.finish();
		overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
	}
	
	/** 클릭 이벤트 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnConnectInLab:	// 인바디 now 인식 버튼
			// Clears the current task so HomeActivity becomes its root and receives the request
			// code.
			Intent intent = new Intent(this, HomeActivity.class) ;
			intent.putExtra("nRequestCode", m_nRequestCode);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			
			finish();
			break;
			
		case R.id.btnAfter10Min:
			// NoficationManager 선언
			NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			// 클릭한 알림 제거
			manager.cancel(8);
			
			// 10분 후 다시 알림
			CommonFc.SetTimer(this, m_nRequestCode, 10);
			finish();
			break;
			
		// Confirm and close do the same thing: they finish without re-arming the alarm.
		case R.id.btnConfirm:		// 인식됨 확인
		case R.id.btnClose:
			finish();
			break;

		default:
			break;
		}
	}
}
