/*
 * Language picker that highlights the stored language code on open and lets the user tap one of
 * seven language labels. Save stores the chosen code, clears two preference entries and two
 * database tables, then calls CommonFc.SetResources. After the user confirms, the screen returns
 * result 3817 with an "Exit" extra. The highlight on the labels and m_strSelectedLang are updated
 * together in onClick, and together they hold the pending choice.
 */
package com.bravimex.accl.bodykey;

import jalveno.bodykey.common.CommonFc;
import jalveno.bodykey.common.NemoPreferManager;
import jalveno.bodykey.database.DBContactHelper;
import jalveno.styler.settings.SettingsLanguageStyler;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

public class SettingsLanguageActivity extends Activity implements View.OnClickListener
{
	/**
	 * Set before super.onCreate so clearDB can use it later as the context.
	 */
	Activity mActivity ;
	ImageButton btnBackHome, btnSetPush;
	Button btnSave;	
	protected  DBContactHelper db;
    protected  SQLiteDatabase dbc;
    /**
     * Never looked up in initialize, so it stays null. SetSelectedLang's null check lets
     * SetAllLang pass over it.
     */
    private TextView _tvKorean;
    private TextView _tvEnglish;
    private TextView _tvChinese;
    private TextView _tvVietnam;
    private TextView _tvIndonesia;
    private TextView _tvThailand;
    private TextView _tvMalaysia;
    private TextView _tvTaiwan;
	
    /**
     * Starts as "en" and changes only when a label is tapped. The stored language that SetData
     * highlights is not copied here.
     */
    private String m_strSelectedLang = "en";
    private String strLanguage = "";
	@Override
    protected void onCreate(Bundle savedInstanceState) 
	{
		mActivity = this;
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
        setContentView(R.layout.settings_language_activity);
        initialize();
        SetData();
    }
	 
	@Override
	protected void onResume() 
	{
		new SettingsLanguageStyler(this);
		super.onResume();
	}
	
	/**
	 * Clears every highlight, then bolds the label matching the stored code. A null or unlisted
	 * code, for example "ko", falls through to English.
	 */
	private void SetData(){
		SetAllLang(false);
		strLanguage = NemoPreferManager.getLanguage(this);
		if(strLanguage!= null && strLanguage.equals("cn")){
			SetSelectedLang(_tvChinese,true);
		}else if(strLanguage!= null && strLanguage.equals("en")){
			SetSelectedLang(_tvEnglish,true);
		}else if(strLanguage!= null && strLanguage.equals("vi")){
			SetSelectedLang(_tvVietnam,true);
		}else if(strLanguage!= null && strLanguage.equals("in")){
			SetSelectedLang(_tvIndonesia,true);
		}else if(strLanguage!= null && strLanguage.equals("th")){
			SetSelectedLang(_tvThailand,true);
		}else if(strLanguage!= null && strLanguage.equals("ms")){
			SetSelectedLang(_tvMalaysia,true);
		}else if(strLanguage!= null && strLanguage.equals("tw")){
			SetSelectedLang(_tvTaiwan,true);
		}else{
			SetSelectedLang(_tvEnglish,true);
		}
	}
	
	private void initialize()
	{
		btnBackHome = (ImageButton) findViewById(R.id.btnBackHome);

		_tvEnglish = (TextView) findViewById(R.id._tvEnglish);
		_tvEnglish.setOnClickListener(this);
		_tvChinese = (TextView) findViewById(R.id._tvChinese);
		_tvChinese.setOnClickListener(this);
		
		_tvTaiwan = (TextView) findViewById(R.id._tvTaiwan);
		_tvTaiwan.setOnClickListener(this);
		_tvVietnam = (TextView) findViewById(R.id._tvVietnam);
		_tvVietnam.setOnClickListener(this);
		_tvIndonesia = (TextView) findViewById(R.id._tvIndonesia);
		_tvIndonesia.setOnClickListener(this);
		_tvThailand = (TextView) findViewById(R.id._tvThailand);
		_tvThailand.setOnClickListener(this);
		_tvMalaysia = (TextView) findViewById(R.id._tvMalaysia);
		_tvMalaysia.setOnClickListener(this);
		
		btnSave = (Button) findViewById(R.id.btnSave);
	}
	
