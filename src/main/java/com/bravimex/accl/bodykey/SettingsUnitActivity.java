/*
 * Lets the user choose height (cm or inch), weight (kg or lb) and energy (kcal or kJ) units.
 * onCreate reads the stored preferences into three booleans and marks the matching option selected
 * and bold. A tap on the other option of a pair flips its boolean and shows Save in place of the
 * back button. Save writes all three units back to preferences and shows a confirmation dialog.
 * Pressing that dialog's button marks the home dashboard for update and closes the screen.
 */
package com.bravimex.accl.bodykey;

import jalveno.bodykey.common.CommonFc;
import jalveno.bodykey.common.NemoPreferManager;
import jalveno.offlinemode.OfflineHomePrefer;
import jalveno.styler.settings.SettingsUnitStyler;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

public class SettingsUnitActivity extends Activity implements View.OnClickListener
{
	ImageButton btnBackHome;
	Button btnSave;
	TextView tvKg;
	TextView tvLb;
	TextView tvCm;
	TextView tvInch;
	TextView tvKcal;
	TextView tvKj;

	Activity mActivity;
	
	/**
	 * Each flag is true when the first option (cm, kg, kcal) is selected. Save reads only these
	 * flags, not the view states.
	 */
	boolean bCm = true;
	boolean bKg = true;
	boolean bKcal = true;
	private String strUnitWeight = "kg";
	private String strUnitHeight = "cm";
	/**
	 * The energy unit is stored as string-resource text rather than a fixed literal like "kg" or
	 * "cm".
	 */
	private String strUnitEnergy = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		// The dialog's click listener uses this reference as its context.
		mActivity = this;
		
		super.onCreate(savedInstanceState);
		
		overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
		setContentView(R.layout.settings_unit_activity);
		
		//default energy unit
		strUnitEnergy = getString(R.string.settingsUnitKcal);

		btnBackHome = (ImageButton) findViewById(R.id.btnBackHome);
		btnSave = (Button) findViewById(R.id.btnSave);
		
		tvCm = (TextView) findViewById(R.id.tvCm);
		tvCm.setOnClickListener(this);
        tvInch = (TextView) findViewById(R.id.tvInch);
        tvInch.setOnClickListener(this);
        
        tvKg = (TextView) findViewById(R.id.tvKg);
        tvKg.setOnClickListener(this);
        tvLb = (TextView) findViewById(R.id.tvLb);
        tvLb.setOnClickListener(this);
        
        tvKcal = (TextView) findViewById(R.id.tvKcal);
        tvKcal.setOnClickListener(this);
        tvKj = (TextView) findViewById(R.id.tvKj);
        tvKj.setOnClickListener(this);
        
    	//get value unit weight
        strUnitWeight = NemoPreferManager.getUnitWeight(this);
        
    	// Only the exact value "lb" selects pounds; null or any other value, such as "LB" or an
    	// empty string, falls back to kg.
    	if ( strUnitWeight != null && "lb".equals(strUnitWeight) )
    	{
    		bKg = false;
    		
    		tvKg.setSelected(false);
    		tvLb.setSelected(true);
    		
    		tvKg.setTypeface(null, Typeface.NORMAL);
    		tvLb.setTypeface(null, Typeface.BOLD);   
    	}
    	else	//default : kg
    	{
    		bKg = true;
    		
    		tvKg.setSelected(true);
    		tvLb.setSelected(false);
    		
    		tvKg.setTypeface(null, Typeface.BOLD);
    		tvLb.setTypeface(null, Typeface.NORMAL);   
    	}
    	
    	//get value unit height
        strUnitHeight = NemoPreferManager.getUnitHeight(this);
        
    	// Only the exact value "inch" selects inches; any other value keeps cm.
    	if ( strUnitHeight != null && "inch".equals(strUnitHeight) )
    	{
    		bCm = false;
    		
    		tvCm.setSelected(false);
    		tvInch.setSelected(true);
    		
    		tvCm.setTypeface(null, Typeface.NORMAL);
    		tvInch.setTypeface(null, Typeface.BOLD);    
    	}
    	else	//default : cm
    	{
    		bCm = true;
    		
    		tvCm.setSelected(true);
    		tvInch.setSelected(false);
    		
    		tvCm.setTypeface(null, Typeface.BOLD);
    		tvInch.setTypeface(null, Typeface.NORMAL);    
    	}
    	
    	//get value unit energy
    	strUnitEnergy = NemoPreferManager.getUnitEnergy(this);
    	
