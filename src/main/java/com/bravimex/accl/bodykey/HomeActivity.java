/*
 * Drives the home dashboard screen: it fills the body, exercise, food, sleep, counsel and
 * challenge panels, and launches the screens behind each tile. onCreate sets several preference
 * flags and checks for first run. It may slide in an auto-connect banner, and it routes an
 * "nRequestCode" shortcut extra to the matching screen. Each onResume re-reads preferences to
 * decide which panels show, then loads the dashboard. CallDashBoardData uses the cached JSON in
 * OfflineHomePrefer when that cache is not flagged stale and was stamped today; otherwise it
 * fetches from the server. setDashboard then writes the values to the views and stores goals and
 * BMR in preferences. While the static isChangedBMR flag is set, CallDashBoardDataByBMRChanged
 * recomputes goals from BMR and target weight, posts them, and on success marks the cache stale
 * and runs onResume again.
 */
package com.bravimex.accl.bodykey;

import jalveno.bodykey.assessment.access.AssessmentAccessStep1LoginActivity;
import jalveno.bodykey.challenge.ChallengeActivity;
import jalveno.bodykey.challenge.CreateGroupActivity;
import jalveno.bodykey.challenge.IndividualChallengeActivity;
import jalveno.bodykey.common.BodykeySeaPreferManager;
import jalveno.bodykey.common.CalCalculator;
import jalveno.bodykey.common.CommonFc;
import jalveno.bodykey.common.DataCenter;
import jalveno.bodykey.common.Dialogs;
import jalveno.bodykey.common.InLABURL;
import jalveno.bodykey.common.NemoPreferManager;
import jalveno.bodykey.common.UnitEnergy;
import jalveno.bodykey.common.Util;
import jalveno.offlinemode.OfflineHomePrefer;
import jalveno.styler.home.HomeStyler;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.calretix.common.Common;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ShowToast")
public class HomeActivity extends BaseActivity {

	/**
	 * Request code used when bluetoothEnable opens the system Bluetooth settings screen through
	 * mActivity.
	 */
	private static final int BlUETOOTH_SETTINGS_REQUEST_CODE = 100;
	/**
	 * Points at the most recently created instance; onDestroy clears it only if it still points at
	 * the instance being destroyed, so a newer instance keeps its reference.
	 */
	public static Activity mActivity = null;
	/**
	 * While true, every onResume runs the BMR goal recomputation. It is set on first run and
	 * whenever the keep-log-on preference is null, empty or "0", and cleared only when the goal
	 * save answers Result "1".
	 */
	public static boolean isChangedBMR = false;
	ImageButton btn_setting;
	AQuery aq;

	Context mContext;

	private LinearLayout _llIndividualChallenge;
	private LinearLayout _llIndividualChallengeValue;
	private RelativeLayout _llIndividualChallengeCover;
	private LinearLayout _llIndividualChallengeLine;
	private TextView _tvIndividualSteps;
	private TextView _tvIndividualChallengeRanking;

	private LinearLayout _llChallenge;
	private RelativeLayout _llChallengeCover;
	private LinearLayout _llChallengeValue;
	private LinearLayout _llChallengeLine;

	private TextView _tvChallengeRanking;
	private TextView _tvBodyFatLost;
	private TextView _tvBodyFatLostUnit;

	/**
	 * Target file handed to the camera app by goCamera through EXTRA_OUTPUT.
	 */
	private Uri fileUri;
	/**
	 * When this equals "Camera", any activity result resets it to "" and finishes this screen.
	 */
	private String m_strAlarm;

	/**
	 * Request code sent with the camera intent; a RESULT_OK under this code sets the new-photo
	 * preference to "Y".
	 */
	private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE_FILE_URI = 100;
	public static final int MEDIA_TYPE_IMAGE = 1;
	public static final int MEDIA_TYPE_VIDEO = 2;

	/**
	 * Holds the most recent alert built by bluetoothNotSupported or bluetoothEnable.
	 */
	private Dialog mDialog;
	ProgressBar prgBarWalkCount;
	SeekBar seekBarWalkCount;
	ProgressBar prgBarFoodKcal;
	SeekBar seekBarFoodKcal;

	TextView tvExeTitle;
	TextView tvExeUnit;
	TextView tvWeight;
	TextView tvSMM;
	TextView tvPBF;
	TextView tvWalkCount;
	TextView tvCalorie;
	TextView tvRecentAsk;
	TextView tvInBodyScore;
	TextView tvWeekWalkCount;
	TextView tvSleepTime;
	TextView tvSleepPercent;
	private Bitmap myBitmap;
	private String myBitmapName;

	final int INBODY_DIAL_BLUETOOTH = 0;
	final int INBODY_DIAL = 1;
	final int INLAB = 2;

