/*
 * Shows one day's recommended meal plan: it binds the day views, asks FoodAdvicer whether advice
 * can be shown, then fetches a JSON array for the selected date and advice id. Each element is
 * wrapped in the inner BodykeySeaFoodAdviceVO, grouped by its meal-time code into five rows
 * (breakfast, lunch, dinner, snack, second snack), and each row gets a joined name list and a kcal
 * sum. UnitEnergy then rewrites every kcal label, including the daily total. The activity works
 * through three hooks it overrides from AdviceActivity, and it uses that class's shared fields and
 * helpers for the week bar, the selected date and the request object.
 */
package com.bravimex.accl.bodykey;

import jalveno.bodykey.common.BodykeySeaURL;
import jalveno.bodykey.common.CommonFc;
import jalveno.bodykey.common.FoodAdvicer;
import jalveno.bodykey.common.NemoPreferManager;
import jalveno.bodykey.common.UnitEnergy;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BodykeySeaFoodAdviceActivity extends AdviceActivity {
	
	// 아침
	private LinearLayout llBreakfastRight;
	/**
	 * init must bind these views before setFoodAdvicesInScreen writes to them, or setText would
	 * throw a NullPointerException.
	 */
	private TextView tvBreakfastNames;
	private TextView tvBreakfastKcal;
	// 점심
	private LinearLayout llLunchRight;
	private TextView tvLunchNames;
	private TextView tvLunchKcal;
	// 저녁
	private LinearLayout llDinnerRight;
	private TextView tvDinnerNames;
	private TextView tvDinnerKcal;
	// 간식
	private LinearLayout llSnackRight;
	private TextView tvSnackNames;
	private TextView tvSnackKcal;
	
	/**
	 * Second snack row; it is filled only from items whose meal-time code is exactly "S2".
	 */
	private LinearLayout llSnackRight2;
	private TextView tvSnackNames2;
	private TextView tvSnackKcal2;
	// 합계
	private TextView tvTotalKcal;
	
	@Override
	protected void onCreateAbs() {
		// The layout must contain every id that init looks up, because a missing id leaves its
		// field null.
		setContentView(R.layout.bodykey_sea_food_advice_activity);
	}
	
	@Override
	protected void init() {
		// The week label and both week buttons are fields inherited from AdviceActivity, so
		// base-class code can use them after this binding.
		tvMainBarWeek = (TextView) findViewById(R.id.bodykey_sea_food_txt_week);
		prevWeekBtn = (ImageButton) findViewById(R.id.bodykey_sea_food_btn_prev);
		nextWeekBtn = (ImageButton) findViewById(R.id.bodykey_sea_food_btn_next);
		// The same week label is passed to isSunday and isSaturday; reqFoodAdviceDetail repeats
		// these three steps on every request.
		tvMainBarWeek.setText(getSelectWeek(getSelectYYYYMMDD()));
		isSunday(getSelectedWeek());
		isSaturday(getSelectedWeek());
		advicesView = findViewById(R.id.bodykey_sea_food_advice_list_view);
		advicesMsg = findViewById(R.id.bodykey_sea_food_advice_list_msg);
		llBreakfastRight = (LinearLayout) findViewById(R.id.bodykey_sea_food_breakfast_right);
		llLunchRight = (LinearLayout) findViewById(R.id.bodykey_sea_food_lunch_right);
		llDinnerRight = (LinearLayout) findViewById(R.id.bodykey_sea_food_dinner_right);
		llSnackRight = (LinearLayout) findViewById(R.id.bodykey_sea_food_snack_right);
		llSnackRight2	= (LinearLayout) findViewById(R.id.bodykey_sea_food_snack_right2);
		
		tvBreakfastNames = (TextView) findViewById(R.id.bodykey_sea_food_a_meal_breakfast_names);
		tvLunchNames = (TextView) findViewById(R.id.bodykey_sea_food_a_meal_lunch_names);
		tvDinnerNames = (TextView) findViewById(R.id.bodykey_sea_food_a_meal_dinner_names);
		tvSnackNames = (TextView) findViewById(R.id.bodykey_sea_food_a_meal_snack_names);
		tvSnackNames2 = (TextView) findViewById(R.id.bodykey_sea_food_a_meal_snack_names2);
		tvBreakfastKcal = (TextView) findViewById(R.id.bodykey_sea_food_a_meal_breakfast_kcal);
		tvLunchKcal = (TextView) findViewById(R.id.bodykey_sea_food_a_meal_lunch_kcal);
		tvDinnerKcal = (TextView) findViewById(R.id.bodykey_sea_food_a_meal_dinner_kcal);
		tvSnackKcal = (TextView) findViewById(R.id.bodykey_sea_food_a_meal_snack_kcal);
		tvSnackKcal2 = (TextView) findViewById(R.id.bodykey_sea_food_a_meal_snack_kcal2);
		tvTotalKcal = (TextView) findViewById(R.id.bodykey_sea_food_a_meal_total_kcal);
		
		// 중국어일 경우 끼니별 오른쪽 영역을 숨긴다.
		if ( NemoPreferManager.getLanguage(this).equals("cn") ) {
			llBreakfastRight.setVisibility(View.GONE);
			llLunchRight.setVisibility(View.GONE);
			llDinnerRight.setVisibility(View.GONE);
			llSnackRight.setVisibility(View.GONE);
			llSnackRight2.setVisibility(View.GONE);
			
		}
		
	}
	
	@Override
	protected void reqAdviceDetail() {
		// A null result means advice may be shown and the request goes ahead; any other value is
		// shown to the user as the message text.
		String enableMsg = FoodAdvicer.isEnable(this);
		if ( enableMsg != null ) {
			advicesView.setVisibility(View.GONE);
			// The dialog cannot be cancelled, so the confirm button is the only way out, and it
			// finishes the activity rather than leaving an empty screen with the list hidden.
			AlertDialog popup = new AlertDialog.Builder(this).setCancelable(false).setMessage(enableMsg).setPositiveButton(getString(R.string.alert_confirm), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
					finish();
				}
			}).show();
			popup.show();
			CommonFc.SetAlert(popup);
		} else {
			reqFoodAdviceDetail();
		}
		
	}
	
	/**
	 * 현재 선택된 날짜의 식단데이터를 가져온다.
	 */
	private void reqFoodAdviceDetail() {
		// The header is updated before the request is sent, so the label matches the selected date
		// even if the request fails.
		String currentDate = getSelectYYYYMMDD();
		String currentWeek = getSelectWeek(currentDate);
		String url = BodykeySeaURL.getFoodAdviceDetail(getUid(), currentDate, getAdviceId());
		tvMainBarWeek.setText(currentWeek);
		isSunday(currentWeek);
		isSaturday(currentWeek);
		
		// progressStop is the first step of the callback, so the spinner stops on both the success
		// path and the failure path.
		progressStart();
		aq.ajax(url, JSONArray.class, new AjaxCallback<JSONArray>() {
			public void callback(String url, JSONArray json, AjaxStatus status) {
				progressStop();
				// AQuery passes a null array when the request or the JSON parse fails; the toast
				// is shown and the meal rows keep whatever they showed before.
				if ( json == null ) {
					toastLong(R.string.common_network_wrong);
				} else {
					resFoodAdviceExist(json);
				}
			}
		});
	}
	
	/**
	 * 식단데이터가 화면영역으로 넘어와 처리된다.
	 * @param json
	 */
	private void resFoodAdviceExist(JSONArray json) {
		// Logs the full raw response under the "FoodAdvice" tag.
		Log.d("FoodAdvice", json.toString());
		ArrayList<BodykeySeaFoodAdviceVO> foodAdvices = new ArrayList<BodykeySeaFoodAdviceVO>();
		
		try {
			// An empty array shows the message and still clears the rows to blank names and
			// "0kcal". In a non-empty array, a first element whose Result is "0" also shows the
			// message, but every element is still parsed and grouped.
			if ( json.length() > 0 ) {
				showAdviceList();
				// The first element is parsed here only to read Result; the loop below parses it
				// again as a normal item.
				if ( "0".equals(new BodykeySeaFoodAdviceVO(json.getJSONObject(0)).getResult()) ) {
					showAdviceMsg();
				}
				
				for ( int i = 0; i < json.length(); i++ ) {
					foodAdvices.add(new BodykeySeaFoodAdviceVO(json.getJSONObject(i)));
				}
				
			} else {
				showAdviceMsg();
			}
		} catch( Exception e ) {
			e.printStackTrace();
			toastLong(R.string.common_network_wrong);
			foodAdvices = new ArrayList<BodykeySeaFoodAdviceVO>();
		}
		
		setFoodAdvicesInScreen(foodAdvices);
	}
	
	/**
	 * Shows a confirm-only, non-cancellable notice; confirming dismisses it and returns through
	 * goBack(null).
	 */
	private void resFoodAdviceNotExist(final JSONArray json) {
		AlertDialog popup = new AlertDialog.Builder(this).setCancelable(false).setMessage(R.string.noMealAdvicePopupMent).setPositiveButton(R.string.alert_confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				goBack(null);
			}
		}).create();
		
		// show() throws BadTokenException when the activity's window is no longer valid; catching
		// it avoids a crash in that case.
		try {
			popup.show();
		} catch ( WindowManager.BadTokenException e ) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 응답데이터를 끼니별로 모아 화면에 출력한다.
	 * @param foodAdvices
	 */
	private void setFoodAdvicesInScreen(ArrayList<BodykeySeaFoodAdviceVO> foodAdvices) {
		// There is one name and kcal accumulator per row; each kept item adds ", name quantity" to
		// its row's string, so every non-empty string starts with a separator.
		String bfNames = "";
		String lcNames = "";
		String dnNames = "";
		String ssNames = "";
		String ssNames2 = "";
		int bfKcal = 0;
		int lcKcal = 0;
		int dnKcal = 0;
		int ssKcal = 0;
		int ssKcal2 = 0;
		
		String mt;
		String fn;
		for ( BodykeySeaFoodAdviceVO afa : foodAdvices ) {
			mt = afa.getMealTime();
			fn = afa.getFoodName();
			// An item with a null or empty meal time or food name is skipped completely, so
			// neither its name nor its kcal is counted.
			if (   mt != null && !mt.equals("")
				&& fn != null && !fn.equals("")) {
			
				// 아침
				if ( "B".equals(mt) ) {
					bfNames += ", " + afa.getFoodName() + " " + afa.getFoodQuan();
					try {
						// Each item's kcal is parsed as a float and truncated toward zero before
						// it is added: "120.7" and "80.6" give 120 + 80 = 200, not 201. If parsing
						// fails, the item's kcal is left out, but its name stays in the list.
						bfKcal += (int) Float.parseFloat(afa.getFoodKcal());
					} catch( Exception e ) {
						e.printStackTrace();
					}
				
				// 점심
				} else if ( "N".equals(mt) ) {
					lcNames += ", " + afa.getFoodName() + " " + afa.getFoodQuan();
					try {
						lcKcal += (int) Float.parseFloat(afa.getFoodKcal());
					} catch( Exception e ) {
						e.printStackTrace();
					}
				
				// 저녁
				} else if ( "D".equals(mt) ) {
					dnNames += ", " + afa.getFoodName() + " " + afa.getFoodQuan();
					try {
						dnKcal += (int) Float.parseFloat(afa.getFoodKcal());
					} catch( Exception e ) {
						e.printStackTrace();
					}
				
				// 간식
				} else if ( "S".equals(mt) ) {
					ssNames += ", " + afa.getFoodName() + " " + afa.getFoodQuan();
					try {
						ssKcal += (int) Float.parseFloat(afa.getFoodKcal());
					} catch( Exception e ) {
						e.printStackTrace();
					}
			
				} else if ( "S2".equals(mt) ) {
					ssNames2 += ", " + afa.getFoodName() + " " + afa.getFoodQuan();
					try {
						ssKcal2 += (int) Float.parseFloat(afa.getFoodKcal());
					} catch( Exception e ) {
						e.printStackTrace();
					}
				}
			} // end of if null
		} // end of for
		
		// replaceFirst removes only the leading separator: ", rice 1, soup 1" becomes "rice 1,
		// soup 1". The pattern ", " has no regex metacharacters, and an empty row stays "".
		bfNames  = bfNames.replaceFirst(", ", "");
		lcNames  = lcNames.replaceFirst(", ", "");
		dnNames  = dnNames.replaceFirst(", ", "");
		ssNames  = ssNames.replaceFirst(", ", "");
		ssNames2 = ssNames2.replaceFirst(", ", "");
		
		tvBreakfastNames.setText( bfNames + "" );
		tvLunchNames.setText( lcNames + "" );
		tvDinnerNames.setText( dnNames + "" );
		tvSnackNames.setText( ssNames + "" );
		tvSnackNames2.setText( ssNames2 + "" );
		// Each kcal view gets its "kcal" text before it is passed to UnitEnergy.convertEnergy
		// below, so that text must be in place first.
		tvBreakfastKcal.setText( bfKcal + "kcal" );
		
		tvLunchKcal.setText( lcKcal + "kcal" );
		tvDinnerKcal.setText( dnKcal + "kcal" );
		tvSnackKcal.setText( ssKcal + "kcal" );
		tvSnackKcal2.setText( ssKcal2 + "kcal" );
		
		//  energy unit 변환
		UnitEnergy.convertEnergy(this, tvBreakfastKcal);
		UnitEnergy.convertEnergy(this, tvLunchKcal);
		UnitEnergy.convertEnergy(this, tvDinnerKcal);
		UnitEnergy.convertEnergy(this, tvSnackKcal);
		UnitEnergy.convertEnergy(this, tvSnackKcal2);
		// The total comes from the integer sums, not from the converted labels. For example, 200 +
		// 350 + 0 + 0 + 0 is written as "550kcal" and then passed through the same conversion.
		tvTotalKcal.setText( (bfKcal + lcKcal + dnKcal + ssKcal + ssKcal2) + "kcal" );
		UnitEnergy.convertEnergy(this, tvTotalKcal);
		
	}
	
	/**
	 * 리스트보기
	 * @param v
	 */
	public void goAdviceList(View v) {
		// The list screen receives the selected date under "YYYYMMDD" and the SN under "SN"; the
		// receiving activity must read these same keys.
		Intent intent = new Intent(this, BodykeySeaFoodAdviceListActivity.class);
		intent.putExtra("YYYYMMDD", getSelectYYYYMMDD());
		intent.putExtra("SN", getSN());
		startActivity(intent);
	}
	
	/**
	 * Holds one element of the response. The constructor fills only the food name, kcal, meal
	 * time, quantity, Result, SN and food code, and every other field stays null unless its setter
	 * is called.
	 */
	public class BodykeySeaFoodAdviceVO {
		private String CA;
		private String CHOLE;
		private String Car;
		private String Day;
		private String Fat;
		private String FoodCate;
		private String FoodDBVer;
		private String FoodDate;
		private String FoodKcal;
		private String FoodName;
		private String FoodNameCate;
		private String FoodQuan;
		private String FoodQuanFactor;
		private String FoodRef;
		private String FoodUnit;
		private String Foodcode;
		private String Image;
		private String ImgName;
		private String InputType;
		private String IsCrl;
		private String IsFruit;
		private String IsFts;
		private String IsMet;
		private String IsMlk;
		private String IsTFA;
		private String IsTsg;
		private String IsVeg;
		private String K;
		private String MakeFoodCode;
		private String MealTime;
		private String Month;
		private String Msg;
		private String NA;
		private String Next;
		private String Prev;
		private String Pro;
		private String Result;
		private String SFA;
		private String SN;
		private String SQL;
		private String Tdf;
		private String UFA;
		private String UID;
		private String Weight;
		private String Year;
		private String isUpdate;
		private String kcal;
		/**
		 * getString throws a JSONException when any of the seven keys is missing;
		 * resFoodAdviceExist catches it and shows an empty day. In org.json, getString also turns
		 * non-string values such as numbers into text.
		 */
		public BodykeySeaFoodAdviceVO(JSONObject json) throws JSONException {
			setFoodName(json.getString("FoodName"));
			setFoodKcal(json.getString("FoodKcal"));
			setMealTime(json.getString("MealTime"));
			setFoodQuan(json.getString("FoodQuan"));
			setResult(json.getString("Result"));
			setSN(json.getString("SN"));
			setFoodcode(json.getString("Foodcode"));
		}
		public String getCA() {
			return CA;
		}
		public void setCA(String cA) {
			CA = cA;
		}
		public String getCHOLE() {
			return CHOLE;
		}
		public void setCHOLE(String cHOLE) {
			CHOLE = cHOLE;
		}
		public String getCar() {
			return Car;
		}
		public void setCar(String car) {
			Car = car;
		}
		public String getDay() {
			return Day;
		}
		public void setDay(String day) {
			Day = day;
		}
		public String getFat() {
			return Fat;
		}
		public void setFat(String fat) {
			Fat = fat;
		}
		public String getFoodCate() {
			return FoodCate;
		}
		public void setFoodCate(String foodCate) {
			FoodCate = foodCate;
		}
		public String getFoodDBVer() {
			return FoodDBVer;
		}
		public void setFoodDBVer(String foodDBVer) {
			FoodDBVer = foodDBVer;
		}
		public String getFoodDate() {
			return FoodDate;
		}
		public void setFoodDate(String foodDate) {
			FoodDate = foodDate;
		}
		public String getFoodKcal() {
			return FoodKcal;
		}
		public void setFoodKcal(String foodKcal) {
			// Only the empty string is mapped to "0", so Float.parseFloat in
			// setFoodAdvicesInScreen gets a number for blank kcal values instead of throwing.
			if ( "".equals(foodKcal) ) {
				FoodKcal = "0";
			} else {
				FoodKcal = foodKcal;
			}
		}
		public String getFoodName() {
			return FoodName;
		}
		public void setFoodName(String foodName) {
			FoodName = foodName;
		}
		public String getFoodNameCate() {
			return FoodNameCate;
		}
		public void setFoodNameCate(String foodNameCate) {
			FoodNameCate = foodNameCate;
		}
		public String getFoodQuan() {
			return FoodQuan;
		}
		public void setFoodQuan(String foodQuan) {
			FoodQuan = foodQuan;
		}
		public String getFoodQuanFactor() {
			return FoodQuanFactor;
		}
		public void setFoodQuanFactor(String foodQuanFactor) {
			FoodQuanFactor = foodQuanFactor;
		}
		public String getFoodRef() {
			return FoodRef;
		}
		public void setFoodRef(String foodRef) {
			FoodRef = foodRef;
		}
		public String getFoodUnit() {
			return FoodUnit;
		}
		public void setFoodUnit(String foodUnit) {
			FoodUnit = foodUnit;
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
		public String getImgName() {
			return ImgName;
		}
		public void setImgName(String imgName) {
			ImgName = imgName;
		}
		public String getInputType() {
			return InputType;
		}
		public void setInputType(String inputType) {
			InputType = inputType;
		}
		public String getIsCrl() {
			return IsCrl;
		}
		public void setIsCrl(String isCrl) {
			IsCrl = isCrl;
		}
		public String getIsFruit() {
			return IsFruit;
		}
		public void setIsFruit(String isFruit) {
			IsFruit = isFruit;
		}
		public String getIsFts() {
			return IsFts;
		}
		public void setIsFts(String isFts) {
			IsFts = isFts;
		}
		public String getIsMet() {
			return IsMet;
		}
		public void setIsMet(String isMet) {
			IsMet = isMet;
		}
		public String getIsMlk() {
			return IsMlk;
		}
		public void setIsMlk(String isMlk) {
			IsMlk = isMlk;
		}
		public String getIsTFA() {
			return IsTFA;
		}
		public void setIsTFA(String isTFA) {
			IsTFA = isTFA;
		}
		public String getIsTsg() {
			return IsTsg;
		}
		public void setIsTsg(String isTsg) {
			IsTsg = isTsg;
		}
		public String getIsVeg() {
			return IsVeg;
		}
		public void setIsVeg(String isVeg) {
			IsVeg = isVeg;
		}
		public String getK() {
			return K;
		}
		public void setK(String k) {
			K = k;
		}
		public String getMakeFoodCode() {
			return MakeFoodCode;
		}
		public void setMakeFoodCode(String makeFoodCode) {
			MakeFoodCode = makeFoodCode;
		}
		public String getMealTime() {
			return MealTime;
		}
		public void setMealTime(String mealTime) {
			MealTime = mealTime;
		}
		public String getMonth() {
			return Month;
		}
		public void setMonth(String month) {
			Month = month;
		}
		public String getMsg() {
			return Msg;
		}
		public void setMsg(String msg) {
			Msg = msg;
		}
		public String getNA() {
			return NA;
		}
		public void setNA(String nA) {
			NA = nA;
		}
		public String getNext() {
			return Next;
		}
		public void setNext(String next) {
			Next = next;
		}
		public String getPrev() {
			return Prev;
		}
		public void setPrev(String prev) {
			Prev = prev;
		}
		public String getPro() {
			return Pro;
		}
		public void setPro(String pro) {
			Pro = pro;
		}
		public String getResult() {
			return Result;
		}
		public void setResult(String result) {
			Result = result;
		}
		public String getSFA() {
			return SFA;
		}
		public void setSFA(String sFA) {
			SFA = sFA;
		}
		public String getSN() {
			return SN;
		}
		public void setSN(String sN) {
			SN = sN;
		}
		public String getSQL() {
			return SQL;
		}
		public void setSQL(String sQL) {
			SQL = sQL;
		}
		
		public String getTdf() {
			return Tdf;
		}
		public void setTdf(String tdf) {
			Tdf = tdf;
		}
		public String getUFA() {
			return UFA;
		}
		public void setUFA(String uFA) {
			UFA = uFA;
		}
		public String getUID() {
			return UID;
		}
		public void setUID(String uID) {
			UID = uID;
		}
		
		public String getWeight() {
			return Weight;
		}
		public void setWeight(String weight) {
			Weight = weight;
		}
		public String getYear() {
			return Year;
		}
		public void setYear(String year) {
			Year = year;
		}
		public String getIsUpdate() {
			return isUpdate;
		}
		public void setIsUpdate(String isUpdate) {
			this.isUpdate = isUpdate;
		}
		public String getKcal() {
			return kcal;
		}
		public void setKcal(String kcal) {
			this.kcal = kcal;
		}
	}
}
