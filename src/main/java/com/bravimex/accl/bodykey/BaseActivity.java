/*
 * Drives a connected measuring device through the SDK_* hooks inherited from CommBaseActivity,
 * turns the frames it sends back into measurement, activity and sleep records, and uploads them.
 * sendMessage or sendMessageFromMain sets the user profile and device name and calls SDK_Connect.
 * Evt_SendFrame then dispatches each incoming frame on bytes 4 and 5, and after each activity or
 * sleep record it asks for the next one, until a summary frame ends the pass. Activity records
 * collect in objJsonArray and are posted by AddExeTask, sleep segments collect in Sleep and are
 * posted by sendSleepData, and measurement results are posted by api_SetJsonToManualInputH20, with
 * failed posts saved to the offline stores. The static SendServer tracks the upload (2 in
 * progress, 1 succeeded, -1 failed, 0 idle), and BTDisConnect reads it to decide when the link may
 * close.
 */
package com.bravimex.accl.bodykey;

import jalveno.bodykey.assessment.util.AssessmentSaveAndUpdater;
import jalveno.bodykey.common.CommonFc;
import jalveno.bodykey.common.DataCenter;
import jalveno.bodykey.common.InLABURL;
import jalveno.bodykey.common.NemoPreferManager;
import jalveno.offlinemode.OfflineHomePrefer;
import jalveno.offlinemode.OfflineSleepPrefer;
import jalveno.offlinemode.inbody.OfflineInBodyBeforeServer;
import jalveno.offlinemode.inbody.OfflineInBodyDB;
import jalveno.offlinemode.inbody.OfflineInBodyUploader;
import jalveno.offlinemode.inbody.OfflineInBodyVO;
import jalveno.offlinemode.sports.OfflineSportsDB;
import jalveno.offlinemode.sports.OfflineSportsPrefer;
import jalveno.offlinemode.sports.OfflineSportsVO;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.os.Vibrator;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.calretix.bluetooth.CommBaseActivity;
import com.calretix.common.Common;
import com.calretix.common.Commucation;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class BaseActivity extends CommBaseActivity {

	/**
	 * Static, so it is shared by every activity built on this class. When newInLab is false it is
	 * the name passed to SDK_SetDeviceName, and the value "InBodyH20" sends a test-mode frame to
	 * the weight prompt instead of the record download.
	 */
	public static String DEVICE_NAME = "";
	/**
	 * Static mode switch. When true it selects the start and finish sounds, takes the device name
	 * from SubName, shows the weight-entry prompt, downloads sleep records, reads result pairs low
	 * byte first and tags uploads with Type "Band".
	 */
	public static boolean newInLab = false;
	/**
	 * Used as the device name when newInLab is true; the value "InBodyBand" also picks
	 * band-specific messages and the HU measurement command.
	 */
	public static String SubName = "";
	/**
	 * Static progress dialog reused by all the steps. Each new show replaces the reference without
	 * dismissing the old dialog, so callers that need a single dialog dismiss it first when it is
	 * not null.
	 */
	public static ProgressDialog g_pd = null;
	/**
	 * Filled from the tokens of the last test result, then handed to api_SetJsonToManualInputH20.
	 */
	public static Map<String, Object> mapParams;
	/**
	 * While it equals "SS", connecting shows the pairing dialog and the first 65,75 frame sends
	 * the setup payload instead of starting a download. sendMessage, sendMessageFromMain,
	 * Evt_Disconnected and that frame handler each reset it to "".
	 */
	protected static String InBodyBandCommand = "";

	/**
	 * Runs the delayed steps: the wait-for-upload polling in BTDisConnect, the SendWaitInBody
	 * keep-alive and the 100 ms delay in ShowMsg(boolean). removeCallbacksAndMessages(null) on it
	 * cancels all of them at once.
	 */
	private final Handler handler = new Handler();
	/**
	 * Records handled in the current download pass. It drives the progress percent and, in
	 * showDeviceData, whether there is anything to upload; it is reset to 0 on the 65,75 frame and
	 * after the summary frame.
	 */
	private int acDataCount = 0;
	/**
	 * Player for the start and finish sounds. Several handlers skip their prompt while it is
	 * playing, so a sound still running holds off the next dialog.
	 */
	public MediaPlayer background;
	public final int REFRESH_CHART = 99;

	public SportsMainFragment sportsMainFragment;
	public InBodyActivity inbodyActivity;
	public HomeActivity activityHome;
	public boolean isResponse = false;
	public boolean isStop = false;
	public boolean isScreen = false;
	/**
	 * The "InBody" preferences: the last uploaded HT, WT, PBF, SMM and LEVEL values, used to spot
	 * a repeated identical result, and the NewEquip flag.
	 */
	public SharedPreferences pref;
	public SharedPreferences.Editor editor;
	public SettingsEquipmentStep1Activity EquipStep1;
	final String TAG = "BaseActivity";

	/**
	 * Read from NemoPreferManager in onCreate and left null when the stored value is null or
	 * empty. Each command builder parses age with Double.parseDouble.
	 */
	String age, gender;
	/**
	 * Default of 175 is kept unless the stored height parses to more than 100.
	 */
	double height = 175;
	private AlertDialog WaitInBodydialog;
	/**
	 * Set on the 65,75 frame. With newInLab true and DEVICE_NAME "InBodyH20", a true value makes
	 * the 65,73 frame refuse the test and disconnect.
	 */
	private boolean isCharge = false;
	/**
	 * date is the time of the first activity record and account is how many records the progress
	 * bar expects; both are rebuilt on the first record of each pass.
	 */
	private Calendar date = null;
	private int account = 0;

	/**
	 * The value "y" marks a pairing-only run: the device's replies lead to a "connected" message
	 * and a disconnect instead of a measurement or download.
	 */
	private String m_strRetry = "";
	private AQuery aq;
	/**
	 * True only when sendMessageFromMain started the run. It suppresses the pairing dialog, keeps
	 * posted callbacks alive in onStop and routes completion to callAutoMessage.
	 */
	private boolean m_bFromMain = false;

	/**
	 * Keeps the SendWaitInBody loop going while the weight prompt is open.
	 */
	private boolean isWaitInBody = false;

	/**
	 * Static, so a value left by one activity is seen by the next until BTDisConnectDealy resets
	 * it to 0.
	 */
	private static int SendServer = 0;

	/**
	 * Sleep accumulates the text that sendSleepData posts, PrevSleep holds the date of the segment
	 * being extended and PrevAwake the wake time of the last record, used to join records less
	 * than an hour apart.
	 */
	private String Sleep;
	private String PrevSleep;
	private Calendar PrevAwake;

	private Context mContext;

	public boolean m_bHomeSetup = false;

	/**
	 * Date stamp of the daily summary record; set from the clock on each activity record and
	 * overwritten by the summary frame.
	 */
	int startYear = 0;
	int startMonth = 0;
	int startDay = 0;
	int startHour = 0;

	/**
	 * Activity records waiting to be uploaded at the end of the pass; null until the first record
	 * that passes the date and step checks.
	 */
	JSONArray objJsonArray;

	/**
	 * Shows the pairing dialog only when a band setup is pending on newInLab. Without newInLab,
	 * SetProgress restyles whatever g_pd already holds, if any.
	 */
	protected void ConnectDisconnect(boolean connect, String deviceAddress) {
		Log.i("InBodySDK", "ConnectDisconnect:" + DEVICE_NAME + "," + SubName
				+ "," + newInLab + "," + m_strRetry + "," + connect);
		if (connect) {
			if ("SS".equals(InBodyBandCommand)) {
				if (newInLab) {
					g_pd = ProgressDialog.show(this, "",
							CommonFc.replaceEquip(this, R.string.pairingmsg2InBodyBand));
				}
				if (g_pd != null)
					SetProgress(g_pd);
			}
			// The connect call runs whether or not a pairing dialog was shown.
			SDK_Connect();
		} else {
			SDK_DisConnect();
		}
	}

	/**
	 * Read by Evt_SetLog, Evt_Disconnected and the frame handlers; "y" turns the next connection
	 * into a pairing check.
	 */
	public void SetRetry(String retry) {
		m_strRetry = retry;
	}

	/**
	 * Stopping cancels the posted callbacks unless the run came from main, where the delayed
	 * disconnect steps must still run. Each stop also starts a new uploader for queued offline
	 * results.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if (!m_bFromMain)
			handler.removeCallbacksAndMessages(null);
		// offline upload
		new OfflineInBodyUploader(BaseActivity.this).start();
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Stops only a sound that is playing; the player is kept so PlaySound can reuse or release
		// it later.
		if (background != null && background.isPlaying()) {
			background.stop();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The query helper, context and first sound are set up before super.onCreate, so
		// background is never null when the frame handlers call isPlaying on it.
		aq = new AQuery(this);
		mContext = this;

		if (newInLab) {
			background = MediaPlayer.create(this, R.raw.start);
		} else {
			background = MediaPlayer.create(this, R.raw.last);
		}

		pref = getSharedPreferences("InBody", MODE_PRIVATE);
		editor = pref.edit();

		super.onCreate(savedInstanceState);

		// Height is replaced only by a stored value above 100: "168.5" gives 168.5, while "90" or
		// an empty value leaves 175.
		if (NemoPreferManager.getMyHeight(this) != null
				&& NemoPreferManager.getMyHeight(this) != ""
				&& !"".equals(NemoPreferManager.getMyHeight(this))
				&& Double.valueOf(NemoPreferManager.getMyHeight(getBaseContext())) > 100) {
			height = Double.valueOf(NemoPreferManager.getMyHeight(this));
		}
		if (NemoPreferManager.getMyAge(this) != null
				&& NemoPreferManager.getMyAge(this) != ""
				&& !"".equals(NemoPreferManager.getMyAge(this))) {
			age = NemoPreferManager.getMyAge(this);
		}
		if (NemoPreferManager.getMyGender(this) != null
				&& NemoPreferManager.getMyGender(this) != ""
				&& !"".equals(NemoPreferManager.getMyGender(this))) {
			gender = NemoPreferManager.getMyGender(this);
		}

	}

	// InBody Band Settings *******************************************************
	protected boolean m_bInBodyBandGoal = false;
	/**
	 * These band settings are filled from preferences by the summary-frame handler just before
	 * SendSetupNCall packs them into the setup payload.
	 */
	protected boolean m_bInBodyBandAlarm = false;
	protected boolean m_bInBodyBandWalk = false;

	protected int m_nInBodyBnadStartHour = 0;
	protected int m_nInBodyBnadStartMin = 0;

	protected int m_nInBodyBnadEndHour = 0;
	protected int m_nInBodyBnadEndMin = 0;

	protected int m_nInBodyBandGoal = 0;
	protected int m_nInBodyBandInterval = 0;

	protected int m_nInBodyBnadAlarmHour = 0;
	protected int m_nInBodyBnadAlarmMin = 0;

	/**
	 * Any pair other than 'S','S' goes out with no payload. For 'S','S' it builds a 13-byte
	 * payload: bytes 0-1 goal, 2-3 alarm time, 4-8 walk window and interval, 9 height unit, 10 a
	 * fixed value, 11 call and SMS flags, 12 screen flag.
	 */
	private void SendSetupNCall(byte Comm1, byte Comm2) {
		if (Comm1 != 'S' || Comm2 != 'S') {
			SDK_fncSendCommand(Comm1, Comm2, null);
			return;
		}

		byte[] sendData = new byte[13];

		Log.d("test", "Base - m_bInBodyBandWalk : "
				+ String.valueOf(m_bInBodyBandWalk));
		Log.d("test", "Base - m_bInBodyBandGoal : "
				+ String.valueOf(m_bInBodyBandGoal));
		Log.d("test", "Base - m_bInBodyBandAlarm : "
				+ String.valueOf(m_bInBodyBandAlarm));

		// A disabled goal, alarm or walk feature is sent as zeros, so the device gets the same
		// 13-byte layout either way.
		if (m_bInBodyBandGoal) {
			Log.d("test", "Base - m_nInBodyBandGoal : "
					+ String.valueOf(m_nInBodyBandGoal));
			// The goal is split high byte first: 10000 gives 10000 / 256 = 39 and 10000 % 256 =
			// 16. Goals up to 65535 fit in the two bytes.
			sendData[0] = (byte) ((m_nInBodyBandGoal / 256));
			sendData[1] = (byte) ((m_nInBodyBandGoal % 256));
		} else {
			sendData[0] = 0;
			sendData[1] = 0;
		}

		if (m_bInBodyBandAlarm) {
			Log.d("test", "Base - m_nInBodyBnadAlarmHour : "
					+ String.valueOf(m_nInBodyBnadAlarmHour));
			Log.d("test", "Base - m_nInBodyBnadAlarmMin : "
					+ String.valueOf(m_nInBodyBnadAlarmMin));

			sendData[2] = (byte) m_nInBodyBnadAlarmHour;
			sendData[3] = (byte) m_nInBodyBnadAlarmMin;
		} else {
			sendData[2] = 0;
			sendData[3] = 0;
		}

		if (m_bInBodyBandWalk) {
			Log.d("test", "Base - m_nInBodyBnadStartHour : "
					+ String.valueOf(m_nInBodyBnadStartHour));
			Log.d("test", "Base - m_nInBodyBnadStartMin : "
					+ String.valueOf(m_nInBodyBnadStartMin));
			Log.d("test", "Base - m_nInBodyBnadEndHour : "
					+ String.valueOf(m_nInBodyBnadEndHour));
			Log.d("test", "Base - m_nInBodyBnadEndMin : "
					+ String.valueOf(m_nInBodyBnadEndMin));
			Log.d("test", "Base - m_nInBodyBandInterval : "
					+ String.valueOf(m_nInBodyBandInterval));

			// Hours, minutes and the interval each take one byte; the (byte) cast keeps the low 8
			// bits.
			sendData[4] = (byte) m_nInBodyBnadStartHour;
			sendData[5] = (byte) m_nInBodyBnadStartMin;
			sendData[6] = (byte) m_nInBodyBnadEndHour;
			sendData[7] = (byte) m_nInBodyBnadEndMin;
			sendData[8] = (byte) m_nInBodyBandInterval;
		} else {
			sendData[4] = 0;
			sendData[5] = 0;
			sendData[6] = 0;
			sendData[7] = 0;
			sendData[8] = 0;
		}

		// 0 means the stored height unit is "cm"; any other value, null included, sends 1.
		if (NemoPreferManager.getUnitHeight(this) != null
				&& "cm".equals(NemoPreferManager.getUnitHeight(this))) {
			sendData[9] = 0;
		} else {
			sendData[9] = 1;
		}

		// Fixed value sent unchanged on every setup.
		sendData[10] = (byte) 165;
		sendData[11] = 0;

		String UseCall = NemoPreferManager.getUseInBodyBandCall(this);
		// Call and SMS each add 0x10 to byte 11, so with both on the byte holds 0x20. Null, empty
		// or "false" leave it alone, and any other text counts as on.
		if (UseCall != null && !UseCall.isEmpty() && !"false".equals(UseCall)) {
			sendData[11] += 0x10;
		}

		String UseSMS = NemoPreferManager.getUseInBodyBandSMS(this);
		if (UseSMS != null && !UseSMS.isEmpty() && !"false".equals(UseSMS)) {
			sendData[11] += 0x10;
		}

		// Same rule as the flags above: only null, empty or "false" send 0.
		String UseScreen = NemoPreferManager.getUseInBodyBandScreen(this);
		if (UseScreen != null && !UseScreen.isEmpty()
				&& !"false".equals(UseScreen)) {
			sendData[12] = 1;
		} else {
			sendData[12] = 0;
		}

		// The payload travels with the 'S','S' command; the device's 83,83 reply in Evt_SendFrame
		// then closes the link.
		SDK_fncSendCommand(Comm1, Comm2, sendData);
	}

	/**
	 * Builds "start;end;interval;goal;alarm" from preferences, filling each empty value with a
	 * default. With nothing stored it returns "13:30;18:00;2;10000;07:00". The summary-frame
	 * handler splits this on ";" and ":" and parses each part as an int.
	 */
	public String getInBodyBandSettingValue() {
		String Result = "";
		// ▶입력값 (시작시간;종료시간;간격;목표걸음수;알람시간)
		String strSetting1 = NemoPreferManager.getInBodyBandWalkStartTime(this);
		if (strSetting1 == null || strSetting1.isEmpty()) {
			strSetting1 = "13:30";
		}
		String strSetting2 = NemoPreferManager.getInBodyBandWalkEndTime(this);
		if (strSetting2 == null || strSetting2.isEmpty()) {
			strSetting2 = "18:00";
		}
		String strSetting3 = NemoPreferManager
				.getInBodyBandWalkInterval(this);
		if (strSetting3 == null || strSetting3.isEmpty()) {
			strSetting3 = "2";
		}
		String strSetting4 = NemoPreferManager.getInBodyBandGoal(this);
		if (strSetting4 == null || strSetting4.isEmpty()) {
			strSetting4 = "10000";
		}
		String strSetting5 = NemoPreferManager.getInBodyBandAlarmTime(this);
		if (strSetting5 == null || strSetting5.isEmpty()) {
			strSetting5 = "07:00";
		}

		// The order of the five parts must match the indexes Value[0] to Value[4] used by the
		// summary-frame handler.
		Result = strSetting1
				+ ";" + strSetting2 + ";" + strSetting3 + ";" + strSetting4
				+ ";" + strSetting5;
		return Result;
	}

	/**
	 * Builds "walk;goal;alarm" from the three use flags, defaulting each to "false", e.g.
	 * "true;false;false". The summary-frame handler sets a feature only where its part equals
	 * "true".
	 */
	public String getInBodyBandSettingUse() {
		String Result = "";
		// ▶사용여부 (걸음수체크;목표알람체크;지정시간체크)
		String strUse1 = NemoPreferManager.getUseInBodyBandWalk(this);
		if (strUse1 == null || strUse1.isEmpty()) {
			strUse1 = "false";
		}
		String strUse2 = NemoPreferManager.getUseInBodyBandGoal(this);
		if (strUse2 == null || strUse2.isEmpty()) {
			strUse2 = "false";
		}
		String strUse3 = NemoPreferManager.getUseInBodyBandAlarm(this);
		if (strUse3 == null || strUse3.isEmpty()) {
			strUse3 = "false";
		}
		String strUse4 = NemoPreferManager.getUseInBodyBandCall(this);
		if (strUse4 != null && strUse4.isEmpty()) {

		}

		Result = strUse1 + ";" + strUse2 + ";" + strUse3;

		return Result;
	}

	// ******************************************************************************

	private void sendSleepData() {
		// Setting 2 first makes BTDisConnect keep polling until the callback below stores 1 or -1.
		SendServer = 2;
		String url = InLABURL.SetSleepDataPost();
		JSONObject postData = new JSONObject();
		try {
			String strUID = NemoPreferManager.getMyUID(this);
			postData.putOpt("UID", strUID);
			postData.putOpt("DATA", Sleep);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The callback treats any non-null body as success; callSleepData receives the outcome
		// either way.
		aq.post(url, postData, String.class, new AjaxCallback<String>() {
			@Override
			public void callback(String url, String json, AjaxStatus status) {
				if (json != null) {
					SendServer = 1;
					callSleepData(true);
				} else {
					SendServer = -1;
					toastLong(R.string.common_network_wrong);
					callSleepData(false);
				}
				super.callback(url, json, status);
			}
		});
	}

	/**
	 * Disconnects directly, without the upload wait in BTDisConnect.
	 */
	public void BTDisConnectFromMain() {
		SDK_DisConnectDirect();
	}

	/**
	 * Only in newInLab mode does closing wait for the upload. At SendServer 2 it sends 65,87 every
	 * 500 ms and checks again, so a 1.2 s upload gives about three polls. At 1 it sends 77,69 and
	 * closes 800 ms later. At 0 or -1, or outside newInLab mode, it closes at once.
	 */
	private void BTDisConnect() {
		if (newInLab) {
			if (SendServer == 2) {
				Log.i("Create", "Wait Disconnect");
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						SDK_fncSendCommand((byte) 65, (byte) 87, null);
						BTDisConnect();
					}
				}, 500);
			} else if (SendServer == 1) {
				Log.i("Create", "ClearData");
				SDK_fncSendCommand((byte) 77, (byte) 69, null);
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						BTDisConnectDealy();
					}
				}, 800);
			} else {
				BTDisConnectDealy();
			}
		} else {
			BTDisConnectDealy();
		}
	}

	/**
	 * Final teardown: dropping every posted callback stops the polling and keep-alive loops before
	 * SendServer goes back to 0.
	 */
	private void BTDisConnectDealy() {
		handler.removeCallbacksAndMessages(null);
		SendServer = 0;
		updateSyncMsg("");
		ConnectDisconnect(false, "");
		// Lets the screen turn off again once the link is closed.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * nOK 0 plays the start sound and 1 the finish sound, each picked by newInLab.
	 */
	public void PlaySound(int nOK) {
		// A start request is ignored while a sound is playing, so it never cuts itself off; a
		// finish request always stops the current sound.
		if (nOK != 0 || !(background != null && background.isPlaying())) {
			if (background != null && background.isPlaying()) {
				background.stop();
			}
			// Only for 0 and 1 is the old player released, since only those values load a new one.
			if (background != null && (nOK == 0 || nOK == 1)) {
				background.release();
			}
			if (newInLab) {
				if (nOK == 0) {
					background = MediaPlayer.create(this, R.raw.start);
				} else if (nOK == 1) {
					background = MediaPlayer.create(this, R.raw.finish);
				}
			} else {
				if (nOK == 0) {
					background = MediaPlayer.create(this, R.raw.last);
				} else if (nOK == 1) {
					background = MediaPlayer.create(this, R.raw.done);
				}
			}
			background.start();
		}
	}

	/**
	 * Every caller calls this after show(), when the dialog's message view exists to be restyled.
	 */
	public void SetAlert(AlertDialog dlg) {
		((TextView) dlg.findViewById(android.R.id.message)).setTextSize(
				TypedValue.COMPLEX_UNIT_SP, 14);
		((TextView) dlg.findViewById(android.R.id.message))
				.setGravity(Gravity.CENTER_HORIZONTAL);
		((TextView) dlg.findViewById(android.R.id.message)).setLineSpacing(4,
				1);
		((TextView) dlg.findViewById(android.R.id.message)).setPadding(0, 30,
				0, 0);
	}

	/**
	 * With records counted this pass it marks the upload in progress and posts them on AddExeTask;
	 * with none it only calls callChartState.
	 */
	public void showDeviceData(final byte[] Data, final JSONArray jsonArray) {

		if (acDataCount > 0) {
			SendServer = 2;
			// Relaxes StrictMode for the calling thread; processAddExeEntity later reads the
			// response stream from onPostExecute.
			try {
				StrictMode
						.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
								.permitAll().build());
			} catch (Exception e) {
				e.printStackTrace();
			}
			new AddExeTask().execute(jsonArray, null, null);
		} else {
			callChartState();
		}
	}

	/**
	 * Posts the record array as a UTF-8 JSON body in the background and hands the response to the
	 * UI thread. A null response, from a protocol or I/O error, means the post failed.
	 */
	private class AddExeTask extends AsyncTask<JSONArray, Void, HttpResponse> {
		private JSONArray jsonArray;
		private String url;

		/**
		 * doInBackground returns null when execute throws, which onPostExecute treats as no
		 * network.
		 */
		@Override
		protected HttpResponse doInBackground(JSONArray... params) {
			jsonArray = params[0];

			url = InLABURL.makeSendRawData();
			String paramurl = InLABURL.makeSendRawData();

			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpResponse response = null;
			HttpPost httpPost = new HttpPost(paramurl);
			try {

				StringEntity se = new StringEntity(params[0].toString(),
						"UTF-8");
				se.setContentType("application/json");
				httpPost.setEntity(se);

				response = httpClient.execute(httpPost);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(HttpResponse results) {
			// On failure the array is kept in OfflineSportsDB with the current time in
			// milliseconds as its key and the target URL, so the upload can be repeated later.
			if (results == null) {
				SendServer = -1;
				toastLong(R.string.common_network_wrong);

				if (jsonArray != null) {
					OfflineSportsVO offlineSportsVO = new OfflineSportsVO(
							String.valueOf(Calendar.getInstance()
									.getTimeInMillis()), url,
							jsonArray.toString());
					new OfflineSportsDB(BaseActivity.this)
							.addAnSportsDataByOffline(offlineSportsVO);
				}
			} else {
				// A response with an entity is counted as success before its body is checked;
				// processAddExeEntity downgrades it if the Result field is not "1".
				try {
					if (results.getEntity() != null) {
						SendServer = 1;
						processAddExeEntity(results.getEntity());
					}
				} catch (IllegalStateException e) {
					SendServer = -1;
					e.printStackTrace();
				} catch (JSONException e) {
					SendServer = -1;
					e.printStackTrace();
				} catch (IOException e) {
					SendServer = -1;
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Reads the whole response body first, then starts the sleep upload (or reports none to
	 * callSleepData), and only then checks the Result field. Result "1" marks the cached sleep and
	 * activity views stale and calls callChartData.
	 */
	private void processAddExeEntity(HttpEntity entity)
			throws JSONException, IllegalStateException, IOException {
		try {
			InputStream is = entity.getContent();
			BufferedReader in = new BufferedReader(new InputStreamReader(is));
			String line = null;
			StringBuilder sb = new StringBuilder();
			// Each line is read and a newline appended, so the body survives line breaks before
			// JSON parsing.
			while ((line = in.readLine()) != null) {
				sb.append(line).append("\n");
			}

			// SLEEP DATA
			if ((Sleep != null && !Sleep.isEmpty())) {
				// sendSleepData sets SendServer to 2, so the downgrades to -1 below apply only
				// when no sleep upload was started.
				sendSleepData();
			} else {
				callSleepData(false);
			}

			// With Sleep empty and Result "0", SendServer goes from 1 to -1 and a short failure
			// toast shows.
			if (!"".equals(sb.toString())) {
				JSONTokener jsonParser = new JSONTokener(sb.toString());
				JSONObject jsObject = new JSONObject(jsonParser);
				String result = jsObject.getString("Result").toString();
				// The four flags make the sleep and activity screens reload their data from the
				// server.
				if ("1".equals(result)) {
					OfflineSleepPrefer.setSleepGraphContentUpdate_true(this);
					OfflineSleepPrefer.setSleepInfoContentUpdate_true(this);
					OfflineSportsPrefer.setChartDataContentUpdate_true(this);
					OfflineSportsPrefer
							.setCallReportDaySumContentUpdate_true(this);
					callChartData();
					return;
				} else {
					if (SendServer == 1)
						SendServer = -1;
					toastShort(R.string.inlabdatauploadfial);
				}
			} else {
				if (SendServer == 1)
					SendServer = -1;
				toastShort(R.string.inlabdatauploadfial);
			}
		} catch (JSONException e) {
			if (SendServer == 1)
				SendServer = -1;
			e.printStackTrace();
		}
	}

	/**
	 * Restyles the message text of a progress dialog that is already showing.
	 */
	private void SetProgress(ProgressDialog dlg) {
		((TextView) dlg.findViewById(android.R.id.message)).setTextSize(
				TypedValue.COMPLEX_UNIT_SP, 15);
		((TextView) dlg.findViewById(android.R.id.message))
				.setGravity(Gravity.CENTER_HORIZONTAL);
		((TextView) dlg.findViewById(android.R.id.message)).setLineSpacing(4,
				1);
	}

	/**
	 * Moves the dialog onto the UI thread, so frame handlers can call it from any thread.
	 */
	private void showCustomDialog(final String Msg) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showCustomDialogDealy(Msg);
			}
		});
	}

	/**
	 * Non-cancelable notice whose button only closes it. A show that throws, for example once the
	 * window is gone, is logged and the dialog is skipped.
	 */
	private void showCustomDialogDealy(String Msg) {
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setCancelable(false)
				.setMessage(Msg)
				.setPositiveButton(R.string.alert_confirm,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).create();

		try {
			dialog.show();
			SetAlert(dialog);
		} catch (Exception ee) {
			ee.printStackTrace();
		}

	}

	// ======================================

	public void ShowInLabMsg(final String Text) {
		// Posts to the UI thread so the receive-progress dialog can be requested from a frame
		// handler.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ShowInLabMsgDelay(Text);
			}
		});
	}

	/**
	 * Replaces the shared dialog with a blinking connect image and stores the "Connected" flag.
	 * Any exception is swallowed, so a missing progress view leaves the dialog without its
	 * animation.
	 */
	public void ShowInLabMsgDelay(String Text) {
		if (g_pd != null)
			g_pd.dismiss();
		try {
			g_pd = ProgressDialog.show(this, "", Text);

			g_pd.setIndeterminateDrawable(getResources().getDrawable(
					R.drawable.inlab_connect));

			ProgressBar progress = (ProgressBar) g_pd
					.findViewById(android.R.id.progress);
			Animation startAnimation = AnimationUtils.loadAnimation(
					getBaseContext(), R.anim.blink);
			progress.startAnimation(startAnimation);
			SetProgress(g_pd);
			NemoPreferManager.setInLabCompleteConnection(this, "Connected");
		} catch (Exception e) {
		}
	}

	public void ShowMsg(final String Text) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ShowMsgDelay(Text);
			}
		});
	}

	/**
	 * Dismisses the shared dialog and shows a plain one with the given text.
	 */
	public void ShowMsgDelay(String Text) {
		if (g_pd != null)
			g_pd.dismiss();
		try {
			// BadTokenException is caught here because the activity window may already be gone.
			g_pd = ProgressDialog.show(this, "", Text);
			SetProgress(g_pd);
		} catch (WindowManager.BadTokenException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Sends 65,87 once a second while the weight prompt is open. Clearing isWaitInBody stops it at
	 * the next tick, and removeCallbacksAndMessages stops it at once.
	 */
	public void SendWaitInBody() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (isWaitInBody) {
					SDK_fncSendCommand((byte) 65, (byte) 87, null);
					SendWaitInBody();
				}
			}
		}, 1000);
	}

	public void ShowMsg(final boolean reTest) {
		// Waits 100 ms, then runs on the UI thread.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ShowMsgDelay(reTest);
					}
				});
			}
		}, 100);
	}

	/**
	 * Does nothing while a sound is playing. In newInLab mode it starts the keep-alive and asks
	 * for the current weight, which is checked and stored in kg before showMsgSound starts the
	 * test. Otherwise it only asks yes or no; "no" in either dialog closes the link through
	 * BTDisConnect.
	 */
	public void ShowMsgDelay(final boolean reTest) {
		if (!background.isPlaying()) {
			if (newInLab) {
				isWaitInBody = true;
				SendWaitInBody();

				final EditText input = new EditText(this);
				input.setInputType(InputType.TYPE_CLASS_NUMBER
						| InputType.TYPE_NUMBER_FLAG_DECIMAL);
				input.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				final String Weight;
				// At most 5 characters, e.g. "199.5".
				InputFilter[] editTextMaxLength = new InputFilter[1];
				editTextMaxLength[0] = new InputFilter.LengthFilter(5);
				input.setFilters(editTextMaxLength);
				input.addTextChangedListener(new TextWatcher() {
					String beforeWeight = "";

					// keep at most one digit after the decimal point
					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						String strWeight = s.toString();
						// Typing "72.55" becomes "72.5". Text without a "." makes the split throw,
						// which is caught, so whole numbers pass unchanged.
						if (!beforeWeight.equals(strWeight)) {
							try {
								String strInt = strWeight.split("\\.")[0];
								String strDoel = strWeight.split("\\.")[1];

								if (1 < strDoel.length()) {
									input.setText(strInt + "." + strDoel.charAt(0));
									input.setSelection(input.length());
								}
							} catch (Exception ex) {

							}
						}
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
						beforeWeight = s.toString();
					}

					@Override
					public void afterTextChanged(Editable s) {
					}
				});

				// An empty stored weight becomes "0", and commas become points, so "72,5" parses
				// as 72.5.
				String strWeight = NemoPreferManager.getMyWeight(getBaseContext());
				if (strWeight == null || "".equals(strWeight)) {
					strWeight = "0";
				}

				Weight = strWeight.replaceAll(",", ".");

				// unit
				if (NemoPreferManager.getUnitWeight(this) != null
						&& "kg".equals(NemoPreferManager.getUnitWeight(this))) {
					// In kg the hint shows the stored weight formatted by CommonFc.df.
					double dblKg = Double.parseDouble(Weight);
					input.setHint(CommonFc.df.format(dblKg)+"kg("+getString(R.string.baseInputWeight)+")");
				} else {
					double lb = Double.parseDouble(CommonFc
							.ConvertKgToLb(this, Weight));
					// The stored kg value is converted to pounds and rounded to one decimal:
					// 159.83 becomes Math.round(1598.3) / 10.0 = 159.8.
					String rountLb = String.valueOf(Math.round(lb * 10) / 10.0);
					input.setHint(rountLb + "lb("+getString(R.string.baseInputWeight)+")");
				}

				input.setBackgroundColor(Color.WHITE);

				// Showing the keyboard is posted to the view, so it runs after the field is
				// attached to the dialog window.
				input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						input.post(new Runnable() {
							@Override
							public void run() {
								InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
								imm.showSoftInput(input,
										InputMethodManager.SHOW_IMPLICIT);
							}
						});
					}
				});

				// Read once while building the dialog; the range check below uses this value.
				final String unit = NemoPreferManager.getUnitWeight(this);
				LinearLayout clView = new LinearLayout(this);
				clView.setOrientation(LinearLayout.VERTICAL);
				clView.setPadding(20, 0, 20, 0);
				clView.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));

				TextView weighttv = new TextView(this);
				weighttv.setText(R.string.homeWT);
				weighttv.setTextColor(Color.WHITE);

				clView.addView(input);

				WaitInBodydialog = new AlertDialog.Builder(this)
						.setCancelable(false)
						.setMessage(R.string.quesstart2InBodyBand)
						.setView(clView)
						.setNegativeButton(R.string.alert_no,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										isWaitInBody = false;
										dialog.dismiss();
										BTDisConnect();
									}
								})
						.setPositiveButton(R.string.alert_yes,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										try {
											InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
											mgr.hideSoftInputFromWindow(
													input.getWindowToken(), 0);
										} catch (Exception ex) {
											ex.printStackTrace();
										}

										// An empty field falls back to the stored weight shown in
										// the hint, so "yes" on an empty box reuses it.
										String strWeight = input.getText()
												.toString();

										if (strWeight == null
												|| "".equals(strWeight)) {
											strWeight = Weight;
										} else {
											strWeight = strWeight.replaceAll(
													",", ".");
										}

										// If parsing throws, dblWeight stays 0.0; the range checks
										// below then reject the entry.
										Double dblWeight = 0.0;
										try {
											dblWeight = Double
													.parseDouble(strWeight);
											// Every rejection calls showDialog, whose OK button
											// calls ShowMsg(false) and opens this prompt again.
											if (dblWeight < 1.0) {
												showDialog(getString(R.string.join_alert_weight));
												return;
											}
										} catch (Exception ex) {

										}

										// A lone "." fails to parse and is rejected here.
										if (strWeight != null
												&& strWeight.length() == 1) {
											if (".".equals(strWeight)) {
												showDialog(getString(R.string.join_alert_weight));
												return;
											}
										} else if (strWeight != null
												&& 1 < strWeight.length()
												&& dblWeight < 1.0) {
											showDialog(getString(R.string.join_alert_weight));
											return;
										}

										// unit
										if ("kg".equals(unit)) {
											// Accepted range is 10 to 200 in kg, or 22.0462 to
											// 440.925 in any other unit.
											if (dblWeight < 10.0
													|| 200.0 < dblWeight) {
												showDialog(getString(R.string.join_alert_weight_correct));
												return;
											}
										} else {
											if (dblWeight < 22.0462
													|| 440.925 < dblWeight) {
												showDialog(getString(R.string.join_alert_weight_correct));
												return;
											}
										}

										// Weight is always stored in kg: kg input as typed, other
										// input converted with ConvertLbToKg.
										if (!strWeight.isEmpty()) {

											if (NemoPreferManager
													.getUnitWeight(mContext) != null
													&& NemoPreferManager
															.getUnitWeight(
																	mContext)
															.equals("kg")) {
												NemoPreferManager
														.setMyWeight(mContext,
																strWeight);
											} else {
												String strKg = CommonFc
														.ConvertLbToKg(
																mContext,
																strWeight);
												NemoPreferManager.setMyWeight(
														mContext, strKg);
											}

										}

										// The keep-alive stops before the measurement command is
										// sent.
										isWaitInBody = false;
										showMsgSound(reTest);
									}
								}).create();

				try {
					WaitInBodydialog.show();
					SetAlert(WaitInBodydialog);
				} catch (Exception ee) {
					ee.printStackTrace();
				}
			} else {
				// Without newInLab there is no weight entry; "yes" starts the test directly.
				AlertDialog dialog = new AlertDialog.Builder(this)
						.setCancelable(false)
						.setMessage(R.string.quesstart2)
						.setNegativeButton(R.string.alert_no,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										BTDisConnect();
									}
								})
						.setPositiveButton(R.string.alert_yes,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										showMsgSound(reTest);
									}
								}).create();

				dialog.show();
				SetAlert(dialog);
			}
		}
	}

	/**
	 * Every OK press leads back to the start-test prompt through ShowMsg(false), including the
	 * assessment failure messages.
	 */
	public void showDialog(String strMsg) {
		if (strMsg != null) {

			AlertDialog alertDialog = new AlertDialog.Builder(this).create();

			alertDialog.setMessage(strMsg + "");
			alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,
					getText(R.string.alert_confirm),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							ShowMsg(false);
						}
					});

			alertDialog.show();
			SetAlert(alertDialog);
		}
	}

	/**
	 * Sends the start-measurement command built from the profile, plays the start sound and shows
	 * the waiting dialog. With SubName "InBodyBand" it sends 72,85 with the stored weight times
	 * ten as an int, so "70.5" gives 705. Otherwise it sends 72,82 for a retest or 72,67, without
	 * weight.
	 */
	public void showMsgSound(boolean reTest) {
		if ("InBodyBand".equals(SubName)) {
			SDK_fncSendCommand((byte) 72, (byte) 85, Commucation.MakeHU(gender, height,
					(int) (Double.valueOf(NemoPreferManager
							.getMyWeight(getBaseContext())) * 10),
					(int) Double.parseDouble(age)));
		} else {
			if (reTest)
				SDK_fncSendCommand((byte) 72, (byte) 82,
						Commucation.MakeHC(gender, height, (int) Double.parseDouble(age)));
			else
				SDK_fncSendCommand((byte) 72, (byte) 67,
						Commucation.MakeHC(gender, height, (int) Double.parseDouble(age)));
		}

		PlaySound(0);

		// The stored device type, not SubName, decides the message text and the pose animation.
		String inBodyType = NemoPreferManager.getInBodyType(this);
		String testMsg = getString(R.string.testmsg);
		if (inBodyType != null && inBodyType.equals("InBodyBand")) {
			testMsg = getString(R.string.inBodyInBodyBandTestMsg);
		}
		// The dialog stays up until a result or disconnect frame dismisses it.
		g_pd = ProgressDialog.show(this, "", testMsg);
		if (inBodyType != null && inBodyType.equals("InBodyBand")) {
			g_pd.setIndeterminateDrawable(getResources().getDrawable(
					R.drawable.inbodyband_pose));
			ProgressBar progress = (ProgressBar) g_pd
					.findViewById(android.R.id.progress);
			Animation startAnimation = AnimationUtils.loadAnimation(
					getBaseContext(), R.anim.blink);
			progress.startAnimation(startAnimation);
		}
		SetProgress(g_pd);
	}

	// InBody H20B -> manual input
	public void api_SetJsonToManualInputH20(Map<String, Object> params) {

		// Closes the link first, then posts the result with a 14-digit local timestamp and Type
		// "Band" or "H20B". Result "1" caches the values in pref, marks the dashboard stale and
		// either runs AssessmentSaveAndUpdater or calls inbodyUpdate(""). Any other outcome saves
		// the request for offline upload.
		BTDisConnect();
		g_pd = ProgressDialog.show(this, "",
				getResources().getString(R.string.send));
		SetProgress(g_pd);
		String url = InLABURL.makeSetJsonToManualInputH20();

		JSONObject postData = new JSONObject();

		try {
			long now = System.currentTimeMillis();
			// The "yyyyMMddHHmmss" stamp also becomes the key of any offline record.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");

			Calendar calendar = Calendar.getInstance();

			calendar.setTimeInMillis(now);

			String datetimes = sdf.format(calendar.getTime());

			postData.putOpt("UID", NemoPreferManager.getMyUID(this).toString());
			postData.putOpt("InutHT", params.get("height"));
			postData.putOpt("InutWT", params.get("weight"));
			postData.putOpt("InutPBF", params.get("pbf"));
			postData.putOpt("InutSMM", params.get("smm"));
			postData.putOpt("InutLevel", params.get("level"));
			if (newInLab) {
				postData.putOpt("Type", "Band");
			} else {
				postData.putOpt("Type", "H20B");
			}
			postData.putOpt("Datetimes", datetimes);
			postData.putOpt("Etc", params.get("ETC"));

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The same request object is what goes into the offline stores if the post fails.
		final JSONObject inputForOffline = postData;

		aq.post(url, postData, JSONObject.class,
				new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						// The sending dialog is closed before the response is checked, on every
						// path.
						if (g_pd != null)
							g_pd.dismiss();
						if (json != null) {
							try {
								String result = json.get("Result").toString();
								String msg = json.get("Msg").toString();

								if ("1".equals(result)) {
									OfflineHomePrefer.setHomeDashboardUpdate_true(BaseActivity.this);
									HomeActivity.isChangedBMR = true;
									// The previous PBF is read before the editor overwrites it, so
									// the comparison is against the last successful upload.
									String PrevPBF = pref.getString("PBF", "");
									String CurrPBF = params.get("pbf")
											.toString();

									// These cached values let Evt_SendFrame recognise a repeated
									// identical result.
									editor.putString("HT", params.get("height")
											.toString());
									editor.putString("WT", params.get("weight")
											.toString());
									editor.putString("PBF", params.get("pbf")
											.toString());
									editor.putString("SMM", params.get("smm")
											.toString());
									editor.putString("LEVEL", params
											.get("level").toString());
									editor.commit();

									// Only a PBF change that isPBFDifference accepts triggers the
									// assessment update; otherwise inbodyUpdate("") is the only
									// follow-up.
									boolean calllAssessmentSAU = AssessmentSaveAndUpdater
											.isPBFDifference(mContext, CurrPBF,
													PrevPBF);

									if (calllAssessmentSAU) {
										new AssessmentSaveAndUpdater(
												aq.getContext(),
												new Handler() {
													@Override
													public void handleMessage(
															Message msg) {
														try {
															Log.d("save and updater",
																	msg.obj.toString());

															// arg1 1 shows the updated-advice notice, 2 the
															// update failure and 3 the network error; other
															// values show nothing.
															if (msg.arg1 == 1) {
																String msgTxt = getString(R.string.bodykey_sea_inbody_data_saved_food_and_exercise_advice_is_update);
																AlertDialog unKeyDialog = new AlertDialog.Builder(
																		mContext)
																		.create();

																unKeyDialog
																		.setMessage(msgTxt
																				+ "");
																unKeyDialog
																		.setButton(
																				AlertDialog.BUTTON_POSITIVE,
																				mContext.getText(R.string.alert_confirm),
																				new DialogInterface.OnClickListener() {
																					public void onClick(
																							DialogInterface dialog,
																							int which) {
																						dialog.dismiss();
																					}
																				});

																unKeyDialog
																		.show();
																SetAlert(unKeyDialog);
															} else if (msg.arg1 == 2) {
																showDialog(aq
																		.getContext()
																		.getString(
																				R.string.bodykey_sea_assessment_start_update_fail));
															} else if (msg.arg1 == 3) {
																showDialog(aq
																		.getContext()
																		.getString(
																				R.string.common_network_wrong));
															}
														} catch (Exception ex) {
															ex.printStackTrace();
														}
													}
												}, CurrPBF, PrevPBF);
									} else {
										inbodyUpdate("");
									}

								} else {
									// A result other than "1" is queued for offline upload, and
									// the server's Msg goes to inbodyUpdate.
									OfflineInBodyBeforeServer
											.setInBodyData(mContext,
													inputForOffline);
									OfflineInBodyDB db = new OfflineInBodyDB(
											aq.getContext());
									db.addAnInBodyDataByOffline(new OfflineInBodyVO(
											inputForOffline
													.getString("Datetimes"),
											url, inputForOffline.toString()));
									inbodyUpdate(msg);
								}
							} catch (JSONException e) {

								// A missing Result or Msg field is handled like a failed post: the
								// request is queued offline.
								OfflineInBodyBeforeServer.setInBodyData(
										mContext, inputForOffline);
								try {
									OfflineInBodyDB db = new OfflineInBodyDB(
											aq.getContext());
									db.addAnInBodyDataByOffline(new OfflineInBodyVO(
											inputForOffline
													.getString("Datetimes"),
											url, inputForOffline.toString()));
								} catch (JSONException ex) {
									ex.printStackTrace();
								}

								e.printStackTrace();
							}
						} else {
							// No response at all: queue offline, call inbodyUpdate(""), and show a
							// long failure toast.
							OfflineInBodyBeforeServer.setInBodyData(mContext,
									inputForOffline);
							try {
								OfflineInBodyDB db = new OfflineInBodyDB(
										aq.getContext());
								db.addAnInBodyDataByOffline(new OfflineInBodyVO(
										inputForOffline
												.getString("Datetimes"), url,
										inputForOffline.toString()));
							} catch (JSONException e) {
								e.printStackTrace();
							}

							inbodyUpdate("");
							toastLong(getText(R.string.inbodydatauploadfial)
									+ "");
						}
					}
				});
	}

	/**
	 * Passes the summary bundle on only when a sports fragment is attached.
	 */
	public void callWalkUpdate(Bundle inlabdata) {
		if(sportsMainFragment != null) {
			sportsMainFragment.walkUpdate(inlabdata);
		}
	}

	/**
	 * Passes the message on only when an InBody screen is attached.
	 */
	public void callInBodyUpdate(String msg) {
		if(inbodyActivity != null) {
			inbodyActivity.inbodyUpdate(msg);
		}
	}
	
	/**
	 * The message "return" clears the retry flag, so later disconnects no longer report a pairing
	 * failure.
	 */
	public void callMessage(String revMsg) {
		if("return".equals(revMsg)) {
			m_strRetry = "";
		}
		if(EquipStep1 != null) {
			EquipStep1.callMessage(revMsg);
		}
	}
	
	/**
	 * Only a run started from main reports the finished sync, through callAutoMessage(true).
	 */
	public void callChartData() {
		if(m_bFromMain) {
			callAutoMessage(true);
		}
	}
	
	/**
	 * Empty here; processAddExeEntity and sendSleepData call it with the sleep-upload outcome.
	 */
	public void callSleepData(boolean bSend) {
	}
	
	/**
	 * Empty here; called when a download pass starts and when a pass has no records.
	 */
	public void callChartState() {
	}
	
	/**
	 * Empty here; called after each measurement upload with the server message or "".
	 */
	public void inbodyUpdate(String msg) {
	}
	
	/**
	 * Empty here; called for error code 108 outside a retry when SubName is not "InBodyBand".
	 */
	public void inbodyConnectFail() {
	}
	
	/**
	 * Empty here; called with "" on the summary frame and on final disconnect.
	 */
	public void updateSyncMsg(String Msg){
	}
	
	/**
	 * Requires activityHome to be set before a run from main reaches this call.
	 */
	public void callAutoMessage(boolean bMsg) {
		activityHome.callAutoMessage(bMsg);
	}

	// ============ Remove Cache
	public void clearAppCache(File path) {
		// Null means the app cache directory.
		if (path == null) {
			path = getCacheDir();
		}

		if (path != null) {
			File[] files = path.listFiles();
			for (File file : files) {
				// Recurses into directories and deletes only files, so the directory tree itself
				// remains.
				if (file.isDirectory()) {
					clearAppCache(file);
				} else {
					file.delete();
				}
			}
		}
	}

	// finish application
	public void finishApp() {
		// The cache is cleared before the process is killed, since no lifecycle callbacks run
		// after killProcess.
		clearAppCache(null);
		Log.d(TAG, "Exit by killProcess");
		 android.os.Process.killProcess( android.os.Process.myPid() );
	}

	public void toastLong(String msg) {
		toast(msg, Toast.LENGTH_LONG);
	}

	public void toastLong(int redId) {
		toast((String) getText(redId), Toast.LENGTH_LONG);
	}

	public void toastShort(String msg) {
		toast(msg, Toast.LENGTH_SHORT);
	}

	public void toastShort(int redId) {
		toast((String) getText(redId), Toast.LENGTH_SHORT);
	}

	/**
	 * Tries the stored context, then the activity, then the application context, logging each
	 * failure. Appending "" turns a null message into the text "null".
	 */
	public void toast(String msg, int duration) {
		try {
			Toast.makeText(mContext, msg + "", duration).show();
		} catch (Exception ex) {
			ex.printStackTrace();
			try {
				Toast.makeText(this, msg + "", duration).show();
			} catch (Exception ex1) {
				ex1.printStackTrace();
				try {
					Toast.makeText(getApplicationContext(), msg + "", duration)
							.show();
				} catch (Exception ex3) {
					ex3.printStackTrace();
				}
			}
		}
	}

	/**
	 * Same as sendMessage except that it marks the run as started from main, which skips the
	 * pairing dialog and reports completion through callAutoMessage.
	 */
	public void sendMessageFromMain(String EquipID, String retry) {
		// clear cache
		clearAppCache(null);

		// Clearing the setup marker means this run downloads data rather than sending band
		// settings.
		InBodyBandCommand = "";

		m_bFromMain = true;

		m_strRetry = retry;

		// The start sound is reloaded so the player is fresh for the band flow.
		if (newInLab) {
			if (background != null)
				background.release();
			background = MediaPlayer.create(this, R.raw.start);
		}

		sendMessageFunc(EquipID, retry);
	}

	/**
	 * Pushes the call and SMS choices into Common.SetPreferences, sets the profile and device
	 * name, shows a pairing dialog unless the run came from main, and connects. Here only the
	 * exact text "true" counts as on.
	 */
	public void sendMessageFunc(String EquipID, String retry) {
		Log.i("InBodySDK", "sendMessage:" + DEVICE_NAME + "," + EquipID + ","
				+ SubName + "," + newInLab + "," + retry);

		String UseSMS = NemoPreferManager.getUseInBodyBandSMS(this);
		String UseCall = NemoPreferManager.getUseInBodyBandCall(this);
		// With SMS on, eleven of the twelve flags are true and the second follows the call
		// setting. With SMS off, only the second flag can be true, when call is on.
		if (UseSMS != null && !UseSMS.isEmpty() && "true".equals(UseSMS)) {
			if (UseCall != null && !UseCall.isEmpty() && "true".equals(UseCall)) {
				Common.SetPreferences(true, true, true, true, true, true, true,
						true, true, true, true, true, this);
			} else {
				Common.SetPreferences(true, false, true, true, true, true, true,
						true, true, true, true, true, this);
			}
		} else {
			if (UseCall != null && !UseCall.isEmpty() && "true".equals(UseCall)) {
				Common.SetPreferences(false, true, false, false, false, false,
						false, false, false, false, false, false, this);
			} else {
				Common.SetPreferences(false, false, false, false, false, false,
						false, false, false, false, false, false, this);
			}
		}

		// The stored weight and age are parsed here, so both must hold numbers before connecting.
		SDK_SetVariable(height,
				Double.valueOf(NemoPreferManager
						.getMyWeight(getBaseContext())),
				(int) Double.parseDouble(age), gender, false);
		// newInLab picks SubName as the device name; otherwise DEVICE_NAME is used.
		if (!newInLab) {
			SDK_SetDeviceName(DEVICE_NAME);
		} else {
			SDK_SetDeviceName(SubName);
		}

		if (!m_bFromMain) {
			// "y" shows the retry pairing message, any other value the first-pairing message; each
			// has a band variant.
			if ("y".equals(retry)) {
				if (!newInLab) {
					g_pd = ProgressDialog.show(this, "",
							getResources().getString(R.string.pairingmsg));
				} else {
					g_pd = ProgressDialog.show(this, "",
							getResources()
									.getString(R.string.pairingmsgInBodyBand));
				}
				SetProgress(g_pd);
			} else {
				if (!newInLab) {
					g_pd = ProgressDialog.show(this, "",
							CommonFc.replaceEquip(this, R.string.pairingmsg2));
				} else {
					g_pd = ProgressDialog.show(this, "",
							CommonFc.replaceEquip(this,R.string.pairingmsg2InBodyBand));
				}
				SetProgress(g_pd);
			}
		}

		SDK_Connect();

	}

	/**
	 * Entry point for runs started from a screen other than main; the pairing dialog is shown and
	 * onStop cancels posted callbacks.
	 */
	public void sendMessage(String EquipID, String retry) {
		// clear cache
		clearAppCache(null);

		InBodyBandCommand = "";

		m_bFromMain = false;

		m_strRetry = retry;

		if (newInLab) {
			if (background != null)
				background.release();
			background = MediaPlayer.create(this, R.raw.start);
		}

		sendMessageFunc(EquipID, retry);
	}

	@Override
	public void Evt_Connected() {
		Log.i("InBodySDK", "Connected");
	}

	/**
	 * Clears the setup marker and the dialog, reports an unfinished sync to main, and in a
	 * pairing-only run tells the settings screen the connection failed.
	 */
	@Override
	public void Evt_Disconnected() {
		InBodyBandCommand = "";

		if (g_pd != null)
			g_pd.dismiss();

		if (m_bFromMain) {
			callAutoMessage(false);
		}

		// A "return" message sent earlier through callMessage has cleared m_strRetry, so no
		// failure is reported then.
		if ("y".equals(m_strRetry)) {
			if ("InBodyBand".equals(SubName)) {
				callMessage((String) getText(R.string.connect_fail2inbodyband));
			} else {
				callMessage((String) getText(R.string.connect_fail2));
			}
		}

		Log.i("InBodySDK", "DisConnected");
	}

	/**
	 * Reacts only to codes 101, 102, 108, 110, 111 and to -1 with function "133" and log "0";
	 * every other code is ignored.
	 */
	@Override
	public void Evt_SetLog(String function, String log, int ErrorCode) {
		// 101 and 102 close the dialog and send the settings screen a failure message chosen by
		// SubName.
		if (ErrorCode == 101) {
			if (g_pd != null)
				g_pd.dismiss();
			if ("InBodyBand".equals(SubName)) {
				callMessage((String) getText(R.string.connect_fail2inbodyband));
			} else {
				callMessage((String) getText(R.string.connect_fail2));
			}
		} else if (ErrorCode == 102) {
			if (g_pd != null)
				g_pd.dismiss();
			if ("InBodyBand".equals(SubName)) {
				callMessage((String) getText(R.string.connect_fail3inbodyband));
			} else {
				callMessage((String) getText(R.string.connect_fail3));
			}
		} else if (ErrorCode == 108 && !"y".equals(m_strRetry)) {
			// Code 108 is ignored during a pairing-only run.
			if ("InBodyBand".equals(SubName)) {
				callMessage((String) getText(R.string.connect_fail2inbodyband));
			} else {
				inbodyConnectFail();
			}
		} else if (ErrorCode == 110) {
			// 110 and, outside a pairing-only run, 111 both end the sync through callChartData.
			if (g_pd != null)
				g_pd.dismiss();
			callChartData();
		} else if (ErrorCode == 111) {
			if (g_pd != null)
				g_pd.dismiss();

			if ("y".equals(m_strRetry)) {
				if (g_pd != null)
					g_pd.dismiss();
				callMessage(getString(R.string.connectedInBodyBand));
			} else {
				callChartData();
			}
		} else if (ErrorCode == -1 && function.equals("133") && log.equals("0")) {
			// This case shows a blocking notice only when the run is not a pairing check.
			if (!("y".equals(m_strRetry))) {
				if (g_pd != null)
					g_pd.dismiss();
				if ("InBodyBand".equals(SubName)) {
					showCustomDialogDealy((String) getText(R.string.connect_fail2inbodyband_inbodytest));
				} else {
					showCustomDialogDealy((String) getText(R.string.connect_fail2));
				}
			}
		}
	}

	/**
	 * Dispatches on the command pair in bytes 4 and 5 and drives the download loop: each 65,83
	 * sleep record and 65,67 activity record answers with a request for the next, a short 65,83
	 * frame switches to activity records, and the 65,69 summary frame uploads and ends the pass.
	 */
	@Override
	public void Evt_SendFrame(byte[] arrData, int nSize) {

		// The first frame after a disconnect request is dropped and the flag reset.
		if (SDK_bDisconnect) {
			SDK_bDisconnect = false;

		} else if (arrData[4] == 65 && arrData[5] == 71) {
			// The device asked to try again, so the SDK wait counter restarts from 0.
			Log.d(TAG, "try again");
			waitCnt = 0;
		} else if (arrData[4] == 65 && arrData[5] == 75) { // Receive Connection
															// complete

			if (!SDK_bReceviedAK) {					
				// Only the first 65,75 frame of a connection is handled; repeats are ignored until
				// SDK_bReceviedAK is reset.
				SDK_bReceviedAK = true;

				SendServer = 0;

				if ("SS".equals(InBodyBandCommand)) {
					InBodyBandCommand = "";
					newInLab = true;
					SendSetupNCall((byte) 'S', (byte) 'S');
				} else {
					// send msg
					objJsonArray = null;
					acDataCount = 0;
					date = null;
					account = 0;

					callChartState();

					String sn = "";
					if (arrData.length > 8 && arrData.length < 50) {
						int i = 6;
						while (i < arrData.length && arrData[i] != 27) {
							sn += (char) arrData[i++];
						}
						if (arrData[arrData.length - 3] == 0) {
							isCharge = true;
						} else {
							isCharge = false;
						}
					} else {
						if (arrData[8] == 0) {
							isCharge = true;
						} else {
							isCharge = false;
						}
					}

					DataCenter.getInstance().setSportsSN(sn);
					NemoPreferManager.setDeviceSN(mContext, sn);

					SDK_fncSendCommand((byte) 65,
							(byte) 73,
							Commucation.MakeAI(gender, height,
									Double.valueOf(NemoPreferManager
											.getMyWeight(getBaseContext())),
									(int) Double.parseDouble(age)));
				}				
			}
		} else if (arrData[4] == 65 && arrData[5] == 73) { // Receive Test mode
			// In a pairing-only run the test-mode reply is enough: disconnect and report the
			// device as connected.
			if ("y".equals(m_strRetry)) {
				SDK_DisConnect();
				if (g_pd != null)
					g_pd.dismiss();

				callMessage(getString(R.string.connectedInBodyBand));
			} else if ((newInLab) && ("InBodyH20".equals(DEVICE_NAME)) && isCharge) {
				toastShort(R.string.baseChaingNoTest);					
				BTDisConnect();
				return;
			} else {
				try {

					// A sound still playing skips the whole step, so no prompt or download starts.
					if (!background.isPlaying()) {

						if (g_pd != null)
							g_pd.dismiss();

						if ("InBodyH20".equals(DEVICE_NAME)) {
							ShowMsg(false);
						} else {
							// Shows receive progress at 0. Sleep becomes "" and PrevAwake is set
							// to the year 2000, so the first sleep record opens a new segment.
							ShowInLabMsg(CommonFc.replaceEquip(this,R.string.inlabdatareceive) + " 0"
									+ (String) getText(R.string.receiveprecess));
							Sleep = "";
							PrevAwake = Calendar.getInstance();
							PrevAwake.set(Calendar.YEAR, 2000);

							if (newInLab) {
								SDK_fncSendCommand((byte) 65, (byte) 83, null); // For
																				// InLab
							} else
								SDK_fncSendCommand((byte) 65,
										(byte) 67, null); // Get Chart Data
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (arrData[4] == 72 && arrData[5] == 65) {

			// A 72,65 frame stops the sound, closes the dialog and drops the link.
			try {
				if (background.isPlaying()) {
					background.stop();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (g_pd != null)
				g_pd.dismiss();

			SDK_DisConnect();
		} else if (arrData[4] == 72 && arrData[5] == 67 || arrData[4] == 72
				&& arrData[5] == 82) {

			// An 8-byte reply only confirms the command: the device is marked as NewEquip, then a
			// pairing-only run reports success and any other run shows the start prompt again.
			if (nSize == 8) {
				if (!"Y".equals(pref.getString("NewEquip", ""))) {
					editor.putString("NewEquip", "Y");
					editor.commit();
				}

				if ("y".equals(m_strRetry)) {
					SDK_DisConnect();
					if (g_pd != null)
						g_pd.dismiss();

					callMessage(getString(R.string.connectedInBody));
				} else {
					try {
						if (!background.isPlaying()) {
							if (g_pd != null)
								g_pd.dismiss();
							ShowMsg(false);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else { // Test Result
				// A result has arrived, so the keep-alive and other posted callbacks are
				// cancelled.
				handler.removeCallbacksAndMessages(null);

				try {
					String message = "";
					int weight;
					double PBF;

					// Builds a comma-separated result whose first five tokens become height,
					// weight, pbf, smm and level in mapParams.
					if (!newInLab) {
						// height

						weight = 0;
						// Pairs are read high byte first and divided by ten: bytes 6 and 214 give
						// (6 << 8) | 214 = 1750, so 175.0.
						weight |= (arrData[6] << 8) & 0x0000ff00;
						weight |= arrData[7] & 0x000000ff;
						message += ((double) weight / 10) + ",";

						weight = 0;
						weight |= (arrData[8] << 8) & 0x0000ff00;
						weight |= arrData[9] & 0x000000ff;

						message += ((double) weight / 10) + ",";

						// PBF here holds the second pair (bytes 8-9), which the check below
						// requires to exceed 1.
						PBF = (double) weight / 10;

						weight = 0;
						weight |= (arrData[10] << 8) & 0x0000ff00;
						weight |= arrData[11] & 0x000000ff;

						message += ((double) weight / 10) + ",";

						weight = 0;
						weight |= (arrData[12] << 8) & 0x0000ff00;
						weight |= arrData[13] & 0x000000ff;

						message += ((double) weight / 10) + ",";

						// The level token uses the high byte as tens: bytes 3 and 5 give (768 /
						// 256) * 10 + 5 = 35, and a zero high byte leaves just the low byte.
						weight = 0;
						weight |= (arrData[14] << 8) & 0x0000ff00;
						weight = weight > 0 ? ((weight / 0x100) * 10) : 0;
						weight += arrData[15] & 0x000000ff;

						message += weight + ",";

						// Reads 41 more pairs from bytes 16 to 97. Pairs 16 to 20 are divided by
						// 1000, pair 3 by 100 and the rest by 10.
						for (int count = 0; count < 41; count++) {
							weight = 0;
							weight |= (arrData[(count * 2) + 16] << 8) & 0x0000ff00;
							weight |= arrData[(count * 2) + 17] & 0x000000ff;

							if (count == 16 || count == 17 || count == 18
									|| count == 19 || count == 20) {
								message += ((double) weight / 1000) + ",";
							} else {
								if (count == 3) {
									message += ((double) weight / 100) + ",";
								} else {
									message += ((double) weight / 10) + ",";
								}
							}
						}

						try {
							// Frames longer than 108 bytes append the nine characters at bytes
							// 98-106 right after the last comma and mark the device NewEquip;
							// shorter frames append "0".
							if (arrData.length > 108) {
								for (int i = 0; i < 9; i++) {
									message += (char) arrData[i + 98];
								}

								if (!"Y".equals(pref.getString("NewEquip", ""))) {
									editor.putString("NewEquip", "Y");
									editor.commit();
								}
							} else {
								message += "0";
							}

							Log.i("DataReceive", message);
						} catch (Exception e) {
						}

					} else {
						// This layout starts with the profile height and stored weight, then reads
						// pairs with the low byte first.
						message += height + ",";

						message += NemoPreferManager.getMyWeight(getBaseContext())
								+ ",";

						// PBF
						weight = 0;
						// Bytes 196 and 0 give 196, so PBF 19.6.
						weight |= (arrData[7] << 8) & 0x0000ff00;
						weight |= arrData[6] & 0x000000ff;

						message += ((double) weight / 10) + ",";

						PBF = (double) weight / 10;

						// SMM
						weight = 0;
						weight |= (arrData[9] << 8) & 0x0000ff00;
						weight |= arrData[8] & 0x000000ff;

						// SMM is the raw pair times 0.5717 over ten, so 500 gives 28.585; the
						// literal "0" fills the level token.
						message += ((double) weight * 0.5717 / 10) + ",0,";

						weight = 0;
						weight |= (arrData[11] << 8) & 0x0000ff00;
						weight |= arrData[10] & 0x000000ff;

						message += ((double) weight / 10) + ",";

						weight = 0;
						weight |= (arrData[13] << 8) & 0x0000ff00;
						weight |= arrData[12] & 0x000000ff;

						message += ((double) weight / 10) + ",";

						weight = 0;
						// This last pair, unlike those before it, is read high byte first.
						weight |= (arrData[14] << 8) & 0x0000ff00;
						weight |= arrData[15] & 0x000000ff;

						message += ((double) weight / 10);

						Log.i("DataReceive", message);
					}

					Thread.sleep(500);   
					// A result with PBF at or below 1 counts as no data.
					if (PBF > 1) {

						if (g_pd != null)
							g_pd.dismiss();

						// Tokens are mapped by position, and the whole message is kept as ETC.
						StringTokenizer st = new StringTokenizer(message, ",");
						mapParams = new HashMap<String, Object>();
						int i = 0;
						while (st.hasMoreTokens()) {
							String str = st.nextToken();
							switch (i) {
							case 0:
								mapParams.put("height", str);// ht
								break;
							case 1:
								mapParams.put("weight", str);// wt
								break;
							case 2:
								mapParams.put("pbf", str);// pbf
								break;
							case 3:
								mapParams.put("smm", str);// smm
								break;
							case 4:
								mapParams.put("level", str);// bmr
								break;
							}
							i++;
						}
						mapParams.put("ETC", message);

						String strWeight = "" + mapParams.get("weight");
						String strHeight = "" + mapParams.get("height");
						String strPbf = "" + mapParams.get("pbf");
						String strSmm = "" + mapParams.get("smm");
						String strLevel = "" + mapParams.get("level");

						// Any value that differs from the last upload plays the finish sound and
						// uploads.
						if (!(strWeight.equals(pref.getString("WT", ""))
								&& strHeight.equals(pref.getString("HT", ""))
								&& strPbf.equals(pref.getString("PBF", ""))
								&& strSmm.equals(pref.getString("SMM", ""))
								&& strLevel.equals(pref.getString("LEVEL", "")))) {

							PlaySound(1);
							api_SetJsonToManualInputH20(mapParams);
						} else {
							// An identical repeat on a device marked NewEquip asks for a retest
							// instead of uploading; without the flag it is uploaded anyway.
							if ("Y".equals(pref.getString("NewEquip", ""))) {
								ShowMsg(true);
								return;
							} else {
								api_SetJsonToManualInputH20(mapParams);
							}

						}
					} else {
						// With no data, a NewEquip device gets the start prompt again and others a
						// no-data notice.
						if (g_pd != null)
							g_pd.dismiss();

						if ("Y".equals(pref.getString("NewEquip", ""))) {
							ShowMsg(false);
						} else {
							showCustomDialog((String) getText(R.string.nodata));
						}
					}
				} catch (Exception e) {
				}
			}
		} else if (arrData[4] == 65 && arrData[5] == 67) {

			// The clock's current hour also becomes the default date of the daily summary record.
			Calendar dt = Calendar.getInstance();

			int year = dt.get(Calendar.YEAR) - 2000;
			int month = dt.get(Calendar.MONTH) + 1;
			int day = dt.get(Calendar.DAY_OF_MONTH);
			int hour = dt.get(Calendar.HOUR_OF_DAY);

			startYear = year + 2000;
			startMonth = month;
			startDay = day;
			startHour = hour;

			// ===========================================================
			if (arrData[6] == 0) {
				// A record with no date gets one from the remaining count in bytes 25-26: count 5
				// gives (5 - 1) * -1 = -4, so 120 minutes before now.
				int currentTotal = 0;
				currentTotal |= (arrData[25] << 8) & 0x0000ff00;
				currentTotal |= arrData[26] & 0x000000ff;

				currentTotal = (currentTotal - 1) * -1;
				dt.add(Calendar.MINUTE, currentTotal * 30);

				arrData[6] = (byte) (dt.get(Calendar.YEAR) - 2000);
				arrData[7] = (byte) (dt.get(Calendar.MONTH) + 1);
				arrData[8] = (byte) dt.get(Calendar.DAY_OF_MONTH);
				arrData[9] = (byte) dt.get(Calendar.HOUR_OF_DAY);

				// The minute is rounded down to 0 or 30, and the date is written back into the
				// frame so the code below reads it like a dated record.
				if (dt.get(Calendar.MINUTE) < 30) {
					arrData[10] = 0;
				} else {
					arrData[10] = 30;
				}
			}

			// =========================================
			year = arrData[6] + 2000;
			month = arrData[7];
			day = arrData[8];
			hour = arrData[9];
			int minute = arrData[10];

			int percent;

			// The first record of the pass sets the expected count to the number of half hours
			// since its time, so a record 3 hours old gives 6. In newInLab mode the count comes
			// from bytes 25-26 instead.
			if (date == null || account == 0) {
				date = Calendar.getInstance();
				date.set(year, month - 1, day, hour, minute);
				account = (int) ((System.currentTimeMillis() - date
						.getTimeInMillis()) / 1000 / 60 / 30);

				if (newInLab) {
					account = 0;
					account |= (arrData[25] << 8) & 0x0000ff00;
					account |= arrData[26] & 0x000000ff;
				}
			}

			// With 2 records done and 6 expected, (2 + 1) / 6 * 100 = 50. The result is kept
			// between 0 and 100.
			percent = (int) ((double) (acDataCount + 1) / (double) account * 100);

			if (percent < 0) {
				percent = 0;
			} else if (percent > 100) {
				percent = 100;
			}

			// An expected count of 0 leaves the progress text unchanged.
			if (account > 0) {
				try {
					if (g_pd == null) {
						g_pd = ProgressDialog.show(this, "", "");
					}

					g_pd.setMessage(CommonFc.replaceEquip(this,R.string.inlabdatareceive) + " "
							+ percent
							+ (String) getText(R.string.receiveprecess));
				} catch (WindowManager.BadTokenException e) {
					e.printStackTrace();
				}
			}

			// Counts, calories and distances are pairs read high byte first; bytes 15 and 16 are
			// single-byte times.
			int walking = 0;
			walking |= (arrData[11] << 8) & 0x0000ff00;
			walking |= arrData[12] & 0x000000ff;

			int running = 0;
			running |= (arrData[13] << 8) & 0x0000ff00;
			running |= arrData[14] & 0x000000ff;

			int walkingHour = arrData[15];

			int runHour = arrData[16];

			int walkKcal = 0;
			walkKcal |= (arrData[17] << 8) & 0x0000ff00;
			walkKcal |= arrData[18] & 0x000000ff;

			int runKcal = 0;
			runKcal |= (arrData[19] << 8) & 0x0000ff00;
			runKcal |= arrData[20] & 0x000000ff;

			int walkMeter = 0;
			walkMeter |= (arrData[21] << 8) & 0x0000ff00;
			walkMeter |= arrData[22] & 0x000000ff;

			int runMeter = 0;
			runMeter |= (arrData[23] << 8) & 0x0000ff00;
			runMeter |= arrData[24] & 0x000000ff;

			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("Year", String.valueOf(year));
				jsonObject
						.put("Month", String.format("%02d", Integer.valueOf(month)));
				jsonObject.put("Day", String.format("%02d", Integer.valueOf(day)));
				jsonObject.put("Time", String.format("%02d", Integer.valueOf(hour)));
				jsonObject.put("Minute",
						String.format("%02d", Integer.valueOf(minute)));
				jsonObject.put("Walk", String.valueOf(walking));
				jsonObject.put("Run", String.valueOf(running));
				jsonObject.put("WalkTime", String.valueOf(walkingHour));
				jsonObject.put("RunTime", String.valueOf(runHour));
				jsonObject.put("WalkKcal", String.valueOf(walkKcal));
				jsonObject.put("RunKcal", String.valueOf(runKcal));
				jsonObject.put("WalkDistance", String.valueOf(walkMeter));
				jsonObject.put("RunDistance", String.valueOf(runMeter));

				String uid = NemoPreferManager.getMyUID(getBaseContext())
						.toString();
				jsonObject.put("UID", uid);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Records dated before 2013 or with an impossible month or day are dropped.
			if (year < 2013 || month < 1 || month > 12 || day < 1 || day > 31) {
				jsonObject = null;
			}

			// A record is kept only for a year after 2013 and with some walking or running, so a
			// record dated 2013 is dropped as well.
			if (jsonObject != null && year > 2013 && walking + running > 0) {
				if (objJsonArray == null) {
					objJsonArray = new JSONArray();
				}
				objJsonArray.put(jsonObject);
			}
			// Dropped records are counted too, so progress still moves forward.
			acDataCount++;

			// Asking for the next record continues the loop until the device sends the 65,69
			// summary.
			SDK_fncSendCommand((byte) 65, (byte) 67, null);
			// ======================================================================================
		} else if (arrData[4] == 65 && arrData[5] == 69) {
			// The year is taken from the frame only when no activity record set it this pass;
			// month, day and hour always come from the frame.
			if (startYear < 1) {
				startYear = arrData[6] + 2000;
			}
			startMonth = arrData[7];
			startDay = arrData[8];
			startHour = arrData[9];

			updateSyncMsg("");

			// Eight pairs, each read high byte first, from bytes 10 to 25.
			int walkStep = 0;
			walkStep |= (arrData[10] << 8) & 0x0000ff00;
			walkStep |= arrData[11] & 0x000000ff;

			int runStep = 0;
			runStep |= (arrData[12] << 8) & 0x0000ff00;
			runStep |= arrData[13] & 0x000000ff;

			int walkHour = 0;
			walkHour |= (arrData[14] << 8) & 0x0000ff00;
			walkHour |= arrData[15] & 0x000000ff;

			int runHour = 0;
			runHour |= (arrData[16] << 8) & 0x0000ff00;
			runHour |= arrData[17] & 0x000000ff;

			int walkKCal = 0;
			walkKCal |= (arrData[18] << 8) & 0x0000ff00;
			walkKCal |= arrData[19] & 0x000000ff;

			int runKCal = 0;
			runKCal |= (arrData[20] << 8) & 0x0000ff00;
			runKCal |= arrData[21] & 0x000000ff;

			int walkKm = 0;
			walkKm |= (arrData[22] << 8) & 0x0000ff00;
			walkKm |= arrData[23] & 0x000000ff;

			int runKm = 0;
			runKm |= (arrData[24] << 8) & 0x0000ff00;
			runKm |= arrData[25] & 0x000000ff;

			// ==========================================================
			int totalStep = walkStep + runStep;
			// Distances arrive in metres and are divided by 1000 for km; times are in minutes.
			int totalKal = walkKCal + runKCal;
			double totalKm = (walkKm + runKm) / 1000d;
			int totalTime = walkHour + runHour;
			int restOfTime = 1440 - totalTime; // 1日60分*24 =
												// 1440分,
			int druntime = runHour;
			int dwalkTime = walkHour;

			String tempHour = "";
			// 135 minutes gives "2" + the hour unit + " 15" + the minute unit, and 1440 - 135 =
			// 1305 rest minutes gives 21 hours 45.
			if ((druntime) < 60) {
				tempHour = druntime + (String) getText(R.string.UnitMinute);
			} else {
				int runHour_i = druntime / 60;
				int runHour_i_remin = druntime - (runHour_i * 60);
				tempHour = runHour_i + (String) getText(R.string.sports_hour)
						+ " " + runHour_i_remin
						+ (String) getText(R.string.UnitMinute);
			}
			String ddruntime = tempHour;

			if ((dwalkTime) < 60) {
				tempHour = dwalkTime + (String) getText(R.string.UnitMinute);
			} else {
				int walkHour_i = dwalkTime / 60;
				int walkHour_i_remin = dwalkTime - (walkHour_i * 60);
				tempHour = walkHour_i + (String) getText(R.string.sports_hour)
						+ " " + walkHour_i_remin
						+ (String) getText(R.string.UnitMinute);
			}
			String ddwalkTime = tempHour;

			if ((restOfTime) < 60) {
				tempHour = restOfTime + (String) getText(R.string.UnitMinute);
			} else {
				int walkHour_i = restOfTime / 60;
				int walkHour_i_remin = restOfTime - (walkHour_i * 60);
				tempHour = walkHour_i + (String) getText(R.string.sports_hour)
						+ " " + walkHour_i_remin
						+ (String) getText(R.string.UnitMinute);
			}
			String dTime = tempHour;

			if ((totalTime) < 60) {
				tempHour = totalTime + (String) getText(R.string.UnitMinute);
			} else {
				int walkHour_i = totalTime / 60;
				int walkHour_i_remin = totalTime - (walkHour_i * 60);
				tempHour = walkHour_i + (String) getText(R.string.sports_hour)
						+ " " + walkHour_i_remin
						+ (String) getText(R.string.UnitMinute);
			}
			String totTime = tempHour;

			// new targetPercent
			String strTargetWalk = NemoPreferManager.getMyWalk(getBaseContext()).toString();
			// An empty goal falls back to 10000, so 7500 steps give 7500 / 10000 * 100 = 75.0.
			if (strTargetWalk.isEmpty()) {
				strTargetWalk = "10000";
			}
			int targetWalk = Integer.parseInt(strTargetWalk);
			double targetPercent = Double.valueOf(totalStep)
					/ Double.valueOf(targetWalk) * 100d;

			DecimalFormat df = new DecimalFormat("#.#");
			Bundle bundle = new Bundle();
			bundle.putString("totalStep", String.valueOf(totalStep));
			bundle.putString("totalKal", String.valueOf(totalKal));
			bundle.putString("totalKm", String.valueOf(df.format(totalKm)));
			bundle.putString("totalHour", totTime);
			bundle.putString("totalUnHour", dTime);
			bundle.putString("walkingHour", ddwalkTime);
			bundle.putString("runHour", ddruntime);
			bundle.putString("slider", String.valueOf(targetPercent));

			// The same values joined by commas, with CommonFc.endDate() and the per-activity
			// steps, calories and km added.
			bundle.putString("inlabData", String.valueOf(totalStep) + ","
					+ String.valueOf(totalKal) + ","
					+ String.valueOf(df.format(totalKm)) + "," + totTime + ","
					+ dTime + "," + ddwalkTime + "," + ddruntime + ","
					+ String.valueOf(targetPercent) + "," + CommonFc.endDate() + ","
					+ walkStep + "," + runStep + "," + walkKCal + "," + runKCal
					+ "," + df.format(walkKm / 1000d) + ","
					+ df.format(runKm / 1000d));
			bundle.putString("target", String.valueOf(targetWalk));

			// The summary goes to DataCenter and the walk/run preferences before the sports
			// fragment is updated.
			DataCenter.getInstance().setMyInLabInfo(getBaseContext(), bundle);

			// update Sports Fragment
			OfflineSportsPrefer.setWalkAndRunCount(mContext, String.valueOf(walkStep), String.valueOf(runStep));
			callWalkUpdate(bundle);

			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("Year", String.valueOf(startYear));
				jsonObject.put("Month",
						String.format("%02d", Integer.valueOf(startMonth)));
				jsonObject.put("Day", String.format("%02d", Integer.valueOf(startDay)));
				jsonObject.put("Time", String.format("%02d", Integer.valueOf(startHour)));
				// Formatting -1 with "%02d" gives the text "-1", which sets this record apart from
				// the half-hour records.
				jsonObject.put("Minute", String.format("%02d", Integer.valueOf(-1)));
				jsonObject.put("Walk", String.valueOf(walkStep));
				jsonObject.put("Run", String.valueOf(runStep));
				jsonObject.put("WalkTime", String.valueOf(walkHour));
				jsonObject.put("RunTime", String.valueOf(runHour));
				jsonObject.put("WalkKcal", String.valueOf(walkKCal));
				jsonObject.put("RunKcal", String.valueOf(runKCal));
				jsonObject.put("WalkDistance", String.valueOf(walkKm));
				jsonObject.put("RunDistance", String.valueOf(runKm));

				String uid = NemoPreferManager.getMyUID(getBaseContext())
						.toString();
				jsonObject.put("UID", uid);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			if (startYear < 2013 || startMonth < 1 || startMonth > 12
					|| startDay < 1 || startDay > 31) {
				jsonObject = null;
			}

			// The summary is appended even with zero steps, as long as its year is after 2013.
			if (jsonObject != null && startYear > 2013) {
				if (objJsonArray == null) {
					objJsonArray = new JSONArray();
				}
				objJsonArray.put(jsonObject);
			}
			acDataCount++;

			// showDeviceData gets the array before the field is cleared, so the upload keeps its
			// records while the next pass starts empty.
			showDeviceData(arrData, objJsonArray);
			objJsonArray = null;
			acDataCount = 0;

			// Vibrates for 100 ms to signal that the download finished.
			Vibrator vibe = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibe.vibrate(100);

			// Band devices receive their settings next, so the link closes on the 83,83 reply;
			// other devices disconnect now.
			if (newInLab && (SubName.equals("InBodyBand") || SubName.equals("InLab3"))) {
				// The default start time "13:30" becomes hour 13 and minute 30.
				String InBodyBandUse = getInBodyBandSettingUse();
				String InBodyBandValue = getInBodyBandSettingValue();

				String[] Use = InBodyBandUse.split(";");
				m_bInBodyBandWalk = "true".equals(Use[0]) ? true : false;
				m_bInBodyBandGoal = "true".equals(Use[1]) ? true : false;
				m_bInBodyBandAlarm = "true".equals(Use[2]) ? true : false;

				String[] Value = InBodyBandValue.split(";"); // ▶입력값

				String[] StartTime = Value[0].split(":");
				m_nInBodyBnadStartHour = Integer.parseInt(StartTime[0]);
				m_nInBodyBnadStartMin = Integer.parseInt(StartTime[1]);

				String[] EndTime = Value[1].split(":");
				m_nInBodyBnadEndHour = Integer.parseInt(EndTime[0]);
				m_nInBodyBnadEndMin = Integer.parseInt(EndTime[1]);

				m_nInBodyBandInterval = Integer.parseInt(Value[2]);
				m_nInBodyBandGoal = Integer.parseInt(Value[3]);

				String[] AlarmTime = Value[4].split(":");
				m_nInBodyBnadAlarmHour = Integer.parseInt(AlarmTime[0]);
				m_nInBodyBnadAlarmMin = Integer.parseInt(AlarmTime[1]);

				SendSetupNCall((byte) 'S', (byte) 'S');

			} else {
				BTDisConnect();
			}

		} else if (arrData[4] == 83 && arrData[5] == 83) { //Setup
			// The 83,83 pair is the 'S','S' command that SendSetupNCall sent, echoed back by the
			// device, so the link can close.
			BTDisConnect();
		} else if (arrData[4] == 65 && arrData[5] == 83) {

			// An 8-byte sleep frame carries no record, so the download switches to activity
			// records.
			if (arrData.length == 8) {
				SDK_fncSendCommand((byte) 65, (byte) 67, null);
				return;
			}

			// When byte 6 exceeds 99, 100 is subtracted from every byte from 6 on, so 103 becomes
			// 3.
			if ((arrData[6] & 0xff) > 99) {
				for (int i = 6; i < nSize && i < arrData.length; i++) {
					arrData[i] = (byte) ((arrData[i] & 0xff) - 100);
				}
			}

			// Bytes 11-15 hold the sleep start time; byte 6 is the number of periods that follow.
			int year = arrData[11];
			int month = arrData[12];
			int day = arrData[13];
			int hour = arrData[14];
			int minute = arrData[15];

			Calendar awake, someday;
			someday = Calendar.getInstance();
			someday.set((year + 2000), month - 1, day, hour, minute);

			// awake and someday are the same Calendar object, so later changes to one also change
			// the other.
			awake = someday;

			// The first record opens the text as "yyyyMMdd,HHmm" and remembers its date.
			if ("".equals(Sleep)) {
				Sleep = String.format("%04d%02d%02d,%02d%02d",
						(arrData[11] + 2000), arrData[12], arrData[13],
						arrData[14], arrData[15]);
				PrevSleep = String.format("%04d%02d%02d", (arrData[11] + 2000),
						arrData[12], arrData[13]);
			} else {
				// A start less than an hour after the previous wake continues under the earlier
				// date, so a night split into two records stays one segment.
				if (PrevAwake != null
						&& (awake.getTimeInMillis() - PrevAwake
								.getTimeInMillis()) / 1000 < 3600
						&& (awake.getTimeInMillis() - PrevAwake
								.getTimeInMillis()) / 1000 > 0) {
					Sleep = String.format("%s;%s,%02d%02d", Sleep, PrevSleep,
							arrData[14], arrData[15]);
				} else {
					// Otherwise a new ";yyyyMMdd,HHmm" segment begins under this record's date.
					Sleep = String.format("%s;%04d%02d%02d,", Sleep,
							(arrData[11] + 2000), arrData[12], arrData[13]);
					Sleep += String.format("%02d%02d", arrData[14], arrData[15]);
					PrevSleep = String.format("%04d%02d%02d",
							(arrData[11] + 2000), arrData[12], arrData[13]);
				}
			}

			// Each period adds two ",HHmm" times from four bytes starting at 16; the length check
			// stops early on a short frame.
			for (int i = 0; i < arrData[6] && i * 4 + 19 < arrData.length; i++) {
				Sleep += String.format(",%02d%02d", arrData[i * 4 + 16],
						arrData[i * 4 + 17]);
				Sleep += String.format(",%02d%02d", arrData[i * 4 + 18],
						arrData[i * 4 + 19]);
			}

			// The wake time from bytes 7-8 is put on the start date.
			someday.set(Calendar.HOUR_OF_DAY, arrData[7]);
			someday.set(Calendar.MINUTE, arrData[8]);
			awake = someday;

			// A wake time earlier than the start moves to the next day: waking at 06:40 gives (6
			// << 8) | 40 = 1576, below 23:10's (23 << 8) | 10 = 5898.
			if (((arrData[7] << 8) | arrData[8]) < ((arrData[14] << 8) | arrData[15])) {
				awake.add(Calendar.HOUR_OF_DAY, 24);
				Log.i("SleepData", Sleep);
			}
			// *****************************************************

			PrevAwake = awake;
			someday = awake;
			// The wake time closes the record, and its value is kept in PrevAwake for the one-hour
			// join test.
			Sleep += String.format(",%02d%02d",
					someday.get(Calendar.HOUR_OF_DAY),
					someday.get(Calendar.MINUTE));
			// Requesting the next sleep record continues the loop until the device sends the
			// 8-byte frame.
			SDK_fncSendCommand((byte) 65, (byte) 83, null);
		}

	}

}
