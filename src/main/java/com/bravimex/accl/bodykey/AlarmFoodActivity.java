/*
 * Popup for a meal alarm: it reads the alarm request code from the intent, puts the matching meal
 * name into the title and offers four buttons. They open HomeActivity with the request code, take
 * a photo into a file under Pictures/InBody, re-arm the alarm through CommonFc.SetTimer with 10,
 * or close. After a successful capture it sets the new-photo preference. Each button path ends in
 * finish, the camera one through onActivityResult, and finish plays the exit animation.
 */
package com.bravimex.accl.bodykey;

import jalveno.bodykey.common.CommonFc;
import jalveno.bodykey.common.NemoPreferManager;
import jalveno.styler.alarm.AlarmFoodStyler;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/** 식사 알림 Dialog Popup */
public class AlarmFoodActivity extends Activity {

	/**
	 * Assigned by initialize, which must run before onCreate sets the title.
	 */
	TextView tvTitle;
	
	/** Camera Intent 요청 코드 */
	private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE_FILE_URI = 200;
	public static final int MEDIA_TYPE_IMAGE = 1;
	public static final int MEDIA_TYPE_VIDEO = 2;
	/** 알람 Request Code */
	private int m_nRequestCode = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 액션바 타이틀 지우기
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		CommonFc.SetResources(this);
		
		// requestWindowFeature above has to come before this call, because Android throws if a
		// window feature is requested after content is set.
		setContentView(R.layout.alarm_food_activity);
		
		initialize();
		
		// 알람 Request Code 얻기
		m_nRequestCode = getIntent().getIntExtra("nRequestCode", -1); 
		
		// 타이틀의 식사 시간 값 변경하기
		String strTitle = getString(R.string.foodAlarmMainTitle);
		// Codes 11, 12 and 13 pick settingsAlarmB, L and D. Any other value falls to
		// settingsAlarmS, including the default -1 used when the extra is missing.
		switch(m_nRequestCode) {
		case 11:
			strTitle = strTitle.replace("#MEAL_TIME#", getString(R.string.settingsAlarmB));
			break;
			
		case 12:
			strTitle = strTitle.replace("#MEAL_TIME#", getString(R.string.settingsAlarmL));
			break;
			
		case 13:
			strTitle = strTitle.replace("#MEAL_TIME#", getString(R.string.settingsAlarmD));
			break;
			
		default:
			strTitle = strTitle.replace("#MEAL_TIME#", getString(R.string.settingsAlarmS));
			break;
		}
		tvTitle.setText(strTitle);
	}

	@Override
	protected void onResume() {
		new AlarmFoodStyler(this);
		super.onResume();
	}
	
	/** Initialize */
	private void initialize() {
		tvTitle = (TextView) findViewById(R.id.tvTitle);
	}
	
	
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
	}
	
	/** 클릭 이벤트 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnCamera:	// 카메라 구동
			goCamera();
			break;
		
		case R.id.btnInputFood:
			Intent intent = new Intent(this, HomeActivity.class) ;
			intent.putExtra("nRequestCode", m_nRequestCode);
			// NEW_TASK with CLEAR_TASK clears the existing task, so HomeActivity starts as its new
			// root and receives the request code.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			
			finish();
			break;
			
		// Cancels notification 8 and re-arms the same request code with 10, so the next popup
		// shows the same meal title.
		case R.id.btnAfter10Min:
			// NoficationManager 선언
			NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			// 클릭한 알림 제거
			manager.cancel(8);
			
			// 10분 후 다시 알림
			CommonFc.SetTimer(this, m_nRequestCode, 10);
			finish();
			break;
			
		case R.id.btnClose:
			finish();
			break;

		default:
			break;
		}
	}
	
	
	/**
	 * Only a capture with this request code and RESULT_OK sets the new-photo flag. The popup
	 * finishes whatever the result, so a cancelled capture also closes it. Resources are applied
	 * again before it closes.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 카메라 사진촬영이 성공한 경우
		if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE_FILE_URI && resultCode == RESULT_OK) {
			// 사진의 상태를 Y로 변경
			NemoPreferManager.setNewPhoto(this, "Y");	
		}
		
		// 다국어 처리를 위해 설정 다시 적용
		CommonFc.SetResources(this);	
		// 화면 종료
		finish();
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/** 카메라로 사진촬영을 위함 */
	public void goCamera() {
		// 알람 취소
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Clears the alarm notification before the camera opens, the same way the snooze button
		// does.
		manager.cancel(8);
		
		// 카메라 호출
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); 
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", false);
		intent.putExtra("scale", true);

		// Null when the directory cannot be created. The URI goes in EXTRA_OUTPUT, so the camera
		// writes the full-size picture to that file.
		Uri fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE); 
		intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri); 
		startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE_FILE_URI);
	}
	

	
	private static Uri getOutputMediaFileUri(int type) {
	    File mediaFile = getOutputMediaFile(type);
	    return mediaFile == null ? null : Uri.fromFile(mediaFile);
	}

	


	/** Create a File for saving an image or video */
	private static File getOutputMediaFile(int type){
	    // Files go into an InBody folder under the public Pictures directory, which is created on
	    // first use. A failed mkdirs returns null.
	    File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
	              Environment.DIRECTORY_PICTURES), "InBody");

	    // Create the storage directory if it does not exist
	    if (mediaStorageDir != null) {
		    if (!mediaStorageDir.exists()){
		        if (! mediaStorageDir.mkdirs()){
		            Log.d("InBody", "failed to create directory");
		            return null;
		        }
		    }
	    }

	    // Create a media file name
	    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
	    File mediaFile = null;
	    // Names are IMG_ or VID_ plus a yyyyMMdd_HHmmss timestamp, so they are unique only to the
	    // second. Any other type returns null.
	    if (type == MEDIA_TYPE_IMAGE){
	    	mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_"+ timeStamp + ".jpg");
	    } else if (type == MEDIA_TYPE_VIDEO) {
	    	mediaFile = new File(mediaStorageDir.getPath() + File.separator + "VID_"+ timeStamp + ".mp4");
	    } else {
	        return null;
	    }

	    return mediaFile;
	}
	
}
