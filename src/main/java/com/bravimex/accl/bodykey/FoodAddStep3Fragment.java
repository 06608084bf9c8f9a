/*
 * Lets the user set how much of one food was eaten at a meal and saves that entry to the server.
 * The food's unit, unit factor, weight, energy and macros are read from the local Food table,
 * using the code passed in the arguments. When InputType is "0", a list shows eight preset
 * amounts, from a quarter to two of the food's unit times the integer factor, and tapping a row
 * posts that amount at once. Otherwise, or after the detail button, three linked pickers
 * (quarters, grams and energy) keep each other in step through the last* fields, and the add
 * button posts their values. A successful post replaces this fragment with FoodAddListFragment and
 * sets addType to "-1", so back then leads to the main screen.
 */
package com.bravimex.accl.bodykey;

import jalveno.bodykey.adapter.FoodInTakeAdapter;
import jalveno.bodykey.bean.Food;
import jalveno.bodykey.common.CommonFc;
import jalveno.bodykey.common.InLABURL;
import jalveno.bodykey.common.NemoPreferManager;
import jalveno.bodykey.common.UnitEnergy;
import jalveno.bodykey.customUI.ItemPicker;
import jalveno.bodykey.database.DBContactHelper;
import jalveno.flag.APP;
import jalveno.flag.Flag;
import jalveno.offlinemode.OfflineHomePrefer;
import jalveno.styler.food.FoodAddStep3FragmentStyler;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * setInit must run before updateInfoSetting, because updateInfoSetting writes to the views that
 * setInit looks up.
 */
