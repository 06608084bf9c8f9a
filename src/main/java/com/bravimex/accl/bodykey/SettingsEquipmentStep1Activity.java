/*
 * Runs the first step of pairing one piece of equipment, chosen by the integer "equip" extra (0 to
 * 5), showing that equipment's title, text and picture and driving pairing through inherited
 * calls. onClick starts pairing, sometimes after a power-on prompt. For equip 3 it first needs a
 * weight that passes validation and then goes through SetupBand; each path sets the inherited
 * DEVICE_NAME, newInLab and SubName before calling sendMessage. Outcomes come back as strings to
 * callMessage, which either marks a failure and turns btnNextStep into a retry button, or stores
 * the device choice through NemoPreferManager and confirms with a dialog. Skipping via tvSkip
 * stores similar preferences without pairing, and every confirmed success or skip optionally opens
 * SettingsEquipmentStep2Activity (when the "add" extra is set) and then finishes.
 */
package com.bravimex.accl.bodykey;

import jalveno.bodykey.common.CommonFc;
import jalveno.bodykey.common.NemoPreferManager;
import jalveno.flag.APP;
import jalveno.flag.Flag;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.calretix.common.Common;

/**
 * Implements View.OnClickListener so onClick can dispatch on view id between btnBackHome and
 * btnNextStep; callMessage and finish override inherited hooks.
 */
public class SettingsEquipmentStep1Activity extends BaseActivity implements View.OnClickListener
{

	AQuery							aq;
	Button btnNextStep;
	ImageView imgEquip;
	TextView tvMainMent, tvTitle, tvSkip;
	/**
	 * Cached in initialize so callMessage and the click listeners can read colours without
	 * fetching resources again.
	 */
	Resources res;
	/**
	 * Holds this activity so anonymous dialog listeners, where "this" is the listener, can still
	 * build intents and read preferences.
	 */
	Activity mActivity;
	/**
	 * Defaults to true and is overwritten from the "fromSetup" extra; it gates onBackPressed and
	 * is forwarded unchanged to SettingsEquipmentStep2Activity.
	 */
	private boolean m_bFromSetup = true;
	/**
	 * Equipment code read from the "equip" extra, 0 when absent; values 0 to 5 pick branches in
	 * setScreen, setSkipSettingEquip, callMessage and onClick, and any other value matches no
	 * case, so the views keep their layout defaults.
	 */
	private int m_nEquip = 0;
	/**
	 * Read from the "add" extra; when true, every confirmed success or skip opens
	 * SettingsEquipmentStep2Activity before finishing.
	 */
	private boolean bIsAdd = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The enter animation is set right after super.onCreate so it applies to this activity's
		// opening; finish sets the matching exit animation.
		overridePendingTransition(R.anim.start_enter, R.anim.start_exit);

		aq = new AQuery(this);
		Intent inIntent = getIntent();
		m_nEquip = inIntent.getIntExtra("equip", 0);

		// For equip 3 and 0 the inherited device name is set and any pairing for that name is
		// removed before the screen shows; other codes leave both untouched.
		if (m_nEquip == 3)
		{
			SDK_SetDeviceName("InBodyBand");
			SDK_unpairDevice(Common.GetDevice("InBodyBand"));
		}
		else if (m_nEquip == 0)
		{
			SDK_SetDeviceName("InBodyH20");
			SDK_unpairDevice(Common.GetDevice("InBodyH20"));
		}

		bIsAdd = inIntent.getBooleanExtra("add", false);
		
		m_bFromSetup = inIntent.getBooleanExtra("fromSetup", true);
		// The layout must be inflated before initialize, because findViewById only finds views
		// after setContentView; setScreen then needs those views.
		setContentView(R.layout.settings_equipment_step1_activity);

		initialize();
		setScreen();

		// Branch order matters: when NemoPreferManager.getInBodyType is non-empty, either
		// first-setup flag shows the settingsEquipmentNotYetInBody message, even if only the lab
		// flag was set; the lab message appears only when that stored type is empty.
		if (!NemoPreferManager.getInBodyType(this).isEmpty() && (inIntent.getBooleanExtra("InBodySettingFirst", false) || inIntent.getBooleanExtra("InLabSettingFirst", false)))
		{
			AlertDialog alertDialog = new AlertDialog.Builder(this).create();

			alertDialog.setMessage(getString(R.string.settingsEquipmentNotYetInBody));
			alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getText(R.string.alert_confirm), new DialogInterface.OnClickListener()
			{
				// The no-op listener only supplies the button; AlertDialog dismisses itself after
				// the click.
				@Override
				public void onClick(DialogInterface dialog, int which)
				{

				}
			});

