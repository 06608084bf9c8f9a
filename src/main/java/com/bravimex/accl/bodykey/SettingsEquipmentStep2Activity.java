/*
 * Shows the equipment the user has registered, read as strings from NemoPreferManager, and lets
 * the user remove an item, replace it, add another or confirm. onCreate reads the "fromSetup"
 * extra and the stored values. onResume runs setScreen, which re-reads the preferences, picks the
 * device rows to show, highlights a newly added device and picks the headline text, or hands off
 * to SettingsEquipmentMainActivity when nothing is registered. Removal goes through the
 * onLongClick listener, which the delete buttons in onClick also call directly, and it then
 * redraws through setScreen. The "fromSetup" flag is passed on to each activity started here and
 * decides the back button, the Done and home buttons and the final message.
 */
package com.bravimex.accl.bodykey;

import jalveno.bodykey.common.CommonFc;
import jalveno.bodykey.common.NemoPreferManager;
import jalveno.flag.APP;
import jalveno.flag.Flag;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;

public class SettingsEquipmentStep2Activity extends Activity implements
		View.OnClickListener {

	/**
	 * Set to this activity in initialize; the dialog listeners use it as their Context.
	 */
	Activity mActivity;
	AQuery aq; 

	RelativeLayout layoutInBodyDialBluetooth;
	RelativeLayout layoutInBodyBand;
	RelativeLayout layoutInLab;
	TextView tvInBodyBandExplain;
	TextView tvInBodyBandTitle;
	TextView tvInBodyExplain;
	TextView tvInBodyTitle;
	TextView tvInBodyBluetoothTitle;
	TextView tvInBodyBluetoothExplain;
	TextView tvInLabTitle;
	TextView tvInLabExplain;
	TextView tvDone;
	TextView tvMainMent;

	/**
	 * An empty string means the device is not registered; "New" is rewritten to "Y" in the
	 * preferences by setScreen once it has been shown.
	 */
	private String m_strUseInBodyBlue = "";
	private String m_strUseInLab = "";
	/**
	 * Read once in initialize, not in getPrefreData, so it keeps its value from creation;
	 * setScreen compares it with "false".
	 */
	private String m_strUseInBodyBand = "";
	/**
	 * With both use flags set, "InBodyBand" here means the band is the registered device.
	 */
	private String m_strInBodyType = "";
	private String m_strInLabType = "";

	/**
	 * Defaults to true when the launching intent has no "fromSetup" extra; false blocks Back,
	 * hides the home and replace buttons and shows Done.
	 */
	private boolean m_bFromSetup = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
		setContentView(R.layout.settings_equipment_step2_activity);

		m_bFromSetup = getIntent().getBooleanExtra("fromSetup", true);
		
		getPrefreData();

		initialize();
	}

	@Override
	public void onBackPressed() {
		// When not opened from setup, Back does nothing.
		if(m_bFromSetup) {
			super.onBackPressed();
		}
	}
	
	@Override
	protected void onResume() {
		// setScreen runs on every resume, so changes made in the activities started from here show
		// up on return.
		setScreen();
		super.onResume();
	}

	private void initialize() {
		mActivity = this;
		aq = new AQuery(this);

		Intent intent = getIntent();
		// Writes the resolved flag back into the intent, so a missing extra reads as true from
		// then on.
		intent.putExtra("fromSetup", m_bFromSetup);
		

		layoutInBodyDialBluetooth = (RelativeLayout) findViewById(R.id.layoutInBodyDialBluetooth);
		layoutInBodyDialBluetooth.setOnLongClickListener(onLongClick);
		layoutInLab = (RelativeLayout) findViewById(R.id.layoutInLab);
		layoutInLab.setOnLongClickListener(onLongClick);
		layoutInBodyBand = (RelativeLayout) findViewById(R.id.layoutInBodyBand);
		layoutInBodyBand.setOnLongClickListener(onLongClick);

		tvDone =(TextView)findViewById(R.id.tvDone);
		tvDone.setOnClickListener(this);
		tvMainMent = (TextView)findViewById(R.id.tvMainMent);
		tvInBodyBluetoothTitle = (TextView)findViewById(R.id.tvInBodyBluetoothTitle);
		tvInBodyBluetoothExplain = (TextView)findViewById(R.id.tvInBodyBluetoothExplain);
		tvInBodyTitle = (TextView)findViewById(R.id.tvInBodyTitle);
		tvInBodyExplain = (TextView)findViewById(R.id.tvInBodyExplain);
		tvInBodyBandTitle = (TextView)findViewById(R.id.tvInBodyBandTitle);
		tvInBodyBandExplain = (TextView)findViewById(R.id.tvInBodyBandExplain);
		tvInLabTitle = (TextView)findViewById(R.id.tvInLabTitle);
		tvInLabExplain = (TextView)findViewById(R.id.tvInLabExplain);

		if(!m_bFromSetup) {
			aq.id(R.id.btnNewInBody).gone();
			aq.id(R.id.btnNewInLab).gone();
			aq.id(R.id.btnNewInBodyBand).gone();
			aq.id(R.id.btnBackHome).gone();
			aq.id(R.id.tvDone).visible();
		} else {
			aq.id(R.id.btnBackHome).visible();
			aq.id(R.id.tvDone).gone();
			// tvDone gets its text while hidden because setScreen shows it once a new device is
			// highlighted.
			tvDone.setText(getString(R.string.food_save));
		}

		m_strUseInBodyBand = NemoPreferManager.getUseInBodyBand(this);

	}

	/**
	 * Resets all eight row texts to black, clearing any red or point-colour highlight from
	 * setScreen before a redraw or hand-off.
	 */
	private void initTextColor() {
		tvInBodyBluetoothTitle.setTextColor(getResources().getColor(R.color.black));
		tvInBodyBluetoothExplain.setTextColor(getResources().getColor(R.color.black));
		tvInBodyTitle.setTextColor(getResources().getColor(R.color.black));
		tvInBodyExplain.setTextColor(getResources().getColor(R.color.black));
		tvInBodyBandTitle.setTextColor(getResources().getColor(R.color.black));
		tvInBodyBandExplain.setTextColor(getResources().getColor(R.color.black));
		tvInLabTitle.setTextColor(getResources().getColor(R.color.black));
		tvInLabExplain.setTextColor(getResources().getColor(R.color.black));
	}
	
	/**
	 * Refreshes four of the five stored values; called from onCreate and again at the start of
	 * every setScreen.
	 */
	private void getPrefreData() {
		m_strUseInBodyBlue = NemoPreferManager.getUseInBodyBlue(this);
		m_strUseInLab = NemoPreferManager.getUseInLab(this);
		m_strInBodyType = NemoPreferManager.getInBodyType(this);
		m_strInLabType = NemoPreferManager.getInLabType(this);
	}

	/**
	 * Example of the three-way row choice: dial "Y", lab "Y", type "InBodyBand" hides the dial and
	 * lab rows and shows the band row unless the band flag is "false"; dial "Y", lab "" shows only
	 * the dial row.
	 */
	private void setScreen() {
		getPrefreData();

		if (m_strUseInBodyBlue.isEmpty() && m_strUseInLab.isEmpty()) {
			// With nothing registered, this screen closes and the main equipment screen opens; the
			// rest of this method still runs on the closing activity.
			finish();
			Intent intent = new Intent(SettingsEquipmentStep2Activity.this,
					SettingsEquipmentMainActivity.class);
			intent.putExtra("fromSetup", m_bFromSetup);
			startActivity(intent);
		} else if (!m_strUseInBodyBlue.isEmpty() && !m_strUseInLab.isEmpty()
				&& m_strInBodyType.equals("InBodyBand")) { // 인바디와 인랩을 사용하며
															// 일렉타입 설정이 되어 있는 것은
															// 밴드를 사용하는 경우임.

			layoutInBodyDialBluetooth.setVisibility(View.GONE);
			layoutInLab.setVisibility(View.GONE);

			if(!m_strUseInBodyBand.equals("false")) {
				layoutInBodyBand.setVisibility(View.VISIBLE);
			}

		} else {
			layoutInBodyBand.setVisibility(View.GONE);
			
			if (m_strUseInBodyBlue.isEmpty()) {
				layoutInBodyDialBluetooth.setVisibility(View.GONE);
			} else {
				layoutInBodyDialBluetooth.setVisibility(View.VISIBLE);
			}

			if (m_strUseInLab.isEmpty()) {
				layoutInLab.setVisibility(View.GONE);
			} else {
				layoutInLab.setVisibility(View.VISIBLE);

				// Title and image follow the stored InLab type; any other value leaves the
				// layout's defaults.
				if (m_strInLabType.equals("InLab")) {
					aq.id(R.id.tvInLabTitle).text("InLab");
					aq.id(R.id.imgInLabImage).image(R.drawable.setting_img_inlab);
				} else if (m_strInLabType.equals("InLab2")) {
					aq.id(R.id.tvInLabTitle).text("InLab2");
					aq.id(R.id.imgInLabImage).image(R.drawable.setting_img_inlab3);
				} else if (m_strInLabType.equals("InLab3")) {
					aq.id(R.id.tvInLabTitle).text("InLab3");
					aq.id(R.id.imgInLabImage).image(R.drawable.setting_img_inlab4);
				}
			}
			tvMainMent.setText(getString(R.string.settingsEquipmentMent1));
		}
		

		// New Equip Setting Case
		if (m_strUseInBodyBlue.equals("New") && m_strUseInLab.equals("New")
				&& m_strInBodyType.equals("InBodyBand")) {
			// Only the preferences are changed to "Y"; the fields keep "New" for the rest of this
			// call, so the final message check still sees it.
			NemoPreferManager.setUseInBodyBlue(this, "Y");
			NemoPreferManager.setUseInLab(this, "Y");
			
			tvMainMent.setText(getString(R.string.settingsEquipmentMent2));
			// Red marks the row just added; the BODYKEY_SEA build replaces it with its point
			// colour.
			tvInBodyBandTitle.setTextColor(getResources().getColor(R.color.inbody_btn_red));
			tvInBodyBandExplain.setTextColor(getResources().getColor(R.color.inbody_btn_red));
			if (Flag.APP_2 == APP.BODYKEY_SEA) {
				tvInBodyBandTitle.setTextColor(getResources().getColor(R.color.bodykey_text_point));
				tvInBodyBandExplain.setTextColor(getResources().getColor(R.color.bodykey_text_point));
			}
			// A new device must be confirmed, so Done replaces the home button in either mode.
			aq.id(R.id.btnBackHome).gone();
			aq.id(R.id.tvDone).visible();
		} else if (m_strUseInBodyBlue.equals("New")) {
			NemoPreferManager.setUseInBodyBlue(this, "Y");
			
			tvMainMent.setText(getString(R.string.settingsEquipmentMent2));
			tvInBodyBluetoothTitle.setTextColor(getResources().getColor(R.color.inbody_btn_red));
			tvInBodyBluetoothExplain.setTextColor(getResources().getColor(R.color.inbody_btn_red));
			if (Flag.APP_2 == APP.BODYKEY_SEA) {
				tvInBodyBluetoothTitle.setTextColor(getResources().getColor(R.color.bodykey_text_point));
				tvInBodyBluetoothExplain.setTextColor(getResources().getColor(R.color.bodykey_text_point));
			}
			aq.id(R.id.btnBackHome).gone();
			aq.id(R.id.tvDone).visible();
		} else if (m_strUseInLab.equals("New")) {
			NemoPreferManager.setUseInLab(this, "Y");
			
			tvMainMent.setText(getString(R.string.settingsEquipmentMent2));
			tvInLabTitle.setTextColor(getResources().getColor(R.color.inbody_btn_red));
			tvInLabExplain.setTextColor(getResources().getColor(R.color.inbody_btn_red));
			if (Flag.APP_2 == APP.BODYKEY_SEA) {
				tvInLabTitle.setTextColor(getResources().getColor(R.color.bodykey_text_point));
				tvInLabExplain.setTextColor(getResources().getColor(R.color.bodykey_text_point));
			}
			aq.id(R.id.btnBackHome).gone();
			aq.id(R.id.tvDone).visible();
		}
		
		

		// Both devices registered and either the band flag is "false" or a type is stored means
		// nothing is left to add. Example: dial "New", lab "Y", type "InBodyBand" and fromSetup
		// true hides the next-step button and shows Ment5.
		if (!m_strUseInBodyBlue.isEmpty() && !m_strUseInLab.isEmpty() && (m_strUseInBodyBand.equals("false") ||!m_strInBodyType.isEmpty())) {
			aq.id(R.id.btnNextStep).gone();
			
			if(m_bFromSetup) {
				if(m_strUseInLab.equals("New") || m_strUseInBodyBlue.equals("New")) {
					tvMainMent.setText(getString(R.string.settingsEquipmentMent5));
				} else {
					tvMainMent.setText(getString(R.string.settingsEquipmentMent3));
				}
			} else {
				tvMainMent.setText(getString(R.string.settingsEquipmentMent4));
			}
		} else {
			aq.id(R.id.btnNextStep).visible();
		}
	}

	/**
	 * Plays the closing animation on every finish, including the ones from setScreen and the
	 * dialogs.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
	}

	/**
	 * Confirms and then clears the stored values for the row's device. The delete buttons call it
	 * with the row view, so the view id alone decides the device; returning true consumes the long
	 * press.
	 */
	View.OnLongClickListener onLongClick = new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(final View v) {
			// Stays empty for any other view, so the "#EQUIP#" placeholder is replaced with
			// nothing.
			String strEquip = "";
			switch (v.getId()) {
			case R.id.layoutInBodyDialBluetooth:
				strEquip = mActivity.getString(R.string.settingsEquipmentInBodyDialBlueTooth);
				break;
			case R.id.layoutInBodyBand:
				strEquip = mActivity.getString(R.string.settingsEquipmentInBodyBand);
				break;
			case R.id.layoutInLab:
				strEquip = mActivity.getString(R.string.settingsEquipmentInLab);
				break;
			default:
				break;
			}
			// Not cancelable, so the user must answer yes or no.
			AlertDialog alert = new AlertDialog.Builder(mActivity)
					.setCancelable(false)
					.setMessage(mActivity.getString(R.string.settingsEquipmentDeleteSetup).replace("#EQUIP#", strEquip))
					.setNegativeButton(R.string.alert_no,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// 'No'
									return;
								}
							})
					.setPositiveButton(R.string.alert_yes,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// 'Yes'
									switch (v.getId()) {
									case R.id.layoutInBodyDialBluetooth:

										// Removing the dial clears only its flag; the lab entry
										// stays.
										NemoPreferManager.setUseInBodyBlue(mActivity,
												"");
										break;
									case R.id.layoutInBodyBand:
										// The band stands for both devices, so removing it clears
										// both use flags, the type, the BLE and serial values and
										// both help-popup flags.
										NemoPreferManager.setUseInBodyBlue(mActivity,
												"");
										NemoPreferManager.setUseInLab(mActivity, "");
										NemoPreferManager.setInBodyType(mActivity,
												"");
										NemoPreferManager.setBLE(mActivity, "");
										NemoPreferManager.setDeviceSN(mActivity, "");

										NemoPreferManager.setInBodyBandHelpPopupInSettingsEquipment( mActivity, "" );
										NemoPreferManager.setInBodyBandHelpPopupInInBody( mActivity, "" );

										// Inlab Alarm 설정으로 인한 알람 등록
										CommonFc.checkInLabAlarmFromSettings(mActivity);
										CommonFc.checkInLabRemindAlarmFromSettings(mActivity);
										break;
									case R.id.layoutInLab:
										NemoPreferManager.setUseInLab(mActivity, "");
										NemoPreferManager.setInLabType(mActivity, "");

										// Inlab Alarm 설정으로 인한 알람 등록
										CommonFc.checkInLabAlarmFromSettings(mActivity);
										CommonFc.checkInLabRemindAlarmFromSettings(mActivity);
										break;
									}

									// Redraws after removal; if neither device remains, setScreen
									// closes this screen and opens the main equipment screen.
									initTextColor();
									setScreen();
								}
							}).create();
			alert.show();
			CommonFc.SetAlert(alert);
			return true;
		}
	};
	
	@Override
	public void onClick(View v) {
		AlertDialog.Builder customBuilder = new AlertDialog.Builder(this);
		AlertDialog alert;
		switch (v.getId()) {
		case R.id.btnBackHome:
			finish();
			break;
		case R.id.tvDone:
			// Outside setup, Done also stores FirstCounsel as "Y" before the completion dialog.
			if (!m_bFromSetup) {
				NemoPreferManager.setFirstCounsel(this, "Y");
			}

			alert = customBuilder
					.setCancelable(false)
					.setMessage(getString(R.string.settingsEquipmentCompleteEquipSetting))
					.setPositiveButton(R.string.alert_confirm, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// The activity closes only when the dialog is confirmed.
							finish();
						}
					}).create();
			alert.show();
			CommonFc.SetAlert(alert);
			break;
		case R.id.btnNextStep:
			initTextColor();
			Intent intent2 = new Intent(SettingsEquipmentStep2Activity.this,
					SettingsEquipmentMainActivity.class);
			// Opens the main equipment screen with "add" set to true and the setup flag passed on.
			intent2.putExtra("add", true);
			intent2.putExtra("fromSetup", m_bFromSetup);
			startActivity(intent2);
			break;
		case R.id.btnNewInBody:
			alert = customBuilder
					.setCancelable(false)
					.setMessage(getString(R.string.settingsEquipmentMsgDeleteInBody))
					.setNegativeButton(R.string.alert_no, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).setPositiveButton(R.string.alert_yes, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							initTextColor();
							Intent intent = new Intent(mActivity, SettingsEquipmentStep1Activity.class);
							// Step 1 gets equip code 0; nothing stored is cleared at this point.
							intent.putExtra("equip", 0);
							intent.putExtra("fromSetup", m_bFromSetup);
							mActivity.startActivity(intent);
						}
					}).create();
			alert.show();
			CommonFc.SetAlert(alert);
			break;
		case R.id.btnDeleteInBodyDialBlueTooth:
			// Reuses the long-press removal dialog for the dial row.
			onLongClick.onLongClick(layoutInBodyDialBluetooth);
			break;
		case R.id.btnNewInBodyBand:
			alert = customBuilder
					.setCancelable(false)
					.setMessage(getString(R.string.settingsEquipmentMsgDeleteInBodyBand))
					.setNegativeButton(R.string.alert_no, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).setPositiveButton(R.string.alert_yes, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							initTextColor();
							Intent intent = new Intent(mActivity, SettingsEquipmentStep1Activity.class);
							intent.putExtra("equip", 3);
							intent.putExtra("fromSetup", m_bFromSetup);
							// Unlike the other replace actions, this clears the stored serial
							// before Step 1 opens with code 3.
							NemoPreferManager.setDeviceSN(mActivity, "");
							mActivity.startActivity(intent);
						}
					}).create();
			alert.show();
			CommonFc.SetAlert(alert);
			break;
		case R.id.btnDeleteInBodyBand:
			onLongClick.onLongClick(layoutInBodyBand);
			break;
		case R.id.btnNewInLab:
			alert = customBuilder
					.setCancelable(false)
					.setMessage(getString(R.string.settingsEquipmentMsgDeleteInLab))
					.setNegativeButton(R.string.alert_no, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).setPositiveButton(R.string.alert_yes, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							initTextColor();
							Intent intent = new Intent(mActivity, SettingsEquipmentStep1Activity.class);
							
							// Equip code follows the stored InLab type: InLab 2, InLab2 4, InLab3
							// 5; any other type sends no "equip" extra.
							if("InLab".equals(NemoPreferManager.getInLabType(mActivity))) {
								intent.putExtra("equip", 2);
							} else if("InLab2".equals(NemoPreferManager.getInLabType(mActivity))) {
								intent.putExtra("equip", 4);
							} else if("InLab3".equals(NemoPreferManager.getInLabType(mActivity))) {
								intent.putExtra("equip", 5);
							}
							
							intent.putExtra("fromSetup", m_bFromSetup);
							mActivity.startActivity(intent);
						}
					}).create();
			alert.show();
			CommonFc.SetAlert(alert);
			break;
		case R.id.btnDeleteInLab:
			onLongClick.onLongClick(layoutInLab);
			break;
		default:
			break;
		}
	}
}
