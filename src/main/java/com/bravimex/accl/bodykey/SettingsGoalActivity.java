/*
 * Lets the user set daily goals for walking steps, exercise energy and food energy, plus a target
 * weight change picked from a fixed list. onCreate reads the UID, BMR and weight from preferences,
 * then getGoal fetches the saved goals from the server and fills the fields. Tapping the target
 * weight buttons recomputes the exercise and food goals through CalCalculator. Editing any of the
 * three goal fields sets bChangedData, which swaps the back button for the save button. Saving
 * stores the walk goal locally and posts all goals to the server; on success, if a life key exists
 * and the target weight was changed, an assessment request is sent and its confirmation closes the
 * screen.
 */
package com.bravimex.accl.bodykey;

import jalveno.bodykey.callback.JObjCallBack;
import jalveno.bodykey.common.BodykeySeaPreferManager;
import jalveno.bodykey.common.BodykeySeaURL;
import jalveno.bodykey.common.CalCalculator;
import jalveno.bodykey.common.CommonFc;
import jalveno.bodykey.common.DataCenter;
import jalveno.bodykey.common.InLABURL;
import jalveno.bodykey.common.NemoPreferManager;
import jalveno.bodykey.common.UnitEnergy;
import jalveno.offlinemode.OfflineHomePrefer;
import jalveno.styler.settings.SettingsGoalStyler;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.text.DecimalFormat;

import org.json.JSONObject;

public class SettingsGoalActivity extends Activity implements View.OnClickListener {

	Activity mActivity;
	EditText etWalkGoal, etExeGoal, etFoodGoal;
	ImageButton btnMinusWalk;
	TextView tvWeekExe, tvWeekFood, tvWeekWalk, tvBMR, tvActivityEnergyUnit,
			tvFoodEnergyUnit, tvMealKcal, tvWalkLevel30;

	/**
	 * Multiplied by the user's weight in initialize to give the figure shown in tvWalkLevel30; for
	 * example, a weight of 70 gives 94.08, which is shown as 94 before unit conversion.
	 */
	final float WALK_FORMAL_VALUE = 1.344f; // 걷기 30일 기준값

	/**
	 * Read from preferences in initialize. The BMR is parsed as a float wherever it is used, and
	 * getBMR turns an empty or unparsable value into 0.
	 */
	String m_strUID = "", m_strUserBMR = "", m_strUserWeight = "";

	/**
	 * Set in getInBodyBandGoalParam to the BMR plus the exercise field's value.
	 */
	int m_nExeTotal = 0;

	/**
	 * Set to true by every text change in the three goal fields, including setText calls made by
	 * code. getGoal resets it only after all its setText calls, so a freshly loaded screen shows
	 * the back button rather than Save.
	 */
	boolean bChangedData = false;

	AQuery aq;