    	// kJ is selected only when the stored text equals the current settingsUnitKj resource
    	// string; anything else shows kcal.
    	if (strUnitEnergy != null &&  getString(R.string.settingsUnitKj).equals(strUnitEnergy) )
    	{
    		bKcal = false;
    		
    		tvKcal.setSelected(false);
    		tvKj.setSelected(true);
    		
    		tvKcal.setTypeface(null, Typeface.NORMAL);
    		tvKj.setTypeface(null, Typeface.BOLD);  
    	}
    	else	//default : kcal
    	{
    		bKcal = true;
    		
    		tvKcal.setSelected(true);
    		tvKj.setSelected(false);
    		
    		tvKcal.setTypeface(null, Typeface.BOLD);
    		tvKj.setTypeface(null, Typeface.NORMAL);  
    	}
	}
	
	@Override
	protected void onResume() 
	{
		new SettingsUnitStyler(this);
		super.onResume();
	}

	@Override
	public void finish() {
		super.finish();
		// Runs after super.finish so the closing transition plays the exit animations.
		overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBackHome:
			finish();
			break;
		case R.id.tvCm:
			// Tapping the option that is already selected does nothing. Example: with bCm true, a
			// tap on tvCm is ignored, while a tap on tvInch sets bCm to false and shows Save. Save
			// stays visible even if the user switches back.
			if ( !bCm )
			{
				bCm = !bCm;
				tvCm.setSelected(true);
				tvInch.setSelected(false);
				
				tvCm.setTypeface(null, Typeface.BOLD);
				tvInch.setTypeface(null, Typeface.NORMAL);
				
				btnSave.setVisibility(View.VISIBLE);
				btnBackHome.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.tvInch:
			if ( bCm )
			{
				bCm = !bCm;
				tvCm.setSelected(false);
				tvInch.setSelected(true);
				
				tvCm.setTypeface(null, Typeface.NORMAL);
				tvInch.setTypeface(null, Typeface.BOLD);
				
				btnSave.setVisibility(View.VISIBLE);
				btnBackHome.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.tvKg:
			if ( !bKg )
			{
				bKg = !bKg;
				tvKg.setSelected(true);
				tvLb.setSelected(false);
				
				tvKg.setTypeface(null, Typeface.BOLD);
				tvLb.setTypeface(null, Typeface.NORMAL);
				
				btnSave.setVisibility(View.VISIBLE);
				btnBackHome.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.tvLb:
			if ( bKg )
			{
				bKg = !bKg;
				tvKg.setSelected(false);
				tvLb.setSelected(true);
				
				tvKg.setTypeface(null, Typeface.NORMAL);
				tvLb.setTypeface(null, Typeface.BOLD);
				
				btnSave.setVisibility(View.VISIBLE);
				btnBackHome.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.tvKcal:
			if ( !bKcal )
			{
				bKcal = !bKcal;
				tvKcal.setSelected(true);
				tvKj.setSelected(false);
				
				tvKcal.setTypeface(null, Typeface.BOLD);
				tvKj.setTypeface(null, Typeface.NORMAL);
				
				btnSave.setVisibility(View.VISIBLE);
				btnBackHome.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.tvKj:
			if ( bKcal )
			{
				bKcal = !bKcal;
				tvKcal.setSelected(false);
				tvKj.setSelected(true);
				
				tvKcal.setTypeface(null, Typeface.NORMAL);
				tvKj.setTypeface(null, Typeface.BOLD);
				
				btnSave.setVisibility(View.VISIBLE);
				btnBackHome.setVisibility(View.INVISIBLE);
			}
			break;
		// All three units are rebuilt from the flags and written, including ones the user did not
		// change.
		case R.id.btnSave:
			if (!bCm) {
				strUnitHeight = "inch";
			} else {
				strUnitHeight = "cm";
			}

			if (!bKg) {
				strUnitWeight = "lb";
			} else {
				strUnitWeight = "kg";
			}

			if (!bKcal) {
				strUnitEnergy = getString(R.string.settingsUnitKj);
			} else {
				strUnitEnergy = getString(R.string.settingsUnitKcal);
			}

			// The preferences are written before the dialog opens, so the new units stay saved
			// even if the dialog is dismissed without pressing its button.
			NemoPreferManager.setUnitHeight(this, strUnitHeight);
			NemoPreferManager.setUnitWeight(this, strUnitWeight);
			NemoPreferManager.setUnitEnergy(this, strUnitEnergy);

			AlertDialog.Builder b = new AlertDialog.Builder(this);
			AlertDialog ad = null;
			ad = b.create();
			ad.setMessage(getString(R.string.settingsSaveMent));
			ad.setButton(AlertDialog.BUTTON_POSITIVE, getText(R.string.alert_confirm), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// The home dashboard is flagged for update before the screen closes.
					OfflineHomePrefer.setHomeDashboardUpdate_true(mActivity);
					finish();
				}
			});

			ad.show();
			CommonFc.SetAlert(ad);
			break;
		default:
			break;
		}
	}
}
