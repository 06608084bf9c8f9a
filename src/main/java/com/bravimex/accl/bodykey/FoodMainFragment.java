/*
 * Shows one day's food diary as four meal rows (breakfast, lunch, dinner, snack), each with the
 * foods eaten, its energy and a day total, and lets the user move a day back or forward.
 * onCreateView reads the start date and meal arguments, binds the views through setInit, and
 * starts callFoodData. callFoodData fetches the day's entries as a JSON array, adds them into the
 * per-meal counters and the totals, fills the rows, and then calls foodSetting to set colors and
 * the total. Tapping a meal row, or arriving with a meal time from a quick menu, calls goNextStep,
 * which hides the rows and stacks an add-meal fragment or a meal-list fragment on top. The
 * calendar field c holds the shown day, and Year, Month and Day are copied from it for every
 * request and display.
 */
package com.bravimex.accl.bodykey;

import jalveno.bodykey.common.CommonFc;
import jalveno.bodykey.common.DataCenter;
import jalveno.bodykey.common.DateFomat;
import jalveno.bodykey.common.InLABURL;
import jalveno.bodykey.common.NemoPreferManager;
import jalveno.bodykey.common.UnitEnergy;
import jalveno.flag.APP;
import jalveno.flag.Flag;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

@SuppressLint("SimpleDateFormat")
public class FoodMainFragment extends Fragment implements View.OnClickListener {

	/**
	 * Static reference to the hosting activity, set in onCreateView before setInit runs, because
	 * setMonthDayWeek uses it to look up the date format.
	 */
	public static Activity mActivity = null;

	final String TAG = "FoodMainFragment";
	final String SKIP_MEAL = "Skip";
	final String SIMPLE_MEAL = "Simple";

	View view;

	public FoodAddStep1Fragment foodAddStep1Fragment;
	public FoodAddListFragment foodAddListFragment;

	private AQuery aq;

	/**
	 * Row views for the four meals: a title, a memo listing the foods, and an energy label. The
	 * "launch" fields belong to the lunch row.
	 */
	TextView txt_date, txt_week, txt_recomkcal, txt_totalkcal, txt_breakfast_title, txt_breakfast_memo, txt_breakfast_kcal,
			txt_launch_title, txt_launch_memo, txt_launch_kcal, txt_dinner_title, txt_dinner_memo, txt_dinner_kcal,
			txt_snack_title, txt_snack_memo, txt_snack_kcal;
	LinearLayout lay_breakfast, lay_launch, lay_dinner, lay_snack;

	ImageView btn_prev, btn_next;
	
	/**
	 * Localized skip-meal text, built once in onCreateView from R.string.food_skip with its
	 * placeholders replaced.
	 */
	String strSkipMeal = "";

	String newFlag;
	String newFoodType;
	String foodType;
	String today;
	
	/**
	 * Entry counts per meal for the shown day. The callFoodData callback only ever adds to these,
	 * so they must be zeroed before each new fetch, as the prev and next handlers do; otherwise a
	 * second load would double them.
	 */
	int breakfastCnt = 0, launchCnt = 0, dinnerCnt = 0, snackCnt = 0;
	/**
	 * Day totals in kcal and kJ, rebuilt by the callFoodData callback from the per-meal sums.
	 */
	int totalKcal = 0, totalKj = 0;
	
	/**
	 * Calendar for the date on screen. Year, Month and Day start from the current time and are
	 * overwritten from c in setMonthDayWeek once setInit parses the "today" argument.
	 */
	private Calendar c = Calendar.getInstance();
	int Year = c.get(Calendar.YEAR); 
	/**
	 * Calendar.MONTH is zero-based, so 1 is added; for example, a raw value of 0 is stored as
	 * month 1.
	 */
	int Month = c.get(Calendar.MONTH) + 1;
	int Day = c.get(Calendar.DAY_OF_MONTH);

	/**
	 * Meal time of the row being opened: "B", "L", "D" or "S". Lunch uses "L" here but "N" in
	 * foodType and in the server data.
	 */
	private String m_strMealTime = null;
	private boolean m_bQuickMenu = false;
	/**
	 * Foodcode of the last breakfast entry loaded for the day. It stays "-" when there is none,
	 * which counts as neither skipped nor simple. The lunch and dinner fields work the same way;
	 * snacks are not tracked.
	 */
	private String m_strCodeBreakfast = "-";
	private String m_strCodeLunch = "-";
	private String m_strCodeDinner = "-";

	/**
	 * Parses the "today" argument, which is expected in the form yyyy.MM.dd.
	 */
	SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd");

