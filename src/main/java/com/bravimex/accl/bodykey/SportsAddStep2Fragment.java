/*
 * Lets the user edit one saved exercise entry, identified by the SN argument, for the date given
 * in the arguments, and sends the edited values to the server. onCreateView reads the arguments,
 * loads the exercise's MET and factor values from the local Exercise table by code, and shows only
 * the input rows for the entry type, which is the first character of the code. Picker changes go
 * through onChanged, which either recomputes kcal from the inputs or works back from an edited
 * kcal to the intensity or distance. These paths share the lastexe*, kcal, exeIntensity and
 * addType fields. The confirm button runs AddExeTask, which posts JSON and, on success, hands the
 * result to SportsMainActivity.goMain with "update".
 */
package com.bravimex.accl.bodykey;

import jalveno.bodykey.bean.Exercise;
import jalveno.bodykey.common.CommonFc;
import jalveno.bodykey.common.InLABURL;
import jalveno.bodykey.common.NemoPreferManager;
import jalveno.bodykey.common.UnitEnergy;
import jalveno.bodykey.customUI.ItemDistancePicker;
import jalveno.bodykey.customUI.ItemPicker;
import jalveno.bodykey.database.DBContactHelper;

import android.annotation.SuppressLint;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

@SuppressLint("SimpleDateFormat")
public class SportsAddStep2Fragment extends Fragment implements
		View.OnClickListener, AbsListView.OnScrollListener,
		ItemPicker.OnChangedListener, ItemDistancePicker.OnChangedListener   {

	final String TAG = "SportsAddStep2Fragment";

	protected SQLiteDatabase dbc;
	View view;
	int textlength = 0;
	ImageButton btn_back;
	TextView txt_title, txt_kcal;
	LinearLayout frm_step1, frm_step2, frm_step3;
	TextView btn_strength1, btn_strength2, btn_strength3;
	ItemPicker minute_picker, kcal_picker ,exesize_picker, weight_picker, count_picker, set_picker;
	String before_ini_excname = "";

	// Add Exercise
	String baseExeSN, Year, Month, Day, addType = "1";
	/**
	 * exeIntensity holds a code "A", "B" or "C" once a label is matched; choiceExcCode's first
	 * character picks addType, and an empty code means free entry type "0".
	 */
	String exeIntensity, choiceExcCode = "", choiceExcName = "";
	/**
	 * Per-exercise factors from the first matching Exercise row; they stay 0 for type "0" or when
	 * no row is found, and every forward formula then yields 0 kcal.
	 */
	double choiceStdMets = 0, 
			choiceExeIntensityFactor1 = 0, choiceExeIntensityFactor2 = 0, choiceExeIntensityFactor3 = 0, 
			choiceExeDistanceFactor = 0, choiceExeSetFactor = 0, choiceExeCountFactor = 0;
	/**
	 * Body weight used in every kcal formula; it falls back to 60 when no weight is stored in the
	 * preferences.
	 */
	double myWeight;
	/**
	 * Current energy value in kcal; addExeCalcul resets it and refills it, and kcal_picker edits
	 * overwrite it.
	 */
	int kcal;

	/**
	 * Current input values; the pickers show them, the formulas read them, and AddExeTask sends
	 * them unchanged.
	 */
	double lastexeDistanceFactor,lastexeWeight, lastexeCount,lastexeSet ;
	int lastexeKcal, lastexeTime;

	ArrayList<Exercise> exerciseList;

	RelativeLayout relLayLine;
	TextView tvExeName;
	ImageView imgSearch;

	ItemDistancePicker distance_picker;
	LinearLayout lay_addtype1,lay_addtype2,lay_addtype3,lay_addtype4,lay_addtype5,lay_addtype6;
	/**
	 * Weight unit setting; "lb" changes the weight picker's unit and makes type 3 convert the
	 * lifted weight to kg before calculating.
	 */
	String m_strUnitWeight = "kg";
	@SuppressWarnings("unchecked")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		myWeight = 60;

		if (NemoPreferManager.getMyWeight(getActivity()) != null
				&& !"".equals(NemoPreferManager.getMyWeight(getActivity()))) {
			// Double.valueOf throws NumberFormatException if the stored weight is not numeric
			// text.
			myWeight = Double.valueOf(NemoPreferManager
					.getMyWeight(getActivity()));
		}

		Year = getArguments().getString("Year");
		Month = getArguments().getString("Month");
		Day = getArguments().getString("Day");

		baseExeSN = getArguments().getString("SN");

		choiceExcCode = getArguments().getString("ExeCode");
		choiceExcName = getArguments().getString("ExeName");
		// A non-empty code gives its first character as the type, so a code such as "2..." selects
		// the distance layout; the code argument must not be null here.
		if("".equals(getArguments().getString("ExeCode"))){
			addType = "0";
		}else{
			addType = choiceExcCode.substring(0,1);
		}
		// map the intensity label to its code
		exeIntensity = getArguments().getString("ExeIntensity");
		// The argument carries a localized label, which is matched against the three intensity
		// strings; an unmatched label is kept as is, so no intensity button is highlighted and
		// AddExeTask sends an empty intensity with factor 0.
		if(getString(R.string.sports_intensity_low).equals(exeIntensity) ){
			exeIntensity = "A";
		}else if(getString(R.string.sports_intensity_mid).equals(exeIntensity) ){
			exeIntensity = "B";
		}else if(getString(R.string.sports_intensity_high).equals(exeIntensity) ){
			exeIntensity = "C";
		}

		// These arguments must be integer text, because Integer.valueOf throws on decimals or
		// empty strings; ExeDistance alone may carry a fraction.
		lastexeTime = Integer.valueOf(getArguments().getString("ExeTime"));
		lastexeDistanceFactor = Double.valueOf(getArguments().getString("ExeDistance"));
		int nExeWeight = Integer.valueOf(getArguments().getString("ExeWeight"));	
		String strExeWeight = CommonFc.ConvertWeight(getActivity(), String.valueOf(nExeWeight));
		
		if(strExeWeight != null)
		{
			// Commas are swapped for dots so that Double.parseDouble accepts a converted weight
			// written with a decimal comma.
			strExeWeight = strExeWeight.replace(",",".");
		}
		
		// The (int) cast truncates, so "70,8" becomes "70.8" and then 70.
		lastexeWeight =  (int) Double.parseDouble(strExeWeight);
		
		lastexeCount = Integer.valueOf(getArguments().getString("ExeCount"));
		lastexeSet = Integer.valueOf(getArguments().getString("ExeSet"));
		// The kcal argument may carry a fraction; it is parsed as a float and truncated, so
		// "126.7" gives 126.
		kcal = (int)Float.parseFloat((getArguments().getString("ExeKcal")));
		
		super.onCreate(savedInstanceState);
		
		//getUnitweight
		m_strUnitWeight = NemoPreferManager.getUnitWeight(getActivity());
		
		view = inflater.inflate(R.layout.sports_add_step2_fragment, container,
				false);

		// setInit must run before the listener setup and addTypeView below, because both
		// dereference the view fields it fills.
		setInit();

		if(!"0".equals(addType)){
			DBContactHelper dbPicklist = new DBContactHelper(getActivity());
			// Single quotes in the code are doubled so that the value stays inside the SQL string
			// literal; only the first row of the sorted result is used.
			ArrayList<Object> exerciseObjectList = dbPicklist.readColums("Exercise", " ExeCode = '" + choiceExcCode.replace("'", "''") + "'", "SaveCnt DESC, regDate DESC, ExeName ASC");
			dbPicklist.close();

			if(exerciseObjectList.size() > 0){	
				// The cast through ArrayList<?> lets the Object list be treated as Exercise rows;
				// the unchecked warning is suppressed on the method.
				exerciseList = (ArrayList<Exercise>)(ArrayList<?>) exerciseObjectList;
				choiceStdMets = exerciseList.get(0).getStdMets();
				choiceExeIntensityFactor1 = exerciseList.get(0).getExeIntensityFactor1();
				choiceExeIntensityFactor2 = exerciseList.get(0).getExeIntensityFactor2();
				choiceExeIntensityFactor3 = exerciseList.get(0).getExeIntensityFactor3();
				choiceExeDistanceFactor = exerciseList.get(0).geteExeDistanceFactor();
				choiceExeSetFactor = exerciseList.get(0).getExeSetFactor();
				choiceExeCountFactor = exerciseList.get(0).getExeCountFactor();
			}

		}else{
			choiceStdMets = 0;
			choiceExeIntensityFactor1 = 0;
			choiceExeIntensityFactor2 = 0;
			choiceExeIntensityFactor3 = 0;
			choiceExeDistanceFactor = 0;
			choiceExeSetFactor = 0;
			choiceExeCountFactor = 0;						
		}

		
		btn_back.setOnClickListener(this);
		view.findViewById(R.id.btn_exc).setOnClickListener(this);
		btn_strength1.setOnClickListener(this);
		btn_strength2.setOnClickListener(this);
		btn_strength3.setOnClickListener(this);

		minute_picker.setOnChangeListener(this);
		distance_picker.setOnChangeListener(this);
		weight_picker.setOnChangeListener(this);
		// Only the "lb" setting changes the weight picker's unit; any other value keeps the
		// picker's default.
		if("lb".equals(m_strUnitWeight))
		{
			weight_picker.setUnit("lb",0);
		}
		count_picker.setOnChangeListener(this);
		set_picker.setOnChangeListener(this);
		kcal_picker.setOnChangeListener(this);

		// The exercise is fixed on this screen, so its name line is shown and the search icon is
		// hidden.
		relLayLine.setVisibility(View.VISIBLE);
		tvExeName.setVisibility(View.VISIBLE);
		tvExeName.setText(choiceExcName);
		imgSearch.setVisibility(View.INVISIBLE);

		// Both calls rely on exeIntensity and addType having been set above, and on the lastexe*
		// values and kcal for the picker start values.
		exeIntensityBtnType(exeIntensity);
		addTypeView();
		
		return view;
	}
	private void setInit() {
		// titleSetting

		txt_title = (TextView) view.findViewById(R.id.txt_title);
		btn_back = (ImageButton) view.findViewById(R.id.btn_back);
		txt_kcal = (TextView)view.findViewById(R.id.txt_kcal);

		frm_step1 = (LinearLayout) view.findViewById(R.id.frm_step1);
		frm_step2 = (LinearLayout) view.findViewById(R.id.frm_step2);
		frm_step3 = (LinearLayout) view.findViewById(R.id.frm_step3);

		btn_strength1 = (TextView) view.findViewById(R.id.btn_strength1);
		btn_strength2 = (TextView) view.findViewById(R.id.btn_strength2);
		btn_strength3 = (TextView) view.findViewById(R.id.btn_strength3);

		lay_addtype1 = (LinearLayout) view.findViewById(R.id.lay_addtype1);  //운동세기
		lay_addtype2 = (LinearLayout) view.findViewById(R.id.lay_addtype2);  //운동시간
		lay_addtype3 = (LinearLayout) view.findViewById(R.id.lay_addtype3);  //운동거리
		lay_addtype4 = (LinearLayout) view.findViewById(R.id.lay_addtype4);  //운동무게
		lay_addtype5 = (LinearLayout) view.findViewById(R.id.lay_addtype5);  //세트당횟수
		lay_addtype6 = (LinearLayout) view.findViewById(R.id.lay_addtype6);  //운동세트

		minute_picker	=(ItemPicker)view.findViewById(R.id.minute_picker); //운동시간
		kcal_picker		=(ItemPicker)view.findViewById(R.id.kcal_picker);   //소모량
		distance_picker		= (ItemDistancePicker) view.findViewById(R.id.distance_picker);
		exesize_picker	=(ItemPicker)view.findViewById(R.id.exesize_picker); 
		weight_picker	=(ItemPicker)view.findViewById(R.id.weight_picker); //무게
		count_picker	=(ItemPicker)view.findViewById(R.id.count_picker);  //횟수
		set_picker		=(ItemPicker)view.findViewById(R.id.set_picker); //세트
		tvExeName		=(TextView) view.findViewById(R.id.tvExeName);
		relLayLine		=(RelativeLayout) view.findViewById(R.id.relLayLine);
		imgSearch		=(ImageView) view.findViewById(R.id.imgSearch);
	}

	/**
	 * Intensity buttons store the new code, recolor the buttons and recompute kcal; the confirm
	 * button starts the upload.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			backPressControl();
			break;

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

		case R.id.btn_exc: // 하단버튼 - 담기
			// A new AddExeTask is created on each press, because an AsyncTask instance can execute
			// only once.
			new AddExeTask().execute(null, null, null);
			break;
		}

	}

	/**
	 * Reads the whole buffered response body into one string, parses it as a JSON object and acts
	 * on its Result field.
	 */
	private void processAddExeEntity(HttpEntity httpEntity)
			throws JSONException, IllegalStateException, IOException {

		try {
			InputStream in = httpEntity.getContent();
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(in));
			StringBuilder builder = new StringBuilder();

			try {
				for (String line = null; (line = reader.readLine()) != null;) {
					builder.append(line).append("\n");
				}
			} finally {
				reader.close();
			}

			JSONTokener tokener = new JSONTokener(builder.toString());
			JSONObject json_data = new JSONObject(tokener);

			// Result "1" means success; any other value, or a missing key, which makes getString
			// throw JSONException, shows the failure alert.
			if ("1".equals(json_data.getString("Result").toString())) {

				String ExeKcal = json_data.getString("ExeKcal").toString();
				String savedSportsCount = json_data.getString("Msg");
				
				// The date is rebuilt with zero padding, so month "3" and day "7" become "03" and
				// "07". getActivity() is null once the fragment is detached, and the
				// NullPointerException from the call is caught.
				try{
					((SportsMainActivity)getActivity()).goMain("update", baseExeSN, ExeKcal, String.format("%4d.%02d.%02d", Integer.valueOf(Year), Integer.valueOf(Month), Integer.valueOf(Day)), savedSportsCount);
				}catch(NullPointerException e){
					e.printStackTrace();
				}

			} else {

				CommonFc.noticeAlert(getActivity(), (String) getText(R.string.sports_new_exercise_reg_fail));

			}

		} catch (JSONException e) {
			e.printStackTrace();
			CommonFc.noticeAlert(getActivity(), (String) getText(R.string.sports_new_exercise_reg_fail));
		}

	}

	/**
	 * Builds and posts the edit request off the UI thread and handles the reply on the UI thread
	 * in onPostExecute.
	 */
	private class AddExeTask extends
	AsyncTask<String, Void, HttpResponse> {

		@Override
		protected void onPostExecute(HttpResponse result) {

			try {

				// A null response comes from a JSON or network failure in doInBackground. The
				// failure alert is shown in that case.
				if (result != null && result.getEntity() != null) {

					processAddExeEntity(result.getEntity());

				} else {
					CommonFc.noticeAlert(getActivity(), (String) getText(R.string.sports_new_exercise_reg_fail));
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
		protected HttpResponse doInBackground(String... params) {

			HttpResponse response = null;

			// Set Json
			JSONObject obj = new JSONObject();
			try {
				// The intensity factor sent for each code follows the same mapping as
				// addExeCalcul: A sends factor3, B sends factor2 and C sends factor1.
				obj.put("UID", NemoPreferManager.getMyUID(getActivity())
						.toString());
				obj.put("SN", baseExeSN);
				obj.put("Year", Year);
				obj.put("Month", Month);
				obj.put("Day", Day);
				
				obj.put("Execode", choiceExcCode);
				obj.put("ExeName", choiceExcName);

				if ("A".equals(exeIntensity)) {
					obj.put("ExeIntensity", (String) getText(R.string.sports_intensity_low));
					obj.put("ExeIntensityFactor", choiceExeIntensityFactor3);
				} else if ("B".equals(exeIntensity)) {
					obj.put("ExeIntensity", (String) getText(R.string.sports_intensity_mid));
					obj.put("ExeIntensityFactor", choiceExeIntensityFactor2);
				} else if ("C".equals(exeIntensity)) {
					obj.put("ExeIntensity", (String) getText(R.string.sports_intensity_high));
					obj.put("ExeIntensityFactor", choiceExeIntensityFactor1);
				}else {
					obj.put("ExeIntensity", "");
					obj.put("ExeIntensityFactor", 0);
				}
				obj.put("ExeTime", lastexeTime);
				obj.put("ExeDistance", lastexeDistanceFactor);
				obj.put("ExeWeight", lastexeWeight);
				obj.put("ExeCount", lastexeCount);
				obj.put("ExeSet", lastexeSet);
				// The picker value is sent as the energy value; when the energy setting equals the
				// kJ label it is converted to kcal first, and a failed conversion leaves the raw
				// value.
				String energyKcal = (kcal_picker.getCurrent())+"";
								
				try{
					// the server expects kcal, so convert when the energy unit is kJ
					if(NemoPreferManager.getUnitEnergy(getActivity()).equals(getString(R.string.settingsUnitKj))){
						energyKcal =  UnitEnergy.calcKjToKcalDetail(kcal_picker.getCurrent())+"";
					}	
				}catch(Exception e){
					e.printStackTrace();
				}
				obj.put("ExeKcal", energyKcal);
			} catch (JSONException e) {
				// If building the JSON fails, a null response is returned, and onPostExecute then
				// shows the failure alert.
				return response;
			}

			String paramUrl = InLABURL.makeExe_SetJsonModifyExe();

			DefaultHttpClient client = new DefaultHttpClient();
			response = null;
			HttpPost mPost = new HttpPost(paramUrl);

			try {
				StringEntity se = new StringEntity(obj.toString(), "UTF-8");
				se.setContentType("application/json");
				mPost.setEntity(se);
				response = client.execute(mPost);
				// The body is buffered into memory here because the connection manager is shut
				// down in finally, before onPostExecute reads the entity.
				if (response.getEntity() != null) {
					response.setEntity(new BufferedHttpEntity(response.getEntity()));
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				response = null;
			} catch (IOException e) {
				e.printStackTrace();
				response = null;
			} finally {
				// Shutting down releases the client's connections on every path, including after
				// an exception.
				client.getConnectionManager().shutdown();
			}

			return response;
		}
	}

	/**
	 * Scroll callbacks do nothing here.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	/**
	 * Pops the back stack only when it has an entry; otherwise the call does nothing.
	 */
	public void backPressControl() {

		if (getFragmentManager().getBackStackEntryCount() > 0)
			getFragmentManager().popBackStack();

	}

	/**
	 * All three buttons are reset to gray first, so at most one is green; an unknown code leaves
	 * all three gray.
	 */
	private void exeIntensityBtnType(String exeIntensity){
		btn_strength1.setTextColor(getResources().getColor(R.color.textGray));
		btn_strength2.setTextColor(getResources().getColor(R.color.textGray));
		btn_strength3.setTextColor(getResources().getColor(R.color.textGray));

		if("A".equals(exeIntensity)){
			btn_strength1.setTextColor(getResources().getColor(R.color.textGreen));
		}else if("B".equals(exeIntensity)){
			btn_strength2.setTextColor(getResources().getColor(R.color.textGreen));
		}else if("C".equals(exeIntensity)){
			btn_strength3.setTextColor(getResources().getColor(R.color.textGreen));
		}
	}

	// show the input rows that belong to the addType
	private void addTypeView(){

		// Every row is hidden first, so only the rows for the current type end up visible.
		lay_addtype1.setVisibility(android.view.View.GONE);
		lay_addtype2.setVisibility(android.view.View.GONE);
		lay_addtype3.setVisibility(android.view.View.GONE);
		lay_addtype4.setVisibility(android.view.View.GONE);
		lay_addtype5.setVisibility(android.view.View.GONE);
		lay_addtype6.setVisibility(android.view.View.GONE);

		if("1".equals(addType)){    //분당	
			lay_addtype1.setVisibility(android.view.View.VISIBLE);
			lay_addtype2.setVisibility(android.view.View.VISIBLE);
			minute_picker.setCurrent(lastexeTime);
			kcal_picker.setCurrent(UnitEnergy.convertOnlyValueSimple(getActivity(), kcal));
		}else if("2".equals(addType)){ //분당거리에너지값
			lay_addtype1.setVisibility(android.view.View.VISIBLE);
			lay_addtype3.setVisibility(android.view.View.VISIBLE);
			lay_addtype2.setVisibility(android.view.View.VISIBLE);			
			distance_picker.setCurrent((float) lastexeDistanceFactor);
			minute_picker.setCurrent(lastexeTime);
			kcal_picker.setCurrent(UnitEnergy.convertOnlyValueSimple(getActivity(), kcal));
		}else if("3".equals(addType)){ //분당무게에너지값
			// Types 3 and 5 show no intensity row, matching addExeCalcul, which uses no intensity
			// factor for them.
			lay_addtype4.setVisibility(android.view.View.VISIBLE);
			lay_addtype5.setVisibility(android.view.View.VISIBLE);
			lay_addtype6.setVisibility(android.view.View.VISIBLE);
			weight_picker.setCurrent((int) lastexeWeight);
			count_picker.setCurrent((int) lastexeCount);
			set_picker.setCurrent((int) lastexeSet); 
			kcal_picker.setCurrent(UnitEnergy.convertOnlyValueSimple(getActivity(), kcal));
		}else if("4".equals(addType)){ //분당세트에너지값
			lay_addtype1.setVisibility(android.view.View.VISIBLE);
			lay_addtype5.setVisibility(android.view.View.VISIBLE);
			lay_addtype6.setVisibility(android.view.View.VISIBLE);
			count_picker.setCurrent((int) lastexeCount);
			set_picker.setCurrent((int) lastexeSet); 
			kcal_picker.setCurrent(UnitEnergy.convertOnlyValueSimple(getActivity(), kcal));
		}else if("5".equals(addType)){//세트에너지값
			lay_addtype5.setVisibility(android.view.View.VISIBLE);
			lay_addtype6.setVisibility(android.view.View.VISIBLE);
			count_picker.setCurrent((int) lastexeCount);
			set_picker.setCurrent((int) lastexeSet); 
			//소모량
			kcal_picker.setCurrent(UnitEnergy.convertOnlyValueSimple(getActivity(), kcal));
		}else {

			//소모량
			kcal_picker.setCurrent(UnitEnergy.convertOnlyValueSimple(getActivity(), kcal));

		}
	}

	// another processing by addType setting
	private void addExeCalcul(){
		// Forward path: computes kcal from the inputs with a formula chosen by addType, then shows
		// it through UnitEnergy.convertOnlyValueSimple.
		double tempX = 0;
		double tempMin = 0;
		double tempWeight = 0;
		// Starting from 0 means an unmatched type leaves kcal at 0, and an unmatched intensity
		// leaves tempX at 0, so types 1, 2 and 4 then give 0.
		kcal = 0;
		if("1".equals(addType)){ //분당
			if ("A".equals(exeIntensity)) {
				tempX = choiceStdMets*choiceExeIntensityFactor3;
			} else if ("B".equals(exeIntensity)) {
				tempX = choiceStdMets*choiceExeIntensityFactor2;
			} else if ("C".equals(exeIntensity)) {
				tempX = choiceStdMets*choiceExeIntensityFactor1;
			}
			tempMin =  Double.valueOf(CommonFc.numberChk(String.valueOf(lastexeTime), "3"));
			// kcal = weight × METs × factor × hours × 1.05; for example 60 kg, METs 4, factor 1.0
			// and 30 min give 60 × 4 × 0.5 × 1.05 = 126.
			kcal = (int)Math.round(myWeight * tempX * (tempMin/60) * 1.05);
			kcal_picker.setCurrent(UnitEnergy.convertOnlyValueSimple(getActivity(), kcal));
		}else if("2".equals(addType)){ //분당거리에너지값
			if ("A".equals(exeIntensity)) {
				tempX = choiceStdMets*choiceExeIntensityFactor3;
			} else if ("B".equals(exeIntensity)) {
				tempX = choiceStdMets*choiceExeIntensityFactor2;
			} else if ("C".equals(exeIntensity)) {
				tempX = choiceStdMets*choiceExeIntensityFactor1;
			}
			tempMin =  Double.valueOf(CommonFc.numberChk(String.valueOf(lastexeTime), "3"));
			// The distance is derived from time and intensity and rounded to one decimal, so METs
			// 4, factor 1.0 and 30 min give 2.0.
			lastexeDistanceFactor = CommonFc.NumberRound(tempX * (tempMin/60), 1);
			distance_picker.setCurrent((float) lastexeDistanceFactor);
			// With distance factor 1, weight 60 and the 2.0 above, kcal = 4 × 1 × 2.0 × 60 × 1.05
			// = 504.
			kcal = (int)Math.round(choiceStdMets*choiceExeDistanceFactor*lastexeDistanceFactor*myWeight * 1.05);
			kcal_picker.setCurrent(UnitEnergy.convertOnlyValueSimple(getActivity(), kcal));
		}else if("3".equals(addType)){ //분당무게에너지값
			// The weight picker value is in the display unit, so it is converted to kg when the
			// unit is lb.
			tempWeight = lastexeWeight;
			if("lb".equals(m_strUnitWeight))
			{
				String strTempWeight = CommonFc.ConvertLbToKg(getActivity(), String.valueOf(tempWeight));
				tempWeight = Double.parseDouble(strTempWeight);
			}
			tempX = choiceStdMets*tempWeight;
			// tempMin here is the product set × setFactor × count × countFactor and is not
			// minutes; type 3 uses the lifted weight in place of an intensity factor.
			tempMin = lastexeSet*choiceExeSetFactor*lastexeCount*choiceExeCountFactor;
			kcal = (int)Math.round(myWeight * tempX * tempMin * 1.05);
			kcal_picker.setCurrent(UnitEnergy.convertOnlyValueSimple(getActivity(), kcal));
		}else if("4".equals(addType)){ //분당세트에너지값
			if ("A".equals(exeIntensity)) {
				tempX = choiceStdMets*choiceExeIntensityFactor3;
			} else if ("B".equals(exeIntensity)) {
				tempX = choiceStdMets*choiceExeIntensityFactor2;
			} else if ("C".equals(exeIntensity)) {
				tempX = choiceStdMets*choiceExeIntensityFactor1;
			}
			tempMin = lastexeSet*choiceExeSetFactor*lastexeCount*choiceExeCountFactor;
			kcal = (int)Math.round(myWeight * tempX * tempMin * 1.05);
			kcal_picker.setCurrent(UnitEnergy.convertOnlyValueSimple(getActivity(), kcal));
		}else if("5".equals(addType)){//세트에너지값
			// Type 5 uses METs alone, with no intensity factor.
			tempMin = lastexeSet*choiceExeSetFactor*lastexeCount*choiceExeCountFactor;
			kcal = (int)Math.round(choiceStdMets*myWeight*tempMin * 1.05);
			kcal_picker.setCurrent(UnitEnergy.convertOnlyValueSimple(getActivity(), kcal));
		}else if("0".equals(addType)){
			//kcal값 -> 에너지단위형태 소모량 설정
			kcal =  kcal_picker.getCurrent();
			// In free entry the picker value is taken as kcal and passed through the same
			// conversion as the display values.
			kcal = UnitEnergy.convertOnlyValueSimple(getActivity(), kcal);
		}

	}

	// k-mets distance time - kcal
	private void addExeDistanceCalcul(){
		// As type 2 in addExeCalcul: the distance already holds the time.
		kcal = (int)Math.round(choiceStdMets*choiceExeDistanceFactor*lastexeDistanceFactor*myWeight * 1.05);
		// After the energy is updated from the new distance, the intensity is re-derived from that
		// distance.
		kcal_picker.setCurrent(UnitEnergy.convertOnlyValueSimple(getActivity(), kcal));
		addExeBackCalcul();
	}

	// kcal - k-mets: derive the intensity from the entered values
	private void addExeBackCalcul(){
		// Backward path: inverts the type's formula to get an intensity factor, then maps it to A,
		// B or C. Types 3 and 5 have no intensity, so nothing happens for them.
		double tempKcal = 0;
		double tempMin = 0;
		double tempX = 0;
		if("1".equals(addType)){ //분당
			tempKcal = Double.valueOf(CommonFc.numberChk(String.valueOf(kcal_picker.getCurrent()), "3"));
			tempMin =  Double.valueOf(CommonFc.numberChk(String.valueOf(lastexeTime), "3"));

			// Inverting the type 1 formula, 126 kcal over 4 × 60 × 0.5 × 1.05 = 126 gives a factor
			// of 1.0. A zero denominator gives Infinity or NaN, and both fall through to "C".
			tempX = tempKcal / (choiceStdMets*myWeight*(tempMin/60)*1.05);
			exeIntensity = choiceExeIntensityFactorValue(choiceExeIntensityFactor1, choiceExeIntensityFactor2, choiceExeIntensityFactor3, tempX); 
			exeIntensityBtnType(exeIntensity);
		}else if("2".equals(addType)){ //분당거리에너지값
			tempMin =  Double.valueOf(CommonFc.numberChk(String.valueOf(lastexeTime), "3"));
			// This inverts the distance step, distance = METs × factor × hours, so factor =
			// distance ÷ (hours × METs).
			tempX = lastexeDistanceFactor/(tempMin/60*choiceStdMets);
			exeIntensity = choiceExeIntensityFactorValue(choiceExeIntensityFactor1, choiceExeIntensityFactor2, choiceExeIntensityFactor3, tempX);
			exeIntensityBtnType(exeIntensity);

		}else  if("4".equals(addType)){ //분당세트에너지값
			tempKcal = Double.valueOf(CommonFc.numberChk(String.valueOf(kcal_picker.getCurrent()), "3"));
			// This inverts the type 4 formula, dividing kcal by METs, weight, both set/count terms
			// and 1.05.
			tempX  = tempKcal / (choiceStdMets*myWeight*lastexeSet*choiceExeSetFactor*lastexeCount*choiceExeCountFactor * 1.05);
			exeIntensity = choiceExeIntensityFactorValue(choiceExeIntensityFactor1, choiceExeIntensityFactor2, choiceExeIntensityFactor3, tempX);
			exeIntensityBtnType(exeIntensity);
		}
	}

	//kcal - k-mets -- distance
	private void addExeKcalDistanceCalcul(){
		double tempKcal =  Double.valueOf(CommonFc.numberChk(String.valueOf(kcal_picker.getCurrent()), "3"));
		// This reverses the addExeDistanceCalcul formula to get the distance from kcal, then
		// re-derives the intensity from that distance and the time.
		lastexeDistanceFactor = tempKcal / (choiceStdMets*choiceExeDistanceFactor*myWeight * 1.05);
		// The derived distance is shown before the intensity is re-derived from it.
		distance_picker.setCurrent((float) lastexeDistanceFactor);
		addExeBackCalcul();
	}

	// picks the intensity whose factor is closest, using the midpoints between factors
	private String choiceExeIntensityFactorValue(
			double exeIntensityFactor1, double exeIntensityFactor2,
			double exeIntensityFactor3, double tempX) {

		// The starting "B" is always overwritten, because every branch assigns a value.
		String tempVal = "B";

		// The midpoints split the range as intended when factor3 < factor2 < factor1; for example,
		// with 0.8, 1.0 and 1.2 the midpoints are 0.9 and 1.1, so 0.95 gives "B".
		if(tempX < (exeIntensityFactor3+exeIntensityFactor2) / 2){
			tempVal = "A";
		}else if(tempX < (exeIntensityFactor2+exeIntensityFactor1) / 2){
			tempVal = "B";
		}else{
			tempVal = "C";
		}
		return tempVal;
	}

	/**
	 * Stores the new picker value in the matching field and then recomputes.
	 */
	@Override
	public void onChanged(ItemPicker picker, int oldVal, int newVal) {
		switch (picker.getId()) {
		case R.id.minute_picker:
			lastexeTime = newVal;
			addExeCalcul();
			break;

		case R.id.weight_picker:
			// The value is stored in the picker's unit; addExeCalcul converts lb to kg for type 3.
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
			// An edited energy value is worked backward: types 1 and 4 re-derive the intensity,
			// type 2 re-derives the distance, and type 0 re-reads the picker. Types 3 and 5 only
			// store the value.
			kcal=newVal;

			if("1".equals(addType)){ //분당
				addExeBackCalcul();
			}else if("2".equals(addType)){ //분당거리에너지값
				addExeKcalDistanceCalcul();
			}else if("4".equals(addType)){ //분당세트에너지값
				addExeBackCalcul();
			}else if("0".equals(addType)){
				addExeCalcul();
			}

			break;
		}
	}

	// distance_picker
	@Override
	public void onChanged(ItemDistancePicker picker, double oldVal, double newVal) {
		// Distance edits store the value and recompute kcal and intensity from it.
		switch (picker.getId()) {
		case R.id.distance_picker:
			lastexeDistanceFactor = newVal;
			addExeDistanceCalcul();
			break;
		}
	}
}
