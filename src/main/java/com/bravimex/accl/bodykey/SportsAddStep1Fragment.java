/*
 * Drives a three-step screen for logging one exercise on the date passed in as the Year, Month and
 * Day arguments. Text typed in the name box is debounced through a Handler and searched in the
 * local Exercise table, with a server search as fallback. Picking a row loads the user's last
 * entry for that exercise and shows the inputs for its type, while the list footer opens a form
 * for a user-defined exercise. The shared fields addType, exeIntensity and the lastexe values feed
 * addExeCalcul and its inverse methods, which keep the kcal picker consistent with time, distance,
 * count, set and intensity. Saving posts the entry as JSON from an AsyncTask and hands the reply
 * to SportsMainActivity.goMain, and a toolbar panel can browse earlier entries and copy one to
 * this date.
 */
package com.bravimex.accl.bodykey;

import jalveno.bodykey.adapter.ExcAdapter;
import jalveno.bodykey.bean.Exercise;
import jalveno.bodykey.common.CommonFc;
import jalveno.bodykey.common.InLABURL;
import jalveno.bodykey.common.NemoPreferManager;
import jalveno.bodykey.common.UnitEnergy;
import jalveno.bodykey.common.Util;
import jalveno.bodykey.customUI.ItemDistancePicker;
import jalveno.bodykey.customUI.ItemPicker;
import jalveno.bodykey.database.DBContactHelper;
import jalveno.offlinemode.OfflineHomePrefer;
import jalveno.styler.sports.SportsAddStep1FragmentStyler;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ListFragment;
import android.text.Editable;
import android.text.Html;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