	/**
	 * Builds the screen from the arguments, starts the day's data request, and then, when a meal
	 * time was passed, opens that meal's next step straight away.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		aq = new AQuery(getActivity());
		mActivity = this.getActivity();
		
		GoogleTracker.initializeGa(this.getActivity(), NemoPreferManager.getMyUID(this.getActivity()));
		GoogleTracker.SendView("View_Food");
		
		CommonFc.SetResources(getActivity());
		
		view = inflater.inflate(R.layout.food_main_fragment, container, false);
		
		this.today = getArguments().getString("today");
		foodType = getArguments().getString("foodType");
		newFoodType = getArguments().getString("newFoodType");

		m_strMealTime = getArguments().getString("strMealTime");
		m_bQuickMenu = getArguments().getBoolean("bQuickMenu");
		
		final boolean bConnectCamera = getArguments().getBoolean("ConnectCamera");
		final int nFoodKcal = getArguments().getInt("nFoodKcal");

		strSkipMeal = getString(R.string.food_skip);
		// The placeholder with its leading space is removed first so that no double space is left
		// behind. The bare placeholder is then removed, and #MEAL# is filled with the localized
		// meal word.
		strSkipMeal = strSkipMeal.replace(" #MEAL_TIME#", "");
		strSkipMeal = strSkipMeal.replace("#MEAL_TIME#", "");
		strSkipMeal = strSkipMeal.replace("#MEAL#", getString(R.string.food_meal));
		
		// setInit needs view to be inflated and the "today" argument read, because it binds the
		// views and parses that date into c.
		setInit();
		
		view.findViewById(R.id.btnBackHome).setOnClickListener(this);
		view.findViewById(R.id.btn_prev).setOnClickListener(this);
		view.findViewById(R.id.btn_next).setOnClickListener(this);

		view.findViewById(R.id.btnCamera).setOnClickListener(this);
		view.findViewById(R.id.btnReport).setOnClickListener(this);
		
		lay_breakfast.setOnClickListener(this);
		lay_launch.setOnClickListener(this);
		lay_dinner.setOnClickListener(this);
		lay_snack.setOnClickListener(this);

		// The request is asynchronous, so the rows are filled later in its callback. The lines
		// after this run while the rows are still empty.
		callFoodData();
		
		todayChk();
		
		if(newFlag != null && "1".equals(newFlag)) {
			txt_totalkcal.setTextColor(getResources().getColor(R.color.inbody_red));
			if(Flag.APP_2 == APP.BODYKEY_SEA)
				txt_totalkcal.setTextColor(getResources().getColor(R.color.bodykey_text_point));
		} else {
			txt_totalkcal.setTextColor(getResources().getColor(R.color.textGray));
		}
		
		nextButtonEnable();
		
		if (bConnectCamera) {
			((FoodMainActivity) getActivity()).goCamera();
		}
		
		//즐겨찾기/간편기록에서 리스트 화면 노출
		if (!(m_strMealTime == null || m_strMealTime.isEmpty())) {
			
			// Worked cases for nFoodKcal: 0 sets bSkipMeal, so the add step opens. -1 keeps
			// nFoodCount at 0, so the add step opens. Any other value, for example 350, sets
			// nFoodCount to 1, so the list opens. Bundle.getInt returns 0 when the key is absent,
			// which takes the skip path.
			int nFoodCount = 0;
			boolean bSkipMeal = false;
			
			if (nFoodKcal == 0) //라스트 즐겨 찾기 없음
			{
				bSkipMeal = true;
			}
			else if (nFoodKcal != -1) //라스트 간편식사
			{
				nFoodCount = 1;
			}
			if ("B".equals(m_strMealTime)) {
				foodType = "B"; //아침
				goNextStep(nFoodCount, bSkipMeal, false);
			} else if ("L".equals(m_strMealTime)) {
				// The "L" meal time maps to foodType "N", the code used for lunch in the server
				// data.
				foodType = "N"; //점심
				goNextStep(nFoodCount, bSkipMeal, false);
			} else if ("D".equals(m_strMealTime)) {
				foodType = "D"; //저녁
				goNextStep(nFoodCount, bSkipMeal, false);
			} else if ("S".equals(m_strMealTime)) {
				foodType = "S"; //간식
				// Snacks always pass false for skip, whatever nFoodKcal was.
				goNextStep(nFoodCount, false, false);					
			}
		}
		
		return view;
	}

	// 화면 표시 Text 설정
	private void setInit() {
		this.txt_date = (TextView) view.findViewById(R.id.txt_date);
		this.txt_week = (TextView) view.findViewById(R.id.txt_week);
		this.txt_recomkcal = (TextView) view.findViewById(R.id.txt_recomkcal);
		this.txt_totalkcal = (TextView) view.findViewById(R.id.txt_totalkcal);

		this.btn_prev = (ImageView) view.findViewById(R.id.btn_prev);
		this.btn_next = (ImageView) view.findViewById(R.id.btn_next);

		this.lay_breakfast = (LinearLayout) view.findViewById(R.id.lay_breakfast);
		this.lay_launch = (LinearLayout) view.findViewById(R.id.lay_launch);
		this.lay_dinner = (LinearLayout) view.findViewById(R.id.lay_dinner);
		this.lay_snack = (LinearLayout) view.findViewById(R.id.lay_snack);

		this.txt_breakfast_title = (TextView) view.findViewById(R.id.txt_breakfast_title);
		this.txt_breakfast_kcal = (TextView) view.findViewById(R.id.txt_breakfast_kcal);
		this.txt_breakfast_memo = (TextView) view.findViewById(R.id.txt_breakfast_memo);
		this.txt_launch_title = (TextView) view.findViewById(R.id.txt_launch_title);
		this.txt_launch_kcal = (TextView) view.findViewById(R.id.txt_launch_kcal);
		this.txt_launch_memo = (TextView) view.findViewById(R.id.txt_launch_memo);
		this.txt_dinner_title = (TextView) view.findViewById(R.id.txt_dinner_title);
		this.txt_dinner_kcal = (TextView) view.findViewById(R.id.txt_dinner_kcal);
		this.txt_dinner_memo = (TextView) view.findViewById(R.id.txt_dinner_memo);
		this.txt_snack_title = (TextView) view.findViewById(R.id.txt_snack_title);
		this.txt_snack_kcal = (TextView) view.findViewById(R.id.txt_snack_kcal);
		this.txt_snack_memo = (TextView) view.findViewById(R.id.txt_snack_memo);


		Date date = null;
		try {
			date = formatter.parse(today);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		c.setTime(date);
		setMonthDayWeek();
		// Recommended intake label: the localized prefix, a space, the stored kcal preference
		// formatted by CommonFc.dfd, and "kcal". UnitEnergy.convertEnergy then adjusts it for the
		// user's energy unit.
		txt_recomkcal.setText(new StringBuilder(String.valueOf((String) getText(R.string.sports_main_target_step))).append(" ").append(CommonFc.dfd.format(Double.valueOf(NemoPreferManager.getMyKcal(getActivity())))).append("kcal").toString());
		UnitEnergy.convertEnergy(getActivity(), txt_recomkcal);
	}

	/**
	 * Copies the shown day out of c into Year, Month and Day and redraws the date and weekday
	 * labels. It must run after every change to c, because the requests and the navigation checks
	 * read these fields rather than c.
	 */
	private void setMonthDayWeek() {
		Year  = c.get(Calendar.YEAR); 
		Month = c.get(Calendar.MONTH) + 1;
		Day   = c.get(Calendar.DAY_OF_MONTH);
		
		SimpleDateFormat newFormat = new SimpleDateFormat(DateFomat.getFoodMainDateFormat(mActivity), Locale.US);
		String strDisplayNowDatetimes = newFormat.format(c.getTime());
		txt_date.setText(strDisplayNowDatetimes);
		
		// The weekday key comes from CommonFc.todayChk, which compares CommonFc.endDate() with the
		// shown date written as year-month-day with zero padding; for example, month 3 and day 7
		// give "-03-07".
		txt_week.setText(SetWeekLocal(CommonFc.todayChk(CommonFc.endDate(), String.format("%4d-%02d-%02d", Year,Month,Day))));
	}
	