	@Override
    public void finish() 
	{
		super.finish();
	    overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
	}
	
	/**
	 * Re-finds the tapped label by its id. Clearing all labels first leaves exactly one
	 * highlighted.
	 */
	private void selectLang(View v){
		TextView tvTemp = (TextView)findViewById(v.getId());
		SetAllLang(false);
        SetSelectedLang(tvTemp,true);
		btnSave.setVisibility(View.VISIBLE);
		btnBackHome.setVisibility(View.INVISIBLE);
	}
	private void SetAllLang(boolean bSet){
		SetSelectedLang(_tvKorean,bSet);
		SetSelectedLang(_tvEnglish,bSet);
		SetSelectedLang(_tvChinese,bSet);
		SetSelectedLang(_tvVietnam,bSet);
		SetSelectedLang(_tvIndonesia,bSet);
		SetSelectedLang(_tvThailand,bSet);
		SetSelectedLang(_tvMalaysia,bSet);
		SetSelectedLang(_tvTaiwan,bSet);
	}
	/**
	 * The selected state and bold type always change together. A null label is skipped.
	 */
	private void SetSelectedLang(TextView tvTemp ,boolean bSet){
		if(tvTemp !=null){
			if(bSet){
				tvTemp.setSelected(true);
				tvTemp.setTypeface(null, Typeface.BOLD);
			}else{
				tvTemp.setSelected(false);
				tvTemp.setTypeface(null, Typeface.NORMAL);
			}
		}
	}
	@Override
	public void onClick(View v)
	{
		switch (v.getId()) 
		{
			case R.id.btnBackHome:
				finish();
				break;
			case R.id.btnSave:

				NemoPreferManager.setLanguage(this, m_strSelectedLang);
		        clearDB();
		        
		        // Called after the preference is written and before the dialog's strings are
		        // fetched.
		        CommonFc.SetResources(this);
				AlertDialog alertDialog = new AlertDialog.Builder(this).create();
				alertDialog.setMessage(getString(R.string.settingsSaveMent));				
				alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getText(R.string.alert_confirm),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The caller receives result code 3817 with Exit=true only after the user
						// confirms, not when Save is pressed.
						Intent result = new Intent();
						result.putExtra("Exit", true);
						setResult(3817,result);
						finish();
					}
				});
				
				alertDialog.show();
				CommonFc.SetAlert(alertDialog);
				break;
				
			case R.id._tvEnglish:
				// selectLang does not read m_strSelectedLang, so setting the code after it makes
				// no difference.
				selectLang(v);
				m_strSelectedLang = "en";
				break;
			case R.id._tvChinese:
				selectLang(v);
				m_strSelectedLang = "cn";
				break;
			case R.id._tvVietnam:
				selectLang(v);
				m_strSelectedLang = "vi";
				break;
			case R.id._tvIndonesia:
				selectLang(v);
				m_strSelectedLang = "in";
				break;
			case R.id._tvThailand:
				selectLang(v);
				m_strSelectedLang = "th";
				break;
			case R.id._tvMalaysia:
				selectLang(v);
				m_strSelectedLang = "ms";
				break;
			case R.id._tvTaiwan:
				selectLang(v);
				m_strSelectedLang = "tw";
				break;
		
		}
	}

	 /**
	  * Empties the two database preference values, then opens a fresh helper twice. clearDatabase
	  * runs on the first and clearDatabaseExe on the second, and both the database and the helper
	  * are closed each time. db is left null afterwards.
	  */
	 private void clearDB(){
	        NemoPreferManager.setExeDb(mActivity,"");
	        NemoPreferManager.setFoodDb(mActivity, "");
	        
	        db = new DBContactHelper(mActivity);
			dbc = db.getWritableDatabase();
			db.clearDatabase(dbc);
			dbc.close();
			db.close();

			db = new DBContactHelper(mActivity);
			dbc = db.getWritableDatabase();
			db.clearDatabaseExe(dbc);
			dbc.close();
			db.close();
			db = null;
	 }
}
