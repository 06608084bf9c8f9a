/*
 * Lets the user pick one regional food database from a list of country labels and save that
 * choice. On start it reads the stored food-database country code and highlights the matching
 * label. Tapping a label makes it the only highlighted one, records its country code in a field,
 * and swaps the back button for a save button. Saving empties the stored food and exercise
 * database markers and clears the database tables, then shows a confirmation dialog whose button
 * returns an Exit result and closes the screen.
 */
package com.bravimex.accl.bodykey;

import jalveno.bodykey.common.BodykeySeaPreferManager;
import jalveno.bodykey.common.CommonFc;
import jalveno.bodykey.common.Country;
import jalveno.bodykey.common.NemoPreferManager;
import jalveno.bodykey.database.DBContactHelper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

public class SettingsFoodDatabaseActivity extends Activity implements
		View.OnClickListener {

	// Layout
	private ImageButton btnBackHome, btnSetPush;
	private TextView tvChina, tvMalaysia, tvSingapore, tvThailand, tvIndonesia,
			tvBrunei, tvNewZealand, tvAustralia, tvVietnam, tvPhilippines, tvTaiwan;
	private Button btnSave;

	protected DBContactHelper db;
	protected SQLiteDatabase dbc;
	/**
	 * Country code of the most recently highlighted label, set only by enableAFoodDB and read by
	 * saveFoodDB; stays null until some label maps to a code.
	 */
	private String selectedCountryCodeFromTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
		setContentView(R.layout.settings_food_database_activity);
		initialize();
	}

	public void goBack(View v) {
		finish();
	}

	/**
	 * initialize layout & variables
	 */
	private void initialize() {
		btnBackHome = (ImageButton) findViewById(R.id.btnBackHome);

		tvChina = (TextView) findViewById(R.id.tvChina);
		tvMalaysia = (TextView) findViewById(R.id.tvMalaysia);
		tvSingapore = (TextView) findViewById(R.id.tvSingapore);
		tvThailand = (TextView) findViewById(R.id.tvThailand);
		tvIndonesia = (TextView) findViewById(R.id.tvIndonesia);
		tvBrunei = (TextView) findViewById(R.id.tvBrunei);
		tvNewZealand = (TextView) findViewById(R.id.tvNewZealand);
		tvAustralia = (TextView) findViewById(R.id.tvAustralia);
		tvVietnam = (TextView) findViewById(R.id.tvVietnam);
		tvPhilippines = (TextView) findViewById(R.id.tvPhilippines);
		tvTaiwan = (TextView) findViewById(R.id.tvTaiwan);
		
		btnSave = (Button) findViewById(R.id.btnSave);

		// Both "zh" and "ZH" select China below, but every other code must match the upper-case
		// form exactly. A code with no matching branch leaves every label unhighlighted and the
		// selected-code field null, so Save would then do nothing.
		String cntryCode = BodykeySeaPreferManager.getFoodDBCountryCode(this);
		
		if (cntryCode.equals("ZH") || cntryCode.equals("zh")){
			enableAFoodDB(tvChina);
		}
			
		if (cntryCode.equals("AU")) {
			enableAFoodDB(tvAustralia);
		}

		if (cntryCode.equals("BN")) {
			enableAFoodDB(tvBrunei);
		}
		
		if (cntryCode.equals("ID")) {
			enableAFoodDB(tvIndonesia);
		}
		
		if (cntryCode.equals("MY")) {
			enableAFoodDB(tvMalaysia);
		}
		
		if (cntryCode.equals("NZ")) {
			enableAFoodDB(tvNewZealand);
		}
		
		if (cntryCode.equals("PH")) {
			enableAFoodDB(tvPhilippines);
		}
		
		if (cntryCode.equals("SG")) {
			enableAFoodDB(tvSingapore);
		}

		if (cntryCode.equals("TH")) {
			enableAFoodDB(tvThailand);
		}

		if (cntryCode.equals("VN")) {
			enableAFoodDB(tvVietnam);
		}
		
		if (cntryCode.equals("TW")) {
			enableAFoodDB(tvTaiwan);
		}
	}

	/**
	 * Plays the closing transition after every finish, including the one triggered from the save
	 * dialog.
	 */
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
	}

	/**
	 * Every country label goes through selectFoodDB, which works from the tapped view itself, so
	 * the label cases differ only in which ids are accepted; ids not listed are ignored.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSave: // Save
			saveFoodDB();
			break;
		case R.id.tvChina:
			selectFoodDB(v);
			break;
		case R.id.tvMalaysia:
			selectFoodDB(v);
			break;
		case R.id.tvSingapore:
			selectFoodDB(v);
			break;
		case R.id.tvThailand:
			selectFoodDB(v);
			break;
		case R.id.tvIndonesia:
			selectFoodDB(v);
			break;
		case R.id.tvBrunei:
			selectFoodDB(v);
			break;
		case R.id.tvNewZealand:
			selectFoodDB(v);
			break;
		case R.id.tvAustralia:
			selectFoodDB(v);
			break;
		case R.id.tvVietnam:
			selectFoodDB(v);
			break;
		case R.id.tvPhilippines:
			selectFoodDB(v);
			break;
		case R.id.tvTaiwan:
			selectFoodDB(v);
			break;
		default:
			break;
		}
	}

	/**
	 * Clearing every label before enabling one keeps at most one label highlighted at a time.
	 * Showing Save and hiding Back marks the choice as unsaved.
	 */
	private void selectFoodDB(View v) {
		TextView selectedTextView = (TextView) v;
		disableAllFoodDBs();
		enableAFoodDB(selectedTextView);
		btnSave.setVisibility(View.VISIBLE);
		btnBackHome.setVisibility(View.INVISIBLE);
	}
	
	private void disableAllFoodDBs() {
		disableAFoodDB(tvChina);
		disableAFoodDB(tvMalaysia);
		disableAFoodDB(tvSingapore);
		disableAFoodDB(tvThailand);
		disableAFoodDB(tvIndonesia);
		disableAFoodDB(tvBrunei);
		disableAFoodDB(tvNewZealand);
		disableAFoodDB(tvAustralia);
		disableAFoodDB(tvVietnam);
		disableAFoodDB(tvPhilippines);
		disableAFoodDB(tvTaiwan);
	}

	private void disableAFoodDB(TextView tv) {		
		tv.setSelected(false);
		tv.setTypeface(null, Typeface.NORMAL);
	}
	
	private String getSelectedCountryCodeFromTextView() {
		return selectedCountryCodeFromTextView;
	}
	
	private void setSelectedCountryCodeFromTextView(String cntryCode) {
		selectedCountryCodeFromTextView = cntryCode;
	}

	/**
	 * Looks up the country code from the label's displayed text, so that text must be a name
	 * Country.getCode knows. Only on a non-null, non-empty result is the label bolded, marked
	 * selected and its code recorded; otherwise the view stays as it was.
	 */
	private void enableAFoodDB(TextView tv) {
		
		String name = tv.getText().toString();
		String cntryCode = Country.getCode(this, name);
		
		if (cntryCode != null && !"".equals(cntryCode)) {
			tv.setSelected(true);
			tv.setTypeface(null, Typeface.BOLD);
			setSelectedCountryCodeFromTextView(cntryCode);
		}
	}

	/**
	 * Does nothing unless some label has recorded a code. The dialog's confirm button passes
	 * result code 3817 with an Exit extra of true back before finishing.
	 */
	private void saveFoodDB() {
		String cntryCode = getSelectedCountryCodeFromTextView();
		
		Log.d("saveFoodDB", "foodDBCountry code : " + cntryCode + ", name:"
				+ Country.getName(this, cntryCode));
		
		if (cntryCode != null && !"".equals(cntryCode)) {
			BodykeySeaPreferManager.setFoodDBCountryCode(this, "zh");
			
			clearDB();
	
			AlertDialog dialog = new AlertDialog.Builder(this).create();
	
			dialog.setMessage(getString(R.string.settingsSaveMent));
	
			dialog.setButton(DialogInterface.BUTTON_POSITIVE,
					getText(R.string.alert_confirm),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Intent returnIntent = new Intent();
							returnIntent.putExtra("Exit", true);
							setResult(3817, returnIntent);
							finish();
						}
					});	 
			dialog.show();
			CommonFc.SetAlert(dialog);
		}
	}

	/**
	 * reset DB
	 */
	private void clearDB() {
		// Empties both stored database markers before wiping the tables. Each clear gets its own
		// helper and writable connection, closed before the next is opened: clearDatabase runs on
		// the first connection and clearDatabaseExe on the second, and the helper reference is
		// dropped at the end.
		NemoPreferManager.setExeDb(this, "");
		NemoPreferManager.setFoodDb(this, "");
		db = new DBContactHelper(this);
		dbc = db.getWritableDatabase();
		db.clearDatabase(dbc);
		dbc.close();
		db.close();
		db = new DBContactHelper(this);
		dbc = db.getWritableDatabase();
		db.clearDatabaseExe(dbc);
		dbc.close();
		db.close();
		db = null;
	}
}