	@Override
	public void onResume() {
		super.onResume();
		CommonFc.SetResources(getActivity());
	}

	@Override
	public void onClick(View v) {

		CommonFc.SetResources(getActivity());

		Intent i;
		
		switch (v.getId()) {
		case R.id.btnCamera: // 사진찍기
			GoogleTracker.SendEvent("Evt_Food_TakePicture");
			((FoodMainActivity) getActivity()).goCamera();
			break;
		// The shown date is stored in DataCenter before the activity goes home, so the next screen
		// can read it.
		case R.id.btnBackHome: // 홈화면을 Back
			DataCenter.getInstance().setmYear(Year);
			DataCenter.getInstance().setmMonth(Month);
			DataCenter.getInstance().setmDay(Day);
			((FoodMainActivity) getActivity()).goHome();
			break;
		case R.id.btnReport: // Report page
			GoogleTracker.SendEvent("Evt_Food_Report");
			
			i = new Intent(getActivity(), ReportActivity.class);
			i.putExtra("posName", "front_food");
	        startActivity(i);
			break;
		// Moves one day back. Calendar.add rolls across month and year, so day 1 becomes the last
		// day of the previous month. The activity is told the new date as Year.Month.Day without
		// zero padding.
		case R.id.btn_prev: // 어제 Data
			GoogleTracker.SendEvent("Evt_Food_Prev");
			try {
				c.add(Calendar.DATE, -1);
				setMonthDayWeek();
				((FoodMainActivity) getActivity()).changeDate(new StringBuilder(String.valueOf(Year)).append(".").append(Month).append(".").append(Day).toString());

				// The counters and totals are reset before callFoodData, because its callback adds
				// to them. newFoodType is cleared so no meal is highlighted as newly added on the
				// new day.
				newFoodType = "";
				breakfastCnt = 0;
				launchCnt = 0;
				dinnerCnt = 0;
				snackCnt = 0;
				totalKcal = 0;
				totalKj = 0;
				
				callFoodData();

				nextButtonEnable();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// Runs even if the block above threw, so the next button state always matches the
			// current Year, Month and Day.
			todayChk();
			
			break;
		case R.id.btn_next: // 내일 Data

			GoogleTracker.SendEvent("Evt_Food_Next");
			
			try {

				// Same steps as the previous-day branch, but one day forward. This button is made
				// unclickable by nextButtonEnable when the shown day reaches the limit.
				c.add(Calendar.DATE, 1);
				setMonthDayWeek();
				((FoodMainActivity) getActivity()).changeDate(new StringBuilder(String.valueOf(Year)).append(".").append(Month).append(".").append(Day).toString());

				newFoodType = "";
				breakfastCnt = 0;
				launchCnt = 0;
				dinnerCnt = 0;
				snackCnt = 0;
				totalKcal = 0;
				totalKj = 0;

				callFoodData();

				nextButtonEnable();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			todayChk();
			
			break;
		case R.id.lay_breakfast: // 아침 Data
			foodType = "B";
			m_strMealTime = "B";
			// A breakfast with entries normally opens the list. It opens the add step instead when
			// its last Foodcode is empty or "Skip" (skipped), or "Simple". For example, a count of
			// 2 with code "Simple" opens the add step with bSimpleMeal set to true.
			goNextStep(breakfastCnt, (m_strCodeBreakfast.isEmpty() || SKIP_MEAL.equals(m_strCodeBreakfast)), SIMPLE_MEAL.equals(m_strCodeBreakfast));
			break;
		case R.id.lay_launch: // 점심 Data
			foodType = "N";
			m_strMealTime = "L";
			goNextStep(launchCnt, (m_strCodeLunch.isEmpty() || SKIP_MEAL.equals(m_strCodeLunch)), SIMPLE_MEAL.equals(m_strCodeLunch));
			break;
		case R.id.lay_dinner: // 저녁 Data
			foodType = "D";
			m_strMealTime = "D";
			goNextStep(dinnerCnt, (m_strCodeDinner.isEmpty() || SKIP_MEAL.equals(m_strCodeDinner)), SIMPLE_MEAL.equals(m_strCodeDinner));
			break;
		case R.id.lay_snack: // 간식 Data
			foodType = "S";
			m_strMealTime = "S";
			// Snacks have no stored code, so they open the list whenever entries exist and the add
			// step otherwise.
			goNextStep(snackCnt, false, false);
			break;
		}
	}

	/**
	 * Opens the next screen for the meal in foodType and m_strMealTime. The add-meal fragment
	 * opens when nFoodCnt is 0 or when the meal is skipped or simple. Otherwise the list fragment
	 * opens. Either way the fragment is added over this one and pushed onto the back stack, so
	 * Back returns here.
	 */
	private void goNextStep(int nFoodCnt, boolean bSkipMeal, boolean bSimpleMeal) {
		Bundle b;
		Fragment f;
		FragmentTransaction ft;

		// The rows are set to INVISIBLE, not removed, so showContents can bring them back with
		// their current values.
		hideContents();
		
		// The keep-photo preference is reset to "gone" before either next step opens.
		NemoPreferManager.setKeepPhoto(getActivity(), "gone");
		
		String nextStep = "AddStep1";

		if (nFoodCnt > 0) {
			nextStep = "AddList";
		}
		
		// Checking bSkipMeal and bSimpleMeal here means a meal that already has entries still
		// opens the add step when it was recorded as skipped or simple.
		if ("AddStep1".equals(nextStep) || bSkipMeal || bSimpleMeal) {
			GoogleTracker.SendView("View_Food_AddMeal");

			f = new FoodAddStep1Fragment();

			b = new Bundle();
			// The add step receives Year unpadded and Month and Day zero-padded to two digits, and
			// always gets an empty newFlag.
			b.putString("Year", String.valueOf(Year));
			b.putString("Month", String.format("%02d", Month));
			b.putString("Day", String.format("%02d", Day));
			b.putString("foodType", foodType);
			b.putString("newFlag", "");

			b.putBoolean("bSkipMeal", bSkipMeal);
			b.putBoolean("bSimpleMeal", bSimpleMeal);
			b.putString("strMealTime", m_strMealTime);
			b.putBoolean("bQuickMenu", m_bQuickMenu);

			f.setArguments(b);

			// The new fragment is kept in a public field and passed to the activity through
			// settingAddFragment, which gives both the activity and this fragment a reference to
			// it.
			foodAddStep1Fragment = (FoodAddStep1Fragment) f;
			((FoodMainActivity) getActivity()).settingAddFragment(f);

			// Breadcrumb title 11 marks add-step transactions; the list branch uses 10.
			ft = getFragmentManager().beginTransaction().setBreadCrumbTitle(11);

			ft.add(R.id.main_fragment, f).addToBackStack(null).commit();	
		}
		else {
			GoogleTracker.SendView("View_Food_ShowMeal");
			
			f = new FoodAddListFragment();

			b = new Bundle();
			b.putString("Year", String.valueOf(Year));
			b.putString("Month", String.format("%02d", Month));
			b.putString("Day", String.format("%02d", Day));
			b.putString("foodType", foodType);
			b.putString("strMealTime", m_strMealTime);
			b.putBoolean("bQuickMenu", m_bQuickMenu);

			f.setArguments(b);

			// The list fragment is passed to the activity through settingAddFragment4, unlike the
			// add step, which uses settingAddFragment.
			foodAddListFragment = (FoodAddListFragment) f;
			((FoodMainActivity) getActivity()).settingAddFragment4(f);

			ft = getFragmentManager().beginTransaction().setBreadCrumbTitle(10);

			ft.add(R.id.main_fragment, f).addToBackStack(null).commit();
		}
	}

	// 요일 설정
	private String SetWeekLocal(String strKey) {
		// Turns a key produced by CommonFc.todayChk into a localized weekday label.
		return CommonFc.SetWeekLocal(getActivity(), strKey);
	}

	// 기존 저장된 음식 정보 설정
	private void foodSetting() {

		// All rows are first reset to the default colors, so any highlight from an earlier load is
		// cleared before it is applied again.
		txt_breakfast_title.setTextColor(getResources().getColor(R.color.black));
		txt_breakfast_memo.setTextColor(getResources().getColor(R.color.inbody_text_gray));
		txt_breakfast_kcal.setTextColor(getResources().getColor(R.color.inbody_text_gray));
		txt_launch_title.setTextColor(getResources().getColor(R.color.black));
		txt_launch_memo.setTextColor(getResources().getColor(R.color.inbody_text_gray));
		txt_launch_kcal.setTextColor(getResources().getColor(R.color.inbody_text_gray));
		txt_dinner_title.setTextColor(getResources().getColor(R.color.black));
		txt_dinner_memo.setTextColor(getResources().getColor(R.color.inbody_text_gray));
		txt_dinner_kcal.setTextColor(getResources().getColor(R.color.inbody_text_gray));
		txt_snack_title.setTextColor(getResources().getColor(R.color.black));
		txt_snack_memo.setTextColor(getResources().getColor(R.color.inbody_text_gray));
		txt_snack_kcal.setTextColor(getResources().getColor(R.color.inbody_text_gray));
		if (breakfastCnt > 0) {
			lay_breakfast.setBackgroundResource(R.color.fill_bgcolor);
			txt_breakfast_title.setText((String) getText(R.string.food_breakfast));
			txt_breakfast_memo.setVisibility(View.VISIBLE);

		} else {
			
			 // A meal with no entries shows its register prompt as the title, and its memo and
			 // energy labels are cleared and hidden.
			 lay_breakfast.setBackgroundResource(R.color.base_bgcolor);
			 txt_breakfast_memo.setText("");
			 txt_breakfast_title.setText((String) getText(R.string.food_main_breakfast_reg));
			 txt_breakfast_memo.setVisibility(View.GONE);
			 txt_breakfast_kcal.setText("");
		}
		if (launchCnt > 0) {
			lay_launch.setBackgroundResource(R.color.fill_bgcolor);
			txt_launch_title.setText((String) getText(R.string.food_lunch));
			txt_launch_memo.setVisibility(View.VISIBLE);
		} else {
			 lay_launch.setBackgroundResource(R.color.base_bgcolor);
			 txt_launch_memo.setText("");
			 txt_launch_title.setText((String) getText(R.string.food_main_launch_reg));
			 txt_launch_memo.setVisibility(View.GONE);
			 txt_launch_kcal.setText("");
		}
		if (dinnerCnt > 0) {
			lay_dinner.setBackgroundResource(R.color.fill_bgcolor);
			txt_dinner_title.setText((String) getText(R.string.food_dinner));
			txt_dinner_memo.setVisibility(View.VISIBLE);
		} else {
			 lay_dinner.setBackgroundResource(R.color.base_bgcolor);
			 txt_dinner_memo.setText("");
			 txt_dinner_title.setText((String) getText(R.string.food_main_dinner_reg));
			 txt_dinner_memo.setVisibility(View.GONE);
			 txt_dinner_kcal.setText("");
		}
		if (snackCnt > 0) {
			lay_snack.setBackgroundResource(R.color.fill_bgcolor);
			txt_snack_title.setText((String) getText(R.string.food_snack));
			txt_snack_memo.setVisibility(View.VISIBLE);
		} else {
			lay_snack.setBackgroundResource(R.color.base_bgcolor);
			 txt_snack_memo.setText("");
			 txt_snack_title.setText((String) getText(R.string.food_main_snack_reg));
			 txt_snack_memo.setVisibility(View.GONE);
			 txt_snack_kcal.setText("");
		}
		
		// A non-empty newFoodType highlights the matching meal, using "N" for lunch, together with
		// the total.
		if (newFoodType != null && !"".equals(newFoodType)) {
			txt_totalkcal.setTextColor(getResources().getColor(R.color.bodykey_text_point));
			
			if ("B".equals(newFoodType)) {
				highLightBreakfast(breakfastCnt);				
			} else if ("N".equals(newFoodType)) {
				highLightLunch(launchCnt);				
			} else if ("D".equals(newFoodType)) {
				highLightDinner(dinnerCnt);				
			} else if ("S".equals(newFoodType)) {
				highLightSnack(snackCnt);				
			}		
		} else {
			txt_totalkcal.setTextColor(getResources().getColor(R.color.textGray));
		}

		//즐겨찾기 변경시 
		String savedFoodCount = getArguments().getString("savedFoodCount");
		String mealTime = getArguments().getString("mealTime");
		try {
			final int _savedFoodCount = Integer.parseInt(savedFoodCount);
			if (_savedFoodCount > 0) {
				if ("B".equals(mealTime)) {
					highLightBreakfast(breakfastCnt);				
				}
				if ("L".equals(mealTime) || "N".equals(mealTime)) {
					highLightLunch(launchCnt);				
				}
				if ("D".equals(mealTime)) {
					highLightDinner(dinnerCnt);				
				}
				if ("S".equals(mealTime)) {
					highLightSnack(snackCnt);				
				}
			}
			
			txt_totalkcal.setTextColor(getResources().getColor(R.color.bodykey_text_point));
		} catch (Exception e) {}
		
		// Each meal's energy is parsed back from its displayed label. An empty label, as on a meal
		// with no entries, fails to parse and counts as 0.
		int breakfastEnergy = 0;
		int launchEnergy = 0;
		int dinnerEnergy = 0;
		int snackEnergy = 0;
		
		try {
			breakfastEnergy = Integer.parseInt(UnitEnergy.getNumber(txt_breakfast_kcal));
		} catch (Exception e) {}
		try {
			launchEnergy = Integer.parseInt(UnitEnergy.getNumber(txt_launch_kcal));
		} catch (Exception e) {}
		try {
			dinnerEnergy = Integer.parseInt(UnitEnergy.getNumber(txt_dinner_kcal));
		} catch (Exception e) {}
		try {
			snackEnergy = Integer.parseInt(UnitEnergy.getNumber(txt_snack_kcal));
		} catch (Exception e) {}
		
		// The total is summed from whichever unit the labels show, kcal or kJ, then written with a
		// "kcal" suffix and handed to UnitEnergy.convertOnlyUnit.
		int totalEnergy = breakfastEnergy + launchEnergy + dinnerEnergy + snackEnergy;
		
		txt_totalkcal.setText(new StringBuilder(String.valueOf(totalEnergy)).append("kcal").toString());
		UnitEnergy.convertOnlyUnit(getActivity(), txt_totalkcal);
	}
	
	/**
	 * Colors a breakfast row's title, memo and energy in the point color only when the count is
	 * above 0. The next foodSetting call resets it.
	 */
	private void highLightBreakfast(final int breakfastCount) {
		if (breakfastCount > 0) {
			txt_breakfast_title.setTextColor(getResources().getColor(R.color.bodykey_text_point));
			txt_breakfast_memo.setTextColor(getResources().getColor(R.color.bodykey_text_point));
			txt_breakfast_kcal.setTextColor(getResources().getColor(R.color.bodykey_text_point));
		}		
	}
	
	/**
	 * Lunch version of highLightBreakfast.
	 */
	private void highLightLunch(final int lunchCount) {
		if (lunchCount > 0) {
			txt_launch_title.setTextColor(getResources().getColor(R.color.bodykey_text_point));
			txt_launch_memo.setTextColor(getResources().getColor(R.color.bodykey_text_point));
			txt_launch_kcal.setTextColor(getResources().getColor(R.color.bodykey_text_point));
		}		
	}
	
	/**
	 * Dinner version of highLightBreakfast.
	 */
	private void highLightDinner(final int dinnerCount) {
		if (dinnerCount > 0) {
			txt_dinner_title.setTextColor(getResources().getColor(R.color.bodykey_text_point));
			txt_dinner_memo.setTextColor(getResources().getColor(R.color.bodykey_text_point));
			txt_dinner_kcal.setTextColor(getResources().getColor(R.color.bodykey_text_point));
		}		
	}
	
	/**
	 * Snack version of highLightBreakfast.
	 */
	private void highLightSnack(final int snackCount) {
		if (snackCount > 0) {
			txt_snack_title.setTextColor(getResources().getColor(R.color.bodykey_text_point));
			txt_snack_memo.setTextColor(getResources().getColor(R.color.bodykey_text_point));
			txt_snack_kcal.setTextColor(getResources().getColor(R.color.bodykey_text_point));
		}		
	}

	// 첫 화면으로 이동
	public void goMain() {
		goHome();
	}

	// 기존 저장된 음식정보 불러오기
	private void callFoodData() {

		// A progress dialog is started here and cancelled at the end of the callback on every
		// branch, including a null response and a JSON error.
		CommonFc.StartProgress(getActivity(), getString(R.string.CommonLoading));

		Bundle b = new Bundle();
		// The request is keyed by the user id and the shown day, with month and day zero-padded.
		b.putString("i_UID", NemoPreferManager.getMyUID(getActivity()));
		b.putString("i_year", String.valueOf(Year));
		b.putString("i_month", String.format("%02d", Month));
		b.putString("i_day", String.format("%02d", Day));
		
		String url = InLABURL.makeFood_GetJsonInputFoodData(b);

		aq.ajax(url, JSONArray.class, new AjaxCallback<JSONArray>() {

			@Override
			public void callback(String url, JSONArray json, AjaxStatus status) {

				// Per-meal accumulators. Codes go back to "-" so that a meal with no entries on
				// the new day does not keep the previous day's code.
				String temp_B_Title = "", temp_N_Title = "", temp_D_Title = "", temp_S_Title = "";
				int temp_B_kcal = 0, temp_N_kcal = 0, temp_D_kcal = 0, temp_S_kcal = 0;
				int temp_B_kj = 0, temp_N_kj = 0, temp_D_kj = 0, temp_S_kj = 0;
				m_strCodeBreakfast = "-";
				m_strCodeLunch = "-";
				m_strCodeDinner = "-";
				
				if (json != null) {
					try {
						int count = json.length();

						for (int i = 0; i < count; i++) {

							// Entries with an empty FoodName are skipped entirely and affect no
							// counter or total.
							if (json.getJSONObject(i).getString("FoodName") != null
									&& !"".equals(json.getJSONObject(i).getString("FoodName"))) {

								// Each kept entry adds its count, appends "name quantityunit" to
								// the meal's memo separated by ", ", and adds its energy. kcal is
								// truncated per entry, so "350.7" adds 350, while kJ is converted
								// from the unrounded value. The code left behind is the Foodcode
								// of the last entry for that meal.
								if ("B".equals(json.getJSONObject(i).getString("MealTime"))) {
									breakfastCnt++;
									if(!"".equals(temp_B_Title))
										temp_B_Title += ", ";
									temp_B_Title += json.getJSONObject(i).getString("FoodName");
									temp_B_Title += " "+json.getJSONObject(i).getString("FoodQuan");
									temp_B_Title += json.getJSONObject(i).getString("FoodUnit");
									temp_B_kcal += (int) Float.parseFloat(json.getJSONObject(i).getString("FoodKcal"));
									temp_B_kj += UnitEnergy.calcKcalToKjSimple(Float.parseFloat(json.getJSONObject(i).getString("FoodKcal")));
									m_strCodeBreakfast = json.getJSONObject(i).getString("Foodcode");
								}
								if ("N".equals(json.getJSONObject(i).getString("MealTime"))) {
									launchCnt++;
									if(!"".equals(temp_N_Title))
										temp_N_Title += ", ";
									temp_N_Title += json.getJSONObject(i).getString("FoodName");
									temp_N_Title += " "+json.getJSONObject(i).getString("FoodQuan");
									temp_N_Title += json.getJSONObject(i).getString("FoodUnit");
									temp_N_kcal += (int) Float.parseFloat(json.getJSONObject(i).getString("FoodKcal"));
									temp_N_kj += UnitEnergy.calcKcalToKjSimple(Float.parseFloat(json.getJSONObject(i).getString("FoodKcal")));
									m_strCodeLunch = json.getJSONObject(i).getString("Foodcode");
								}
								if ("D".equals(json.getJSONObject(i).getString("MealTime"))) {
									dinnerCnt++;
									if(!"".equals(temp_D_Title))
										temp_D_Title += ", ";
									temp_D_Title += json.getJSONObject(i).getString("FoodName");
									temp_D_Title += " "+json.getJSONObject(i).getString("FoodQuan");
									temp_D_Title += json.getJSONObject(i).getString("FoodUnit");
									temp_D_kcal += (int) Float.parseFloat(json.getJSONObject(i).getString("FoodKcal"));
									temp_D_kj += UnitEnergy.calcKcalToKjSimple(Float.parseFloat(json.getJSONObject(i).getString("FoodKcal")));
									m_strCodeDinner = json.getJSONObject(i).getString("Foodcode");
								}
								if ("S".equals(json.getJSONObject(i).getString("MealTime"))) {
									snackCnt++;
									if(!"".equals(temp_S_Title))
										temp_S_Title += ", ";
									temp_S_Title += json.getJSONObject(i).getString("FoodName");
									temp_S_Title += " "+json.getJSONObject(i).getString("FoodQuan");
									temp_S_Title += json.getJSONObject(i).getString("FoodUnit");
									temp_S_kcal += (int) Float.parseFloat(json.getJSONObject(i).getString("FoodKcal"));
									temp_S_kj += UnitEnergy.calcKcalToKjSimple(Float.parseFloat(json.getJSONObject(i).getString("FoodKcal")));
								}
								
								// Totals are recomputed from the running sums after each kept
								// entry, so at the end they hold the whole day.
								totalKcal = temp_B_kcal + temp_N_kcal + temp_D_kcal + temp_S_kcal;
								totalKj = temp_B_kj + temp_N_kj + temp_D_kj + temp_S_kj;
							}
						}

						// A meal whose entries add to 0 still shows its memo, but its energy label
						// stays empty, because the strings are only built for non-zero sums.
						if (breakfastCnt > 0) {
							txt_breakfast_memo.setText(temp_B_Title);
							
							String strTempKcal = "";
							String strTempKj = "";
							
							if (temp_B_kcal != 0)
								strTempKcal = new StringBuilder(String.valueOf(temp_B_kcal)).append(getString(R.string.settingsUnitKcal)).toString();
							if (temp_B_kj != 0)
								strTempKj = new StringBuilder(String.valueOf(temp_B_kj)).append(getString(R.string.settingsUnitKj)).toString();
							
							// Only the unit the user chose is written, so the energy labels hold
							// either kJ or kcal text, never both.
							if (UnitEnergy.isKj(getActivity())) {
								txt_breakfast_kcal.setText(strTempKj);
							} else {
								txt_breakfast_kcal.setText(strTempKcal);
							}
						}
						if (launchCnt > 0) {
							txt_launch_memo.setText(temp_N_Title);
							
							String strTempKcal = "";
							String strTempKj = "";
							
							if (temp_N_kcal != 0)
								strTempKcal = new StringBuilder(String.valueOf(temp_N_kcal)).append(getString(R.string.settingsUnitKcal)).toString();
							if (temp_N_kj != 0)
								strTempKj = new StringBuilder(String.valueOf(temp_N_kj)).append(getString(R.string.settingsUnitKj)).toString();
							
							if (UnitEnergy.isKj(getActivity())) {
								txt_launch_kcal.setText(strTempKj);
							} else {
								txt_launch_kcal.setText(strTempKcal);
							}
						}
						if (dinnerCnt > 0) {
							txt_dinner_memo.setText(temp_D_Title);
							
							String strTempKcal = "";
							String strTempKj = "";
							
							if (temp_D_kcal != 0)
								strTempKcal = new StringBuilder(String.valueOf(temp_D_kcal)).append(getString(R.string.settingsUnitKcal)).toString();
							if (temp_D_kj != 0)
								strTempKj = new StringBuilder(String.valueOf(temp_D_kj)).append(getString(R.string.settingsUnitKj)).toString();
							
							if (UnitEnergy.isKj(getActivity())) {
								txt_dinner_kcal.setText(strTempKj);
							} else {
								txt_dinner_kcal.setText(strTempKcal);
							}
						}
						if (snackCnt > 0) {
							txt_snack_memo.setText(temp_S_Title);
							
							String strTempKcal = "";
							String strTempKj = "";
							
							if (temp_S_kcal != 0)
								strTempKcal = new StringBuilder(String.valueOf(temp_S_kcal)).append(getString(R.string.settingsUnitKcal)).toString();
							if (temp_S_kj != 0)
								strTempKj = new StringBuilder(String.valueOf(temp_S_kj)).append(getString(R.string.settingsUnitKj)).toString();
							
							if (UnitEnergy.isKj(getActivity())) {
								txt_snack_kcal.setText(strTempKj);
							} else {
								txt_snack_kcal.setText(strTempKcal);
							}
						}

						// Runs only after every label is filled, because foodSetting reads the
						// energy labels back to build the total. If a JSONException stops the
						// loop, this step is skipped while the counters keep what was added.
						foodSetting();

					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					// A null array, as on a failed request, shows a network error and leaves the
					// rows as they were.
					Toast.makeText(aq.getContext(), (String) getText(R.string.common_network_wrong),
							Toast.LENGTH_LONG).show();
				}

				CommonFc.CancelProgress();
			}
		});

	}

	// 첫 화면으로 이동
	private void goHome() {
		final int count = getFragmentManager().getBackStackEntryCount();

		for (int i = 0; i < count; i++) {
			final int id = getFragmentManager().getBackStackEntryAt(i).getId();
			getFragmentManager().popBackStack(id, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
	}

	// 내일버튼 기능 가능여부
	private void nextButtonEnable() {
		try {
			if (CommonFc.diffOfDate(CommonFc.endDate(), String.format("%4d-%02d-%02d", Year, Month, Day)) == 1) {
				btn_next.setSelected(true);
				btn_next.setClickable(false);
			} else {
				btn_next.setSelected(false);
				btn_next.setClickable(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Applies the same next-button rule as nextButtonEnable and is called after each date change.
	 */
	private void todayChk() {
		
		try {
			if (CommonFc.diffOfDate(CommonFc.endDate(), String.format("%4d-%02d-%02d", Year, Month, Day)) == 1) {
				btn_next.setSelected(true);
				btn_next.setClickable(false);
			} else {
				btn_next.setSelected(false);
				btn_next.setClickable(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		CommonFc.SetResources(getActivity());
	}
	
	/**
	 * Makes the meal rows visible again after goNextStep hid them. A missing view is caught and
	 * only printed.
	 */
	public void showContents() {
		try {
			view.findViewById(R.id.llMealContents).setVisibility(View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	
	/**
	 * Hides the meal rows without removing them from the layout, so a fragment added on top can
	 * cover this screen.
	 */
	public void hideContents() {
		try {
			view.findViewById(R.id.llMealContents).setVisibility(View.INVISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
}
