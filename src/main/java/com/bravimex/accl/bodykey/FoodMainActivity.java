/*
 * Hosts the food-logging screens as support fragments inside R.id.main_fragment. onCreate copies
 * the launch extras into a FoodMainFragment and installs it. The step fragments register
 * themselves through the settingAddFragment methods. onBackPressed then dispatches to them using
 * the breadcrumb-title number of the top back-stack entry. goMain reloads by restarting this
 * activity with CLEAR_TOP, and goHome pops every entry and finishes. goCamera sends a capture
 * Intent whose output goes to a timestamped file under the public Pictures directory. The static
 * mActivity exposes the live instance to other code.
 */
package com.bravimex.accl.bodykey;

import jalveno.bodykey.common.CommonFc;
import jalveno.bodykey.common.NemoPreferManager;
import jalveno.bodykey.common.Util;
import jalveno.styler.food.FoodMainStyler;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FoodMainActivity extends FragmentActivity {

	final String TAG = "FoodMainActivity";
	/**
	 * Set in onCreate and cleared in onDestroy only while it still points at this instance, so a
	 * newer instance, such as one started by goMain, is not nulled by an older one being
	 * destroyed.
	 */
	public static Activity mActivity = null;

	public static final int MEDIA_TYPE_IMAGE = 1;
	public static final int MEDIA_TYPE_VIDEO = 2;

	/**
	 * Target of the most recent capture request, assigned in goCamera before the camera is
	 * launched.
	 */
	private Uri fileUri;
	private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE_FILE_URI = 100;

	public FoodMainFragment foodMainFragment;
	public FoodAddStep1Fragment foodAddStep1Fragment;
	public FoodAddStep2Fragment foodAddStep2Fragment;
	public FoodAddStep3Fragment foodAddStep3Fragment;
	public FoodAddListFragment foodAddListFragment;
	public FoodAddSimpleFragment foodAddSimpleFragment;

	String today;
	String newFoodType;
	String newFlag;
	String m_strMealTime;
	boolean m_bQuickMenu;

	@Override
	public void finish() {
		super.finish();
		this.overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Reads the step-1 fragment held by foodMainFragment, which is a different field from this
		// activity's own foodAddStep1Fragment; foodMainFragment must already exist, as onCreate
		// ensures.
		InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		if (event != null) {
			// On every finger-down anywhere, a focused food-name field loses its keyboard and
			// focus, and the touch is still delivered normally below.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (foodMainFragment.foodAddStep1Fragment != null) {
					if (foodMainFragment.foodAddStep1Fragment.ini_foodname.isFocused()) {
						try {
							mgr.hideSoftInputFromWindow(foodMainFragment.foodAddStep1Fragment.ini_foodname.getWindowToken(), 0);
						} catch (Exception e) {
							e.printStackTrace();
						}
						foodMainFragment.foodAddStep1Fragment.ini_foodname.clearFocus();
					}
				}
			}
		}
		return super.dispatchTouchEvent(event);
	}

	@Override
	public void onPause() {
		// Same keyboard dismissal as on touch, done before super.onPause so the field is unfocused
		// when the screen leaves.
		InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		if (foodMainFragment.foodAddStep1Fragment != null) {
			if (foodMainFragment.foodAddStep1Fragment.ini_foodname.isFocused()) {
				mgr.hideSoftInputFromWindow(foodMainFragment.foodAddStep1Fragment.ini_foodname.getWindowToken(), 0);
				foodMainFragment.foodAddStep1Fragment.ini_foodname.clearFocus();
			}
		}

		super.onPause();
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// goMain passes "0" here to restart without an animation; a missing extra yields null,
		// which is not "0", so the animation plays.
		if(!"0".equals(getIntent().getStringExtra("overridePendingTranslation"))){
			this.overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
		}

		mActivity = this;
		
		this.setContentView(R.layout.food_main);

		Intent intent = getIntent();
		today = intent.getStringExtra("today");
		newFoodType = intent.getStringExtra("newFoodType");
		boolean bConnectCamera = intent.getBooleanExtra("ConnectCamera", false);
		m_strMealTime = intent.getStringExtra("strMealTime");
		m_bQuickMenu = intent.getBooleanExtra("bQuickMenu", false);

		// -1 marks a kcal value absent from the Intent.
		int nFoodKcal = intent.getIntExtra("nFoodKcal", -1);

		foodMainFragment = new FoodMainFragment();

		Bundle b = new Bundle();
		b.putString("today", today);
		b.putString("newFoodType", newFoodType);
		b.putBoolean("ConnectCamera", bConnectCamera);
		b.putString("strMealTime", m_strMealTime);
		b.putBoolean("bQuickMenu", m_bQuickMenu);

		b.putInt("nFoodKcal", nFoodKcal);
		b.putString("savedFoodCount", intent.getStringExtra("savedFoodCount"));
		b.putString("mealTime", intent.getStringExtra("mealTime"));

		foodMainFragment.setArguments(b);
		// Breadcrumb title 1 follows the numbering that onBackPressed switches on.
		getSupportFragmentManager().beginTransaction().setBreadCrumbTitle(1).replace(R.id.main_fragment, foodMainFragment).commit();
	}

	@Override
	protected void onResume() {

		try {
			// today is read as digits 0-3 year, 4-5 month, 6-7 day; a null or too-short value
			// throws, and the styler is built with the current date instead.
			new FoodMainStyler(this,today.substring(0, 4),today.substring(4, 6),today.substring(6, 8));
		} catch (Exception e) {
			new FoodMainStyler(this,Util.getTodayYYYY(),Util.getTodayMM(),Util.getTodayDD());
		}

		super.onResume();
	}

	/**
	 * With no meal time set, clears the back stack and relaunches this activity on the chosen date
	 * with CLEAR_TOP and no animation; otherwise it simply closes through goHome.
	 */
	public void goMain(String strReturnType, String selectedDate, String savedFoodCount, String mealTime) {
		int cnt = getSupportFragmentManager().getBackStackEntryCount();

		if (m_strMealTime == null || m_strMealTime.isEmpty()) {
			// popBackStack only enqueues the pops, so the count and indices read in this loop
			// still refer to the original stack.
			for (int i = 0; i < cnt; i++) {
				int id = getSupportFragmentManager().getBackStackEntryAt(i).getId();

				getSupportFragmentManager().popBackStack(id, FragmentManager.POP_BACK_STACK_INCLUSIVE);
			}

			Intent intent2 = new Intent(FoodMainActivity.this, FoodMainActivity.class);
			intent2.putExtra("today", selectedDate);
			intent2.putExtra("newFoodType", strReturnType);
			intent2.putExtra("overridePendingTranslation", "0");
			intent2.putExtra("savedFoodCount", savedFoodCount);
			intent2.putExtra("mealTime", mealTime);
			intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			startActivity(intent2);
			overridePendingTransition(0, 0); // No Animation
		}else
			goHome();
	}

	/**
	 * Only updates the field; onResume builds the styler from it the next time the activity
	 * resumes.
	 */
	public void changeDate(String strSelectedDate) {
		today = strSelectedDate;
	}

	/**
	 * Pops every back-stack entry by id, inclusive, then finishes the activity.
	 */
	public void goHome() {
		int cnt = getSupportFragmentManager().getBackStackEntryCount();
		for (int i = 0; i < cnt; i++) {
			int id = getSupportFragmentManager().getBackStackEntryAt(i).getId();

			getSupportFragmentManager().popBackStack(id, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}

		finish();
	}

	/**
	 * foodAddStep1Fragment is null until settingAddFragment has been called.
	 */
	public void showListAddStep1Fragment() {
		// foodAddStep1Fragment에 있는 showlist를 실행시켜준다
		foodAddStep1Fragment.showList();
	}

	/**
	 * The step fragments pass themselves in here; a fragment of the wrong class makes the cast
	 * throw ClassCastException.
	 */
	public void settingAddFragment(Fragment fragment) {
		foodAddStep1Fragment = (FoodAddStep1Fragment) fragment;
	}

	public void settingAddFragment2(Fragment fragment) {
		foodAddStep2Fragment = (FoodAddStep2Fragment) fragment;
	}

	public void settingAddFragment3(Fragment fragment) {
		foodAddStep3Fragment = (FoodAddStep3Fragment) fragment;
	}

	public void settingAddFragment4(Fragment fragment) {
		foodAddListFragment = (FoodAddListFragment) fragment;
	}
	
	public void settingAddFragment5(Fragment fragment) {
		foodAddSimpleFragment = (FoodAddSimpleFragment) fragment;
	}
	
	@Override
	public void onBackPressed() {

		// 키보드가 올라와 있으면 일단 내리고
		if (getCurrentFocus() != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}

		// Only the top entry decides; its breadcrumb-title number names the screen being left.
		int i = getSupportFragmentManager().getBackStackEntryCount();

		if (i > 0) {
			int checkFragment;
			FragmentManager.BackStackEntry bse = getSupportFragmentManager().getBackStackEntryAt(i - 1);

			// getBreadCrumbTitleRes returns the int given to setBreadCrumbTitle, e.g. 1 for the
			// main screen; numbers with no case, such as 14, leave the back press with no effect.
			checkFragment = bse.getBreadCrumbTitleRes();
			switch (checkFragment) {

			case 1: // 메인프래그먼트
				getSupportFragmentManager().popBackStack();
				break;

			case 10: 
				if (foodAddListFragment != null)
					foodAddListFragment.backPressControl();
				else
					getSupportFragmentManager().popBackStack();
				break;

			case 11: // 식품검색
				foodAddStep1Fragment.backPressControl();
				break;

			case 12: // 식품정보
				getSupportFragmentManager().popBackStack();
				break;

			case 13: // 음식사진전송
				if (foodAddStep2Fragment != null)
					foodAddStep2Fragment.backPressControl();
				else
					getSupportFragmentManager().popBackStack();
				break;

			case 15: // 식품정보 확인 화면
				// After step 3 handles the back press, the list fragment, if registered, is asked
				// to refresh its list.
				if (foodAddStep3Fragment != null) {
					foodAddStep3Fragment.backPressControl();
					
					if(foodAddListFragment != null)
						foodAddListFragment.showList();
				}
				else
					getSupportFragmentManager().popBackStack();
				break;
				
			case 20: // 바로추가
				foodAddSimpleFragment.backPressControl();
				break;

			}
		} else {
			// An empty back stack means the main screen is showing, so back closes the activity.
			goHome();
		}
	}

	public void clickBlock(View v) {
		// 클릭을 소비하여 아래 요소가 반응하지 않게 함
	}

	/**
	 * Logs an analytics event, then shares the launch path with the no-argument overload.
	 */
	public void goCamera(View v) {
		GoogleTracker.SendEvent("Evt_Food_TakePicture");
		goCamera();
	}

	public void goCamera() {
		// The aspect and output extras are crop-style hints for the camera app, and EXTRA_OUTPUT
		// tells it where to write the photo.
		final Intent captureIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);

		captureIntent.putExtra("aspectX", 1);
		captureIntent.putExtra("aspectY", 1);
		captureIntent.putExtra("outputX", 300);
		captureIntent.putExtra("outputY", 300);
		captureIntent.putExtra("return-data", false);
		captureIntent.putExtra("scale", true);
		fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);
		// If no file path could be made, no camera is launched and nothing comes back to
		// onActivityResult.
		if (fileUri == null)
			return;
		captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
		startActivityForResult(captureIntent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE_FILE_URI);
	}

	/** Create a file Uri for saving an image or video */
	private static Uri getOutputMediaFileUri(int type) {
		File mediaFile = getOutputMediaFile(type);
		return mediaFile == null ? null : Uri.fromFile(mediaFile);
	}

	/** Create a File for saving an image or video */
	private static File getOutputMediaFile(int type) {

		File mediaFile = null;

		// Photos go to an "InBody" folder under the shared Pictures directory; a failed mkdirs
		// leaves mediaFile null, so the method returns null.
		File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "InBody");

		// Create the storage directory if it does not exist
		if (!mediaStorageDir.exists()) {
			if (!mediaStorageDir.mkdirs()) {
				Log.d("InBody", "failed to create directory");
			} else {

				// Create a media file name
				String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

				if (type == MEDIA_TYPE_IMAGE) {
					mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
				} else if (type == MEDIA_TYPE_VIDEO) {
					mediaFile = new File(mediaStorageDir.getPath() + File.separator + "VID_" + timeStamp + ".mp4");
				} else {
					return null;
				}
			}
		} else {
			String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

			if (type == MEDIA_TYPE_IMAGE) {
				mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
			} else if (type == MEDIA_TYPE_VIDEO) {
				mediaFile = new File(mediaStorageDir.getPath() + File.separator + "VID_" + timeStamp + ".mp4");
			} else {
				return null;
			}
		}

		return mediaFile;
	}

	private static final int TAKE_PICTURE = 0;
	private Uri mPhotoUri;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A successful capture sets the new-photo preference to "Y"; CommonFc.SetResources runs
		// after every result, including cancellations.
		if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE_FILE_URI && resultCode == Activity.RESULT_OK) {

			NemoPreferManager.setNewPhoto(this, "Y");

			if (data != null) {
				Toast.makeText(this, "Image saved to:\n" + data.getData(), Toast.LENGTH_LONG).show();

				Uri fileUri = data.getData();
				if (fileUri == null) {
					Toast.makeText(this, "fileUri is NULL", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(this, "Image saved to:\n" + data.getData(), Toast.LENGTH_LONG).show();
				}
			}
		}

		CommonFc.SetResources(this);
	}

	@Override
	protected void onStop() {
		super.onStop();

		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// With nothing focused, a new unattached View is used so that getWindowToken has a
		// receiver.
		View view = this.getCurrentFocus();

		if (view == null)
			view = new View(this);

		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	@Override
	protected void onDestroy() {
		if (mActivity == this)
			mActivity = null;
		super.onDestroy();
	}
}
