/*
 * Edits the daily walk-count goal and whether it is in use, and syncs the goal to a server through
 * AQuery. On create it fetches the current goal record, keeping ExeKcal and FoodKcal so a later
 * save sends them back alongside the edited walk count. It fills the screen from local
 * preferences. Any edit shows the save button in place of back. Save marks the home dashboard for
 * update and posts the goal; only a "1" result writes the use flag and goal to preferences before
 * a confirmation closes the screen, and any failed request shows an alert that closes it.
 */
package com.bravimex.accl.bodykey;

import jalveno.bodykey.common.CommonFc;
import jalveno.bodykey.common.InLABURL;
import jalveno.bodykey.common.NemoPreferManager;
import jalveno.offlinemode.OfflineHomePrefer;
import jalveno.styler.settings.SettingsInBodyBandGoalStyler;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import org.json.JSONObject;

public class SettingsInBodyBandGoalActivity extends Activity
{
	// UI
	private ImageButton btnUse;
	private EditText etWalkCount;
	private Button btnSave;
	private ImageButton btnBackHome;

	private AQuery aq;
	private String uid;

	/**
	 * Filled by the goal fetch; ExeKcal and FoodKcal are echoed back on save and stay empty if
	 * that fetch has not succeeded.
	 */
	private String Walk = "";
	private String ExeKcal = "";
	private String FoodKcal = "";


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
		setContentView(R.layout.settings_inbody_band_goal_activity);
		aq = new AQuery(this);
		uid = NemoPreferManager.getMyUID(this);
		// initialize must run first because setData and the touch check use the views it finds;
		// the fetch is asynchronous, so setData fills the screen before its reply arrives.
		initialize();
		reqGetWalkCountFromServer();
		setData();
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// While the count field has focus, every touch anywhere raises it to at least 10 before
		// the touch is delivered: empty or unparsable text leaves nWalkCount at 0, so "" or "5"
		// become "10" while "250" is kept.
		if(etWalkCount.isFocused()){
			String strData = etWalkCount.getText().toString();
			int nWalkCount = 0;
			try{
			nWalkCount = Integer.parseInt(strData);
			}catch(Exception e) { e.printStackTrace(); }
			
			if("".equals(strData) || nWalkCount <10){
				// setText fires the text watcher, so a clamp also brings up the save button.
				etWalkCount.setText("10");
			}
		}
		