	/**
	 * On each touch-down, the focused goal field is raised to at least 10, the keyboard is hidden
	 * and focus is cleared. This runs before the touch reaches its target, so a tap on Save
	 * already sees the clamped value. For example, "5" becomes "10", and empty or non-numeric text
	 * parses as 0 and also becomes "10".
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		InputMethodManager mgr = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (etWalkGoal.isFocused()) {
				String strData = etWalkGoal.getText().toString();
				int nData = 0;
				try {
					nData = Integer.parseInt(strData);
				} catch (Exception e) {
					e.printStackTrace();
				}				
				if (strData.equals("")  ||  nData < 10) {
					etWalkGoal.setText("10");
				}
				mgr.hideSoftInputFromWindow(etWalkGoal.getWindowToken(), 0);
				etWalkGoal.clearFocus();
			} else if (etExeGoal.isFocused()) {
				String strData = etExeGoal.getText().toString();
				int nData = 0;
				try {
					nData = Integer.parseInt(strData);
				} catch (Exception e) {
					e.printStackTrace();
				}				
				if (strData.equals("")  ||  nData < 10) {
					etExeGoal.setText("10");
				}
				mgr.hideSoftInputFromWindow(etExeGoal.getWindowToken(), 0);
				etExeGoal.clearFocus();
			} else if (etFoodGoal.isFocused()) {
				String strData = etFoodGoal.getText().toString();
				int nData = 0;
				try {
					nData = Integer.parseInt(strData);
				} catch (Exception e) {
					e.printStackTrace();
				}				
				if (strData.equals("")  ||  nData < 10) {
					etFoodGoal.setText("10");
				}
				mgr.hideSoftInputFromWindow(etFoodGoal.getWindowToken(), 0);
				etFoodGoal.clearFocus();
			}
		}
		return super.dispatchTouchEvent(event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
		setContentView(R.layout.settings_goal_activity);

		// Must run first, because getGoal and the code below use aq and the views it sets up.
		initialize();
		getGoal();
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Keeps the keyboard closed and no goal field in edit mode when the screen opens; focus is
		// moved to tvWeekWalk instead.
		imm.hideSoftInputFromWindow(etExeGoal.getWindowToken(), 0);
		etExeGoal.clearFocus();

		tvWeekWalk.requestFocus();

		tvActivityEnergyUnit = (TextView) findViewById(R.id.tvActivityEnergyUnit);
		tvFoodEnergyUnit = (TextView) findViewById(R.id.tvFoodEnergyUnit);

		tvMealKcal = (TextView) findViewById(R.id.tvMealKcal);

		UnitEnergy.convertEnergy(this, tvActivityEnergyUnit);
		UnitEnergy.convertEnergy(this, tvFoodEnergyUnit);
		
		// tvMealKcal holds a "#value#" marker. The text after the first marker is parsed as an
		// integer and replaced with its converted value, and the markers are removed; for example,
		// "Meal #value#500" becomes "Meal " plus the converted 500. If any step fails, the text
		// stays as convertOnlyUnit left it.
		try {
			UnitEnergy.convertOnlyUnit(this, tvMealKcal);
			String s = tvMealKcal.getText().toString();
			String s2 = s.split("#value#")[1];
			s = s.replaceAll("#value#", "");
			s = s.replace(s2, UnitEnergy.convertOnlyValueSimple(this, Integer.parseInt(s2))+"");
			tvMealKcal.setText(s);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		String strLang = NemoPreferManager.getLanguage(this);
		if( strLang != null && !strLang.isEmpty() ) {
			if( strLang.equals("en")) {}
		}
		// The target weight subtitle is hidden when the language preference is "cn", which matches
		// the shorter target weight list set in initTargetWeight.
		if( strLang.equals( "cn" ) ) {
			aq.id( R.id._tvTargetWeightSub ).gone();
		}

		// Runs before the asynchronous getGoal answer arrives and runs again inside its callback.
		// In both cases it overwrites the exercise and food fields with the computed goals.
		initTargetWeight();
	}

	@Override
	protected void onResume() {
		// A new styler is applied on every resume, before super.onResume.
		new SettingsGoalStyler(this);
		super.onResume();
	}

	/**
	 * Save and back-home take the same place: exactly one of them is visible, depending on
	 * bChangedData.
	 */
	private void setButtonVisible() {
		if (bChangedData == true) { // 바뀐 데이터가 있다면
			aq.id(R.id.btnBackHome).invisible();
			aq.id(R.id.btnSave).visible();
		} else { // 바뀐 데이터가 없다면
			aq.id(R.id.btnBackHome).visible();
			aq.id(R.id.btnSave).invisible();
		}
	}

