/*
 * Shows the foods logged for one meal on one date, loaded from the server. The screen lets the
 * user open an entry for editing, delete entries, add more, or return to the main screen.
 * onCreateView reads the date and meal from the arguments, inflates the page and its footer, and
 * binds views through setInit. It then wraps item_details in the adapter and calls callFoodList,
 * whose callback fills that list and the energy total. Item clicks open step 3 or step 2, and the
 * footer button opens step 1. foodDelete removes a row by position once the server confirms.
 */
package com.bravimex.accl.bodykey;

import jalveno.bodykey.adapter.FoodListBaseAdapter;
import jalveno.bodykey.bean.FoodItemDetails;
import jalveno.bodykey.common.CommonFc;
import jalveno.bodykey.common.InLABURL;
import jalveno.bodykey.common.NemoPreferManager;
import jalveno.bodykey.common.UnitEnergy;
import jalveno.flag.APP;
import jalveno.flag.Flag;
import jalveno.offlinemode.OfflineHomePrefer;
import jalveno.styler.food.FoodAddListFragmentStyler;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat") 
public class FoodAddListFragment extends Fragment implements View.OnClickListener {
	final String TAG = "FoodAddListFragment";

	private LayoutInflater mInflater;
	private FoodListBaseAdapter mAdapter;

	/**
	 * All but newFoodType come from the arguments. returnSN marks the entry to highlight, and a
	 * non-null returnKcal makes save pass foodType back. newFoodType is set only after a
	 * successful delete.
	 */
	String Year,Month,Day,foodType,newFoodType,returnSN,returnKcal,newFlag;
	/**
	 * This is the same list instance the adapter wraps. callFoodList appends to it, foodDelete
	 * removes by index and changeNewItemNone rewrites flags, each followed by
	 * notifyDataSetChanged.
	 */
	ArrayList<FoodItemDetails> item_details;
	private ListView listview;
	private AQuery aq;
	View view;

	LinearLayout footer,loading;
	TextView txt_totalkcal,txt_title,tvSave;
	ImageButton btn_save;
	/**
	 * Passed unchanged to the step 1, 2 and 3 fragments.
	 */
	private String m_strMealTime = null; // meal time type 
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		aq = new AQuery(getActivity());

		// The fragment must be created with an arguments Bundle; getArguments() returning null
		// would throw here.
		Year = getArguments().getString("Year");
		Month = getArguments().getString("Month");
		Day = getArguments().getString("Day");
		foodType = getArguments().getString("foodType");
		returnSN = getArguments().getString("returnSN");
		returnKcal = getArguments().getString("returnKcal");
		m_strMealTime = getArguments().getString("strMealTime");

		newFlag = getArguments().getString("newFlag");

