/*
 * Drives the first step of adding a food to a meal for a chosen date and meal time. A debounced
 * search runs over the local Food table, falling back to a server search. The user then either
 * picks a preset intake row or sets three linked pickers for servings, grams and energy, and a
 * post records the entry and hands over to the meal list. Three stacked frames (frm_step1 to
 * frm_step3) hold the screen's state, and backPressControl walks that state backwards using their
 * visibility and backType. A toolbar overlay, switched by showToolbar, shows either photos from a
 * picture folder or a previous meal that can be copied into the current date.
 */
package com.bravimex.accl.bodykey;

import jalveno.bodykey.adapter.FoodAdapter;
import jalveno.bodykey.adapter.FoodInTakeAdapter;
import jalveno.bodykey.bean.Food;
import jalveno.bodykey.common.CommonFc;
import jalveno.bodykey.common.InLABURL;
import jalveno.bodykey.common.NemoPreferManager;
import jalveno.bodykey.common.UnitEnergy;
import jalveno.bodykey.common.Util;
import jalveno.bodykey.customUI.ItemPicker;
import jalveno.bodykey.database.DBContactHelper;
import jalveno.flag.APP;
import jalveno.flag.Flag;
import jalveno.offlinemode.OfflineHomePrefer;
import jalveno.styler.food.FoodAddStep1FragmentStyler;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.Html;
import android.text.Selection;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click, scroll, item-click and picker-change listener; the scroll callbacks and
 * onItemClick have empty bodies, so list taps are handled by the anonymous listeners set in
 * onCreateView.
 */
@SuppressLint("SimpleDateFormat")
public class FoodAddStep1Fragment extends Fragment implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, ItemPicker.OnChangedListener {

    final String TAG = "FoodAddStep1Fragment";
    final String SKIP_MEAL = "Skip";
    final String SIMPLE_MEAL = "Simple";

    View view;
    private AQuery aq;
    Context mContext;
    EditText ini_foodname;
    TextView tvFoodName;
    ImageView imgSearch;
    RelativeLayout relLayLine;
    ImageView btnShowHistory;
    Button btnLoadHistory;
    Button btnPrevHistory;
    Button btnNextHistory;
    Button btnCloseHistory;
    String strHistoryYear;
    String strHistoryMonth;
    String strHistoryDay;
    TextView tvHistoryDate;
    private Button btnShareFoodPic;
    TextView tvHistory;
    TextView txt_title;
    TextView txt_kcal;
    LinearLayout frm_step1;
    LinearLayout frm_step2;
    LinearLayout frm_step3;
    LinearLayout loading;
    /**
     * Static, so the debounce counter is shared by every instance of this fragment; onTextChanged
     * resets it and the handler in onCreateView counts 100 ms ticks with it.
     */
    private static int nTimeCount = 0;
    Handler mHandler;
    LinearLayout lay_nosearch;
    ImageView btn_back;

    LinearLayout footer;
    LinearLayout toolbar;
    LinearLayout toolbar1;
    LinearLayout toolbar2;
    LinearLayout toolbar3;
    LinearLayout toolbar4;
    String Year;
    String Month;
    String Day;
    String foodType;
    String m_strMealTime;
    String newFlag;
    String newFoodType;
    int textlength = 0;
    String before_ini_foodname = "";

    /**
     * Attributes of the food picked from the search list; they are reset together when the user
     * returns to searching or opens new-food entry, and are read by the intake list, the pickers,
     * the add post and the help screen.
     */
    int choiceFoodSN = 0;
    String choiceFoodCode = "";
    String choiceFoodName = "";
    /**
     * Whole part of the food's unit factor; it becomes 0 when the factor text is not a plain
     * number, and the intake-list click forces it to 1.
     */
    int choiceFoodUnitFac = 0;
    float choiceFoodUnitFacFloat = 0;
    String choiceFoodUnit = "";
    String choiceFoodUnitDetail = "";
    float choiceFoodWeight = 0;
    float choiceFoodKcal = 0;
    float choiceFoodCar = 0;
    float choiceFoodPro = 0;
    float choiceFoodFat = 0;
    String choiceExcInTake = "";

    /**
     * "1" once the pickers have been restored from a previous picker entry (InputType 1), "0"
     * otherwise; backPressControl uses it to send the user straight back to the search step
     * instead of to the intake list.
     */
    String backType = "0";

    ItemPicker eat_picker; //횟수피커 인스턴스
    ItemPicker gram_picker; //그램피커
    ItemPicker kcal_picker; //kcal피커

    private FoodAdapter mAdapter;
    private ListView searchResultLv;

    //섭취량 피커용 분수 문자열과 수치 배열
    String[] excArrayIntake = new String[100];
    /**
     * Numeric servings for each picker step, filled in onCreateView; excArrayIntake holds the same
     * values as fraction text at the same index.
     */
    Double[] excArrayIntakeNum = new Double[100];
    String[] excArrayIntakeWeight = {"0", "0", "0", "0"};
    /**
     * Only its length, eight, is read: callIntakeList builds one intake row per entry, covering
     * the first eight serving steps, 0.25 to 4.
     */
    String[] excArrayIntakeKcal = {"0", "0", "0", "0", "0", "0", "0", "0"};

    Button closeImageBtn;
    ImageView showImageBtn;
    private ListView searchInTakeLv;
    private FoodInTakeAdapter nAdapter;
    private ArrayList<Object> objArr;
    /**
     * Set from the arguments; bSkipMeal suppresses the skip-meal row and bSimpleMeal suppresses
     * the simple-input row in the search list.
     */
    private boolean bSkipMeal = false, bSimpleMeal = false;
    String strSkipMeal = "";
    String strSimpleMeal = "";
    boolean m_bQuickMenu = false;

    /**
     * Backing lists for the intake adapter: quantity labels, energy values and weights,
     * index-aligned with excArrayIntakeNum.
     */
    private ArrayList<String> array_sort2;
    private ArrayList<String> array_sort3;
    private ArrayList<String> array_sort4;

    private String[] listview_names2;
    private String[] listview_names3;
    private String[] listview_names4;

    @SuppressWarnings("deprecation")
    public void showList() {
        if (searchResultLv != null) searchResultLv.setVisibility(View.VISIBLE);
    }

    // 기준일에서 D-day까지 며칠 차이인지 센다
    public int HowDaysDifferent(Calendar cDday, Calendar cReferenceDay) {
        // Both calendars are mutated. The D-day moves to midnight and the reference to one second
        // past midnight, so equal dates never count as after, even with leftover milliseconds,
        // which set() does not clear. The loop then steps the reference one day at a time.
        // Example: D-day the 10th and reference the 8th go 8th 00:00:01 → 9th → 10th 00:00:01,
        // returning 2; a reference on or after the D-day returns 0.
        int nCount = 0;
        cDday.set(cDday.get(Calendar.YEAR), cDday.get(Calendar.MONTH), cDday.get(Calendar.DATE), 0, 0, 0);
        cReferenceDay.set(cReferenceDay.get(Calendar.YEAR), cReferenceDay.get(Calendar.MONTH), cReferenceDay.get(Calendar.DATE), 0, 0, 1);
        while (cDday.after(cReferenceDay) == true) {
            cReferenceDay.add(Calendar.DATE, 1);
            nCount++;
        }
        return nCount;
    }

    /**
     * Meal date from the arguments with a zero-based month; addEventData passes a clone to
     * HowDaysDifferent because that method changes its arguments.
     */
    private Calendar cInputDate = Calendar.getInstance();

