/*
 * Hosts the sports screen. onCreate reads today's date and return values from the intent, plus the
 * walk goal from preferences, and packs them into SportsMainFragment's arguments. Overridden
 * callbacks forward walk updates, chart refreshes, connect failures and sync messages to that
 * fragment. Back presses act on the breadcrumb value of the top back-stack entry, or finish the
 * screen when the stack is empty. onResume sets the inherited DEVICE_NAME, newInLab and SubName
 * from the stored device type before styling. The exercise-name field loses focus and the keyboard
 * is hidden on touch, pause and stop.
 */
package com.bravimex.accl.bodykey;

import jalveno.bodykey.common.NemoPreferManager;
import jalveno.bodykey.common.Util;
import jalveno.offlinemode.OfflineHomePrefer;
import jalveno.styler.sports.SportsMainStyler;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.androidquery.AQuery;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;

public class SportsMainActivity extends BaseActivity{

	/**
	 * A static handle to the latest instance, set in onCreate.
	 */
	public static Activity mActivity = null;
	public SportsAddStep1Fragment sportsAddStep1Fragment;
	AQuery aq;
	public SportsMainFragment sportsMainFragment;
	String newFlag, returnSN, returnKcal, today, reconnect, retry;
	/**
	 * Equipment codes passed as the "equip" extra; only INLAB is used by name, while the codes 3,
	 * 4 and 5 are written as literals in goSettingsEquip.
	 */
	final int INBODY_DIAL_BLUETOOTH = 0;
	final int INBODY_DIAL = 1;
	final int INLAB = 2;
	private final int REQUEST_CODE = 15456;
	