@SuppressLint("SimpleDateFormat")
public class FoodAddStep3Fragment extends Fragment implements
    View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, ItemPicker.OnChangedListener {
	final String TAG = "FoodAddStep3Fragment";
	View view;
	/**
	 * The date parts, meal type and SN come from the arguments and go unchanged into both the
	 * server request and the bundle for FoodAddListFragment. addType picks the starting mode and
	 * becomes "-1" after a successful save.
	 */
	String SN, Year, Month, Day, foodType, addType, m_strMealTime = null;
	EditText ini_foodname;
	TextView txt_title, txt_kcal, tvFoodName;
	ImageButton btn_back;
	ItemPicker eat_picker, gram_picker, kcal_picker;
	private View toolbarLayout;
	int textlength = 0;
	private ListView searchInTakeLv;
	private FoodInTakeAdapter nAdapter;
	protected SQLiteDatabase dbc;
	Food fooditem;
	String newFlag;
	String newFoodType;
	/**
	 * Filled from the Food row in updateInfoSetting; they keep these defaults when no row is
	 * found.
	 */
	int	choiceFoodSN 			= 0;
	String choiceFoodCode		= "";
	String choiceFoodName 		= "";
	/**
	 * Integer truncation of the row's UnitFac, used for the list amounts and the eat picker.
	 * choiceFoodUnitFacFloat keeps the fraction for the help screen, so a factor of 1.5 gives 1
	 * here and 1.5 there.
	 */
	int choiceFoodUnitFac		= 0;
	float choiceFoodUnitFacFloat= 0;
	String choiceFoodUnit 		= "";
	String choiceFoodUnitDetail = "";
	float choiceFoodWeight 		= 0;
	float choiceFoodKcal 		= 0;
	float choiceFoodCar 		= 0;
	float choiceFoodPro 		= 0;
	float choiceFoodFat 		= 0;
	String choiceExcInTake		= ""; 
	/**
	 * Index i holds i+1 quarters, so index 3 is 1.0 and index 99 is 25.0; excArrayIntake holds the
	 * same values as fraction strings.
	 */
	String[] excArrayIntake			= new String[100];	
	Double[] excArrayIntakeNum		= new Double[100];	
	String[] excArrayIntakeWeight	= new String[] {"0", "0", "0", "0"};	
	/**
	 * Only the length of this array is read, which fixes the preset list at eight rows, from 0.25
	 * to 2.0 units.
	 */
	String[] excArrayIntakeKcal 	= new String[] {"0", "0", "0", "0", "0"
			                                      , "0", "0", "0"};
	/**
	 * Current picker values shared by the three recalculation methods; lastEat counts quarters of
	 * a unit and lastGram is whole grams.
	 */
	int lastGram;
	int lastEat;
	int lastKcal;
	private AQuery aq;
	 //리스트뷰의 배열
    private String[] listview_names2;
    /**
     * Parallel lists given to FoodInTakeAdapter: the amount label, energy and weight for the same
     * row index, which the row click reads back by position.
     */
    private ArrayList<String> array_sort2;
    private String[] listview_names3;
    private ArrayList<String> array_sort3;
    private String[] listview_names4;
    private ArrayList<String> array_sort4;
    
    LinearLayout footer, frm_step2,frm_step3;
    LinearLayout	toolbar , toolbar3;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
		
		//food Intake List 초기화
		double k = 0;
		// Builds the quarter steps by repeated addition; 0.25 is exact in binary floating point,
		// so the sums do not drift.
		for (int i = 0; i < 100; i++) {
			k = k + 0.25;
			excArrayIntakeNum [i] = k;
			excArrayIntake [i] = CommonFc.toFraction(k, 10);
		}
			
    	    
		super.onCreate(savedInstance);
		aq =  new AQuery(this.getActivity());
		GoogleTracker.initializeGa(getActivity(),NemoPreferManager.getMyUID(this.getActivity()));
		SN = this.getArguments().getString("SN");
		addType = this.getArguments().getString("InputType");
		Year = this.getArguments().getString("Year");
		Month = this.getArguments().getString("Month");
		Day = this.getArguments().getString("Day");
		foodType = this.getArguments().getString("foodType");
		m_strMealTime = this.getArguments().getString("strMealTime");
		
		view = inflater.inflate(R.layout.food_add_step3_fragment, container, false);
		// The lists start with null entries (one, one and four); callIntakeList clears and refills
		// them when the preset list is shown.
		listview_names2 = new String[1];
		listview_names3 = new String[1];
		listview_names4 = new String[4];
		array_sort2 = new ArrayList<String>(Arrays.asList(listview_names2));
		array_sort3 = new ArrayList<String>(Arrays.asList(listview_names3));
		array_sort4 = new ArrayList<String>(Arrays.asList(listview_names4));
		
		// View lookup comes first, since updateInfoSetting and the listener setup below use these
		// fields.
		setInit();	
		ini_foodname.setEnabled(false);
		ini_foodname.setClickable(false);
		updateInfoSetting();
		btn_back.setOnClickListener(this);
		
		toolbarLayout = view.findViewById(R.id.toolbar);
		view.findViewById(R.id.btn_add).setOnClickListener(this);
		view.findViewById(R.id.detailInputBtn).setOnClickListener(this);
		eat_picker.setOnChangeListener(this);
		gram_picker.setOnChangeListener(this);
		kcal_picker.setOnChangeListener(this);
		view.findViewById(R.id.toolbar).setOnClickListener(this);
		view.findViewById(R.id.helpBtn).setOnClickListener(this);
		
		searchInTakeLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				OfflineHomePrefer.setHomeDashboardUpdate_true(FoodAddStep3Fragment.this.getActivity());
				CommonFc.StartProgress(aq.getContext(), aq.getContext().getString(R.string.CommonLoading));
				// The row's amount times the integer unit factor; row 3 (1.0) with a factor of 2
				// gives 2.0, sent both as a fraction label with the unit and as a plain number.
				double tempFoodQuanFactor = Double.valueOf(excArrayIntakeNum[position]) * (double)choiceFoodUnitFac;
				String tempFoodQuan = CommonFc.toFraction(tempFoodQuanFactor, 10);
				TextView kcalTextView = (TextView)arg1.findViewById(R.id.searchKcal);
				// Energy is read from the row's displayed text, not from array_sort3, and in kJ
				// mode it is passed through calcKjToKcalDetail before sending.
				String energy = UnitEnergy.getNumber(kcalTextView);
				if(UnitEnergy.isKj(FoodAddStep3Fragment.this.getActivity())){
					energy = ""+UnitEnergy.calcKjToKcalDetail(Float.parseFloat(energy));
				}
				JSONObject input = new JSONObject();
				try {
					
					input.putOpt("SN", SN);
					input.putOpt("UID", NemoPreferManager.getMyUID(FoodAddStep3Fragment.this.getActivity()).toString());
					input.putOpt("Year", Year);
					input.putOpt("Month", Month);
					input.putOpt("Day", Day);
					input.putOpt("MealTime", foodType);
					input.putOpt("Foodcode", choiceFoodCode);
					input.putOpt("FoodName", choiceFoodName);
					input.putOpt("FoodKcal", energy );
					input.putOpt("FoodQuan", tempFoodQuan + " " + choiceFoodUnit);
					input.putOpt("FoodQuanFactor", String.valueOf(tempFoodQuanFactor));
					// Weight for the tapped row, already rounded to one decimal by callIntakeList.
					input.putOpt("Weight", array_sort4.get(position));
					// "0" marks an entry made from the preset list; the picker path sends "1".
					input.putOpt("InputType", "0");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				String url = InLABURL.makeFood_SetJsonModifyFood();
				aq.post(url, input, JSONObject.class, new AjaxCallback<JSONObject>(){
					@Override
					public void callback(String url, JSONObject json, AjaxStatus status) {
						
						// A null json means the request itself failed; the status error is logged
						// and a network toast is shown.
						if(json != null){
							
							try {
								String result = json.get("Result").toString();
								@SuppressWarnings("unused")
           					String message = json.get("Msg").toString();
								// Only Result "1" counts as success, and the response's FoodKcal
								// is passed on as returnKcal.
								if("1".equals(result)){
									Bundle bundle = new Bundle();
									bundle.putString("Year", Year);
									bundle.putString("Month", Month);
									bundle.putString("Day", Day);
									bundle.putString("foodType", foodType);
									bundle.putString("returnSN", SN);
									bundle.putString("returnKcal", json.get("FoodKcal").toString());
									bundle.putString("newFlag", "n");
									bundle.putString("strMealTime", m_strMealTime);
									
									// Marks the entry as saved, so backPressControl goes to the
									// main screen instead of popping the back stack.
									addType = "-1";
									Fragment foodListFragment = new FoodAddListFragment();
									foodListFragment.setArguments(bundle);
									getFragmentManager().beginTransaction()
										    .setBreadCrumbTitle(10)
											.replace(R.id.main_fragment, foodListFragment)
											.commit();	
								}else{
									// The failure path cancels the progress dialog itself and
									// returns before the shared cancel below.
									CommonFc.noticeAlert(getActivity(), json.get("Msg").toString());
									CommonFc.CancelProgress();
									return;
								}
								
							} catch (JSONException e) {
								e.printStackTrace();
							}							
						}else{
							Log.d("json",String.valueOf(status.getError()));
							Toast.makeText(aq.getContext(), (String) getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
						}
						CommonFc.CancelProgress();
					}
				});
			}
		});
		return view;
	}
	
	private void updateInfoSetting(){
		
		txt_title.setText(getString(R.string.food_intake));
		choiceFoodCode = this.getArguments().getString("Foodcode");
		choiceFoodName = this.getArguments().getString("search");
		// With no food code the query matches every row, and the ordering picks the most-saved
		// food, then the first by name.
		String query_where = "1=1";
		if(choiceFoodCode != null && choiceFoodCode.length() > 0){
			// Single quotes are doubled so a code containing a quote stays inside the SQL string
			// literal.
			query_where = "FoodCode = '"+choiceFoodCode.replace("'", "''")+"'";
		}
		
		DBContactHelper db = new DBContactHelper(getActivity());
		fooditem = new Food();
		fooditem = db.readFoodInfo("Food", query_where, "SaveCnt DESC, FoodName ASC");
		db.close();

		if(fooditem != null){
			choiceFoodSN 			= fooditem.getSN();
			// Float.parseFloat throws on a null or non-numeric UnitFac; the int cast truncates
			// toward zero.
			choiceFoodUnitFac 		= (int) Float.parseFloat(fooditem.getUnitFac());
			choiceFoodUnitFacFloat 	= Float.parseFloat(fooditem.getUnitFac());
			choiceFoodUnit 			= fooditem.getUnit();
			choiceFoodUnitDetail 	= fooditem.getUnitDetail();
			choiceFoodWeight 		= fooditem.getWeight();
			choiceFoodKcal 			= fooditem.getKcal();
			choiceFoodCar 			= fooditem.getCar();
			choiceFoodPro 			= fooditem.getPro();
			choiceFoodFat 			= fooditem.getFat();
		}
		
		// "0" opens the preset list; any other value goes straight to the pickers, filled from the
		// arguments.
		if ("0".equals(addType)) {
			frm_viewControl(2);
		} else {
			initPickerValue();
		}
		nAdapter = new FoodInTakeAdapter(getActivity(), array_sort2, array_sort3, array_sort4);
		searchInTakeLv.setAdapter(nAdapter);
		
		// Returns early without filling rows when the picker view is already showing, so rows are
		// built only in preset-list mode.
		callIntakeList(choiceFoodUnit, choiceFoodKcal, choiceFoodWeight, choiceFoodUnitFac);
		
		//Html tagging
		ini_foodname.setText(Html.fromHtml("<font color='#74B71B'>"+ choiceFoodName +"</font>"));

		tvFoodName.setText(choiceFoodName);
	}
	
	private void initPickerValue() {
        if(this.getArguments().getString("FoodQuanFactor") != null && !"".equals(this.getArguments().getString("FoodQuanFactor"))) {
            // Converts units to quarters for the eat picker: a factor of 1.5 becomes 6, and
            // because the cast truncates, 1.3 gives 5.
            int size = (int)(Double.valueOf(this.getArguments().getString("FoodQuanFactor"))*1*4);
            lastEat = size;
            eat_picker.setCurrent(size);
        }

		if(this.getArguments().getString("Weight") != null && !"".equals(this.getArguments().getString("Weight"))) {
            int gram = (int)(Double.valueOf(this.getArguments().getString("Weight"))*1);
            lastGram = gram;
			gram_picker.setCurrent(gram);
		}

        if(this.getArguments().getString("FoodKcal") != null && !"".equals(this.getArguments().getString("FoodKcal"))){
            // lastKcal keeps the argument value as given, while the picker receives it through
            // convertOnlyValueSimple.
            int kcal = (int)(Double.valueOf(this.getArguments().getString("FoodKcal"))*1);
            lastKcal = kcal;
            kcal_picker.setCurrent(UnitEnergy.convertOnlyValueSimple(getActivity(),kcal));
        }
		// The unit and the integer factor go to the picker before the layout switches to the
		// pickers.
		eat_picker.setUnit(choiceFoodUnit, choiceFoodUnitFac);
		frm_viewControl(3);
	}
	
	private void setInit() {
		
		txt_title = (TextView)view.findViewById(R.id.txt_title);
		// Only the BODYKEY_SEA build recolors the title.
		if(Flag.APP_2 == APP.BODYKEY_SEA){
			txt_title.setTextColor(this.getResources().getColor(R.color.bodykey_text_point));
		}
		
		btn_back = (ImageButton)view.findViewById(R.id.btn_back);
		frm_step2 = (LinearLayout)view.findViewById(R.id.frm_step2);
		frm_step3 = (LinearLayout)view.findViewById(R.id.frm_step3);
		toolbar = (LinearLayout)view.findViewById(R.id.toolbar);
		toolbar3 = (LinearLayout)view.findViewById(R.id.toolbar3);
		view.findViewById(R.id.frameView).setOnClickListener(this);
		
		eat_picker = (ItemPicker)view.findViewById(R.id.eat_picker);
		gram_picker = (ItemPicker)view.findViewById(R.id.gram_picker);
		kcal_picker = (ItemPicker)view.findViewById(R.id.kcal_picker);
		ini_foodname = (EditText)view.findViewById(R.id.ini_foodname);

		ini_foodname.requestFocus();
		tvFoodName = (TextView)view.findViewById(R.id.tvFoodName);
		
		searchInTakeLv = (ListView)view.findViewById(R.id.listIntake);
	}
	
	/**
	 * 검색어의 길이를 저장한다.
	 */
	private void callFoodBaseList(String search){
		
		textlength = search.length();
		
	}
	
	private void callIntakeList(String unit, float kcal, float weight, int unitFac) {
		
		// 0 is View.VISIBLE, so the rebuild is skipped exactly when step 3 is visible and step 2
		// is not.
		if (frm_step2.getVisibility() != 0 && frm_step3.getVisibility() == 0) {
			return;
		}
		
		/**
		 * List 초기화
		 */
		array_sort2.clear();
		array_sort3.clear();
		array_sort4.clear();
		
		if (excArrayIntakeKcal != null) {
			for (int i = 0; i < excArrayIntakeKcal.length; i++) {
				
				// Row 1 (0.5) with factor 2 is labeled with 1.0 in fraction form, followed by the
				// unit string.
				array_sort2.add(CommonFc.toFraction(excArrayIntakeNum[i]*unitFac, 10) + unit );
				
				int intKcal = (int)((double)kcal*Double.valueOf(excArrayIntakeNum[i])*unitFac);
				
				// Energy is kept unrounded as a double string, while the weight below is rounded
				// to one decimal.
				array_sort3.add(String.valueOf((double)kcal*Double.valueOf(excArrayIntakeNum[i])*unitFac));
				
				double temp_weight = CommonFc.NumberRound((double) ((double)weight*Double.valueOf(excArrayIntakeNum[i])*unitFac), 1);
				
				array_sort4.add(String.valueOf(temp_weight));
				
			}
		}

		// The adapter holds these same list objects, so a notify is enough to show the new rows.
		nAdapter.notifyDataSetChanged();

		if (array_sort2 != null && array_sort2.size() > 0) {
			searchInTakeLv.setVisibility(View.VISIBLE);
		} else {
			searchInTakeLv.setVisibility(View.INVISIBLE);
			ini_foodname.setMovementMethod(null);
		}
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.btn_back:
				backPressControl();
				break;
			/**
			 * 필요한 값을 Picker에서 입력받아 식품추가를 Click 됐을 때,
			 * 해당 값을 서버에 전송한다.
			 */
			case R.id.btn_add :
				CommonFc.StartProgress(getActivity(),
						getString(R.string.CommonLoading));
				
				String url = InLABURL.makeFood_SetJsonModifyFood();
				JSONObject input = new JSONObject();
				try {
					input.putOpt("SN", SN);
					input.putOpt("UID", NemoPreferManager.getMyUID(getActivity()).toString());
					input.putOpt("Year", Year);
					input.putOpt("Month", Month);
					input.putOpt("Day", Day);
					input.putOpt("MealTime", foodType);
					input.putOpt("Foodcode", choiceFoodCode);
					input.putOpt("FoodName", choiceFoodName);
					// In kcal mode lastKcal is sent. In kJ mode it is replaced by the picker's
					// shown value passed through calcKjToKcalDetail, because lastKcal holds a
					// display-unit value after a kcal-picker change but a kcal value after
					// eatCalcul.
					input.putOpt("FoodKcal", lastKcal);
					if (UnitEnergy.isKj(getActivity())) {
					input.putOpt("FoodKcal", UnitEnergy.calcKjToKcalDetail(kcal_picker.getCurrent()));
					
					}
					// lastEat counts quarters, so the amount is lastEat * 0.25, the same value the
					// tables hold at lastEat-1.
					input.putOpt("FoodQuan", CommonFc.toFraction(lastEat * 0.25, 10) + " " + choiceFoodUnit);
					input.putOpt("FoodQuanFactor", String.valueOf(lastEat * 0.25));
					// Whole grams from the last recalculation or picker change.
					input.putOpt("Weight", lastGram);
					input.putOpt("InputType", "1");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				// Handles the response the same way as the list-row path: Result "1" opens
				// FoodAddListFragment, and any other result shows the server message.
				aq.post(url, input, JSONObject.class, new AjaxCallback<JSONObject>(){
					@Override
					public void callback(String url, JSONObject json, AjaxStatus status) {
						
						if(json != null){
							
							try {
								String result = json.get("Result").toString();
								@SuppressWarnings("unused")
									String message = json.get("Msg").toString();
								if("1".equals(result)){
									Bundle bundle = new Bundle();
									bundle.putString("Year", Year);
									bundle.putString("Month", Month);
									bundle.putString("Day", Day);
									bundle.putString("foodType", foodType);
									bundle.putString("returnSN", SN);
									bundle.putString("returnKcal", json.get("FoodKcal").toString());
									bundle.putString("newFlag", "n");
									bundle.putString("strMealTime", m_strMealTime);
									
									addType = "-1";
									Fragment foodListFragment = new FoodAddListFragment();
									foodListFragment.setArguments(bundle);
									getFragmentManager().beginTransaction()
										    .setBreadCrumbTitle(10)
											.replace(R.id.main_fragment, foodListFragment)
											.commit();	
								}else{
									CommonFc.noticeAlert(getActivity(), json.get("Msg").toString());
									CommonFc.CancelProgress();
									return;
								}
								
							} catch (JSONException e) {
								e.printStackTrace();
							}							
						}else{
							Log.d("json",String.valueOf(status.getError()));
							Toast.makeText(aq.getContext(), (String) getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
						}
						CommonFc.CancelProgress();
					}
				});
				
				break;
			
			case R.id.helpBtn:
				GoogleTracker.SendView("View_Food_Help");
				// Sends the food's unit, factor, weight, energy and macros to the help screen.
				// Weight and macros are formatted with CommonFc.df, while energy is sent as a raw
				// string.
				Intent intent = new Intent(getActivity(), FoodHelpActivity.class);
				intent.putExtra("choiceFoodUnit", choiceFoodUnit);
				intent.putExtra("choiceFoodUnitFac", choiceFoodUnitFacFloat);
				intent.putExtra("choiceFoodUnitDetail", choiceFoodUnitDetail);
				intent.putExtra("choiceFoodWeight", CommonFc.df.format(choiceFoodWeight));
				
				intent.putExtra("choiceFoodKcal", String.valueOf(choiceFoodKcal));
				intent.putExtra("choiceFoodCar", CommonFc.df.format(choiceFoodCar));
				intent.putExtra("choiceFoodPro", CommonFc.df.format(choiceFoodPro));
				intent.putExtra("choiceFoodFat", CommonFc.df.format(choiceFoodFat));
				startActivity(intent);
				break;
			/**
			 * 모든 제어값을 초기화하여 디테일한 값을 입력할 수 있는 단계로 넘어간다.
			 */
			case R.id.detailInputBtn:
				GoogleTracker.SendView("View_Food_AddDetail");
				// Switches from the preset list to the pickers, starting at 4 quarters (one unit)
				// and deriving grams and energy from that; with 200 g and 300 kcal, the pickers
				// show 4, 200 and a converted 300.
				eat_picker.setUnit(choiceFoodUnit, choiceFoodUnitFac);
				frm_viewControl(3);
				lastEat = 4;
				eat_picker.setCurrent(lastEat);
				eatCalcul();
				txt_title.setText((String) getText(R.string.food_intake));
				ini_foodname.setText(Html.fromHtml("<font color='#74B71B'>"+ choiceFoodName +"</font>"));
				tvFoodName.setText(choiceFoodName);
				break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapterview, View view, int position,
			long id) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	/**
	 * Index 1 hides both steps, 2 shows the preset list with both toolbars, and 3 shows the
	 * pickers and hides the main toolbar; other values change nothing.
	 */
	private void frm_viewControl(int frmIdx) {
		
		switch (frmIdx) {
			case 1:
				frm_step2.setVisibility(View.INVISIBLE);
				frm_step3.setVisibility(View.INVISIBLE);
				showToolbar(2);
				break;
		
			case 2:
				frm_step2.setVisibility(View.VISIBLE);
				frm_step3.setVisibility(View.INVISIBLE);
				showToolbar(3);
				break;
				
			case 3 :
				showToolbar(0);
				frm_step2.setVisibility(View.INVISIBLE);
				frm_step3.setVisibility(View.VISIBLE);
				break;	
		}
		
	}
	 
	
	@Override
	public void onResume() {
		// Built on every resume before super.onResume, with the activity as its only input.
		new FoodAddStep3FragmentStyler(getActivity());
		super.onResume();
	}
	
	private void showToolbar(int toolbarMode) {
		//위쪽 툴바 예외처리
		if (toolbarMode == 1) {
			toolbar.setVisibility(View.VISIBLE);//layout일때
			toolbar3.setVisibility(View.INVISIBLE);
			
		} else if (toolbarMode == 2) {
			toolbar.setVisibility(View.VISIBLE);//layout일때
			toolbar3.setVisibility(View.INVISIBLE);
			
		} else if (toolbarMode == 3) {
			toolbar.setVisibility(View.VISIBLE);//layout일때
			toolbar3.setVisibility(View.VISIBLE);
		} else {
			toolbar.setVisibility(View.GONE);//layout일때
		}
	}
	
	private void eatCalcul() {
        // Grams and energy scale with quarters over four: weight 150, 80 kcal and lastEat 6 give
        // 225 g and 120 kcal.
        lastGram = (int)Math.round(Double.valueOf(choiceFoodWeight)*(Double.valueOf(lastEat)/4));
        gram_picker.setCurrent(lastGram);

        lastKcal = (int)Math.round(Double.valueOf(choiceFoodKcal)*(Double.valueOf(lastEat)/4));
        // lastKcal stays in kcal here; only the picker gets the converted display value.
        kcal_picker.setCurrent(UnitEnergy.convertOnlyValueSimple(getActivity(), lastKcal));
	}
	
	private void gramCalcul () {
        // The inverse of eatCalcul: 75 g of a 150 g food gives round(0.5*4) = 2 quarters and, at
        // 80 kcal, 40 kcal.
        lastEat = (int)Math.round(Double.valueOf(lastGram)/Double.valueOf(choiceFoodWeight)*4);
        eat_picker.setCurrent(lastEat);

        // lastGram/choiceFoodWeight is float division because choiceFoodWeight is a float, so
        // 75/150 gives 0.5, not 0.
        lastKcal = (int)Math.round(Double.valueOf(choiceFoodKcal)*Double.valueOf(lastGram/choiceFoodWeight));
        kcal_picker.setCurrent(UnitEnergy.convertOnlyValueSimple(getActivity(),lastKcal));
	}
	
	private void kcalCalcul() {
        // The kcal picker holds display units, so in kJ mode the value goes through
        // calcKjToKcalDetail before dividing by the food's kcal; in kcal mode, 40 of an 80 kcal
        // food gives 2 quarters.
        if (UnitEnergy.isKj(getActivity())){
            lastEat = (int)Math.round(Double.valueOf(UnitEnergy.calcKjToKcalDetail(lastKcal))/Double.valueOf(choiceFoodKcal)*4);
        } else {
            lastEat = (int)Math.round(Double.valueOf(lastKcal) / Double.valueOf(choiceFoodKcal) * 4);
        }
        eat_picker.setCurrent(lastEat);

        if (UnitEnergy.isKj(getActivity())) {
            lastGram = (int)Math.round(Double.valueOf(choiceFoodWeight)*Double.valueOf(UnitEnergy.calcKjToKcalDetail(lastKcal)/choiceFoodKcal));
        } else {
            // lastKcal/choiceFoodKcal divides as float, so 40 of 80 kcal for a 150 g food gives 75
            // g.
            lastGram = (int)Math.round(Double.valueOf(choiceFoodWeight)*Double.valueOf(lastKcal/choiceFoodKcal));
        }
        gram_picker.setCurrent(lastGram);
	}

	@Override
	public void onChanged(ItemPicker picker, int oldVal, int newVal) {
		// Each picker change sets its own field and recomputes the other two. Any exception thrown
		// while doing so restores the pickers from the fragment arguments.
		try{
			switch(picker.getId()) {
			case R.id.kcal_picker:
				lastKcal = newVal;
				kcalCalcul();
				break;
			case R.id.eat_picker:
				lastEat = newVal;
				eatCalcul();
				break;
			case R.id.gram_picker:
				lastGram = newVal;
				gramCalcul();
				break;
			}
		} catch (Exception e) {
			initPickerValue();
		}
	}

    public void backPressControl(){
        // The activity must be a FoodMainActivity; its list fragment, when present, is told to
        // show its list before navigating.
        if(((FoodMainActivity) getActivity()).foodAddListFragment != null) {
            ((FoodMainActivity) getActivity()).foodAddListFragment.showList();
        }

        // After a successful save, back goes to the main screen with the date joined by dots;
        // otherwise one back stack entry is popped if any exist.
        if("-1".equals(addType)){
            ((FoodMainActivity) getActivity()).goMain("", Year+"."+Month+"."+Day,"", "");
        }else{
			if(getFragmentManager()!=null){
				int backStackCnt = getFragmentManager().getBackStackEntryCount();
				if(backStackCnt>0 && getFragmentManager().getBackStackEntryCount() > 0){
					getFragmentManager().popBackStack();
				}
			}
        }
    }
}