@SuppressLint("SimpleDateFormat")
public class SportsAddStep1Fragment extends ListFragment implements
		View.OnClickListener, AbsListView.OnScrollListener, ItemPicker.OnChangedListener,
		ItemDistancePicker.OnChangedListener {

	/**
	 * Date the entry is saved under, taken from the fragment arguments; processAddExeEntity and
	 * the load-history callback parse them with Integer.valueOf, so they must be numeric strings.
	 */
	String Year, Month, Day;
	View view;
	ImageButton btn_back;
	LinearLayout loading, footer, frm_step1, frm_step2, frm_step3,
			lay_nosearch;
	TextView txt_title, btn_strength1, btn_strength2, btn_strength3,
			txt_kcal;
	final String TAG = SportsAddStep1Fragment.class.getSimpleName();
	LinearLayout lay_addtype1, lay_addtype2, lay_addtype3, lay_addtype4,
			lay_addtype5, lay_addtype6;
	private ArrayList<String> array_sort;
	Context mContext;
	private AQuery aq;
	private ImageView sportsHistoryOpenBtn;
	private Button sportsHistoryCloseBtn;
	private LinearLayout sportsToolbar;
	private LinearLayout sportsHistoryOpenBtnOuter;
	private LinearLayout sportsHistoryWindow;
	private String[] listview_names;
	/**
	 * Debounce counter, ticked by mHandler every 100 ms and reset on each text change; being
	 * static, it is shared by every instance of this fragment.
	 */
	private static int nTimeCount = 0;

	/**
	 * Body weight used in every kcal formula; onCreateView reads it from preferences, or uses 60
	 * when none is stored.
	 */
	double myWeight;
	public EditText ini_excname;
	TextView tvExeName;
	ImageView imgSearch;
	RelativeLayout layoutLine;
	int textlength = 0;
	/**
	 * Search text saved when step 1 is left; backPressControl puts it back into the name box.
	 */
	String before_ini_excname = "";
	/**
	 * Input type of the chosen exercise: the first character of its code, '1' to '5', or '0' for
	 * an exercise without a code. It decides which input rows are shown and which formula
	 * addExeCalcul applies.
	 */
	String addType = "1";
	/**
	 * Values copied from the picked Exercise row; an empty ExcCode marks a user-defined exercise.
	 */
	String ExcCode = "";
	String ExcName = "";
	int ExcSn = 0;
	/**
	 * MET base and the three intensity multipliers; the letters A, B and C select ExcHigIntens,
	 * ExcSetIntens and ExcLowIntens respectively, both in addExeCalcul and in AddExeTask.
	 */
	double ExcIniMet = 0;
	double ExcSetIntens = 0;
	double ExcHigIntens = 0;
	double ExcLowIntens = 0;
	/**
	 * Per-type factors: ExcDist scales distance into kcal, while ExcSet and ExcCount scale the
	 * numbers of sets and repetitions.
	 */
	double ExcDist = 0;
	double ExcSet = 0;
	double ExcCount = 0;
	/**
	 * Current input values, filled from the last entry or from the defaults and updated by the
	 * pickers; AddExeTask sends them as they stand.
	 */
	double lastexeDistanceFactor;
	int kcal, lastexeTime, lastexeKcal;
	double lastexeWeight, lastexeCount, lastexeSet;
	/**
	 * 'A', 'B', 'C' or empty; set by the strength buttons or derived back from kcal or distance by
	 * addExeBackCalcul.
	 */
	String exeIntensity;
	/**
	 * Name and energy of a new exercise, kept so processAddNewExeEntity can log it once the server
	 * accepts it.
	 */
	String newExeName;
	String newExeKcal;
	/**
	 * Rows of the latest search; the server lookup callback replaces them and
	 * setSearchResultAdapter wraps them for the list.
	 */
	private ArrayList<Object> objArr;
	ItemPicker exesize_picker, minute_picker, kcal_picker, weight_picker,
			count_picker, set_picker;
	ItemDistancePicker distance_picker;
	protected SQLiteDatabase dbc;
	private ListView searchResultLv;
	private DBContactHelper db;
	ArrayList<Exercise> exerciseList;

	private Button sportsBtnPrevHistory;
	private Button sportsBtnNextHistory;
	private TextView sportsTvHistoryDate;
	private TextView sportsTvHistory;
	private Button sportsBtnLoadHistory;
	private String strLoadHistoryYear;
	private String strLoadHistoryMonth;
	private String strLoadHistoryDay;
	private String myUID;
	/**
	 * Weight unit from preferences; 'lb' switches the weight picker to pounds and makes the weight
	 * be converted back to kg before calculating or sending.
	 */
	String m_strUnitWeight = "kg";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		myUID = NemoPreferManager.getMyUID(getActivity());
		aq = new AQuery(getActivity());
		GoogleTracker.initializeGa(getActivity(), myUID);

		Year = getArguments().getString("Year");
		Month = getArguments().getString("Month");
		Day = getArguments().getString("Day");

		/* 사용자 정보 */
		myWeight = 60;
		// A stored weight may use a comma as decimal separator, so '72,5' becomes 72.5 before
		// parsing; a missing or empty value keeps the default of 60.
		if (NemoPreferManager.getMyWeight(getActivity()) != null
				&& !"".equals(NemoPreferManager.getMyWeight(getActivity())))
			myWeight = Double.valueOf(NemoPreferManager.getMyWeight(getActivity())
					.replace(",", "."));

		listview_names = new String[1];
		array_sort = new ArrayList<String>(Arrays.asList(listview_names));

		super.onCreate(savedInstanceState);

		mContext = getActivity();

		m_strUnitWeight = NemoPreferManager.getUnitWeight(getActivity());

		view = inflater.inflate(R.layout.sports_add_step1_fragment, container,
				false);

		// Footer row of the result list, holding the loading indicator and the entry that opens
		// the new-exercise form.
		footer = (LinearLayout) inflater.inflate(
				R.layout.listview_searchlist_footer, null);

		// setInit must run before any listener is attached, since it looks up every view used by
		// the following lines.
		setInit();
		btn_back.setOnClickListener(this);
		lay_nosearch.setOnClickListener(this);

		view.findViewById(R.id.btn_exc).setOnClickListener(this);
		view.findViewById(R.id.btn_newexc).setOnClickListener(this);
		btn_strength1.setOnClickListener(this);
		btn_strength2.setOnClickListener(this);
		btn_strength3.setOnClickListener(this);
		minute_picker.setOnChangeListener(this);
		distance_picker.setOnChangeListener(this);
		weight_picker.setOnChangeListener(this);
		count_picker.setOnChangeListener(this);
		set_picker.setOnChangeListener(this);
		kcal_picker.setOnChangeListener(this);

		frm_step2.setOnClickListener(this);

		// Debounces typing: the search runs once the text has been still for a while
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				// Each tick reschedules itself 100 ms later. Counting from the immediate message
				// sent by onTextChanged, the eighth tick, about 700 ms after the last keystroke,
				// runs the search and then removes the pending tick, so the removal has to come
				// after the send.
				nTimeCount = nTimeCount + 1;
				Log.d("test", String.valueOf(nTimeCount));

				mHandler.sendEmptyMessageDelayed(0, 100);
				if (nTimeCount > 7) {

					callExcBaseList(ini_excname.getText().toString());
					mHandler.removeMessages(0);
				}
				super.handleMessage(msg);
			}
		};

		ini_excname.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Every keystroke restarts both the count and the tick chain, so the search only
				// runs once typing pauses.
				nTimeCount = 0;
				mHandler.removeMessages(0);
				mHandler.sendEmptyMessage(0);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// Initial search with the current text; an empty box queries with '1=1' and lists all
		// local exercises.
		callExcBaseList(ini_excname.getText().toString());
		searchResultLv.setOnScrollListener(this);

		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Keeps the keyboard closed on entry by taking focus from the name box and giving it to
		// the title.
		imm.hideSoftInputFromWindow(ini_excname.getWindowToken(), 0);
		ini_excname.clearFocus();
		txt_title.requestFocus();

		return view;

	}

	Handler mHandler;

	/**
	 * Looks up all views. The loading row and lay_nosearch come from the footer, not from the main
	 * layout, so footer must be inflated before this runs.
	 */
	private void setInit() {
		loading = (LinearLayout) footer.findViewById(R.id.loading);
		txt_title = (TextView) view.findViewById(R.id.txt_title);
		btn_back = (ImageButton) view.findViewById(R.id.btn_back);
		txt_kcal = (TextView) view.findViewById(R.id.txt_kcal);
		lay_nosearch = (LinearLayout) footer.findViewById(R.id.lay_nosearch);
		frm_step1 = (LinearLayout) view.findViewById(R.id.frm_step1);
		frm_step2 = (LinearLayout) view.findViewById(R.id.frm_step2);
		frm_step3 = (LinearLayout) view.findViewById(R.id.frm_step3);
		btn_strength1 = (TextView) view.findViewById(R.id.btn_strength1);
		btn_strength2 = (TextView) view.findViewById(R.id.btn_strength2);
		btn_strength3 = (TextView) view.findViewById(R.id.btn_strength3);
		lay_addtype1 = (LinearLayout) view.findViewById(R.id.lay_addtype1);
		lay_addtype2 = (LinearLayout) view.findViewById(R.id.lay_addtype2);
		lay_addtype3 = (LinearLayout) view.findViewById(R.id.lay_addtype3);
		lay_addtype4 = (LinearLayout) view.findViewById(R.id.lay_addtype4);
		lay_addtype5 = (LinearLayout) view.findViewById(R.id.lay_addtype5);
		lay_addtype6 = (LinearLayout) view.findViewById(R.id.lay_addtype6);
		minute_picker = (ItemPicker) view.findViewById(R.id.minute_picker);
		kcal_picker = (ItemPicker) view.findViewById(R.id.kcal_picker);
		distance_picker = (ItemDistancePicker) view
				.findViewById(R.id.distance_picker);
		exesize_picker = (ItemPicker) view.findViewById(R.id.exesize_picker);
		weight_picker = (ItemPicker) view.findViewById(R.id.weight_picker);
		// In lb mode the weight picker shows pounds, and addExeCalcul and AddExeTask convert the
		// value back to kg.
		if ("lb".equals(m_strUnitWeight))
			weight_picker.setUnit("lb", 0);
		count_picker = (ItemPicker) view.findViewById(R.id.count_picker);
		set_picker = (ItemPicker) view.findViewById(R.id.set_picker);
		ini_excname = (EditText) view.findViewById(R.id.ini_excname);
		tvExeName = (TextView) view.findViewById(R.id.tvExeName);
		searchResultLv = (ListView) view.findViewById(android.R.id.list);
		// The footer is added before any adapter is set on the list.
		searchResultLv.addFooterView(footer);
		imgSearch = (ImageView) view.findViewById(R.id.imgSearch);
		layoutLine = (RelativeLayout) view.findViewById(R.id.layoutLine);

		setSportToolbarInit();
	}

	/**
	 * Picking a row moves to step 2. A coded exercise waits for its last entry from the server,
	 * while one without a code goes straight to the kcal-only form; setToolbarLayout(0) hides the
	 * history toolbar while the form is shown.
	 */
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {

		setToolbarLayout(0);
		ini_excname.setEnabled(true);
		ini_excname.setClickable(true);
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchResultLv.getWindowToken(), 0);

		Object o = l.getItemAtPosition(position);
		// When the position has no item, the fields keep the values of the previous choice.
		if (o != null) {
			Exercise obj_item = (Exercise) o;
			ExcCode = obj_item.getExeCode();
			ExcName = obj_item.getExeName();
			ExcIniMet = obj_item.getStdMets();
			ExcLowIntens = obj_item.getExeIntensityFactor1();
			ExcSetIntens = obj_item.getExeIntensityFactor2();
			ExcHigIntens = obj_item.getExeIntensityFactor3();
			ExcDist = obj_item.geteExeDistanceFactor();
			ExcSet = obj_item.getExeSetFactor();
			ExcCount = obj_item.getExeCountFactor();
			ExcSn = obj_item.getSn();
			// All type rows are hidden here; addTypeView or the last-entry callback then shows the
			// rows for the new type.
			lay_addtype1.setVisibility(View.GONE);
			lay_addtype2.setVisibility(View.GONE);
			lay_addtype3.setVisibility(View.GONE);
			lay_addtype4.setVisibility(View.GONE);
			lay_addtype5.setVisibility(View.GONE);
			lay_addtype6.setVisibility(View.GONE);
		}

		// An empty code means a user-defined exercise: addType '0' shows only the kcal input.
		if ("".equals(ExcCode)) {
			addType = "0";
			txt_kcal.setText((String) getText(R.string.setting_exc));
			// For such exercises the count factor holds the kcal stored by the btn_exc update, so
			// it seeds the picker; zero falls back to 200.
			if (0 == ExcCount) {
				kcal_picker.setCurrent(UnitEnergy.convertOnlyValueSimple(
						getActivity(), 200.0));
			} else {
				kcal_picker.setCurrent(UnitEnergy.convertOnlyValueSimple(
						getActivity(), ExcCount));
			}
			frm_viewControl(2);
			addTypeView();
			addExeCalcul();
			before_ini_excname = ini_excname.getText().toString();
			txt_title.setText(getString(R.string.setting_exc));

			// Setting the name fires the text watcher, but its delayed search returns early
			// because frm_viewControl(2) has already made step 2 visible.
			ini_excname
					.setText(Html.fromHtml("<font color='" + getString(R.color.inbody_red) + "'>"
							+ ExcName + "</font>"));
		} else {
			// The first character of the code is the type; for example, a code starting with '2'
			// selects the time-and-distance inputs.
			addType = ExcCode.substring(0, 1);
			txt_kcal.setText(getString(R.string.sports_kcal));
			api_Exe_GetJsonLastExe(ExcCode);
		}

		searchResultLv.setVisibility(View.INVISIBLE);
		super.onListItemClick(l, v, position, id);
	}

	/**
	 * Asks the server for the user's most recent entry of the chosen exercise. With Result '1' the
	 * pickers are prefilled from that entry for the current addType; any other result uses the
	 * defaults from addTypeView and recomputes kcal. Both paths end on step 2 with the name shown
	 * as fixed text instead of the search box.
	 */
	private void api_Exe_GetJsonLastExe(String $choiceExcCode) {
		Bundle b = new Bundle();
		b.putString("i_uid", myUID);
		b.putString("i_exeCode", $choiceExcCode);

		final String url = InLABURL.makeExe_GetJsonLastExe(b);

		aq.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				if (json != null) {
					try {
						String result = json.get("Result").toString();
						if (result != null) {
							if ("1".equals(result)) {
								// frm_viewControl(2) and addTypeView reset the intensity and the
								// lastexe values first, so the branches below only overwrite what
								// the entry carries.
								frm_viewControl(2);
								addTypeView();
								if ("1".equals(addType)) {
									// The server returns the localized intensity label, which is
									// mapped back to A, B or C; a label matching none keeps the
									// default set by addTypeView.
									if (getString(R.string.sports_intensity_low)
											.equals(json
													.get("ExeIntensity")
													.toString())) {
										exeIntensity = "A";
									} else if (getString(R.string.sports_intensity_mid)
											.equals(json
													.get("ExeIntensity")
													.toString())) {
										exeIntensity = "B";
									} else if (getString(R.string.sports_intensity_high)
											.equals(json
													.get("ExeIntensity")
													.toString())) {
										exeIntensity = "C";
									}

									exeIntensityBtnType(exeIntensity);
									lastexeTime = Integer.valueOf(json
											.get("ExeTime").toString());
									lastexeKcal = Integer.valueOf(json
											.get("ExeKcal").toString());
									kcal = lastexeKcal;
									lay_addtype1.setVisibility(View.VISIBLE);
									lay_addtype2.setVisibility(View.VISIBLE);
								} else if ("2".equals(addType)) {
									if (getString(R.string.sports_intensity_low)
											.equals(json
													.get("ExeIntensity")
													.toString())) {
										exeIntensity = "A";
									} else if (getString(R.string.sports_intensity_mid)
											.equals(json
													.get("ExeIntensity")
													.toString())) {
										exeIntensity = "B";
									} else if (getString(R.string.sports_intensity_high)
											.equals(json
													.get("ExeIntensity")
													.toString())) {
										exeIntensity = "C";
									}
									exeIntensityBtnType(exeIntensity);
									// Distance is rounded to one decimal place before it reaches
									// the picker.
									lastexeDistanceFactor = CommonFc.NumberRound(
											Double.valueOf(json.get(
													"ExeDistance").toString()),
											1);
									distance_picker
											.setCurrent((float) lastexeDistanceFactor);
									lastexeTime = Integer.valueOf(json
											.get("ExeTime").toString());
									lastexeKcal = Integer.valueOf(json
											.get("ExeKcal").toString());
									kcal = lastexeKcal;
									lay_addtype1.setVisibility(View.VISIBLE);
									lay_addtype3.setVisibility(View.VISIBLE);
									lay_addtype2.setVisibility(View.VISIBLE);
								} else if ("3".equals(addType)) {
									// The stored weight is cut to a whole number, converted with
									// CommonFc.ConvertWeight for the user's unit and cut again,
									// because the picker takes integers.
									int nExeWeight = (int) Double.parseDouble(json
											.get("ExeWeight").toString());
									String strExeWeight = CommonFc
											.ConvertWeight(getActivity(),
													String.valueOf(nExeWeight));
									lastexeWeight = (int) Double
											.parseDouble(strExeWeight);
									lastexeCount = Integer.valueOf(json.get(
											"ExeCount").toString());
									lastexeSet = Integer.valueOf(json.get(
											"ExeSet").toString());
									lastexeKcal = Integer.valueOf(json.get(
											"ExeKcal").toString());
									kcal = lastexeKcal;
									lay_addtype4.setVisibility(View.VISIBLE);
									lay_addtype5.setVisibility(View.VISIBLE);
									lay_addtype6.setVisibility(View.VISIBLE);
								} else if ("4".equals(addType)) {
									if (getString(R.string.sports_intensity_low)
											.equals(json
													.get("ExeIntensity")
													.toString())) {
										exeIntensity = "A";
									} else if (getString(R.string.sports_intensity_mid)
											.equals(json
													.get("ExeIntensity")
													.toString())) {
										exeIntensity = "B";
									} else if (getString(R.string.sports_intensity_high)
											.equals(json
													.get("ExeIntensity")
													.toString())) {
										exeIntensity = "C";
									}
									exeIntensityBtnType(exeIntensity);
									lastexeCount = Integer.valueOf(json.get(
											"ExeCount").toString());
									lastexeSet = Integer.valueOf(json.get(
											"ExeSet").toString());
									lastexeKcal = Integer.valueOf(json.get(
											"ExeKcal").toString());
									kcal = lastexeKcal;
									lay_addtype1.setVisibility(View.VISIBLE);
									lay_addtype5.setVisibility(View.VISIBLE);
									lay_addtype6.setVisibility(View.VISIBLE);
								} else if ("5".equals(addType)) {
									lastexeCount = Integer.valueOf(json.get(
											"ExeCount").toString());
									lastexeSet = Integer.valueOf(json.get(
											"ExeSet").toString());
									lastexeKcal = Integer.valueOf(json.get(
											"ExeKcal").toString());
									kcal = lastexeKcal;
									lay_addtype5.setVisibility(View.VISIBLE);
									lay_addtype6.setVisibility(View.VISIBLE);
								}

								// All pickers are set, including those in hidden rows, so hidden
								// rows hold the reset values rather than those of a previous
								// choice; kcal comes from the entry, not from addExeCalcul.
								minute_picker.setCurrent(lastexeTime);
								weight_picker.setCurrent((int) lastexeWeight);
								count_picker.setCurrent((int) lastexeCount);
								set_picker.setCurrent((int) lastexeSet);
								distance_picker
										.setmSValue((float) lastexeDistanceFactor);
								kcal_picker
										.setCurrent(UnitEnergy
												.convertOnlyValueSimple(
														getActivity(),
														lastexeKcal));

								before_ini_excname = ini_excname.getText()
										.toString();
								setToolbarLayout(0);
								txt_title
										.setText(getString(R.string.setting_exc));
								imgSearch.setVisibility(View.GONE);
								ini_excname.setVisibility(View.GONE);
								layoutLine.setVisibility(View.VISIBLE);
								tvExeName.setVisibility(View.VISIBLE);
								tvExeName.setText(ExcName);
							} else {
								frm_viewControl(2);
								addTypeView();
								addExeCalcul();
								before_ini_excname = ini_excname.getText()
										.toString();
								txt_title
										.setText(getString(R.string.setting_exc));
								imgSearch.setVisibility(View.GONE);
								ini_excname.setVisibility(View.GONE);
								layoutLine.setVisibility(View.VISIBLE);
								tvExeName.setVisibility(View.VISIBLE);
								tvExeName.setText(ExcName);
								CommonFc.CancelProgress();
							}
						} else {
							noticeAlert(R.string.sports_lastinfo_fail);
						}
					} catch (JSONException e) {
						// A missing key throws JSONException, which is only logged, leaving the
						// form as far as it had got.
						e.printStackTrace();
					}
				} else {
					// A null json means the request failed or the body was not JSON.
					toast(R.string.common_network_wrong);
				}

			}

		});

	}

	/**
	 * Searches the local Exercise table by name and shows the rows. When nothing matches and at
	 * least two characters were typed, it also asks the server, which answers with exercise codes
	 * that are then read from the same table.
	 */
	private void callExcBaseList(String search) {

		// The search only applies on step 1; when step 2 or 3 is showing, delayed watcher ticks
		// end here.
		if (frm_step1.getVisibility() == View.VISIBLE) {
		} else {
			if (frm_step2.getVisibility() == View.VISIBLE
					|| frm_step3.getVisibility() == View.VISIBLE) {
				return;
			}
		}

		textlength = search.length();

		if (textlength == 0) {
			lay_nosearch.setVisibility(View.VISIBLE);
		} else {
			lay_nosearch.setVisibility(View.VISIBLE);
		}

		String query_where;

		if (textlength > 0) {
			// Single quotes are doubled so the text stays inside the SQL literal; for example,
			// Men's becomes ExeName LIKE '%Men''s%'.
			query_where = "ExeName LIKE '%" + search.replace("'", "''") + "%'";
		} else
			query_where = "1=1";

		array_sort.clear();
		objArr = null;

		db = new DBContactHelper(getActivity());

		// With search text, shorter names rank first among rows tied on save count and date, so
		// closer matches come to the top.
		if (textlength > 0) {
			objArr = db.readColums("Exercise", query_where,
					"SaveCnt DESC, regDate DESC, length(ExeName) ASC, ExeName ASC");
		} else {
			objArr = db.readColums("Exercise", query_where,
					"SaveCnt DESC, regDate DESC, ExeName ASC");
		}

		db.close();

		if (objArr.size() > 0) {
			searchResultLv.setVisibility(View.VISIBLE);

		} else {

			if (textlength >= 2) {// 2글자 이상이고, 로컬 살과 하나도 매치되지 않았을 경우에는 검색한다

				try {
					CommonFc.StartProgress(getActivity(),
							getString(R.string.CommonLoading));
				} catch (Exception e) {
					e.printStackTrace();
				}

				// The callback rebuilds the adapter with the text as it was when the request was
				// sent.
				final String current_search = search;
				String strUrl = InLABURL.Exe_GetJsonExeSearch(search);

				// The adapter is first set from the empty local result at the end of this method;
				// when the server answers, this callback replaces objArr and sets the adapter
				// again.
				aq.ajax(strUrl, JSONObject.class,
						new AjaxCallback<JSONObject>() {
							@Override
							public void callback(String url, JSONObject json,
									AjaxStatus status) {
								if (json != null) {
									try {
										String result = json.get("Result")
												.toString();
										if (result != null
												&& "1".equals(result)) {
											String strMsg = json.get("Msg")
													.toString();

											// Msg holds a comma-separated list of exercise codes,
											// which toSqlInList turns into a quoted IN list.
											objArr = db.readColums(
													"Exercise",
													"execode in (" + toSqlInList(strMsg)
															+ ")",
													"SaveCnt DESC, regDate DESC, length(ExeName) ASC, ExeName ASC");
											if (objArr.size() > 0) {
												searchResultLv
														.setVisibility(View.VISIBLE);
											}

											setSearchResultAdapter(current_search);
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}

								} else {
									toast(R.string.common_network_wrong);
								}

								// The progress dialog is closed on every path that reaches the end
								// of this callback, including after a JSONException.
								CommonFc.CancelProgress();
								super.callback(url, json, status);
							}
						});

			}
		}

		// 검색결과 셋팅
		setSearchResultAdapter(search);
	}

	/**
	 * Builds the body of an SQL IN list from a comma-separated string. Each item is trimmed; one
	 * pair of enclosing quotes is removed and doubled quotes inside are undone; then it is quoted
	 * again with every quote doubled. For example, "'A1', B2" gives 'A1','B2', and an empty input
	 * gives the single literal ''.
	 */
	private static String toSqlInList(String csv) {
		StringBuilder sb = new StringBuilder();
		for (String item : csv.split(",")) {
			String v = item.trim();
			if (v.length() >= 2 && v.startsWith("'") && v.endsWith("'")) {
				v = v.substring(1, v.length() - 1).replace("''", "'");
			}
			if (sb.length() > 0) {
				sb.append(',');
			}
			sb.append('\'').append(v.replace("'", "''")).append('\'');
		}
		return sb.toString();
	}

	/**
	 * Wraps objArr as a list of Exercise rows, which relies on DBContactHelper.readColums
	 * returning Exercise objects for this table, and hides the footer's loading indicator.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void setSearchResultAdapter(String search) {
		exerciseList = (ArrayList<Exercise>) (ArrayList) objArr;
		setListAdapter(new ExcAdapter(getActivity(), exerciseList, search));
		loading.setVisibility(View.GONE);
	}

	/**
	 * Handles the fixed buttons: back, the new-exercise footer, the three intensity buttons and
	 * the two save buttons.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.btn_back:
			closeSportsHistoryWindow();
			backPressControl();
			break;

		// Opens step 3 for a user-defined exercise and keeps the typed text as its name; clearing
		// ExcName and ExcCode stops an earlier choice from leaking into the save.
		case R.id.lay_nosearch:

			setToolbarLayout(0);
			GoogleTracker.SendView("View_Exercise_AddNewExe");
			ini_excname.setEnabled(true);
			ini_excname.setClickable(true);
			txt_title.setText(getString(R.string.sports_new_exercise));
			ExcName = "";
			ExcCode = "";
			before_ini_excname = ini_excname.getText().toString();
			imgSearch.setVisibility(View.VISIBLE);
			ini_excname.setVisibility(View.VISIBLE);
			ini_excname.setHint("");
			layoutLine.setVisibility(View.VISIBLE);
			tvExeName.setVisibility(View.GONE);
			tvExeName.setText(before_ini_excname);
			frm_viewControl(3);
			break;
		// Choosing an intensity recomputes kcal with the new multiplier.
		case R.id.btn_strength1:
			exeIntensity = "A";
			exeIntensityBtnType(exeIntensity);
			addExeCalcul();
			break;
		case R.id.btn_strength2:
			exeIntensity = "B";
			exeIntensityBtnType(exeIntensity);
			addExeCalcul();
			break;
		case R.id.btn_strength3:
			exeIntensity = "C";
			exeIntensityBtnType(exeIntensity);
			addExeCalcul();
			break;

		case R.id.btn_exc: {
			OfflineHomePrefer.setHomeDashboardUpdate_true(getActivity());
			// For an exercise without a code, the chosen energy is written back to its local row
			// so the next pick of it opens with that value; kJ input is converted to kcal first,
			// and if parsing fails the exception is only logged and the unconverted value is
			// stored.
			if (ExcCode == null || "".equals(ExcCode)) {
				String energyKcal = String.valueOf(kcal_picker.getCurrent());
				try {
					if (UnitEnergy.isKj(getActivity())) {
						energyKcal = "" + UnitEnergy.calcKjToKcalDetail(Integer.parseInt(energyKcal));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				String query = "UPDATE Exercise SET ExeCountFactor=" + energyKcal +
						" WHERE ExeName='" + ExcName.replaceAll("'", "") + "'";
				DBContactHelper db = new DBContactHelper(getActivity());
				dbc = db.getWritableDatabase();
				dbc.execSQL(query);
				db.close();

			}
			// AddExeTask reads all its inputs from fields, so it is started without arguments.
			new AddExeTask().execute(null, null, null);
			break;
		}
		case R.id.btn_newexc: {
			OfflineHomePrefer.setHomeDashboardUpdate_true(getActivity());

			// The new exercise is first added to the local table and then registered on the
			// server; AddNewExeTask receives the name without quotes and the kcal value.
			newExeName = ini_excname.getText().toString();
			newExeKcal = String.valueOf(exesize_picker.getCurrent());
			String energyKcal = newExeKcal;
			try {
				if (UnitEnergy.isKj(getActivity())) {
					energyKcal = "" + UnitEnergy.calcKjToKcalDetail(Integer.parseInt(energyKcal));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The name is stripped of quotes and the kcal value is placed unquoted into the tuple,
			// so it must be numeric.
			String SQL = "('', '', '" + newExeName.replaceAll("'", "") + "', '', 0, '', '', '', "
					+ "0, 0, 0, 0, 0, " + energyKcal + ", '',1,DATETIME('NOW'))";
			DBContactHelper db = new DBContactHelper(getActivity());
			dbc = db.getWritableDatabase();
			db.addRowLocal(dbc, "Exercise", SQL);
			db.close();
			new AddNewExeTask().execute(newExeName.replaceAll("'", ""), energyKcal);
			break;
		}

		default:
			break;

		}

	}

	/**
	 * Posts the current entry for this date as JSON and passes a reply with a body to
	 * processAddExeEntity; a null reply is shown as a network error.
	 */
	private class AddExeTask extends AsyncTask<String, Void, HttpResponse> {
		@Override
		protected void onPostExecute(HttpResponse result) {
			try {

				if (result != null && result.getEntity() != null) {
					processAddExeEntity(result.getEntity());
				} else {
					toast(R.string.common_network_wrong);
				}

			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		@Override
		protected HttpResponse doInBackground(String... arg0) {
			JSONObject obj = new JSONObject();
			HttpResponse response = null;
			try {
				obj.put("UID", myUID);
				obj.put("Year", Year);
				obj.put("Month", Month);
				obj.put("Day", Day);
				obj.put("Execode", ExcCode);
				obj.put("ExeName", ExcName);

				// The letter picks the label and multiplier sent: A sends the low label with
				// ExcHigIntens, B the middle label with ExcSetIntens, and C the high label with
				// ExcLowIntens, matching the multipliers addExeCalcul used; with no letter, an
				// empty label and zero are sent.
				if ("A".equals(exeIntensity)) {
					obj.put("ExeIntensity",
							getString(R.string.sports_intensity_low));
					obj.put("ExeIntensityFactor", ExcHigIntens);
				} else if ("B".equals(exeIntensity)) {
					obj.put("ExeIntensity",
							getString(R.string.sports_intensity_mid));
					obj.put("ExeIntensityFactor", ExcSetIntens);
				} else if ("C".equals(exeIntensity)) {
					obj.put("ExeIntensity",
							getString(R.string.sports_intensity_high));
					obj.put("ExeIntensityFactor", ExcLowIntens);
				} else {
					obj.put("ExeIntensity", "");
					obj.put("ExeIntensityFactor", 0);
				}
				obj.put("ExeTime", lastexeTime);
				obj.put("ExeDistance", lastexeDistanceFactor);
				// Weight is sent in kg, so a value entered in lb is converted first.
				double dblSendWeight = lastexeWeight;
				if ("lb".equals(m_strUnitWeight)) {
					dblSendWeight = Double.parseDouble(CommonFc.ConvertLbToKg(getActivity(),
							String.valueOf(lastexeWeight)));
				}
				obj.put("ExeWeight", dblSendWeight);
				obj.put("ExeCount", lastexeCount);
				obj.put("ExeSet", lastexeSet);
				// In kJ mode the picker value is turned into kcal, using the new-exercise picker
				// when step 3 is showing; otherwise the kcal field is sent as it is.
				String energyKcal = kcal + "";

				try {
					if (UnitEnergy.isKj(getActivity())) {
						energyKcal = "" + UnitEnergy.calcKjToKcalDetail(kcal_picker.getCurrent());

						if (frm_step3 != null && frm_step3.getVisibility() == View.VISIBLE) {
							energyKcal = "" + UnitEnergy.calcKjToKcalDetail(exesize_picker.getCurrent());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				obj.put("ExeKcal", energyKcal);

			} catch (JSONException e) {
				// A JSON failure returns null, and onPostExecute reports a null response as a
				// network error.
				return response;
			}
			String paramurl = InLABURL.makeExe_SetJsonAddExe();
			// The request runs on the background thread; a protocol or I/O failure leaves response
			// null.
			DefaultHttpClient client = new DefaultHttpClient();
			response = null;

			HttpPost post = new HttpPost(paramurl);

			try {
				StringEntity entity = new StringEntity(obj.toString(), "UTF-8");
				entity.setContentType("application/json");
				post.setEntity(entity);
				response = client.execute(post);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return response;
		}

	}

	/**
	 * Registers a user-defined exercise on the server with the first argument as name and the
	 * second as kcal; a null reply is ignored without any message.
	 */
	private class AddNewExeTask extends AsyncTask<String, Void, HttpResponse> {
		@Override
		protected void onPostExecute(HttpResponse result) {
			try {

				if (result != null && result.getEntity() != null) {
					processAddNewExeEntity(result.getEntity());
				}

			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		@Override
		protected HttpResponse doInBackground(String... arg0) {
			JSONObject obj = new JSONObject();
			HttpResponse response = null;
			try {
				obj.put("UID", myUID);
				obj.put("ExeName", arg0[0]);
				obj.put("ExeKcal", arg0[1]);
			} catch (JSONException e) {
				return response;
			}
			String paramurl = InLABURL.makeExe_SetJsonAddNewExe();
			DefaultHttpClient client = new DefaultHttpClient();
			response = null;

			HttpPost post = new HttpPost(paramurl);

			try {
				StringEntity entity = new StringEntity(obj.toString(), "UTF-8");
				entity.setContentType("application/json");
				post.setEntity(entity);
				response = client.execute(post);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return response;
		}
	}

	/**
	 * Reads the reply body line by line and parses it as one JSON object. On Result '1' it updates
	 * the chosen exercise's local row through DBContactHelper.updateContact, then returns to the
	 * main screen with the saved entry's SN and kcal, the date and the count from Msg. The date
	 * pads month and day, so Month '3' and Day '5' become 03 and 05.
	 */
	private void processAddExeEntity(HttpEntity httpEntity)
			throws JSONException, IllegalStateException, IOException {
		try {

			InputStream in = httpEntity.getContent();
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					in));
			StringBuilder builder = new StringBuilder();
			for (String line = null; (line = reader.readLine()) != null;) {
				builder.append(line).append("\n");
			}

			JSONTokener tokener = new JSONTokener(builder.toString());
			JSONObject json_data = new JSONObject(tokener);

			String result = json_data.getString("Result").toString();
			if ("1".equals(result)) {
				String SN = json_data.getString("SN").toString();
				String ExeKcal = json_data.getString("ExeKcal").toString();
				String savedSportsCount = json_data.getString("Msg");

				DBContactHelper db = new DBContactHelper(getActivity());
				db.updateContact("Exercise", String.valueOf(ExcSn));
				db.close();

				((SportsMainActivity) getActivity()).goMain("insert",
						SN, ExeKcal,
						String.format("%4d.%02d.%02d", Integer.valueOf(Year), Integer.valueOf(Month), Integer.valueOf(Day)), savedSportsCount);

			} else {
				// Any other result shows a registration-failure alert.
				noticeAlert(R.string.sports_new_exercise_reg_fail);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * On Result '1' the fields are reset to describe a user-defined exercise with only a kcal
	 * value, and AddExeTask is started to log it for this date, so creating an exercise also
	 * records it.
	 */
	private void processAddNewExeEntity(HttpEntity httpEntity)
			throws JSONException, IllegalStateException, IOException {
		try {

			InputStream in = httpEntity.getContent();
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					in));
			StringBuilder builder = new StringBuilder();
			for (String line = null; (line = reader.readLine()) != null;) {
				builder.append(line).append("\n");
			}

			JSONTokener tokener = new JSONTokener(builder.toString());
			JSONObject json_data = new JSONObject(tokener);

			String result = json_data.getString("Result").toString();
			if ("1".equals(result)) {
				json_data.getString("SN").toString();

				ExcCode = "";
				ExcSn = 0;
				ExcName = newExeName.replaceAll("'", "");
				exeIntensity = "";
				lastexeTime = 0;
				lastexeDistanceFactor = lastexeWeight = lastexeCount = lastexeSet = 0;
				// newExeKcal holds the picker value as text; Integer.valueOf needs it to be a
				// whole number.
				kcal = Integer.valueOf(newExeKcal);
				new AddExeTask().execute(null, null, null);

			} else {
				noticeAlert(R.string.sports_new_exercise_reg_fail);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Recomputes kcal from the inputs of the current type and shows it in the kcal picker. Type 1
	 * uses weight × MET × multiplier × minutes/60 × 1.05, so 60 kg, MET 4, multiplier 1 and 30 min
	 * give 126. Type 2 derives distance first, then kcal from distance. Types 3 to 5 scale by sets
	 * × ExcSet × count × ExcCount. Type 0 only copies the picker value.
	 */
	private void addExeCalcul() {
		double ExcIniMets = 0;
		kcal = 0;

		if ("1".equals(addType)) {
			if ("A".equals(exeIntensity)) {
				ExcIniMets = ExcIniMet * ExcHigIntens;
			} else if ("B".equals(exeIntensity)) {
				ExcIniMets = ExcIniMet * ExcSetIntens;
			} else if ("C".equals(exeIntensity)) {
				ExcIniMets = (ExcIniMet * ExcLowIntens);
			}

			double tempMin = Double.valueOf(CommonFc.numberChk(
					String.valueOf(lastexeTime), "3"));
			kcal = (int) Math.round(myWeight * ExcIniMets * (tempMin / 60)
					* 1.05);

			kcal_picker
					.setCurrent(UnitEnergy.convertOnlyValueSimple(getActivity(), kcal));

		} else if ("2".equals(addType)) {
			if ("A".equals(exeIntensity)) {
				ExcIniMets = ExcIniMet * ExcHigIntens;
			} else if ("B".equals(exeIntensity)) {
				ExcIniMets = ExcIniMet * ExcSetIntens;
			} else if ("C".equals(exeIntensity)) {
				ExcIniMets = (ExcIniMet * ExcLowIntens);
			}
			double tempMin = Double.valueOf(CommonFc.numberChk(
					String.valueOf(lastexeTime), "3"));

			// With MET 8, multiplier 1 and 30 min this gives 4.0; with ExcDist 0.1 and 60 kg, kcal
			// is 8 × 0.1 × 4.0 × 60 × 1.05 = 201.6, rounded to 202.
			lastexeDistanceFactor = CommonFc.NumberRound((tempMin / 60)
					* ExcIniMets, 1);
			distance_picker.setCurrent((float) lastexeDistanceFactor);
			kcal = (int) Math.round(ExcIniMet * ExcDist * lastexeDistanceFactor
					* myWeight * 1.05);
			kcal_picker
					.setCurrent(UnitEnergy.convertOnlyValueSimple(getActivity(), kcal));

		} else if ("3".equals(addType)) {

			// The lifted weight enters the formula in kg, so an lb value is converted first.
			double dblTemp = lastexeWeight;

			if ("lb".equals(m_strUnitWeight)) {
				String strTempWeight = CommonFc.ConvertLbToKg(getActivity(), String.valueOf(dblTemp));
				dblTemp = Double.parseDouble(strTempWeight);
			}

			// For this type the lifted weight takes the place of the intensity multiplier.
			ExcIniMets = ExcIniMet * dblTemp;

			// Sets and repetitions replace the time term, each scaled by its factor from the
			// exercise row.
			double tempMin = lastexeSet * ExcSet * lastexeCount * ExcCount;
			kcal = (int) Math.round(myWeight * ExcIniMets * tempMin * 1.05);

			kcal_picker
					.setCurrent(UnitEnergy.convertOnlyValueSimple(getActivity(), kcal));

		} else if ("4".equals(addType)) {
			if ("A".equals(exeIntensity)) {
				ExcIniMets = ExcIniMet * ExcHigIntens;
			} else if ("B".equals(exeIntensity)) {
				ExcIniMets = ExcIniMet * ExcSetIntens;
			} else if ("C".equals(exeIntensity)) {
				ExcIniMets = (ExcIniMet * ExcLowIntens);
			}

			double tempMin = lastexeSet * ExcSet * lastexeCount * ExcCount;

			kcal = (int) Math.round(myWeight * ExcIniMets * tempMin * 1.05);
			kcal_picker
					.setCurrent(UnitEnergy.convertOnlyValueSimple(getActivity(), kcal));
		} else if ("5".equals(addType)) {

			double tempMin = lastexeSet * ExcSet * lastexeCount * ExcCount;
			kcal = (int) Math.round(ExcIniMet * myWeight * tempMin * 1.05);
			kcal_picker
					.setCurrent(UnitEnergy.convertOnlyValueSimple(getActivity(), kcal));

		} else if ("0".equals(addType)) {
			// Type 0 has no formula; kcal is whatever the user set.
			kcal = kcal_picker.getCurrent();
		}
	}

	/**
	 * Runs when the distance picker changes: kcal follows from the distance alone, then
	 * addExeBackCalcul picks the intensity that fits the time and distance.
	 */
	private void addExeDistanceCalcul() {
		double tempMin = Double.valueOf(CommonFc.numberChk(
				String.valueOf(lastexeTime), "3"));
		kcal = (int) Math.round(ExcIniMet * ExcDist * lastexeDistanceFactor
				* myWeight * 1.05);
		kcal_picker.setCurrent(UnitEnergy.convertOnlyValueSimple(getActivity(), kcal));
		addExeBackCalcul();
	}

	/**
	 * Solves the forward formula for the intensity multiplier and selects the matching letter.
	 * Type 1 divides kcal by MET × weight × minutes/60 × 1.05, so 126 kcal at MET 4, 60 kg and 30
	 * min gives 1.0. Type 2 divides distance by minutes/60 × MET, and type 4 divides kcal by the
	 * set and count terms. Other types leave the intensity unchanged.
	 */
	private void addExeBackCalcul() {
		double tempKcal, tempMin = 0, tempX = 0;

		if ("1".equals(addType)) {
			// In kJ mode the picker value is converted back to kcal before dividing.
			if (UnitEnergy.isKj(getActivity())) {
				tempKcal = Double.valueOf(CommonFc.numberChk(
						String.valueOf(UnitEnergy.calcKjToKcalDetail(kcal_picker.getCurrent())), "3"));
			} else {
				tempKcal = Double.valueOf(CommonFc.numberChk(
						String.valueOf(kcal_picker.getCurrent()), "3"));
			}
			tempMin = Double.valueOf(CommonFc.numberChk(
					String.valueOf(lastexeTime), "3"));

			// With zero minutes the divisor is zero; the double division then yields Infinity or
			// NaN, which choiceExeIntensityFactorValue maps to C.
			tempX = tempKcal / (ExcIniMet * myWeight * (tempMin / 60) * 1.05);

			exeIntensity = choiceExeIntensityFactorValue(ExcLowIntens,
					ExcSetIntens, ExcHigIntens, tempX);
			exeIntensityBtnType(exeIntensity);

		} else if ("2".equals(addType)) {
			tempMin = Double.valueOf(CommonFc.numberChk(
					String.valueOf(lastexeTime), "3"));
			tempX = lastexeDistanceFactor / ((tempMin / 60) * ExcIniMet);

			exeIntensity = choiceExeIntensityFactorValue(ExcLowIntens,
					ExcSetIntens, ExcHigIntens, tempX);
			exeIntensityBtnType(exeIntensity);

		} else if ("4".equals(addType)) {
			if (UnitEnergy.isKj(getActivity())) {
				tempKcal = Double.valueOf(CommonFc.numberChk(
						String.valueOf(UnitEnergy.calcKjToKcalDetail(kcal_picker.getCurrent())), "3"));
			} else {
				tempKcal = Double.valueOf(CommonFc.numberChk(
						String.valueOf(kcal_picker.getCurrent()), "3"));
			}

			tempX = tempKcal / (ExcIniMet * myWeight * lastexeSet * ExcSet
					* lastexeCount * ExcCount * 1.05);

			exeIntensity = choiceExeIntensityFactorValue(ExcLowIntens,
					ExcSetIntens, ExcHigIntens, tempX);
			exeIntensityBtnType(exeIntensity);
		}
	}

	/**
	 * Runs when the kcal picker changes for type 2. Distance is solved as kcal / (MET × ExcDist ×
	 * weight × 1.05), for example 202 / (8 × 0.1 × 60 × 1.05) ≈ 4.01, and the intensity is then
	 * derived from that distance. The distance is not rounded here.
	 */
	private void addExeKcalDistanceCalcul() {

		double tempKcal, tempMin = 0;
		if (UnitEnergy.isKj(getActivity())) {
			tempKcal = Double.valueOf(CommonFc.numberChk(
					String.valueOf(UnitEnergy.calcKjToKcalDetail(kcal_picker.getCurrent())), "3"));
		} else {
			tempKcal = Double.valueOf(CommonFc.numberChk(
					String.valueOf(kcal_picker.getCurrent()), "3"));
		}
		tempMin = Double.valueOf(CommonFc.numberChk(String.valueOf(lastexeTime),
				"3"));

		lastexeDistanceFactor = tempKcal
				/ (ExcIniMet * ExcDist * myWeight * 1.05);
		distance_picker.setCurrent((float) lastexeDistanceFactor);
		addExeBackCalcul();
	}

	/**
	 * Maps a derived multiplier to a letter using the midpoints between neighbouring factors. The
	 * tests pick the nearest factor when ExcHigIntens ≤ ExcSetIntens ≤ ExcLowIntens: with 0.8, 1.0
	 * and 1.2 the cut points are 0.9 and 1.1, so 1.0 gives B and 1.15 gives C. NaN and Infinity
	 * fall through to C.
	 */
	private String choiceExeIntensityFactorValue(double ExcLowIntens,
			double ExcSetIntens, double ExcHigIntens, double tempX) {
		String sReturn = "";

		if (tempX < (ExcHigIntens + ExcSetIntens) / 2) // 저강도 (기준보다 작은 값)
			sReturn = "A";
		else if (tempX < (ExcSetIntens + ExcLowIntens) / 2) // 중강도 (저강도 기준 보다 큰
															// 값)
			sReturn = "B";
		else
			sReturn = "C";

		return sReturn;

	}

	/**
	 * Scroll events are registered in onCreateView but not acted on.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	/**
	 * A distance edit stores the new value and recomputes kcal and intensity from it.
	 */
	@Override
	public void onChanged(ItemDistancePicker picker, double oldDistance,
			double newDistance) {
		switch (picker.getId()) {
		case R.id.distance_picker:
			lastexeDistanceFactor = newDistance;
			addExeDistanceCalcul();
			break;
		default:
			break;
		}
	}

	/**
	 * Steps back one screen. From step 1 the fragment pops the back stack if it has an entry; from
	 * step 2 or 3 the search view returns with the saved search text.
	 */
	public void backPressControl() {

		// 키보드 내리기
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchResultLv.getWindowToken(), 0);

		if (frm_step1.getVisibility() == View.VISIBLE) {
			if (getFragmentManager().getBackStackEntryCount() > 0) {
				getFragmentManager().popBackStack();
			}
		} else if (frm_step2.getVisibility() == View.VISIBLE) {

			// Clearing the choice keeps a later save from using the exercise that was just left.
			ExcName = "";
			ExcCode = "";
			layoutLine.setVisibility(View.INVISIBLE);
			imgSearch.setVisibility(View.VISIBLE);
			tvExeName.setVisibility(View.GONE);
			ini_excname.setVisibility(View.VISIBLE);
			// Restoring the text fires the watcher; its delayed search finds step 1 visible after
			// frm_viewControl(1) and refreshes the list.
			ini_excname.setText(before_ini_excname);
			ini_excname.setHint(getString(R.string.search_word));
			ini_excname.setEnabled(true);
			ini_excname.setClickable(true);
			txt_title.setText(getString(R.string.sports_search));
			frm_viewControl(1);
			Selection.setSelection(ini_excname.getText(), ini_excname.length());
			onFocusField();
			searchResultLv.setVisibility(View.VISIBLE);

		} else if (frm_step3.getVisibility() == View.VISIBLE) {
			ini_excname.setText(before_ini_excname);
			ini_excname.setEnabled(true);
			ini_excname.setClickable(true);
			txt_title.setText(getString(R.string.sports_search));
			layoutLine.setVisibility(View.INVISIBLE);
			imgSearch.setVisibility(View.VISIBLE);
			tvExeName.setVisibility(View.GONE);
			ini_excname.setVisibility(View.VISIBLE);
			ini_excname.setText(before_ini_excname);
			ini_excname.setHint(getString(R.string.search_word));
			frm_viewControl(1);
			Selection.setSelection(ini_excname.getText(), ini_excname.length());
			onFocusField();
		}
	}

	/**
	 * Shows one of the three step panels. Index 2 also resets the intensity to B, and index 3
	 * resets the new-exercise picker to 200, converted when the user's unit is kJ; any other index
	 * changes nothing.
	 */
	private void frm_viewControl(int frmIdx) {
		switch (frmIdx) {
		case 1:
			frm_step1.setVisibility(View.VISIBLE);
			frm_step2.setVisibility(View.INVISIBLE);
			frm_step3.setVisibility(View.INVISIBLE);

			break;
		case 2:
			exeIntensity = "B";
			exeIntensityBtnType(exeIntensity);

			frm_step1.setVisibility(View.INVISIBLE);
			frm_step2.setVisibility(View.VISIBLE);
			frm_step3.setVisibility(View.INVISIBLE);

			break;

		case 3:
			exesize_picker.setCurrent(200);

			if (UnitEnergy.isKj(getActivity())) {
				try {
					exesize_picker.setCurrent(UnitEnergy.convertOnlyValueSimple(getActivity(),
							exesize_picker.getCurrent()));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			frm_step1.setVisibility(View.INVISIBLE);
			frm_step2.setVisibility(View.INVISIBLE);
			frm_step3.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}

	/**
	 * Greys all three buttons, then highlights the one for the letter; an empty or unknown letter
	 * leaves all three grey.
	 */
	private void exeIntensityBtnType(String exeIntensity) {

		btn_strength1.setTextColor(getResources().getColor(R.color.textGray));
		btn_strength2.setTextColor(getResources().getColor(R.color.textGray));
		btn_strength3.setTextColor(getResources().getColor(R.color.textGray));

		if ("A".equals(exeIntensity)) {
			btn_strength1.setTextColor(getResources().getColor(R.color.textGreen));
		} else if ("B".equals(exeIntensity)) {
			btn_strength2.setTextColor(getResources().getColor(R.color.textGreen));
		} else if ("C".equals(exeIntensity)) {
			btn_strength3.setTextColor(getResources().getColor(R.color.textGreen));
		}

	}

	/**
	 * Hides every input row, resets the shared input fields and then sets the defaults and visible
	 * rows for addType: 30 min for types 1 and 2, 3 sets of 12 for types 3 to 5, and a 10 kg
	 * weight converted to the user's unit for type 3. Type 0 keeps all rows hidden. The pickers
	 * are updated last from the fields.
	 */
	private void addTypeView() {

		lay_addtype1.setVisibility(View.GONE);
		lay_addtype2.setVisibility(View.GONE);
		lay_addtype3.setVisibility(View.GONE);
		lay_addtype4.setVisibility(View.GONE);
		lay_addtype5.setVisibility(View.GONE);
		lay_addtype6.setVisibility(View.GONE);

		exeIntensity = "";
		lastexeTime = 0;
		lastexeKcal = 0;
		lastexeDistanceFactor = 0;
		lastexeWeight = 0;
		lastexeCount = 0;
		lastexeSet = 0;

		if ("1".equals(addType)) {
			exeIntensity = "B";
			lastexeTime = 30;
			lay_addtype1.setVisibility(View.VISIBLE);
			lay_addtype2.setVisibility(View.VISIBLE);
		} else if ("2".equals(addType)) {
			exeIntensity = "B";
			lastexeDistanceFactor = 0;
			lastexeTime = 30;
			lay_addtype1.setVisibility(View.VISIBLE);
			lay_addtype3.setVisibility(View.VISIBLE);
			lay_addtype2.setVisibility(View.VISIBLE);
		} else if ("3".equals(addType)) {
			// The 10 is run through ConvertWeight and truncated, so in lb mode the picker shows
			// the converted whole number.
			lastexeWeight = 10;
			String strExeWeight = CommonFc.ConvertWeight(getActivity(), String.valueOf(lastexeWeight));
			lastexeWeight = (int) Double.parseDouble(strExeWeight);
			lastexeCount = 12;
			lastexeSet = 3;
			lay_addtype4.setVisibility(View.VISIBLE);
			lay_addtype5.setVisibility(View.VISIBLE);
			lay_addtype6.setVisibility(View.VISIBLE);
		} else if ("4".equals(addType)) {
			exeIntensity = "B";
			lastexeCount = 12;
			lastexeSet = 3;
			lay_addtype1.setVisibility(View.VISIBLE);
			lay_addtype5.setVisibility(View.VISIBLE);
			lay_addtype6.setVisibility(View.VISIBLE);
		} else if ("5".equals(addType)) {
			lastexeCount = 12;
			lastexeSet = 3;
			lay_addtype5.setVisibility(View.VISIBLE);
			lay_addtype6.setVisibility(View.VISIBLE);
		}

		minute_picker.setCurrent(lastexeTime);
		weight_picker.setCurrent((int) lastexeWeight);
		count_picker.setCurrent((int) lastexeCount);
		set_picker.setCurrent((int) lastexeSet);
		distance_picker.setmSValue((float) lastexeDistanceFactor);
	}

	/**
	 * Copies a picker's value into the matching field and recomputes. A kcal edit runs the inverse
	 * calculation for types 1, 2 and 4, is taken as it is for type 0, and is only stored for types
	 * 3 and 5.
	 */
	@Override
	public void onChanged(ItemPicker picker, int oldVal, int newVal) {
		switch (picker.getId()) {
		// Both branches call addExeCalcul, so for type 2 a time change also recomputes the
		// distance.
		case R.id.minute_picker:
			lastexeTime = newVal;
			if ("2".equals(addType)) {
				addExeCalcul();
			} else {
				addExeCalcul();
			}
			break;
		case R.id.weight_picker:
			lastexeWeight = newVal;
			addExeCalcul();
			break;
		case R.id.count_picker:
			lastexeCount = newVal;
			addExeCalcul();
			break;
		case R.id.set_picker:
			lastexeSet = newVal;
			addExeCalcul();
			break;
		case R.id.kcal_picker:
			kcal = newVal;
			if ("1".equals(addType)) {
				addExeBackCalcul();
			} else if ("2".equals(addType)) {
				addExeKcalDistanceCalcul();
			} else if ("4".equals(addType)) {
				addExeBackCalcul();
			} else if ("0".equals(addType)) {
				addExeCalcul();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Refocuses the search field when results are showing; the styler is only constructed and its
	 * reference is not kept.
	 */
	@Override
	public void onResume() {
		if ((searchResultLv != null)
				&& (searchResultLv.getVisibility() == View.VISIBLE)) {
			onFocusField();
		}

		super.onResume();

		@SuppressWarnings("unused")
		SportsAddStep1FragmentStyler Styler = new SportsAddStep1FragmentStyler(getActivity(), Year, Month, Day);

	}

	private void onFocusField() {

	}

	private void toast(int id) {
		toast(getString(id));
	}

	/**
	 * Uses AQuery's context, which is the activity passed to it in onCreateView.
	 */
	private void toast(String toastMsg) {
		Toast.makeText(aq.getContext(), toastMsg, Toast.LENGTH_LONG).show();
	}

	private void noticeAlert(int id) {
		noticeAlert(getString(id));
	}

	private void noticeAlert(String noticeMsg) {
		CommonFc.noticeAlert(getActivity(), noticeMsg);
	}

	/**
	 * Wires the history toolbar: the open button expands it and fetches an entry from today's
	 * date, the close button collapses it, and the load button copies the shown entry to this
	 * fragment's date. Prev and Next start disabled until a history reply enables them.
	 */
	private void setSportToolbarInit() {

		sportsToolbar = (LinearLayout) view.findViewById(R.id.sports_toolbar);
		sportsHistoryOpenBtnOuter = (LinearLayout) view.findViewById(R.id.sports_toolbar1);
		sportsHistoryWindow = (LinearLayout) view.findViewById(R.id.sports_toolbar4);
		sportsHistoryOpenBtn = (ImageView) view.findViewById(R.id.sports_btnShowHistory);
		sportsHistoryOpenBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openSportsHistoryWindow();
			}
		});

		sportsHistoryCloseBtn = (Button) view.findViewById(R.id.sports_btnCloseHistory);
		sportsHistoryCloseBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				closeSportsHistoryWindow();
			}
		});

		sportsBtnPrevHistory = (Button) view.findViewById(R.id.sports_btnPrevHistory);
		sportsBtnNextHistory = (Button) view.findViewById(R.id.sports_btnNextHistory);
		setBtnDisable(sportsBtnPrevHistory);
		setBtnDisable(sportsBtnNextHistory);
		sportsBtnLoadHistory = (Button) view.findViewById(R.id.sports_btnLoadHistory);
		sportsTvHistoryDate = (TextView) view.findViewById(R.id.sports_tvHistoryDate);
		sportsTvHistory = (TextView) view.findViewById(R.id.sports_tvHistory);

		sportsTvHistoryDate.setText("");
		sportsTvHistory.setText("");
		sportsBtnLoadHistory.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The source date is the one saved by responseSportsHistoryExist; the target is
				// Year, Month and Day.
				String url = InLABURL.Exe_SetPrevNextExe(myUID,
						strLoadHistoryYear, strLoadHistoryMonth, strLoadHistoryDay,
						Year, Month, Day);
				requestLoadHistory(url);
			}
		});

	}

	private void viewClose(View v) {
		viewGone(v);
	}

	private void viewGone(View v) {
		if (v != null) {
			v.setVisibility(View.GONE);
		}
	}

	private void viewOpen(View v) {
		viewVisible(v);
	}

	private void viewVisible(View v) {
		if (v != null) {
			v.setVisibility(View.VISIBLE);
		}
	}

	private void viewInvisible(View v) {
		if (v != null) {
			v.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Sets the toolbar height in dp, converted to pixels: 0 hides it while the form is shown, 50
	 * fits the closed bar and 150 the open history panel.
	 */
	private void setToolbarLayout(int height) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) sportsToolbar.getLayoutParams();
		params.height = CommonFc.dpiToPixel(mContext, height);
		sportsToolbar.setLayoutParams(params);
	}

	private void progressStart() {
		CommonFc.StartProgress(getActivity(), getString(R.string.CommonLoading));
	}

	public void progressStop() {
		CommonFc.CancelProgress();
	}

	/* 입력이력 */

	private void closeSportsHistoryWindow() {

		setToolbarLayout(50);
		viewClose(sportsHistoryWindow);
		viewOpen(sportsHistoryOpenBtnOuter);
	}

	/**
	 * Expands the panel and requests history from today's date with an empty direction flag.
	 */
	private void openSportsHistoryWindow() {

		setToolbarLayout(150);
		viewClose(sportsHistoryOpenBtnOuter);
		viewOpen(sportsHistoryWindow);

		String url = getSportsHistoryURL(Util.nowYear(), Util.nowMonth(),
				Util.nowDay(), "");
		requestSportsHistory(url);
	}

	private String getSportsHistoryURL(String year, String month, String day,
			String prevNext) {
		return InLABURL.Exe_GetPrevNextExe(myUID, year, month, day, prevNext);
	}

	private void requestSportsHistory(String url) {
		progressStart();
		aq.ajax(url, JSONObject.class, sportsHistoryCallback);
	}

	/**
	 * Result '1' shows the entry and sets up Prev and Next; any other result closes the panel with
	 * a no-history notice. The progress dialog is closed before anything else on every reply.
	 */
	private AjaxCallback<JSONObject> sportsHistoryCallback = new AjaxCallback<JSONObject>() {

		@Override
		public void callback(String url, JSONObject json, AjaxStatus status) {

			progressStop();

			if (json != null) {
				try {
					String result = json.getString("Result").toString();
					String strMsg = json.get("Msg").toString();

					if (result == null) {
						toast(strMsg);
					} else if (!"1".equals(result)) {
						responseSportsHistoryNotExist();
					} else {
						responseSportsHistoryExist(json);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else {
				toast(R.string.common_network_wrong);
			}
		}

	};

	private void responseSportsHistoryNotExist() {
		closeSportsHistoryWindow();
		noticeAlert(R.string.noHistoryOfSports);
	}

	/**
	 * Handles the copy request: on Result '1' it marks the home dashboard for update and returns
	 * to the main screen as a normal save does, with the count from Msg; any exception is only
	 * logged.
	 */
	private AjaxCallback<JSONObject> sportsLoadHistoryCallback = new AjaxCallback<JSONObject>() {

		@Override
		public void callback(String url, JSONObject json, AjaxStatus status) {

			progressStop();

			if (json != null) {
				try {
					String strResult = json.getString("Result").toString();
					json.get("Msg").toString();

					if (strResult != null) {
						if (!"1".equals(strResult)) {
							noticeAlert(R.string.noHistoryOfSports);
						} else {
							OfflineHomePrefer.setHomeDashboardUpdate_true(getActivity());
							String SN = json.getString("SN").toString();
							String ExeKcal = json.getString("ExeKcal")
									.toString();
							String savedSportsCount = json.getString("Msg");

							((SportsMainActivity) getActivity()).goMain(
									"insert",
									SN,
									ExeKcal,
									String.format("%4d.%02d.%02d", Integer.valueOf(Year),
											Integer.valueOf(Month), Integer.valueOf(Day)),
									savedSportsCount);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				toast(R.string.common_network_wrong);
			}
		}

	};

	private void requestLoadHistory(String url) {
		progressStart();
		aq.ajax(url, JSONObject.class, sportsLoadHistoryCallback);
	}

	/**
	 * Replaces the #WEIGHT#, #COUNT#, #SET#, #INTENSITY# and #MIN# tokens in the server's entry
	 * text with localized unit words; the weight token always becomes the kg word, whatever unit
	 * is set. Null becomes empty text.
	 */
	private String setUnit(String s) {
		if (s == null) {
			return "";
		} else {

			String _weight = getString(R.string.settingsUnitKg);
			String _count = getString(R.string.UnitCount);
			String _set = getString(R.string.sports_set);
			String _intensity = getString(R.string.sports_intensity);
			String _min = getString(R.string.UnitMinute);

			return s.replaceAll("#WEIGHT#", _weight)
					.replaceAll("#COUNT#", _count).replaceAll("#SET#", _set)
					.replaceAll("#INTENSITY#", _intensity)
					.replaceAll("#MIN#", _min);
		}
	}

	/**
	 * Shows one history entry: stores its date for the load button, sets Prev and Next from the
	 * reply, and prints the date with the relative-day text in place of ##.
	 */
	private void responseSportsHistoryExist(JSONObject json)
			throws JSONException {
		Calendar cSportsDate = Calendar.getInstance();
		String sYear = json.getString("Year");
		String sMonth = json.getString("Month");
		String sDay = json.getString("Day");
		strLoadHistoryYear = sYear;
		strLoadHistoryMonth = sMonth;
		strLoadHistoryDay = sDay;
		int iYear = Integer.parseInt(sYear);
		int iMonth = Integer.parseInt(sMonth);
		int iDay = Integer.parseInt(sDay);
		// Calendar months start at 0, so month 3 in the reply is set as 2.
		cSportsDate.set(iYear, iMonth - 1, iDay);

		String strDay = Util.getAgoFromCurrentDay(mContext, cSportsDate.getTime());

		// Flag '0' requests the earlier entry and '1' the later one; each button keeps the shown
		// date for its request.
		setSportsHistoryDirectionBtn(sportsBtnPrevHistory,
				json.getString("Prev"), sYear, sMonth, sDay, "0");
		setSportsHistoryDirectionBtn(sportsBtnNextHistory,
				json.getString("Next"), sYear, sMonth, sDay, "1");

		SimpleDateFormat sdFormat = new SimpleDateFormat(
				aq.getContext().getString(R.string.foodLoadDateFormat));
		String tempDate = sdFormat.format(cSportsDate.getTime()).replace("##",
				strDay);
		sportsTvHistoryDate.setText(""+tempDate);
		String sportsHistory = json.getString("ExeName");
		sportsTvHistory.setText(setUnit(sportsHistory));
	}

	/**
	 * A value of '0' from the reply disables the button; any other value makes it fetch the entry
	 * next to the shown date in the given direction.
	 */
	private void setSportsHistoryDirectionBtn(Button btn, String prevNext,
			final String sYear, final String sMonth, final String sDay,
			final String prevNextFlag) {
		if (btn != null) {
			if (!"0".equals(prevNext)) {
				btn.setClickable(true);
				btn.setSelected(false);
				btn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String url = getSportsHistoryURL(sYear, sMonth, sDay,
								prevNextFlag);
						requestSportsHistory(url);
					}
				});
			} else {
				setBtnDisable(btn);
			}
		}
	}

	/**
	 * Besides turning off clicks, it swaps in an empty listener so a request attached by an
	 * earlier reply cannot fire, and marks the button selected.
	 */
	private void setBtnDisable(Button btn) {
		if (btn != null) {
			btn.setClickable(false);
			btn.setSelected(true);
			btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
		}
	}

}