	private void initialize() {
		mActivity = this;
		aq = new AQuery(this);

		m_strUID = NemoPreferManager.getMyUID(getBaseContext());
		m_strUserBMR = NemoPreferManager.getMyBMR(getBaseContext());
		m_strUserWeight = NemoPreferManager.getMyWeight(getBaseContext());

		etWalkGoal = (EditText) findViewById(R.id.etWalkGoal);
		etWalkGoal.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				bChangedData = true; // 데이터가 바뀌었다고 알려주기
				setButtonVisible(); // 버튼 표시
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			// Rewrites the walk text in canonical integer form; for example, "0050" becomes "50".
			// Empty, non-numeric or out-of-range text becomes "". The setText call runs this
			// watcher again, but on the second pass the text already matches, so it does not loop.
			@Override
			public void afterTextChanged(Editable s) {
				final String beforeWalk = etWalkGoal.getText().toString();
				String afterWalk = "";
				try {
					afterWalk = Integer.parseInt(beforeWalk)+"";
				} catch(Exception e) {
					e.printStackTrace();
				}
				if( !afterWalk.equals(beforeWalk) )
					etWalkGoal.setText(afterWalk);
			}
		});

		etExeGoal = (EditText) findViewById(R.id.etExeGoal);
		// The exercise and food watchers only flag the change; unlike the walk field, their text
		// is not normalised.
		etExeGoal.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				bChangedData = true; // 데이터가 바뀌었다고 알려주기
				setButtonVisible(); // 버튼 표시
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		etFoodGoal = (EditText) findViewById(R.id.etFoodGoal);
		etFoodGoal.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				bChangedData = true; // 데이터가 바뀌었다고 알려주기
				setButtonVisible(); // 버튼 표시
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		tvWeekWalk = (TextView) findViewById(R.id.tvWeekWalk);
		tvWeekExe = (TextView) findViewById(R.id.tvWeekExe);
		tvWeekFood = (TextView) findViewById(R.id.tvWeekFood);

		tvBMR = (TextView) findViewById(R.id.tvBMR);
		btnMinusWalk = (ImageButton) findViewById(R.id.btnMinusWalk);

		// Shows the raw stored BMR string at first; getGoal later replaces it with the truncated
		// integer and converts the unit.
		String strBmrItem = this.getString(R.string.settingsBMR);
		strBmrItem = strBmrItem.replace("#BMR#", m_strUserBMR);
		tvBMR.setText(strBmrItem);
		
		tvWalkLevel30 = (TextView) findViewById(R.id.tvWalkLevel30);
		// If the weight cannot be parsed it stays 0, so the walk level shows 0.
		float fUserWeight = 0.0f;
		try {
			fUserWeight = Float.parseFloat(m_strUserWeight);
		} catch(Exception e) {}
		final float fWalkLevel = WALK_FORMAL_VALUE * fUserWeight;
		String strWalkLevel30 = getString(R.string.settingsWalkLevel30);
		strWalkLevel30 = UnitEnergy.convertOnlyUnit(this, strWalkLevel30);
		strWalkLevel30 = strWalkLevel30.replace("#DATA#", UnitEnergy.convertOnlyValueSimple(this, (int)fWalkLevel)+"");
		tvWalkLevel30.setText(strWalkLevel30);
	}

	/**
	 * Shows a progress dialog and requests the "Act" goals for the current UID. The callback fills
	 * every goal and weekly-total view, then clears the changed flag.
	 */
	public void getGoal() {
		CommonFc.StartProgress(this, getString(R.string.CommonLoading));
		String strUrl = InLABURL.GetGoalNew(m_strUID, "Act");

		aq.ajax(strUrl, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				// A null JSON means the request failed: the activity finishes and a network error
				// toast is shown.
				if (json != null) {
					try {
						String strResult = json.getString("Result").toString(); // Result
						String strMsg = json.get("Msg").toString(); // Message
						// Only a Result of "1" counts as success; any other value shows the
						// server's Msg in an alert.
						if (!"1".equals(strResult)) {
							CommonFc.noticeAlert(mActivity, strMsg);
						} else {
							initWalkCount(json.getString("Walk"));
							
							// The weekly walk energy is truncated to an integer and shown with a
							// fixed unit string, without energy conversion.
							float fWeekWalk = Float.parseFloat(json.getString("WalkKcal"));
							final String strWeekWalk = getString(R.string.settingsWeekStandard) + " " + (int)fWeekWalk + getString(R.string.settingsWeekStandardUnit);
							tvWeekWalk.setText(strWeekWalk);
							
							etExeGoal.setText(json.getString("ExeKcal"));
							UnitEnergy.convertEnergy(mActivity, etExeGoal);
							float fWeekExe = Float.parseFloat(json.getString("Kcal"));

							// An empty BMR counts as 0. A non-numeric one throws into the outer
							// catch, which shows the exception text, and the fields after this
							// point are left unfilled.
							int fBMR;
							if (m_strUserBMR.length() == 0)
								fBMR = 0;
							else
								fBMR = (int) Float.parseFloat(m_strUserBMR);
							String strBmrItem = getString(R.string.settingsBMR);
							strBmrItem = strBmrItem.replace("#BMR#", fBMR + "");
							tvBMR.setText(strBmrItem);
							UnitEnergy.convertEnergy(mActivity, tvBMR);
							// The weekly exercise total shown includes the BMR; for example, Kcal
							// 300 with a BMR of 1500 gives 1800 before unit conversion, formatted
							// with no decimals.
							fWeekExe = fWeekExe + (float) fBMR;
							final DecimalFormat df = new DecimalFormat("0");
							final String strWeekExe = getString(R.string.settingsWeekStandard) + " " + String.valueOf(df.format(UnitEnergy.convertOnlyValueSimple(aq.getContext(), fWeekExe))) + UnitEnergy.convertOnlyUnit(aq.getContext(), getString( R.string.settingsKcalUnit ) );
							tvWeekExe.setText(strWeekExe);

							etFoodGoal.setText(json.getString("FoodKcal"));
							UnitEnergy.convertEnergy(mActivity, etFoodGoal);
							// An empty or unparsable Total leaves 0. A missing key makes
							// org.json's getString throw, which jumps to the outer catch.
							float fWeekFood = 0.0f;
								if (json.getString("Total") != null
										&& !json.getString("Total")
												.isEmpty()) {
									try {
										fWeekFood = Float.parseFloat(json
												.getString("Total"));
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							final String strWeekFood = getString(R.string.settingsWeekStandard) + " " + 
									UnitEnergy.convertOnlyValueSimple(aq.getContext(), (int)fWeekFood) +
									UnitEnergy.convertOnlyUnit(aq.getContext(), getString( R.string.settingsKcalUnit ) );
							tvWeekFood.setText(strWeekFood);
							
							/* new Target Weight implement */
							{
								// Replaces the ExeKcal and FoodKcal values set above with goals
								// computed from the stored target weight.
								initTargetWeight();
							}
							
							bChangedData = false; // 저장된 데이터다.
							setButtonVisible(); // 버튼 표시
						}
					} catch (Exception e) {
						Log.d("json", String.valueOf(status.getError()));
						Toast.makeText(aq.getContext(), e.toString(),
								Toast.LENGTH_LONG).show();
					}
				} else {
					mActivity.finish();
					Log.d("json", String.valueOf(status.getError()));
					Toast.makeText(aq.getContext(),
							getString(R.string.common_network_wrong),
							Toast.LENGTH_LONG).show();
				}
				// The progress dialog is cancelled on every path, including after the activity has
				// been finished.
				CommonFc.CancelProgress();
				super.callback(url, json, status);
			}
		});
	}

	/**
	 * The locally stored walk goal is used whenever it is non-empty; otherwise the field is set to
	 * the default "10000". For example, a stored "8000" gives "8000".
	 */
	private void initWalkCount(String walkCountFromServer) {
		String walkCountFromStorage = NemoPreferManager.getInBodyBandGoal(this); // get value of the last update
		if (walkCountFromServer == null)
			walkCountFromServer = "";
		if (walkCountFromStorage == null)
			walkCountFromStorage = "";

		String walkCount;
		if (walkCountFromServer.equals("") && walkCountFromStorage.equals("")) {
			walkCount = "10000";
		} else if (walkCountFromStorage.equals("")) {
			walkCount = "10000";
		} else {
			walkCount = walkCountFromStorage;
		}

		etWalkGoal.setText(walkCount);
	}

	@Override
	public void finish() {
		super.finish();
		// Called after super.finish so the closing animation applies to this exit.
		overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
	}

	/**
	 * Walk buttons step by 10, with a floor of 10 and a cap of 99999; the energy buttons step by 1
	 * within the same bounds.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBackHome:
			finish();
			break;
		case R.id.btnSave: // 저장버튼을 눌렀을 경우
			// The dashboard update flag is set before the request is sent, whether or not the
			// server accepts the save.
			OfflineHomePrefer.setHomeDashboardUpdate_true( this );
			saveGoalData();
			break;
		case R.id.btnMinusWalk: // 걷기 횟수 -버튼을 누른 경우
			SetAndCompareData(etWalkGoal, -10, 10);
			break;
		case R.id.btnPlusWalk: // 걷기 횟수 +버튼을 누른 경우
			SetAndCompareData(etWalkGoal, 10, 99999);
			break;
		case R.id.btnMinusExercise: // 운동 kcal -버튼을 누른 경우
			SetAndCompareData(etExeGoal, -1, 10);
			break;
		case R.id.btnPlusExercise: // 운동 kcal +버튼을 누른 경우
			SetAndCompareData(etExeGoal, 1, 99999);
			break;
		case R.id.btnMinusFood: // 음식 kcal -버튼을 누른 경우
			SetAndCompareData(etFoodGoal, -1, 10);
			break;
		case R.id.btnPlusFood: // 음식 kcal +버튼을 누른 경우
			SetAndCompareData(etFoodGoal, 1, 99999);
			break;
		}
	}

	/**
	 * Adds nInterval to the field's integer value and clamps only in the direction of travel; text
	 * that cannot be parsed counts as 0. For example, walk "15" with -10 gives 5, which is raised
	 * to 10, and "99995" with +10 gives 100005, which is cut to 99999. An empty field with +1
	 * gives 1, because only the plus limit is checked.
	 */
	private void SetAndCompareData(EditText etGoal, int nInterval, int nLimit) {
		int nData = 0;
		try {
			nData = Integer.parseInt(etGoal.getText().toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		nData = nData + nInterval;
		if ((nInterval > 0 && nData > nLimit)
				|| (nInterval < 0 && nData < nLimit))
			nData = nLimit;
		etGoal.setText(String.valueOf(nData));
	}

	/**
	 * InBodyBand 에 대한 정보를 서버에 저장한다.
	 */
	private void saveGoalData() {
		// 여기는 로컬에 저장할 데이터
		NemoPreferManager.setInBodyBandGoal(aq.getContext(), etWalkGoal
				.getText().toString());

		// 서버에 데이터를 보내서 업데이트를 하는 부분
		BodykeySeaPreferManager.getLifeKey(this);
		// The walk goal was stored locally just above, so it stays saved even if this request
		// fails.
		String url = InLABURL.SetGoalSec();
		JSONObject jsonInput = getInBodyBandGoalParam();
		reqInbodyBandGoal(url, jsonInput);
	}

	/**
	 * 목표 저장에 필요한 인자 값들을 JSONObject 값으로 변경한다.
	 * 
	 * @return JSONObject 값
	 */
	private JSONObject getInBodyBandGoalParam() {
		// Converts the exercise and food fields from the display unit back to the base value with
		// revertOnlyValueSimple. Every put runs in one try block, so if the exercise text fails to
		// parse, ExeKcal and FoodKcal are both left out of the returned JSON.
		JSONObject jsonInput = new JSONObject();

		try {
			jsonInput.putOpt("UID", m_strUID);
			jsonInput.putOpt("Walk", etWalkGoal.getText().toString());
			jsonInput.putOpt("ExeKcal", UnitEnergy.revertOnlyValueSimple(this,
					Double.parseDouble(etExeGoal.getText().toString()))
					+ "");
			jsonInput.putOpt("FoodKcal", UnitEnergy.revertOnlyValueSimple(this,
					Double.parseDouble(etFoodGoal.getText().toString()))
					+ "");

                        // Integer.valueOf accepts only whole-number text, so a BMR such as
                        // "1500.5" throws here. That exception is caught after all the puts have
                        // already run.
                        m_nExeTotal = Integer.valueOf(m_strUserBMR) + Integer.valueOf(etExeGoal.getText().toString());

		} catch (Exception e) {
			e.printStackTrace();
		}

		return jsonInput;
	}

	/**
	 * 새롭게 수정된 데이터를 서버에 저장하는 함수
	 * 
	 * @param url
	 *            요청할 url 내용
	 * @param jsonInput
	 *            사용자가 입력한 Inbody&Band 목표 데이터
	 */
	private void reqInbodyBandGoal(String url, JSONObject jsonInput) {
		// Posts the goals. On a Result of "1", the callback updates DataCenter, stores the target
		// weight and may start the assessment request.
		CommonFc.StartProgress(this, this.getString(R.string.CommonLoading));
		aq.post(url, jsonInput, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				if (json != null) {
					try {
						String strResult = json.getString("Result").toString(); // Result
						String strMsg = json.get("Msg").toString(); // Message
						if (!"1".equals(strResult)) {
							CommonFc.noticeAlert(aq.getContext(), strMsg);
						} else {
                                                    // DataCenter receives the reverted food goal, and
                                                    // the exercise goal as BMR plus the reverted
                                                    // exercise value; for example, a BMR of 1500 and an
                                                    // exercise value of 300 give 1800.
                                                    DataCenter.getInstance().setUserKcal(aq.getContext(), UnitEnergy.revertOnlyValueSimple(aq.getContext(), Double.parseDouble(etFoodGoal.getText().toString())) + "");
                                                    // The BMR is parsed as a float and truncated, as
                                                    // elsewhere in this file.
                                                    DataCenter.getInstance().setExekcal(String.valueOf( getBMR() + UnitEnergy.revertOnlyValueSimple(aq.getContext(), Double.parseDouble(etExeGoal.getText().toString()))));
							// The target weight is written to preferences only after the server
							// accepts the save.
							saveTargetWeightToPrefer();

                                                    /* 서버에 설정값 저장이 완료되었고 목표 체중이 바뀌었다면 아래 함수 호출 */
                                                    String lifekey = BodykeySeaPreferManager.getLifeKey(aq.getContext());
                                                    // The assessment is sent only when a life key is
                                                    // stored and the up or down buttons changed the
                                                    // target weight. Otherwise the screen stays open
                                                    // after a successful save.
                                                    if( lifekey != null && !"".equals(lifekey) ) {
                                                        if( isChangedTargetWeight() )
                                                            reqSendAssessmentWithOption("1");
                                                    }
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Log.d("json", String.valueOf(status.getError()));
					Toast.makeText(aq.getContext(),
							getString(R.string.common_network_wrong),
							Toast.LENGTH_LONG).show();
				}
				super.callback(url, json, status);
				CommonFc.CancelProgress();
			}
		});
	}

	/**
	 * showing alert dialog
	 */
	private void resInbodyBandGoal() { // 홈으로 돌아가는 곳임
		final AlertDialog dialog = new AlertDialog.Builder(aq.getContext())
				.setCancelable(false)
				.setMessage(aq.getContext().getString(R.string.settingsSaveMent))
				.setPositiveButton(
						aq.getContext().getString(R.string.alert_confirm),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								finish();
							}
						}).show();
		CommonFc.SetAlert(dialog);
	}

        /**
         * Sends the UID, email, option, target weight text and gender. On success, a
         * non-cancelable dialog finishes the activity when confirmed. On a failed result or a
         * network failure, a dialog that only dismisses is shown, and the screen stays open.
         */
        private void reqSendAssessmentWithOption( String _option ) {
		String
                        uid = NemoPreferManager.getMyUID(this),
                        email = NemoPreferManager.getMyEmail(this),
                        option = _option,
                        targetWeight = _etTargetWeight.getText().toString(),
                        gender = NemoPreferManager.getMyGender(mActivity);

                String url = BodykeySeaURL.getSendAssessmentWithOption(uid, email, option, targetWeight, gender);
		CommonFc.StartProgress(this, this.getString(R.string.CommonLoading));
		aq.ajax(url, JSONObject.class, new JObjCallBack() {
				public void reqIsOk( JSONObject jObj ) {
                                    CommonFc.CancelProgress();
                                    final AlertDialog dialog = new AlertDialog.Builder(aq.getContext())
                                            .setCancelable(false)
                                            .setMessage(getString(R.string.bodykey_sea_target_weight_changed))
                                            .setPositiveButton(
                                                    aq.getContext().getString(R.string.alert_confirm),
                                                    new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog,
                                                                            int which) {
                                                                    finish();
                                                            }
                                                    }).show();
                                    CommonFc.SetAlert(dialog);
				}

				public void reqIsNotOk( JSONObject jObj ) {
					CommonFc.CancelProgress();
					showPositiveDialog(getString(R.string.bodykey_sea_assessment_start_update_fail));
				}

				public void reqNetworkFail() {
					CommonFc.CancelProgress();
					showPositiveDialog(getString(R.string.common_network_wrong));
				}
			});

	}

	private EditText _etTargetWeight;
	private ImageButton _ibTargetWeightDown;
	private ImageButton _ibTargetWeightUp;
	/**
	 * Ordered list of allowed target weights; the up and down buttons move through it by index.
	 * Values are compared as exact strings, so a stored value must match, such as "+0.0" and not
	 * "0.0". Index 2, "+0.0", is the default.
	 */
	private String[] _targetWeight = { "-1.0", "-0.5", "+0.0", "+0.5" };
	/**
	 * Returned by getTargetWeight(int) for an out-of-range index: a negative index gives the down
	 * marker, and an index at or past the end gives the up marker.
	 */
	private final String TARGET_WEIGHT_DOWN_NULL = "targetWeightDownNull";
	private final String TARGET_WEIGHT_UP_NULL = "targetWeightUpNull";
	/**
	 * Set to true by either target weight button; nothing in this class resets it, so it stays
	 * true for the rest of the activity's life.
	 */
	private boolean _changedTargetWeight = false;

	private void initTargetWeight() {
		_etTargetWeight = (EditText) findViewById(R.id._etTargetWeight);
		_ibTargetWeightDown = (ImageButton) findViewById(R.id._ibTargetWeightDown);
		_ibTargetWeightUp = (ImageButton) findViewById(R.id._ibTargetWeightUp);
		//for chinese
		String
			strLang = NemoPreferManager.getLanguage(this);
		// The list must be shortened before getTargetWeightFromPrefer runs, so that a stored
		// "+0.5" falls back to "+0.0" when the language is "cn".
		if( strLang.equals( "cn" ) )
			_targetWeight = new String[] { "-1.0", "-0.5", "+0.0" };

		_etTargetWeight.setText( getTargetWeightFromPrefer() + "" );

		String targetWeight = "" + _etTargetWeight.getText().toString();
		calcGoal(targetWeight);
	}

	/**
	 * Returns the index of the field's text in _targetWeight, or -1 if the text is not in the
	 * list; from -1, an up tap moves to index 0.
	 */
	private int getTargetWeight() {
		String currentTargetWeight = _etTargetWeight.getText().toString();
		int current = -1;
		for( int index = 0 ; index < _targetWeight.length ; index++ ) {
			if( currentTargetWeight.equals(_targetWeight[index]) ) {
				current = index;
				break;
			}
		}
		return current;
	}

	private String getTargetWeight(int i) {
		String s = null;
		try {
			// An out-of-bounds index throws here and is turned into the sentinel for its
			// direction.
			s = _targetWeight[i];
		} catch(Exception e) {
			s = i < 0 ? TARGET_WEIGHT_DOWN_NULL : TARGET_WEIGHT_UP_NULL;
		}
		return s;
	}

	/**
	 * A stored value that is not in the current list, including null, is replaced in preferences
	 * by "+0.0", and "+0.0" is returned.
	 */
	private String getTargetWeightFromPrefer() {
		String targetWeight = BodykeySeaPreferManager.getTargetWeight(this);
		for( String aTargetWeight : _targetWeight )
			if( aTargetWeight.equals(targetWeight) )
				return aTargetWeight;

		BodykeySeaPreferManager.setTargetWeight(this, getTargetWeight(2));
		return getTargetWeight(2);
	}

	/**
	 * True only for the first or last entry of the list; false for either sentinel. Used after a
	 * move to disable the button pointing off the end.
	 */
	private boolean isEdgeTargetWeight(int i) {
		boolean b = false;
		String t = getTargetWeight(i);
		if(TARGET_WEIGHT_DOWN_NULL.equals(t)||TARGET_WEIGHT_UP_NULL.equals(t))
			return b;

		if(getTargetWeight(i).equals(_targetWeight[0]))
			b = true;
		else if(getTargetWeight(i).equals(_targetWeight[_targetWeight.length-1]))
			b = true;
		return b;
	}

	private boolean isChangedTargetWeight() {
		return _changedTargetWeight;
	}

	private void setChangedTargetWeight( boolean _changedTargetWeight ) {
		this._changedTargetWeight = _changedTargetWeight;
	}

	/**
	 * For example, from "+0.0" (index 2) up moves to "+0.5" (index 3). That is the last of four
	 * entries, so up is disabled and down is enabled. In the three-entry "cn" list, up from "+0.0"
	 * finds the sentinel and does nothing.
	 */
	public void onClickTargetWeightUp(View v) {
		int
			current = getTargetWeight(),
			up = current + 1;

		if(!TARGET_WEIGHT_UP_NULL.equals(getTargetWeight(up))) {
			enableBtn(_ibTargetWeightDown);
			setChangedTargetWeight(true);
			_etTargetWeight.setText(getTargetWeight(up)+"");
			if(isEdgeTargetWeight(up))
				disableBtn(_ibTargetWeightUp);

			calcGoal(getTargetWeight(up));
		}
	}

	/**
	 * For example, from "-0.5" (index 1) down moves to "-1.0" (index 0), which is the first entry,
	 * so down is disabled and up is enabled.
	 */
	public void onClickTargetWeightDown(View v) {
		int
			current = getTargetWeight(),
			down = current - 1;

		if(!TARGET_WEIGHT_DOWN_NULL.equals(getTargetWeight(down))) {
			enableBtn(_ibTargetWeightUp);
			setChangedTargetWeight(true);
			_etTargetWeight.setText(getTargetWeight(down)+"");
			if(isEdgeTargetWeight(down))
				disableBtn(_ibTargetWeightDown);

			calcGoal(getTargetWeight(down));
		}
	}

	private void saveTargetWeightToPrefer() {
		// Stores the field text exactly as shown, which is always a list entry set by
		// initTargetWeight or the buttons.
		BodykeySeaPreferManager.setTargetWeight(this, _etTargetWeight.getText().toString() + "");
	}

	/**
	 * Truncates toward zero, so "1523.7" gives 1523; an empty or unparsable BMR gives 0.
	 */
	private int getBMR() {
		int bmr = 0;
		try {
			bmr = (int)Float.parseFloat( m_strUserBMR );
		} catch(Exception e) {
			e.printStackTrace();
		}
		return bmr;
	}

	private int getSuggestedFoodPerDay() {
		int foodPerDay = -1;
		try {
			// 1.2 times the BMR, truncated; for example, a BMR of 1500 gives 1800.
			foodPerDay = (int)(1.2 * getBMR());
		} catch(Exception e) {
			e.printStackTrace();
		}
		return foodPerDay;
	}

	private int getSpendCalPerDay( String targetWeight ) {
		int spendCalPerDay = -1;
		try {
			// -1000 times the target weight; for example, "-0.5" gives 500 and "+0.5" gives -500.
			// A parse failure leaves -1.
			spendCalPerDay = (int)(-1000 * Float.parseFloat(targetWeight));
		} catch(Exception e) {

		}
		return spendCalPerDay;
	}

	private int calcFoodGoal( String targetWeight ) {
		int
			suggestedFoodPerDay = getSuggestedFoodPerDay(),
			spendCalPerDay = getSpendCalPerDay(targetWeight),
			bmr = getBMR(),
			foodCal = -1,
			exeCal = -1;

		// For a loss target the spend is weighted by 0.4; for example, "-0.5" with a BMR of 1500
		// gives 1800 - 500 × 0.4 = 1600.
		if(Float.parseFloat(targetWeight) < 0)
			foodCal = (int)(suggestedFoodPerDay - spendCalPerDay * 0.4);
		else
			foodCal = suggestedFoodPerDay - spendCalPerDay;
		return foodCal;
	}

	private int calcExeGoal( String _targetWeight ) {
		int
			suggestedFoodPerDay = getSuggestedFoodPerDay(),
			spendCalPerDay = getSpendCalPerDay(_targetWeight),
			bmr = getBMR(),
			foodCal = -1,
			exeCal = -1;

		if("-".equals( _targetWeight.substring( 0, 1 ) )) {
			foodCal = (int)(calcFoodGoal(_targetWeight) - bmr + spendCalPerDay * 0.6);
		}
		else
			foodCal = suggestedFoodPerDay - bmr;
		return foodCal;
	}

	/**
	 * If the target weight cannot be parsed, the method returns without touching the goal fields.
	 */
	private void calcGoal( String _targetWeight ) {
		float targetWeight = 0.0f;
		try {
			targetWeight = Float.parseFloat(_targetWeight);
		} catch(Exception e) {
			e.printStackTrace();
			return;
		}

		int
			bmr = getBMR(),
			foodGoal = 0,
			exeGoal = 0;

		if( targetWeight == +0.5f ) {
			int value = (int)(bmr * 1.2 + 500);
			if( 1200 <= value && value <= 2400 ) {
				exeGoal = (int)(0.2 * bmr);
			}
			else if( 2400 < value ) {
				exeGoal = (int)(0.2 * bmr);
			}
		}
		else if( targetWeight == 0.0f ) {
			exeGoal = getSuggestedFoodPerDay() - bmr;
		}
		else if( targetWeight == -0.5f ) {
			int value = (int)(bmr * 1.2 - 400);
			if( value < 1200 ) {
				exeGoal = 1700 - bmr;
			}
			else if( 1200 <= value && value <= 2400 ) {
				exeGoal = (int)(0.2 * bmr + 100);
			}
			else if( 2400 < value ) {
				exeGoal = (int)(0.2 * bmr + 100);
			}
		}
		else if( targetWeight == -1.0f ) {
			int value = (int)(bmr * 1.2 - 700);
			if( value < 1200 ) {
				exeGoal = 2150 - bmr;
			}
			else if( 1200 <= value && value <= 2400 ) {
				exeGoal = (int)(0.2 * bmr + 250);
			}
			else if( 2400 < value ) {
				exeGoal = (int)(0.2 * bmr + 250);
			}
		}

		// CalCalculator computes both goals from the parsed target weight and the truncated BMR.
		final int
			recActivity = CalCalculator.getActivityCal( targetWeight, bmr ),
			recFood = CalCalculator.getFoodCal( targetWeight, bmr );

		// These setText calls fire the field watchers and mark the data as changed, which is why
		// getGoal resets bChangedData only afterwards.
		etExeGoal.setText( recActivity + "" );
		etFoodGoal.setText( recFood + "" );
		UnitEnergy.convertEnergy(this, etExeGoal);
		UnitEnergy.convertEnergy(this, etFoodGoal);
	}

	/**
	 * Does nothing when given null; otherwise the view is cast to ImageButton before its enabled
	 * state is set.
	 */
	private void enableBtn(View v) {
		if(v != null)
			((ImageButton)v).setEnabled(true);
	}

	private void disableBtn(View v) {
		if(v != null)
			((ImageButton)v).setEnabled(false);
	}

	/**
	 * Uses the standard confirm label for the dialog's single button.
	 */
	private void showPositiveDialog(String msg) {
		String positiveBtnText = getString(R.string.alert_confirm);
		showPositiveDialog(msg, positiveBtnText);
	}

	/**
	 * The button only closes the dialog; unlike the success dialogs, it does not finish the
	 * activity.
	 */
	private void showPositiveDialog(String msg, String positiveBtnText) {
		final AlertDialog
			dialog = new AlertDialog.Builder(this)
				.setCancelable(false)
				.setMessage(msg)
				.setPositiveButton(positiveBtnText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).show();
		dialog.show();
		CommonFc.SetAlert(dialog);
	}

}