    /**
     * Builds the servings table, reads the date and meal arguments, binds views and listeners,
     * then runs the first search; the view fields bound in setInit must exist before any listener
     * is attached.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //step2의 횟수피커용 배열을 일단 쭉 만들어 둔다.
        double initVal = 0;
        // Worked values: indexes 0 to 3 give 0.25, 0.5, 0.75 and 1.0; indexes 4 and 5 give 1.5 and
        // 2.0; each later index adds 1, so index 6 is 3.0 and index 99 is 96.0.
        for (int i = 0; i < 100; i++) {

            //1까지는 0.25씩, 그다음 두 번은 0.5씩, 이후는 1씩 증가
            if (i < 4) {
                initVal += 0.25;
            } else if (i == 4 || i == 5) {
                initVal += 0.5;
            } else {
                initVal += 1.0;
            }

            excArrayIntakeNum[i] = initVal;
            excArrayIntake[i] = CommonFc.toFraction(initVal, 10);
        }

        super.onCreate(savedInstanceState);
        mContext = getActivity();
        strSkipMeal = getString(R.string.food_skip);
        strSimpleMeal = getString(R.string.foodSimepleInput);
        aq = new AQuery(this.getActivity());
        GoogleTracker.initializeGa(mContext, NemoPreferManager.getMyUID(mContext));

        String tempYear = "";
        String tempMonth = "";
        String tempDay = "";
        // A missing or non-numeric date argument lands in the catch and replaces all three parts
        // with today's date, so the parseInt calls below work on either the checked arguments or
        // today's parts.
        try {
            tempYear = getArguments().getString("Year");
            tempMonth = getArguments().getString("Month");
            tempDay = getArguments().getString("Day");

            Integer.parseInt(tempYear);
            Integer.parseInt(tempMonth);
            Integer.parseInt(tempDay);
        } catch (Exception e) {
            e.printStackTrace();
            tempYear = Util.getTodayYYYY();
            tempMonth = Util.getTodayMM();
            tempDay = Util.getTodayDD();
        }
        Year = tempYear;
        Month = tempMonth;
        Day = tempDay;
        int nYear = Integer.parseInt(Year);
        int nMonth = Integer.parseInt(Month);
        int nDay = Integer.parseInt(Day);
        cInputDate.set(nYear, nMonth - 1, nDay);

        // foodType is sent as MealTime in every post and is checked for "S" in addEventData;
        // m_strMealTime drives the history lookups and is passed on to the list screen.
        foodType = getArguments().getString("foodType");
        bSkipMeal = getArguments().getBoolean("bSkipMeal", false);
        bSimpleMeal = getArguments().getBoolean("bSimpleMeal", false);
        m_strMealTime = getArguments().getString("strMealTime");
        m_bQuickMenu = getArguments().getBoolean("bQuickMenu", false);
        view = inflater.inflate(R.layout.food_add_step1_fragment, container, false);
        footer = (LinearLayout)inflater.inflate(R.layout.listview_foodsearch_footer, null);

        // Replaced by the query result list in setSearchResultAdapter; this empty list covers the
        // time before the first search.
        foodList = new ArrayList<Food>();

        // Each array starts with null slots, so the intake lists begin with one, one and four null
        // entries until callIntakeList clears and refills them.
        listview_names2 = new String[1];
        listview_names3 = new String[1];
        listview_names4 = new String[4];

        array_sort2 = new ArrayList<String>(Arrays.asList(listview_names2));
        array_sort3 = new ArrayList<String>(Arrays.asList(listview_names3));
        array_sort4 = new ArrayList<String>(Arrays.asList(listview_names4));

        // setInit must run here: it binds the frames, pickers, list views and footer views that
        // the listener setup below dereferences.
        setInit();

        btn_back.setOnClickListener(this);

        lay_nosearch.setOnClickListener(this);

        showImageBtn = (ImageView) view.findViewById(R.id.showImageBtn);
        btnShowHistory = (ImageView) view.findViewById(R.id.btnShowHistory);
        btnLoadHistory = (Button) view.findViewById(R.id.btnLoadHistory);
        btnPrevHistory = (Button) view.findViewById(R.id.btnPrevHistory);
        btnNextHistory = (Button) view.findViewById(R.id.btnNextHistory);
        toolbarLayout = view.findViewById(R.id.toolbar);
        showImageBtn.setOnClickListener(this);
        btnShowHistory.setOnClickListener(this);
        btnPrevHistory.setOnClickListener(this);
        btnNextHistory.setOnClickListener(this);
        btnLoadHistory.setOnClickListener(this);
        view.findViewById(R.id.closeImageBtn).setOnClickListener(this);
        view.findViewById(R.id.btnCloseHistory).setOnClickListener(this);
        view.findViewById(R.id.btnShareFoodPic).setOnClickListener(this);
        tvHistoryDate = (TextView) view.findViewById(R.id.tvHistoryDate);
        tvHistory = (TextView) view.findViewById(R.id.tvHistory);
        tvHistory.setMovementMethod(new ScrollingMovementMethod());
        view.findViewById(R.id.btn_add).setOnClickListener(this);
        view.findViewById(R.id.button_pre).setOnClickListener(this);
        view.findViewById(R.id.button_next).setOnClickListener(this);
        view.findViewById(R.id.btnDeletePhoto).setOnClickListener(this);
        view.findViewById(R.id.detailInputBtn).setOnClickListener(this);


        eat_picker.setOnChangeListener(this);
        gram_picker.setOnChangeListener(this);
        kcal_picker.setOnChangeListener(this);

        // The adapter is given the array_sort lists themselves; callIntakeList refills these same
        // list objects and then calls notifyDataSetChanged.
        nAdapter = new FoodInTakeAdapter(getActivity(), array_sort2, array_sort3, array_sort4);
        searchInTakeLv.setAdapter(nAdapter);

        // 입력이 멈추고 잠시 지나면 검색을 실행한다
        mHandler = new Handler() {
            public void handleMessage(Message msg) {
                nTimeCount++;
                Log.d("test", String.valueOf(nTimeCount));
                mHandler.sendEmptyMessageDelayed(0, 100);

                if (nTimeCount > 7) {
                    callFoodBaseList(ini_foodname.getText().toString());
                    mHandler.removeMessages(0);
                }
                super.handleMessage(msg);
            }
        };//Handler

        // Every edit restarts the countdown: removing queued ticks before posting a fresh one
        // keeps a single tick chain alive.
        ini_foodname.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                nTimeCount = 0;
                mHandler.removeMessages(0);
                mHandler.sendEmptyMessage(0);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {}
        });




        imageView = (ImageView)view.findViewById(R.id.imageview);
        dateTextView = (TextView)view.findViewById(R.id.dateTextView);
        lay_dateTextView = (RelativeLayout)view.findViewById(R.id.lay_dateTextView);
        view.findViewById(R.id.toolbar).setOnClickListener(this);
        view.findViewById(R.id.helpBtn).setOnClickListener(this);

        searchResultLv.setOnScrollListener(this);
        // Handles a tap on a search row. The pseudo rows "Skip" and "Simple" post a skipped meal
        // or open the simple-input screen and return; a real food is copied into the choiceFood*
        // fields.
        searchResultLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // A list choice starts a fresh entry, so back navigation follows the intake-list
                // path unless the last-input lookup later sets backType to "1".
                backType = "0";

                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchResultLv.getWindowToken(), 0);
                Object o = parent.getItemAtPosition(position);
                if(o != null) {
                    Food obj_item = (Food) o;
                    if ("Skip".equals(obj_item.getFoodCode())) {
                        SetJsonAddSkipMeal();
                        return;
                    } else if ("Simple".equals(obj_item.getFoodCode())) {
                        // The argument bundle is attached after the fragment is handed to the
                        // activity but before the commit; the transaction adds on top and keeps
                        // this screen on the back stack.
                        Fragment newFrag31 = new FoodAddSimpleFragment();
                        Bundle b = new Bundle();
                        b.putString("Year",Year);
                        b.putString("Month",Month);
                        b.putString("Day",Day);
                        b.putString("foodType", foodType);

                        ((FoodMainActivity) getActivity()).settingAddFragment5(newFrag31);

                        newFrag31.setArguments(b);
                        FragmentTransaction transaction31 = getFragmentManager().beginTransaction().setBreadCrumbTitle(20).add(R.id.main_fragment, newFrag31).addToBackStack(null);
                        transaction31.commit();

                        return;
                    }

                    choiceFoodSN = obj_item.getSN();
                    choiceFoodCode = obj_item.getFoodCode();
                    choiceFoodName = obj_item.getFoodName();
                    choiceFoodUnit = obj_item.getUnit();
                    //단위 소숫점 절삭 여부 설정
                    try {
                        //unitFac값이 정수형태일 경우, 10진수로 계산되기 때문에 절삭을 해서 정수값만 가져와야 한다.
                        choiceFoodUnitFac = (int)Float.parseFloat(obj_item.getUnitFac());
                        // Both values come from the same text: "1.5" gives 1 and 1.5. For a
                        // fraction such as "1/2" the first parse throws, choiceFoodUnitFac becomes
                        // 0 and choiceFoodUnitFacFloat keeps its earlier value.
                        choiceFoodUnitFacFloat = Float.parseFloat(obj_item.getUnitFac());
                    } catch(Exception e) {
                        //unitFac값이 분수형태일 경우
                        choiceFoodUnitFac = 0;
                    }
                    choiceFoodUnitDetail = obj_item.getUnitDetail();
                    choiceFoodWeight = obj_item.getWeight();
                    choiceFoodKcal = obj_item.getKcal();
                    choiceFoodCar = obj_item.getCar();
                    choiceFoodPro = obj_item.getPro();
                    choiceFoodFat = obj_item.getFat();
                }


                // A row whose food code is empty opens new-food entry in "add" mode, prefilled
                // with the row's name, unit, whole unit factor and SN. Otherwise the search box is
                // locked and replaced by the food name while the last recorded intake for that
                // food is fetched.
                if("".equals(choiceFoodCode)) {
                    //리턴되는 FoodCode가 없을경우 신규음식 입력 화면으로 넘어간다.
                    Fragment newFrag23 = new FoodAddStep2Fragment();
                    Bundle b = new Bundle();

                    b.putString("nType", "add");
                    b.putString("Year",Year);
                    b.putString("Month",Month);
                    b.putString("Day",Day);
                    b.putString("search", choiceFoodName);
                    b.putString("foodType", foodType);
                    b.putString("foodUnit", choiceFoodUnit);
                    b.putString("foodQuan", "" + choiceFoodUnitFac);
                    b.putInt("foodSN", choiceFoodSN);

                    ((FoodMainActivity) getActivity()).settingAddFragment2(newFrag23);

                    newFrag23.setArguments(b);
                    FragmentTransaction transaction23 = getFragmentManager().beginTransaction().setBreadCrumbTitle(13).add(R.id.main_fragment, newFrag23).addToBackStack(null);
                    transaction23.commit();
                } else {
                    ini_foodname.setEnabled(false);
                    ini_foodname.setClickable(false);
                    relLayLine.setVisibility(View.VISIBLE);
                    imgSearch.setVisibility(View.GONE);
                    ini_foodname.setVisibility(View.GONE);
                    tvFoodName.setVisibility(View.VISIBLE);
                    tvFoodName.setText(choiceFoodName);

                    eat_picker.setUnit(choiceFoodUnit, choiceFoodUnitFac);

                    // The reply decides between restoring the pickers (frame 3) and showing the
                    // intake list (frame 2).
                    api_Food_GetJsonLastFood(choiceFoodCode);
                }
                // Hidden for both outcomes; backPressControl shows it again when returning to the
                // search step.
                searchResultLv.setVisibility(View.INVISIBLE);
            }
        });

        // Records a preset intake row directly. The quantity factor is the row's serving step
        // times a unit factor forced to 1, so row 4 gives 1.5. Energy is read back from the row's
        // own text and converted to kcal when the app shows kJ.
        searchInTakeLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CommonFc.StartProgress(mContext, mContext.getString(R.string.CommonLoading));
                String tempFoodQuan;


                choiceFoodUnitFac = 1;
                double tempFoodQuanFactor = excArrayIntakeNum[position] * choiceFoodUnitFac;
                tempFoodQuan = CommonFc.toFraction(tempFoodQuanFactor, 10);


                String energy = UnitEnergy.getNumber((TextView) view.findViewById(R.id.searchKcal));
                String energyKcal = energy;
                if(UnitEnergy.isKj(getActivity()))
                    energyKcal = "" + UnitEnergy.calcKjToKcalDetail(Float.parseFloat(energy));


                JSONObject input = new JSONObject();
                try {
                    input.putOpt("UID", NemoPreferManager.getMyUID(getActivity()).toString());
                    input.putOpt("Year", Year);
                    input.putOpt("Month", Month);
                    input.putOpt("Day", Day);
                    input.putOpt("MealTime", foodType);
                    input.putOpt("Foodcode", choiceFoodCode);
                    input.putOpt("FoodName", choiceFoodName);
                    input.putOpt("FoodKcal", energyKcal);
                    input.putOpt("FoodQuan", new StringBuilder().append(tempFoodQuan).append(" ").append(choiceFoodUnit).toString());
                    input.putOpt("FoodQuanFactor", String.valueOf(tempFoodQuanFactor));
                    // position indexes array_sort4, which callIntakeList fills with one entry per
                    // row, so the row and its weight stay aligned.
                    input.putOpt("Weight", array_sort4.get(position));
                    // InputType 0 marks a list entry; api_Food_GetJsonLastFood restores the
                    // pickers only for InputType 1.
                    input.putOpt("InputType", "0");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                String url = InLABURL.makeFood_SetJsonAddFood();
                aq.post(url, input, JSONObject.class, new AjaxCallback<JSONObject>() {
                    public void callback(String url, JSONObject json, AjaxStatus status) {

                        if(json != null){
                            //성공할 경우
                            String result = "";
                            try {
                                // Result "1" means success; the reply also carries the new entry's
                                // SN and stored FoodKcal, which are passed on to the list screen.
                                result = json.get("Result").toString(); // 결과가 넘어옴 1:성공
                                String sMsg = json.get("Msg").toString();
                                if("1".equals(result)){

                                    DBContactHelper db = new DBContactHelper(getActivity());
                                    db.updateContact("Food", String.valueOf(choiceFoodSN));
                                    db.close();
                                    //fragment선언
                                    Bundle bundle = new Bundle();
                                    bundle.putString("Year",Year);
                                    bundle.putString("Month",Month);
                                    bundle.putString("Day",Day);
                                    bundle.putString("foodType", foodType);
                                    bundle.putString("returnSN", json.get("SN").toString());
                                    bundle.putString("returnKcal", json.get("FoodKcal").toString());
                                    bundle.putString("newFlag", "y");
                                    bundle.putString("strMealTime", m_strMealTime);

                                    frm_step2.setVisibility(View.INVISIBLE);
                                    Fragment newFrag = new FoodAddListFragment();
                                    newFrag.setArguments(bundle);
                                    // replace without addToBackStack: this fragment is removed,
                                    // and back from the list screen does not return to it.
                                    FragmentTransaction transaction = getFragmentManager().beginTransaction().setBreadCrumbTitle(10).replace(R.id.main_fragment, newFrag);
                                    transaction.commit();
                                }else{
                                    //음식 추가 실패
                                    CommonFc.noticeAlert(getActivity(),(String) getText(R.string.food_new_reg_fail) + "\n\n" + json.get("Msg").toString());
                                    CommonFc.CancelProgress();
                                    return;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }else{
                            //통신을 실패할경우
                            Log.d("json",String.valueOf(status.getError()));
                            Toast.makeText(aq.getContext(), (String) getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                        }
                        // Reached after a success, a parse error or a network failure; the
                        // failed-Result branch above cancels and returns early.
                        CommonFc.CancelProgress();
                    };
                });
            }
        });

        Timer timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
            }
        };

        timer.schedule(timerTask, 500);

        // Initial search with the field's current text; an empty field lists the whole Food table,
        // with the skip and simple-input rows placed above it when their conditions hold.
        callFoodBaseList(ini_foodname.getText().toString());

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(ini_foodname.getWindowToken(), 0);

        ini_foodname.clearFocus();
        // Moving focus to the title, together with hiding the keyboard above, leaves the search
        // field unfocused on entry.
        txt_title.requestFocus();

        // A "Y" new-photo flag picks the highlighted photo button; opening or closing the photo
        // viewer clears the flag.
        if(NemoPreferManager.getNewPhoto(getActivity()) != null && "Y".equals(NemoPreferManager.getNewPhoto(getActivity()))) {
            showImageBtn.setImageResource(R.drawable.selector_food_photo_new_btn);
        } else {
            showImageBtn.setImageResource(R.drawable.selector_food_photo_btn);
        }

        return view;
    }

    /**
     * 최근에 입력한 횟수, 그램, kcal 정보조회
     */
    protected void api_Food_GetJsonLastFood(String foodCode){
        // Asks for the last recorded intake of this food. The progress dialog started here is
        // cancelled at the end of the callback in every branch.
        CommonFc.StartProgress(getActivity(), getString(R.string.CommonLoading));

        Bundle b = new Bundle();
        b.putString("i_uid",            NemoPreferManager.getMyUID(getActivity()));
        b.putString("i_foodCode",          foodCode);


        //파라미터
        //UID
        //foodCode
        String url = InLABURL.makeFood_GetJsonLastFood(b);
        aq.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {

            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {

                if(json != null){
                    try {
                        String result = json.get("Result").toString(); // 결과가 넘어옴 1:성공
                        if(result != null) {
                            // Pickers are restored only when the reply succeeded and the last
                            // entry was made with pickers (InputType 1); any other reply,
                            // including a failed Result, falls through to the intake list.
                            if ("1".equals(result) && "1".equals(json.get("InputType").toString())) {

                                backType = "1";
                                // Picker positions count quarter servings, so a stored factor of
                                // 1.5 becomes position 6; the cast truncates any finer remainder.
                                lastEat = (int) (Double.valueOf(json.get("FoodQuanFactor").toString()) * 4);

                                eat_picker.setCurrent(lastEat);

                                lastGram = Integer.valueOf(json.get("Weight").toString());

                                lastKcal = (int) Float.parseFloat(json.get("FoodKcal").toString());
                                gram_picker.setCurrent(lastGram);
                                kcal_picker.setCurrent(UnitEnergy.convertOnlyValueSimple(getActivity(), lastKcal));

                                frm_viewControl(3);
                                txt_title.setText((String) getText(R.string.food_intake));
                                // Saved so backPressControl can put the search text back when the
                                // user leaves this food.
                                before_ini_foodname = ini_foodname.getText().toString();


                                relLayLine.setVisibility(View.VISIBLE);
                                imgSearch.setVisibility(View.GONE);
                                ini_foodname.setVisibility(View.GONE);
                                tvFoodName.setVisibility(View.VISIBLE);
                                tvFoodName.setText(choiceFoodName);
                            } else {
                                frm_viewControl(2);
                                callIntakeList(choiceFoodUnit, choiceFoodKcal, choiceFoodWeight, choiceFoodUnitFac);
                                txt_title.setText((String) getText(R.string.food_intake));
                                before_ini_foodname = ini_foodname.getText().toString();

                                relLayLine.setVisibility(View.VISIBLE);
                                imgSearch.setVisibility(View.GONE);
                                ini_foodname.setVisibility(View.GONE);
                                tvFoodName.setVisibility(View.VISIBLE);
                                tvFoodName.setText(choiceFoodName);
                            }
                        }else{
                            CommonFc.noticeAlert(getActivity(),(String) getText(R.string.food_lastinfo_fail));
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    };
                }else{
                    //통신을 실패할경우
                    Toast.makeText(aq.getContext(), (String) getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                }
                CommonFc.CancelProgress();
            };
        });
    }


    private void setInit() {
        // loading and lay_nosearch live in the footer layout inflated in onCreateView, so they are
        // looked up on footer rather than view, and the footer must be inflated before this runs.
        loading = (LinearLayout) footer.findViewById(R.id.loading);
        txt_title = (TextView) view.findViewById(R.id.txt_title);
        btn_back = (ImageView) view.findViewById(R.id.btn_back);
        lay_nosearch = (LinearLayout) footer.findViewById(R.id.lay_nosearch);
        frm_step1 = (LinearLayout) view.findViewById(R.id.frm_step1);
        frm_step2 = (LinearLayout) view.findViewById(R.id.frm_step2);
        frm_step3 = (LinearLayout) view.findViewById(R.id.frm_step3);
        toolbar = (LinearLayout) view.findViewById(R.id.toolbar);
        toolbar1 = (LinearLayout) view.findViewById(R.id.toolbar1);
        toolbar2 = (LinearLayout) view.findViewById(R.id.toolbar2);
        toolbar3 = (LinearLayout) view.findViewById(R.id.toolbar3);
        toolbar4 = (LinearLayout) view.findViewById(R.id.toolbar4);
        view.findViewById(R.id.frameView).setOnClickListener(this);

        eat_picker = (ItemPicker) view.findViewById(R.id.eat_picker);
        gram_picker = (ItemPicker) view.findViewById(R.id.gram_picker);
        kcal_picker = (ItemPicker) view.findViewById(R.id.kcal_picker);

        ini_foodname = (EditText) view.findViewById(R.id.ini_foodname);
        tvFoodName = (TextView) view.findViewById(R.id.tvFoodName);
        imgSearch = (ImageView) view.findViewById(R.id.imgSearch);
        relLayLine = (RelativeLayout) view.findViewById(R.id.relLayLine);

        searchResultLv = (ListView) view.findViewById(R.id.listView);
        // Adding the footer before any adapter is set keeps it valid on older Android versions,
        // which reject footers added afterwards.
        searchResultLv.addFooterView(footer);
        searchInTakeLv = (ListView) view.findViewById(R.id.listIntake);

        button_pre = (ImageButton) view.findViewById(R.id.button_pre);
        button_next = (ImageButton) view.findViewById(R.id.button_next);
        closeImageBtn = (Button) view.findViewById(R.id.closeImageBtn);

    }



    /**
     * 음식검색 리스트
     */

    DBContactHelper db;
    /**
     * After setSearchResultAdapter this shares its list object with objArr, so inserting pseudo
     * rows also changes objArr.
     */
    ArrayList<Food> foodList;
    protected SQLiteDatabase dbc;

    /**
     * Searches only while the search frame is in use: when frame 1 is not visible while frame 2 or
     * 3 is, the call returns, so a late debounce tick cannot replace the list during intake entry.
     */
    private void callFoodBaseList(String search) {

        if (frm_step1 == null || frm_step1.getVisibility() != View.VISIBLE) {
            if ((frm_step1 != null && frm_step2.getVisibility() == View.VISIBLE) ||
                    (frm_step1 != null && frm_step3.getVisibility() == View.VISIBLE)) {
                return;
            }
        }


        String query_where;

        textlength = search.length();
        if(textlength==0) {
            lay_nosearch.setVisibility(View.VISIBLE);
        } else {
            lay_nosearch.setVisibility(View.VISIBLE);
        }

        if(textlength>0) {
            // Single quotes are stripped rather than escaped before the text goes into the LIKE
            // pattern, so "kid's" searches for "kids".
            query_where = "FoodName like '%"+search.replaceAll("'","")+"%'";
        }
        else {
            // "1=1" selects every row.
            query_where = "1=1";
        }

        if(foodList != null) foodList.clear();
        objArr = null;

        db = new DBContactHelper(getActivity());
        try {
            if(textlength>0) {
                // With search text, shorter names rank ahead of longer ones after save count and
                // date, so close matches come first; the empty search skips that key.
                objArr = db.readColums("Food", query_where, "SaveCnt DESC, regDate DESC, length(FoodName) ASC, FoodName ASC");
            }
            else {
                objArr = db.readColums("Food", query_where, "SaveCnt DESC, regDate DESC, FoodName ASC");
            }
        } catch(Exception e) { e.printStackTrace(); }

        db.close();

        // A local hit ends here. Otherwise, search text of two or more characters also asks the
        // server, and the adapter is set twice: at the end of this method right away, and again
        // when the reply arrives.
        if(objArr != null && objArr.size() > 0) {
            searchResultLv.setVisibility(View.VISIBLE);
        } else {
            if(textlength >= 2) {
                //서버에서 목록가져오기



                try {
                    CommonFc.StartProgress(getActivity(), getString(R.string.CommonLoading));
                } catch (Exception e) {e.printStackTrace();}

                String strUrl = InLABURL.Food_GetJsonFoodSearch(search);
                aq.ajax(strUrl, JSONObject.class, new AjaxCallback<JSONObject>() {
                    @Override
                    public void callback(String url, JSONObject json, AjaxStatus status) {
                        if (json != null) {
                            try {
                                String Result = json.get("Result").toString(); //
                                if (Result != null) {
                                    if ("1".equals(Result)) { //성공
                                        //foodcode 가져와서 DB에서 조회하기
                                        String strMsg = json.get("Msg").toString();
                                        // The server returns matching food codes as a
                                        // comma-separated Msg; they are turned into a quoted IN
                                        // list and read back from the local Food table with the
                                        // same ordering as a text search.
                                        objArr = db.readColums("Food", "foodcode in (" + toSqlInList(strMsg) + ")", "SaveCnt DESC, regDate DESC, length(FoodName) ASC, FoodName ASC");
                                        if(objArr.size() > 0)
                                            searchResultLv.setVisibility(View.VISIBLE);

                                        //검색리스트 생성
                                        setSearchResultAdapter(search);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            //통신을 실패할경우
                            Toast.makeText(aq.getContext(), (String) getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                        }
                        CommonFc.CancelProgress();
                    }
                });
            }
        }

        // Runs on every path, before any server reply; when the new list is null or empty, the
        // previous adapter is set again.
        setSearchResultAdapter(search);
    }

    /**
     * Example: "'A01', B02,'C''3'" becomes "'A01','B02','C''3'". Each item is trimmed and has its
     * outer quotes and doubled quotes undone, then every quote is doubled again and the item is
     * re-wrapped, so quoted and bare codes yield the same literal. Items are split at every comma,
     * including commas inside quotes.
     */
    private static String toSqlInList(String strList) {
        StringBuilder sb = new StringBuilder();
        for (String item : strList.split(",")) {
            String code = item.trim();
            if (code.length() >= 2 && code.startsWith("'") && code.endsWith("'")) {
                code = code.substring(1, code.length() - 1).replace("''", "'");
            }
            if (sb.length() > 0) sb.append(",");
            sb.append("'").append(code.replace("'", "''")).append("'");
        }
        return sb.toString();
    }

    /**
     * Aliases objArr through a raw cast, so the rows inserted below also land in objArr.
     */
    private void setSearchResultAdapter(String search) {
        foodList = (ArrayList)objArr;

        if(foodList != null) {
            int nCount = 0;
            // The skip-meal row is offered only for an empty search box when the arguments did not
            // set bSkipMeal; its label drops #MEAL# and puts the lower-cased meal name at
            // #MEAL_TIME#.
            if (ini_foodname.getText().toString().trim().length() == 0 && bSkipMeal == false) {

                String strMealTime = CommonFc.getFoodType(getActivity(), foodType);

                foodList.add(nCount, new Food());
                foodList.get(nCount).setFoodName(strSkipMeal.replace("#MEAL#", "").replace("#MEAL_TIME#", strMealTime.toLowerCase()));
                foodList.get(nCount).setFoodCode("Skip");
                nCount++;
            }
        }

        // addEventData may insert the simple-input row at index 0, above the skip row, before the
        // adapter is built.
        if(foodList != null && foodList.size() != 0) {
            addEventData();
            mAdapter = new FoodAdapter(getActivity(), foodList, search);
        }
        searchResultLv.setAdapter(mAdapter);
    }

    /**
     * 최근에 기록한 끼니 편의 검색어 추가
     */
    private void addEventData() {

        // Snacks ("S") never get the simple-input row, and neither does a meal dated today or
        // later, where the day count is 0.
        if("S".equals(foodType))
            return;

        int nCount = 0;
        Calendar cToday = Calendar.getInstance();
        int nCountFromToday = HowDaysDifferent(cToday, (Calendar) cInputDate.clone());
        if (nCountFromToday == 0) {
            return;
        }

        // Label example: a date one day back uses the yesterday text; three days back uses the
        // days-ago text with #DAYS# set to 3, and that phrase then fills #DAYS# in the row label.
        if(ini_foodname.getText().toString().trim().length() == 0 && bSimpleMeal == false) {
            String strDayExpression = getString(R.string.foodYesterday);
            if (nCountFromToday > 1) {
                strDayExpression = getString(R.string.foodDayAgo);
                strDayExpression = strDayExpression.replace("#DAYS#", String.valueOf(nCountFromToday));
            }

            String strMealTime = CommonFc.getFoodType(getActivity(), foodType);

            foodList.add(nCount, new Food());
            foodList.get(nCount).setFoodName(strSimpleMeal.replace("#DAYS#", strDayExpression).replace("#MEAL_TIME#", strMealTime.toLowerCase()));
            foodList.get(nCount).setFoodCode("Simple");
            nCount++;
        }
    }


    /**
     * Java binds && tighter than ||, so this returns when frame 1 is visible, or when frame 2 is
     * not visible and frame 3 is; right after frm_viewControl(2) neither holds.
     */
    private void callIntakeList(String unit, float kcal, float weight, int unitFac) {

        if ((frm_step1 != null && frm_step1.getVisibility() == View.VISIBLE) ||
                (frm_step2 == null || frm_step2.getVisibility() != View.VISIBLE) &&
                        (frm_step3 != null && frm_step3.getVisibility() == View.VISIBLE)) {
            return;
        }

        if(array_sort2 != null) array_sort2.clear();
        if(array_sort3 != null) array_sort3.clear();
        if(array_sort4 != null) array_sort4.clear();

        int multiple = 1;

        // One row per serving step, 0.25 to 4. Example with 200 kcal and 150 g per unit: row 4
        // (1.5 units) holds 300.0 and 225.0, and row 0 (0.25) holds 50.0 and 37.5. The unit text
        // is appended to each quantity label, and the weight also passes through NumberRound with
        // argument 1.
        if(excArrayIntakeKcal != null) {
            for(int i=0;i<excArrayIntakeKcal.length;i++) {
                array_sort2.add(new StringBuilder().append(CommonFc.toFraction(excArrayIntakeNum[i] * multiple, 10)).append(" ").append(unit).toString());

                int temp = (int)(kcal * Double.valueOf(excArrayIntakeNum[i]) * multiple);

                array_sort3.add(String.valueOf(kcal * Double.valueOf(excArrayIntakeNum[i]) * multiple));

                double temp_weight = CommonFc.NumberRound(weight * Double.valueOf(excArrayIntakeNum[i]) * multiple, 1);
                array_sort4.add(String.valueOf(temp_weight));
            }
        }

        if(nAdapter != null)
            nAdapter.notifyDataSetChanged();
        if(array_sort2.size()>0) {
            searchInTakeLv.setVisibility(View.VISIBLE);
        } else {
            searchInTakeLv.setVisibility(View.INVISIBLE);
            ini_foodname.setMovementMethod(null);
        }
    }

    /**
     * Counts whole days between the date and now, truncated. 0 gives the today label; 30 or more
     * is shown in months by integer division (65 days → 2); 1 to 29 is shown in days (12 days → 12
     * plus the days-ago suffix).
     */
    private String getAgoFromCurrentDay(Date dateBefore) {
        String strDay = "";
        Calendar cNow = Calendar.getInstance();

        Calendar cBefore = Calendar.getInstance();
        cBefore.setTime(dateBefore);

        long lDay = (cNow.getTimeInMillis() - cBefore.getTimeInMillis()) / 1000 / 60 / 60 / 24;

        if (lDay == 0) {
            strDay = "(" + getString(R.string.today) + ")";
        } else {
            int nDay = (int) (lDay / 30);
            if (nDay != 0)
                strDay = "(" + nDay + getString(R.string.sports_lastupdate_beforemonth) + ")";
            else
                strDay = "(" + lDay + getString(R.string.sports_lastupdate_beforeday) + ")";
        }
        return strDay;
    }

    @SuppressLint("SimpleDateFormat")
    private void showImage() {
        // Shows nameList[currentIdx] from the picture folder, where an index below 0 means no
        // photo is selected. The caption is the file's modification time in the photo date
        // pattern, with its "##" replaced by the relative-day label.
        if (yourDir.exists()) {

            if (currentIdx < 0) {
                CommonFc.noticeAlert(getActivity(),(String) getText(R.string.food_no_picture));
            } else {
                File imgFile = new File(yourDir.getPath() + "/" + nameList.get(currentIdx));
                if(imgFile.exists()) {
                    Date lastModDate = new Date(imgFile.lastModified());
                    String strDay = getAgoFromCurrentDay(lastModDate);
                    SimpleDateFormat sdFormat = new SimpleDateFormat(getString(R.string.settingsPhotoDateFormat));
                    String tempDate = sdFormat.format(lastModDate).replace("##", strDay);

                    if(imgFile.exists()) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inSampleSize = 1;
                        options.inPurgeable = true;
                        options.inDither = true;

                        // decodeFile picks its own sample size from the heap limit; the image and
                        // its caption box are then both fixed at 225 × 135 dp.
                        Bitmap myBitmap = decodeFile(imgFile);
                        imageView.setImageBitmap(myBitmap);
                        ViewGroup.LayoutParams vl = imageView.getLayoutParams();
                        ViewGroup.LayoutParams vl2 = lay_dateTextView.getLayoutParams();
                        int tempWidth = CommonFc.dpiToPixel(mContext, 225);
                        int tempHeight = CommonFc.dpiToPixel(mContext, 135);
                        vl.width = tempWidth;
                        vl.height = tempHeight;
                        vl2.width = tempWidth;
                        vl2.height = tempHeight;
                        imageView.setLayoutParams(vl);
                        dateTextView.setText(tempDate);
                        lay_dateTextView.setLayoutParams(vl2);
                    }
                } else {
                    Toast.makeText(getActivity(), "no image", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    private ImageView imageView;
    private TextView dateTextView;
    private RelativeLayout lay_dateTextView;
    /**
     * maxImageSize counts photo files and currentIdx points into nameList. Paging keeps the index
     * within 0 to maxImageSize − 1, and -1 marks no photo once the last one is deleted.
     */
    private int maxImageSize;
    private int currentIdx;
    private File yourDir;
    private ArrayList<String> nameList;
    ImageButton button_pre, button_next;
    /**
     * Overlay modes: 1 is the photo viewer (135 dp, toolbar2); 2 is the closed bar (50 dp,
     * toolbar1); 3 is the bar with toolbar3 (50 dp); 4 is meal history (150 dp, toolbar4),
     * starting from today. Any other value hides the whole toolbar, which frm_viewControl(3)
     * relies on.
     */
    private void showToolbar(int i) {

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) toolbarLayout.getLayoutParams();

        if (i == 1) {
            params.height = CommonFc.dpiToPixel(mContext, 135);
            toolbarLayout.setLayoutParams(params);
            toolbar.setVisibility(View.VISIBLE);
            toolbar1.setVisibility(View.INVISIBLE);
            toolbar2.setVisibility(View.VISIBLE);
            toolbar3.setVisibility(View.INVISIBLE);
            toolbar4.setVisibility(View.INVISIBLE);

            showImage();
        } else if (i == 2) {
            params.height = CommonFc.dpiToPixel(mContext, 50);
            toolbarLayout.setLayoutParams(params);
            toolbar.setVisibility(View.VISIBLE);
            toolbar1.setVisibility(View.VISIBLE);
            toolbar2.setVisibility(View.INVISIBLE);
            toolbar3.setVisibility(View.INVISIBLE);
            toolbar4.setVisibility(View.INVISIBLE);
        } else if (i == 3) {
            params.height = CommonFc.dpiToPixel(mContext, 50);
            toolbarLayout.setLayoutParams(params);
            toolbar.setVisibility(View.VISIBLE);
            toolbar1.setVisibility(View.INVISIBLE);
            toolbar2.setVisibility(View.INVISIBLE);
            toolbar3.setVisibility(View.VISIBLE);
            toolbar4.setVisibility(View.INVISIBLE);
        } else if (i == 4) {
            params.height = CommonFc.dpiToPixel(mContext, 150);
            toolbarLayout.setLayoutParams(params);
            toolbar.setVisibility(View.VISIBLE);
            toolbar1.setVisibility(View.INVISIBLE);
            toolbar2.setVisibility(View.INVISIBLE);
            toolbar3.setVisibility(View.INVISIBLE);
            toolbar4.setVisibility(View.VISIBLE);

            // These locals shadow the history fields, which are set only from the server reply in
            // showHistory. Calendar months are zero-based, so March gives 2 + 1 = 3, padded to
            // "03".
            Calendar cNow = Calendar.getInstance();
            String strHistoryYear = String.valueOf(cNow.get(Calendar.YEAR));
            String strHistoryMonth = String.valueOf(cNow.get(Calendar.MONTH) + 1);
            if (strHistoryMonth.length() == 1)
                strHistoryMonth = "0" + strHistoryMonth;
            String strHistoryDay = String.valueOf(cNow.get(Calendar.DAY_OF_MONTH));
            if (strHistoryDay.length() == 1)
                strHistoryDay = "0" + strHistoryDay;
            // The empty direction argument is the initial request from today's date, unlike the
            // "0" and "1" sent by the Prev and Next buttons.
            showHistory(strHistoryYear, strHistoryMonth, strHistoryDay, "");
        } else {
            toolbar.setVisibility(View.GONE);
        }
    }

    /**
     * Lunch is sent as "N" rather than "L", here and in loadHistory. A failed Result collapses the
     * toolbar to mode 2 and shows the no-history notice.
     */
    private void showHistory(String _strHistoryYear, String _strHistoryMonth, String _strHistoryDay, String strPrevNext) {
        String strConvertMeal = m_strMealTime;
        if ("L".equals(m_strMealTime)) {
            strConvertMeal = "N";
        }
        CommonFc.StartProgress(getActivity(), getString(R.string.CommonLoading));

        String strUrl = InLABURL.Food_GetPrevNextMeal(NemoPreferManager.getMyUID(mContext), _strHistoryYear, _strHistoryMonth, _strHistoryDay, strConvertMeal, strPrevNext);
        aq.ajax(strUrl, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                if (json != null) {
                    try {
                        String strResult = json.getString("Result").toString();
                        String strMsg = json.get("Msg").toString();
                        if ("1".equals(strResult) == false) { //실패
                            showToolbar(2);
                            CommonFc.noticeAlert(aq.getContext(), getString(R.string.noHistoryOfMeal));
                        } else { //성공
                            Calendar cMealDate = Calendar.getInstance();

                            // The found meal's date is kept in the fields, so Prev, Next and
                            // loadHistory continue from it.
                            strHistoryYear = json.getString("Year");
                            strHistoryMonth = json.getString("Month");
                            strHistoryDay = json.getString("Day");
                            cMealDate.set(json.getInt("Year"), json.getInt("Month") - 1, json.getInt("Day"));
                            String strDay = getAgoFromCurrentDay(cMealDate.getTime());
                            SimpleDateFormat sdFormat = new SimpleDateFormat(aq.getContext().getString(R.string.foodLoadDateFormat));
                            String tempDate = sdFormat.format(cMealDate.getTime()).replace("##", strDay);

                            String strMealTime = aq.getContext().getString(R.string.food_breakfast);
                            if ("L".equals(m_strMealTime)) {
                                strMealTime = aq.getContext().getString(R.string.food_lunch);
                            } else if ("D".equals(m_strMealTime)) {
                                strMealTime = aq.getContext().getString(R.string.food_dinner);
                            } else if ("S".equals(m_strMealTime)) {
                                strMealTime = aq.getContext().getString(R.string.food_snack);
                            }

                            // A "0" Prev or Next flag disables that button and marks it selected;
                            // any other value re-enables it and clears the selected state.
                            if ("0".equals(json.getString("Prev")) == false) {
                                btnPrevHistory.setClickable(true);
                                btnPrevHistory.setSelected(false);
                            } else {
                                btnPrevHistory.setClickable(false);
                                btnPrevHistory.setSelected(true);
                            }

                            if ("0".equals(json.getString("Next")) == false) {
                                btnNextHistory.setClickable(true);
                                btnNextHistory.setSelected(false);
                            } else {
                                btnNextHistory.setClickable(false);
                                btnNextHistory.setSelected(true);
                            }

                            tvHistoryDate.setText(tempDate + " " + strMealTime);
                            tvHistory.setText(json.getString("FoodName"));
                        }
                    } catch (Exception e) {
                        // Cancel runs here and again after the branch, so both calls happen on a
                        // parse error.
                        CommonFc.CancelProgress();
                        e.printStackTrace();
                    }
                } else {
                    //통신을 실패할경우
                    Toast.makeText(aq.getContext(), (String) getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                }

                CommonFc.CancelProgress();
                super.callback(url, json, status);
            }
        });
    }

    /**
     * Same actions as the Prev and Next cases in onClick; the btnShowHistory case installs it on
     * both buttons in place of the fragment's own listener.
     */
    private android.view.View.OnClickListener onHistoryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnPrevHistory:
                    showHistory(strHistoryYear, strHistoryMonth, strHistoryDay, "0");
                    break;
                case R.id.btnNextHistory:
                    showHistory(strHistoryYear, strHistoryMonth, strHistoryDay, "1");
                    break;
            }
        }
    };

    private View toolbarLayout;
    @Override
    public void onClick(View v) {

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        switch (v.getId()) {
            case R.id.btn_back:
                backPressControl();
                break;

            // Posts the picker entry. In kJ mode the kcal_picker value is converted and sent;
            // otherwise lastKcal is sent. The quantity text is the eat picker's label at lastEat −
            // 1, and the factor is lastEat quarters (6 → 1.5).
            case R.id.btn_add:
                CommonFc.StartProgress(getActivity(),getString(R.string.CommonLoading));

                imm.hideSoftInputFromWindow(searchResultLv.getWindowToken(), 0);
                String url = InLABURL.makeFood_SetJsonAddFood();

                JSONObject input = new JSONObject();
                try {
                    input.putOpt("UID", NemoPreferManager.getMyUID(getActivity()).toString());
                    input.putOpt("Year", Year);
                    input.putOpt("Month", Month);
                    input.putOpt("Day", Day);
                    input.putOpt("MealTime", foodType);
                    input.putOpt("Foodcode", choiceFoodCode);
                    input.putOpt("FoodName", choiceFoodName);
                    input.putOpt("FoodKcal", lastKcal);
                    if (UnitEnergy.isKj(getActivity()))
                        input.putOpt("FoodKcal", UnitEnergy.calcKjToKcalDetail(kcal_picker.getCurrent()));
                    input.putOpt("FoodQuan", new StringBuilder().append(eat_picker.getmDisplayedValues()[lastEat - 1]).append(" ").append(choiceFoodUnit).toString());
                    input.putOpt("FoodQuanFactor", String.valueOf(0.25 * lastEat));
                    input.putOpt("Weight", lastGram);
                    // InputType 1 lets api_Food_GetJsonLastFood restore these pickers the next
                    // time this food is chosen.
                    input.putOpt("InputType", "1");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                aq.post(url, input, JSONObject.class, new AjaxCallback<JSONObject>() {
                    public void callback(String url, JSONObject json, AjaxStatus status) {

                        if(json != null){
                            //성공할 경우
                            String result = "";
                            try {
                                result = json.get("Result").toString(); // 결과가 넘어옴 1:성공
                                String sMsg = json.get("Msg").toString();
                                if("1".equals(result)){

                                    DBContactHelper db = new DBContactHelper(getActivity());
                                    db.updateContact("Food", String.valueOf(choiceFoodSN));
                                    db.close();
                                    //fragment선언
                                    Bundle bundle = new Bundle();
                                    bundle.putString("Year",Year);
                                    bundle.putString("Month",Month);
                                    bundle.putString("Day",Day);
                                    bundle.putString("foodType", foodType);
                                    bundle.putString("returnSN", json.get("SN").toString());
                                    bundle.putString("returnKcal", json.get("FoodKcal").toString());
                                    bundle.putString("newFlag", "y");
                                    bundle.putString("strMealTime", m_strMealTime);

                                    // Both intake frames are hidden and backType is reset before
                                    // this fragment is replaced by the list.
                                    frm_step2.setVisibility(View.INVISIBLE);
                                    frm_step3.setVisibility(View.INVISIBLE);
                                    backType = "0";

                                    Fragment newFrag = new FoodAddListFragment();
                                    newFrag.setArguments(bundle);
                                    FragmentTransaction transaction = getFragmentManager().beginTransaction().setBreadCrumbTitle(10).replace(R.id.main_fragment, newFrag);
                                    transaction.commit();
                                }else{
                                    //음식 추가 실패
                                    CommonFc.noticeAlert(getActivity(),(String) getText(R.string.food_new_reg_fail) + "\n\n" + json.get("Msg").toString());
                                    CommonFc.CancelProgress();
                                    return;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }else{
                            //통신을 실패할경우
                            Log.d("json",String.valueOf(status.getError()));
                        }
                        CommonFc.CancelProgress();
                    };
                });
                break;

            case R.id.btnShowHistory:
                view.findViewById(R.id.btnPrevHistory).setOnClickListener(null);
                view.findViewById(R.id.btnNextHistory).setOnClickListener(null);
                view.findViewById(R.id.btnPrevHistory).setOnClickListener(onHistoryClickListener);
                view.findViewById(R.id.btnNextHistory).setOnClickListener(onHistoryClickListener);

                showToolbar(4);
                break;

            // Both buttons clear the new-photo flag and record whether the viewer should reopen;
            // onResume reads that keep-photo value and clicks showImageBtn when it is "visible".
            case R.id.showImageBtn:
            case R.id.closeImageBtn:
                NemoPreferManager.setNewPhoto(mContext, "");
                showImageBtn.setImageResource(R.drawable.selector_food_photo_btn);
                // When the app flag matches this variant, a different button drawable replaces the
                // one just set.
                if(Flag.APP_2 == APP.BODYKEY_SEA) {
                    showImageBtn.setImageResource(R.drawable.bodykey_selector_food_photo_btn);
                }

                if (v.getId() == R.id.showImageBtn) {
                    GoogleTracker.SendEvent("Evt_Food_ShowPicture");
                    NemoPreferManager.setKeepPhoto(mContext, "visible");
                } else {
                    NemoPreferManager.setKeepPhoto(mContext, "gone");
                }

                // A missing photo folder or no selected index shows the no-picture notice instead
                // of opening or closing the viewer.
                if (!yourDir.exists() || currentIdx <= -1) {
                    CommonFc.noticeAlert(getActivity(), (String) getText(R.string.food_no_picture));
                } else {
                    if (v.getId() == R.id.showImageBtn)
                        showToolbar(1);
                    else if (v.getId() == R.id.closeImageBtn)
                        showToolbar(2);
                    else
                        showToolbar(3);
                }

                break;
            case R.id.btnShareFoodPic:
                shareFoodPic();
                break;

            case R.id.button_pre:
                // The previous arrow is switched off when the move lands on index 0; stepping
                // before the first photo shows a toast instead.
                if(currentIdx - 1 == 0) {
                    button_pre.setBackgroundResource(R.drawable.food_photo_btn_prev_off);
                }

                if((currentIdx - 1) > -1) {
                    currentIdx--;
                    showImage();
                    button_next.setBackgroundResource(R.drawable.food_photo_btn_next);
                } else {
                    Toast.makeText(getActivity(), (String) getText(R.string.food_picture_first), Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.btnDeletePhoto:

                // Deletion asks for confirmation; only the Yes button calls deletePhoto.
                AlertDialog Alert = new AlertDialog.Builder(mContext)
                        .setCancelable(false)
                        .setMessage((String) mContext.getText(R.string.settingsDeletePhoto))
                        .setNegativeButton(R.string.alert_no,new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButton(R.string.alert_yes,new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                deletePhoto();
                            }
                        })
                        .create();
                Alert.show();
                CommonFc.SetAlert(Alert);
                break;

            case R.id.button_next:
                // Mirror of button_pre: the next arrow is switched off when the move lands on the
                // last index, maxImageSize − 1.
                if(currentIdx + 1 == maxImageSize - 1) {
                    button_next.setBackgroundResource(R.drawable.food_photo_btn_next_off);
                }

                if((currentIdx + 1) <= (maxImageSize - 1)) {
                    currentIdx++;
                    showImage();
                    button_pre.setBackgroundResource(R.drawable.food_photo_btn_prev);
                } else {
                    Toast.makeText(getActivity(), (String) getText(R.string.food_picture_last), Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.helpBtn:

                // Passes the chosen food's unit, factor, detail and nutrients to the help screen;
                // weight and nutrients are formatted with CommonFc.df, while energy is sent as
                // plain text.
                Intent intent = new Intent(getActivity(), FoodHelpActivity.class);
                intent.putExtra("choiceFoodUnit", choiceFoodUnit);
                intent.putExtra("choiceFoodUnitFac", choiceFoodUnitFacFloat);
                intent.putExtra("choiceFoodUnitDetail", choiceFoodUnitDetail);
                intent.putExtra("choiceFoodWeight", CommonFc.df.format(choiceFoodWeight));
                intent.putExtra("choiceFoodKcal", new StringBuilder().append(choiceFoodKcal).toString());
                intent.putExtra("choiceFoodCar", CommonFc.df.format(choiceFoodCar));
                intent.putExtra("choiceFoodPro", CommonFc.df.format(choiceFoodPro));
                intent.putExtra("choiceFoodFat", CommonFc.df.format(choiceFoodFat));
                startActivity(intent);

                break;

            case R.id.detailInputBtn:
                // Opens the pickers at position 4, one whole unit in quarter steps, and derives
                // grams and energy from it through eatCalcul; the field text is set to the food
                // name in colour.
                eat_picker.setUnit(choiceFoodUnit, choiceFoodUnitFac);
                frm_viewControl(3);
                lastEat = 4;
                eat_picker.setCurrent(lastEat);
                eatCalcul();
                txt_title.setText((String) getText(R.string.food_intake));
                ini_foodname.setText(Html.fromHtml("<font color='#74B71B'>" + choiceFoodName + "</font>"));
                break;

            case R.id.btnCloseHistory:
                showToolbar(2);
                break;

            case R.id.btnPrevHistory:
                showHistory(strHistoryYear, strHistoryMonth, strHistoryDay, "0");
                break;

            case R.id.btnLoadHistory:
                loadHistory();
                break;

            case R.id.btnNextHistory:
                showHistory(strHistoryYear, strHistoryMonth, strHistoryDay, "1");
                break;

            // 신규 음식 등록 페이지 이동
            case R.id.lay_nosearch:
                // Tapping the footer row clears the selection and opens new-food entry in "new"
                // mode with the current search text, added on top so back returns here.
                GoogleTracker.SendView("View_Food_AddNewFood");
                choiceFoodSN = 0;
                choiceFoodName = "";
                choiceFoodCode = "";
                choiceFoodUnit = "";
                choiceFoodUnitDetail = "";
                choiceFoodWeight = 0;
                choiceFoodKcal = 0;
                choiceFoodCar = 0;
                choiceFoodPro = 0;
                choiceFoodFat = 0;

                before_ini_foodname = ini_foodname.getText().toString();

                //fragment선언
                Fragment newFrag2 = new FoodAddStep2Fragment();
                Bundle b = new Bundle();
                b.putString("nType", "new");
                b.putString("Year",Year);
                b.putString("Month",Month);
                b.putString("Day",Day);
                b.putString("search", before_ini_foodname);
                b.putString("foodType", foodType);

                ((FoodMainActivity) getActivity()).settingAddFragment2(newFrag2);

                newFrag2.setArguments(b);
                FragmentTransaction transaction2 = getFragmentManager().beginTransaction().setBreadCrumbTitle(13).add(R.id.main_fragment, newFrag2).addToBackStack(null);
                transaction2.commit();

                break;
        }
    }

    /**
     * Captures the photo view as drawn on screen, writes it to FoodImage.jpg in external storage
     * and offers it through a share chooser; if saving throws, nothing is shared.
     */
    private void shareFoodPic() {
        String absFilePath = null;
        Bitmap assessmentResultBitmap;
        // Found through the activity, so the view must be in the activity's current layout.
        View assessmentResultView = ((Activity)mContext).findViewById(R.id.imageview);
        assessmentResultBitmap = getBitmapFromView(assessmentResultView);

        try {
            saveBitmap(assessmentResultBitmap);
            absFilePath = "file:///sdcard/FoodImage.jpg";
        } catch (IOException e1) {
            e1.printStackTrace();
            return;
        }

        //이미지를 공유 intent에 담아 출력
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("image/jpeg");
        intent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.parse(absFilePath));

        startActivity(Intent.createChooser(intent, getString(R.string.shareto)));
    }

    /**
     * Needs a laid-out view, because createBitmap rejects a zero width or height. The background
     * is drawn first, or white when there is none, so transparent parts come out white in the
     * JPEG.
     */
    public Bitmap getBitmapFromView(View view) {
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable!=null)
            bgDrawable.draw(canvas);
        else
            canvas.drawColor(Color.WHITE);
        view.draw(canvas);

        return returnedBitmap;
    }

    /**
     * Compresses at quality 100 into memory, then writes the bytes; the same file name is reused,
     * so each call overwrites the previous capture.
     */
    public String saveBitmap(Bitmap bitmap) throws IOException {
        //캡처한 이미지를 SD에 파일로 저장
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

        String path = Environment.getExternalStorageDirectory()
                + File.separator + "FoodImage.jpg";
        File file = new File(path);
        file.createNewFile();
        FileOutputStream fo = new FileOutputStream(file);
        try {
            fo.write(bytes.toByteArray());
        } finally {
            fo.close();
        }

        return path;
    }

    /**
     * Copies the meal shown in history (the strHistory* date) into this screen's Year, Month and
     * Day for the converted meal code. The dashboard is flagged for refresh before the request,
     * and on success the count in Msg is passed on to the main screen.
     */
    private void loadHistory() {

        OfflineHomePrefer.setHomeDashboardUpdate_true(getActivity());

        String strConvertMeal = m_strMealTime;
        if ("L".equals(m_strMealTime)) {
            strConvertMeal = "N";
        }
        // A final copy lets the anonymous callback use the converted meal code.
        String finalMealTime = strConvertMeal;
        CommonFc.StartProgress(getActivity(), getString(R.string.CommonLoading));

        String strUrl = InLABURL.Food_SetPrevNextMeal(NemoPreferManager.getMyUID(mContext), strHistoryYear, strHistoryMonth, strHistoryDay, Year, Month, Day, strConvertMeal);
        aq.ajax(strUrl, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                if (json != null) {
                    try {
                        String strResult = json.getString("Result").toString();
                        String strMsg = json.get("Msg").toString();

                        if ("1".equals(strResult) == false) { //실패
                            CommonFc.noticeAlert(aq.getContext(), strMsg);
                        } else { //성공
                            String savedFoodCount = json.getString("Msg");
                            ((FoodMainActivity) getActivity()).goMain("", Year + "." + Month + "." + Day, savedFoodCount,finalMealTime);
                        }
                    } catch (Exception e) {
                        CommonFc.CancelProgress();
                        e.printStackTrace();
                    }
                } else {
                    //통신을 실패할경우
                    Toast.makeText(aq.getContext(), (String) getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                }

                CommonFc.CancelProgress();
                super.callback(url, json, status);
            }
        });
    }

    /**
     * Removes the current photo file and, only if deletion succeeds, its name, then steps the
     * index back one unless it is already 0. Example: three photos at index 2 become two photos at
     * index 1.
     */
    private void deletePhoto() {

        if (currentIdx < 0) {
            CommonFc.noticeAlert(getActivity(),(String) getText(R.string.food_no_picture));
        } else {
            File imgFile = new File(yourDir.getPath() + "/" + nameList.get(currentIdx));
            if(imgFile.exists() && imgFile.delete()) {
                nameList.remove(currentIdx);
                maxImageSize--;
                if(currentIdx > 0) {
                    currentIdx--;
                }
                if(currentIdx == 0) {
                    button_pre.setBackgroundResource(R.drawable.food_photo_btn_prev_off);
                }
                if(currentIdx == maxImageSize || maxImageSize == 0) {
                    button_next.setBackgroundResource(R.drawable.food_photo_btn_next_off);
                }
                if(maxImageSize > 0) {
                    showImage();
                } else {
                    // performClick runs while currentIdx is still 0, so the close handler finds a
                    // valid index and collapses the toolbar; only afterwards is currentIdx set to
                    // -1.
                    closeImageBtn.performClick();
                    currentIdx = -1;
                }

            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * Three cases, by frame visibility. From search, it leaves the screen (home in quick-menu
     * mode, otherwise pop the back stack). From the picker frame after a list choice, it returns
     * to the intake list, or goes to the main screen when neither intake frame is visible. From
     * the intake list or restored pickers (backType "1"), it clears the choice and reopens the
     * search with the previous text.
     */
    public void backPressControl() {
        // Failures in these two steps are logged and skipped, so the navigation below still runs.
        try {
            ((FoodMainActivity) getActivity()).foodMainFragment.showContents();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchResultLv.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (frm_step1.getVisibility() == View.VISIBLE) {
            if (getFragmentManager() != null) {
                int backStackCnt = getFragmentManager().getBackStackEntryCount();
                if (backStackCnt > 0) {
                    if (m_bQuickMenu) {
                        ((FoodMainActivity) getActivity()).goHome();
                    } else if (getFragmentManager().getBackStackEntryCount() > 0) {
                        getFragmentManager().popBackStack();
                    }
                }
            }
        } else if (frm_step2.getVisibility() != View.VISIBLE && !"1".equals(backType)) {
            if (frm_step3.getVisibility() == View.VISIBLE) {
                txt_title.setText((String) getText(R.string.food_intake));
                frm_viewControl(2);
            } else {
                ((FoodMainActivity)getActivity()).goMain("", Year + "." + Month + "." + Day, "", "");
            }

        } else {
            choiceFoodSN = 0;
            choiceFoodName = "";
            choiceFoodCode = "";
            choiceFoodUnit = "";
            choiceFoodUnitDetail = "";
            choiceFoodWeight = 0;
            choiceFoodKcal = 0;
            choiceFoodCar = 0;
            choiceFoodPro = 0;
            choiceFoodFat = 0;

            ini_foodname.setEnabled(true);
            ini_foodname.setClickable(true);
            relLayLine.setVisibility(View.INVISIBLE);
            imgSearch.setVisibility(View.VISIBLE);
            tvFoodName.setVisibility(View.GONE);
            ini_foodname.setVisibility(View.VISIBLE);

            ini_foodname.setText(before_ini_foodname);

            txt_title.setText((String) getText(R.string.food_search));
            frm_viewControl(1);
            Selection.setSelection(ini_foodname.getText(), ini_foodname.length());
            searchResultLv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The three frames' visibility is the screen state read by callFoodBaseList, callIntakeList
     * and backPressControl. Frames 1 and 2 resize the window for the keyboard; frame 3 pans
     * instead and hides the toolbar.
     */
    private void frm_viewControl(int frmIdx) {
        switch (frmIdx) {
            case 1:
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

                frm_step1.setVisibility(View.VISIBLE);
                frm_step2.setVisibility(View.INVISIBLE);
                frm_step3.setVisibility(View.INVISIBLE);
                onFocusField();
                showToolbar(2);
                break;
            case 2:
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

                frm_step1.setVisibility(View.INVISIBLE);
                frm_step2.setVisibility(View.VISIBLE);
                frm_step3.setVisibility(View.INVISIBLE);
                showToolbar(3);
                break;
            case 3:
                showToolbar(0);
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

                frm_step1.setVisibility(View.INVISIBLE);
                frm_step2.setVisibility(View.INVISIBLE);
                frm_step3.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        int nYear = Integer.parseInt(Year);
        int nMonth = Integer.parseInt(Month);
        int nDay = Integer.parseInt(Day);
        // cInputDate is set to the chosen date here before any reuse. Calendar months are
        // zero-based.
        cInputDate.set(nYear, nMonth - 1, nDay);

        // The photo list is rebuilt on every resume from the files in a subfolder of the public
        // Pictures directory, sorted case-insensitively, with the last name selected.
        nameList = new ArrayList<String>();

        yourDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "InBody");

        if (yourDir.exists()) {
            for (File f : yourDir.listFiles())
            {
                if (f.isFile())
                    nameList.add(f.getName());
            }

            Collections.sort(nameList, String.CASE_INSENSITIVE_ORDER);
            // MAX 이미지 전체 갯수
            maxImageSize = nameList.size();
            currentIdx = nameList.size() - 1;

            // With at most one photo there is nothing earlier to page to, so the previous arrow
            // starts off.
            if (maxImageSize <= 1) {
                button_pre.setBackgroundResource(R.drawable.food_photo_btn_prev_off);
            } else {
                button_pre.setBackgroundResource(R.drawable.food_photo_btn_prev_on);
            }

            // Reopens the viewer when it was left open, through the same click path the user
            // takes.
            if(NemoPreferManager.getKeepPhoto(getActivity()) != null
                    && "visible".equals(NemoPreferManager.getKeepPhoto(getActivity()))) {
                showImageBtn.performClick();
            }
        }

        FoodAddStep1FragmentStyler pageStyler = new FoodAddStep1FragmentStyler(getActivity(), Year, Month, Day, m_strMealTime);

        super.onResume();
    }

    private void onFocusField() {
    }

	/**
	 * Picker state: lastEat is in quarter servings (4 = one unit), and lastGram and lastKcal are
	 * rounded whole values that the three Calcul methods keep in step.
	 */
	int lastEat;
	int lastGram;
	int lastKcal;
	/**
	 * Guard so the recovery path in onChanged resets the eat picker once per failure and does not
	 * recurse again.
	 */
	private boolean isCheckOnChanged = false;

	/**
	 * Example: 150 g and 200 kcal per unit at lastEat 6 (1.5 units) give 225 g and 300 kcal, each
	 * rounded to a whole number.
	 */
	private void eatCalcul()
	{
        lastGram = (int)Math.round(Double.valueOf(choiceFoodWeight) * (Double.valueOf(lastEat) / 4));
        gram_picker.setCurrent(lastGram);
        lastKcal = (int)Math.round(Double.valueOf(choiceFoodKcal) * (Double.valueOf(lastEat) / 4));
        kcal_picker.setCurrent(UnitEnergy.convertOnlyValueSimple(getActivity(), lastKcal));
    }
	/**
	 * Reverse of eatCalcul: 225 g of a 150 g unit gives round(1.5 × 4) = 6 quarters and 200 × 1.5
	 * = 300 kcal.
	 */
	private void gramCalcul()
	{
        lastEat = (int)Math.round(Double.valueOf(lastGram) / Double.valueOf(choiceFoodWeight) * 4);
        eat_picker.setCurrent(lastEat);
        lastKcal = (int)Math.round(Double.valueOf(choiceFoodKcal) * Double.valueOf(lastGram / choiceFoodWeight));
        kcal_picker.setCurrent(UnitEnergy.convertOnlyValueSimple(getActivity(), lastKcal));
    }

	/**
	 * In kJ mode the picker value is converted to kcal before it is divided by the food's kcal.
	 * Example: 300 kcal of a 200 kcal food gives 6 quarters and 150 × 1.5 = 225 g.
	 */
	private void kcalCalcul() {
        if(UnitEnergy.isKj(getActivity()))
            lastEat = (int)Math.round(Double.valueOf(UnitEnergy.calcKjToKcalDetail(lastKcal)) / Double.valueOf(choiceFoodKcal) * 4);
        else
            lastEat = (int)Math.round(Double.valueOf(lastKcal) / Double.valueOf(choiceFoodKcal) * 4);
        eat_picker.setCurrent(lastEat);

        if(UnitEnergy.isKj(getActivity()))
            lastGram = (int)Math.round(Double.valueOf(choiceFoodWeight) * Double.valueOf(UnitEnergy.calcKjToKcalDetail(lastKcal) / choiceFoodKcal));
        else
            lastGram = (int)Math.round(Double.valueOf(choiceFoodWeight) * Double.valueOf(lastKcal / choiceFoodKcal));
        gram_picker.setCurrent(lastGram);
    }

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	/**
	 * Keeps the three pickers consistent and capped. The cap is the eat picker's hundredth label,
	 * read as a whole count (or its first two characters when it is not a plain integer), times
	 * the rounded unit weight or energy; the 4/4 factor is 1. Example: 96 × 150 g = 14,400 g. A
	 * gram or energy value above the cap is not applied, and only the picker text is set to oldVal
	 * − 1.
	 */
	@Override
	public void onChanged(ItemPicker picker, int oldVal, int newVal) {

		//상한값을 계산
        String strCount = eat_picker.getmDisplayedValues()[excArrayIntake.length - 1].trim();
        int nEatCount = 0;
        try {
            nEatCount = Integer.parseInt(strCount);
        } catch (Exception e) {
            nEatCount = Integer.parseInt(strCount.substring(0, 2));
        }
        int gramPerEat = (int)Math.round(Double.valueOf(choiceFoodWeight) * (Double.valueOf(4) / 4));
        long nCalcMaxKcal = Math.round(Double.valueOf(choiceFoodKcal) * (Double.valueOf(4) / 4));
        try {
            int maxGram = gramPerEat * nEatCount;
            int maxKcal = (int)nCalcMaxKcal * nEatCount;

			switch(picker.getId()) {
				case R.id.eat_picker:
					lastEat = newVal;
					eatCalcul();
					break;

				case R.id.gram_picker:
					if (maxGram < newVal) {
						lastGram = oldVal - 1;
						gram_picker.mText.setText(lastGram + gram_picker.getmUnitStr());
					} else {
						lastGram = newVal;
						gramCalcul();
					}
					break;

				case R.id.kcal_picker:
					if (maxKcal < newVal) {
						lastKcal = oldVal - 1;
						kcal_picker.mText.setText(lastKcal + kcal_picker.getmUnitStr());
						if (UnitEnergy.isKj(getActivity()))
							kcal_picker.mText.setText(
									UnitEnergy.calcKcalToKjSimple(lastKcal) + getActivity().getResources().getString(R.string.settingsUnitKj));
					} else {
						lastKcal = newVal;
						kcalCalcul();
					}
					break;
			}
			// A successful pass re-arms the one-time recovery below.
			isCheckOnChanged = false;
        } catch (Exception e) {
            // 계산에 실패하면 한 번만 횟수 피커를 최대값으로 맞춘다
            if (!isCheckOnChanged) {
                isCheckOnChanged = true;
                if (oldVal >= newVal) {
                    switch (picker.getId()) {
                        case R.id.kcal_picker:
                            eat_picker.mText.setText(eat_picker.getmDisplayedValues()[excArrayIntake.length - 1] + choiceFoodUnit);
                            onChanged(eat_picker, 1, excArrayIntake.length);
                            break;
                        case R.id.gram_picker:
                            eat_picker.mText.setText(eat_picker.getmDisplayedValues()[excArrayIntake.length - 1] + choiceFoodUnit);
                            onChanged(eat_picker, 1, excArrayIntake.length);
                            break;
                    }
                }
            }
        }
	}


	/**
	 * Decodes a content URI with inSampleSize 5; it returns null when the URI cannot be opened.
	 */
	public Bitmap readBitmap(Uri selectedImage) {
		Bitmap bm = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 5;
		AssetFileDescriptor fileDescriptor = null;
		try {
			fileDescriptor = getActivity().getContentResolver().openAssetFileDescriptor(selectedImage, "r");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (fileDescriptor != null) {
				try {
					bm = BitmapFactory.decodeFileDescriptor(fileDescriptor.getFileDescriptor(), null, options);
					fileDescriptor.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bm;
	}

	/**
	 * Two passes: the first reads only the image bounds, and the second decodes with the
	 * power-of-two scale chosen between them; any IOException returns null.
	 */
	public static Bitmap decodeFile(File f){
		Bitmap b = null;

		try {
			//Decode image size
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;

			FileInputStream fis = new FileInputStream(f);
			try{
				BitmapFactory.decodeStream(fis, null, o);
			}
			finally{
				fis.close();
			}

			// The budget is a quarter of the heap limit in bytes, at 4 bytes per pixel, and scale
			// starts at 2, so every image is decoded at half size or smaller. Example: a 4000 ×
			// 3000 photo under a 256 MiB limit needs 2000 × 1500 × 4 = 12,000,000 bytes at scale
			// 2, below the roughly 67 million budget, so scale stays 2.
			int REQUIRED_SIZE = (int)((Runtime.getRuntime().maxMemory() / 100) * 25);

			int scale = 2;
			while(o.outWidth / scale * (o.outHeight / scale) * 4 > REQUIRED_SIZE){
				scale *= 2;
			}

			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			FileInputStream fis2 = new FileInputStream(f);
			try{
				b = BitmapFactory.decodeStream(fis2, null, o2);
			}
			finally{
				fis2.close();
			}
		} catch (IOException e) {}
		return b;
	}

	/**
	 * Posts a zero-energy "Skip" entry for this meal. The name comes from the skip template with
	 * #MEAL_TIME# removed, along with its leading space when present, and #MEAL# replaced by the
	 * generic meal word; on success the main screen opens at this date.
	 */
	private void SetJsonAddSkipMeal() {
		CommonFc.StartProgress(getActivity(),getString(R.string.CommonLoading));
		JSONObject input = new JSONObject();
		try {
			input.putOpt("UID", NemoPreferManager.getMyUID(getActivity()).toString());
			input.putOpt("Year",Year);
			input.putOpt("Month",Month);
			input.putOpt("Day",Day);
			input.putOpt("MealTime", foodType);
			input.putOpt("Foodcode", "Skip");
			input.putOpt("FoodName", strSkipMeal.replace(" #MEAL_TIME#", "").replace("#MEAL_TIME#", "").replace("#MEAL#", getString(R.string.food_meal)));
			input.putOpt("FoodKcal", "0");
			input.putOpt("FoodQuan", "");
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
				if(json != null){
					//성공할 경우
					String result = "";
					try {
						result = json.get("Result").toString(); // 결과가 넘어옴 1:성공
						if("1".equals(result)){
							//음식 추가된 후 끼니 화면으로 이동한다.
							((FoodMainActivity) getActivity()).goMain("", Year + "." + Month + "." + Day, "", "");
						}else{
							//음식 추가 실패
							CommonFc.noticeAlert(getActivity(), json.get("Msg").toString());
							CommonFc.CancelProgress();
							return;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					};
				}else{
					//통신을 실패할경우
					Log.d("json",String.valueOf(status.getError()));
					Toast.makeText(aq.getContext(), (String) getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
				}
				CommonFc.CancelProgress();
			};
		});
	}

}