		return super.dispatchTouchEvent(ev);
	}
	
	@Override
	protected void onResume() {
		new SettingsInBodyBandGoalStyler(this);
		super.onResume();
	}
	
	public void initialize() {
		
		btnBackHome = (ImageButton) findViewById(R.id.btnBackHome);
		btnUse = (ImageButton) findViewById(R.id.btnUse);
		btnSave = (Button) findViewById(R.id.btnSave);
		etWalkCount = (EditText) findViewById(R.id.etWalkCount);

		// Only onTextChanged acts; any change to the field, typed or set by code, switches to the
		// save button.
		etWalkCount.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				changedData();
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	private void setData()
	{
		String strWalkCount = NemoPreferManager.getInBodyBandGoal(this);
		CommonFc.SetNumberDefaultValue(etWalkCount, strWalkCount, "10000");
		// Here only the exact string "true" selects the button, a stricter test than the other two
		// settings screens use.
		btnUse.setSelected(NemoPreferManager.getUseInBodyBandGoal(this).equals("true") ? true : false);
		
		// Set last so the screen opens with back showing, even if filling the field fired the text
		// watcher.
		btnSave.setVisibility(View.INVISIBLE);
		btnBackHome.setVisibility(View.VISIBLE);
	}
	
	// 뒤로 종료시 애니메이션 실행
	@Override
	public void finish(){
		super.finish();
		overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
	}
	
	private void changedData()
	{
		btnSave.setVisibility(View.VISIBLE);	// 저장
		btnBackHome.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Button Click Event Listener
	 * 
	 * @param v
	 */
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btnBackHome:
				finish();
				break;
				// 사용여부
			case R.id.btnUse:
				btnUse.setSelected(!btnUse.isSelected());
				changedData();
				break;
			// The step buttons hand the field to CommonFc with a step and a bound; any text they
			// change reaches the watcher and shows save.
			case R.id.btnDecrease:
				CommonFc.SetNumberWithMinMax(etWalkCount, -10, 10);
				break;
			case R.id.btnIncrease:
				CommonFc.SetNumberWithMinMax(etWalkCount, 10, 99999);
				break;
			case R.id.btnSave:
				// The dashboard is flagged before the request is sent, so it stays flagged even if
				// the save then fails.
				OfflineHomePrefer.setHomeDashboardUpdate_true(this);
				reqSetWalkCountToServer();
				break;

		}
	}
	
	/**
	 * Shared failure path for both requests; confirming closes the screen without writing anything
	 * to preferences.
	 */
	public void resFail(int stringId)
	{
		AlertDialog alertDialog;
		alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setMessage(getString(stringId));
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getText(R.string.alert_yes), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				finish();
			}
		});
		alertDialog.show();
		CommonFc.SetAlert(alertDialog);
	}
	
	/**
	 * GetWalkCount
	 */
	public void reqGetWalkCountFromServer()
	{
		CommonFc.StartProgress(this, getString(R.string.CommonLoading));
		// The callback gets a null json when no usable reply arrives; that case, a missing key and
		// any Result other than "1" all end in resFail.
		aq.ajax(InLABURL.GetGoalNew(uid, "Act"), JSONObject.class, new AjaxCallback<JSONObject>()
		{
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status)
			{
				CommonFc.CancelProgress();
				if (null != json)
				{
					try
					{
						if ("1".equals(json.getString("Result").toString()))
						{
							Walk = json.getString("Walk");
							ExeKcal = json.getString("ExeKcal");
							FoodKcal = json.getString("FoodKcal");
							
						}
						else
						{
							resFail(R.string.common_network_wrong);
						}
					}
					catch (Exception e)
					{
						resFail(R.string.common_network_wrong);
					}
				}
				else
				{
					resFail(R.string.common_network_wrong);
				}
			}
		});
	}
	
	/**
	 * Walk comes from the field text, not the fetched value; putOpt skips null values, and a
	 * failure still returns the partly filled object.
	 */
	public JSONObject getWalkCountParam()
	{
		JSONObject json = new JSONObject();
		try
		{
			json.putOpt("UID", uid);
			json.putOpt("Walk", etWalkCount.getText().toString());
			json.putOpt("ExeKcal", ExeKcal);
			json.putOpt("FoodKcal", FoodKcal);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return json;
	}
	
	/**
	 * SetWalkCount
	 */
	public void reqSetWalkCountToServer()
	{
		CommonFc.StartProgress(this, getString(R.string.CommonLoading));
		// Posts the JSON body; local preferences change only after a reply whose Result is "1".
		aq.post(InLABURL.SetGoalSec(), getWalkCountParam(), JSONObject.class, new AjaxCallback<JSONObject>()
		{
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status)
			{
				CommonFc.CancelProgress();
				if (null != json)
				{
					try
					{
						if ("1".equals(json.getString("Result").toString()))
						{
							resSetWalkCountToServerSuccess();
						}
						else
						{
							resFail(R.string.common_network_wrong);
						}
					}
					catch (Exception e)
					{
						resFail(R.string.common_network_wrong);
					}
				}
				else
				{
					resFail(R.string.common_network_wrong);
				}
			}
		});
	}

	/**
	 * Writes the use flag as "true"/"false" and the goal text as shown; the dialog cannot be
	 * cancelled, so its button, which closes the screen, is the only way out.
	 */
	private void resSetWalkCountToServerSuccess()
	{
		NemoPreferManager.setUseInBodyBandGoal(aq.getContext(), String.valueOf(btnUse.isSelected()));
		NemoPreferManager.setInBodyBandGoal(aq.getContext(), etWalkCount.getText().toString());
		
		// Alert
		AlertDialog dialog = new AlertDialog.Builder(aq.getContext())
		.setCancelable(false)
		.setMessage(R.string.settingsSaveMent)
		.setPositiveButton(aq.getContext().getString(R.string.alert_confirm), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				finish();
			}
		})
		.show();

		CommonFc.SetAlert(dialog);
	}
}
