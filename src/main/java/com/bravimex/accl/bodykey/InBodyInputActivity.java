/*
 * Collects one manual body-composition entry (date, weight, height, PBF, SMM and VFL) and posts it
 * to the server. onCreate calls initialize, which reads the user's ID, stored height, gender and
 * units and binds the views, and then setDefaultValues. That fills the date with today and
 * requests the latest record; the callback fills the fields from it, or from gender-based formulas
 * when nothing usable comes back. Step buttons nudge fields within fixed ranges. Save runs
 * validate, which copies accepted texts into the m_strInput fields and refuses input equal to the
 * loaded m_strDatabase values. saveData then converts units, posts the entry, starts an assessment
 * update and returns to InBodyActivity.
 */
package com.bravimex.accl.bodykey;

import jalveno.bodykey.assessment.util.AssessmentSaveAndUpdater;
import jalveno.bodykey.common.CommonFc;
import jalveno.bodykey.common.DataCenter;
import jalveno.bodykey.common.InLABURL;
import jalveno.bodykey.common.NemoPreferManager;
import jalveno.offlinemode.OfflineHomePrefer;
import jalveno.offlinemode.inbody.OfflineInbodyPrefer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class InBodyInputActivity extends Activity implements
			View.OnClickListener
{
	/**
	 * Multiplied by the height in cm squared to give a default weight; for a 170 cm male, 170 *
	 * 170 * 0.0022 = 63.58, shown as "63.6".
	 */
	final float DEFAULT_WEIGHT_M = 0.0022f;
	final float DEFAULT_WEIGHT_F = 0.002f;
	/**
	 * Default percent body fat used when no record is loaded.
	 */
	final float DEFAULT_PBF_M = 15f;
	final float DEFAULT_PBF_F = 23f;
	/**
	 * Multiplied by the default weight to give a default SMM; 63.6 * 0.476 = 30.27, shown as
	 * "30.3".
	 */
	final float DEFAULT_SMM_M = 0.476f;
	final float DEFAULT_SMM_F = 0.4253f;
	final String DEFAULT_VFL = "0";

	String m_strUID = "";
	String m_strGender = "";

	/**
	 * Built by saveData as a four-digit-year timestamp in yyyyMMddHHmmss form.
	 */
	String m_strInputDatetime = "";
	/**
	 * Texts accepted by validate, in display units until saveData converts pounds to kilograms.
	 */
	String m_strInputWT = "";
	String m_strInputHT = "";
	String m_strInputPBF = "";
	String m_strInputSMM = "";
	String m_strInputVFL = "";

	/**
	 * Values from the last server load, in display units; validate compares them with the inputs
	 * to detect an unchanged entry.
	 */
	String m_strDatabaseWT = "";
	String m_strDatabaseHT = "";
	String m_strDatabasePBF = "";
	String m_strDatabaseSMM = "";
	String m_strDatabaseVFL = "";

	/**
	 * Captured once, so both the default date and checkDate's "today" mean the moment the activity
	 * was created.
	 */
	Calendar calendar = Calendar.getInstance();
	/**
	 * Holds the time of day as HHmmss, not a date; saveData appends it to the entered date.
	 */
	String m_strToday = "";
	String m_strYear = "";
	String m_strMonth = "";
	String m_strDay = "";

	/**
	 * Overwritten in initialize from preferences; only "lb" and "inch" switch the activity to
	 * imperial behaviour.
	 */
	String m_strUnitWeight = "kg";
	String m_strUnitHeight = "cm";

	/**
	 * Formats to one decimal with the default locale's separator, which may be a comma, so parsed
	 * results get ',' replaced by '.'.
	 */
	DecimalFormat df = new DecimalFormat("0.0");

	Activity mActivity;
	AQuery aq;

	EditText etYear;
	EditText etMonth;
	EditText etDay;
	EditText etWT;
	EditText etHT;
	EditText etFeet, etInch;
	EditText etPBF;
	EditText etSMM;
	EditText etVFL;

	ImageButton btnDecreaseWT, btnIncreaseWT;
	ImageButton btnDecreaseHT, btnIncreaseHT;
	ImageButton btnDecreasePBF, btnIncreasePBF;
	ImageButton btnDecreaseSMM, btnIncreaseSMM;
	ImageButton btnDecreaseVFL, btnIncreaseVFL;

	/**
	 * On each touch-down, the first focused field in the order checked here loses focus and the
	 * keyboard is hidden. The event is still passed to super, so the touched view gets it as
	 * usual.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event)
	{
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		/* Hide keyboard */
		final InputMethodManager mgr = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);

		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			if (etYear.isFocused())
			{
				mgr.hideSoftInputFromWindow(etYear.getWindowToken(), 0);
				etYear.clearFocus();
			}
			else if (etMonth.isFocused())
			{
				mgr.hideSoftInputFromWindow(etMonth.getWindowToken(), 0);
				etMonth.clearFocus();
			}
			else if (etDay.isFocused())
			{
				mgr.hideSoftInputFromWindow(etDay.getWindowToken(), 0);
				etDay.clearFocus();
			}
			else if (etWT.isFocused())
			{
				mgr.hideSoftInputFromWindow(etWT.getWindowToken(), 0);
				etWT.clearFocus();
			}
			else if (etHT.isFocused())
			{
				mgr.hideSoftInputFromWindow(etHT.getWindowToken(), 0);
				etHT.clearFocus();
			}
			else if (etFeet.isFocused())
			{
				mgr.hideSoftInputFromWindow(etFeet.getWindowToken(), 0);
				etFeet.clearFocus();
			}
			else if (etInch.isFocused())
			{
				mgr.hideSoftInputFromWindow(etInch.getWindowToken(), 0);
				etInch.clearFocus();
			}
			else if (etPBF.isFocused())
			{
				mgr.hideSoftInputFromWindow(etPBF.getWindowToken(), 0);
				etPBF.clearFocus();
			}
			else if (etSMM.isFocused())
			{
				mgr.hideSoftInputFromWindow(etSMM.getWindowToken(), 0);
				etSMM.clearFocus();
			}
			else if (etVFL.isFocused())
			{
				mgr.hideSoftInputFromWindow(etVFL.getWindowToken(), 0);
				etVFL.clearFocus();
			}
		}
		return super.dispatchTouchEvent(event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
		
		setContentView(R.layout.inbody_input_activity);
		
		// Must run before setDefaultValues, since setDatetime and the server callback write into
		// views bound in initialize.
		initialize();
		setDefaultValues();
		
	}
	
	private void initialize()
	{
		m_strUID = NemoPreferManager.getMyUID(getBaseContext());
		// Height comes from the shared DataCenter, not from the server record; it is reformatted
		// later for display.
		m_strDatabaseHT = DataCenter.getInstance().getUserHeight();
		m_strGender = DataCenter.getInstance().getUserGender();
		m_strUnitWeight = NemoPreferManager.getUnitWeight(this);
		m_strUnitHeight = NemoPreferManager.getUnitHeight(this);
		
		mActivity = this;
		aq = new AQuery(this);

		etYear = (EditText)findViewById(R.id.etYear);
		etMonth = (EditText)findViewById(R.id.etMonth);
		etDay = (EditText)findViewById(R.id.etDay);
		etWT = (EditText)findViewById(R.id.etWT);
		etHT = (EditText)findViewById(R.id.etHT);
		etFeet = (EditText)findViewById(R.id.etFeet);
		etInch = (EditText)findViewById(R.id.etInch);
		// Guards the inch field by reverting to the text saved before each edit. Refused: a whole
		// number of two or more digits starting with 0 ("05"), any value above 12, two decimal
		// digits ("5.25"), and a two-digit whole part starting with 0 before a decimal ("05.5").
		etInch.addTextChangedListener(new TextWatcher()
		{
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
				// Saved so afterTextChanged can put the previous text back when the new text is
				// refused.
				m_strBeforeInch = String.valueOf(s);
			}
			
			@Override
			public void afterTextChanged(Editable s)
			{
				try
				{
					String strValue = String.valueOf(s);
					if (strValue.length() == 2 && strValue.indexOf(".") == -1 && strValue.indexOf("0") == 0)
					{
						etInch.setText(m_strBeforeInch);
					}
					else if (strValue.length() > 2 && strValue.indexOf(".") == -1 && strValue.indexOf("0") == 0)
					{
						etInch.setText(m_strBeforeInch);
					}
					else
					{
						// Text that does not parse counts as 0 and passes the 12-inch limit, so
						// "." alone is kept.
						float fInch = 0;
						try
						{
							fInch = Float.parseFloat(strValue);
						}
						catch(Exception e){}
						
						// "12" is kept, but "12.5" and "13" are reverted.
						if (fInch > 12)
						{
							etInch.setText(m_strBeforeInch);
						}
						else
						{
							// Splits on a literal dot; "5.2" gives ["5", "2"] and is kept, while
							// "5.25" has a two-digit fraction and is reverted.
							String[] arrValue = strValue.split("[.]");
							if (arrValue.length == 2 && arrValue[1].length() == 2)
								etInch.setText(m_strBeforeInch);
							else if (arrValue.length == 2 && arrValue[0].length() == 2 && arrValue[0].indexOf("0") == 0)
								etInch.setText(m_strBeforeInch);
						}
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		});
		etPBF = (EditText)findViewById(R.id.etPBF);
		etSMM = (EditText)findViewById(R.id.etSMM);
		etVFL = (EditText)findViewById(R.id.etVFL);

		aq.id(R.id.tvWeightUnit).text("(" + m_strUnitWeight + ")");
		// SMM is a mass, so it shares the weight unit label.
		aq.id(R.id.tvSMMUnit).text("(" + m_strUnitWeight + ")");
		if ("lb".equals(m_strUnitWeight))
		{
			// In pounds both fields allow at most five characters, enough for "441.0".
			InputFilter[] fArray = new InputFilter[1];
			fArray[0] = new InputFilter.LengthFilter(5);
			etWT.setFilters(fArray);
			etSMM.setFilters(fArray);
		}

		// Inch mode hides the single height field and shows separate feet and inch fields; etHT
		// still exists and validate uses it to hold the converted centimetres.
		if ("inch".equals(m_strUnitHeight))
		{
			aq.id(R.id.tvHeightUnit).text("(ft.in.)");
			aq.id(R.id.etHT).gone();
			aq.id(R.id.layoutHT).visible();
		}
		else
		{
			aq.id(R.id.tvHeightUnit).text("(cm)");
			aq.id(R.id.etHT).visible();
			aq.id(R.id.layoutHT).gone();
		}

		btnDecreaseWT = (ImageButton)findViewById(R.id.btnDecreaseWT);
		btnIncreaseWT = (ImageButton)findViewById(R.id.btnIncreaseWT);
		btnDecreaseHT = (ImageButton)findViewById(R.id.btnDecreaseHT);
		btnIncreaseHT = (ImageButton)findViewById(R.id.btnIncreaseHT);
		btnDecreasePBF = (ImageButton)findViewById(R.id.btnDecreasePBF);
		btnIncreasePBF = (ImageButton)findViewById(R.id.btnIncreasePBF);
		btnDecreaseSMM = (ImageButton)findViewById(R.id.btnDecreaseSMM);
		btnIncreaseSMM = (ImageButton)findViewById(R.id.btnIncreaseSMM);
		btnDecreaseVFL = (ImageButton)findViewById(R.id.btnDecreaseVFL);
		btnIncreaseVFL = (ImageButton)findViewById(R.id.btnIncreaseVFL);
	}

	private void setDefaultValues()
	{
		setDatetime();
		getInBodyFromServer();
	}

	private void setDatetime()
	{
		SimpleDateFormat dateFormat;
		// Year, month and day go to the date fields; the time part is kept only in m_strToday.
		dateFormat = new SimpleDateFormat("HHmmss");
		m_strToday = dateFormat.format(calendar.getTime());
		
		dateFormat = new SimpleDateFormat("yy");
		m_strYear = dateFormat.format(calendar.getTime());
		
		dateFormat = new SimpleDateFormat("MM");
		m_strMonth = dateFormat.format(calendar.getTime());
		
		dateFormat = new SimpleDateFormat("dd");
		m_strDay = dateFormat.format(calendar.getTime());

		// Text and hint are both set, so a cleared field still shows the default as a hint.
		etYear.setText(m_strYear);
		etYear.setHint(m_strYear);
		etMonth.setText(m_strMonth);
		etMonth.setHint(m_strMonth);
		etDay.setText(m_strDay);
		etDay.setHint(m_strDay);
	}
	
	/**
	 * PBF from the first successful load; saveData passes it to the assessment updater beside the
	 * new PBF.
	 */
	private String serverPBF;
	private void getInBodyFromServer()
	{
		// The progress indicator is cancelled at the end of the callback, after every branch.
		CommonFc.StartProgress(this, getString(R.string.CommonLoading));

		String strUrl = InLABURL.GetJsonToInBodyDataNew(m_strUID, "result", "myinbodynew", "1", "99999999999999", "0");
		aq.ajax(strUrl, JSONArray.class, new AjaxCallback<JSONArray>()
		{

			@Override
			public void callback(String url, JSONArray jsonArray, AjaxStatus status)
			{
				if (jsonArray != null)
				{
					try
					{
						if (jsonArray.length() > 0)
						{
							// Only the first object in the array is read.
							JSONObject jsonObject = jsonArray.getJSONObject(0);
							float fTemp = 0;

							fTemp = 0;
							try
							{
								// A stored height that is not a number becomes 0 and is shown as
								// "0.0" before conversion to display units.
								fTemp = Float.parseFloat(m_strDatabaseHT);
							}
							catch(Exception eHT)
							{
								eHT.printStackTrace();
							}
							m_strDatabaseHT = String.valueOf(df.format(fTemp));
							m_strDatabaseHT = CommonFc.ConvertHeight(aq.getContext(), m_strDatabaseHT);

							fTemp = 0;
							try
							{
								fTemp = Float.parseFloat(jsonObject.getString("WT"));
							}
							catch(Exception eWT)
							{
								eWT.printStackTrace();
							}
							// Weight is converted without the one-decimal rounding applied to PBF.
							m_strDatabaseWT = String.valueOf(fTemp);
							m_strDatabaseWT = CommonFc.ConvertWeight(aq.getContext(), m_strDatabaseWT);

							fTemp = 0;
							try
							{
								fTemp = Float.parseFloat(jsonObject.getString("Pbf"));
							}
							catch(Exception ePBF)
							{
								ePBF.printStackTrace();
							}
							m_strDatabasePBF = String.valueOf(df.format(fTemp));

							fTemp = 0;
							try
							{
								fTemp = Float.parseFloat(jsonObject.getString("SMM"));
							}
							catch(Exception eSMM)
							{
								eSMM.printStackTrace();
							}
							m_strDatabaseSMM = String.valueOf(fTemp);
							m_strDatabaseSMM = CommonFc.ConvertWeight(aq.getContext(), m_strDatabaseSMM);

							// getString throws when the key is absent, which sends the whole load
							// to the catch below and to the formula defaults. An empty value or
							// "0" both become "0".
							String strVFL = jsonObject.getString("VfaLevel");
							if (strVFL.isEmpty() || strVFL.equals("0"))
								m_strDatabaseVFL = "0";
							else
								m_strDatabaseVFL = strVFL;

							// isFirstReq only ever turns false here, so serverPBF keeps the first
							// loaded value even if the request is repeated.
							if (isFirstReq){
								isFirstReq = false;
								serverPBF = m_strDatabasePBF;
							}
							
							setValueAtEdit(m_strDatabaseWT, m_strDatabaseHT, m_strDatabasePBF, m_strDatabaseSMM, m_strDatabaseVFL);
						}
						else
							setDefaultFormal();
					}
					catch(Exception e)
					{
						// Any failure while reading the record discards the partly read values in
						// favour of the formula defaults and shows the exception text.
						setDefaultFormal();
						Toast.makeText(aq.getContext(), e.toString(), Toast.LENGTH_LONG).show();
					}
				}
				else
				{
					// A null array means the request itself failed.
					setDefaultFormal();
					Log.d("json", String.valueOf(status.getError()));
					Toast.makeText(aq.getContext(), (String)InBodyInputActivity.this.getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
				}

				CommonFc.CancelProgress();

				super.callback(url, jsonArray, status);
			}

		});
	}

	/**
	 * Builds defaults from the stored height and gender. For a 160 cm female: weight 160 * 160 *
	 * 0.002 = 51.2, PBF 23.0, SMM 51.2 * 0.4253 = 21.78, shown as "21.8", VFL "0". A height of 0
	 * gives "0.0" for weight and SMM.
	 */
	private void setDefaultFormal()
	{
		float fTemp = 0;

		// A stored height that is not a number counts as 0.
		try
		{
			fTemp = Float.parseFloat(m_strDatabaseHT);
		}
		catch(Exception eHT)
		{
			eHT.printStackTrace();
		}
		String strHT = String.valueOf(df.format(fTemp));

		// Gender "M" selects the male constants; any other value, empty included, selects the
		// female ones.
		fTemp = fTemp * fTemp * (m_strGender.equals("M") ? DEFAULT_WEIGHT_M : DEFAULT_WEIGHT_F);
		String strWT = String.valueOf(df.format(fTemp));

		fTemp = (m_strGender.equals("M") ? DEFAULT_PBF_M : DEFAULT_PBF_F);
		String strPBF = String.valueOf(df.format(fTemp));

		// df may have written a comma, which Float.parseFloat does not accept.
		fTemp = Float.parseFloat(strWT.replace(",", "."));
		fTemp = fTemp * (m_strGender.equals("M") ? DEFAULT_SMM_M : DEFAULT_SMM_F);
		String strSMM = String.valueOf(df.format(fTemp));

		setValueAtEdit(strWT, strHT, strPBF, strSMM, DEFAULT_VFL);
	}

	/**
	 * Each field gets the value as both text and hint. Height goes either to the single cm field
	 * or is split across the feet and inch fields, depending on the height unit.
	 */
	private void setValueAtEdit(String strWT, String strHT, String strPBF, String strSMM, String strVFL)
	{
		etWT.setText(strWT);
		etWT.setHint(strWT);
		etPBF.setText(strPBF);
		etPBF.setHint(strPBF);
		etSMM.setText(strSMM);
		etSMM.setHint(strSMM);
		etVFL.setText(strVFL);
		etVFL.setHint(strVFL);

		// FeetInch
		if ("inch".equals(m_strUnitHeight))
		{
			// Removes double quotes and splits on the apostrophe, so a value written as 5'7" gives
			// ["5", "7"]. Both halves are read below, so the converted text must contain an
			// apostrophe.
			String[] arrSplit = strHT.replace("\"", "").split("'");
			
			// 값이 Feet'Inch 형식이 아니면 먼저 변환함.
			if (arrSplit.length < 2)
				arrSplit = CommonFc.ConvertHeight(aq.getContext(), strHT).replace("\"", "").split("'");
			
			etFeet.setText(arrSplit[0]);
			etFeet.setHint(arrSplit[0]);
			etInch.setText(arrSplit[1]);
			etInch.setHint(arrSplit[1]);
		}
		else
		{
			etHT.setText(strHT);
			etHT.setHint(strHT);
		}
	}

	@Override
	public void finish()
	{
		super.finish();
		// Runs after super.finish so the closing animation replaces the default transition.
		overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btnBackHome:
				finish();
				break;

			/* Weight */
			case R.id.btnDecreaseWT:
				// Weight ranges match validate: 10 to 200 in kg, and 22.1 to 441 for any other
				// unit.
				if ("kg".equals(m_strUnitWeight))
					setEditAdjustValue(etWT, -0.1, 10, 200);
				else
					setEditAdjustValue(etWT, -0.1, 22.1, 441);
				break;
			case R.id.btnIncreaseWT:
				if ("kg".equals(m_strUnitWeight))
					setEditAdjustValue(etWT, 0.1, 10, 200);
				else
					setEditAdjustValue(etWT, 0.1, 22.1, 441);
				break;

			/* Height */
			case R.id.btnDecreaseHT:
				// Inch mode steps the inch field by 0.1 and rolls feet over; cm mode steps by 0.5
				// within 50 to 300.
				if ("inch".equals(m_strUnitHeight))
					setEditAdjustValueForFeetInch(-0.1);
				else
					setEditAdjustValue(etHT, -0.5, 50, 300);
				break;
			case R.id.btnIncreaseHT:
				if ("inch".equals(m_strUnitHeight))
					setEditAdjustValueForFeetInch(0.1);
				else
					setEditAdjustValue(etHT, 0.5, 50, 300);
				break;

			/* InBody */
			case R.id.btnDecreasePBF:
				// The double literal selects the double overload, so PBF moves in tenths.
				setEditAdjustValue(etPBF, -0.1, 1, 50);
				break;
			case R.id.btnIncreasePBF:
				setEditAdjustValue(etPBF, 0.1, 1, 50);
				break;
			case R.id.btnDecreaseSMM:
				setEditAdjustValue(etSMM, -0.1, 1, 99);
				break;
			case R.id.btnIncreaseSMM:
				setEditAdjustValue(etSMM, 0.1, 1, 99);
				break;

			case R.id.btnWhatVFL:
				CommonFc.noticeAlert(this, getString(R.string.inputInBodyWhatVFL), getString(R.string.inputInBodyIsVFL));
				break;
			case R.id.btnDecreaseVFL:
				// Every argument is an int literal, so VFL uses the int overload and moves by
				// whole levels.
				setEditAdjustValue(etVFL, -1, 0, 20);
				break;
			case R.id.btnIncreaseVFL:
				setEditAdjustValue(etVFL, 1, 1, 20);
				break;

			/* Save */
			case R.id.btnSaveInBody:
				// The flag is set whether or not validation then passes.
				OfflineInbodyPrefer.setInBodyDataUpdate_true(this);
				if (validate()){
					saveData();
				}
				
				
				break;
		}
	}

	/**
	 * An empty field starts from min before the step, so an empty PBF increased by 0.1 becomes
	 * 1.1. The sum is rounded through "0.#" to drop float noise (60.1 + 0.1 = 60.19999... becomes
	 * 60.2), then clamped to the range. If the text does not parse, the catch changes only a
	 * local, so the field stays as it was.
	 */
	private void setEditAdjustValue(EditText editInput, double adjustValue, double min, double max)
	{
		String strValue = editInput.getText().toString();
		if (strValue == null || strValue.isEmpty())
			strValue = String.valueOf(min);
		try
		{
			DecimalFormat df = new DecimalFormat("0.#");
			double dblData = Double.parseDouble(strValue) + adjustValue;
			dblData = Double.valueOf(df.format(dblData));

			if (dblData < min)
				dblData = min;
			else if (dblData > max)
				dblData = max;
			editInput.setText(String.valueOf(dblData));
		}
		catch(Exception e)
		{
			strValue = String.valueOf(min);
		}
	}

	/**
	 * Unparseable feet count as 1 and unparseable inches as 0.
	 */
	private void setEditAdjustValueForFeetInch(double adjustValue)
	{
		String strFeet = etFeet.getText().toString();
		String strInch = etInch.getText().toString();

		int nFeet = 1;
		try
		{
			nFeet = Integer.parseInt(strFeet);
		}
		catch(Exception eFeet)
		{
			eFeet.printStackTrace();
		}

		double dblInch = 0;
		try
		{
			dblInch = Double.parseDouble(strInch);
		}
		catch(Exception eInch)
		{
			eInch.printStackTrace();
		}

		try
		{
			DecimalFormat df = new DecimalFormat("0.0");

			// Rounding through "0.0" makes the exact comparisons with 12 and -0.1 below hold. For
			// example, 5'11.9" plus 0.1 becomes 6'0.0", and 5'0.0" minus 0.1 becomes 4'11.9".
			dblInch = dblInch + adjustValue;
			dblInch = Double.valueOf(df.format(dblInch));

			// At 9 feet the inch value stops at 11.9 instead of rolling over.
			if (nFeet < 9 && dblInch == 12)
			{
				nFeet++;
				dblInch = Double.valueOf(df.format(0));
			}
			else if (nFeet == 9 && dblInch == 12)
				dblInch = Double.valueOf(df.format(11.9));

			if (nFeet > 0 && dblInch == -0.1)
			{
				nFeet--;
				dblInch = Double.valueOf(df.format(11.9));
			}
			else if (nFeet == 0 && dblInch == -0.1)
			{
				dblInch = Double.valueOf(df.format(0));
			}

			etFeet.setText(String.valueOf(nFeet));
			etInch.setText(String.valueOf(dblInch));
		}
		catch(Exception e)
		{
		}
	}

	/**
	 * Whole-number stepping with clamping. An empty field starts from min, so an empty VFL
	 * decreased with min 0 gives -1, clamped to 0. Text with a fraction, such as "3.0", fails
	 * parseInt and leaves the field unchanged.
	 */
	private void setEditAdjustValue(EditText editInput, int nAdjustValue, int min, int max)
	{
		String strValue = editInput.getText().toString();
		if (strValue == null || strValue.isEmpty())
			strValue = String.valueOf(min);
		try
		{
			int nData = Integer.parseInt(strValue);
			nData = nData + nAdjustValue;

			if (nData < min)
				nData = min;
			else if (nData > max)
				nData = max;
			editInput.setText(String.valueOf(nData));
		}
		catch(Exception e)
		{
			strValue = String.valueOf(min);
		}
	}

	/**
	 * Accepts a decimal value from min to max inclusive. Commas are read as decimal points, so
	 * "62,5" passes as 62.5. Text that does not parse stays 0 and so fails for every shown caller,
	 * since each passes a min of at least 1. On failure the field is focused, the keyboard forced
	 * open and the message shown.
	 */
	private boolean checkValue(EditText editValue, double min, double max, String ment)
	{
		final InputMethodManager mgr = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		double dblData = 0;

		String strValue = editValue.getText().toString();
		if (strValue == null || strValue.isEmpty())
		{
			editValue.requestFocus();
			mgr.showSoftInput(editValue, InputMethodManager.SHOW_FORCED);
			CommonFc.noticeAlert(this, ment);
			return false;
		}
		else
		{
			String s = strValue.replace(",", ".");
			try
			{
				dblData = Double.valueOf(s);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}

		if (dblData < min || dblData > max)
		{
			editValue.requestFocus();
			mgr.showSoftInput(editValue, InputMethodManager.SHOW_FORCED);
			CommonFc.noticeAlert(this, ment);
			return false;
		}
		return true;
	}

	/**
	 * Accepts a whole number from min to max inclusive; empty, unparseable and out-of-range text
	 * each focus the field, show the message and return false.
	 */
	private boolean checkValue(EditText editValue, int min, int max, String ment)
	{
		int nData = 0;

		String strValue = editValue.getText().toString();
		if (strValue == null || strValue.isEmpty())
		{
			editValue.requestFocus();
			CommonFc.noticeAlert(this, ment);
			return false;
		}
		else
		{
			// Same comma rule. A value with a fraction makes Integer.valueOf throw and fails the check.
			// Unlike the double overload, the keyboard is not forced open.
			String s = strValue.replace(",", ".");
			try
			{
				nData = Integer.valueOf(s);
			}
			catch(Exception e)
			{
				e.printStackTrace();
				editValue.requestFocus();
				CommonFc.noticeAlert(this, ment);
				return false;
			}
		}

		if (nData < min || nData > max)
		{
			editValue.requestFocus();
			CommonFc.noticeAlert(this, ment);
			return false;
		}
		return true;
	}

	/**
	 * Shows no message itself; validate shows the date alert once checkDate returns false.
	 */
	private boolean checkDateEmpty(EditText editValue)
	{
		final InputMethodManager mgr = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);

		String strValue = editValue.getText().toString();
		if (strValue == null || strValue.isEmpty())
		{
			editValue.requestFocus();
			mgr.showSoftInput(editValue, InputMethodManager.SHOW_FORCED);

			return false;
		}
		return true;
	}

	/**
	 * Checks the year, month and day fields in that order and stops at the first failure. Each
	 * valid part is written back zero-padded into m_strYear, m_strMonth and m_strDay, which
	 * saveData later joins, so saveData relies on this having passed.
	 */
	private boolean checkDate()
	{
		final InputMethodManager mgr = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);

		SimpleDateFormat dateFormat;
		dateFormat = new SimpleDateFormat("yy");
		String strNowYear = dateFormat.format(calendar.getTime());
		int nNowYear = Integer.valueOf(strNowYear);

		dateFormat = new SimpleDateFormat("MM");
		String strNowMonth = dateFormat.format(calendar.getTime());
		int nNowMonth = Integer.valueOf(strNowMonth);

		dateFormat = new SimpleDateFormat("dd");
		String strNowDay = dateFormat.format(calendar.getTime());
		int nNowDay = Integer.valueOf(strNowDay);

		int nYear = 0;
		String strYear = etYear.getText().toString();
		if (checkDateEmpty(etYear) == false)
		{
			return false;
		}
		else
		{
			try
			{
				// Text that does not parse leaves nYear at 0, which passes and is stored as "00".
				nYear = Integer.parseInt(strYear);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}

			// Only the two-digit year is compared with today; a later month or day within the
			// current year passes.
			if (nYear > nNowYear)
			{
				etYear.requestFocus();
				mgr.showSoftInput(etYear, InputMethodManager.SHOW_FORCED);
				return false;
			}
			else
			{
				m_strYear = String.valueOf(nYear);
				if (m_strYear.length() == 1)
					m_strYear = "0" + m_strYear;
			}
		}

		int nMonth = 0;
		String strMonth = etMonth.getText().toString();
		if (checkDateEmpty(etMonth) == false)
		{
			return false;
		}
		else
		{
			try
			{
				nMonth = Integer.parseInt(strMonth);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}

			if (nMonth > 12 || nMonth < 1)
			{
				etMonth.requestFocus();
				mgr.showSoftInput(etMonth, InputMethodManager.SHOW_FORCED);
				return false;
			}
			else
			{
				m_strMonth = String.valueOf(nMonth);
				if (m_strMonth.length() == 1)
					m_strMonth = "0" + m_strMonth;
			}
		}

		String strDay = etDay.getText().toString();
		if (checkDateEmpty(etDay) == false)
		{
			return false;
		}
		else
		{
			int nDay = 0;
			try
			{
				nDay = Integer.parseInt(strDay);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}

			if (nDay > 31 || nDay < 1)
			{
				etDay.requestFocus();
				mgr.showSoftInput(etDay, InputMethodManager.SHOW_FORCED);
				return false;
			}
			else
			{
				Calendar cal = Calendar.getInstance();
				// Month length comes from a calendar set to nYear as entered (two digits) and the
				// month, so a day 31 in a 30-day month is refused.
				cal.set(nYear, (nMonth - 1), 1);

				try
				{
					int nDayCount = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
					if (nDay > nDayCount)
					{
						etDay.requestFocus();
						mgr.showSoftInput(etDay, InputMethodManager.SHOW_FORCED);
						return false;
					}
					else
					{
						m_strDay = String.valueOf(nDay);
						if (m_strDay.length() == 1)
							m_strDay = "0" + m_strDay;
					}
				}
				catch(Exception e)
				{
					etDay.requestFocus();
					mgr.showSoftInput(etDay, InputMethodManager.SHOW_FORCED);
					return false;
				}
			}
		}

		return true;
	}

	/**
	 * Checks date, weight, height, PBF, SMM and VFL in that order, stops at the first failure, and
	 * copies each accepted text into its m_strInput field.
	 */
	private boolean validate()
	{
		if (checkDate() == false)
		{
			CommonFc.noticeAlert(this, getString(R.string.inputInBodyCheckInBodyDate));
			return false;
		}

		if ("kg".equals(m_strUnitWeight))
		{
			if (checkValue(etWT, 10.0, 200.0, getString(R.string.inputInBodyCheckWeight)) == false)
				return false;
			m_strInputWT = etWT.getText().toString();
		}
		else
		{
			if (checkValue(etWT, 22.1, 441.0, getString(R.string.inputInBodyCheckWeight)) == false)
				return false;
			m_strInputWT = etWT.getText().toString();
		}

		String strFeet = etFeet.getText().toString();
		String strInch = etInch.getText().toString();
		// Feet and inches are converted to cm and written into the hidden etHT, so height is
		// always checked and saved in cm. Empty parts count as zero. The 10-character limit is set
		// first because setText passes text through the view's filters.
		if ("inch".equals(m_strUnitHeight))
		{
			InputFilter[] fArray = new InputFilter[1];
			fArray[0] = new InputFilter.LengthFilter(10);
			etHT.setFilters(fArray);

			if (strFeet == null || strFeet.isEmpty())
				strFeet = "0";
			if (strInch == null || strInch.isEmpty())
				strInch = "0.0";
			String strCm = CommonFc.ConvertInchToCm(this, strFeet, strInch);
			etHT.setText(strCm);
		}
		// In inch mode the checked field is hidden, so the keyboard is moved to a visible feet or
		// inch field.
		if (checkValue(etHT, 50.0, 300.0, getString(R.string.inputInBodyCheckHeight)) == false)
		{
			if ("inch".equals(m_strUnitHeight))
			{
				if (strFeet == null || strFeet.isEmpty())
				{
					final InputMethodManager mgr = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					etFeet.requestFocus();
					mgr.showSoftInput(etFeet, InputMethodManager.SHOW_FORCED);
					return false;
				}
				else
				{
					final InputMethodManager mgr = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					etInch.requestFocus();
					mgr.showSoftInput(etInch, InputMethodManager.SHOW_FORCED);
				}
			}
			return false;
		}
		m_strInputHT = etHT.getText().toString();

		if (checkValue(etPBF, 1.0, 50.0, getString(R.string.inputInBodyCheckPBF)) == false)
			return false;
		m_strInputPBF = etPBF.getText().toString();

		if (checkValue(etSMM, 1.0, 99.0, getString(R.string.inputInBodyCheckSMM)) == false)
			return false;
		m_strInputSMM = etSMM.getText().toString();

		if (checkValue(etVFL, 0, 20, getString(R.string.inputInBodyCheckVFL)) == false)
			return false;
		m_strInputVFL = etVFL.getText().toString();

		// Compares the texts, not numbers, with the loaded values, so "62.5" and "62.50" differ.
		// The date is not compared, so identical values with a new date are still refused.
		if (m_strDatabaseWT.equals(m_strInputWT) && m_strDatabasePBF.equals(m_strInputPBF) && m_strDatabaseSMM.equals(m_strInputSMM)
				&& m_strDatabaseVFL.equals(m_strInputVFL) && m_strDatabaseHT.equals(m_strInputHT))
		{
			CommonFc.noticeAlert(this, getString(R.string.inputInBodyAlreadyInput));
			return false;
		}
		
		return true;
	}

	private void saveData()
	{
		OfflineHomePrefer.setHomeDashboardUpdate_true(this);
		CommonFc.StartProgress(this, getString(R.string.CommonLoading));

		// Joins two-digit year, month and day with HHmmss, then reparses it with yyMMddHHmmss.
		// SimpleDateFormat places a two-digit year within 80 years before and 20 after now before
		// it is rewritten with four digits. If parsing fails, "20" is simply prefixed.
		m_strInputDatetime = m_strYear + m_strMonth + m_strDay + m_strToday;
		SimpleDateFormat originFormat = new SimpleDateFormat("yyMMddHHmmss");
		try
		{
			Date originDatetimes = originFormat.parse(m_strInputDatetime);

			SimpleDateFormat newFormat = new SimpleDateFormat("yyyyMMddHHmmss");
			m_strInputDatetime = newFormat.format(originDatetimes);
		}
		catch(Exception e1)
		{
			m_strInputDatetime = "20" + m_strInputDatetime;
		}

		// The server receives kilograms; height is already in cm from validate.
		if ("lb".equals(m_strUnitWeight))
		{
			m_strInputWT = CommonFc.ConvertLbToKg(this, m_strInputWT);
			m_strInputSMM = CommonFc.ConvertLbToKg(this, m_strInputSMM);
		}

		JSONObject jsonInput = new JSONObject();
		try
		{
			jsonInput.putOpt("UID", m_strUID);
			jsonInput.putOpt("InutHT", m_strInputHT);
			jsonInput.putOpt("InutWT", m_strInputWT);
			jsonInput.putOpt("InutPBF", m_strInputPBF);
			jsonInput.putOpt("InutSMM", m_strInputSMM);
			jsonInput.putOpt("InutLevel", m_strInputVFL);
			jsonInput.putOpt("Type", "Etc");
			jsonInput.putOpt("Datetimes", m_strInputDatetime);
			jsonInput.putOpt("Etc", "");
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		String strUrl = InLABURL.makeSetJsonToManualInputH20();
		
		// Posts the JSON object as the request body and expects a JSON object back.
		aq.post(strUrl, jsonInput, JSONObject.class, new AjaxCallback<JSONObject>()
		{
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status)
			{
				if (json != null)
				{
					try
					{
						String strResult = json.getString("Result").toString();
						String strMsg = json.get("Msg").toString();
						// Result "1" means stored; any other value shows the server's Msg.
						// Exceptions while reading the response are dropped, and the progress
						// indicator is still cancelled.
						if (strResult.equals("1"))
						{
							// HomeActivity에서 갱신 trigger로 사용할 플래그. Inbody에서 사용
							HomeActivity.isChangedBMR = true;

							/* 인바디 갱신 후, assessment 반영 업데이트 */
							new AssessmentSaveAndUpdater(aq.getContext(), new Handler()
							{
								// Reports the assessment update that follows the new PBF and the
								// first loaded serverPBF.
								@Override
								public void handleMessage(Message msg)
								{
									// arg1: 1 = success, 2 = assessment update failed, 3 = network error
									if (msg.arg1 == 1)
									{
										try
										{
											// Read by InBodyActivity after it is reopened.
											InBodyActivity.isShowPopupBySaveAndUpdate = true;
											Log.d(getClass().getSimpleName(), msg.obj.toString());
										}
										catch(Exception e)
										{
											e.printStackTrace();
										}
									}
									else if (msg.arg1 == 2)
									{
										showPositiveDialog(aq.getContext().getString(R.string.bodykey_sea_assessment_start_update_fail));
									}
									else if (msg.arg1 == 3)
									{
										showPositiveDialog(aq.getContext().getString(R.string.common_network_wrong));
									}
									
								}
							}, m_strInputPBF, serverPBF);

							// Stores the saved height (cm) in DataCenter, which initialize reads
							// the next time this screen opens.
							DataCenter.getInstance().setUserHeight(m_strInputHT);

							// Shown without waiting for the assessment handler. The dialog cannot
							// be cancelled; confirming closes this screen and brings
							// InBodyActivity to the top, clearing activities above it.
							AlertDialog dialog = new AlertDialog.Builder(aq.getContext()).setCancelable(false)
									.setMessage(aq.getContext().getString(R.string.inputInBodyCompleteInput))
									.setPositiveButton(aq.getContext().getString(R.string.alert_confirm), new DialogInterface.OnClickListener()
									{

										@Override
										public void onClick(DialogInterface dialog, int which)
										{
											finish();
											Intent intent = new Intent(aq.getContext(), InBodyActivity.class);
											intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
											aq.getContext().startActivity(intent);
										}
									}).show();
							CommonFc.SetAlert(dialog);

						}
						else
						{
							CommonFc.noticeAlert(mActivity, strMsg);
						}
					}
					catch(Exception e)
					{
					}
				}
				else
				{
					// A null response means the post failed, and the user sees a network message.
					Log.d("json", String.valueOf(status.getError()));
					Toast.makeText(aq.getContext(), (String)InBodyInputActivity.this.getText(R.string.common_network_wrong), Toast.LENGTH_LONG)
							.show();
				}
				CommonFc.CancelProgress();
				super.callback(url, json, status);
			}

		});
	}
	
	/**
	 * Modal message whose only button dismisses it; used for assessment update failures.
	 */
	private void showPositiveDialog(String msg)
	{
		AlertDialog dialog = new AlertDialog.Builder(this).setCancelable(false)
			.setMessage(msg)
			.setPositiveButton(getString(R.string.alert_confirm) ,new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
				}
			})
			.show();
		
		CommonFc.SetAlert(dialog);
	}
	
	/**
	 * Inch text as it was before the latest edit, used by the inch watcher to undo a refused
	 * change.
	 */
	private String m_strBeforeInch = "";
	/**
	 * Lets only the first successful load set serverPBF.
	 */
	private boolean isFirstReq = true;

}