		view = inflater.inflate(R.layout.food_add_list_fragment, container, false);
		// The footer must exist before setInit, which attaches it to the list and reads loading
		// and txt_totalkcal from it.
		footer = (LinearLayout)inflater.inflate(R.layout.listview_foodlist_footer, null);
		setInit();
		btn_save.setOnClickListener(this);
		tvSave.setOnClickListener(this);
		footer.findViewById(R.id.btn_addfood).setOnClickListener(this);
		item_details = new ArrayList<FoodItemDetails>();
		mAdapter = new FoodListBaseAdapter(getActivity(), item_details);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The footer row is added without data, so clicking it yields null; nothing opens
				// and only the highlights are reset.
				Object item = parent.getItemAtPosition(position);
				if(item != null){
					FoodItemDetails obj_item = (FoodItemDetails)item;				

					Bundle bundle = new Bundle();

					bundle.putString("nType", "update");	
					// This int is replaced by the String put under "foodSN" below, because a
					// Bundle holds one value per key.
					bundle.putInt("foodSN", 0);
					bundle.putString("Year", Year);
					bundle.putString("Month", Month);
					bundle.putString("Day", Day);
					bundle.putString("SN", obj_item.getFoodSN());
					bundle.putString("foodSN", obj_item.getFoodSN());
					bundle.putString("Foodcode", obj_item.getFoodCode());
					bundle.putString("search", obj_item.getFoodName());
					bundle.putString("foodType", obj_item.getMealTime());
					bundle.putString("foodKcal", obj_item.getFoodKcal());
					bundle.putString("FoodKcal", obj_item.getFoodKcal());

					bundle.putString("foodQuan", obj_item.getFoodQuan());
					bundle.putString("FoodQuan", obj_item.getFoodQuan());
					bundle.putString("foodUnit", obj_item.getFoodUnit());
					bundle.putString("FoodUnit", obj_item.getFoodUnit());
					bundle.putString("FoodQuanFactor", obj_item.getFoodQuanFactor());
					bundle.putString("foodQuanFactor", obj_item.getFoodQuanFactor());

					bundle.putString("foodQuanFac", obj_item.getFoodQuanFactor());
					bundle.putString("Weight", obj_item.getFoodWeight());
					bundle.putString("InputType", obj_item.getInputType());
					bundle.putString("strMealTime", m_strMealTime);

					// A non-empty code other than "100000000" goes to step 3. An empty code or
					// exactly that code goes to step 2; for example, Foodcode "" opens
					// FoodAddStep2Fragment.
					if(!"".equals(obj_item.getFoodCode()) && !"100000000".equals(obj_item.getFoodCode())){

						Fragment fragment = new FoodAddStep3Fragment();
						fragment.setArguments(bundle);

						((FoodMainActivity)getActivity()).settingAddFragment3(fragment);

						// The new fragment is added rather than replaced, so this list stays
						// underneath and comes back when the back stack pops.
						getFragmentManager().beginTransaction()
						.setBreadCrumbTitle(15)
						.add(R.id.main_fragment, fragment)
						.addToBackStack(null)
						.commit();

						listview.setVisibility(View.INVISIBLE);
						listview.setVisibility(View.VISIBLE);

					}else{
						Fragment fragment = new FoodAddStep2Fragment();
						fragment.setArguments(bundle);

						getFragmentManager().beginTransaction()
						.setBreadCrumbTitle(13)
						.add(R.id.main_fragment, fragment)
						.addToBackStack(null)
						.commit();
					}

				}
				// Runs on every click, including the footer, so any "y" highlight from returnSN is
				// cleared once the user moves on.
				changeNewItemNone();
			}
		});

		// setInit has already added the footer; on older Android versions addFooterView must
		// precede setAdapter.
		listview.setAdapter(mAdapter);
		// Gives the adapter a back reference to this fragment.
		mAdapter.foodAddListFragment = this;

		// Loading is asynchronous: the view is returned empty, and the rows and total appear when
		// the callback runs.
		callFoodList();

		return view;
	}//onCreateView() end

	/**
	 * Depends on view and footer being inflated first, since every lookup goes through one of
	 * them.
	 */
	private void setInit(){
        // 윗줄의 식사 대분류 (아침, 점심) 이름 표시
        mInflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		txt_title = (TextView) view.findViewById(R.id.txt_title);        
        listview = (ListView)view.findViewById(R.id.listView);
        tvSave = (TextView)view.findViewById(R.id.tvSave);
        btn_save = (ImageButton)view.findViewById(R.id.btn_save);
        listview.addFooterView(footer);
        loading = (LinearLayout)footer.findViewById(R.id.loading);        
        txt_totalkcal = (TextView)footer.findViewById(R.id.txt_totalkcal);
		txt_title.setText(CommonFc.getFoodType(getActivity(),foodType)+" "); 
	}

	@SuppressWarnings("deprecation")
	private void callFoodList(){
		// The progress dialog opened here is closed at the end of the callback, on both the
		// null-response and parsed paths.
		CommonFc.StartProgress(getActivity(), getString(R.string.CommonLoading));
		Bundle bundle = new Bundle();
		bundle.putString("i_UID", NemoPreferManager.getMyUID(getActivity()));
		bundle.putString("i_year", Year);
		bundle.putString("i_month", Month);
		bundle.putString("i_day", Day);
		bundle.putString("i_mealTime", foodType);
		String url = InLABURL.makeFood_GetJsonInputMealData(bundle);

		aq.ajax(url, JSONArray.class, new AjaxCallback<JSONArray>() {			
			@Override
			public void callback(final String url, final JSONArray json, AjaxStatus status) {
				int intTempKcal = 0;
				int intTempKj = 0;

				if (json != null) {
					try {								
						int count = json.length();
						for(int i=0; i < count; i++){

							// Rows whose Result is "0" are skipped. A response made only of such
							// rows leaves the list empty and both totals at 0.
							if(!"0".equals(json.getJSONObject(i).getString("Result"))){

								FoodItemDetails item_detail = new FoodItemDetails();
								item_detail.setFoodSN(json.getJSONObject(i).getString("SN"));
								item_detail.setMealTime(foodType);
								item_detail.setFoodName(json.getJSONObject(i).getString("FoodName"));
								item_detail.setFoodKcal(json.getJSONObject(i).getString("FoodKcal"));
								item_detail.setFoodCode(json.getJSONObject(i).getString("Foodcode"));
								item_detail.setFoodCode(json.getJSONObject(i).getString("Foodcode"));

								// null일때 ""으로 처리
								String strTempUnit = json.getJSONObject(i).getString("FoodUnit");
								if ((strTempUnit == null) || (strTempUnit.isEmpty()))
								{
									strTempUnit = "";
								}
								item_detail.setFoodUnit(strTempUnit);
								
								item_detail.setFoodQuan(json.getJSONObject(i).getString("FoodQuan"));
								item_detail.setFoodQuanFactor(json.getJSONObject(i).getString("FoodQuanFactor"));
								item_detail.setFoodWeight(json.getJSONObject(i).getString("Weight"));
								item_detail.setInputType(json.getJSONObject(i).getString("InputType"));
								// The row matching returnSN is flagged "y", and the save image
								// button is swapped for the text save control.
								if(returnSN != null && returnSN.equals(json.getJSONObject(i).getString("SN"))){
									btn_save.setVisibility(View.INVISIBLE);
									tvSave.setVisibility(View.VISIBLE);
									item_detail.setNewType("y");
								}else{
									item_detail.setNewType("n");
								}
								
								try
								{
									// 위의 식사에 대한 총 kcal, kj값 계산
									intTempKcal += (int)Float.parseFloat(json.getJSONObject(i).getString("FoodKcal"));

									intTempKj += UnitEnergy.convertOnlyValueSimple(getActivity(), Float.parseFloat(json.getJSONObject(i).getString("FoodKcal")));
								}
								catch(Exception e)
								{
									e.printStackTrace();
								}
								
								item_details.add(item_detail);
							}

						}

						mAdapter.notifyDataSetChanged();

						loading.setVisibility(View.GONE);

						String strTempKcal = "";
						String strTempKj = "";
						
						// A zero total leaves the string empty, so an empty meal shows no "0kcal"
						// text.
						if (intTempKcal != 0)
						{
							// kcal 값 있으면 kcal 단위 붙여서 표시
							strTempKcal = String.valueOf(intTempKcal) + getString(R.string.settingsUnitKcal);
						}

						if (intTempKj != 0)
						{
							// kj 값 있으면 kj 단위 붙여서 표시
							strTempKj = String.valueOf(intTempKj) + getString(R.string.settingsUnitKj);
						}
						
						// Only the total for the unit stored in the preferences is displayed; the
						// other sum is discarded.
						if(NemoPreferManager.getUnitEnergy(getActivity()).equals(getString(R.string.settingsUnitKj)))
						{
							// 단위를 kj로 설정되어 있으면 kj값을 기본으로 표시
							txt_totalkcal.setText(strTempKj);
						}
						else
						{
							// 단위를 kcal로 설정되어 있으면 kcal값을 기본으로 표시
							txt_totalkcal.setText(strTempKcal);
						}

						// A non-null returnSN colours the total, the same colouring totalKcalPoint
						// applies.
						if(returnSN != null){
							txt_totalkcal.setTextColor(getResources().getColor(R.color.textGreen));
							if(Flag.APP_2 == APP.BODYKEY_SEA){
								txt_totalkcal.setTextColor(getResources().getColor(R.color.bodykey_text_point));
							}
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {    // 네트워크가 원활하지 않습니다.
					// On a null response, the list and total are left unchanged.
					Toast.makeText(aq.getContext(), (String)getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
				}
				CommonFc.CancelProgress();
			}
		});

	}

	public void showList(){
		listview.setVisibility(View.VISIBLE);
	}

	/**
	 * position must still index the tapped entry in item_details when the server answers, because
	 * that index is removed on success.
	 */
	public void foodDelete(String foodSN, String foodCode, final int position){
		CommonFc.StartProgress(getActivity(), getString(R.string.CommonLoading));
		String url = InLABURL.makeFood_SetJsonDelFood();
		JSONObject input = new JSONObject();
		try {
			input.putOpt("UID",NemoPreferManager.getMyUID(getActivity()).toString());
			input.putOpt("Year",Year);
			input.putOpt("Month",Month);
			input.putOpt("Day",Day);
			input.putOpt("MealTime",foodType);
			input.putOpt("Foodcode",foodCode);
			input.putOpt("SN",foodSN);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		aq.post(url,input, JSONObject.class, new AjaxCallback<JSONObject>() {			
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				String result = "0";
				if (json != null) {
					try {	
						result = json.get("Result").toString();
						String msg = json.get("Msg").toString();
						if("1".equals(result)){
							
							// Removal happens only when Result is "1". Any other result keeps the
							// row and shows the server's Msg.
							item_details.remove(position);						

							mAdapter.notifyDataSetChanged();
							// The server's new meal total replaces the local sum. It is written
							// with a kcal suffix before UnitEnergy.convertEnergy receives the
							// view.
							String foodKcal = json.get("FoodKcal").toString();

							// KCAL값 기록
							txt_totalkcal.setText(foodKcal + "kcal");
							txt_totalkcal.setTextColor(getResources().getColor(R.color.textGreen));
							if(Flag.APP_2 == APP.BODYKEY_SEA){
								txt_totalkcal.setTextColor(getResources().getColor(R.color.bodykey_text_point));
							}

							UnitEnergy.convertEnergy(getActivity(), txt_totalkcal);

							// Records that this meal changed, so save can send its meal type back
							// to the main screen.
							newFoodType = foodType;
						}else{
							CommonFc.noticeAlert(getActivity(), (String)getText(R.string.food_alert_delete)+"\n\n"+json.get("Msg").toString());
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {    // 네트워크가 원활하지 않습니다.
					// A null body means no usable response; AQuery's error text is logged and
					// shown in the alert.
					String errorResponse = status.getError();  
					Log.d("json", String.valueOf(errorResponse));
					CommonFc.noticeAlert(getActivity(), (String)getText(R.string.food_alert_delete)+"\n\n"+String.valueOf(errorResponse));				
				}
				CommonFc.CancelProgress();
			}
		});

	}

	@Override
	public void onClick(View v) {

		Fragment fragment = null;
		switch (v.getId()){
		case R.id.btn_save:
		case R.id.tvSave:
			// Both save controls flag the home dashboard for refresh before leaving.
			OfflineHomePrefer.setHomeDashboardUpdate_true(getActivity());
			// The meal type sent to the main screen is chosen in order: foodType when returnKcal
			// was given, else newFoodType after a delete, else an empty string.
			if(returnKcal != null){
				((FoodMainActivity)getActivity()).goMain(foodType, Year+"."+Month+"."+Day, "", "");
			}else{
				if(newFoodType != null && !"".equals(newFoodType)){
					((FoodMainActivity)getActivity()).goMain(newFoodType, Year+"."+Month+"."+Day, "", "");
				}else{
					((FoodMainActivity)getActivity()).goMain("", Year+"."+Month+"."+Day, "", "");
				}
			}
			break;

		case R.id.btn_addfood:
			// Adding from this list fixes the meal: foodType is passed along, and bSkipMeal is set
			// to true.
			fragment = new FoodAddStep1Fragment();

			Bundle bundle = new Bundle();
			bundle.putString("Year", Year);
			bundle.putString("Month", Month);
			bundle.putString("Day", Day);
			bundle.putString("foodType", foodType); 
			bundle.putBoolean("bSkipMeal", true);	
			bundle.putString("strMealTime", m_strMealTime);
			fragment.setArguments(bundle);

			((FoodMainActivity)getActivity()).settingAddFragment(fragment);

			getFragmentManager().beginTransaction()
			.setBreadCrumbTitle(11)
			.add(R.id.main_fragment, fragment)
			.addToBackStack(null)
			.commit();
			// Clears the returnSN highlight before the add flow covers this list.
			changeNewItemNone();
			break;

		}

	}

	private void changeNewItemNone(){
		// On an empty or null list nothing changes; otherwise every entry is reset to "n".
		if(item_details != null && item_details.size() > 0){
			for(int i=0; i < item_details.size(); i++){
				item_details.get(i).setNewType("n");
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Applies the same highlight colour to the total as callFoodList and foodDelete, with the
	 * BODYKEY_SEA variant overriding green.
	 */
	public void totalKcalPoint(){
		txt_totalkcal.setTextColor(getResources().getColor(R.color.textGreen));
		if(Flag.APP_2 == APP.BODYKEY_SEA){
			txt_totalkcal.setTextColor(getResources().getColor(R.color.bodykey_text_point));
		}	
	}//totalKcalPoint() end

	@Override
	public void onResume() {

		// Hides the soft keyboard. When nothing has focus, a new unattached View supplies the
		// window token.
		InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		View view = getActivity().getCurrentFocus();
		if (view == null) {
			view = new View(getActivity());
		}
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

		// The styler is built on every resume and never read afterwards, so any effect comes from
		// its constructor.
		@SuppressWarnings("unused")
		FoodAddListFragmentStyler styler = new FoodAddListFragmentStyler(getActivity());

		super.onResume();
	}

	/**
	 * Always returns with an empty meal type. Unlike save, it does not set the dashboard update
	 * flag.
	 */
	public void backPressControl()
	{
		((FoodMainActivity)getActivity()).goMain("",Year+"."+Month+"."+Day, "", "");
	}
}
