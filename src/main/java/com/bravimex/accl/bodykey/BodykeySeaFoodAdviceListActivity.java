/*
 * Shows a list of food advice entries for one user and one date and lets the user pick one. The
 * overridden request hook downloads a JSON array from the food advice URL built from the uid and
 * the intent's date. The callback turns each element into a BodykeySeaFoodAdviceListVO, drops
 * those without a food date, reverses the order, and then either fills the list view or shows a
 * blocking empty-list dialog. Tapping a row passes that row's SN to BodykeySeaFoodAdviceActivity
 * through its static setter and closes this screen.
 */
package com.bravimex.accl.bodykey;

import jalveno.bodykey.adapter.BodykeySeaFoodAdviceListAdapter;
import jalveno.bodykey.common.BodykeySeaURL;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BodykeySeaFoodAdviceListActivity extends AdviceListActivity {

	
	@Override
	public void onCreateAbs() {
		// Inflates the layout whose ids init looks up with findViewById, so it has to be in place
		// before init runs.
		setContentView(R.layout.bodykey_sea_food_advice_list_activity);
	}

	@Override
	public void init() {
		leftArea = (LinearLayout) findViewById(R.id.bodykey_sea_food_advice_list_left_area);
		leftAreaParam = (LinearLayout.LayoutParams)leftArea.getLayoutParams();
		
		rightArea = (LinearLayout) findViewById(R.id.bodykey_sea_food_advice_list_right_area);
		rightAreaParam = (LinearLayout.LayoutParams)rightArea.getLayoutParams();
		// The right area's width is forced to the screen width, overriding whatever width the
		// layout gave it; the left area's params are only cached.
		rightAreaParam.width = getScreenWidth();
		rightArea.setLayoutParams(rightAreaParam);
		
		adviceListsView = (ListView) findViewById(R.id.bodykey_sea_food_advice_list_list_view);
		// Clearing the divider and zeroing its height leaves no separator drawn between rows.
		adviceListsView.setDivider(null);
		adviceListsView.setDividerHeight(0);
	}
	
	@Override
	public void reqAdviceList() {
		reqFoodAdviceList();
	}
	
	/**
	 * START of Request
	 */
	
	private void reqFoodAdviceList(){
		// The request covers one user and one day: both the uid and the date string from the
		// intent go into the URL.
		String YYYYMMDD = getYYYYMMDDfromIntent();
		String url = BodykeySeaURL.getFoodAdviceList(getUid(),YYYYMMDD);
		
		// The progress indicator starts before the call, and the callback stops it before anything
		// else, on both the failure and the success path.
		progressStart();
		aq.ajax(url, JSONArray.class, new AjaxCallback<JSONArray>() {
			@Override
		    public void callback(String url, JSONArray json, AjaxStatus status) {
				progressStop();
				
		        // A null array means the request or the JSON parsing failed. The user only gets a
		        // toast, and the screen stays open without a list.
		        if (json == null) {
		        	toastLong(R.string.common_network_wrong);
		        }else{
		        	resFoodAdviceListExist(json);
		        	
		        }
		    }
		});	
	}

	private void resFoodAdviceListNotExist(){
		
	}
	
	private void resFoodAdviceListExist(JSONArray jsonArray){
		Log.d("ExerciseAdviceList", jsonArray.toString());
		
		ArrayList<BodykeySeaFoodAdviceListVO> foodAdviceLists = 
				new ArrayList<BodykeySeaFoodAdviceListVO>();
		
		BodykeySeaFoodAdviceListVO aFoodAdviceList;
		String foodDate;
		
		// Each element is parsed on its own. A JSONException from one element, such as a missing
		// SN key, is printed and that element is skipped while the loop carries on.
		for(int i = 0; i < jsonArray.length(); i++){
			try {				
				aFoodAdviceList = new BodykeySeaFoodAdviceListVO(jsonArray.getJSONObject(i));
				
				foodDate = aFoodAdviceList.getFoodDate();
				// Entries without a usable date are dropped: null, empty, or the literal text
				// "null", which is what getString returns when the key holds a JSON null.
				if(foodDate == null || "".equals(foodDate) ||
							"null".equals(foodDate))
					continue;
				
				foodAdviceLists.add(aFoodAdviceList);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		// Reversing flips the server order after filtering: elements with dates D1, "", D3 become
		// the list [D3, D1].
		Collections.reverse(foodAdviceLists);
		
		// An empty result after filtering shows the blocking dialog instead of an empty list. This
		// includes the case where every element failed to parse.
		if(foodAdviceLists== null || foodAdviceLists.size() == 0)
			showEmptyPopup();
		else
			setListView(foodAdviceLists);
		
	}

	/**
	 * Holds one advice row. Many fields are declared, but the JSON constructor fills only
	 * FoodDate, FoodCate and SN, so every other getter returns null unless its setter is called.
	 */
	public class BodykeySeaFoodAdviceListVO {

		private String Pro;
		private String CA;
		private String Day;
		private String Month;
		private String FoodName;
		private String K;
		private String Year;
		private String Car;
		private String Weight;
		private String Foodcode;
		private String Image;
		private String IsMlk;
		private String Msg;
		private String Prev;
		private String isUpdate;
		private String SFA;
		private String Result;
		private String SQ;
		private String IsCrl;
		private String FoodQuanFactor;
		private String InputType;
		private String Fat;
		private String FoodDate;
		private String FoodDBVer;
		private String kcal;
		private String SN;
		private String FoodNameCate;
		private String CHOLE;
		private String FoodKcal;
		private String Tdf;
		private String Next;
		private String FoodQuan;
		private String ImgName;
		private String FoodUnit;
		private String FoodRef;
		private String FoodCate;
		private String UID;
		private String UFA;
		private String IsMet;
		private String NA;
		private String MealTime;
		private String IsVeg;
		private String IsFruit;
		private String IsTsg;
		private String IsFts;
		private String IsTFA;
		private String MakeFoodCode;

		public String getPro() {
			return Pro;
		}

		public void setPro(String pro) {
			Pro = pro;
		}

		public String getIsFts() {
			return IsFts;
		}

		public void setIsFts(String isFts) {
			IsFts = isFts;
		}

		public String getIsFruit() {
			return IsFruit;
		}

		public void setIsFruit(String isFruit) {
			IsFruit = isFruit;
		}

		public String getIsTsg() {
			return IsTsg;
		}

		public void setIsTsg(String isTsg) {
			IsTsg = isTsg;
		}

		public String getIsTFA() {
			return IsTFA;
		}

		public void setIsTFA(String isTFA) {
			IsTFA = isTFA;
		}

		public String getMakeFoodCode() {
			return MakeFoodCode;
		}

		public void setMakeFoodCode(String makeFoodCode) {
			MakeFoodCode = makeFoodCode;
		}

		public String getCA() {
			return CA;
		}

		public void setCA(String cA) {
			CA = cA;
		}

		public String getDay() {
			return Day;
		}

		public void setDay(String day) {
			Day = day;
		}

		public String getMonth() {
			return Month;
		}

		public void setMonth(String month) {
			Month = month;
		}

		public String getFoodName() {
			return FoodName;
		}

		public void setFoodName(String foodName) {
			FoodName = foodName;
		}

		public String getK() {
			return K;
		}

		public void setK(String k) {
			K = k;
		}

		public String getYear() {
			return Year;
		}

		public void setYear(String year) {
			Year = year;
		}

		public String getCar() {
			return Car;
		}

		public void setCar(String car) {
			Car = car;
		}

		public String getWeight() {
			return Weight;
		}

		public void setWeight(String weight) {
			Weight = weight;
		}

		public String getFoodcode() {
			return Foodcode;
		}

		public void setFoodcode(String foodcode) {
			Foodcode = foodcode;
		}

		public String getImage() {
			return Image;
		}

		public void setImage(String image) {
			Image = image;
		}

		public String getIsMlk() {
			return IsMlk;
		}

		public void setIsMlk(String isMlk) {
			IsMlk = isMlk;
		}

		public String getMsg() {
			return Msg;
		}

		public void setMsg(String msg) {
			Msg = msg;
		}

		public String getPrev() {
			return Prev;
		}

		public void setPrev(String prev) {
			Prev = prev;
		}

		public String getIsUpdate() {
			return isUpdate;
		}

		public void setIsUpdate(String isUpdate) {
			this.isUpdate = isUpdate;
		}

		public String getSFA() {
			return SFA;
		}

		public void setSFA(String sFA) {
			SFA = sFA;
		}

		public String getResult() {
			return Result;
		}

		public void setResult(String result) {
			Result = result;
		}

		public String getSQ() {
			return SQ;
		}

		public void setSQ(String sQ) {
			SQ = sQ;
		}

		public String getIsCrl() {
			return IsCrl;
		}

		public void setIsCrl(String isCrl) {
			IsCrl = isCrl;
		}

		public String getFoodQuanFactor() {
			return FoodQuanFactor;
		}

		public void setFoodQuanFactor(String foodQuanFactor) {
			FoodQuanFactor = foodQuanFactor;
		}

		public String getInputType() {
			return InputType;
		}

		public void setInputType(String inputType) {
			InputType = inputType;
		}

		public String getFat() {
			return Fat;
		}

		public void setFat(String fat) {
			Fat = fat;
		}

		public String getFoodDate() {
			return FoodDate;
		}

		public void setFoodDate(String foodDate) {
			FoodDate = foodDate;
		}

		public String getFoodDBVer() {
			return FoodDBVer;
		}

		public void setFoodDBVer(String foodDBVer) {
			FoodDBVer = foodDBVer;
		}

		public String getKcal() {
			return kcal;
		}

		public void setKcal(String kcal) {
			this.kcal = kcal;
		}

		public String getSN() {
			return SN;
		}

		public void setSN(String sN) {
			SN = sN;
		}

		public String getFoodNameCate() {
			return FoodNameCate;
		}

		public void setFoodNameCate(String foodNameCate) {
			FoodNameCate = foodNameCate;
		}

		public String getCHOLE() {
			return CHOLE;
		}

		public void setCHOLE(String cHOLE) {
			CHOLE = cHOLE;
		}

		public String getFoodKcal() {
			return FoodKcal;
		}

		public void setFoodKcal(String foodKcal) {
			FoodKcal = foodKcal;
		}

		public String getTdf() {
			return Tdf;
		}

		public void setTdf(String tdf) {
			Tdf = tdf;
		}

		public String getNext() {
			return Next;
		}

		public void setNext(String next) {
			Next = next;
		}

		public String getFoodQuan() {
			return FoodQuan;
		}

		public void setFoodQuan(String foodQuan) {
			FoodQuan = foodQuan;
		}

		public String getImgName() {
			return ImgName;
		}

		public void setImgName(String imgName) {
			ImgName = imgName;
		}

		public String getFoodUnit() {
			return FoodUnit;
		}

		public void setFoodUnit(String foodUnit) {
			FoodUnit = foodUnit;
		}

		public String getFoodRef() {
			return FoodRef;
		}

		public void setFoodRef(String foodRef) {
			FoodRef = foodRef;
		}

		public String getFoodCate() {
			return FoodCate;
		}

		public void setFoodCate(String foodCate) {
			FoodCate = foodCate;
		}

		public String getUID() {
			return UID;
		}

		public void setUID(String uID) {
			UID = uID;
		}

		public String getUFA() {
			return UFA;
		}

		public void setUFA(String uFA) {
			UFA = uFA;
		}

		public String getIsMet() {
			return IsMet;
		}

		public void setIsMet(String isMet) {
			IsMet = isMet;
		}

		public String getNA() {
			return NA;
		}

		public void setNA(String nA) {
			NA = nA;
		}

		public String getMealTime() {
			return MealTime;
		}

		public void setMealTime(String mealTime) {
			MealTime = mealTime;
		}

		public String getIsVeg() {
			return IsVeg;
		}

		public void setIsVeg(String isVeg) {
			IsVeg = isVeg;
		}

		/**
		 * getString throws JSONException when any of the three keys is absent, and the caller then
		 * skips the whole element.
		 */
		public BodykeySeaFoodAdviceListVO(JSONObject jo) throws JSONException {
			setFoodDate(jo.getString("FoodDate"));
			setFoodCate(jo.getString("FoodCate"));
			setSN(jo.getString("SN"));
		}
	}

	/**
	 * END of Request
	 */
	
	
	
	public void setListView(ArrayList<BodykeySeaFoodAdviceListVO> foodAdviceLists){
		try{
			// The adapter receives the filtered list together with the SN from the launching
			// intent. Any exception while building or attaching it falls back to the empty-list
			// dialog.
			adviceListsAdapter = new BodykeySeaFoodAdviceListAdapter(BodykeySeaFoodAdviceListActivity.this,
					foodAdviceLists, getSNfromIntent());
			adviceListsView.setAdapter(adviceListsAdapter);
			adviceListsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					
					BodykeySeaFoodAdviceListVO aFoodAdviceList = 
							(BodykeySeaFoodAdviceListVO) adviceListsAdapter.getItem(position);
					// The clicked row's SN is stored through BodykeySeaFoodAdviceActivity's static
					// setter before this screen closes. The selection therefore travels by shared
					// static state.
					BodykeySeaFoodAdviceActivity.setSN(aFoodAdviceList.getSN());
					closeActivity(null);
				}
			});
		}catch(Exception e){
			showEmptyPopup();
		}
	}
	
	private void showEmptyPopup(){
		// The dialog is not cancelable, so it cannot be dismissed without confirming, and
		// confirming closes the activity.
		AlertDialog dialog = new AlertDialog.Builder(this).setCancelable(false).setMessage(R.string.bodykey_sea_no_advice_list)
		.setPositiveButton(R.string.alert_confirm, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				closeActivity(null);
			}
		}).create();
		// If show throws, SetAlert is skipped and the exception is only printed.
		try {
			dialog.show();
			SetAlert(dialog);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
