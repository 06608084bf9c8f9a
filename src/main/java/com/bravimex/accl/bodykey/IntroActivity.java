/*
 * Runs the startup screen: it checks connectivity, asks the server for the latest app version and
 * the exercise and food database versions, offers a store update, and downloads and applies
 * changed database rows before routing the user on. checkVersion must fill exe_ver and food_ver
 * before checkExeDatabase compares them. checkExeDatabase, checkFoodDatabase, updateDatabase and
 * the two AsyncTasks call one another until both tables match the server, sharing the db/dbc
 * fields and the static progress and guard flags. After that it tries an automatic login with
 * saved credentials, and connectService opens HomeActivity or MemberActivity.
 */
package com.bravimex.accl.bodykey;

import jalveno.bodykey.common.BodykeySeaPreferManager;
import jalveno.bodykey.common.CommonFc;
import jalveno.bodykey.common.DataCenter;
import jalveno.bodykey.common.DelayHandler;
import jalveno.bodykey.common.InLABURL;
import jalveno.bodykey.common.NemoPreferManager;
import jalveno.bodykey.database.DBContactHelper;
import jalveno.db.DBShipper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IntroActivity extends Activity {
	/**
	 * The food and exercise shares of the on-screen percentage are static, so onResume and both
	 * background tasks read and write the same values.
	 */
	private static int nPercent = 0, nPercentFood = 0, nPercentExe = 0;
	public static Activity mActivity = null;
	private AQuery aq;
	/**
	 * Static guards that let each table's download start at most once per process; updateDatabase
	 * returns early when the matching flag is already set.
	 */
	static boolean bFoodUpdate = false, bExeUpate = false;
	public Context mContext = null;
	private AlertDialog alertDialog;
	/**
	 * Filled by the version check response; exe_ver and food_ver are what the local versions are
	 * compared against and what gets saved after an update.
	 */
	String lastVersion = null, marketUrl = null, exe_ver = null, food_ver = null;
	/**
	 * Helper and open database handle shared by the check methods and the background tasks; each
	 * check reassigns them before a download starts.
	 */
	protected DBContactHelper db;
	protected SQLiteDatabase dbc;

	int dbCnt = 8000, dbIngCnt = 0, cnt = 0;

	TextView tvPercent;
	LinearLayout loading;
	ProgressBar progressBar;

	/**
	 * Set when any table download starts; checkFoodDatabase then goes straight to checkBluetooth
	 * instead of trying an automatic login.
	 */
	boolean dbUpdateFlag = false;
	/**
	 * Set by updateDatabase; when true, goMain and goLogin end the process with System.exit(2)
	 * after starting the next screen instead of calling finish().
	 */
	boolean bExit = false;

	private String m_strLang = "en";
	private ImageView iv_logo_loading;

	@Override
	public void onBackPressed() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Resets the "BLES" flag in the "InBody" preferences to "N" on every launch; commit()
		// writes it synchronously.
		SharedPreferences pref = getSharedPreferences("InBody",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("BLES", "N");
		editor.commit();

		// The stored language is forced to "cn" on each start, so the language checks in
		// checkExeDatabase and updateDatabase see that value unless it is changed elsewhere.
		NemoPreferManager.setLanguage(this, "cn");

		// The value returned here is kept in m_strLang and later picks the i_lang parameter for
		// the exercise table download.
		m_strLang = CommonFc.SetResources(this);
		CommonFc.SetUnitWeight(this);

		CommonFc.SetUnitHeight(this);

		aq = new AQuery(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.intro);

		initLogo();

		// Marks the first start so that the onStart following this onCreate does not run
		// Initialize a second time.
		bIsStart = true;

		Initialize();

		String strPushState = NemoPreferManager.getPushState(this);
		// An empty push state means no value has been stored yet, so it defaults to "true"; any
		// stored choice is left as it is.
		if ("".equals(strPushState)) {
			NemoPreferManager.setPushState(this, "true");
		}

		// 화면 안 꺼지게 유지시켜 놓는다.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Runs after Initialize because the toast uses mActivity, which Initialize assigns.
		CheckSchemeUrl();
	}

	private void initLogo() {
		iv_logo_loading = (ImageView) findViewById(R.id.iv_logo_loading);
		iv_logo_loading.setBackgroundResource(R.drawable.logo_loading);

		// The device locale's country takes precedence over the country saved in preferences. For
		// example, a device in NZ with a saved country of "au" gets the NZ logo, and any other
		// pair keeps the default logo.
		String localeCountry = getResources().getConfiguration().locale.getCountry();
		String bodykeyCountry = BodykeySeaPreferManager.getCountry(this);
		String language = BodykeySeaPreferManager.getLanguage(this);

		if (bodykeyCountry != null) {
			// Upper-cased so a saved value such as "au" matches the "AU" comparison below.
			bodykeyCountry = bodykeyCountry.toUpperCase();
		}

		Log.d("Country code", "locale : " + localeCountry
				+ ", bodykey : " + bodykeyCountry + ", language : " + language);

		if ("AU".equals(localeCountry)) {
			iv_logo_loading.setBackgroundResource(R.drawable.logo_loading_au);
		} else if ("NZ".equals(localeCountry)) {
			iv_logo_loading.setBackgroundResource(R.drawable.logo_loading_nz);
		}  else if ("AU".equals(bodykeyCountry)) {
			iv_logo_loading.setBackgroundResource(R.drawable.logo_loading_au);
		} else if ("NZ".equals(bodykeyCountry)) {
			iv_logo_loading.setBackgroundResource(R.drawable.logo_loading_nz);
		}

	}

	private void CheckSchemeUrl() {
		Uri uri = getIntent().getData();

		if (uri != null) {
			// Only a launch URI carrying a pid query parameter triggers the toast, which shows pid
			// and pcode; pcode may print as null.
			if (uri.getQueryParameter("pid") != null) {
				Toast.makeText(
						mActivity,
						"pid : " + uri.getQueryParameter("pid").toString()
								+ "\npcode : "
								+ uri.getQueryParameter("pcode"),
						Toast.LENGTH_SHORT).show();
			}

		}
	}

	private void Initialize() {

		mContext = this;
		mActivity = this;

		tvPercent = (TextView) findViewById(R.id.tvPercent);
		loading = (LinearLayout) findViewById(R.id.loading);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);

		// Mannifest 에서 푸시 권한이 있는지 체크.
		checkManifest(getApplicationContext());

		// A saved app language of "US" overrides the resource configuration with Locale.US for
		// this activity's resources before the network check starts.
		String savedLocale = NemoPreferManager.getMyAppLanguage(this);
		if (savedLocale != null && savedLocale.equals("US")) {
			Resources res = getResources();
			Configuration conf = res.getConfiguration();
			conf.locale = Locale.US;
			res.updateConfiguration(conf, res.getDisplayMetrics());
		}

		// Starts the whole startup chain, so every run of Initialize repeats the network and
		// version checks.
		checkNetwork();
	}

	private void ContactList() {
		String strAddressName = NemoPreferManager.getMyContactAddressName(this.mContext);
		String strAddressPhone = NemoPreferManager.getMyContactAddressPhone(this.mContext);

		/* 이미 전화번호를 읽어 왔으면 패스. */
		if (strAddressName == null || strAddressName.isEmpty()
				|| strAddressPhone == null || strAddressPhone.isEmpty()) {
			StringBuilder sbPhone = new StringBuilder();
			StringBuilder sbNickName = new StringBuilder();
			Uri cursor = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
			String proj = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME;

			// Contact 목록을 가져오기 위해 ContentResolver를 사용한다 DB접근에 사용과 같은 개념이다.
			Cursor cs = getContentResolver()
					.query(cursor, null, null, null, proj);

			// Rows come sorted by display name. Dashes are stripped from each number and commas
			// from each name, because both lists are comma-separated.
			while ((cs != null) && (cs.moveToNext())) {
				String number = cs
						.getString(cs
								.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
				String display_name = cs
						.getString(cs
								.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));

				if (number == null || display_name == null)
					continue;

				number = number.replace("-", "");
				display_name = display_name.replace(",", "");

				String regex = "^[0-9]+$";
				Pattern pt = Pattern.compile(regex);
				final Matcher matcher = pt.matcher(number);

				// Only numbers made up entirely of digits are kept. For example, "010-1234-5678"
				// becomes "01012345678" and is kept, while "+8210..." is dropped.
				if (matcher.find()) {
					// The duplicate test is a substring search over the accumulated phone string.
					// Every entry is prefixed with a comma, so the saved strings look like
					// ",0101234,0105678", with names in the same order.
					if (sbPhone.indexOf(number) < 0) {
						sbPhone.append(",");
						sbPhone.append(number);

						sbNickName.append(",");
						sbNickName.append(display_name);
					}
				}
			}

			NemoPreferManager.setMyContactAddressName(this.mContext, sbNickName.toString());
			NemoPreferManager.setMyContactAddressPhone(this.mContext, sbPhone.toString());

			cs.close();
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		// Only restarts after the first one rerun Initialize, and with it the network, version and
		// database checks.
		if (!bIsStart) {
			Initialize();
		}
		bIsStart = false;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Shows the combined food and exercise progress without the +1 offset that the task
		// progress callbacks add.
		tvPercent.setText(String.valueOf(nPercentFood + nPercentExe) + "%");
	}

	public void goMain() {
		Intent intent = new Intent(IntroActivity.this, HomeActivity.class);
		// NEW_TASK with CLEAR_TOP starts the home screen with this activity cleared from the stack
		// above it.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);

		// After a database download, bExit is true and the whole process exits with status 2 right
		// after the next activity is requested.
		if (bExit) {
			System.exit(2);
		} else {
			finish();
		}
	}

	public void goLogin() {
		Intent intent = new Intent(IntroActivity.this, MemberActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		if (bExit) {
			System.exit(2);
		} else {
			finish();
		}
	}

	/**
	 * 인터넷 연결 확인
	 */
	// 인터넷 연결 확인, 앱 버전 확인
	private void checkNetwork() {
		// Status values 0, 1 and 2 all go on to the version check; only 3 shows the retry dialog,
		// and any other value does nothing.
		int status = DataCenter.getNetworkConnectInfo(getApplicationContext());
		switch (status) {
		case 0:
			checkVersion();
			break;
		case 1:
			checkVersion();
			break;
		case 2:
			checkVersion();
			break;
		case 3:
			alertDialog = new AlertDialog.Builder(this).create();
			alertDialog.setTitle(this.getText(R.string.app_name));
			alertDialog.setMessage(this
					.getText(R.string.alert_internet_retry));
			// No closes the app through finishApp; Yes dismisses the dialog and checks the network
			// again after a one-second delay.
			alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE,
					getText(R.string.alert_no),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							finishApp();
						}
					});
			alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,
					getText(R.string.alert_yes),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							alertDialog.dismiss();
							retryConnection();
						}
					});
			alertDialog.show();
			CommonFc.SetAlert(alertDialog);
			break;
		}
	}

	protected void retryConnection() {
		(new Handler()).postDelayed(new Runnable() {
			public void run() {
				checkNetwork();
			}
		}, 1000);
	}

	/**
	 * 버전 체크
	 */
	private void checkVersion() {

		Bundle b = new Bundle();
		b.putString("i_os_type", "Android");
		b.putString("i_exe_ver", NemoPreferManager.getExeDb(mContext));
		b.putString("i_food_ver", NemoPreferManager.getFoodDb(mContext));

		String url = InLABURL.Act_AppCheckWithDBInBody("Android",
				NemoPreferManager.getMyUID(this));

		// The callback runs on the main thread. A null response or a missing LastVer, Url, Exe_Ver
		// or Food_Ver key calls quitApp, which closes the screen after two seconds.
		aq.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				if (json != null) {
					try {
						lastVersion = json.getString("LastVer");
						marketUrl = json.getString("Url");
						exe_ver = json.getString("Exe_Ver");
						food_ver = json.getString("Food_Ver");

						// The latest version and market URL are also stored in DataCenter for
						// other screens to read.
						DataCenter.getInstance().setLastVersion(lastVersion);
						DataCenter.getInstance().setMarketURL(marketUrl);
						compareVersion(lastVersion, marketUrl);
					} catch (JSONException e) {
						quitApp();
						e.printStackTrace();
					}
				} else {
					quitApp();
				}
			}
		});
	}

	private void compareVersion(final String lastVersionVal,
			final String marketUrl) {
		String curAppVer = "";
		PackageManager pm = this.getPackageManager();
		PackageInfo packageInfo = null;
		Integer curAppVersion = 0;
		Integer lastVersion = 0;
		try {
			packageInfo = pm.getPackageInfo(getApplicationContext()
					.getPackageName(), 0);
			curAppVer = packageInfo.versionName;
			// Versions are compared as integers with the dots removed, so "2.1.5" becomes 215. If
			// the installed version lookup fails, curAppVersion stays 0.
			curAppVersion = Integer.valueOf(curAppVer.replace(".", ""));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		try {
			// A missing or non-numeric server version leaves lastVersion at 0, which never exceeds
			// the current version, so no update prompt is shown.
			lastVersion = Integer.valueOf(lastVersionVal.replace(".", ""));
		} catch (Exception ex) {
		}

		if (lastVersion > curAppVersion) {
			alertDialog = new AlertDialog.Builder(this).create();
			alertDialog.setMessage(getText(R.string.alert_newversion_retry));
			alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE,
					getText(R.string.alert_cancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Cancel skips the store update and continues with the database
							// checks, while Confirm leaves for the market URL.
							checkExeDatabase();
						}
					});
			alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,
					getText(R.string.alert_confirm),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// update
							goMarket(marketUrl);
						}
					});
			alertDialog.show();
			CommonFc.SetAlert(alertDialog);
		} else {
			checkExeDatabase();
		}
	}

	private void goMarket(String url) {

		Uri uri = Uri.parse(url);
		Intent i = new Intent(Intent.ACTION_VIEW, uri);
		// The intro is finished before the market link is opened, so returning from the store does
		// not land back on this screen.
		finish();
		startActivity(i);
	}

	/**
	 * 데이터 베이스 버전 확인
	 */
	// 운동 데이터 베이스 업데이트 확인
	private void checkExeDatabase() {
		String savedDbExeVersion = NemoPreferManager.getExeDb(this);

		// The food database country code is set to "zh" and then read back on every check, so the
		// "en" branch below only acts if that read returns empty.
		BodykeySeaPreferManager.setFoodDBCountryCode(this, "zh");
		String foodDBCountryCode = BodykeySeaPreferManager.getFoodDBCountryCode(this);
		String lang = NemoPreferManager.getLanguage(mContext);

		Log.d("", "Lang : " + lang);

		if ("en".equals(lang)) {
			if (foodDBCountryCode == null || "".equals(foodDBCountryCode)) {
				DBShipper dbShipper = new DBShipper(this);
				dbShipper.isExistDB();

			}
		}

		// An empty saved exercise version means the table was never loaded. It requests the whole
		// table with an empty local version and shows the loading panel.
		if (savedDbExeVersion == null || savedDbExeVersion.equals("")) {
			db = new DBContactHelper(mActivity);
			dbc = db.getWritableDatabase();
			dbUpdateFlag = true;

			loading.setVisibility(View.VISIBLE);
			updateDatabase("Exercise", savedDbExeVersion);
		} else {
			// dateCompare below zero means the saved version is older than exe_ver from the
			// server. For any other result the exercise table is left alone and the food table is
			// checked next.
			if (CommonFc.dateCompare(savedDbExeVersion, exe_ver) < 0) {
				db = new DBContactHelper(mActivity);
				dbc = db.getWritableDatabase();
				dbUpdateFlag = true;
				loading.setVisibility(View.VISIBLE);
				updateDatabase("Exercise", savedDbExeVersion);
			} else {
				checkFoodDatabase();
			}
		}
	}

	// 음식 데이터 베이스 업데이트 확인
	private void checkFoodDatabase() {
		String savedDbFoodVersion = NemoPreferManager.getFoodDb(this);
		// A fresh helper and writable handle are opened here on every call. In the up-to-date
		// branch that handle is closed before moving on.
		db = new DBContactHelper(mActivity);
		dbc = db.getWritableDatabase();
		if (savedDbFoodVersion == null || savedDbFoodVersion.isEmpty()) {
			dbUpdateFlag = true;
			loading.setVisibility(View.VISIBLE);
			updateDatabase("Food", savedDbFoodVersion);
		} else {
			if (CommonFc.dateCompare(savedDbFoodVersion, food_ver) < 0) {
				// When the saved food version equals this specific value, the local database is
				// cleared and closed before being reopened for the download.
				if (savedDbFoodVersion != null
						&& ("20140312").equals(savedDbFoodVersion)) {
					db.clearDatabase(dbc);
					dbc.close();
					db.close();
					db = null;
				}

				db = new DBContactHelper(mActivity);
				dbc = db.getWritableDatabase();
				dbUpdateFlag = true;
				loading.setVisibility(View.VISIBLE);
				updateDatabase("Food", savedDbFoodVersion);
			} else {
				dbc.close();

				// Without a download in this run, an automatic login is attempted; after a
				// download it goes straight to checkBluetooth, which routes by whatever login info
				// DataCenter already holds.
				if (!dbUpdateFlag) {
					// check auto login and connect;
					autoLoginChk();
				} else {
					checkBluetooth();
				}
			}
		}
	}

	private void updateDatabase(final String tablename, String localDBVer) {
		// Any download, even one skipped by the guards below, makes goMain and goLogin exit the
		// process.
		bExit = true;

		// Each table is requested at most once per process. A second request for the same table
		// returns without calling back, so the check chain stops there.
		if ("Food".equals(tablename) && bFoodUpdate) {
			return;
		} else if ("Food".equals(tablename) && !bFoodUpdate) {
			bFoodUpdate = true;
		}

		if ("Exercise".equals(tablename) && bExeUpate) {
			return;
		} else if ("Exercise".equals(tablename) && !bExeUpate) {
			bExeUpate = true;
		}

		Bundle b = new Bundle();
		b.putString("i_tablename", tablename);
		b.putString("i_uid", "");
		b.putString("i_localDBVer", localDBVer);
		b.putString("i_lang", "zh");

		BodykeySeaPreferManager.setFoodDBCountryCode(this, "zh");
		String foodDBCountryCode = BodykeySeaPreferManager.getFoodDBCountryCode(this);

		// Because the country code was just stored as "zh", i_lang for food normally ends up "zh".
		// "ID", "id", "IN" or "in" would map to "id", and an empty value falls back to "MY".
		if ("Food".equals(tablename)
				&& (foodDBCountryCode == null || "".equals(foodDBCountryCode))) {
			foodDBCountryCode = "MY";
		}

		if ("Food".equals(tablename) && foodDBCountryCode != null
				&& !"".equals(foodDBCountryCode)) {
			if ("ID".equals(foodDBCountryCode) || "id".equals(foodDBCountryCode)
					|| "IN".equals(foodDBCountryCode)
					|| "in".equals(foodDBCountryCode)) {
				b.putString("i_lang", "id");
			} else if ("zh".equals(foodDBCountryCode)) {
				b.putString("i_lang", "zh");
			} else {
				b.putString("i_lang", foodDBCountryCode);
			}

			// i_lang2 carries the app language mapped to server codes: "cn" becomes "zh", "ms"
			// becomes "my", "ID"/"id"/"IN"/"in" become "id", and "tw" becomes "zh_tw". Other
			// values pass through unchanged.
			String lang = NemoPreferManager.getLanguage(mContext);
			Log.d("intro activity", "food lang2");
			if ("cn".equals(lang)) {
				lang = "zh";
			}

			if ("ms".equals(lang)) {
				lang = "my";
			}

			if ("ID".equals(lang) || "id".equals(lang)
					|| "IN".equals(lang) || "in".equals(lang)) {
				lang = "id";
			}

			if ("tw".equals(lang)) {
				lang = "zh_tw";
			}

			b.putString("i_lang2", lang);
		}

		if ("Exercise".equals(tablename)) {
			// Exercise rows are requested in the resource language from SetResources. For example,
			// "vi" is sent as "vn", "in" as "id", and any unknown or empty value as "en".
			if (m_strLang != null && !"".equals(m_strLang)) {
				if (m_strLang.equals("en")) {
					b.putString("i_lang", "en");
				} else if (m_strLang.equals("cn")) {
					b.putString("i_lang", "zh");
				} else if (m_strLang.equals("vi")) {
					b.putString("i_lang", "vn");
				} else if (m_strLang.equals("in")) {
					b.putString("i_lang", "id");
				} else if (m_strLang.equals("th")) {
					b.putString("i_lang", "th");
				} else if (m_strLang.equals("ms")) {
					b.putString("i_lang", "my");
				} else if (m_strLang.equals("tw")) {
					b.putString("i_lang", "zh_tw");
				} else {
					b.putString("i_lang", "en");
				}
			} else {
				b.putString("i_lang", "en");
			}
		}

		String url = InLABURL.makeDatabaseUpdateURL(b);
		Log.d("request food db url", String.valueOf(url));

		aq.ajax(url, JSONArray.class, new AjaxCallback<JSONArray>() {
			@Override
			public void callback(String url, JSONArray jArray, AjaxStatus status) {

				if (jArray != null) {

					try {
						// A "Result" of "0" in the first element means there are no rows to apply.
						// The server version is saved as current and checkExeDatabase reruns the
						// chain, which then moves on to the next table.
						if (!"0".equals(jArray.getJSONObject(0).getString(
								"Result"))) {
							if ("Food".equals(tablename)) {
								// Any other Result hands the whole array to a background task. Its
								// onPostExecute continues the chain: food goes back to
								// checkExeDatabase, and exercise goes on to checkFoodDatabase.
								new DoFoodComplecatedJob().execute(jArray);
							} else {
								new DoExeComplecatedJob().execute(jArray);
							}
						} else {
							if ("Food".equals(tablename)) {
								NemoPreferManager.setFoodDb(mContext,
										food_ver);
							} else {
								NemoPreferManager.setExeDb(mContext, exe_ver);
							}
							checkExeDatabase();
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					// With no response, a failed food download shows a dialog that cannot be
					// cancelled and then tries the automatic login. A failed exercise download
					// shows a toast and still goes on to the food check.
					if ("Food".equals(tablename)) {
						AlertDialog.Builder customBuilder = new AlertDialog.Builder(
								aq.getContext());

						AlertDialog dialog = customBuilder
								.setCancelable(false)
								.setMessage(
										aq.getContext().getString(
												R.string.intro_updating_fail))
								.setPositiveButton(
										aq.getContext().getString(
												R.string.alert_confirm),
										new android.content.DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												autoLoginChk();
											}
										}).show();
						CommonFc.SetAlert(dialog);
					} else {
						Toast.makeText(
								IntroActivity.mActivity, tablename
										+ (String) IntroActivity.this
												.getText(R.string.intro_dbupdate_fail),
								Toast.LENGTH_SHORT).show();
						checkFoodDatabase();
					}
				}
			}
		});
	}

	/**
	 * Applies food rows on a background thread. Progress counts for 80 of the 100 displayed
	 * points, and the saved food version is updated only after the loop.
	 */
	private class DoFoodComplecatedJob extends
			AsyncTask<JSONArray, Integer, Long> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Long doInBackground(JSONArray... jArray) {
			long totalTimeSpent = 0;

			JSONObject json_data = null;
			JSONArray data = jArray[0];

			long startTime = System.currentTimeMillis();
			long endTime = System.currentTimeMillis();
			long timeSpent = endTime - startTime;
			String isUpdate = "";
			String SQL = "";
			String delCode = "";
			for (int i = 0; i < data.length(); i++) {
				Log.d("test", String.valueOf(i));
				try {
					json_data = data.getJSONObject(i);

					isUpdate = json_data.getString("isUpdate");
					delCode = json_data.getString("Foodcode");
					SQL = json_data.getString("SQL");

					// Rows flagged "1" replace an existing record, so the old record with that
					// food code is deleted before the row's SQL is added.
					if ("1".equals(isUpdate)) {
						db.getdeleteReadColumn(dbc, "Food", delCode);
					}
					db.addRow(dbc, "Food", SQL, isUpdate, delCode);

					// Percent is rows done over total. For example, row index 2 of 4 rows gives
					// (3/4)*100 = 75.
					int percent = (int) (((float) (i + 1) / (float) data
							.length()) * 100.0f);
					if (percent <= 100) {
						publishProgress(percent);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			NemoPreferManager.setFoodDb(mContext, food_ver);
			return totalTimeSpent;
		}

		protected void onProgressUpdate(Integer... progress) {
			try {
				// Scales the food progress to 80 points and adds the exercise share plus 1. For
				// example, 50% food with the exercise task complete gives 40 + 20 + 1 = 61%, and
				// both complete gives 101, shown as 100%.
				nPercentFood = (int) (progress[0] / 100.0f * 80.0f);

				int nTotal = (nPercentFood) + (nPercentExe) + 1;
				if (100 <= nTotal) {
					nTotal = 100;
				}

				tvPercent.setText((nTotal) + "%");
			} catch (Exception e) {
			}
		}

		protected void onPostExecute(Long result) {
			// Rechecks the exercise table first. Its saved version now matches exe_ver in the
			// usual case, so control returns to checkFoodDatabase, which sees food as current and
			// routes onward.
			checkExeDatabase();
		}

		protected void onCancelled() {
			super.onCancelled();
		}
	}

	/**
	 * Applies exercise rows in the same way as the food task. Progress counts for 20 of the 100
	 * displayed points, and the saved exercise version is updated after the loop.
	 */
	private class DoExeComplecatedJob extends
			AsyncTask<JSONArray, Integer, Long> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Long doInBackground(JSONArray... jArray) {
			long totalTimeSpent = 0;

			JSONObject json_data = null;
			JSONArray data = jArray[0];
			String isUpdate = "";
			String SQL = "";
			String delCode = "";
			String returnDelChk = "";
			for (int i = 0; i < data.length(); i++) {
				try {
					json_data = data.getJSONObject(i);

					isUpdate = json_data.getString("isUpdate");
					delCode = json_data.getString("Execode");
					SQL = json_data.getString("SQL");

					// A row not flagged "1" is still treated as a replacement when the helper's
					// lookup for that exercise code returns "1". The old record is then deleted
					// before the row is added.
					if (isUpdate == null || !"1".equals(isUpdate)) {
						returnDelChk = db.getReturnReadColumn("Exercise",
								delCode);
						if ("1".equals(returnDelChk)) {
							isUpdate = returnDelChk;
						}
					}
					if ("1".equals(isUpdate)) {
						db.getdeleteReadColumn(dbc, "Exercise", delCode);
					}
					db.addRow(dbc, "Exercise", SQL, isUpdate, delCode);

					int percent = (int) (((float) (i + 1) / (float) data
							.length()) * 100.0f);
					if (percent <= 100) {
						publishProgress(percent);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			NemoPreferManager.setExeDb(mContext, exe_ver);

			return totalTimeSpent;
		}

		protected void onProgressUpdate(Integer... progress) {
			float fTotalPercent = 20.0f;
			try {
				// Scales the exercise progress to 20 points. For example, 50% gives 10, and with
				// no food progress yet the label reads 11%.
				nPercentExe = (int) (progress[0] / 100.0f * fTotalPercent);

				int nTotal = (nPercentFood) + (nPercentExe) + 1;
				if (100 <= nTotal) {
					nTotal = 100;
				}

				tvPercent.setText((nTotal) + "%");
			} catch (Exception e) {
			}
		}

		protected void onPostExecute(Long result) {
			checkFoodDatabase();
		}

		protected void onCancelled() {
			super.onCancelled();
		}
	}

	// 로그인 유무에 따른 다음 화면 이동
	private void autoLoginChk() {
		// Runs 100 ms later on DelayHandler's shared handler. A saved id of at least 2 characters
		// and a non-empty password trigger a server login; anything else routes by the existing
		// login info.
		DelayHandler.handler.postDelayed(new Runnable() {
			public void run() {
				String savedId = NemoPreferManager
						.getMyId(getBaseContext());
				String savedPass = NemoPreferManager
						.getMyPass(getBaseContext());
				if (savedId.length() > 1 && savedPass.length() > 0) {
					login(savedId, savedPass);
				} else {
					checkBluetooth();
				}
			}
		}, 100);
	}

	public void checkBluetooth() {
		connectService();
	}

	private void connectService() {

		HashMap<String, String> loginInfo = DataCenter.getInstance()
				.getLoginInfo();

		// The saved password is passed to App first. When App reports a universal-password login,
		// the stored password is cleared and the user is sent to the member screen even if a
		// userId is present.
		App.loginPw(loginInfo.get("userPwd"));
		if (App.isLoginByUniveralPw()) {
			NemoPreferManager.setMyPass(this, "");
			DataCenter.getInstance().getLoginInfo().put("userPwd", "");

			goLogin();
		}
		// 자동 로그인 성공,실패시 페이지 이동
		else if (loginInfo.containsKey("userId")) {
			goMain();
		} else {
			goLogin();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	public void login(final String uid, final String pwd) {
		Bundle b = new Bundle();
		b.putString("i_countrycode", "");
		b.putString("i_telhp", uid);
		try {
			// The password is URL-encoded as UTF-8 for the query string. The raw password is what
			// gets stored in the login bundle.
			b.putString("i_loginpwd", URLEncoder.encode(pwd, "UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		String url = InLABURL.makeGetJsonToLoginSystem(b);
		aq.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				if (json != null) {
					try {
						String result = json.get("Result").toString();
						json.get("Msg").toString();

						if (result != null) {
							// Only a Result of "1" stores the user profile in DataCenter before
							// routing. Any other result routes without storing it, so
							// connectService decides based on the login info already held.
							if ("1".equals(result)) {
								Bundle b = new Bundle();
								b.putString("userId", uid);
								b.putString("userPwd", pwd);
								b.putString("userNickName",
										json.getString("UserNickname"));
								b.putString("userHeight",
										json.getString("Height"));
								b.putString("userUID", json.getString("UID"));
								b.putString("userTelhp",
										json.getString("TelHp").toString());

								String strWeight = json.getString("Weight")
										.toString();
								// A weight of "0" is replaced by an estimate from height squared,
								// using 0.0022 for "M" and 0.0021 otherwise. For example, a height
								// of 170 gives 63.58 for "M" and 60.69 otherwise, before df
								// formatting.
								if ("0".equals(strWeight)) {
									double dblHeight = Double
											.parseDouble(json
													.getString("Height"));
									double dblWeight = 0;
									if ("M".equals(json.getString("Gender")
											.toString())) {
										dblWeight = (dblHeight * dblHeight) * 0.0022;
									} else {
										dblWeight = (dblHeight * dblHeight) * 0.0021;
									}
									strWeight = CommonFc.df.format(dblWeight);
								}

								b.putString("userWeight", strWeight);
								b.putString("userBMR",
										json.getString("BMR").toString());
								b.putString("userKcal",
										json.getString("Kcal").toString());
								b.putString("userAge", json.getString("Age")
										.toString());
								b.putString("userGender",
										json.getString("Gender").toString());
								b.putString("userEmail", json.getString("StrEmail").toString());

								DataCenter.getInstance().setLoginInfo(mActivity,
										b);

								// An empty ExeKcal is stored as "0" so DataCenter always receives
								// a value.
								if (json.getString("ExeKcal") != null && json.getString("ExeKcal") != ""
										&& !json.getString("ExeKcal").equals("")) {
									DataCenter.getInstance().setExekcal(json.getString("ExeKcal"));
								} else {
									DataCenter.getInstance().setExekcal("0");
								}

								checkBluetooth();

							} else {
								checkBluetooth();
							}
						} else {
							checkBluetooth();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					Toast.makeText(aq.getContext(),
							(String) getText(R.string.common_network_wrong),
							Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	private void quitApp() {
		// Shows the connection failure message, then finishes this activity two seconds later
		// through the shared delay handler.
		Toast.makeText(aq.getContext(), getText(R.string.alert_connect_fail), Toast.LENGTH_LONG).show();
		DelayHandler.handler.postDelayed(new Runnable() {
			public void run() {
				finish();
			}
		}, 2000);
	}

	public void checkManifest(Context context) {
		PackageManager packageManager = context.getPackageManager();
		String packageName = context.getPackageName();
		// Looks up the package-specific C2D_MESSAGE permission. A missing permission is only
		// logged and has no other effect on startup.
		String permissionName = packageName + ".permission.C2D_MESSAGE";
		try {
			packageManager.getPermissionInfo(permissionName,
					PackageManager.GET_PERMISSIONS);
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("error", e.getMessage());
		}
	}

	/**
	 * True only between onCreate and the first onStart, so that Initialize is not run twice on
	 * launch.
	 */
	boolean bIsStart = false;

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void clearAppCache(File dir) {
		// A null argument starts from the app cache directory. Files are deleted and
		// subdirectories are emptied recursively, but the directories themselves are kept.
		if (dir == null)
			dir = getCacheDir();
		if (dir == null)
			return;

		File[] caches = dir.listFiles();
		for (File aCache : caches) {
			if (aCache.isDirectory())
				clearAppCache(aCache);
			else
				aCache.delete();
		}
	}

	public void finishApp() {
		// Sends the task to the back and empties the cache, then kills this app's own process, so
		// nothing after killProcess is expected to run.
		moveTaskToBack(true);
		clearAppCache(null);
		int pid = android.os.Process.myPid();
		android.os.Process.killProcess(pid);
	}
}
