/*
 * Lets the user enter a food that search did not find, pick an amount and a unit, and save it to a
 * local SQLite Food table and to the server through JSON posts. onCreateView reads the date, meal,
 * search text and earlier values from the arguments. Initialize then wires the sixteen unit
 * buttons, a free-text unit field and the ItemPicker, and preselects a unit. Picker changes reach
 * lastKcal through onChanged, and both the unit buttons and the unit field set the picker's unit.
 * The input button validates, then posts either a modify request or an add-new-food request whose
 * success goes on to add the meal entry and open FoodAddListFragment, with nType steering both
 * that choice and the back behaviour.
 */
package com.bravimex.accl.bodykey;

import jalveno.bodykey.common.CommonFc;
import jalveno.bodykey.common.InLABURL;
import jalveno.bodykey.common.NemoPreferManager;
import jalveno.bodykey.common.UnitEnergy;
import jalveno.bodykey.customUI.ItemPicker;
import jalveno.bodykey.database.DBContactHelper;
import jalveno.offlinemode.OfflineHomePrefer;
import jalveno.styler.food.FoodAddStep2FragmentStyler;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for every button and as the picker's change listener, so onClick
 * switches on view ids and onChanged on the picker id.
 */
@SuppressLint("SimpleDateFormat")
public class FoodAddStep2Fragment extends Fragment implements View.OnClickListener,
		ItemPicker.OnChangedListener {

	final String TAG = "FoodAddStep2Fragment";

	/**
	 * Filled from the fragment arguments in onCreateView; nType is compared with "new", "add",
	 * "update" and "list", and becomes "list" after a successful meal add.
	 */
	String nType, Year, Month, Day, search, newFoodType, lastSearch, foodType,
			foodUnit, foodQuan, newFlag;
	/**
	 * Boxed from Bundle.getInt, which returns 0 for a missing key.
	 */
	Integer foodSN;
	View view;
	int textlength = 0;
	ItemPicker quan_picker;

	protected SQLiteDatabase dbc;
	EditText etNewFood, etInputUnit;
	Button btnInputNewFood, energyUnitButton;

	private AQuery aq;
	String m_strMealTime = null;

	ImageButton btn_back;
	/**
	 * Sized to sixteen in the constructor so Initialize can fill it by index from the views tagged
	 * btnUnit0 to btnUnit15.
	 */
	Button[] arrBtnUnit;

	InputMethodManager imm;

	public FoodAddStep2Fragment() {
		arrBtnUnit = new Button[16];
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		aq = new AQuery(getActivity());

		nType = getArguments().getString("nType");

		Year = getArguments().getString("Year");
		Month = getArguments().getString("Month");
		Day = getArguments().getString("Day");
		search = getArguments().getString("search");
		m_strMealTime = getArguments().getString("strMealTime");

		foodType = getArguments().getString("foodType");

		foodUnit = getArguments().getString("foodUnit");
		foodQuan = getArguments().getString("foodQuan");
		foodSN = getArguments().getInt("foodSN");

		view = inflater.inflate(R.layout.food_add_step2_fragment, container,
				false);

		imm = (InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);

		Initialize();

		// Only edits and re-adds are pre-filled; a "new" entry keeps whatever unit and value
		// Initialize left.
		if ("update".equals(nType) || "add".equals(nType)) {
			// fill in form
			if (foodQuan != null && !foodQuan.isEmpty()
					&& !"0".equals(foodQuan)) {

				// A quantity that does not parse as an int, such as "1.5", throws and the picker
				// falls back to 1.
				try {
					quan_picker.setCurrent(Integer.parseInt(foodQuan));
				} catch (Exception e) {
					e.printStackTrace();
					quan_picker.setCurrent(1);
				}

			} else {
				quan_picker.setCurrent(1);
			}

			String foodKcal = getArguments().getString("FoodKcal");

			// A non-zero FoodKcal overrides the quantity just set: "250.7" is truncated to 250 and
			// stored in lastKcal. If the unit label ends with the kJ string, the picker shows the
			// kJ value from UnitEnergy while lastKcal keeps 250 until the picker reports a change.
			if (foodKcal != null && !"".equals(foodKcal) && !"0".equals(foodKcal)) {
				lastKcal = (int) Float.parseFloat(foodKcal);
				quan_picker.setCurrent(lastKcal);
				if (quan_picker.getUnit().endsWith(getString(R.string.settingsUnitKj))) {
					quan_picker.setCurrent(UnitEnergy.calcKcalToKjSimple(lastKcal));
				}
			}
		}
		return view;
	}

	/**
	 * The order matters: the button array and the picker must exist before findUnit, because
	 * findUnit clicks buttons and may set etInputUnit text, and both paths call into quan_picker.
	 */
	private void Initialize() {

		btnInputNewFood = (Button) view.findViewById(R.id.btnInputNewFood);
		btnInputNewFood.setOnClickListener(this);
		btn_back = (ImageButton) view.findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		energyUnitButton = (Button) view.findViewById(R.id.btnUnit14);

		etInputUnit = (EditText) view.findViewById(R.id.etInputUnit);
		// Typing a custom unit clears every unit button and passes the text to the picker as its
		// unit. Clearing the field in code also reaches this, which sets an empty unit.
		etInputUnit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				setDeselectUnit();
				quan_picker.setUnit(s.toString(), 0);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		etNewFood = (EditText) view.findViewById(R.id.etNewFood);
		etNewFood.setText(search);

		if (arrBtnUnit != null) {
			for (int i = 0; i < arrBtnUnit.length; i++) {
				arrBtnUnit[i] = (Button) view.findViewWithTag("btnUnit"
						+ String.valueOf(i));
				arrBtnUnit[i].setOnClickListener(this);
			}
		}

		quan_picker = (ItemPicker) view.findViewById(R.id.quan_picker);
		quan_picker.setOnChangeListener(this);
		// Runs before findUnit, so the label comparison sees whatever text this leaves on
		// btnUnit14.
		UnitEnergy.convertOnlyUnit(getActivity(), energyUnitButton);
		findUnit(foodUnit);
		initQuanPicker();
	}

	private void initQuanPicker() {

	}

	/**
	 * An exact label match clicks that button and lets onClick do the selection. Otherwise the
	 * fallback tests the field foodUnit, not the argument: an empty string retries with the kJ or
	 * kcal label from the energy setting, other text such as "cup" goes into etInputUnit, whose
	 * watcher sets the picker unit, and null clicks the first button.
	 */
	private void findUnit(String foodUnitName) {
		if (arrBtnUnit != null) {
			for (int i = 0; i < arrBtnUnit.length; i++) {
				if (arrBtnUnit[i].getText().toString().equals(foodUnitName)) {
					arrBtnUnit[i].performClick();
					return;
				}
			}
		}

		if (foodUnit != null && foodUnit.isEmpty()) {
			if (UnitEnergy.isKj(getActivity())) {
				findUnit(getString(R.string.settingsUnitKj));
			} else {
				findUnit(getString(R.string.settingsUnitKcal));
			}
		} else if (foodUnit != null && !foodUnit.isEmpty()) {
			etInputUnit.setText(foodUnit);
		} else {
			arrBtnUnit[0].performClick();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back: {
			backPressControl();
		}
			break;
		case R.id.btnUnit0:
		case R.id.btnUnit1:
		case R.id.btnUnit2:
		case R.id.btnUnit3:
		case R.id.btnUnit4:
		case R.id.btnUnit5:
		case R.id.btnUnit6:
		case R.id.btnUnit7:
		case R.id.btnUnit8:
		case R.id.btnUnit9:
		case R.id.btnUnit10:
		case R.id.btnUnit11:
		case R.id.btnUnit12:
		case R.id.btnUnit13:
		case R.id.btnUnit14:
		case R.id.btnUnit15: {
			// Clearing etInputUnit fires its watcher, which sets an empty unit; doing this first
			// lets the button label set below be the final unit.
			clearInputUnitFocus();
			setDeselectUnit();
			Button btnTemp = (Button) view.findViewById(v.getId());
			btnTemp.setSelected(true);
			btnTemp.setTypeface(null, Typeface.BOLD);

			quan_picker.setUnit(btnTemp.getText().toString(), 0);
		}
			break;
		case R.id.btnInputNewFood: {
			// Raised before validation, so the flag is set even when the form is rejected.
			OfflineHomePrefer.setHomeDashboardUpdate_true(getActivity());
			if (checkValidation()) {
				hideKeyboard();

				lastSearch = etNewFood.getText().toString();
				// food db 에 입력
				if ("new".equals(nType)) {
					// Only a "new" food is written locally before the request. Apostrophes are
					// stripped so the single-quoted literals in the VALUES tuple stay closed, and
					// the name, picker value, unit, lastKcal and CommonFc.endDate() are the only
					// variable columns.
					String foodName = lastSearch.replaceAll("'", "");
					String SQL = "('"
							+ foodName
							+ "','',0,0,0,0,0,0,"
							+ quan_picker.getCurrent()+",'"
							+ quan_picker.getUnit().replaceAll("'", "")
							+ "',0,"
							+ lastKcal
							+ ",0,0,0,0,0,0,0,0,0,0,0,0,0,0,'"+CommonFc.endDate()+"',0, 1,DATETIME('NOW'))";
					DBContactHelper db = new DBContactHelper(getActivity());
					dbc = db.getWritableDatabase();
					db.addRowLocal(dbc, "Food", SQL);
					db.close();
				}
				// "update" posts the modify request directly; every other nType goes through
				// add-new-food, whose callback then adds the meal entry.
				if ("update".equals(nType)) {
					api_Food_SetJsonModifyFood();
				} else {
					api_Food_SetJsonAddNewFood();
				}
			}
			break;
		}
		}
	}

	private void clearInputUnitFocus() {
		if (etInputUnit != null) {
			etInputUnit.clearFocus();
			etInputUnit.setText("");
			hideKeyboard();
		}
	}

	/**
	 * Re-fetches the input manager if it is missing. With no focused view, a detached View stands
	 * in so getWindowToken has a receiver.
	 */
	private void hideKeyboard() {
		if (imm == null) {
			imm = (InputMethodManager) getActivity().getSystemService(
					Context.INPUT_METHOD_SERVICE);
		}
		View view = getActivity().getCurrentFocus();

		if (view == null) {
			view = new View(getActivity());
		}

		imm.hideSoftInputFromWindow(view.getWindowToken(), 0); // hide keyboard
	}

	/**
	 * Returns true only when the name and the picker unit are both non-empty. The name is checked
	 * first, and a failure shows an alert and moves focus to the field at fault.
	 */
	private boolean checkValidation() {
		boolean isValidate = false;

		if (etNewFood.getText().toString().isEmpty()) {
			CommonFc.noticeAlert(getActivity(),
					getString(R.string.foodNewCheckFoodName));
			etNewFood.requestFocus();

		} else if (quan_picker.getUnit().toString().isEmpty()) {
			CommonFc.noticeAlert(getActivity(),
					getString(R.string.foodNewCheckFoodUnit));
			etInputUnit.requestFocus();
		} else {
			isValidate = true;
		}

		return isValidate;
	}

	/**
	 * Clears selection and bold from all sixteen buttons, so a single button is highlighted after
	 * onClick marks its own.
	 */
	private void setDeselectUnit() {
		if (arrBtnUnit != null) {
			for (int i = 0; i < arrBtnUnit.length; i++) {
				arrBtnUnit[i].setSelected(false);
				arrBtnUnit[i].setTypeface(null, Typeface.NORMAL);
			}
		} else {
			return;
		}
	}

	/**
	 * Registers the food on the server. If the unit equals the kJ label exactly, FoodUnit and
	 * FoodKcal are replaced with the kcal label and the converted picker value. Otherwise FoodKcal
	 * is lastKcal and FoodUnit is the picker unit.
	 */
	private void api_Food_SetJsonAddNewFood() {
		CommonFc.StartProgress(getActivity(),
				getString(R.string.CommonLoading));
		JSONObject input = new JSONObject();

		try {
			input.putOpt("UID",
					NemoPreferManager.getMyUID(getActivity()).toString());
			input.putOpt("FoodName", etNewFood.getText().toString());
			input.putOpt("Foodcode", "100000000");

			input.putOpt("FoodQuan", String.valueOf(quan_picker.getCurrent()));
			input.putOpt("FoodUnit", String.valueOf(quan_picker.getUnit()));
			
			input.putOpt("FoodKcal", lastKcal);
			if (quan_picker.getUnit().equals(getString(R.string.settingsUnitKj))) {
				input.putOpt("FoodUnit", getString(R.string.settingsUnitKcal));
				input.putOpt("FoodKcal", UnitEnergy.calcKjToKcalDetail(quan_picker.getCurrent()));
			}
			
			input.putOpt("FoodRef", "");
			input.putOpt("Weight", "0");
			input.putOpt("kcal", "0");
			input.putOpt("Car", "0");
			input.putOpt("Pro", "0");
			input.putOpt("Fat", "0");
			input.putOpt("Image", "");
			input.putOpt("ImgName", "");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		String url = InLABURL.makeFood_SetJsonAddNewFood();
		aq.post(url, input, JSONObject.class, new AjaxCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				// A null response logs the error and shows a network toast. A Result other than
				// "1" shows Msg and returns after cancelling the progress. A JSONException falls
				// through to the final cancel.
				if (json != null) {
					try {
						String result = json.get("Result").toString();
						String msg = json.get("Msg").toString();
						if (!"1".equals(result)) {
							CommonFc.noticeAlert(getActivity(), msg);
							CommonFc.CancelProgress();
							return;
						} else {
							if ("update".equals(nType)) {
								api_Food_SetJsonModifyFood();
							} else {
								// On success the meal entry is posted, then the local rows for
								// lastSearch are deleted and one row is inserted again with the
								// same tuple layout as onClick.
								api_Food_SetJsonAddFood();
								DBContactHelper db = new DBContactHelper(
										getActivity());
								db.deleteFoodByFoodName(lastSearch);

								String SQL = "('"
										+ lastSearch.replaceAll("'", "")
										+ "','',0,0,0,0,0,0,"
										+ String.valueOf(quan_picker.getCurrent())+",'"+quan_picker.getUnit().replaceAll("'", "")+"',0,"
										+ lastKcal
										+ ",0,0,0,0,0,0,0,0,0,0,0,0,0,0,'"
										+ CommonFc.endDate()
										+ "',0, 1,DATETIME('NOW'))";
								dbc = db.getWritableDatabase();
								db.addRowLocal(dbc, "Food", SQL);
								db.close();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Log.d("json", String.valueOf(status.getError()));
					Toast.makeText(aq.getContext(),
							(String) getText(R.string.common_network_wrong),
							Toast.LENGTH_LONG).show();
				}
				CommonFc.CancelProgress();
			}
		});
	}

	/**
	 * Records the food under Year, Month, Day and meal foodType. With the kcal unit and a picker
	 * value of 300, FoodKcal is 300 with blank unit and quantity. With unit "cup" and a picker
	 * value of 2, FoodKcal is 0, the unit is "cup" and the quantity is 2.
	 */
	private void api_Food_SetJsonAddFood() {
		CommonFc.StartProgress(getActivity(),
				getString(R.string.CommonLoading));
		JSONObject input = new JSONObject();

		try {
			input.putOpt("UID",
					NemoPreferManager.getMyUID(getActivity()).toString());
			input.putOpt("Year", Year);
			input.putOpt("Month", Month);
			input.putOpt("Day", Day);
			input.putOpt("MealTime", foodType);
			input.putOpt("Foodcode", "100000000");
			input.putOpt("FoodName", etNewFood.getText().toString());

			// The kcal branch sends lastKcal, while the kJ branch converts the current picker
			// value directly.
			if (getString(R.string.settingsUnitKcal).equals(quan_picker.getUnit())) {
				input.putOpt("FoodKcal", lastKcal);
				input.putOpt("FoodUnit", "");
				input.putOpt("FoodQuan", "");
			} else if (getString(R.string.settingsUnitKj).equals(quan_picker.getUnit())) {			
				input.putOpt("FoodKcal",UnitEnergy.calcKjToKcalDetail(quan_picker.getCurrent()));
				input.putOpt("FoodUnit", "");
				input.putOpt("FoodQuan", "");
			} else {
				input.putOpt("FoodKcal", 0);
				input.putOpt("FoodUnit", quan_picker.getUnit());
				input.putOpt("FoodQuan", quan_picker.getCurrent());
			}

			input.putOpt("FoodQuanFactor", "0");
			input.putOpt("Weight", "0");
			input.putOpt("InputType", "0");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		String url = InLABURL.makeFood_SetJsonAddFood();
		aq.post(url, input, JSONObject.class, new AjaxCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				if (json != null) {
					try {
						String result = json.get("Result").toString();
						String msg = json.get("Msg").toString();
						if (!"1".equals(result)) {
							CommonFc.noticeAlert(getActivity(),
									json.get("Msg").toString());
							CommonFc.CancelProgress();
							return;
						} else {
							// foodSN comes from getInt, so it is 0 rather than null when the
							// argument was absent.
							if ("add".equals(nType) && foodSN != null) {
								DBContactHelper db = new DBContactHelper(
										getActivity());
								db.updateContact("Food", String.valueOf(foodSN));
								db.close();
							}

							Bundle bundle = new Bundle();
							bundle.putString("Year", Year);
							bundle.putString("Month", Month);
							bundle.putString("Day", Day);
							bundle.putString("foodType", foodType);
							// returnSN and returnKcal come from the response. A missing key throws
							// JSONException, which is caught below, and no list fragment is shown.
							bundle.putString("returnSN", json.get("SN")
									.toString());
							bundle.putString("returnKcal", json.get("FoodKcal")
									.toString());
							bundle.putString("newFlag", "y");
							bundle.putString("strMealTime", m_strMealTime);
							// Marks the flow as finished, so backPressControl then goes to the
							// main screen.
							nType = "list";
							Fragment foodListFragment = new FoodAddListFragment();
							foodListFragment.setArguments(bundle);
							// add keeps this fragment beneath the list, whereas the modify path
							// uses replace.
							getFragmentManager()
									.beginTransaction()
									.setBreadCrumbTitle(10)
									.add(R.id.main_fragment, foodListFragment)
									.commit();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Log.d("json", String.valueOf(status.getError()));
					Toast.makeText(aq.getContext(),
							(String) getText(R.string.common_network_wrong),
							Toast.LENGTH_LONG).show();
				}
				CommonFc.CancelProgress();
			}
		});
	}

	/**
	 * Sends the same body as api_Food_SetJsonAddFood plus the entry's SN from the arguments, so
	 * the server changes that entry instead of adding one.
	 */
	private void api_Food_SetJsonModifyFood() {
		CommonFc.StartProgress(getActivity(),
				getString(R.string.CommonLoading));
		JSONObject input = new JSONObject();

		try {
			input.putOpt("UID",
					NemoPreferManager.getMyUID(getActivity()).toString());
			input.putOpt("Year", Year);
			input.putOpt("Month", Month);
			input.putOpt("Day", Day);
			input.putOpt("SN", getArguments().getString("SN"));
			input.putOpt("MealTime", foodType);
			input.putOpt("Foodcode", "100000000");
			input.putOpt("FoodName", etNewFood.getText().toString());
			if (getString(R.string.settingsUnitKcal).equals(quan_picker.getUnit())) {
				input.putOpt("FoodKcal", lastKcal);
				input.putOpt("FoodUnit", "");
				input.putOpt("FoodQuan", "");
			} else if (getString(R.string.settingsUnitKj).equals(quan_picker.getUnit())) {			
				input.putOpt("FoodKcal",UnitEnergy.calcKjToKcalDetail(quan_picker.getCurrent()));
				input.putOpt("FoodUnit", "");
				input.putOpt("FoodQuan", "");
			} else {
				input.putOpt("FoodKcal", 0);
				input.putOpt("FoodUnit", quan_picker.getUnit());
				input.putOpt("FoodQuan", quan_picker.getCurrent());
			}
			input.putOpt("FoodQuanFactor", "0");
			input.putOpt("Weight", "0");
			input.putOpt("InputType", "0");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		String url = InLABURL.makeFood_SetJsonModifyFood();
		aq.post(url, input, JSONObject.class, new AjaxCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				if (json != null) {
					try {
						String result = json.get("Result").toString();
						String msg = json.get("Msg").toString();
						if (!"1".equals(result)) {
							CommonFc.noticeAlert(getActivity(),
									json.get("Msg").toString());
							CommonFc.CancelProgress();
							return;
						} else {
							Bundle bundle = new Bundle();
							bundle.putString("Year", Year);
							bundle.putString("Month", Month);
							bundle.putString("Day", Day);
							bundle.putString("foodType", foodType);
							// The SN is echoed from the arguments because the modify response is
							// not read for it, and newFlag "n" marks an edit.
							bundle.putString("returnSN", getArguments()
									.getString("SN"));
							bundle.putString("returnKcal", json.get("FoodKcal")
									.toString());
							bundle.putString("newFlag", "n");
							bundle.putString("strMealTime", m_strMealTime);

							Fragment foodListFragment = new FoodAddListFragment();
							foodListFragment.setArguments(bundle);
							getFragmentManager()
									.beginTransaction()
									.setBreadCrumbTitle(10)
									.replace(R.id.main_fragment,
											foodListFragment).commit();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Log.d("json", String.valueOf(status.getError()));
					Toast.makeText(aq.getContext(),
							(String) getText(R.string.common_network_wrong),
							Toast.LENGTH_LONG).show();
				}
				CommonFc.CancelProgress();
			}
		});
	}

	/**
	 * Keyboard-hiding errors are swallowed so navigation still runs. "add" pops and asks the
	 * activity for step 1 only when the back stack is non-empty, "list" calls goMain with Year,
	 * Month and Day joined by dots, and any other type just pops if it can.
	 */
	public void backPressControl() {
		try {
			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(etNewFood.getWindowToken(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if ("add".equals(nType)) {
			if (getFragmentManager() != null
					&& getFragmentManager().getBackStackEntryCount() > 0) {
				getFragmentManager().popBackStack();
				((FoodMainActivity) getActivity()).showListAddStep1Fragment();
			}
		} else if ("list".equals(nType)) {
			((FoodMainActivity) getActivity()).goMain("", Year + "." + Month
					+ "." + Day, "", "");
		} else {
			if (getFragmentManager() != null
					&& getFragmentManager().getBackStackEntryCount() > 0) {
				getFragmentManager().popBackStack();
			}
		}
	}

	@Override
	public void onResume() {
		// A new styler is built on every resume, before super.onResume.
		new FoodAddStep2FragmentStyler(getActivity());
		super.onResume();
	}

	/**
	 * Holds the latest picker value and starts at 1. It is in whatever unit the picker shows, so
	 * with kJ selected it is a kJ count.
	 */
	private int lastKcal = 1;

	@Override
	public void onChanged(ItemPicker picker, int oldVal, int newVal) {
		// Only changes from quan_picker update lastKcal.
		switch (picker.getId()) {
		case R.id.quan_picker:
			lastKcal = newVal;
			break;
		}
	}
	
	/**
	 * Accepts optional digits, then an optional dot with at most one digit after it, and rejects
	 * empty input. "12.5", "12.", ".5" and "." return true, while "12.34" and "" return false.
	 */
	public static boolean checkFormValid(String scheduleTime) {
		boolean tf = false;
		
		String regex = "^([0-9]+)?(\\.([0-9]{0,1})?)?$";

		if(Pattern.matches(regex, scheduleTime)) {
			tf = true;
		}
		if(scheduleTime.length() > 0 && tf == true) {
			return true;
		} else {
			return false;
		}
	}
}