			alertDialog.show();
			CommonFc.SetAlert(alertDialog);
		}
		else if (inIntent.getBooleanExtra("InBodySettingFirst", false))
		{
			AlertDialog alertDialog = new AlertDialog.Builder(this).create();

			alertDialog.setMessage(getString(R.string.settingsEquipmentNotYetInBody));
			alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getText(R.string.alert_confirm), new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{

				}
			});

			alertDialog.show();
			CommonFc.SetAlert(alertDialog);
		}
		else if (inIntent.getBooleanExtra("InLabSettingFirst", false))
		{
			AlertDialog alertDialog = new AlertDialog.Builder(this).create();

			alertDialog.setMessage(getString(R.string.settingsEquipmentNotYetInLab));
			alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getText(R.string.alert_confirm), new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{

				}
			});

			alertDialog.show();
			CommonFc.SetAlert(alertDialog);
		}

	}

	@Override
	public void onBackPressed()
	{
		// Back is ignored when fromSetup is false, so the user leaves only through a skip, a
		// confirmed connection or a "return" message.
		if (m_bFromSetup)
		{
			super.onBackPressed();
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();

	}

	/**
	 * Looks up every view that setScreen and callMessage change; only tvSkip gets a listener here.
	 */
	private void initialize()
	{
		res = getResources();
		mActivity = this;

		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvMainMent = (TextView) findViewById(R.id.tvMainMent);
		btnNextStep = (Button) findViewById(R.id.btnNextStep);
		imgEquip = (ImageView) findViewById(R.id.imgEquip);
		tvSkip = (TextView) findViewById(R.id.tvSkip);
		// Tapping tvSkip stores a setup without pairing; see setSkipSettingEquip.
		tvSkip.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				setSkipSettingEquip();
			}
		});
	}

	/**
	 * The button label set here is also state: onClick compares it with settingsEquipmentSetup to
	 * choose between a power-on prompt and a direct retry.
	 */
	private void setScreen()
	{
		switch (m_nEquip)
		{
		case 0:
			tvTitle.setText(getString(R.string.settingsEquipmentInBodyDialBlueTooth));
			tvMainMent.setText(getString(R.string.settingsEquipmentMentInBodyDialBlueTooth));
			btnNextStep.setText(getString(R.string.settingsEquipmentSetup));

			imgEquip.setImageResource(R.drawable.setting_img_big_inbodydial_bluetooth);
			break;
		// Equip 1 gets a different button label and a hidden tvSkip, so setSkipSettingEquip cannot
		// be reached for it.
		case 1:
			tvTitle.setText(getString(R.string.settingsEquipmentInBodyDial));
			tvMainMent.setText(getString(R.string.settingsEquipmentMentInBodyDial));
			btnNextStep.setText(getString(R.string.intro_dbupdate_end));

			imgEquip.setImageResource(R.drawable.setting_img_big_inbodydial);
			tvSkip.setVisibility(View.INVISIBLE);
			break;
		case 2:
			tvTitle.setText(getString(R.string.settingsEquipmentInLab));
			tvMainMent.setText(getString(R.string.settingsEquipmentMentInLab));
			btnNextStep.setText(getString(R.string.settingsEquipmentSetup));

			imgEquip.setImageResource(R.drawable.setting_img_inlab_bluetooth);
			break;
			
		case 3:
			tvTitle.setText(getString(R.string.settingsEquipmentInBodyBand));
			tvMainMent.setText(getString(R.string.settingsEquipmentMentInBodyBand));
			btnNextStep.setText(getString(R.string.settingsEquipmentSetup));

			imgEquip.setImageResource(R.drawable.setting_img_big_inlab2);
			break;
		// Equip 4 and 5 reuse the lab main text from equip 2 and differ only in title and picture.
		case 4:
			tvTitle.setText(getString(R.string.settingsEquipmentInLab2));
			tvMainMent.setText(getString(R.string.settingsEquipmentMentInLab));
			btnNextStep.setText(getString(R.string.settingsEquipmentSetup));

			imgEquip.setImageResource(R.drawable.setting_img_big_inlab3);
			break;
		case 5:	
			tvTitle.setText(getString(R.string.settingsEquipmentInLab3));
			tvMainMent.setText(getString(R.string.settingsEquipmentMentInLab));
			btnNextStep.setText(getString(R.string.settingsEquipmentSetup));

			imgEquip.setImageResource(R.drawable.setting_img_big_inlab4);
			break;
		}
	}

	/**
	 * Writes the same preference values a successful connection would, shows the "connected" text,
	 * then asks the user to confirm before leaving; equip 1 has no case because its skip link is
	 * hidden.
	 */
	private void setSkipSettingEquip()
	{
		String strMsg = "";
		Log.i("Equip", "Skip");
		switch (m_nEquip)
		{
		case 0:
			NemoPreferManager.setUseInBodyBlue(this, "New");
			strMsg = getString(R.string.settingsEquipmentSkipInBody);
			tvMainMent.setText(getString(R.string.connectedInBody));
			break;
		case 2:
			NemoPreferManager.setUseInLab(this, "New");
			NemoPreferManager.setInLabType(this, "InLab");
			strMsg = getString(R.string.settingsEquipmentSkipInLab);
			tvMainMent.setText(getString(R.string.connectedInLab));
			break;
		// Equip 3 stores both use-flags as "New", the band as body type and clears the lab type,
		// matching the band success in callMessage except for the step-goal values.
		case 3:
			NemoPreferManager.setUseInBodyBlue(this, "New");
			NemoPreferManager.setUseInLab(this, "New");
			NemoPreferManager.setInBodyType(this, "InBodyBand");
			NemoPreferManager.setInLabType(this, "");
			strMsg = getString(R.string.settingsEquipmentSkipInBodyBand);
			tvMainMent.setText(getString(R.string.connectedInBodyBand));
			break;
		case 4:
			NemoPreferManager.setUseInLab(this, "New");
			NemoPreferManager.setInLabType(this, "InLab2");
			strMsg = getString(R.string.settingsEquipmentSkipInLab);
			tvMainMent.setText(getString(R.string.connectedInLab));
			break;
		case 5:
			NemoPreferManager.setUseInLab(this, "New");
			NemoPreferManager.setInLabType(this, "InLab3");
			strMsg = getString(R.string.settingsEquipmentSkipInLab);
			tvMainMent.setText(getString(R.string.connectedInLab));
			break;
		}

		// SetRetry("") runs before the dialog, as it does on each success path in callMessage.
		SetRetry("");
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setMessage(strMsg);
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getText(R.string.alert_confirm), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{

				// Same exit as a real connection: optionally open step 2 with CLEAR_TOP and the
				// original fromSetup value, then always finish.
				if (bIsAdd)
				{
					Intent intent = new Intent(mActivity, SettingsEquipmentStep2Activity.class);
					intent.putExtra("fromSetup", m_bFromSetup);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					mActivity.startActivity(intent);
				}

				finish();
			}
		});
		alertDialog.show();
		CommonFc.SetAlert(alertDialog);
	}

	/**
	 * Every exit path runs through here, including dialog buttons and the "return" message, so
	 * each gets the closing animation after super.finish.
	 */
	@Override
	public void finish()
	{
		super.finish();

		overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
	}

	/**
	 * Receives pairing status strings; "return" closes the screen, and any other string is first
	 * shown as the main text and then matched against the current equip's string resources.
	 */
	@Override
	public void callMessage(String strMsg)
	{

		// The constant comes first, so this check itself cannot throw.
		if ("return".equals(strMsg))
		{
			finish();
		}
		else
		{
			tvMainMent.setText(strMsg);

			// Matching is by exact equality with localized resource strings, so a message that
			// differs in any character only updates the text and leaves the button and preferences
			// alone.
			switch (m_nEquip)
			{
			case 0:
				// Failure branches colour the text red (or bodykey_text_point when Flag.APP_2 is
				// APP.BODYKEY_SEA) and show btnNextStep labelled retry; that label makes the next
				// tap in onClick skip the power-on prompt.
				if (strMsg.equals(getString(R.string.connect_fail2)))
				{
					tvMainMent.setTextColor(res.getColor(R.color.inbody_red));
					if (Flag.APP_2 == APP.BODYKEY_SEA)
					{
						tvMainMent.setTextColor(res.getColor(R.color.bodykey_text_point));
					}
					btnNextStep.setVisibility(View.VISIBLE);
					btnNextStep.setText(getString(R.string.retry));
				}
				else if (strMsg.equals(getString(R.string.connect_fail3)))
				{
					tvMainMent.setTextColor(res.getColor(R.color.inbody_red));
					if (Flag.APP_2 == APP.BODYKEY_SEA)
					{
						tvMainMent.setTextColor(res.getColor(R.color.bodykey_text_point));
					}
					btnNextStep.setVisibility(View.VISIBLE);
					btnNextStep.setText(getString(R.string.retry));
				}
				else if (strMsg.equals(getString(R.string.connectedInBody)))
				{
					// On success for equip 0 the use-flag is stored before the dialog, so the
					// choice is saved even if the dialog is never confirmed.
					NemoPreferManager.setUseInBodyBlue(this, "New");

					AlertDialog alertDialog = new AlertDialog.Builder(this).create();
					alertDialog.setMessage(getString(R.string.connectedInBody));
					SetRetry("");
					alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getText(R.string.alert_confirm), new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							if (bIsAdd)
							{
								Intent intent = new Intent(mActivity, SettingsEquipmentStep2Activity.class);
								intent.putExtra("fromSetup", m_bFromSetup);
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								mActivity.startActivity(intent);
							}

							finish();
						}
					});
					alertDialog.show();
					CommonFc.SetAlert(alertDialog);
				}
				break;

			case 2:

				// Equip 2 treats three strings as failures: connect_fail2inlab, connect_fail3inlab
				// and connect_failinlab.
				if (getString(R.string.connect_fail2inlab).equals(strMsg))
				{
					tvMainMent.setTextColor(res.getColor(R.color.inbody_red));
					if (Flag.APP_2 == APP.BODYKEY_SEA)
					{
						tvMainMent.setTextColor(res.getColor(R.color.bodykey_text_point));
					}
					btnNextStep.setVisibility(View.VISIBLE);
					btnNextStep.setText(getString(R.string.retry));
				}
				else if (getString(R.string.connect_fail3inlab).equals(strMsg))
				{
					tvMainMent.setTextColor(res.getColor(R.color.inbody_red));
					if (Flag.APP_2 == APP.BODYKEY_SEA)
					{
						tvMainMent.setTextColor(res.getColor(R.color.bodykey_text_point));
					}
					btnNextStep.setVisibility(View.VISIBLE);
					btnNextStep.setText(getString(R.string.retry));
				}
				else if (getString(R.string.connectedInLab).equals(strMsg))
				{
					// A standard lab connection stores type "InLab"; equip 4 and 5 store "InLab2"
					// and "InLab3" instead.
					NemoPreferManager.setUseInLab(this, "New");
					NemoPreferManager.setInLabType(this, "InLab");

					AlertDialog alertDialog = new AlertDialog.Builder(this).create();
					alertDialog.setMessage(getString(R.string.connectedInLab));
					SetRetry("");
					alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getText(R.string.alert_confirm), new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							if (bIsAdd)
							{
								Intent intent = new Intent(mActivity, SettingsEquipmentStep2Activity.class);
								intent.putExtra("fromSetup", m_bFromSetup);
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								mActivity.startActivity(intent);
							}

							finish();
						}
					});
					
					alertDialog.show();
					CommonFc.SetAlert(alertDialog);
				}
				else if (getString(R.string.connect_failinlab).equals(strMsg))
				{
					tvMainMent.setTextColor(res.getColor(R.color.inbody_red));
					if (Flag.APP_2 == APP.BODYKEY_SEA)
					{
						tvMainMent.setTextColor(res.getColor(R.color.bodykey_text_point));
					}
					btnNextStep.setVisibility(View.VISIBLE);
					btnNextStep.setText(getString(R.string.retry));
				}

				break;
			case 3:

				if (getString(R.string.connect_fail2inbodyband).equals(strMsg))
				{
					tvMainMent.setTextColor(res.getColor(R.color.inbody_red));
					if (Flag.APP_2 == APP.BODYKEY_SEA)
					{
						tvMainMent.setTextColor(res.getColor(R.color.bodykey_text_point));
					}
					btnNextStep.setVisibility(View.VISIBLE);
					btnNextStep.setText(getString(R.string.retry));
				}
				else if (getString(R.string.connect_fail3inbodyband).equals(strMsg))
				{
					tvMainMent.setTextColor(res.getColor(R.color.inbody_red));
					if (Flag.APP_2 == APP.BODYKEY_SEA)
					{
						tvMainMent.setTextColor(res.getColor(R.color.bodykey_text_point));
					}
					btnNextStep.setVisibility(View.VISIBLE);
					btnNextStep.setText(getString(R.string.retry));
				}
				else if (getString(R.string.connectedInBodyBand).equals(strMsg))
				{
					// Band success clears the lab type, marks both use-flags "New" and turns on
					// the step goal with the value "10000".
					NemoPreferManager.setInBodyType(this, "InBodyBand");
					NemoPreferManager.setInLabType(this, "");
					NemoPreferManager.setUseInBodyBlue(this, "New");
					NemoPreferManager.setUseInLab(this, "New");

					NemoPreferManager.setUseInBodyBandGoal(this, "true");
					NemoPreferManager.setInBodyBandGoal(this, "10000");

					// Declared final so both the confirm listener and the catch block can dismiss
					// it.
					final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
					alertDialog.setMessage(getString(R.string.connectedInBodyBand));
					SetRetry("");
					alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getText(R.string.alert_confirm), new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							if (bIsAdd)
							{
								// The lab type is cleared again just before step 2 opens.
								NemoPreferManager.setInLabType(mActivity, "");
								Intent intent = new Intent(mActivity, SettingsEquipmentStep2Activity.class);
								intent.putExtra("fromSetup", m_bFromSetup);
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								mActivity.startActivity(intent);
							}

							alertDialog.dismiss();
							finish();
						}
					});
					// If show throws, the catch runs the same navigation the confirm button would,
					// so the stored connection still leads on to step 2 or closes the screen.
					try
					{
						alertDialog.show();
						CommonFc.SetAlert(alertDialog);
					}
					catch (Exception e)
					{
						e.printStackTrace();
						if (bIsAdd)
						{
							NemoPreferManager.setInLabType(mActivity, "");
							Intent intent = new Intent(mActivity, SettingsEquipmentStep2Activity.class);
							intent.putExtra("fromSetup", m_bFromSetup);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							mActivity.startActivity(intent);
						}

						if (alertDialog != null)
							alertDialog.dismiss();

						finish();
					}
				}
				else if (getString(R.string.pairing_fail).equals(strMsg))
				{
					tvMainMent.setTextColor(res.getColor(R.color.inbody_red));
					if (Flag.APP_2 == APP.BODYKEY_SEA)
					{
						tvMainMent.setTextColor(res.getColor(R.color.bodykey_text_point));
					}
					btnNextStep.setVisibility(View.VISIBLE);
					btnNextStep.setText(getString(R.string.retry));
				}
				break;
			case 4:

				if (getString(R.string.connect_fail2inlab).equals(strMsg))
				{
					tvMainMent.setTextColor(res.getColor(R.color.inbody_red));
					if (Flag.APP_2 == APP.BODYKEY_SEA)
					{
						tvMainMent.setTextColor(res.getColor(R.color.bodykey_text_point));
					}
					btnNextStep.setVisibility(View.VISIBLE);
					btnNextStep.setText(getString(R.string.retry));
					// For equip 4 and 5 this failure also raises a separate notice via
					// CommonFc.noticeAlert, besides the retry setup.
					CommonFc.noticeAlert(this, getString(R.string.connect_fail2inlabAlert));
				}
				else if (getString(R.string.connect_fail3inlab).equals(strMsg))
				{
					tvMainMent.setTextColor(res.getColor(R.color.inbody_red));
					if (Flag.APP_2 == APP.BODYKEY_SEA)
					{
						tvMainMent.setTextColor(res.getColor(R.color.bodykey_text_point));
					}
					btnNextStep.setVisibility(View.VISIBLE);
					btnNextStep.setText(getString(R.string.retry));
				}
				else if (getString(R.string.connectedInLab).equals(strMsg))
				{
					NemoPreferManager.setUseInLab(this, "New");
					NemoPreferManager.setInLabType(this, "InLab2");

					final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
					alertDialog.setMessage(getString(R.string.connectedInLab));
					SetRetry("");
					alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getText(R.string.alert_confirm), new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							if (bIsAdd)
							{
								Intent intent = new Intent(mActivity, SettingsEquipmentStep2Activity.class);
								intent.putExtra("fromSetup", m_bFromSetup);
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								mActivity.startActivity(intent);
							}

							finish();
						}
					});
					try
					{
						alertDialog.show();
						CommonFc.SetAlert(alertDialog);
					}
					catch (Exception e)
					{
						e.printStackTrace();
						if (bIsAdd)
						{
							Intent intent = new Intent(mActivity, SettingsEquipmentStep2Activity.class);
							intent.putExtra("fromSetup", m_bFromSetup);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							mActivity.startActivity(intent);
						}

						if (alertDialog != null)
							alertDialog.dismiss();

						finish();
					}
				}
				else if (getString(R.string.connect_failinlab).equals(strMsg))
				{
					tvMainMent.setTextColor(res.getColor(R.color.inbody_red));
					if (Flag.APP_2 == APP.BODYKEY_SEA)
					{
						tvMainMent.setTextColor(res.getColor(R.color.bodykey_text_point));
					}
					btnNextStep.setVisibility(View.VISIBLE);
					btnNextStep.setText(getString(R.string.retry));
				}

				break;
			case 5:
				if (getString(R.string.connect_fail2inlab).equals(strMsg))
				{
					tvMainMent.setTextColor(res.getColor(R.color.inbody_red));
					if (Flag.APP_2 == APP.BODYKEY_SEA)
					{
						tvMainMent.setTextColor(res.getColor(R.color.bodykey_text_point));
					}
					btnNextStep.setVisibility(View.VISIBLE);
					btnNextStep.setText(getString(R.string.retry));
					// Same extra notice as for equip 4.
					CommonFc.noticeAlert(this, getString(R.string.connect_fail2inlabAlert));
				}
				else if (getString(R.string.connect_fail3inlab).equals(strMsg))
				{
					tvMainMent.setTextColor(res.getColor(R.color.inbody_red));
					if (Flag.APP_2 == APP.BODYKEY_SEA)
					{
						tvMainMent.setTextColor(res.getColor(R.color.bodykey_text_point));
					}
					btnNextStep.setVisibility(View.VISIBLE);
					btnNextStep.setText(getString(R.string.retry));
				}
				else if (getString(R.string.connectedInLab).equals(strMsg))
				{
					NemoPreferManager.setUseInLab(this, "New");
					// The rest of this branch mirrors equip 4 except for the stored type "InLab3".
					NemoPreferManager.setInLabType(this, "InLab3");

					final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
					alertDialog.setMessage(getString(R.string.connectedInLab));
					SetRetry("");
					alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getText(R.string.alert_confirm), new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							if (bIsAdd)
							{
								Intent intent = new Intent(mActivity, SettingsEquipmentStep2Activity.class);
								intent.putExtra("fromSetup", m_bFromSetup);
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								mActivity.startActivity(intent);
							}

							finish();
						}
					});
					try
					{
						alertDialog.show();
						CommonFc.SetAlert(alertDialog);
					}
					catch (Exception e)
					{
						e.printStackTrace();
						if (bIsAdd)
						{
							Intent intent = new Intent(mActivity, SettingsEquipmentStep2Activity.class);
							intent.putExtra("fromSetup", m_bFromSetup);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							mActivity.startActivity(intent);
						}

						if (alertDialog != null)
							alertDialog.dismiss();

						finish();
					}
				}
				else if (getString(R.string.connect_failinlab).equals(strMsg))
				{
					tvMainMent.setTextColor(res.getColor(R.color.inbody_red));
					if (Flag.APP_2 == APP.BODYKEY_SEA)
					{
						tvMainMent.setTextColor(res.getColor(R.color.bodykey_text_point));
					}
					btnNextStep.setVisibility(View.VISIBLE);
					btnNextStep.setText(getString(R.string.retry));
				}
				break;
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		// clearAppCache(null) runs on every click, before the view id is checked.
		clearAppCache(null);
		// One builder serves whichever dialog the branch below creates.
		AlertDialog.Builder customBuilder = new AlertDialog.Builder(this);

		switch (v.getId())
		{
		case R.id.btnBackHome:
			finish();
			break;
		case R.id.btnNextStep:
			switch (m_nEquip)
			{
			case 0:

				// The label is still settingsEquipmentSetup only before any failure; after
				// callMessage relabels it as retry, pairing restarts at once without the power-on
				// prompt.
				if (btnNextStep.getText().equals(getString(R.string.settingsEquipmentSetup)))
				{
					AlertDialog dialog = customBuilder.setCancelable(false).setMessage(R.string.poweronInBody).setPositiveButton(R.string.alert_confirm, new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							btnNextStep.setVisibility(View.INVISIBLE);
							tvMainMent.setText(getString(R.string.pairingmsgMainMent));
							tvMainMent.setTextColor(res.getColor(R.color.black));

							// Equip 0 and 2 reset newInLab to false and SubName to empty, so
							// values left by an earlier band or lab attempt do not carry over to
							// this sendMessage.
							DEVICE_NAME = "InBodyH20";
							newInLab = false;
							SubName = "";
							sendMessage("InBodyH20", "y");

						}

					}).create();

					dialog.show();
					SetAlert(dialog);
				}
				else
				{
					// Retry path: same steps as the dialog's confirm action, without asking the
					// user to power on again.
					btnNextStep.setVisibility(View.INVISIBLE);
					tvMainMent.setText(getString(R.string.pairingmsgMainMent));
					tvMainMent.setTextColor(res.getColor(R.color.black));

					DEVICE_NAME = "InBodyH20";
					newInLab = false;
					SubName = "";
					sendMessage("InBodyH20", "y");
				}

				break;

			case 2:
				if (btnNextStep.getText().equals(getString(R.string.settingsEquipmentSetup)))
				{
					AlertDialog dialog = customBuilder.setCancelable(false).setMessage(R.string.poweroninlab).setPositiveButton(R.string.alert_confirm, new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							btnNextStep.setVisibility(View.INVISIBLE);
							tvMainMent.setText(getString(R.string.pairingmsginlabMainMent));
							tvMainMent.setTextColor(res.getColor(R.color.black));

							DEVICE_NAME = "InLabActive";
							newInLab = false;
							SubName = "";
							sendMessage("InLabActive", "y");
						}

					}).create();

					dialog.show();
					SetAlert(dialog);
				}
				else
				{
					btnNextStep.setVisibility(View.INVISIBLE);
					tvMainMent.setText(getString(R.string.pairingmsginlabMainMent));
					tvMainMent.setTextColor(res.getColor(R.color.black));
					
					DEVICE_NAME = "InLabActive";
					newInLab = false;
					SubName = "";
					sendMessage("InLabActive", "y");
				}

				break;

			case 3:

				// Equip 3 first asks for the user's weight in this field and starts pairing only
				// after it passes the checks in the confirm listener.
				final EditText input = new EditText(this);

				// Numeric input with a decimal point, capped at 5 characters, enough for "199.5"
				// or "440.9".
				input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
				input.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

				InputFilter[] editTextMaxLength = new InputFilter[1];
				editTextMaxLength[0] = new InputFilter.LengthFilter(5);
				input.setFilters(editTextMaxLength);
				input.addTextChangedListener(new TextWatcher()
				{
					// Snapshot of the text before each edit; the equality check below skips work
					// when the text did not actually change.
					String beforeWeight = "";

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after)
					{
						beforeWeight = s.toString();

					}

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count)
					{

						String strWeight = s.toString();
						if (!beforeWeight.equals(strWeight))
						{
							// Keep at most one digit after the decimal point
							try
							{
								// Example: "72.35" splits into "72" and "35"; the tail is longer
								// than 1, so the text becomes "72.3". Text with no point, or
								// ending in ".", yields a single element, so [1] throws and the
								// catch leaves it unchanged.
								String pointHead = strWeight.split("\\.")[0];
								String pointTail = strWeight.split("\\.")[1];
								if (1 < pointTail.length())
								{
									input.setText(pointHead + "." + pointTail.charAt(0));
									// Calling setText here runs the watcher again, but the second
									// pass finds a one-digit tail and stops; the cursor is then
									// moved to the end.
									input.setSelection(input.length());
								}
							}
							catch (Exception e)
							{

							}
						}

					}

					@Override
					public void afterTextChanged(Editable s)
					{

					}
				});

				// Captured once for the confirm listener's range check; any unit other than "kg",
				// including null, is treated as pounds below.
				final String unitWeight = NemoPreferManager.getUnitWeight(this);

				if (NemoPreferManager.getUnitWeight(this) != null && "kg".equals(NemoPreferManager.getUnitWeight(this)))
				{
					input.setHint("(0.0kg) " + getString(R.string.join_alert_weight));
				}
				else
				{
					input.setHint("(0.0lb) " + getString(R.string.join_alert_weight));
				}
				input.setBackgroundColor(Color.WHITE);

				// The dialog cannot be cancelled; its positive button still dismisses it after the
				// listener returns, so after a validation message the user must tap btnNextStep
				// again.
				AlertDialog WaitInBodydialog = customBuilder.setCancelable(false).setMessage(R.string.enterWeightToSaveOnInBodyBand).setView(input).setPositiveButton(R.string.alert_confirm, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						String weightText = input.getText().toString();

						if (weightText != null)
						{
							// Commas become points before parsing, so "72,5" is read as 72.5.
							weightText = weightText.replaceAll(",", ".");
						}

						double weight = 0;
						try
						{
							// An empty string or a lone "." makes parseDouble throw, which ends in
							// the same correction message.
							weight = Double.parseDouble(weightText);
							if (weight < 1)
							{
								ShowMsgDialog(getString(R.string.join_alert_weight_correct));
								return;
							}

						}
						catch (Exception e)
						{
							ShowMsgDialog(getString(R.string.join_alert_weight_correct));
							return;
						}

						// These checks repeat conditions already enforced by the parse and the
						// value test above.
						if (weightText != null && weightText.length() == 1)
						{
							if (weightText.equals("."))
							{
								ShowMsgDialog(getString(R.string.join_alert_weight_correct));
								return;
							}
						}
						else if (weightText != null && 1 < weightText.length())
						{
							if (weight < 1)
							{
								ShowMsgDialog(getString(R.string.join_alert_weight_correct));
								return;
							}

						}

						// Kilograms must lie between 10 and 200 inclusive; for example 72.5 passes
						// and 5 fails.
						if ("kg".equals(unitWeight))
						{
							if (weight < 10 || 200 < weight)
							{
								ShowMsgDialog(getString(R.string.join_alert_weight_correct));
								return;
							}
						}
						else
						{

							// The pound limits are the kilogram limits times 2.20462: 10 × 2.20462
							// = 22.0462, and 200 × 2.20462 is about 440.925.
							if (weight < 22.0462 || 440.925 < weight)
							{
								ShowMsgDialog(getString(R.string.join_alert_weight_correct));
								return;
							}
						}

						// The weight is always stored in kilograms; pound entries go through
						// CommonFc.ConvertLbToKg first, so 150 lb is stored as its kilogram value.
						if (!weightText.isEmpty())
						{

							if (NemoPreferManager.getUnitWeight(mActivity) != null && NemoPreferManager.getUnitWeight(mActivity).equals("kg"))
							{
								NemoPreferManager.setMyWeight(mActivity, weightText);
							}
							else
							{
								String strKg = CommonFc.ConvertLbToKg(mActivity, weightText);
								NemoPreferManager.setMyWeight(mActivity, strKg);
							}
						}

						// The keyboard is hidden before SetupBand opens its own prompt.
						InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						mInputMethodManager.hideSoftInputFromWindow(input.getWindowToken(), 0);

						SetupBand();
					}
				}).create();

				WaitInBodydialog.show();
				SetAlert(WaitInBodydialog);
				break;

			case 4:

				if (btnNextStep.getText().equals(getString(R.string.settingsEquipmentSetup)))
				{
					AlertDialog dialog = customBuilder.setCancelable(false).setMessage(R.string.poweroninlab).setPositiveButton(R.string.alert_confirm, new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							btnNextStep.setVisibility(View.INVISIBLE);
							tvMainMent.setText(getString(R.string.pairingmsginlabMainMent));
							tvMainMent.setTextColor(res.getColor(R.color.black));
							
							DEVICE_NAME = "InLabActive";
							// Equip 4 and 5 pair under the same device name as equip 2 and mark
							// newInLab true, with SubName "InLab2" or "InLab3" telling them apart.
							newInLab = true;
							SubName = "InLab2";
							sendMessage("InLabActive", "y");
						}

					}).create();

					dialog.show();
					SetAlert(dialog);
				}
				else
				{
					btnNextStep.setVisibility(View.INVISIBLE);
					tvMainMent.setText(getString(R.string.pairingmsginlabMainMent));
					tvMainMent.setTextColor(res.getColor(R.color.black));
					
					// The retry branch leaves newInLab and SubName as the first attempt set them,
					// so those values must not change between attempts.
					DEVICE_NAME = "InLabActive";
					sendMessage("InLabActive", "y");
				}
				break;
				
			case 5:

				if (btnNextStep.getText().equals(getString(R.string.settingsEquipmentSetup)))
				{
					AlertDialog dialog = customBuilder.setCancelable(false).setMessage(R.string.poweroninlab).setPositiveButton(R.string.alert_confirm, new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							btnNextStep.setVisibility(View.INVISIBLE);
							tvMainMent.setText(getString(R.string.pairingmsginlabMainMent));
							tvMainMent.setTextColor(res.getColor(R.color.black));
							
							DEVICE_NAME = "InLabActive";
							newInLab = true;
							SubName = "InLab3";
							sendMessage("InLabActive", "y");
						}

					}).create();

					dialog.show();
					SetAlert(dialog);
				}
				else
				{
					btnNextStep.setVisibility(View.INVISIBLE);
					tvMainMent.setText(getString(R.string.pairingmsginlabMainMent));
					tvMainMent.setTextColor(res.getColor(R.color.black));
					
					DEVICE_NAME = "InLabActive";
					sendMessage("InLabActive", "y");
				}
				break;
			}
			break;
		}
	}

	/**
	 * Runs only after a valid weight is stored; it clears the lab type, then pairs the band under
	 * the lab device name with newInLab true and SubName "InBodyBand", using the same
	 * prompt-or-retry choice as onClick.
	 */
	private void SetupBand()
	{

		AlertDialog.Builder customBuilder = new AlertDialog.Builder(this);

		NemoPreferManager.setInLabType(mActivity, "");

		if (btnNextStep.getText().equals(getString(R.string.settingsEquipmentSetup)))
		{
			AlertDialog dialog = customBuilder.setCancelable(false).setMessage(R.string.poweronInBodyBand).setPositiveButton(R.string.alert_confirm, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					btnNextStep.setVisibility(View.INVISIBLE);
					tvMainMent.setText(getString(R.string.pairingmsgMainMentInBodyBand));
					tvMainMent.setTextColor(res.getColor(R.color.black));

					DEVICE_NAME = "InLabActive";
					newInLab = true;
					SubName = "InBodyBand";
					sendMessage("InLabActive", "y");

				}

			}).create();

			dialog.show();
			SetAlert(dialog);
		}
		else
		{
			btnNextStep.setVisibility(View.INVISIBLE);
			tvMainMent.setText(getString(R.string.pairingmsgMainMentInBodyBand));
			tvMainMent.setTextColor(res.getColor(R.color.black));
			
			// As in equip 4 and 5, a retry reuses the newInLab and SubName values set on the first
			// attempt.
			DEVICE_NAME = "InLabActive";
			sendMessage("InLabActive", "y");
		}


	}

	/**
	 * Shows a weight-validation message with a confirm button that only closes it; the weight
	 * dialog is already gone, so the user starts again from btnNextStep.
	 */
	private void ShowMsgDialog(String msg)
	{
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		
		alertDialog.setMessage(msg);
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getText(R.string.alert_confirm), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{

			}
		});
		alertDialog.show();
		CommonFc.SetAlert(alertDialog);
	}
}