	/**
	 * Refreshed by refreshToday before use. Every "today" extra uses these values.
	 */
	private Calendar c = Calendar.getInstance();
	private int Year = c.get(Calendar.YEAR);
	private int Month = c.get(Calendar.MONTH) + 1;
	private int Day = c.get(Calendar.DAY_OF_MONTH);
	/**
	 * Walk goal from the last dashboard's "WalkGoal", passed as the "target" extra to the sports
	 * screen; it stays 0 until a dashboard has loaded.
	 */
	private int nWalkGoal = 0;
	/**
	 * Per-meal calories parsed from BKcal/LKcal/DKcal/SKcal, where -1 marks a meal with nothing
	 * logged; the quick-add buttons pass these values on as nFoodKcal.
	 */
	private int m_nStateBreakfast = -1;
	private int m_nStateLunch = -1;
	private int m_nStateDinner = -1;
	private int m_nStateSnack = -1;
	/**
	 * Defaults only; onCreate replaces language and units from CommonFc before they are used.
	 */
	private String m_strLang = "en";
	private String m_strUnitHeight = "cm";
	private String m_strUnitWeight = "kg";
	/**
	 * Band setting strings as of the last push to the band; checkInBodyBandSettings compares the
	 * current strings with these to decide whether to push again.
	 */
	private String m_strInBodyBandSettingsUse = "";
	private String m_strInBodyBandSettingsValue = "";
	/**
	 * True when the dashboard's "UnRead" is anything but "0"; sent to the counsel screen as
	 * "newCounsel".
	 */
	private boolean m_bIsNewCounsel = false;
	/**
	 * Shortcut code from the launching intent, -1 for none; goReLogin forwards it so the shortcut
	 * survives a re-login.
	 */
	private int m_nRequestCode = -1;
	/**
	 * Main-thread handler used to post the delayed band connect.
	 */
	private final Handler handler = new Handler();

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only the "KILL_APP" extra is read; a redelivered intent without it leaves the screen and
		// its current intent unchanged.
		boolean bKill = intent.getBooleanExtra("KILL_APP", false);
		if (bKill) {
			this.finish();
		}
	}

	/**
	 * Cached from preferences, where any non-empty string means enabled; onCreate and onResume
	 * both recompute them.
	 */
	boolean bUseInBodyBlue = false;
	boolean bUseInLab = false;

	/**
	 * Request code for the settings screen; onActivityResult compares resultCode, not requestCode,
	 * against this value to detect an exit request.
	 */
	private final int REQUEST_CODE_EXIT = 3817;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_activity);
		aq = new AQuery(this);
		mActivity = HomeActivity.this;
		mContext = HomeActivity.this;

		// The tracker is initialised with the user id here and again after Initialize, before and
		// after first-run handling.
		GoogleTracker.initializeGa(HomeActivity.this,
				NemoPreferManager.getMyUID(HomeActivity.this));
		GoogleTracker.SendView("View_Main_Logined");

		// These three preferences are overwritten on every launch, whatever the user stored
		// earlier.
		NemoPreferManager.setUseSleep(this, "true");
		NemoPreferManager.setUseInBodyBand(this, "");
		NemoPreferManager.setUseBRAVIMEX(this, "false");

		bUseInBodyBlue = !NemoPreferManager.getUseInBodyBlue(this).isEmpty();
		bUseInLab = !NemoPreferManager.getUseInLab(this).isEmpty();

		// SetResources returns the active language code. For any language but "en", food is
		// switched off with "false" and the bottom bar is hidden. For "en" the value is reset to
		// "", which onResume treats as food enabled because it only checks for "false".
		m_strLang = CommonFc.SetResources(HomeActivity.this);
		m_strUnitWeight = CommonFc.SetUnitWeight(HomeActivity.this);
		m_strUnitHeight = CommonFc.SetUnitHeight(HomeActivity.this);
		m_strInBodyBandSettingsUse = getInBodyBandSettingUse();
		m_strInBodyBandSettingsValue = getInBodyBandSettingValue();

		if (!"en".equals(m_strLang)) {
			NemoPreferManager.setUseFood(this, "false");
			aq.id(R.id.layoutBottom).gone();
		} else {
			NemoPreferManager.setUseFood(this, "");
		}

		// The counsel row and its divider start hidden.
		aq.id(R.id.linLayCounsel).gone();
		aq.id(R.id.layoutCouncelLine).gone();

		CommonFc.checkFoodAlarmFromSettings(this);
		CommonFc.checkInLabAlarmFromSettings(this);
		CommonFc.checkInLabRemindAlarmFromSettings(this);

		// An empty "first" preference means first run; onResume sets it to "Y" after its own
		// first-run block. The two package probes below set the InBody-connect preference to "Y"
		// or "" and mark an upgrade. When neither package is installed, the home-setup flag is
		// raised and the equipment settings screen opens instead.
		if (NemoPreferManager.getFirst(this).isEmpty()) {
			boolean bUpgrade = false;

			try {
				this.getPackageManager().getPackageInfo(
						"com.calretix.myinbody", PackageManager.GET_META_DATA);
				NemoPreferManager.setUseInBodyBlue(this, "Y");
				bUpgrade = true;
				NemoPreferManager.setFirstCounsel(HomeActivity.this, "Y");
			} catch (PackageManager.NameNotFoundException e) {

				try {
					// 이 패키지가 없으면 예외처리
					this.getPackageManager().getPackageInfo(
							"com.calretix.myinbodylite",
							PackageManager.GET_META_DATA);

					NemoPreferManager.setUseInBodyBlue(this, "");
					bUpgrade = true;
					NemoPreferManager.setFirstCounsel(HomeActivity.this, "Y");

				} catch (PackageManager.NameNotFoundException e1) {

					Log.i("Create", "check");
					m_bHomeSetup = true;
					Intent intent = new Intent(HomeActivity.this,
							SettingsEquipmentMainActivity.class);
					intent.putExtra("fromSetup", false);
					startActivity(intent);

				}

			}
			// The update notice appears only when one of the two probes found its package.
			if (bUpgrade)
				CommonFc.noticeAlert(this,
						getString(R.string.homeMsgCompleteUpdate));
		}

		Initialize();

		// Initialize Google Analytics UID
		GoogleTracker.initializeGa(HomeActivity.this,
				NemoPreferManager.getMyUID(getBaseContext()));

		// An empty auto-InLab preference is set to the default "true".
		String strAutoInLab = NemoPreferManager.getAutoInLab(this);
		if (strAutoInLab.isEmpty()) {
			NemoPreferManager.setAutoInLab(this, "true");
		}

		// The banner only appears when InLab is in use and the auto option holds "true". Its text
		// depends on whether the InBody type is the band.
		if (bUseInLab && "true".equals(strAutoInLab)) {

			if ("InBodyBand".equals(NemoPreferManager.getInBodyType(this))) {
				newInLab = true;
				SubName = "InBodyBand";
				aq.id(R.id.tvHomeAutoInLabMent1).text(
						R.string.homeAutoInLabMent2);
			} else {
				aq.id(R.id.tvHomeAutoInLabMent1).text(
						R.string.homeAutoInLabMent1);
			}

			// The animation is loaded from slide_down despite the variable's name. The banner
			// becomes visible only in onAnimationEnd, and the device fields are also assigned
			// there.
			Animation slideUp = AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.slide_down);
			slideUp.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					aq.id(R.id.layoutAutoInLab).visible();

					DEVICE_NAME = "InLabActive";
					// InLab type mapping: "InLab" clears newInLab and SubName, "InLab2" and
					// "InLab3" set newInLab and use their own name, and any other value falls back
					// to "InBodyBand".
					if ("InLab".equals(NemoPreferManager
							.getInLabType(mActivity))) {
						newInLab = false;
						SubName = "";

					} else if ("InLab2".equals(NemoPreferManager
							.getInLabType(mActivity))) {
						newInLab = true;
						SubName = "InLab2";

					} else if ("InLab3".equals(NemoPreferManager
							.getInLabType(mActivity))) {
						newInLab = true;
						SubName = "InLab3";

					} else {
						newInLab = true;
						SubName = "InBodyBand";
					}

					// Marks the cached dashboard stale before the step request, so the next load
					// goes to the server.
					OfflineHomePrefer.setHomeDashboardUpdate_true(HomeActivity.this);
					sendMessageFromMain("Step", "");
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}
			});
			aq.id(R.id.layoutAutoInLab).animate(slideUp);
		}

		NotificationManager notificationManager = (NotificationManager) HomeActivity.this
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(8);

		// 요청 코드에 따른 바로가기 처리
		m_nRequestCode = getIntent().getIntExtra("nRequestCode", -1);
		// Codes 0 and 17 open the InLab connect screen, and 11, 12 and 13 open quick breakfast,
		// lunch and dinner. Codes 14 to 16 all open quick snack. Calories are passed as 0 because
		// no dashboard has loaded yet in onCreate.
		if (m_nRequestCode != -1) {
			switch (m_nRequestCode) {
			case 0:
			case 17:
				connectInLab();
				break;
			case 11:
				goQuickFood("B", 0);
				break;
			case 12:
				goQuickFood("L", 0);
				break;
			case 13:
				goQuickFood("D", 0);
				break;
			case 14:
			case 15:
			case 16:
				goQuickFood("S", 0);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void callAutoMessage(boolean bMsg) {
		// Both branches hide the banner; only true schedules the red highlight and reloads the
		// dashboard without a progress dialog.
		if (!bMsg) {
			aq.id(R.id.layoutAutoInLab).gone();
		} else {
			aq.id(R.id.layoutAutoInLab).gone();
			highlightOnInDashboard();
			CallDashBoardData(false);
		}
	}

	private void highlightOnInDashboard() {
		// Runs 2.5 s later so the reload has time to finish. Any digit 0 to 9 in the walk count
		// turns it red; for example "1234" turns red and "-" stays as it is.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {

				String walkCount = tvWalkCount.getText().toString();
				String sleepTime = tvSleepTime.getText().toString();
				String sleepPercent = tvSleepPercent.getText().toString();

				for (int i = 0; i <= 9; i++) {
					if (walkCount.contains("" + i))
						tvWalkCount.setTextColor(getResources().getColor(
								R.color.inbody_red));
				}
			}
		}, 2500);
	}

	/**
	 * onResume calls this first, so a highlight from an earlier auto connect is cleared on every
	 * return to the screen.
	 */
	private void highlightOffInDashboard() {
		tvWalkCount.setTextColor(getResources().getColor(R.color.black));
		tvSleepTime.setTextColor(getResources().getColor(R.color.black));
		tvSleepPercent.setTextColor(getResources().getColor(R.color.black));
	}

	/**
	 * Binds every view field; it must run before onResume and setDashboard, which write to these
	 * fields without null checks.
	 */
	public void Initialize() {

		btn_setting = (ImageButton) this.findViewById(R.id.btn_setting);

		tvWeight = (TextView) findViewById(R.id.tvWeight);
		tvSMM = (TextView) findViewById(R.id.tvSMM);
		tvPBF = (TextView) findViewById(R.id.tvPBF);
		tvWalkCount = (TextView) findViewById(R.id.tvWalkCount);
		tvCalorie = (TextView) findViewById(R.id.tvCalorie);
		tvRecentAsk = (TextView) findViewById(R.id.tvRecentAsk);
		tvInBodyScore = (TextView) findViewById(R.id.tvInBodyScore);
		tvWeekWalkCount = (TextView) findViewById(R.id.tvWeekWalkCount);
		tvExeTitle = (TextView) findViewById(R.id.tvExeTitle);
		tvExeUnit = (TextView) findViewById(R.id.tvExeUnit);
		tvSleepTime = (TextView) findViewById(R.id.tvSleepTime);
		tvSleepPercent = (TextView) findViewById(R.id.tvSleepPercent);

		_llIndividualChallenge = (LinearLayout) (findViewById(R.id._llIndividualChallenge));
		_llIndividualChallengeCover = (RelativeLayout) (findViewById(R.id._rlIndividualChallengeCover));
		_llIndividualChallengeValue = (LinearLayout) (findViewById(R.id._rlIndividualChallengeValue));
		_llIndividualChallengeLine = (LinearLayout) (findViewById(R.id._llIndividualChallengeLine));
		_tvIndividualChallengeRanking = (TextView) (findViewById(R.id._tvIndividualChallengeRanking));
		_tvIndividualSteps = (TextView) findViewById(R.id._tvSteps);

		_llChallenge = (LinearLayout) (findViewById(R.id._llChallenge));
		_llChallengeCover = (RelativeLayout) (findViewById(R.id._rlChallengeCover));
		_llChallengeValue = (LinearLayout) (findViewById(R.id._rlChallengeValue));
		_llChallengeLine = (LinearLayout) (findViewById(R.id._llChallengeLine));
		_tvChallengeRanking = (TextView) (findViewById(R.id._tvChallengeRanking));
		_tvBodyFatLost = (TextView) findViewById(R.id._tvBodyFatLost);
		_tvBodyFatLostUnit = (TextView) findViewById(R.id._tvBodyFatLostUnit);

		prgBarWalkCount = (ProgressBar) findViewById(R.id.prgBarWalkCount);
		seekBarWalkCount = (SeekBar) findViewById(R.id.seekBarWalkCount);
		// The seek bars are disabled, unfocusable and unclickable, so they only display progress
		// and cannot be dragged.
		seekBarWalkCount.setEnabled(false);
		seekBarWalkCount.setFocusable(false);
		seekBarWalkCount.setClickable(false);

		prgBarFoodKcal = (ProgressBar) findViewById(R.id.prgBarFoodKcal);
		seekBarFoodKcal = (SeekBar) findViewById(R.id.seekBarFoodKcal);
		seekBarFoodKcal.setEnabled(false);
		seekBarFoodKcal.setFocusable(false);
		seekBarFoodKcal.setClickable(false);

	}

	@Override
	public void onStart() {
		super.onStart();
		GoogleTracker.SendView("View_Main_Load");
	}

	/**
	 * Order matters here. Colours are reset first, then the dashboard load starts, or re-login
	 * opens if DataCenter has no "userId". Flags are recomputed before the first-run block and the
	 * visibility rules. The date is refreshed before HomeStyler, and the BMR goal check runs last.
	 * Callbacks elsewhere also call this method directly to refresh the screen.
	 */
	@Override
	protected void onResume() {

		CommonFc.SetResources(HomeActivity.this);

		highlightOffInDashboard();

		if (DataCenter.getInstance().getLoginInfo().containsKey("userId")) {
			CallDashBoardData(true);
		} else {
			goReLogin();
		}

		bUseInBodyBlue = !NemoPreferManager.getUseInBodyBlue(this).isEmpty();
		bUseInLab = !NemoPreferManager.getUseInLab(this).isEmpty();

		// First-run block. It clears the target weight to "0.0" and sets isChangedBMR, so goals
		// are recomputed from weight 0. The help image and message depend on the two flags: both
		// set give main1 and message 1, connect only gives main2 and message 2, InLab only gives
		// main4 and message 3, and neither gives main3 and message 4.
		if (NemoPreferManager.getFirst(HomeActivity.this).isEmpty()) {
			BodykeySeaPreferManager.setTargetWeight(this, "0.0");
			HomeActivity.isChangedBMR = true;
			String strMent = getString(R.string.counselFirstMent1);

			if (bUseInBodyBlue && bUseInLab) {
				aq.id(R.id.imgHelp).image(R.drawable.main1);
				strMent = getString(R.string.counselFirstMent1);

			} else if (bUseInBodyBlue && !bUseInLab) {
				aq.id(R.id.imgHelp).image(R.drawable.main2);
				strMent = getString(R.string.counselFirstMent2);

			} else if (!bUseInBodyBlue && bUseInLab) {
				aq.id(R.id.imgHelp).image(R.drawable.main4);
				strMent = getString(R.string.counselFirstMent3);

			} else {
				aq.id(R.id.imgHelp).image(R.drawable.main3);
				strMent = getString(R.string.counselFirstMent4);
			}

			String strCounselFirstStatus = NemoPreferManager
					.getFirstCounsel(this);
			// The first message is sent only when the first-counsel flag is exactly "Y" and the
			// language is "en"; afterwards the flag becomes "Done", so it is never sent twice.
			if (strCounselFirstStatus != null
					&& "Y".equals(strCounselFirstStatus)
					&& "en".equals(m_strLang)) {
				sendCounsel(strMent);
				NemoPreferManager.setFirstCounsel(HomeActivity.this, "Done");
			}

			NemoPreferManager.setFirst(HomeActivity.this, "Y");
		}

		// Label reads "connect" when the InBody-connect preference is non-empty, and "input"
		// otherwise.
		if (bUseInBodyBlue) {
			aq.id(R.id.tvConnectInBody).text(
					getString(R.string.homeConnectInBodyBtn));
		} else {
			aq.id(R.id.tvConnectInBody).text(
					getString(R.string.homeInputInBodyBtn));
		}

		if (bUseInLab) {
			aq.id(R.id.layoutConnectInLab).visible();
			aq.id(R.id.layoutQuickWalkWeek).visible();
			aq.id(R.id.layoutSleep).visible();
			aq.id(R.id.layoutSleepLine).visible();
		} else {
			aq.id(R.id.layoutConnectInLab).invisible();
			aq.id(R.id.layoutQuickWalkWeek).gone();
			aq.id(R.id.layoutSleep).gone();
			aq.id(R.id.layoutSleepLine).gone();
		}
			
		// home dashboard ImageView
		ImageView mImageViewInBody = (ImageView) findViewById(R.id.ivMainIconInBody);
		mImageViewInBody.setImageResource(R.drawable.main_icon_inbody);

		// Bottom-bar and sleep rules, applied after the InLab block above, so the later rule wins.
		// With the band type the bottom bar is hidden. With an InLab type other than InLab2 or
		// InLab3 the bar shows but the sleep row hides. Otherwise the bar simply shows.
		if ("InBodyBand".equals(NemoPreferManager
				.getInBodyType(HomeActivity.this))) {
			aq.id(R.id.layoutBottom).gone();
			
		} else if (!"InLab2".equals(NemoPreferManager
				.getInLabType(HomeActivity.this))
				&& !"InLab3".equals(NemoPreferManager
						.getInLabType(HomeActivity.this))) {
			aq.id(R.id.layoutBottom).visible();
			aq.id(R.id.layoutSleep).gone();
			aq.id(R.id.layoutSleepLine).gone();
		} else {
			aq.id(R.id.layoutBottom).visible();
		}
		
		if (!"en".equals(m_strLang)) {
			aq.id(R.id.linLayCounsel).gone();
			aq.id(R.id.layoutCouncelLine).gone();
		}

		// 체중,근육량 단위 변경
		m_strUnitWeight = NemoPreferManager.getUnitWeight(this);
		// Both units show the weight unit in brackets, for example "(kg)".
		aq.id(R.id.tvUnitWT).text("(" + m_strUnitWeight + ")");
		aq.id(R.id.tvUnitSMM).text("(" + m_strUnitWeight + ")");

		String strUseFood = NemoPreferManager.getUseFood(this);
		// Food "false" hides the camera; the divider stays only when InLab is used. Any other
		// value shows the food row, its line, the camera and the divider.
		if (strUseFood != null && "false".equals(strUseFood)) {
			aq.id(R.id.layoutCamera).invisible();

			if (!bUseInLab)
				aq.id(R.id.imgLine2).invisible();
			else
				aq.id(R.id.imgLine2).visible();

		} else {
			aq.id(R.id.layoutFood).visible();
			aq.id(R.id.layoutFoodLine).visible();
			aq.id(R.id.layoutCamera).visible();
			aq.id(R.id.imgLine2).visible();
		}

		// A sleep preference of "false" hides the sleep row last, overriding every earlier rule.
		if ("false".equals(NemoPreferManager.getUseSleep(this))) {
			aq.id(R.id.layoutSleep).gone();
			aq.id(R.id.layoutSleepLine).gone();
		}

		checkInBodyBandSettings();

		// The date is refreshed so HomeStyler receives today's date rather than the date the
		// activity was created.
		refreshToday();
		new HomeStyler(this, Year, Month, Day);

		// Runs after the InLab block above and tests for exactly "Y", so any other non-empty value
		// leaves the InLab button invisible.
		initBottomCenterBtn();

		String isLogOn = BodykeySeaPreferManager.getKeepLogOn(this);

		// A keep-log-on value that is null, empty or "0" is replaced with "1", and goals are
		// flagged for recomputation.
		if (isLogOn != null && !"".equals(isLogOn) && !"0".equals(isLogOn)) {
		} else {
			BodykeySeaPreferManager.setKeepLogOn(this, "1");
			isChangedBMR = true;
		}
		
		CallDashBoardDataByBMRChanged();

		UnitEnergy.convertEnergy(this,
				aq.id(R.id.tvHomeEnergyUnit).getTextView());

		super.onResume();
	}

	/**
	 * Posts a message with the local time, type "A" and the user id, and shows progress until the
	 * reply arrives. A non-null body re-runs onResume to refresh the screen; a null body shows the
	 * network toast. Progress is cancelled in both cases.
	 */
	protected void sendCounsel(String strQuestion) {

		CommonFc.StartProgress(this, getString(R.string.CommonLoading));

		// Local device time, formatted to whole seconds.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String strNow = sdf.format(Calendar.getInstance().getTime());

		JSONObject jsonInput = new JSONObject();
		try {
			jsonInput.put("Datetimes", strNow);
			jsonInput.put("Ment", strQuestion);
			jsonInput.put("Type", "A");
			jsonInput.put("Uid", NemoPreferManager.getMyUID(this));

		} catch (Exception e) {
			e.printStackTrace();
		}
		String strUrl = InLABURL.makeSetJsonToSetCounselData();

		aq.post(strUrl, jsonInput, String.class, new AjaxCallback<String>() {
			@Override
			public void callback(String url, String json, AjaxStatus status) {
				if (json != null) {
					try {
						onResume();

					} catch (Exception e) {
					}
				} else {
					Log.d("json", String.valueOf(status.getError()));
					toastLong(R.string.common_network_wrong);
				}
				CommonFc.CancelProgress();
				super.callback(url, json, status);
			}
		});
	}

	/**
	 * Every tap first calls BTDisConnectFromMain and hides the auto-connect banner, whatever view
	 * was tapped.
	 */
	public void onClick(View v) {
		BTDisConnectFromMain();
		
		aq.id(R.id.layoutAutoInLab).gone();

		switch (v.getId()) {

			case R.id.layoutHelp:
				m_bHomeSetup = false;
				aq.id(R.id.layoutHelp).gone();
				break;
				
			case R.id.btn_setting:
				Intent intent = new Intent(this, SettingsActivity.class);
				// Opened for a result so onActivityResult can react to an exit request from
				// settings.
				startActivityForResult(intent, REQUEST_CODE_EXIT);
				break;

			case R.id.btnCancelInLab:
				aq.id(R.id.layoutAutoInLab).gone();
				break;

			case R.id.linLayInBody:
				intent = new Intent(this, InBodyActivity.class);
				intent.putExtra("StartFrom", "Home");
				startActivity(intent);
				break;

			case R.id.linLayExercise: {
				GoogleTracker.SendView("View_Exercise");
				intent = new Intent(this, SportsMainActivity.class);
				intent.putExtra("StartFrom", "Home");
				startActivity(intent);
				break;
			}
			case R.id.layoutFood:
				String strFoodDB = NemoPreferManager
						.getFoodDb(HomeActivity.this);
				// A null or empty food database blocks the food screen and shows an alert instead.
				if (strFoodDB == null || strFoodDB.isEmpty()) {
					CommonFc.noticeAlert(this,
							getString(R.string.homeMsgNoMealData));
				} else {
					intent = new Intent(this, FoodMainActivity.class);
					// "today" is "year.MM.dd" built from the date at the time of the tap, so
					// month 3 day 7 gives "03" and "07".
					refreshToday();
					intent.putExtra("today", String.format("%4d.%02d.%02d",
							Year, Month, Day));
					startActivity(intent);
				}
				break;
			case R.id.btnAddBreakfast:
				// Each meal button passes that meal's calorie state, which is -1 when nothing is
				// logged.
				goQuickFood("B", m_nStateBreakfast);
				break;
			case R.id.btnAddLunch:
				goQuickFood("L", m_nStateLunch);
				break;
			case R.id.btnAddDinner:
				goQuickFood("D", m_nStateDinner);
				break;
			case R.id.btnAddSnack:
				goQuickFood("S", m_nStateSnack);
				break;
			case R.id.layoutSleep:
				intent = new Intent(this, SleepActivity.class);
				startActivity(intent);
				break;
			case R.id.linLayCounsel:
				goMessage();
				break;
			case R.id.linLayRanking:
			case R.id.layoutQuickWalkWeek:
				// Both the ranking tile and the weekly walk row open ranking with IsStateInBody
				// false.
				Intent rankingIntent = new Intent(this, RankingActivity.class);
				rankingIntent.putExtra("IsStateInBody", false);
				startActivity(rankingIntent);
				
				break;
				
			default:
				break;
		}
	}

	/**
	 * Applies the same food-database guard as the food tile, then opens the food screen in quick
	 * mode with meal code B, L, D or S and the given calories.
	 */
	private void goQuickFood(String strMealTime, int nFoodKcal) {
		String strFoodDB = NemoPreferManager.getFoodDb(HomeActivity.this);
		if (strFoodDB == null || strFoodDB.isEmpty()) {
			CommonFc.noticeAlert(this, getString(R.string.homeMsgNoMealData));
		} else {
			Intent intent = new Intent(this, FoodMainActivity.class);
			refreshToday();
			intent.putExtra("today", String.format("%4d.%02d.%02d", Year,
					Month, Day));
			intent.putExtra("bQuickMenu", true);
			intent.putExtra("strMealTime", strMealTime);
			intent.putExtra("nFoodKcal", nFoodKcal);
			startActivity(intent);
		}
	}

	/**
	 * Shows the InLab button only when the preference is exactly "Y", and makes it invisible
	 * (keeping its space) otherwise.
	 */
	private void initBottomCenterBtn() {
		// using inlab
		String useInLab;
		useInLab = NemoPreferManager.getUseInLab(this);

		if ("Y".equals(useInLab)) {
			aq.id(R.id.layoutConnectInLab).visibility(View.VISIBLE);
		} else {
			aq.id(R.id.layoutConnectInLab).visibility(View.INVISIBLE);
		}
	}

	/**
	 * Disconnects first, like onClick. An empty InBody-connect preference opens manual input; any
	 * value opens the connect screen.
	 */
	public void onClickBottom(View v) {
		BTDisConnectFromMain();
		Intent intent;
		switch (v.getId()) {
			case R.id.btnCamera:
				GoogleTracker.SendEvent("Evt_Main_TakePicture");
				goCamera();
				break;
			case R.id.layoutConnectInBody:
				if (NemoPreferManager.getUseInBodyBlue(this).isEmpty()) {
					GoogleTracker.SendEvent("Evt_Main_InputInBody");
					intent = new Intent(this, InBodyInputActivity.class);
					startActivity(intent);
				} else {
					GoogleTracker.SendEvent("Evt_Main_ConnectInBody");
					intent = new Intent(this, InBodyActivity.class);
					intent.putExtra("ConnectInBody", true);
					startActivity(intent);
				}
				break;
			case R.id.layoutConnectInLab:
				GoogleTracker.SendEvent("Evt_Main_ConnectInLab");
				// Marks the cache stale so the dashboard is fetched from the server after the walk
				// sync.
				OfflineHomePrefer.setHomeDashboardUpdate_true(HomeActivity.this);
				connectInLab();
				break;
			default:
				break;
		}
	}

	private void refreshToday() {
		c = Calendar.getInstance();
		Year = c.get(Calendar.YEAR);
		// Calendar months start at 0, so March is read as 2 and stored as 3.
		Month = c.get(Calendar.MONTH) + 1;
		Day = c.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Opens the sports screen in InLab connect mode with today's date and the current walk goal;
	 * the goal is 0 if no dashboard has loaded yet.
	 */
	private void connectInLab() {
		refreshToday();
		Intent intent;
		intent = new Intent(this, SportsMainActivity.class);
		intent.putExtra("StartFrom", "Home");
		intent.putExtra("today",
				String.format("%4d.%02d.%02d", Year, Month, Day));
		intent.putExtra("target", nWalkGoal);
		intent.putExtra("ConnectInLab", true);
		startActivity(intent);
	}

	/**
	 * Decodes in two passes: the first reads only the image bounds, and the second decodes at a
	 * reduced sample size. An IOException returns null, as does a decoder that cannot read the
	 * file.
	 */
	public static Bitmap decodeFile(File f) {
		Bitmap b = null;

		try {
			// 1. Decode image size
			final BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;

			FileInputStream fis = new FileInputStream(f);
			try {
				BitmapFactory.decodeStream(fis, null, o);
			} finally {
				fis.close();
			}

			// The budget is 25 percent of the maximum heap. Scaling starts at 2 and doubles while
			// the ARGB estimate of 4 bytes per pixel exceeds the budget. For example, a 4000x3000
			// image with a 256 MB heap has a budget of about 67 MB; at scale 2 it needs
			// 2000*1500*4 = 12 MB, so the scale stays 2.
			int allocatableByte = (int) (Runtime.getRuntime().maxMemory() / 100 * 25);
			int scale = 2;
			while ((o.outWidth / scale) * (o.outHeight / scale) * 4 > allocatableByte) {
				scale *= 2;
			}

			// 2. Decode Bitmap
			final BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			fis = new FileInputStream(f);
			try {
				b = BitmapFactory.decodeStream(fis, null, o2);
			} finally {
				fis.close();
			}
		} catch (IOException e) {
		}

		return b;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// if the result is capturing Image
		if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE_FILE_URI) {
			if (resultCode == RESULT_OK) {
				NemoPreferManager.setNewPhoto(HomeActivity.this, "Y");
			}
		}

		if (m_strAlarm != null && "Camera".equals(m_strAlarm)) {
			m_strAlarm = "";
			finish();
		}

		// A result code equal to the settings request code, with "Exit" set to true, finishes this
		// screen and starts the intro screen in a new task with CLEAR_TOP.
		if(resultCode == REQUEST_CODE_EXIT){
			Boolean bExit = data.getBooleanExtra("Exit", false);
			if(bExit){
				this.finish();
				Intent i = new Intent(mActivity, IntroActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);			
			}
		}

		// 앱 실행 중이던 언어 적용 (Locale 설정시 필수)
		CommonFc.SetResources(HomeActivity.this);
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The crop extras are hints for the camera app. When no output file can be made, it returns
	 * without launching the camera.
	 */
	public void goCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", false);
		intent.putExtra("scale", true);

		fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);
		if (fileUri == null)
			return;
		intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

		startActivityForResult(intent,
				CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE_FILE_URI);
	}

	/**
	 * Image payload and name sent by the food image upload; both stay empty until assigned.
	 */
	private String addfoodImg = "";
	private String addfoodImgName = "";

	/**
	 * Posts the user id with the image fields. A Result other than "1" shows the server's "Msg"
	 * text, and a null reply shows the network toast.
	 */
	private void api_Food_SetJsonAddNewFood() {
		CommonFc.StartProgress(this, getString(R.string.CommonLoading));

		JSONObject input = new JSONObject();

		try {
			input.putOpt("UID", NemoPreferManager.getMyUID(this).toString());
			input.putOpt("Image", addfoodImg);
			input.putOpt("ImgName", addfoodImgName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String url = InLABURL.Food_SetJsonAddImage();

		aq.post(url, input, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				if (json != null) {
					try {
						String strRet = json.get("Result").toString();
						String strMsg = json.get("Msg").toString();
						if (!"1".equals(strRet)) {
							CommonFc.noticeAlert(aq.getContext(), strMsg);
							CommonFc.CancelProgress();
							return;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					toastLong(R.string.common_network_wrong);
				}
				CommonFc.CancelProgress();
			}
		});

	}

	@SuppressLint("SimpleDateFormat")
	private static Uri getOutputMediaFileUri(int type) {
		File mediaFile = getOutputMediaFile(type);
		return mediaFile == null ? null : Uri.fromFile(mediaFile);
	}

	@SuppressLint("SimpleDateFormat")
	private static File getOutputMediaFile(int type) {

		File mediaStorageDir = new File(
				Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"InBody");

		if (!mediaStorageDir.exists()) {
			if (!mediaStorageDir.mkdirs()) {
				Log.d("InBody", "failed to create directory");
				return null;
			}
		}

		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());

		File mediaFile;
		if (type == MEDIA_TYPE_IMAGE) {
			mediaFile = new File(mediaStorageDir.getPath() + File.separator
					+ "IMG_" + timeStamp + ".jpg");
		} else if (type == MEDIA_TYPE_VIDEO) {
			mediaFile = new File(mediaStorageDir.getPath() + File.separator
					+ "VID_" + timeStamp + ".mp4");
		} else {
			return null;
		}

		return mediaFile;
	}

	/**
	 * Reloads the dashboard with a progress dialog.
	 */
	public void settingFragmentHide() {
		CallDashBoardData(true);
	}

	public void repairDevice(String device, String retry) {
		// Only "InBodyH20" goes to the InBody screen; any other device goes to the sports screen.
		// The dashboard reloads first in both cases.
		if (!"InBodyH20".equals(device)) {
			settingFragmentHide();
			goSports(retry);
		} else {
			settingFragmentHide();
			goInbody(retry);
		}
	}

	/**
	 * Opens the sports screen in reconnect mode with today's date, the walk goal and the retry
	 * value.
	 */
	public void goSports(String retry) {

		refreshToday();
		Intent intent = new Intent(HomeActivity.this, SportsMainActivity.class);
		intent.putExtra("StartFrom", "Home");
		intent.putExtra("today",
				String.format("%4d.%02d.%02d", Year, Month, Day));
		intent.putExtra("target", nWalkGoal);
		intent.putExtra("reconnect", "y");
		intent.putExtra("retry", retry);
		startActivity(intent);
	}

	/**
	 * Same as goSports but for the InBody screen, without a walk target.
	 */
	public void goInbody(String retry) {

		refreshToday();
		Intent intent = new Intent(HomeActivity.this, InBodyActivity.class);
		intent.putExtra("today",
				String.format("%4d.%02d.%02d", Year, Month, Day));
		intent.putExtra("reconnect", "y");
		intent.putExtra("retry", retry);
		startActivity(intent);
	}

	/**
	 * Uses the cache only when it is not flagged stale and its stamped date equals today's. For
	 * example, the first load after midnight, or any load after a sync has set the flag, goes to
	 * the server.
	 */
	public void CallDashBoardData(final boolean showLoading) {
		boolean isDashboardUpdate = OfflineHomePrefer.isHomeDashboardUpdate(this);
		String dashboardLastDate = OfflineHomePrefer.getHomeDashboardLastDate(HomeActivity.this);
		String todayYYYYMMDD = Util.getTodayYYYYMMDD();
		if (!isDashboardUpdate && todayYYYYMMDD.equals(dashboardLastDate)) {
			CallDashBoardDataFromPrefer();
		} else {
			CallDashBoardDataFromServer(showLoading);
		}
	}
	
	/**
	 * Strips the XML string wrapper the server puts around the JSON body. On success it shows the
	 * data, stores the JSON, clears the stale flag and stamps today's date. An exception while
	 * parsing or filling the views skips the cache update.
	 */
	private void CallDashBoardDataFromServer(final boolean showLoading) {
		Log.d("HomeActivity", "getDashboard from Server");
		if (showLoading)
			CommonFc.StartProgress(this, getString(R.string.CommonLoading));
		
		String strUrl = InLABURL.makeGetJsonHomeData(NemoPreferManager
						.getMyUID(getBaseContext()));
		aq.ajax(strUrl, String.class, new AjaxCallback<String>() {
			@Override
			public void callback(String strUrl, String strResult, AjaxStatus ajaxStatus) {

				if (strResult != null && !strResult.isEmpty()) {

					strResult = (strResult
							.replace(
									"<string xmlns=\"http://schemas.microsoft.com/2003/10/Serialization/\">",
									"").replace("</string>", ""));
					try {
						JSONObject jObject = new JSONObject(strResult);
						resDashboardSuccess(jObject);
						// save shared preferences
						OfflineHomePrefer.setHomeDashboardContent(HomeActivity.this, jObject.toString());
						OfflineHomePrefer.setHomeDashboardUpdate_false(HomeActivity.this);
						OfflineHomePrefer.setHomeDashboardLastDate(HomeActivity.this, Util.getTodayYYYYMMDD());
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// An empty or null reply falls back to the cached JSON and shows a
					// non-cancelable network alert whose button only closes it.
					try {
						resDashboardFail();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					AlertDialog dialog = new AlertDialog.Builder(
							aq.getContext())
							.setCancelable(false)
							.setMessage(
									aq.getContext().getString(
											R.string.common_network_wrong))
							.setPositiveButton(
									aq.getContext().getString(
											R.string.alert_confirm),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
										}
									}).show();
					CommonFc.SetAlert(dialog);
				}
				CommonFc.CancelProgress();
				super.callback(strUrl, strResult, ajaxStatus);
			}
		});
	}
	
	/**
	 * Any parse or field error from the cached JSON is logged and leaves the views as they were.
	 */
	private void CallDashBoardDataFromPrefer() {
		Log.d("HomeActivity", "getDashboard from Prefer");
		String dashboardJSON = OfflineHomePrefer.getHomeDashboardContent(HomeActivity.this);
		
		try {
			setDashboard(new JSONObject(dashboardJSON));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void resDashboardFail() throws JSONException {
		Log.d("HomeActivity", "getDashboard from Prefer because Network Fail");
		String dashboardJSON = OfflineHomePrefer.getHomeDashboardContent(HomeActivity.this);
		JSONObject dashboardJObject = new JSONObject(dashboardJSON);
		setDashboard(dashboardJObject);
	}
	
	private void resDashboardSuccess(JSONObject jObject) throws NumberFormatException, JSONException {
		setDashboard(jObject);
	}

	/**
	 * getString and getInt throw for missing keys, so a missing field stops filling at that point,
	 * leaving earlier views updated and later ones unchanged.
	 */
	private void setDashboard(JSONObject jObject) throws NumberFormatException, JSONException {
		Log.d("HomeActivity", "setDashboard to Nemo");
		
		float fWeight = Float.parseFloat(jObject.getString("WT"));
		float fSMM = Float.parseFloat(jObject.getString("SMM"));
		float fPBF = Float.parseFloat(jObject.getString("PBF"));

		// A weight of 0 means no measurement, so weight, muscle and fat all show "-".
		if (fWeight == 0) {
			tvWeight.setText("-");
			tvSMM.setText("-");
			tvPBF.setText("-");
		} else {
			tvWeight.setText(CommonFc.ConvertWeight(aq.getContext(), String.valueOf(fWeight)));
			tvSMM.setText(CommonFc.ConvertWeight(aq.getContext(), String.valueOf(fSMM)));
			// Truncates to one decimal rather than rounding: 23.47 becomes 23.4.
			tvPBF.setText(new BigDecimal(String.valueOf(fPBF)).setScale(1, RoundingMode.DOWN).toString());
		}

		int nWalkCount = jObject.getInt("Walk");
		nWalkGoal = jObject.getInt("WalkGoal");

		// A missing or unparseable BMR counts as 0. The value is truncated, so 1523.8 is stored as
		// 1523 in DataCenter and in preferences.
		float fBMR = 0;
		try {
			fBMR = Float.parseFloat(jObject.getString("BMR"));
		} catch (Exception e) {
		}

		int nBMR = (int) fBMR;
		DataCenter.getInstance().setUserBMR(String.valueOf(nBMR));
		NemoPreferManager.setMyBMR(aq.getContext(), String.valueOf(nBMR));
		NemoPreferManager.setExeGoal(aq.getContext(),
				jObject.getString("ExeGoalKcal"));
		NemoPreferManager.setFoodGoal(aq.getContext(),
				jObject.getString("FoodKcalGoal"));
		NemoPreferManager.setWalkGoal(aq.getContext(),
				String.valueOf(nWalkGoal));
		aq.id(R.id.tvFoodGoal).text(
				NemoPreferManager.getFoodGoal(aq.getContext()));

		UnitEnergy.convertEnergy(HomeActivity.this, aq.id(R.id.tvFoodGoal)
				.getTextView());

		// Without InLab the bar tracks exercise calories. The goal is ExeGoalKcal + nBMR, and
		// progress is ExeKcal + the rounded BMR. For example, BMR 1523.8, goal 400 and burned 150
		// give a goal of 1923 and progress of 1674. The kJ branch converts both values, and its
		// progress uses the unrounded BMR.
		if (NemoPreferManager.getUseInLab(aq.getContext()).isEmpty()) {
			tvExeTitle.setText(aq.getContext().getString(R.string.settingsHelpExercise));
			tvExeUnit.setText("(kcal)");

			int nExerciseGoal = Integer.valueOf(NemoPreferManager.getExeGoal(aq.getContext()));
			int nExeKcal = jObject.getInt("ExeKcal");
			int nExeGoalKcal = jObject.getInt("ExeGoalKcal");

			float fBMRforHour = fBMR;
			int nBMRforHour = (int) Math.round(fBMRforHour);

			// 단위변환
			if (NemoPreferManager.getUnitEnergy(HomeActivity.this).equals(
					getString(R.string.settingsUnitKj))) {
				// 설정 단위가 kj일 경우
				SetProgressBarWalk(
						UnitEnergy
								.convertOnlyValueSimple(HomeActivity.this, nExeGoalKcal+nBMR),
						UnitEnergy.convertOnlyValueSimple(HomeActivity.this,
								nExeKcal + fBMRforHour));
			} else {
				SetProgressBarWalk(nExeGoalKcal+nBMR, nExeKcal + nBMRforHour);
			}
		} else {
			// With InLab the bar tracks steps against WalkGoal, and that goal is also stored as
			// the band goal.
			tvExeTitle.setText(getString(R.string.homeWalkCount));
			tvExeUnit.setText(getString(R.string.homeWeekWalkCountUnit));

			SetProgressBarWalk(nWalkGoal, nWalkCount);
			NemoPreferManager.setInBodyBandGoal(HomeActivity.this,new StringBuilder().append(nWalkGoal).toString());

		}
		

		UnitEnergy.convertOnlyUnit(HomeActivity.this, tvExeUnit);

		// Sleep arrives in minutes; empty strings count as 0, and 0 shows dashed placeholders. For
		// example, 437 gives hour "07" and minute 17, which is passed to Util.changeTwoLetter.
		String strSleepTime = jObject.getString("SleepTime");
		int nSleepTime = 0;
		if (!strSleepTime.isEmpty())
			nSleepTime = (int) Float.parseFloat(strSleepTime);

		int nSleepRatio = 0;
		String strSleepRatio = jObject.getString("SleepRatio");
		if (!strSleepRatio.isEmpty())
			nSleepRatio = (int) Float.parseFloat(strSleepRatio);

		if (nSleepTime != 0) {
			int nHour = nSleepTime / 60;
			int nMin = nSleepTime % 60;
			strSleepTime = new StringBuilder()
					.append(String.format("%02d", nHour)).append(" : ")
					.append(Util.changeTwoLetter(nMin)).toString();
			tvSleepTime.setText(strSleepTime);
			tvSleepPercent.setText(new StringBuilder().append(String.valueOf(nSleepRatio))
					.append("%").toString());
		} else {
			tvSleepTime.setText("--:--");
			tvSleepPercent.setText("-%");
		}

		// Calories are rounded to the nearest whole number, so 1234.5 shows as 1235 before the
		// energy unit conversion.
		float fFoodKcal = Float.parseFloat(jObject.getString("FoodKcal"));
		String strFoodKcal = String.valueOf((int) Math.round(fFoodKcal));
		tvCalorie.setText(strFoodKcal);

		UnitEnergy.convertEnergy(HomeActivity.this, tvCalorie);

		// A score of 0 shows "-"; otherwise it is rounded, so 78.6 shows as 79.
		float fScore = Float.parseFloat(jObject.getString("HScore"));
		if (fScore != 0) {
			String strScore = String.valueOf((int) Math.round(fScore));
			tvInBodyScore.setText(strScore);
		} else {
			tvInBodyScore.setText("-");
		}

		String strWalkWeek = jObject.getString("WalkWeek");

		if (strWalkWeek.isEmpty()) {
			strWalkWeek = "-";
		}
		tvWeekWalkCount.setText(strWalkWeek);

		// Only the exact string "0" counts as read; any other value, including empty, shows the
		// new-counsel icon.
		if ("0".equals(jObject.getString("UnRead"))) {
			aq.id(R.id.imgCounselIcon).image(R.drawable.main_icon_counsel);
			m_bIsNewCounsel = false;
		} else {
			aq.id(R.id.imgCounselIcon).image(R.drawable.main_icon_counsel_new);
			m_bIsNewCounsel = true;
		}

		String strCounsel = jObject.getString("LastAnswer");
		// Entities are decoded in one pass with &amp; last, so "&amp;lt;" becomes "&lt;" and not
		// "<".
		strCounsel = strCounsel.replace("&lt;", "<").replace("&gt;", ">")
				.replace("&amp;", "&");
		tvRecentAsk.setText(strCounsel);

		if (m_bIsNewCounsel) {
			aq.id(R.id._ivNewCounsel).visibility(View.VISIBLE);
		} else {
			aq.id(R.id._ivNewCounsel).visibility(View.GONE);
		}

		// Values are truncated, so "350.0" becomes 350. Only -1 shows the plain add icon; any
		// other value, including 0, shows the check icon.
		m_nStateBreakfast = (int) Float.parseFloat(jObject.getString("BKcal"));
		m_nStateLunch = (int) Float.parseFloat(jObject.getString("LKcal"));
		m_nStateDinner = (int) Float.parseFloat(jObject.getString("DKcal"));
		m_nStateSnack = (int) Float.parseFloat(jObject.getString("SKcal"));

		if (m_nStateBreakfast == -1)
			aq.id(R.id.btnAddBreakfast).image(
					R.drawable.selector_home_quick_add_food);
		else
			aq.id(R.id.btnAddBreakfast).image(
					R.drawable.selector_home_quick_add_food_check);

		if (m_nStateLunch == -1)
			aq.id(R.id.btnAddLunch).image(
					R.drawable.selector_home_quick_add_food);
		else
			aq.id(R.id.btnAddLunch).image(
					R.drawable.selector_home_quick_add_food_check);

		if (m_nStateDinner == -1)
			aq.id(R.id.btnAddDinner).image(
					R.drawable.selector_home_quick_add_food);
		else
			aq.id(R.id.btnAddDinner).image(
					R.drawable.selector_home_quick_add_food_check);

		if (m_nStateSnack == -1)
			aq.id(R.id.btnAddSnack).image(
					R.drawable.selector_home_quick_add_food);
		else
			aq.id(R.id.btnAddSnack).image(
					R.drawable.selector_home_quick_add_food_check);
		
		// Runs last, so a missing challenge key throws after the main dashboard is already filled.
		setDashboardBodykey(jObject);
	}
	

	private void setDashboardBodykey(JSONObject jObject) throws JSONException {
		// Every key is read before any preference is written, so a missing key throws before
		// anything is stored.
		String challengeId = jObject.getString("ChallengeID");
		String leaderEmail = jObject.getString("LeaderEmail");
		String totalMember = jObject.getString("TotalMember");
		final String miniumABO = jObject.getString("MiniumABO");
		// The value is discarded; the call still throws if "LifeKey" is absent.
		jObject.getString("LifeKey");
		String groupID = jObject.getString("GroupID");
		String assessmentDate = jObject.getString("AssessmentDate");
		String dDay = jObject.getString("DDay");
		String bodyFatLost = jObject.getString("BodyFatLost");
		String adaNo = jObject.getString("ADANO");
		String country = jObject.getString("Country");
		String individualSteps = jObject.getString("IndividualSteps");
		// A step count of "0" is shown and stored as "-".
		if (individualSteps.equals("0")) {
			individualSteps = "-";
		}
		String individualRanking = jObject.getString("IndividualRanking");
		String groupRanking = jObject.getString("GroupRanking");
		final String startDate = jObject.getString("StartDate");

		// LifeKey는 서버 값과 관계없이 항상 "true"로 저장
		String lifeKey = "true";

		BodykeySeaPreferManager.setChallengeID(this, challengeId);
		BodykeySeaPreferManager.setLeaderEmail(this, leaderEmail);
		BodykeySeaPreferManager.setTotalMember(this, totalMember);
		BodykeySeaPreferManager.setMiniumABO(this, miniumABO);
		BodykeySeaPreferManager.setLifeKey(this, lifeKey);
		BodykeySeaPreferManager.setGroupID(this, groupID);
		BodykeySeaPreferManager.setAssessmentDate(this, assessmentDate);
		BodykeySeaPreferManager.setDDay(this, dDay);
		BodykeySeaPreferManager.setADANo(this, adaNo);
		BodykeySeaPreferManager.setCountry(this, country);
		BodykeySeaPreferManager.setIndividualSteps(this, individualSteps);
		BodykeySeaPreferManager.setIndividualRanking(this, individualRanking);
		BodykeySeaPreferManager.setGroupRanking(this, groupRanking);
		BodykeySeaPreferManager.setStartDate(this, startDate);

		boolean bBodyFatLost = false;
		boolean bGroupRanking = false;
		boolean bIndividualSteps = false;
		boolean bIndividualRanking = false;

		// Each flag is true for a non-empty string; a panel is filled only when both of its values
		// are present.
		if (bodyFatLost != null && !"".equals(bodyFatLost)) {
			bBodyFatLost = true;
		}
		if (groupRanking != null && !"".equals(groupRanking)) {
			bGroupRanking = true;
		}
		if (individualSteps != null && !"".equals(individualSteps)) {
			bIndividualSteps = true;
		}
		if (individualRanking != null && !"".equals(individualRanking)) {
			bIndividualRanking = true;
		}

		if (bIndividualSteps && bIndividualRanking) {
			initPersonalRanking(individualSteps, individualRanking);
		}
		if (bBodyFatLost && bGroupRanking) {
			initBodyFatLostTab(bodyFatLost, groupRanking);
		}
		if (bIndividualSteps && bIndividualRanking) {
			initPersonalRanking(individualSteps, individualRanking);
		}

		String strTomorrowStartDate = "\"StartDate\":\"" + Util.getTomorrowYYYYMMDD() + "\",";

		// Defaults: both challenge tiles are visible showing their cover, with values hidden,
		// until the checks below decide.
		_llIndividualChallenge.setVisibility(View.VISIBLE);
		_llIndividualChallengeCover.setVisibility(View.VISIBLE);
		_llIndividualChallengeValue.setVisibility(View.GONE);
		_llChallenge.setVisibility(View.VISIBLE);
		_llChallengeCover.setVisibility(View.VISIBLE);
		_llChallengeValue.setVisibility(View.GONE);

		// An empty serial number makes both tiles show the device popup instead of navigating.
		final String deviceSN = NemoPreferManager.getDeviceSN(mContext);

		// 팀장 메일이 있으면 단체챌린지 참여 중
		boolean isActive;
		// A non-empty leader email marks the group challenge active and shows its values.
		if (leaderEmail.length() != 0) {
			isActive = true;
			_llChallengeCover.setVisibility(View.GONE);
			_llChallengeValue.setVisibility(View.VISIBLE);
		} else {
			isActive = false;
			_llChallengeCover.setVisibility(View.VISIBLE);
			_llChallengeValue.setVisibility(View.GONE);
		}
		final boolean groupActive = isActive;

		_llChallenge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tap rules: with no device, a popup appears. With MiniumABO non-empty, an
				// inactive group opens the assessment login marked "Challenge" and an active group
				// opens the challenge screen. With MiniumABO empty, the no-active popup appears.
				if (deviceSN.equals("")) {
					CommonFc.noticeAlert(mContext,
							getString(R.string.bodykey_sea__challenge_popup));
				} else if (miniumABO.length() != 0) {
					if (!groupActive) {
						BodykeySeaPreferManager.setMainFrom(mContext, "Challenge");
						Intent intent = new Intent(mContext, AssessmentAccessStep1LoginActivity.class);
						startActivity(intent);
					} else {
						goChallenge(null);
					}
				} else {
					CommonFc.noticeAlert(mContext,
							getString(R.string.bodykey_sea__NoActive_popup));
				}
			}
		});

		// Reads the raw JSON value rather than the local copy rewritten above, so a raw "0" counts
		// as active here.
		if ("-".equals(jObject.getString("IndividualSteps"))) {
			isActive = false;
			_llIndividualChallengeCover.setVisibility(View.VISIBLE);
			_llIndividualChallengeValue.setVisibility(View.GONE);
		} else {
			isActive = true;
			_llIndividualChallengeCover.setVisibility(View.GONE);
			_llIndividualChallengeValue.setVisibility(View.VISIBLE);
		}
		final boolean individualActive = isActive;

		_llIndividualChallenge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same tap rules as the group tile, but gated on a non-empty StartDate and marked
				// "Individual".
				if (deviceSN.equals("")) {
					CommonFc.noticeAlert(mContext,
							getString(R.string.bodykey_sea__challenge_popup));
				} else if (startDate.length() != 0) {
					if (!individualActive) {
						BodykeySeaPreferManager.setMainFrom(mContext, "Individual");
						Intent intent = new Intent(mContext, AssessmentAccessStep1LoginActivity.class);
						startActivity(intent);
					} else {
						goIndividualChallenge(null);
					}
				} else {
					CommonFc.noticeAlert(mContext,
							getString(R.string.bodykey_sea__NoActive_popup));
				}
			}
		});

		// The locale country, the upper-cased server country and the stored language are only
		// logged; nothing on screen depends on them.
		String localeCountry = getResources().getConfiguration().locale.getCountry();
		String bodykeyCountry = country;
		String language = BodykeySeaPreferManager.getLanguage(this);
		if (bodykeyCountry != null) {
			bodykeyCountry = bodykeyCountry.toUpperCase();
		}
		Log.d("Country code", "locale : " + localeCountry + ", bodykey : "
				+ bodykeyCountry + ", language : " + language);
	}

	/**
	 * Opens the assessment login without setting where it came from.
	 */
	private void goAssessment() {
		Intent intent = new Intent(this, AssessmentAccessStep1LoginActivity.class);
		startActivity(intent);
	}

	/**
	 * Shows the individual tile and its divider, and writes the step and rank strings unchanged.
	 */
	private void initPersonalRanking(String _individualSteps, String _individualRanking) {
		_llIndividualChallenge.setVisibility(View.VISIBLE);
		_llIndividualChallengeLine.setVisibility(View.VISIBLE);
		_tvIndividualSteps.setText(_individualSteps);
		_tvIndividualChallengeRanking.setText(_individualRanking);
	}

	/**
	 * 체지방 감량 / 그룹 순위 표시
	 */
	private void initBodyFatLostTab(String _bodyFatLost, String challengeRanking) {

		_llChallenge.setVisibility(View.VISIBLE);
		_llChallengeLine.setVisibility(View.VISIBLE);

		String strBodyFatLost = _bodyFatLost;

		try {

			// A unit other than kg converts via ConvertKgToLb and rounds to one decimal: 2.345 lb
			// becomes 23.45, then 23, then 2.3. The unit label swaps the kg text for lb, or back,
			// inside whatever label text is already there, so repeated calls do not stack. Any
			// exception leaves the previous values.
			if (NemoPreferManager.getUnitWeight(HomeActivity.this) != null
					&& getString(R.string.settingsUnitKg).equals(
							NemoPreferManager.getUnitWeight(HomeActivity.this)) == false) {

				String strLb = CommonFc.ConvertKgToLb(HomeActivity.this,strBodyFatLost);
				double dblLb = Double.parseDouble(strLb);
				strBodyFatLost = String.valueOf((double) Math.round(dblLb * 10) / 10.0);

				String result = _tvBodyFatLostUnit.getText().toString();
				result = result.replace(getString(R.string.settingsUnitKg),getString(R.string.settingsUnitLb));
				_tvBodyFatLostUnit.setText(result);

			} else {
				String result = _tvBodyFatLostUnit.getText().toString();
				result = result.replace(getString(R.string.settingsUnitLb),getString(R.string.settingsUnitKg));
				_tvBodyFatLostUnit.setText(result);
			}

			_tvBodyFatLost.setText(strBodyFatLost);
			_tvChallengeRanking.setText(challengeRanking + "");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void SetProgressBarWalk(int nGoal, int nProgress) {

		// 날짜가 바뀌면 홈 진행도 초기화
		Calendar cToday = Calendar.getInstance();
		// The date key is built without padding; for example, March 7 gives the year followed by
		// "37". When it differs from the stored key, the key is saved and home progress resets to
		// "0".
		String strToday = new StringBuilder()
				.append(String.valueOf(cToday.get(Calendar.YEAR))).append(String.valueOf(cToday.get(Calendar.MONTH) + 1))
				.append(String.valueOf(cToday.get(Calendar.DATE))).toString();
		if (!String.valueOf(NemoPreferManager.getHomeToday(this)).equals(
				strToday)) {
			NemoPreferManager.setHomeToday(this, strToday);
			NemoPreferManager.setHomeProgress(this, "0");
		}

		// The thumb never sits below one ninth of the goal. For example, goal 9000 and progress
		// 500 put the thumb at 1000, while the bar and text show 500.
		int nMinCount = nGoal / 9;

		prgBarWalkCount.setMax(nGoal);
		prgBarWalkCount.setProgress(nProgress);
		prgBarWalkCount.setSecondaryProgress(nProgress);
		tvWalkCount.setText(String.valueOf(nProgress));

		seekBarWalkCount.setMax(nGoal);
		aq.id(R.id.tvExerciseGoal).text(String.valueOf(nGoal));

		if (nProgress > nMinCount) {
			seekBarWalkCount.setProgress(nProgress);
		} else {
			seekBarWalkCount.setProgress(nMinCount);
		}

		int nSeekBarMax = seekBarWalkCount.getMax();
		int nSeekBarProgress = seekBarWalkCount.getProgress();

		// SeekBar clamps progress to its max, so 12000 of 10000 equals the max and shows the goal
		// icon. A goal of 0 also gives max 0 and the goal icon.
		if (nSeekBarMax <= nSeekBarProgress) {
			seekBarWalkCount.setThumb(getResources().getDrawable(
					R.drawable.icon_main_exercise_goal_normal));
		} else {
			seekBarWalkCount.setThumb(getResources().getDrawable(
					R.drawable.icon_main_exercise_normal));
		}

	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void onDestroy() {
		// Guards against clearing a reference that a newer instance has already replaced.
		if (mActivity == this) {
			mActivity = null;
		}
		super.onDestroy();
	}

	/* 뒤로 가기 버튼 */
	long finalBackTime = 0;

	@Override
	public void onBackPressed() {
		if (findViewById(R.id.layoutHelp).getVisibility() == View.VISIBLE) {
			aq.id(R.id.layoutHelp).gone();

		} else if (getSupportFragmentManager().getBackStackEntryCount() > 0) // excute
																				// back
																				// when
																				// popbackStack
																				// exist
		{
			if ("goMainActivity".equals(DataCenter.getInstance()
					.getIsFragmentNm())) {
				goHome();
			} else {
				getSupportFragmentManager().popBackStack();
			}
		} else {
			long now = System.currentTimeMillis();
			if (now - finalBackTime < 2000) {
				/**
				 * 완전 종료
				 */
				finishApp();

			} else {
				finalBackTime = now;
				toastShort(R.string.common_back_appclose);

			}
		}
	}

	/**
	 * Returns to the intro screen, clearing activities above it when it is already in the task.
	 */
	public void goLogin() {
		Intent intent = new Intent(this, IntroActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	/**
	 * Opens the member screen with the pending shortcut code so it can run after login.
	 */
	public void goReLogin() {
		Intent intent = new Intent(this, MemberActivity.class);
		intent.putExtra("nRequestCode", m_nRequestCode);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	/**
	 * popBackStack with an id is asynchronous, so index i still refers to the original entries
	 * while the loop runs. Each entry is popped inclusively, and the marker is then reset to
	 * "noaction".
	 */
	public void goHome() {
		int backStackCount = getSupportFragmentManager()
				.getBackStackEntryCount();
		for (int i = 0; i < backStackCount; i++) {
			int backStackId = getSupportFragmentManager()
					.getBackStackEntryAt(i).getId();
			// 1 = POP_BACK_STACK_INCLUSIVE
			getSupportFragmentManager().popBackStack(backStackId, 1);
		}
		DataCenter.getInstance().setIsFragmentNm("noaction");
	}

	/**
	 * Alert with a single confirm button that only closes it.
	 */
	public void bluetoothNotSupported() {
		mDialog = Dialogs.showAlert(getText(R.string.app_name),
				getText(R.string.alert_bluetooth_no), HomeActivity.this,
				getText(R.string.alert_confirm), null,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}, null);
	}

	/**
	 * OK opens the system Bluetooth settings for a result through mActivity; Cancel only closes
	 * the alert.
	 */
	public void bluetoothEnable() {
		mDialog = Dialogs.showAlert(getText(R.string.no_bluetooth_dialog_title_text),
				getText(R.string.no_bluetooth_dialog_text),HomeActivity.this,
				getText(android.R.string.ok),
				getText(android.R.string.cancel),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int id) {
						Intent intentBluetooth = new Intent();
						intentBluetooth.setAction(Settings.ACTION_BLUETOOTH_SETTINGS);
						mActivity.startActivityForResult(intentBluetooth, BlUETOOTH_SETTINGS_REQUEST_CODE);
					}
				},
				new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int id) {
				
					}
				});
		
	}

	/**
	 * Pushes band settings only when they have changed. The use string is "walk;goal;alarm"
	 * booleans, and the value string is "start;end;interval;goal;alarm". For example,
	 * "9:00;18:00;60;8000;7:30" gives start 9:00, end 18:00, interval 60, goal 8000 and alarm
	 * 7:30. A malformed string throws here uncaught.
	 */
	private void checkInBodyBandSettings() {
		String strInBodyType = NemoPreferManager.getInBodyType(this);
		// The device address is looked up under the current SubName, which onCreate and its banner
		// callback may have changed.
		String strBLE = Common.GetDeviceAddress(SubName);

		// InBodyBand bind된 상태 아니면 수행하지 않음
		if (strInBodyType == null || strInBodyType.isEmpty() || strBLE == null
				|| strBLE.isEmpty())
			return;

		String strCurrentUse = getInBodyBandSettingUse();
		String strCurrentValue = getInBodyBandSettingValue();

		if (m_strInBodyBandSettingsUse.equals(strCurrentUse)
				&& m_strInBodyBandSettingsValue.equals(strCurrentValue))
			return;

		// When the stored use string is all "false" and has not changed, a change to the values
		// alone is not pushed.
		if ("false;false;false".equals(m_strInBodyBandSettingsUse)
				&& m_strInBodyBandSettingsUse.equals(strCurrentUse))
			return;

		String[] arrUse = strCurrentUse.split(";");
		m_bInBodyBandWalk = "true".equals(arrUse[0]);
		m_bInBodyBandGoal = "true".equals(arrUse[1]);
		m_bInBodyBandAlarm = "true".equals(arrUse[2]);

		String[] arrValue = strCurrentValue.split(";");

		String[] arrStartTime = arrValue[0].split(":");
		m_nInBodyBnadStartHour = (int) Float.parseFloat(arrStartTime[0]);
		m_nInBodyBnadStartMin = (int) Float.parseFloat(arrStartTime[1]);

		String[] arrEndTime = arrValue[1].split(":");
		m_nInBodyBnadEndHour = (int) Float.parseFloat(arrEndTime[0]);
		m_nInBodyBnadEndMin = (int) Float.parseFloat(arrEndTime[1]);

		m_nInBodyBandInterval = (int) Float.parseFloat(arrValue[2]);

		m_nInBodyBandGoal = (int) Float.parseFloat(arrValue[3]);

		String[] arrAlarm = arrValue[4].split(":");
		m_nInBodyBnadAlarmHour = (int) Float.parseFloat(arrAlarm[0]);
		m_nInBodyBnadAlarmMin = (int) Float.parseFloat(arrAlarm[1]);

		Log.d("test", "Home - m_bInBodyBandWalk : "
				+ String.valueOf(m_bInBodyBandWalk));
		Log.d("test", "Home - m_bInBodyBandGoal : "
				+ String.valueOf(m_bInBodyBandGoal));
		Log.d("test", "Home - m_bInBodyBandAlarm : "
				+ String.valueOf(m_bInBodyBandAlarm));

		// Sends command "SS" by connecting to the stored "BLE" address 500 ms later. The snapshots
		// are updated immediately, not after the connection succeeds.
		InBodyBandCommand = "SS";

		handler.postDelayed(new Runnable() {
			public void run() {
				ConnectDisconnect(true, pref.getString("BLE", ""));
			}
		}, 500);

		m_strInBodyBandSettingsUse = strCurrentUse;
		m_strInBodyBandSettingsValue = strCurrentValue;

	}

	/**
	 * 상담창
	 */
	public void goMessage() {

		// Passes whether an unread answer exists, as found by the last dashboard.
		Intent intent = new Intent(this, CounselActivity.class);
		intent.putExtra("newCounsel", m_bIsNewCounsel);
		startActivity(intent);

	}

	/* 개인챌린지 */
	public void goIndividualChallenge(View v) {
		// Opens the individual challenge screen directly; the tile's click rules decide when this
		// is reached.
		Intent intent = new Intent(mContext, IndividualChallengeActivity.class);
		startActivity(intent);
	}

	/* 단체챌린지 */
	public void goChallenge(View v) {
		Intent intent = new Intent(mContext, ChallengeActivity.class);
		startActivity(intent);

	}

	/**
	 * Delegates to goCreateGroup with the same view.
	 */
	public void onClickGoCreateGroup(View unuse) {
		goCreateGroup(unuse);
	}

	public void goCreateGroup(View unuse) {
		Intent intent = new Intent(mContext, CreateGroupActivity.class);
		startActivity(intent);
	}

	/**
	 * BMR 변화 시 목표 재설정 처리
	 */
	private void CallDashBoardDataByBMRChanged() {
		// Fetches the same home data as the dashboard. A missing or unparseable BMR cancels
		// progress and stops, leaving the flag set so the next resume tries again.
		if (isChangedBMR) {
			CommonFc.StartProgress(this, getString(R.string.CommonLoading));
			// get BMR
			String strUrlForBMR = InLABURL
					.makeGetJsonHomeData(NemoPreferManager
							.getMyUID(getBaseContext()));
			aq.ajax(strUrlForBMR, String.class, new AjaxCallback<String>() {
				@Override
				public void callback(String strUrl, String strResult,
						AjaxStatus ajaxStatus) {
					if (strResult != null && !strResult.isEmpty()) {
						strResult = (strResult
								.replace(
										"<string xmlns=\"http://schemas.microsoft.com/2003/10/Serialization/\">",
										"").replace("</string>", ""));
						try {
							JSONObject jObject = new JSONObject(strResult);
							float fBMR;
							try {
								fBMR = Float.parseFloat(jObject.getString("BMR"));
							} catch (Exception e) {
								CommonFc.CancelProgress();
								return;
							}

							// set Goal
							final int BMR = (int) fBMR;
							// Stores the truncated BMR and the server's exercise goal before
							// computing new goals.
							int exeKcal = jObject.getInt("ExeGoalKcal");

							NemoPreferManager.setMyBMR(aq.getContext(),
									new StringBuilder().append(BMR).toString());
							NemoPreferManager.setExeGoal(aq.getContext(),
									new StringBuilder().append(exeKcal)
											.toString());
							String strUrlForSave;
							float weight = 0.0f;
							// get previous weight for TargetWeight

							try {
								// The target weight stays 0.0 when the stored value cannot be
								// parsed, as on first run.
								weight = Float.parseFloat(BodykeySeaPreferManager
										.getTargetWeight(HomeActivity.this.aq
												.getContext()));
							} catch (Exception e) {
								e.printStackTrace();
							}

							strUrlForSave = InLABURL.SetGoalSec();

								JSONObject jsonInput = new JSONObject();

								try {
									String uid = NemoPreferManager
											.getMyUID(aq.getContext());
									String walk = NemoPreferManager
											.getWalkGoal(aq.getContext());
									// Food and activity goals come from CalCalculator using the
									// weight and the BMR, and are posted as strings together with
									// the stored walk goal.
									String foodGoal = "" + CalCalculator.getFoodCal(weight, BMR);
									String exeGoal = "" + CalCalculator.getActivityCal(weight, BMR);

									jsonInput.putOpt("UID", uid);
									jsonInput.putOpt("Walk", walk);
									jsonInput.putOpt("ExeKcal", exeGoal);
									jsonInput.putOpt("FoodKcal", foodGoal);
								} catch (Exception e) {
									e.printStackTrace();
									return;
								}

								final int _foodGoal = CalCalculator.getFoodCal(
										weight, BMR);
								final int _exeGoal = CalCalculator.getActivityCal(
										weight, BMR);
								
								// A Result of "1" clears the flag and stores the food goal and the
								// exercise goal plus BMR in DataCenter; for example, 400 and 1500
								// are stored as 1900. It then marks the cache stale and re-runs
								// onResume, which loads from the server and skips this method
								// because the flag is now false.
								AjaxCallback cb = new AjaxCallback<JSONObject>() {
								@Override
								public void callback(String url,
													JSONObject json, AjaxStatus status) {
									if (json != null) {
										try {
											String strRet = json.getString("Result")
													.toString();
											String strMsg = json.get("Msg")
													.toString();
	
											if ("1".equals(strRet)) {
												HomeActivity.isChangedBMR = false;

												DataCenter
														.getInstance()
														.setUserKcal(
																HomeActivity.this.aq
																		.getContext(),
																""
																		+_foodGoal);
												DataCenter.getInstance()
														.setExekcal(
																""
																		+(_exeGoal+BMR));
	
												// Refresh data
												// (onResume)
												OfflineHomePrefer.setHomeDashboardUpdate_true(HomeActivity.this);
												HomeActivity.this
														.onResume();
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									} else {
										Log.d("json",
												String.valueOf(status
														.getError()));
										Toast.makeText(
												HomeActivity.this.aq
														.getContext(),
												(String) getText(R.string.common_network_wrong),
												Toast.LENGTH_LONG)
												.show();
									}
									super.callback(url, json, status);
									CommonFc.CancelProgress();
								}
							};
								// Returns here so the progress dialog stays open until the save
								// callback closes it.
								aq.post(strUrlForSave, jsonInput,
										JSONObject.class, cb);
								// 진행 표시는 저장 응답에서 닫음
								return;
						} catch (Exception e) {
						}
						CommonFc.CancelProgress();
					}
					// Reached for an empty or null reply, and after any exception while parsing
					// the reply.
					CommonFc.CancelProgress();
					super.callback(strUrl, strResult, ajaxStatus);
				}
			});
		}
	}
}