	private String inLabType;
	final String TAG = "SportsMainActivity";
	int nWalkGoal = 0;
	JSONArray objJsonArray = new JSONArray();
	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);

        // The request is passed to the fragment only when the child returns 15456 as its result
        // code, not as its request code.
        if(resultCode == REQUEST_CODE){
        	if(sportsMainFragment!= null)sportsMainFragment.onActivityResult(requestCode, resultCode, data);
        	
        }

    }

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		InputMethodManager mgr = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);

		if (event != null && event.getAction() == MotionEvent.ACTION_DOWN) {
		    // sportsMainFragment is created in onCreate, but its step-1 fragment stays null until
		    // the add-exercise flow opens.
		    View view = sportsMainFragment.sportsAddStep1Fragment!=null?sportsMainFragment.sportsAddStep1Fragment.ini_excname:null;
		    if (view!=null && view.isFocused()) {
		            mgr.hideSoftInputFromWindow(sportsMainFragment.sportsAddStep1Fragment.ini_excname.getWindowToken(), 0);
		            sportsMainFragment.sportsAddStep1Fragment.ini_excname.clearFocus();
		    }
		}

		// The touch is still dispatched normally after the keyboard is closed.
		return super.dispatchTouchEvent(event);
	}
	
	@Override
    public void finish() {
        super.finish();

        // 화면 전환 애니메이션을 설정합니다.
        // 진입 효과와 진출 효과를 설정할 수 있습니다.
        overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		clearAppCache(null);
		mActivity = this;
		setContentView(R.layout.sports_main);
		aq = new AQuery(this);
		
		//step.1 오늘날짜 값을 가져온다
		Intent intent = getIntent();
		
		today = intent.getStringExtra("today");
		
		String activitiFrom = intent.getStringExtra("StartFrom");

        // The entry animation runs only when the launcher passed StartFrom "Home".
        if(activitiFrom != null && "Home".equals(activitiFrom)) {
            // 화면 전환 애니메이션을 설정합니다.
            // 진입 효과와 진출 효과를 설정할 수 있습니다.
            overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
        }
		newFlag = intent.getStringExtra("newFlag");
		returnSN = intent.getStringExtra("returnSN");
		returnKcal = intent.getStringExtra("returnKcal");
		reconnect = intent.getStringExtra("reconnect");
		retry = intent.getStringExtra("retry");
		
		String str_walk_goal = NemoPreferManager.getWalkGoal(this);
		if (str_walk_goal != null && !str_walk_goal.isEmpty()) {
			// 설정된 목표정보가 있으면 등록한다.
			nWalkGoal = (int) Float.parseFloat(str_walk_goal);
		}
		
		boolean connectInLab = intent.getBooleanExtra("ConnectInLab", false);

		inLabType = NemoPreferManager.getInLabType(mActivity);
		//step.2 메인 화면 호출
		sportsMainFragment = new SportsMainFragment();
		
		// These keys must match what SportsMainFragment reads from its arguments, spelling
		// included.
		Bundle b = new Bundle();
		b.putString("today", this.today);
		b.putString("newFlag", this.newFlag);
		b.putString("returnSN", this.returnSN);
		b.putString("retunKcal", this.returnKcal);
		b.putBoolean("ConnectInLab", connectInLab);
		b.putInt("target",nWalkGoal);
		b.putString("savedSportsCount", intent.getStringExtra("savedSportsCount"));
		sportsMainFragment.setArguments(b);

		// The breadcrumb title value is used as an integer tag; onBackPressed switches on it for
		// entries on the back stack. This root replace is not added to the back stack, so the
		// stack starts empty.
		getSupportFragmentManager().beginTransaction()
				.setBreadCrumbTitle(1).replace(R.id.main_fragment, sportsMainFragment).commit();
	}
	
	/**
	 * Marks the home dashboard for a refresh, then asks the inherited sendMessage to start a
	 * "Step" exchange.
	 */
	public void ConnectInLab() {
		OfflineHomePrefer.setHomeDashboardUpdate_true(this);
		
		sendMessage("Step", "");
	}
	
	public void goSettingsEquip() {
		Intent intent = new Intent(this, SettingsEquipmentStep1Activity.class);
		
		// With no InBody type stored, the settings screen is chosen from inLabType: InLab gives 2,
		// InLab2 gives 4, InLab3 gives 5, and anything else gives 3 with InBodyBand. With an
		// InBody type stored, it gets 3, and newInLab and SubName are left unchanged.
		if(NemoPreferManager.getInBodyType(this).isEmpty()) {
    		if("InLab".equals(inLabType)) {
    			newInLab = false;
    			SubName = "";
    			
    			intent.putExtra("equip", INLAB);
    		} else if("InLab2".equals(inLabType)) {
    			newInLab = true;
    			SubName = "InLab2";
    			
    			intent.putExtra("equip", 4);
    		} else if("InLab3".equals(inLabType)) {
    			newInLab = true;
    			SubName = "InLab3";
    			
    			intent.putExtra("equip", 5);
    		} else {
    			newInLab = true;
    			SubName = "InBodyBand";
    			
    			intent.putExtra("equip", 3);
    		}
    	} else {
    		intent.putExtra("equip", 3);
    	}
		intent.putExtra("InLabSettingFirst", true);
		startActivity(intent);
	}
	
	public void goMain(String $ntype, String $SN, String $kcal, String $today, String savedSportsCount){

			int backStackCount = this.getSupportFragmentManager().getBackStackEntryCount();
			// popBackStack is asynchronous, so the indices read in this loop stay valid while
			// entries are queued for removal.
			for (int i = 0; i < backStackCount; i++) {
		        int backStackId = this.getSupportFragmentManager().getBackStackEntryAt(i).getId();
		        this.getSupportFragmentManager().popBackStack(backStackId, android.support.v4.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
			}
			
			Intent intent = new Intent(this, SportsMainActivity.class);
			intent.putExtra("today",$today);
			// The screen reopens on itself with CLEAR_TOP and newFlag "1", carrying the saved
			// exercise's SN, kcal and count.
			intent.putExtra("newFlag","1");
			intent.putExtra("target",nWalkGoal);
			intent.putExtra("returnSN",$SN);
			intent.putExtra("returnKcal",$kcal);
			intent.putExtra("savedSportsCount", savedSportsCount);

			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			
			// Zero animations make the relaunch look like an in-place refresh.
			overridePendingTransition(0, 0);
		
	}
	/**
	 * Empties the fragment back stack, then closes the activity with the exit animation from
	 * finish.
	 */
	public void goHome(){
        int backStackCount = this.getSupportFragmentManager().getBackStackEntryCount();
        for (int i = 0; i < backStackCount; i++) {
            int backStackId = this.getSupportFragmentManager().getBackStackEntryAt(i).getId();
            this.getSupportFragmentManager().popBackStack(backStackId, android.support.v4.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
		finish();
    
	}
	
	/*
	 * down the keyboard
	 */
	@Override
	public void onBackPressed() {
	    try {
		    if(getCurrentFocus() != null) {
		        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		    }
		    
		    		int i = this.getSupportFragmentManager().getBackStackEntryCount();
				    if(i > 0) {
				    	// The top entry sits at index i - 1.
				    	FragmentManager.BackStackEntry tt = this.getSupportFragmentManager().getBackStackEntryAt(i - 1);
				    	final int checkedId = tt.getBreadCrumbTitleRes();
				    	
				    	// Tag 2 hands the back press to the step-1 fragment, tag 3 pops one entry,
				    	// and other tags do nothing. Any exception is swallowed, so a back press
				    	// never crashes the screen.
				    	switch (checkedId) {
						case 2:
							sportsMainFragment.sportsAddStep1Fragment.backPressControl();
							break;
						case 3:
							getSupportFragmentManager().popBackStack();
							break;
						default:
							break;
					}
				    } else {
				    	goHome();
				    }

	    } catch (Exception e) {
	    }
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		// These are inherited state flags: onStart clears them and marks the screen as responsive,
		// and onStop sets isStop to true.
		isScreen = false;
		isStop = false;
		
		isResponse = true;
	}
	
	@Override
	public void onPause() {
		InputMethodManager mgr = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);

		// Pausing hides the keyboard for the exercise-name field and clears its focus, if that
		// fragment exists.
		if(sportsMainFragment.sportsAddStep1Fragment!= null){

			mgr.hideSoftInputFromWindow(sportsMainFragment.sportsAddStep1Fragment.ini_excname.getWindowToken(), 0);
			if(sportsMainFragment.sportsAddStep1Fragment.ini_excname.isFocused()){
				mgr.hideSoftInputFromWindow(sportsMainFragment.sportsAddStep1Fragment.ini_excname.getWindowToken(), 0);
				sportsMainFragment.sportsAddStep1Fragment.ini_excname.clearFocus();
			}
		}
		super.onPause();
	}
	
	@Override
	protected void onStop() {
        super.onStop();
        
        isScreen = false;
        isStop = true;

        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        View view = getCurrentFocus();
        // With nothing focused, a fresh View supplies the token for the hide call.
        if(view == null) view = new View(this);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        
		InputMethodManager mgr = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);

		if(sportsMainFragment.sportsAddStep1Fragment!= null){

			mgr.hideSoftInputFromWindow(sportsMainFragment.sportsAddStep1Fragment.ini_excname.getWindowToken(), 0);
			if(sportsMainFragment.sportsAddStep1Fragment.ini_excname.isFocused()){
				mgr.hideSoftInputFromWindow(sportsMainFragment.sportsAddStep1Fragment.ini_excname.getWindowToken(), 0);
				sportsMainFragment.sportsAddStep1Fragment.ini_excname.clearFocus();
			}
		}
	}
	
	@Override
	protected void onResume() {
		// This is reset on every resume so the inherited device logic targets the InLab device.
		// With no InBody type, InLab2 and InLab3 set newInLab, while InLab and unknown types clear
		// it. Any stored InBody type maps to InBodyBand.
		DEVICE_NAME = "InLabActive";
		if(NemoPreferManager.getInBodyType(mActivity).isEmpty()) {
    		if("InLab2".equals(inLabType)) {
    			newInLab = true;
    			SubName = "InLab2";
    		} else if("InLab3".equals(inLabType)) {
    			newInLab = true;
    			SubName = "InLab3";
    		} else {
    			newInLab = false;
    			SubName = "";
    		}
    	} else {
    		newInLab = true;
			SubName = "InBodyBand";
    	}
    	// reconnect is cleared first, so a "y" from the intent sends the InLabActive message only
    	// once and not on later resumes.
    	if(reconnect != null && "y".equals(reconnect)){
    		reconnect = "";
    		sendMessage("InLabActive", retry);
    	}

		try
		{
			// today is expected as yyyyMMdd and is split at 4, 6 and 8. A null or short value
			// throws, and the styler then uses the device's date.
			new SportsMainStyler(this, today.substring(0, 4), today.substring(4, 6), today.substring(6, 8));
		}catch(Exception ex)
		{
			new SportsMainStyler(this, Util.getTodayYYYY(), Util.getTodayMM(), Util.getTodayDD());
		}

		super.onResume();
	}

	/* Intentionally empty click handler */
	public void clickBlock(View v)
	{
		
	}
	@Override
    public Dialog onCreateDialog(int msg) {
        AlertDialog.Builder customBuilder = new AlertDialog.Builder(this);

        customBuilder.setCancelable(false)
                .setMessage(msg)
                .setPositiveButton(R.string.alert_confirm,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                            
                        }
                    });
        AlertDialog dialog = customBuilder.show();
        SetAlert(dialog);
        return dialog; 
    }
	
	/**
	 * Formats the device's current date as yyyy-MM-dd.
	 */
	public static String endDate(){
		
		Date date = new Date( );
		SimpleDateFormat sdformat = new SimpleDateFormat("yyyy-MM-dd");
		String endDate = sdformat.format(date);
		
		return endDate;
	}
	
	@Override
	public void callWalkUpdate(Bundle b) {
		sportsMainFragment.walkUpdate(b);
	}
	
	@Override
	public void callChartData() {
		sportsMainFragment.callChartData();
	}
	
	@Override
	public void inbodyConnectFail() {
		sportsMainFragment.inbodyConnectFail();
	}
	
	@Override
	public void updateSyncMsg(String $msg) {
		sportsMainFragment.updateSyncMsg($msg);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
