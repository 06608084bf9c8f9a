/*
 * Shows one day's steps and energy, that day's exercise list, and step charts for a day, a week or
 * a month, drawn by a local HTML page inside two WebViews. onCreateView reads the arguments and
 * binds the views. onResume waits for the first layout so the WebView size is known, then loads
 * the walking summary (from a cached preference string or the server), the step goal and the
 * exercise list. When the chart page finishes loading, callChartData fetches JSON for the current
 * nScreenState and pushes it into the page as a javascript: URL. Year/Month/Day, the
 * calDay/calWeek/calMonth calendars, nScreenState and the loading_ing flag are shared by click
 * handling, network callbacks and the JavaScript bridge. The energy total is recomputed from the
 * text shown in the walk, BMR and exercise views, not from the integer fields.
 */
package com.bravimex.accl.bodykey;

import jalveno.bodykey.common.CommonFc;
import jalveno.bodykey.common.DataCenter;
import jalveno.bodykey.common.DateFomat;
import jalveno.bodykey.common.InLABURL;
import jalveno.bodykey.common.NemoPreferManager;
import jalveno.bodykey.common.UnitEnergy;
import jalveno.bodykey.common.Util;
import jalveno.offlinemode.OfflineHomePrefer;
import jalveno.offlinemode.sports.OfflineSportsPrefer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * The class-level suppression covers the several SimpleDateFormat instances below that parse
 * numeric patterns with the default locale.
 */
@SuppressLint("SimpleDateFormat")
public class SportsMainFragment extends Fragment implements View.OnClickListener {

    /**
     * Used both as the request code when WalkDetailActivity is started and as the result code that
     * onActivityResult expects back, so the detail screen must finish with this value as its
     * result code for the date it returns to be applied.
     */
    private final int REQUEST_CODE = 15456;

    /**
     * nScreenState takes one of these three values; it decides which calendar, which report URL
     * and which WebView callChartData and setChartDataToScreen use.
     */
    private final int SCREEN_DAY = 100;
    private final int SCREEN_WEEK = 200;
    private final int SCREEN_MONTH = 300;

    /**
     * Base ids for views built at runtime; each is added to the exercise serial number (SN), so SN
     * 12 gives the row id 0x8000 + 12 = 32780. SN values far enough apart keep the four families
     * from colliding.
     */
    private final int DYNAMIC_VIEW_LIN_ID = 0x00008000;
    private final int DYNAMIC_VIEW_TXT_ID1 = 0x00008001;
    private final int DYNAMIC_VIEW_TXT_ID2 = 0x00008002;
    private final int DYNAMIC_VIEW_TXT_ID3 = 0x00008003;

    /**
     * The day screen is the default; the week and month screens only draw into the popup WebView
     * while layoutPopup is visible.
     */
    private int nScreenState = SCREEN_DAY;

    public static Activity mActivity = null;
    View view;

    SportsAddStep1Fragment sportsAddStep1Fragment;
    SportsAddStep2Fragment sportsAddStep2Fragment;

    ImageView btnConnectInLab;
    // Graph
    ScrollView scrollView;

    /**
     * Date passed in the arguments as "yyyy.MM.dd"; Initialize parses it into calDay, and an empty
     * or missing value keeps the current date.
     */
    String today;
    WebView mWebView;
    WebSettings mWebSettings;

    // 팝업 별도 표시용
    WebView mWebViewPopup;
    /**
     * Default chart size in dp, replaced in onResume by the measured WebView size; both numbers go
     * into the chartSize(...) call of every chart script.
     */
    int webviewWidth = 350;
    int webviewHeight = 192;

    // step info
    String returnSN, retunKcal, newFlag;
    // 걷기 상세 보기 DATA 및 기타
    Bundle b_inbody;
    private AlertDialog alertDialog;
    long finalBackTime;

    TextView txt_date, txt_datePopup;
    TextView txt_week, txt_weekPopup;
    TextView txt_walking;
    TextView txt_totalkcal;
    TextView txt_walkcal;
    TextView txt_targeting;

    TextView tvTitle;
    TextView txt_recomkcal;
    TextView txt_basekcal;
    TextView txt_lastUpdateDay, txt_lastUpdateDayPopup;
    TextView tvAverage;
    TextView tvTotal;
    TextView tvTotalGoal;
    TextView tvMyGoal;
    TextView tvConnectInLab;
    TextView txt_deviceSync;

    ImageButton btn_next, btn_prev;
    ImageButton btn_nextPopup, btn_prevPopup;
    Button btnSetDay, btnSetWeek, btnSetMonth;
    Button btnSetDayPopup, btnSetWeekPopup, btnSetMonthPopup;

    ProgressBar prgBar_today_walking;
    SeekBar seekBar_today_walking;

    LinearLayout lay_exclist;
    LinearLayout layer_blank;
    LinearLayout linLayWalkDetail, linLayBMR;
    LinearLayout layoutPopup, layoutPopupTop, layoutPopupBottom;
    LinearLayout loading_chart, loading_chartPopup;

    RelativeLayout lay_chart;

    // 주간 차트 X축 데이터
    int[] arrWeekDay;
    /**
     * Filled by setWeekDay with seven weekday labels from Sunday to Saturday, each followed by
     * HTML line-break markup and, for the current date, the "today" string.
     */
    String[] arrWeek;

    /**
     * Created when the fragment is constructed, so checkConnect's delayed Runnable runs on the
     * thread that built the fragment, normally the UI thread.
     */
    private final Handler handler = new Handler();

    /**
     * Id of the exercise row whose deletion is confirmed; it is set before AddExeTask starts and
     * read by removeAExeRowInView once the server reports success.
     */
    private int delId;

    private int excCount;

    private Dialog mDialog;

    public Context mContext = null;

    /**
     * tempTotalKcal holds the exercise calories, tempInbodyKcal the walking calories and m_nBMR
     * the basal value; txtTotalKcal is kept as their sum, while the shown total comes from
     * calcTotalEnergyInView.
     */
    int tempTotalKcal = 0;
    int tempInbodyKcal;
    int m_nBMR = 0;

    int txtTotalKcal;
    int nWalkGoal = 0;

    /**
     * The chart page both WebViews load; InfoWebViewClient also reloads this URL whenever a page
     * tries to navigate away.
     */
    private String mWebViewUrl = "file:///android_asset/chart/chart.html";

    // Calendar : 현재 날짜 기준 캘린더 / 일, 주, 월 화면 전환 기준 캘린더
    private Calendar calDay = Calendar.getInstance();
    /**
     * calDay drives the day screen and the prev/next arrows; calWeek and calMonth are the anchors
     * of the week and month popups; calToday is fixed at construction and marks the limit for next
     * and the highlighted bar.
     */
    private Calendar calWeek = Calendar.getInstance();
    private Calendar calMonth = Calendar.getInstance();
    private Calendar calToday = Calendar.getInstance();
    /**
     * Year, Month (1-based) and Day mirror calDay and feed every request and label. These
     * initializers capture the construction time, so Initialize and the click handlers recompute
     * them after calDay changes.
     */
    int Year = calDay.get(Calendar.YEAR);
    int Month = calDay.get(Calendar.MONTH) + 1;
    int Day = calDay.get(Calendar.DATE);

    int nCalYear = calDay.get(Calendar.YEAR);
    int nCalMonth = calDay.get(Calendar.MONTH) + 1;
    int nCalDay = calDay.get(Calendar.DATE);

    /**
     * Despite its name, this holds the formatted full date shown in txt_date and, right after
     * Initialize, in the popup date label.
     */
    private String nowMonth = null;

    /**
     * False while a chart request is pending and set true by the page's sendToAndroid callback or
     * by setChartDataFail; the prev/next handlers ignore clicks until it is true again.
     */
    boolean loading_ing = false;

    /**
     * AQuery instance bound to the hosting activity; it issues the ajax calls and its context is
     * used for the offline-cache preferences.
     */
    private AQuery aq;
    String m_strUid = "";

    /**
     * Builds the screen from the arguments bundle, which must be present because getArguments() is
     * dereferenced directly. The target argument is read before Initialize so the progress maxima
     * use it; setInbodyInit must follow so b_inbody exists before any walking data arrives. Both
     * WebViews then load the chart page with JavaScript enabled and the same "returnjs" bridge,
     * and each page load later triggers callChartData.
     */
    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        aq = new AQuery(getActivity());
        m_strUid = NemoPreferManager.getMyUID(mContext);
        GoogleTracker.initializeGa(mContext, m_strUid);

        view = inflater.inflate(R.layout.sports_main_fragment, container, false);
        // today is parsed in Initialize and returnSN picks the row highlighted in
        // setCallExeListToScreen, so these must be read before those steps run.
        today = this.getArguments().getString("today");
        newFlag = this.getArguments().getString("newFlag");
        returnSN = this.getArguments().getString("returnSN");
        retunKcal = this.getArguments().getString("retunKcal");
        nWalkGoal = this.getArguments().getInt("target");

        Initialize();
        // When opened with ConnectInLab, the fragment logs the event and schedules an automatic
        // tap on the connect button once the view exists.
        if (this.getArguments().getBoolean("ConnectInLab")) {
            GoogleTracker.SendEvent("Evt_Exercise_ConnectInLab");
            checkConnect();
        }
        setInbodyInit();

        // A newFlag of "1" colors the total green; prev/next clear newFlag, so the green only
        // applies on first display.
        if (newFlag != null && "1".equals(newFlag)) {
            txt_totalkcal.setTextColor(mContext.getResources().getColor(R.color.textGreen));
        } else {
            txt_totalkcal.setTextColor(mContext.getResources().getColor(R.color.textGray));
        }

        mWebView.setWebViewClient(new InfoWebViewClient());

        mWebView.getSettings().setJavaScriptEnabled(true);
        // The page calls returnjs.sendToAndroid when a chart has been drawn, which releases the
        // loading_ing gate for navigation.
        mWebView.addJavascriptInterface(new IJavascriptHandler(), "returnjs");

        mWebView.loadUrl(mWebViewUrl);

        // The popup WebView gets its own client and bridge; its page load also calls
        // callChartData, so startup issues one chart request per WebView.
        mWebViewPopup.setWebViewClient(new InfoWebViewClient());
        mWebViewPopup.getSettings().setJavaScriptEnabled(true);
        mWebViewPopup.addJavascriptInterface(new IJavascriptHandler(), "returnjs");
        mWebViewPopup.loadUrl(mWebViewUrl);
        // Hides the chart, the bottom menu and the walk detail row when no device use is stored in
        // preferences.
        setLayoutForInLab();

        return view;
    }

    /**
     * Posting the click 500 ms later lets the view finish attaching, and routing it through
     * performClick runs the same onClick path as a user tap.
     */
    public void checkConnect() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                btnConnectInLab.performClick();
            }
        }, 500);

    }

    /**
     * Binds every view from the inflated layout, applies the date from the arguments, writes the
     * date, week and energy labels, and attaches the click listener. It relies on view, today and
     * nWalkGoal already being set by onCreateView.
     */
    private void Initialize() {
        // 그래프
        scrollView = (ScrollView) view.findViewById(R.id.scrollView);
        loading_chart = (LinearLayout) view.findViewById(R.id.loading_chart);
        loading_chartPopup = (LinearLayout) view.findViewById(R.id.loading_chartPopup);
        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        layer_blank = (LinearLayout) view.findViewById(R.id.layer_blank);
        mWebView = (WebView) view.findViewById(R.id.webview);
        mWebViewPopup = (WebView) view.findViewById(R.id.webviewPopup);
        txt_lastUpdateDay = (TextView) view.findViewById(R.id.txt_lastUpdateDay);
        txt_lastUpdateDayPopup = (TextView) view.findViewById(R.id.txt_lastUpdateDayPopup);
        lay_chart = (RelativeLayout) view.findViewById(R.id.lay_chart);

        linLayWalkDetail = (LinearLayout) view.findViewById(R.id.linLayWalkDetail);
        // 걷기 관련 뷰들
        linLayWalkDetail.setOnClickListener(this);
        linLayBMR = (LinearLayout) view.findViewById(R.id.linLayBMR);
        txt_date = (TextView) view.findViewById(R.id.txt_date);
        txt_week = (TextView) view.findViewById(R.id.txt_week);
        txt_datePopup = (TextView) view.findViewById(R.id.txt_datePopup);
        txt_weekPopup = (TextView) view.findViewById(R.id.txt_weekPopup);

        txt_totalkcal = (TextView) view.findViewById(R.id.txt_totalkcal);
        tvAverage = (TextView) view.findViewById(R.id.tvAverage);
        tvTotal = (TextView) view.findViewById(R.id.tvTotal);
        tvMyGoal = (TextView) view.findViewById(R.id.tvMyGoal);
        tvTotalGoal = (TextView) view.findViewById(R.id.tvTotalGoal);
        tvConnectInLab = (TextView) view.findViewById(R.id.tvConnectInLab);
        btn_next = (ImageButton) view.findViewById(R.id.btn_next);
        btn_prev = (ImageButton) view.findViewById(R.id.btn_prev);
        btn_nextPopup = (ImageButton) view.findViewById(R.id.btn_nextPopup);
        btn_prevPopup = (ImageButton) view.findViewById(R.id.btn_prevPopup);
        btnSetDay = (Button) view.findViewById(R.id.btnSetDay);
        btnSetWeek = (Button) view.findViewById(R.id.btnSetWeek);
        btnSetMonth = (Button) view.findViewById(R.id.btnSetMonth);
        btnSetDayPopup = (Button) view.findViewById(R.id.btnSetDayPopup);
        btnSetWeekPopup = (Button) view.findViewById(R.id.btnSetWeekPopup);
        btnSetMonthPopup = (Button) view.findViewById(R.id.btnSetMonthPopup);

        // 인랩 연결 버튼
        btnConnectInLab = (ImageView) view.findViewById(R.id.btnConnectInLab);
        btnConnectInLab.setOnClickListener(this);

        layoutPopup = (LinearLayout) view.findViewById(R.id.layoutPopup);
        layoutPopupTop = (LinearLayout) view.findViewById(R.id.layoutPopupTop);
        layoutPopupBottom = (LinearLayout) view.findViewById(R.id.layoutPopupBottom);

        lay_exclist = (LinearLayout) view.findViewById(R.id.lay_exclist);

        txt_recomkcal = (TextView) view.findViewById(R.id.txt_recomkcal);
        txt_basekcal = (TextView) view.findViewById(R.id.txt_basekcal);
        txt_targeting = (TextView) view.findViewById(R.id.txt_targeting);
        txt_walking = (TextView) view.findViewById(R.id.txt_walking);
        txt_walkcal = (TextView) view.findViewById(R.id.txt_walkcal);
        seekBar_today_walking = (SeekBar) view.findViewById(R.id.seekBar_today_walking);
        seekBar_today_walking.setEnabled(false);
        prgBar_today_walking = (ProgressBar) view.findViewById(R.id.prgBar_today_walking);
        // nWalkGoal comes from the "target" argument; when it is absent the maximum is 0, and
        // SetProgressBarWalk later shows the goal icon for any count.
        seekBar_today_walking.setMax(nWalkGoal);// 최대 걸음수 설정하는 부분
        prgBar_today_walking.setMax(nWalkGoal); // 최대 걸음

        txt_deviceSync = (TextView) view.findViewById(R.id.txt_deviceSync);

        // 넘어오는 날짜 파싱
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd");
        // For example "2014.03.05" sets calDay to 5 March 2014; a parse failure is only logged and
        // leaves calDay at the current date.
        if (today != null && !today.isEmpty()) {
            try {
                Date date = formatter.parse(today);
                calDay.setTime(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        tvConnectInLab.setText(CommonFc.replaceEquip(getActivity(), R.string.homeConnectInLabBtn));
        // Recomputed here because the field initializers ran before calDay was changed by the
        // argument date.
        Year = calDay.get(Calendar.YEAR);
        Month = calDay.get(Calendar.MONTH) + 1;
        Day = calDay.get(Calendar.DATE);

        // Besides setting txt_date, this leaves the formatted string in nowMonth, which the next
        // statement copies into the popup label.
        setDateWithFormat(Year, Month, Day);

        txt_datePopup.setText(nowMonth);
        // The "%4d-%02d-%02d" key (for example "2014-03-05") is the same form that
        // setInitInLabWalking, todayChk and walkUpdate compare against stored and end dates.
        txt_week.setText(" " + SetWeekLocal(CommonFc.todayChk(CommonFc.endDate(),
                String.format("%4d-%02d-%02d", Year, Month, Day))));
        txt_weekPopup.setText(" " + SetWeekLocal(CommonFc.todayChk(CommonFc.endDate(),
                String.format("%4d-%02d-%02d", Year, Month, Day))));

        // 권장 kcal = 기초대사량 + 운동 목표 칼로리
        if (DataCenter.getInstance().getExekcal() != null) {
            // The recommended value is the stored BMR plus the stored exercise goal, for example
            // "1500" and "300" give "1800kcal" through CommonFc.dfd. A non-numeric or missing
            // preference throws inside the try and leaves the label as laid out.
            String bmr = NemoPreferManager.getMyBMR(aq.getContext());
            String exeGoal = NemoPreferManager.getExeGoal(aq.getContext());
            try {
                txt_recomkcal.setText(getString(R.string.sports_main_target_step) + " "
                        + CommonFc.dfd.format(Double.valueOf(bmr) + Double.valueOf(exeGoal)) + "kcal");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            txt_recomkcal.setText(getString(R.string.sports_main_target_step) + " " + "--" + "kcal");
        }

        // Runs after the kcal text is final, so the conversion acts on the complete string; the
        // same set-then-convert order is repeated for every energy label.
        UnitEnergy.convertEnergy(getActivity(), txt_recomkcal);

        // 기초대사량 값이 있을 때만 표시
        if (NemoPreferManager.getMyBMR(getActivity()) != null
                && !NemoPreferManager.getMyBMR(getActivity()).isEmpty()) {
            // The label shows the full value through dfd while m_nBMR keeps only the integer part,
            // for example 1523.7 gives 1523.
            double _bmr = Double.valueOf(NemoPreferManager.getMyBMR(getActivity()));

            m_nBMR = (int) _bmr;
            txt_basekcal.setText(CommonFc.dfd.format(_bmr) + "kcal");

        }
        UnitEnergy.convertEnergy(getActivity(), txt_basekcal);

        view.findViewById(R.id.btnBackHome).setOnClickListener(this);
        view.findViewById(R.id.btnGoRanking).setOnClickListener(this);
        view.findViewById(R.id.linLayBMR).setOnClickListener(this);
        btn_next.setOnClickListener(this);
        btn_prev.setOnClickListener(this);
        btn_nextPopup.setOnClickListener(this);
        btn_prevPopup.setOnClickListener(this);
        view.findViewById(R.id.btnReport).setOnClickListener(this);
        view.findViewById(R.id.btn_exercise).setOnClickListener(this);
        view.findViewById(R.id.layoutAvg).setOnClickListener(this);

        // Calendar 변경 Popup
        layoutPopupTop.setOnClickListener(this);
        layoutPopupBottom.setOnClickListener(this);

        btnSetWeek.setOnClickListener(this);
        btnSetMonth.setOnClickListener(this);
        btnSetDayPopup.setOnClickListener(this);
        btnSetWeekPopup.setOnClickListener(this);
        btnSetMonthPopup.setOnClickListener(this);

        // Starts with the day button selected to match the initial SCREEN_DAY state.
        btnSetDay.setSelected(true);
        btnSetWeek.setSelected(false);
        btnSetMonth.setSelected(false);
    }

    /**
     * Resets the walk detail bundle to zero values. It runs at creation and at the start of every
     * callReportDaySum, so a day without data never keeps the previous day's numbers. The keys
     * match the comma-separated fields that setInitInLabWalking copies from preferences.
     */
    private void setInbodyInit() {
        // 걷기 상세 화면 초기화
        b_inbody = new Bundle();
        b_inbody.putString("totalStep", "0");
        b_inbody.putString("totalKal", "0");
        b_inbody.putString("totalKm", "0.0");
        b_inbody.putString("totalHour", "0" + getString(R.string.UnitMinute));
        b_inbody.putString("totalUnHour", "");
        b_inbody.putString("walkingHour", "0" + getString(R.string.UnitMinute));
        b_inbody.putString("runHour", "0" + getString(R.string.UnitMinute));
        b_inbody.putString("slider", "0");
        b_inbody.putString("walk", "0");
        b_inbody.putString("run", "0");
        b_inbody.putString("walkCal", "0");
        b_inbody.putString("runCal", "0");
        b_inbody.putString("walkDis", "0.0");
        b_inbody.putString("runDis", "0.0");
    }

    /**
     * Chart sizing needs the WebView's real size, which is known only after layout, so the data
     * loads are started from a one-shot global layout listener instead of directly here. This
     * repeats on every resume.
     */
    @Override
    public synchronized void onResume() {
        super.onResume();

        // 웹뷰 레이아웃이 준비된 후 크기 계산 및 데이터 호출
        ViewTreeObserver vto = mWebView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                ViewTreeObserver obs = mWebView.getViewTreeObserver();
                // Measured pixels are converted to dp because the chart page's chartSize call
                // takes dp-based sizes.
                webviewWidth = CommonFc.pixelToDpi(mContext, mWebView.getWidth()); // webView Init(기준)
                webviewHeight = CommonFc.pixelToDpi(mContext, mWebView.getHeight()); // webView Init(기준)

                // 걷기 관련
                setInitInLabWalking();

                // 오늘의 걸음 정보 : 목표 정보 설정
                callmySetting();

                // Disables the next arrows when the selected date has reached the end date.
                todayChk();
                // Removing the listener keeps later layout passes (scrolling, text changes) from
                // repeating all the network calls.
                obs.removeGlobalOnLayoutListener(this);
            }
        });

    }

    /**
     * The check is on resultCode, so only a detail screen that returns REQUEST_CODE moves the
     * date. Missing extras fall back to 2014, January and day 1; after the move the walking data,
     * exercise list and chart reload for the new date, and text colors reset to normal.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == REQUEST_CODE) {
            Year = data.getIntExtra("year", 2014);
            Month = data.getIntExtra("month", 1);
            Day = data.getIntExtra("day", 1);

            // Month is 1-based here and Calendar months are 0-based, so a returned month of 3 sets
            // Calendar.MARCH (index 2).
            calDay.set(Year, Month - 1, Day);

            setDateWithFormat(Year, Month, Day);

            txt_week.setText(SetWeekLocal(CommonFc.todayChk(CommonFc.endDate(),
                    String.format("%4d-%02d-%02d", Year, Month, Day))));
            setInitInLabWalking();

            // 그래프
            callChartData();

            // 글자 색상 초기화
            txt_walking.setTextColor(mContext.getResources().getColor(R.color.textDefaultColor));
            txt_walkcal.setTextColor(mContext.getResources().getColor(R.color.textGray));
            txt_totalkcal.setTextColor(mContext.getResources().getColor(R.color.textGray));
        }

    }

    // 날짜 형식 변환 후 표시
    private void setDateWithFormat(int nYear, int nMonth, int nDay) {

        // Formats the date through an intermediate "yyyyMMdd" string, e.g. (2014, 3, 5) gives
        // "20140305", which is parsed and reformatted with the exercise-screen pattern in
        // Locale.US. If parsing fails, calDay's time is formatted instead.
        nowMonth = String.format("%04d%02d%02d", nYear, nMonth, nDay);
        SimpleDateFormat originFormat = new SimpleDateFormat("yyyyMMdd");
        Date originDatetimes = calDay.getTime();
        try {
            originDatetimes = originFormat.parse(nowMonth);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat newFormat = new SimpleDateFormat(DateFomat.getExerciseMainDateFormat(mContext),
                Locale.US);
        nowMonth = newFormat.format(originDatetimes);

        txt_date.setText(nowMonth);
    }

    /**
     * Chooses the source of the walking summary for the selected date. The device result is a
     * comma-separated preference string with at least 15 fields, where field 8 is the date in
     * "yyyy-MM-dd" form. It is used only when that date equals CommonFc.endDate() and the selected
     * date; a stored date different from endDate clears the preference, and every other case asks
     * the server. The exercise list is reloaded afterwards in all cases.
     */
    private void setInitInLabWalking() {
        tempInbodyKcal = 0;

        String tempData = NemoPreferManager.getMyInLabInfo(getActivity());
        if (tempData != null && tempData.length() > 1) {
            // 인바디 저장된 데이터 있는지 확인
            String[] tempArray = NemoPreferManager.getMyInLabInfo(getActivity()).toString()
                    .split(",");
            if (CommonFc.endDate().equals(tempArray[8])) // 최종일이 오늘날짜인지 확인
            {
                if (String.format("%4d-%02d-%02d", Year, Month, Day).equals(tempArray[8])) // 선택된 일자와 최종일 비교
                {
                    // Field 1 is the walk kcal; it must be an integer string because
                    // Integer.valueOf rejects decimals.
                    tempInbodyKcal = Integer.valueOf(tempArray[1]);

                    // 걷기 상세 화면 데이터
                    b_inbody.putString("totalStep", tempArray[0]);
                    b_inbody.putString("totalKal", tempArray[1]);
                    b_inbody.putString("totalKm", tempArray[2]);
                    b_inbody.putString("totalHour", tempArray[3]);
                    b_inbody.putString("totalUnHour", tempArray[4]);
                    b_inbody.putString("walkingHour", tempArray[5]);
                    b_inbody.putString("runHour", tempArray[6]);
                    b_inbody.putString("slider", tempArray[7]);
                    b_inbody.putString("walk", tempArray[9]);
                    b_inbody.putString("run", tempArray[10]);
                    b_inbody.putString("walkCal", tempArray[11]);
                    b_inbody.putString("runCal", tempArray[12]);
                    b_inbody.putString("walkDis", tempArray[13]);
                    b_inbody.putString("runDis", tempArray[14]);
                    // Field 15 (the goal) is copied only when the stored string has 16 or more
                    // fields.
                    if (tempArray.length > 15)
                        b_inbody.putString("target", tempArray[15]);

                    // 데이타 추출 및 적용
                    txt_walking.setText(tempArray[0]);
                    txt_walkcal.setText(tempInbodyKcal + "kcal");
                    UnitEnergy.convertEnergy(getActivity(), txt_walkcal);

                    double d = (double) Double.parseDouble(tempArray[7]);
                    int i = (int) d;
                    // The step count goes through Float before truncation, so a stored "1234.0"
                    // becomes 1234.
                    SetProgressBarWalk((int) Float.parseFloat(tempArray[0]));
                } else {
                    // 서버에서 읽어오기
                    callReportDaySum();
                }

            } else {
                // 인바디 데이터 제거 및 서버에서 읽어오기
                DataCenter.getInstance().setMyInLabInfo(getActivity(), null);

                // Runs after the stale preference is cleared, so a later call for the same date
                // goes straight to the server again.
                callReportDaySum();
            }

        } else {
            // 서버에서 읽어오기
            callReportDaySum();
        }

        // 운동 내역
        callExcList();

    }

    /**
     * The progress bar shows the real count, while the seek bar's thumb is held at no less than
     * one ninth of the goal so it stays visible on its nine-segment track. With a goal of 9000,
     * 300 steps put the bar at 300 and the thumb at 1000. SeekBar clamps progress to its maximum,
     * so 9500 steps read back as 9000 and switch the thumb to the goal icon; a goal of 0 always
     * shows that icon.
     */
    private void SetProgressBarWalk(int nWalkCount) {

        int nMinCount = nWalkGoal / 9; // 9칸 최소 1칸 채워야하기 떄문

        prgBar_today_walking.setMax(nWalkGoal);// 최대 걸음수 설정하는 부분
        prgBar_today_walking.setProgress(nWalkCount);// 현재 걸음수 설정하는 부분
        prgBar_today_walking.setSecondaryProgress(nWalkCount);

        seekBar_today_walking.setMax(nWalkGoal);// 최대 걸음수 설정하는 부분

        if (nWalkCount > nMinCount)
            seekBar_today_walking.setProgress(nWalkCount);// 현재 걸음수 설정하는 부분
        else
            seekBar_today_walking.setProgress(nMinCount);

        int nSeekBarMax = seekBar_today_walking.getMax();
        int nSeekBarProgress = seekBar_today_walking.getProgress();
        if (nSeekBarMax <= nSeekBarProgress) {
            seekBar_today_walking.setThumb(mContext.getResources().getDrawable(
                    R.drawable.icon_main_exercise_goal_normal));
        } else {
            seekBar_today_walking.setThumb(mContext.getResources().getDrawable(
                    R.drawable.icon_main_exercise_normal));
        }

    }

    private String SetWeekLocal(String strKey) {
        return CommonFc.SetWeekLocal(mContext, strKey);
    }

    /**
     * Formats calWeek with the week pattern and replaces #WEEK# with the week of the month, e.g. 3
     * for the third week.
     */
    private void SetTextWeek() {
        SimpleDateFormat newFormat = new SimpleDateFormat(DateFomat.getExerciseWeekDateFormat(mContext), Locale.US);
        String strMonthWeek = newFormat.format(calWeek.getTime());
        txt_datePopup.setText(strMonthWeek);

        txt_weekPopup.setText(getString(R.string.exercisePopupWeek).replace("#WEEK#",
                String.valueOf(calWeek.get(Calendar.WEEK_OF_MONTH))));
    }

    /**
     * The month popup has no week line, so the second label is cleared.
     */
    private void SetTextMonth() {
        SimpleDateFormat newFormat = new SimpleDateFormat(DateFomat.getExerciseMonthDateFormat(mContext), Locale.US);
        String strMonthYear = newFormat.format(calMonth.getTime());
        txt_datePopup.setText(strMonthYear);
        txt_weekPopup.setText("");
    }

    /**
     * Dispatches every click on this screen. The prev/next arrows change the date of the current
     * screen state and reload the chart, the week/month buttons open the popup, and the remaining
     * cases open other screens or start the device connection.
     */
    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btnConnectInLab: // 인랩 데이터 동기화
            connectInLab();
            break;

        case R.id.btnBackHome:
            // 캘린더 값 저장
            DataCenter.getInstance().setmYear(Year);
            DataCenter.getInstance().setmMonth(Month);
            DataCenter.getInstance().setmDay(Day);

            ((SportsMainActivity) getActivity()).goHome();
            break;

        case R.id.btnGoRanking: // 랭킹 실행
            Intent intent = new Intent(getActivity(), RankingActivity.class);
            intent.putExtra("IsStateInBody", false);
            intent.putExtra("from", "SportsMainFragment");
            startActivity(intent);

            break;

        case R.id.btnReport: // 리포트 화면 전환
            GoogleTracker.SendEvent("Evt_Exercise_Report");
            Intent report = new Intent(getActivity(), ReportActivity.class);
            report.putExtra("posName", "front_execal");
            startActivity(report);
            break;
        // Both arrow pairs share this branch; nothing happens until loading_ing shows that the
        // previous chart has finished. The arrows are disabled here and re-enabled by the day
        // chart's drawing, and returnSN and newFlag are cleared so the just-added highlight does
        // not carry over to another day.
        case R.id.btn_prevPopup:
        case R.id.btn_prev:
            try {
                if (loading_ing) {
                    if (nScreenState == SCREEN_DAY) {

                        GoogleTracker.SendEvent("Evt_Exercise_PrevDay");
                        btn_prev.setClickable(false);
                        btn_next.setClickable(false);
                        // Calendar setting
                        calDay.add(Calendar.DAY_OF_MONTH, -1);
                        Year = calDay.get(Calendar.YEAR);
                        Month = calDay.get(Calendar.MONTH) + 1;
                        Day = calDay.get(Calendar.DATE);
                        returnSN = "";
                        newFlag = "";

                        setDateWithFormat(Year, Month, Day);

                        txt_week.setText(SetWeekLocal(CommonFc.todayChk(CommonFc.endDate(),
                                String.format("%4d-%02d-%02d", Year, Month, Day))));
                        setInitInLabWalking();
                        todayChk();
                    } else if (nScreenState == SCREEN_WEEK) {

                        GoogleTracker.SendEvent("Evt_Exercise_PrevWeek");
                        btn_prevPopup.setClickable(false);
                        btn_nextPopup.setClickable(false);
                        // Subtracting DAY_OF_WEEK (Sunday is 1) lands on the previous week's
                        // Saturday; Wednesday 2014-03-05 (value 4) minus 4 days is Saturday
                        // 2014-03-01, which callChartData then keeps as that week's anchor.
                        calWeek.add(Calendar.DATE, calWeek.get(Calendar.DAY_OF_WEEK) * -1);
                        SetTextWeek();

                    } else { // SCREEN_MONTH

                        GoogleTracker.SendEvent("Evt_Exercise_PrevMonth");
                        btn_prevPopup.setClickable(false);
                        btn_nextPopup.setClickable(false);
                        // Subtracting the day of the month lands on the last day of the previous
                        // month; 5 March minus 5 days is 28 February.
                        calMonth.add(Calendar.DATE, calMonth.get(Calendar.DATE) * -1);
                        SetTextMonth();

                    }
                    // Reloads the chart for whichever calendar was just moved and resets the walk
                    // and total colors from any green highlight.
                    callChartData();

                    // 글자 색상 초기화
                    txt_walking.setTextColor(mContext.getResources().getColor(
                            R.color.textDefaultColor));
                    txt_walkcal.setTextColor(mContext.getResources()
                            .getColor(R.color.textGray));
                    txt_totalkcal.setTextColor(mContext.getResources().getColor(
                            R.color.textGray));

                    // 홈 화면 데이터 갱신 여부 Flag를 true 로 갱신
                    OfflineHomePrefer.setHomeDashboardUpdate_true(getActivity());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            break;
        // On the main screen only the day state moves. In the week and month states only the
        // popup's next button advances, and the main button just resets colors.
        case R.id.btn_nextPopup:
        case R.id.btn_next:
            if (loading_ing) {
                try {
                    if (nScreenState == SCREEN_DAY) {
                        GoogleTracker.SendEvent("Evt_Exercise_NextDay");
                        btn_prev.setClickable(false);
                        btn_next.setClickable(false);
                        // Calendar setting
                        calDay.add(Calendar.DAY_OF_MONTH, 1);
                        Year = calDay.get(Calendar.YEAR);
                        Month = calDay.get(Calendar.MONTH) + 1;
                        Day = calDay.get(Calendar.DATE);
                        returnSN = "";
                        newFlag = "";

                        setDateWithFormat(Year, Month, Day);

                        txt_week.setText(SetWeekLocal(CommonFc.todayChk(CommonFc.endDate(),
                                String.format("%4d-%02d-%02d", Year, Month, Day))));
                        setInitInLabWalking();
                        callChartData();
                    } else if (nScreenState == SCREEN_WEEK) {
                        if (v.getId() == R.id.btn_nextPopup) {
                            GoogleTracker.SendEvent("Evt_Exercise_NextWeek");
                            btn_prevPopup.setClickable(false);
                            btn_nextPopup.setClickable(false);
                            // Seven days from the anchor Saturday lands on the next Saturday;
                            // callChartData then keeps it or clamps it to today if that week is
                            // current.
                            calWeek.add(Calendar.DATE, 7);
                            SetTextWeek();
                            callChartData();
                        }
                    } else { // SCREEN_MONTH

                        if (v.getId() == R.id.btn_nextPopup) {
                            GoogleTracker.SendEvent("Evt_Exercise_NextMonth");
                            btn_prevPopup.setClickable(false);
                            btn_nextPopup.setClickable(false);
                            // Because callChartData keeps calMonth on the last day of its month,
                            // adding one day moves to the first of the next month, e.g. 31 January
                            // becomes 1 February, which callChartData then moves to 28 February or
                            // to today.
                            calMonth.add(Calendar.DATE, 1);
                            SetTextMonth();
                            callChartData();
                        }
                    }

                    txt_walking.setTextColor(mContext.getResources().getColor(
                            R.color.textDefaultColor));
                    txt_walkcal.setTextColor(mContext.getResources().getColor(R.color.textGray));
                    txt_totalkcal.setTextColor(mContext.getResources()
                            .getColor(R.color.textGray));

                    // 홈 화면 데이터 갱신 여부 Flag를 true 로 갱신
                    OfflineHomePrefer.setHomeDashboardUpdate_true(getActivity());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
        case R.id.btnSetWeek:
        case R.id.btnSetWeekPopup:
            // Entering the week state starts from the day screen's date, scrolls to the top and
            // shows the popup before requesting the weekly chart.
            if (nScreenState != SCREEN_WEEK) {
                GoogleTracker.SendEvent("Evt_Exercise_Week");
                nScreenState = SCREEN_WEEK;

                scrollView.setScrollY(0);
                btnSetWeekPopup.setSelected(true);
                btnSetMonthPopup.setSelected(false);

                layoutPopup.setVisibility(View.VISIBLE);
                calWeek.setTime(calDay.getTime());

                SetTextWeek();
                callChartData();
            }
            break;
        case R.id.btnSetMonth:
        case R.id.btnSetMonthPopup:
            if (nScreenState != SCREEN_MONTH) {

                GoogleTracker.SendEvent("Evt_Exercise_Month");

                // The month anchor comes from whichever screen was active, so switching from week
                // to month stays in the month that was being viewed.
                if (nScreenState == SCREEN_DAY) {
                    calMonth.setTime(calDay.getTime());
                } else {
                    calMonth.setTime(calWeek.getTime());
                }

                nScreenState = SCREEN_MONTH;

                scrollView.setScrollY(0);
                btnSetWeekPopup.setSelected(false);
                btnSetMonthPopup.setSelected(true);

                layoutPopup.setVisibility(View.VISIBLE);

                SetTextMonth();
                callChartData();
            }
            break;
        case R.id.layoutPopupTop: // 팝업 닫기
        case R.id.btnSetDayPopup:
        case R.id.layoutPopupBottom:
            // Closing the popup only restores the day state; no reload is needed because the week
            // and month charts draw into the popup WebView and leave the main chart unchanged.
            nScreenState = SCREEN_DAY;
            layoutPopup.setVisibility(View.GONE);
            break;

        case R.id.linLayWalkDetail:
            if (b_inbody == null) {
                CommonFc.noticeAlert(getActivity(), getString(R.string.sports_no_walk));
            } else {
                GoogleTracker.SendView("View_Exercise_Detail");
                // Opened for a result so that onActivityResult can move this screen to the date
                // chosen in the detail screen.
                Intent i = new Intent(getActivity(), WalkDetailActivity.class);
                i.putExtra("Year", Year);
                i.putExtra("Month", Month);
                i.putExtra("Day", Day);
                startActivityForResult(i, REQUEST_CODE);
            }
            break;

        case R.id.linLayBMR:
            GoogleTracker.SendView("View_Exercise_BMR");
            Intent bmr = new Intent(getActivity(), BMRActivity.class);
            startActivity(bmr);
            break;

        case R.id.btn_exercise: // layer이동
            GoogleTracker.SendView("View_Exercise_AddExe");
            // 운동 추가 화면 호출 시 데이터 갱신 flag true로 변경
            OfflineSportsPrefer.setCallReportDaySumContentUpdate_true(getActivity());

            // The add screen receives the date as a four-digit year and two-digit month and day
            // strings, e.g. "2014", "03", "05", and is added over main_fragment on the back stack
            // so back returns here.
            Bundle b = new Bundle();
            b.putString("Year", String.valueOf(Year));
            b.putString("Month", String.format("%02d", Month));
            b.putString("Day", String.format("%02d", Day));

            Fragment fragment = new SportsAddStep1Fragment();
            fragment.setArguments(b);

            sportsAddStep1Fragment = (SportsAddStep1Fragment) fragment;
            FragmentManager fm = getFragmentManager();

            fm.beginTransaction().setBreadCrumbTitle(2).add(R.id.main_fragment, fragment)
                    .addToBackStack(null).commit();
            break;

        default:

            break;
        }
    }

    /**
     * InLab 연결을 위한 처리
     */
    private void connectInLab() {
        // 홈 화면 데이터 갱신 여부 Flag를 true 로 갱신
        OfflineHomePrefer.setHomeDashboardUpdate_true(getActivity());
        // 차트 데이터 갱신 여부 Flag를 true 로 갱신
        OfflineSportsPrefer.setChartDataContentUpdate_true(getActivity());
        OfflineSportsPrefer.setChartDataContentUpdate_true(getActivity());

        // 인바디 연결 이벤트 로그
        GoogleTracker.SendEvent("Evt_Exercise_ConnectInLab");

        // 인랩 파워온 안내 팝업 (3회까지)
        String strInLabCount = "0";
        // The number of times the power-on notice has been shown is stored as a string; a failed
        // read, a null or an empty value counts as 0.
        try {
            strInLabCount = NemoPreferManager.getInLabConnectCount(getActivity().getBaseContext());
            if (strInLabCount == null || strInLabCount.isEmpty())
                strInLabCount = "0";
        } catch (Exception e1) {
        }

        int nCount = Integer.parseInt(strInLabCount);
        String inlabType = "";
        try {
            inlabType = NemoPreferManager.getInLabType(getActivity().getBaseContext());
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        // The notice is shown only to "InLab" type users, and only while fewer than three notices
        // have been shown. The count is stored when the dialog opens, so a stored "2" shows the
        // dialog and saves "3", and the next connect goes straight to the activity. The dialog's
        // confirm button starts the actual connection.
        if (nCount < 3 && "InLab".equals(inlabType)) {
            AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
            alertDialog.setMessage(CommonFc.replaceEquip(mContext, R.string.poweroninlabConnect));
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getText(R.string.alert_confirm),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ((SportsMainActivity) getActivity()).ConnectInLab();
                        }
                    });
            alertDialog.show();
            CommonFc.SetAlert(alertDialog);
            nCount++;
            NemoPreferManager.setInLabConnectCount(getActivity(), String.valueOf(nCount));
        } else {
            // getActivity() is null once the fragment is detached, and in that case no connection
            // is started.
            SportsMainActivity sportsMainActivity = (SportsMainActivity) getActivity();
            if (sportsMainActivity != null) {
                sportsMainActivity.ConnectInLab();
            }
        }
    }

    /**
     * 주간 차트 X축에 사용될 날짜와 요일 문자열 설정
     */
    public void setWeekDay() {
        // Builds the x-axis labels for the Sunday-to-Saturday week containing calWeek, working on
        // a copy so calWeek stays unchanged.
        Calendar cWeek = Calendar.getInstance();
        cWeek.setTime(calWeek.getTime());
        arrWeekDay = new int[7];

        // 문자열 표현시 “\n” 이 아닌 “<br>” 사용할 것, 그래야 줄바꿈이 작동함.
        arrWeek = new String[] { "(" + getString(R.string.sun) + ")", "(" + getString(R.string.mon)
                + ")", "(" + getString(R.string.tue) + ")", "(" + getString(R.string.wed) + ")",
                "(" + getString(R.string.thu) + ")", "(" + getString(R.string.fri) + ")",
                "(" + getString(R.string.sat) + ")" };

        // Stepping back DAY_OF_WEEK days reaches the Saturday before, so the loop's add-first step
        // starts on Sunday. For calWeek on Saturday 8 March (value 7), this goes back to 1 March
        // and then fills 2 through 8.
        cWeek.add(Calendar.DATE, cWeek.get(Calendar.DAY_OF_WEEK) * -1);

        for (int i = 0; i < 7; i++) {
            cWeek.add(Calendar.DATE, 1);
            arrWeekDay[i] = cWeek.get(Calendar.DATE);
            arrWeek[i] += "<br>&nbsp;&nbsp;";
            // The date is compared field by field with calToday so that the time of day does not
            // matter; only the matching column gets the today suffix.
            if (calToday.get(Calendar.YEAR) == cWeek.get(Calendar.YEAR)
                    && calToday.get(Calendar.MONTH) == cWeek.get(Calendar.MONTH)
                    && calToday.get(Calendar.DATE) == cWeek.get(Calendar.DATE))
                arrWeek[i] += getString(R.string.today);
        }
    }

    /**
     * Sets only the three fields; calDay, the labels and the loaded data are left unchanged.
     */
    public void setDate(int aYear, int aMonth, int aDay) {
        Year = aYear;
        Month = aMonth;
        Day = aDay;
    }

    /**
     * 일별 총 데이터 요청
     * 
     **/
    private void callReportDaySum() {
        // Loads the selected date's walking totals. A cached response is used only for today, when
        // no refresh flag is set and the cached text is longer than 10 characters; otherwise it
        // fetches with a progress dialog. A successful response for today is cached and clears the
        // flag, and a null response falls back to callReportDaySumFail.
        setInbodyInit();
        final String selectedYYYY = String.valueOf(Year);
        final String selectedMM = String.format("%02d", Month);
        final String selectedDD = String.format("%02d", Day);
        final String selectedDate = selectedYYYY + selectedMM + selectedDD;
        final String todayYYYY = Util.getTodayYYYY();
        final String todayMM = Util.getTodayMM();
        final String todayDD = Util.getTodayDD();
        final String todayDate = todayYYYY + todayMM + todayDD;
        JSONObject callReportDaySumContent = OfflineSportsPrefer
                .getCallReportDaySumContentByJSONObject(aq.getContext());

        Bundle b = new Bundle();
        b.putString("i_UID", m_strUid);
        b.putString("i_year", selectedYYYY);
        b.putString("i_month", selectedMM);
        b.putString("i_day", selectedDD);

        // The URL is built from the UID and the zero-padded date, the same fields used as the
        // cache key check below.
        String url = InLABURL.makeGetReportDaySum(b);
        // 오늘 날짜이고 갱신 요청이 없으면 저장된 데이터 사용
        if (selectedDate.equals(todayDate)
                && !OfflineSportsPrefer.isCallReportDaySumContentUpdate(getActivity())
                && callReportDaySumContent != null
                && !"".equals(callReportDaySumContent.toString())
                && 10 < callReportDaySumContent.toString().length()) {
            try {
                setReportDaySumToScreen(callReportDaySumContent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            CommonFc.StartProgress(getActivity(), getString(R.string.CommonLoading));
            aq.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
                @Override
                public void callback(String url, JSONObject json, AjaxStatus status) {
                    if (json != null) {
                        setReportDaySumToScreen(json);
                        // Only today's response is saved, so the offline cache always holds the
                        // latest today summary.
                        if (selectedDate.equals(todayDate)) {
                            OfflineSportsPrefer.setCallReportDaySumContent(aq.getContext(),
                                    json.toString());
                            OfflineSportsPrefer.setCallReportDaySumContentUpdate_false(aq
                                    .getContext());
                        }
                    } else {
                        callReportDaySumFail();
                    }
                    CommonFc.CancelProgress();
                }

            });
        }
    }

    /**
     * 일별 총 데이터 요청 실패
     * 
     **/
    private void callReportDaySumFail() {
        // After the toast, it shows whatever day summary is cached, which is written only for
        // today's date; with no cached string the JSONObject constructor throws and the screen
        // keeps its previous values.
        Toast.makeText(aq.getContext(), R.string.common_network_wrong, Toast.LENGTH_LONG).show();
        try {
            setReportDaySumToScreen(new JSONObject(OfflineSportsPrefer
                    .getCallReportDaySumContent(getActivity())));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 일별 총 데이터 세팅
     * 
     **/
    private void setReportDaySumToScreen(JSONObject json) {
        // Expects Result "1" and string fields for walk and run steps, kcal, distance in meters
        // and time in minutes. Distances become km, for example 1500 plus 500 meters gives 2.0 km,
        // and the values fill both the visible labels and the detail bundle. Any other Result
        // zeroes the walking values. In both cases the energy total is redrawn.
        try {
            String result = json.get("Result").toString();
            // The value is not used, but the key must exist: a missing "Msg" throws JSONException
            // and skips the whole update.
            json.get("Msg").toString();

            if (result != null) {
                if ("1".equals(result)) {
                    tempInbodyKcal = Integer.valueOf(json.getString("WalkKcal"))
                            + Integer.valueOf(json.getString("RunKcal"));
                    int totalStep = Integer.valueOf(json.getString("Walk"))
                            + Integer.valueOf(json.getString("Run"));
                    double totalKm = ((double) (Integer.valueOf(json.getString("WalkDistance")) + Integer
                            .valueOf(json.getString("RunDistance")))) / (double) 1000;
                    double walkDis = (double) Integer.valueOf(json.getString("WalkDistance"))
                            / (double) 1000;
                    double runDis = (double) Integer.valueOf(json.getString("RunDistance"))
                            / (double) 1000;
                    int totalHour = Integer.valueOf(json.getString("WalkTime"))
                            + Integer.valueOf(json.getString("RunTime"));
                    int walkTime_min = Integer.valueOf(json.getString("WalkTime"));
                    // 기초대사량 값이 있는 경우 표시부 업데이트
                    try {
                        // BMR is optional in the response; when it is missing, m_nBMR keeps the
                        // value from preferences or from the previous response.
                        double _m_nBMR = json.getDouble("BMR");
                        m_nBMR = (int) _m_nBMR;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    txt_basekcal.setText(m_nBMR + "kcal");
                    UnitEnergy.convertEnergy(getActivity(), txt_basekcal);

                    String walkTimeStr;
                    // Minutes become hours and minutes from 60 upward; 45 gives "45" plus the
                    // minute unit, 135 gives 2 hours and 15 minutes.
                    if (walkTime_min < 60) {
                        walkTimeStr = walkTime_min + getString(R.string.UnitMinute);
                    } else {
                        int walkTime_hour = walkTime_min / 60;
                        int walkTime_remin = walkTime_min - (walkTime_hour * 60);

                        walkTimeStr = walkTime_hour + getString(R.string.sports_hour) + " "
                                + walkTime_remin + getString(R.string.UnitMinute);
                    }

                    int runTime_min = Integer.valueOf(json.getString("RunTime"));
                    String runTimeStr;
                    if (runTime_min < 60) {
                        runTimeStr = runTime_min + getString(R.string.UnitMinute);

                    } else {
                        int runTime_hour = runTime_min / 60;
                        int runTime_remin = runTime_min - (runTime_hour * 60);
                        runTimeStr = runTime_hour + getString(R.string.sports_hour) + " "
                                + runTime_remin + getString(R.string.UnitMinute);
                    }

                    // The total duration is the sum of walk and run minutes, formatted the same
                    // way as the two parts.
                    int totalTime_min = totalHour;
                    String totalTimeStr;
                    if (totalTime_min < 60) {
                        totalTimeStr = totalTime_min + getString(R.string.UnitMinute);
                    } else {
                        int totalTime_hour = totalTime_min / 60;
                        int totalTime_remin = totalTime_min - (totalTime_hour * 60);
                        totalTimeStr = totalTime_hour + getString(R.string.sports_hour) + " "
                                + totalTime_remin + getString(R.string.UnitMinute);
                    }

                    // 걷기 상세 화면 데이터 세팅
                    b_inbody.putString("totalStep", String.valueOf(totalStep));
                    b_inbody.putString("totalKal", String.valueOf(tempInbodyKcal));
                    b_inbody.putString("totalKm", CommonFc.df.format(totalKm));
                    b_inbody.putString("totalHour", totalTimeStr);
                    // Server data has no separate untracked time or slider value, so both are
                    // fixed at "0" for the detail screen.
                    b_inbody.putString("totalUnHour", "0");
                    b_inbody.putString("walkingHour", walkTimeStr);
                    b_inbody.putString("runHour", runTimeStr);
                    b_inbody.putString("slider", "0");
                    b_inbody.putString("walk", json.getString("Walk"));
                    b_inbody.putString("run", json.getString("Run"));
                    b_inbody.putString("walkCal", json.getString("WalkKcal"));
                    b_inbody.putString("runCal", json.getString("RunKcal"));
                    b_inbody.putString("walkDis", CommonFc.df.format(walkDis));
                    b_inbody.putString("runDis", CommonFc.df.format(runDis));

                    // 데이타 추출 및 적용
                    txt_walking.setText(String.valueOf(totalStep));
                    txt_walkcal.setText(tempInbodyKcal + "kcal");
                    // Only the integer field is updated here; the shown total is rebuilt from the
                    // text views by calcTotalEnergyInView below.
                    txtTotalKcal = (tempTotalKcal + tempInbodyKcal) + m_nBMR;
                    SetProgressBarWalk(totalStep);
                } else { // 실패 시 값 0 처리
                    tempInbodyKcal = 0;
                    txt_walking.setText("0 ");
                    txt_walkcal.setText("0kcal");
                    SetProgressBarWalk(0);
                }

                // Conversion runs after both branches set txt_walkcal, so the total below reads
                // the converted text.
                UnitEnergy.convertEnergy(getActivity(), txt_walkcal);
                calcTotalEnergyInView();

            } else {
                CommonFc.noticeAlert(getActivity(), getString(R.string.sports_walk_call_fail));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Public entry point that pops this fragment's whole back stack through goHome.
     */
    public void goMain() {
        goHome();
    }

    /**
     * 운동 내역 불러오기
     * 
     **/
    private void callExcList() {
        // Loads the selected date's exercise list. Every successful response is cached regardless
        // of date; a null response shows a toast and redraws the cached list.
        CommonFc.StartProgress(getActivity(), getString(R.string.CommonLoading));

        Bundle b = new Bundle();
        b.putString("i_UID", m_strUid);
        b.putString("i_year", String.valueOf(Year));
        b.putString("i_month", String.format("%02d", Month));
        b.putString("i_day", String.format("%02d", Day));

        String url = InLABURL.makeGetJsonInputExeData(b);
        aq.ajax(url, JSONArray.class, new AjaxCallback<JSONArray>() {
            @Override
            public void callback(String url, JSONArray json, AjaxStatus status) {
                if (json != null) {
                    setCallExeListToScreen(json);
                    OfflineSportsPrefer.setCallExeListContent(aq.getContext(), json.toString());
                } else {
                    callExeListFail();
                }
                CommonFc.CancelProgress();

            }
        });
    }

    /**
     * 운동 내역 불러오기(실패)
     * 
     **/
    private void callExeListFail() {
        // Redraws from the cached list; with nothing cached the JSONArray constructor throws and
        // the list keeps its current rows.
        Toast.makeText(aq.getContext(), R.string.common_network_wrong, Toast.LENGTH_LONG).show();
        try {
            setCallExeListToScreen(new JSONArray(OfflineSportsPrefer
                    .getCallExeListContent(getActivity())));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 운동 내역 불러오기(성공 후 화면설정)
     * 
     **/
    private void setCallExeListToScreen(JSONArray json) {
        // Rebuilds the exercise list from scratch, recomputing the exercise calories and the row
        // count. For each entry it builds a row with a delete button, the title and memo, a
        // zero-size text view, the energy value and an arrow, all keyed by the entry's SN. Any
        // missing key throws JSONException, which stops the loop, but the total is still redrawn
        // after the catch.
        try {
            final int count = json.length();

            lay_exclist.removeAllViews();
            excCount = 0;
            tempTotalKcal = 0;
            // The large negative default means that when "savedSportsCount" is absent or not a
            // number, count - i (always at least 1) never reaches it and no row is forced green.
            int savedSportsCount = -879875;
            try {
                savedSportsCount = Integer.parseInt(this.getArguments().getString(
                        "savedSportsCount"));
            } catch (Exception e) {
            }
            for (int i = 0; i < count; i++) {
                // The first element's Result decides for the whole array; a "0" there means no
                // exercises and no row is drawn.
                if (!"0".equals(json.getJSONObject(0).getString("Result"))) {// Result 가 0이 아닌 경우
                    final String ExeSN = json.getJSONObject(i).getString("SN").toString();
                    final String ExeCode = json.getJSONObject(i).getString("Execode").toString();
                    final String ExeName = json.getJSONObject(i).getString("ExeName").toString();
                    final String ExeIntensity = json.getJSONObject(i).getString("ExeIntensity")
                            .toString();
                    final String ExeIntensityFactor = json.getJSONObject(i)
                            .getString("ExeIntensityFactor").toString();
                    final String ExeTime = json.getJSONObject(i).getString("ExeTime").toString();
                    final String ExeDistance = json.getJSONObject(i).getString("ExeDistance")
                            .toString();
                    final String ExeWeight = json.getJSONObject(i).getString("ExeWeight").toString();
                    final String ExeCount = json.getJSONObject(i).getString("ExeCount").toString();
                    final String ExeSet = json.getJSONObject(i).getString("ExeSet").toString();
                    final String ExeKcal = json.getJSONObject(i).getString("ExeKcal").toString();
                    String ExeMemo = "";

                    // The memo depends on the first digit of Execode: 1 or 2 shows intensity and
                    // minutes, 3 to 5 show the number of sets, and any other digit or an empty
                    // code leaves it blank.
                    if (!"".equals(json.getJSONObject(i).getString("Execode"))) {
                        // 항목에 따라 메모 변경
                        if ("1".equals(json.getJSONObject(i).getString("Execode").toString()
                                .substring(0, 1))) {
                            ExeMemo = ExeIntensity + " " + getString(R.string.sports_intensity)
                                    + " " + ExeTime + getString(R.string.UnitMinute);
                        } else if ("2".equals(json.getJSONObject(i).getString("Execode").toString()
                                .substring(0, 1))) {
                            ExeMemo = ExeIntensity + " " + getString(R.string.sports_intensity)
                                    + " " + ExeTime + getString(R.string.UnitMinute);
                        } else if ("3".equals(json.getJSONObject(i).getString("Execode").toString()
                                .substring(0, 1))) {
                            ExeMemo = ExeSet + getString(R.string.sports_set);
                        } else if ("4".equals(json.getJSONObject(i).getString("Execode").toString()
                                .substring(0, 1))) {
                            ExeMemo = ExeSet + getString(R.string.sports_set);
                        } else if ("5".equals(json.getJSONObject(i).getString("Execode").toString()
                                .substring(0, 1))) {
                            ExeMemo = ExeSet + getString(R.string.sports_set);
                        } else if ("5".equals(json.getJSONObject(i).getString("Execode").toString()
                                .substring(0, 1))) {
                            ExeMemo = ExeSet + getString(R.string.sports_set);
                        }
                    } else {
                        ExeMemo = "";
                    }
                    // Calories go through Float before truncation, so "123.9" adds 123.
                    tempTotalKcal += (int) Float.parseFloat(json.getJSONObject(i)
                            .getString("ExeKcal").toString());
                    excCount++;

                    // The outer wrapper gets the same id as the inner row, so removeAExeRowInView,
                    // which scans lay_exclist's direct children, finds it by the row id stored in
                    // delId.
                    LinearLayout toplin = new LinearLayout(getActivity());
                    toplin.setId(DYNAMIC_VIEW_LIN_ID
                            + Integer.valueOf(ExeSN).intValue());
                    toplin.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                            LayoutParams.WRAP_CONTENT));

                    toplin.setOrientation(LinearLayout.VERTICAL);
                    ImageView boldLine = new ImageView(getActivity());
                    boldLine.setBackgroundResource(R.drawable.activity_line_light);
                    toplin.addView(boldLine);

                    final LinearLayout lin = new LinearLayout(getActivity());
                    lin.setId(DYNAMIC_VIEW_LIN_ID
                            + Integer.valueOf(ExeSN).intValue());
                    lin.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                            LayoutParams.WRAP_CONTENT));
                    lin.setOrientation(LinearLayout.HORIZONTAL);
                    lin.setGravity(Gravity.CENTER_VERTICAL);
                    // Left, Top, Right, Bottom
                    lin.setPadding(0, 0, 0, 0);

                    // 삭제 버튼
                    ImageView imgBtn = new ImageView(getActivity());
                    android.widget.LinearLayout.LayoutParams imgLayout = new LinearLayout.LayoutParams(
                            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    imgLayout.gravity = Gravity.TOP;
                    imgBtn.setLayoutParams(imgLayout);
                    imgBtn.setImageResource(R.drawable.activity_btn_x);
                    // The delete button carries the SN as its id and the Execode as its tag; both
                    // are read back from the clicked view and passed to AddExeTask as params[1]
                    // and params[0].
                    imgBtn.setId(Integer.valueOf(ExeSN));
                    imgBtn.setTag(ExeCode);
                    imgBtn.setPadding(CommonFc.dpiToPixel(getActivity(), 23),
                            CommonFc.dpiToPixel(getActivity(), 16),
                            CommonFc.dpiToPixel(getActivity(), 12),
                            CommonFc.dpiToPixel(getActivity(), 16));
                    // Deletion asks first in a dialog that cannot be cancelled; confirming marks
                    // the home data for refresh, records the row id and starts the delete request.
                    imgBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {

                            AlertDialog dialog = new AlertDialog.Builder(getActivity())
                                    .setCancelable(false)
                                    .setMessage(getString(R.string.common_alert_delete))
                                    .setNegativeButton(R.string.alert_no, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).setPositiveButton(R.string.alert_yes, new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // 홈 화면 데이터 갱신 여부 Flag를 true 로 갱신
                                            OfflineHomePrefer
                                                    .setHomeDashboardUpdate_true(getActivity());
                                            delId = lin.getId();

                                            // 삭제를 위한 Task 호출
                                            new AddExeTask().execute(v.getTag().toString(), String
                                                    .valueOf(v.getId()));
                                        }
                                    }).create();
                            dialog.show();
                            CommonFc.SetAlert(dialog);
                        }
                    });

                    // 텍스트 제목
                    TextView txtexcTitle = new TextView(getActivity());
                    txtexcTitle.setId(DYNAMIC_VIEW_TXT_ID1
                            + Integer.valueOf(ExeSN).intValue());
                    LinearLayout.LayoutParams txtLayout = new LinearLayout.LayoutParams(
                            LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
                    // Left, Top, Right, Bottom
                    txtLayout.setMargins(0, CommonFc.dpiToPixel(getActivity(), 10), 0,
                            CommonFc.dpiToPixel(getActivity(), 10));
                    txtexcTitle.setLayoutParams(txtLayout);
                    txtexcTitle.setPadding(0, 0, 0, 0);
                    txtexcTitle.setText(ExeName + " " + ExeMemo);

                    // 방금 입력된 행은 메인색으로 표시
                    if (returnSN != null && !"".equals(returnSN) && returnSN.equals(ExeSN)) {
                        txtexcTitle.setTextColor(this.mContext.getResources().getColor(
                                R.color.textGreen));
                    } else {
                        txtexcTitle.setTextColor(this.mContext.getResources().getColor(
                                R.color.textDefaultColor));
                    }
                    if (count - i <= savedSportsCount)
                        txtexcTitle.setTextColor(this.mContext.getResources().getColor(
                                R.color.textGreen));
                    txtexcTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                    txtexcTitle.setTypeface(null, Typeface.BOLD);

                    // 크기 0 텍스트
                    TextView txtexcTitle3 = new TextView(getActivity());
                    txtexcTitle3.setBackgroundColor(Color.CYAN);
                    txtexcTitle3.setId(DYNAMIC_VIEW_TXT_ID3
                            + Integer.valueOf(ExeSN).intValue());
                    LayoutParams txtLayout3 = new LayoutParams(0, 0);
                    txtexcTitle3.setLayoutParams(txtLayout3);

                    // 방금 입력된 행은 메인색으로 표시
                    if (returnSN != null && !"".equals(returnSN) && returnSN.equals(ExeSN)) {
                        txtexcTitle3.setTextColor(this.mContext.getResources().getColor(
                                R.color.textGreen));
                    } else {
                        txtexcTitle3.setTextColor(this.mContext.getResources().getColor(
                                R.color.textDefaultColor));
                    }
                    if (count - i <= savedSportsCount)
                        txtexcTitle3.setTextColor(this.mContext.getResources().getColor(
                                R.color.textGreen));
                    txtexcTitle3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                    txtexcTitle3.setTypeface(null, Typeface.BOLD);
                    txtexcTitle3.setPadding(CommonFc.dpiToPixel(getActivity(), 4), 0, 0, 0);

                    // 텍스트 kcal 소모값
                    TextView txtexcTitle2 = new TextView(getActivity());
                    txtexcTitle2.setId(DYNAMIC_VIEW_TXT_ID2
                            + Integer.valueOf(ExeSN).intValue());
                    LinearLayout.LayoutParams txtParams = new LinearLayout.LayoutParams(
                            CommonFc.dpiToPixel(getActivity(), 80),
                            LayoutParams.WRAP_CONTENT);
                    txtParams.gravity = Gravity.TOP;
                    // Left, Top, Right, Bottom
                    txtParams.setMargins(0, CommonFc.dpiToPixel(mContext, 10),
                            CommonFc.dpiToPixel(mContext, 10), 0);
                    txtexcTitle2.setLayoutParams(txtParams);

                    // 에너지 합계 계산용 tag
                    txtexcTitle2.setTag("energy");
                    if (UnitEnergy.isKj(getActivity())) {
                        txtexcTitle2.setText(String.valueOf(UnitEnergy.calcKcalToKjSimple(Float
                                .parseFloat(ExeKcal))) + getString(R.string.settingsUnitKj));
                    } else {
                        txtexcTitle2.setText(String.valueOf((int) Float.parseFloat(ExeKcal))
                                + getString(R.string.settingsUnitKcal));
                    }

                    // 방금 입력된 행은 메인색으로 표시
                    if (returnSN != null && !"".equals(returnSN) && returnSN.equals(ExeSN)) {
                        txtexcTitle2.setTextColor(this.mContext.getResources().getColor(
                                R.color.textGreen));
                    } else {
                        txtexcTitle2.setTextColor(this.mContext.getResources().getColor(
                                R.color.textGray));
                    }
                    if (count - i <= savedSportsCount)
                        txtexcTitle2.setTextColor(this.mContext.getResources().getColor(
                                R.color.textGreen));
                    txtexcTitle2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                    txtexcTitle2.setGravity(Gravity.RIGHT);

                    // arrow image
                    ImageView imgArrow = new ImageView(getActivity());
                    RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(
                            LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                    // -1 is the value of RelativeLayout.TRUE, so the arrow is centered in its box.
                    imgParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                    imgArrow.setLayoutParams(imgParams);
                    imgArrow.setImageResource(R.drawable.btn_arrow);

                    // Relative Layout 추가
                    RelativeLayout rel = new RelativeLayout(getActivity());
                    android.widget.LinearLayout.LayoutParams relParams = new LinearLayout.LayoutParams(
                            CommonFc.dpiToPixel(mContext, 20), LayoutParams.WRAP_CONTENT);
                    relParams.gravity = Gravity.TOP;
                    relParams.setMargins(CommonFc.dpiToPixel(mContext, 1),
                            CommonFc.dpiToPixel(mContext, 3),
                            CommonFc.dpiToPixel(mContext, 5), 0);
                    rel.setLayoutParams(relParams);
                    // Left, Top, Right, Bottom
                    rel.setPadding(CommonFc.dpiToPixel(getActivity(), 7),
                            CommonFc.dpiToPixel(getActivity(), 7),
                            CommonFc.dpiToPixel(getActivity(), 7),
                            CommonFc.dpiToPixel(getActivity(), 7));

                    rel.addView(imgArrow);
                    lin.addView(imgBtn);
                    lin.addView(txtexcTitle);
                    lin.addView(txtexcTitle3);
                    lin.addView(txtexcTitle2);
                    lin.addView(rel);
                    // Tapping a row opens the second add step pre-filled with that entry and the
                    // selected date, added over main_fragment on the back stack.
                    lin.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle b = new Bundle();
                            b.putString("Year", String.valueOf(Year));
                            b.putString("Month", String.format("%02d", Month));
                            b.putString("Day", String.format("%02d", Day));

                            b.putString("SN", ExeSN);
                            b.putString("ExeCode", ExeCode);
                            b.putString("ExeName", ExeName);
                            b.putString("ExeIntensity", ExeIntensity);
                            b.putString("ExeIntensityFactor", ExeIntensityFactor);
                            b.putString("ExeTime", ExeTime);
                            b.putString("ExeDistance", ExeDistance);
                            b.putString("ExeWeight", ExeWeight);
                            b.putString("ExeCount", ExeCount);
                            b.putString("ExeSet", ExeSet);
                            b.putString("ExeKcal", ExeKcal);

                            Fragment fragment = new SportsAddStep2Fragment();
                            fragment.setArguments(b);
                            sportsAddStep2Fragment = (SportsAddStep2Fragment) fragment;
                            FragmentManager fm = getFragmentManager();
                            fm.beginTransaction().setBreadCrumbTitle(3)
                                    .add(R.id.main_fragment, fragment).addToBackStack(null)
                                    .commit();
                        }
                    });

                    toplin.addView(lin);
                    lay_exclist.addView(toplin);

                }
            }

            // Recomputed after all rows so that the field matches the newly drawn exercise
            // calories.
            txtTotalKcal = (tempTotalKcal + tempInbodyKcal) + m_nBMR;

        } catch (JSONException e1) {

            e1.printStackTrace();
        }

        // Outside the try, so the shown total is refreshed even when the list stopped on a
        // malformed entry.
        calcTotalEnergyInView();
    }

    /**
     * Reads the whole delete response as text and parses it as a JSON object. Result "1" removes
     * the row from the screen, takes ExeKcal from the response as the new exercise calorie value
     * and redraws the total; any other result shows an alert. The reader is closed in finally
     * whether parsing succeeds or not.
     */
    private void processAddExeEntity(HttpEntity httpEntity) throws JSONException,
            IllegalStateException, IOException {
        BufferedReader reader = null;
        try {
            InputStream in = httpEntity.getContent();
            reader = new BufferedReader(new InputStreamReader(in));
            StringBuilder builder = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                builder.append(line).append("\n");
            }

            JSONTokener tokener = new JSONTokener(builder.toString());
            JSONObject json_data = new JSONObject(tokener);

            if ("1".equals(json_data.getString("Result").toString())) {
                removeAExeRowInView();
                // The response's ExeKcal replaces tempTotalKcal instead of being subtracted from
                // it.
                tempTotalKcal = (int) Float.parseFloat(json_data.getString("ExeKcal").toString());
                txtTotalKcal = (tempTotalKcal + tempInbodyKcal) + m_nBMR;

                calcTotalEnergyInView();
            } else {
                CommonFc.noticeAlert(getActivity(), getString(R.string.sports_alert_delete));
            }
        } catch (JSONException e1) {

            e1.printStackTrace();
        } finally {
            if (reader != null)
                reader.close();
        }
    }

    /**
     * Removes the lay_exclist child whose id equals delId, the wrapper of the row confirmed for
     * deletion.
     */
    private void removeAExeRowInView() {
        if (lay_exclist != null) {
            for (int i = 0; i < lay_exclist.getChildCount(); i++) {
                if (lay_exclist.getChildAt(i).getId() == delId) {
                    lay_exclist.removeViewAt(i);
                }
            }
        }
    }

    /**
     * The entry count is read once before popping; each entry is popped by its own id with
     * POP_BACK_STACK_INCLUSIVE, so it and everything above it are requested to be removed.
     */
    private void goHome() {
        int backStackCount = getFragmentManager().getBackStackEntryCount();
        for (int i = 0; i < backStackCount; i++) {
            // Get the back stack fragment id.
            int backStackId = getFragmentManager().getBackStackEntryAt(i).getId();
            getFragmentManager().popBackStack(backStackId, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    /**
     * When CommonFc.diffOfDate of the end date and the selected "yyyy-MM-dd" date is exactly 1,
     * both next arrows are shown selected and made unclickable; any other result enables them. A
     * failing comparison is only logged and leaves the arrows as they were.
     */
    private void todayChk() {
        try {
            if (CommonFc.diffOfDate(CommonFc.endDate(),
                    String.format("%4d-%02d-%02d", Year, Month, Day)) == 1) {
                btn_next.setSelected(true);
                btn_next.setClickable(false);
                btn_nextPopup.setSelected(true);
                btn_nextPopup.setClickable(false);
            } else {
                btn_next.setSelected(false);
                btn_next.setClickable(true);
                btn_nextPopup.setSelected(false);
                btn_nextPopup.setClickable(true);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies fresh walk totals from a sync bundle, whose "totalKal" must be an integer string,
     * but only while the selected date equals the end date; the values are shown green to mark
     * them as new. For any other date the activity is asked to go back to the main screen with the
     * end date instead.
     */
    public void walkUpdate(Bundle bundle) {
        if (CommonFc.endDate().equals(String.format("%4d-%02d-%02d", Year, Month, Day))) {

            txt_walking.setText(bundle.getString("totalStep"));
            txt_walkcal.setText(bundle.getString("totalKal") + "kcal");
            txt_walking.setTextColor(mContext.getResources().getColor(R.color.textGreen));
            txt_walkcal.setTextColor(mContext.getResources().getColor(R.color.textGreen));
            tempInbodyKcal = Integer.valueOf(bundle.getString("totalKal"));
            txtTotalKcal = (tempTotalKcal + tempInbodyKcal) + m_nBMR;

            String tempData = "";
            try {
                tempData = NemoPreferManager.getMyInLabInfo(getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (tempData != null && tempData.length() > 1) {
                // 인바디 저장된 데이터 있는지 확인
                String[] tempArray = NemoPreferManager.getMyInLabInfo(getActivity()).toString()
                        .split(",");
                // The detail bundle is taken from the stored comma-separated string, and only when
                // its date field (index 8) matches the selected date.
                if (tempArray[8].equals(String.format("%4d-%02d-%02d", Year, Month, Day))) {
                    // 걷기 상세 화면 데이터 업데이트
                    b_inbody.putString("totalStep", tempArray[0]);
                    b_inbody.putString("totalKal", tempArray[1]);
                    b_inbody.putString("totalKm", tempArray[2]);
                    b_inbody.putString("totalHour", tempArray[3]);
                    b_inbody.putString("totalUnHour", tempArray[4]);
                    b_inbody.putString("walkingHour", tempArray[5]);
                    b_inbody.putString("runHour", tempArray[6]);
                    b_inbody.putString("slider", tempArray[7]);
                    b_inbody.putString("walk", tempArray[9]);
                    b_inbody.putString("run", tempArray[10]);
                    b_inbody.putString("walkCal", tempArray[11]);
                    b_inbody.putString("runCal", tempArray[12]);
                    b_inbody.putString("walkDis", tempArray[13]);
                    b_inbody.putString("runDis", tempArray[14]);

                    // 데이타 추출 및 적용
                    txt_walking.setText(tempArray[0]);
                    // In kJ mode the value is converted directly; otherwise the raw integer gets
                    // the kcal unit string.
                    if (UnitEnergy.isKj(getActivity())) {
                        txt_walkcal.setText(String.valueOf(UnitEnergy.convertOnlyValueSimple(
                                getActivity(), tempInbodyKcal))
                                + getString(R.string.settingsUnitKj));
                    } else {
                        txt_walkcal.setText(tempInbodyKcal + getString(R.string.settingsUnitKcal));
                    }

                    double d = (double) Double.parseDouble(tempArray[7]);
                    int i = (int) d;
                    // 최종 걸음 수 저장
                    OfflineHomePrefer.setHomeWalkCount(getActivity(), tempArray[0]);
                    // The step count goes through Float before truncation, as in
                    // setInitInLabWalking.
                    SetProgressBarWalk((int) Float.parseFloat(tempArray[0]));

                }
            }

            // total kcal값도 표시
            calcTotalEnergyInView();

        } else {
            ((SportsMainActivity) getActivity()).goMain("", "", "", CommonFc.endDateDot(), "");
        }

    }

    private void callmySetting() {
        // Loads the user's step goal for the goal label. Successful responses are cached; a null
        // response shows a toast and uses the cached response.
        CommonFc.StartProgress(getActivity(), getString(R.string.CommonLoading));

        Bundle b = new Bundle();
        b.putString("i_UID", m_strUid);

        String url = InLABURL.makeGetGoal(b);
        aq.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                if (json != null) {
                    setCallMySettingToScreen(json);
                    OfflineSportsPrefer.setCallMySettingContent(aq.getContext(), json.toString());
                } else {
                    callMySettingFail();
                }
                CommonFc.CancelProgress();
            }
        });
    }

    private void callMySettingFail() {
        Toast.makeText(aq.getContext(), R.string.common_network_wrong, Toast.LENGTH_LONG).show();
        try {
            setCallMySettingToScreen(new JSONObject(OfflineSportsPrefer
                    .getCallMySettingContent(getActivity())));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * First sets the label to a goal of 0, then replaces it with the response's "Walk" value when
     * Result is "1". The "Msg" key must exist or nothing after it runs.
     */
    private void setCallMySettingToScreen(JSONObject json) {
        try {
            String result = json.get("Result").toString();
            json.get("Msg").toString();
            txt_targeting.setText(getString(R.string.sports_main_target_step) + " " + "0" + " "
                    + getString(R.string.exerciseGoalUnit));
            if (result != null) {
                if ("1".equals(result)) {
                    txt_targeting.setText(getString(R.string.sports_main_target_step) + " "
                            + json.getString("Walk") + " "
                            + getString(R.string.exerciseGoalUnit));
                    Log.d("test", json.getString("Walk"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty device-use preference hides the bottom menu, the chart and the walk detail row; any
     * value shows them.
     */
    public void setLayoutForInLab() {
        if (NemoPreferManager.getUseInLab(mContext).isEmpty()) {
            view.findViewById(R.id.layoutBottomMenu).setVisibility(View.GONE);
            lay_chart.setVisibility(View.GONE);
            linLayWalkDetail.setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.layoutBottomMenu).setVisibility(View.VISIBLE);
            lay_chart.setVisibility(View.VISIBLE);
            linLayWalkDetail.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Bridge object the chart page reaches as "returnjs". The argument is ignored; the call only
     * releases the navigation gate. WebView calls these methods on a thread other than the UI
     * thread.
     */
    final class IJavascriptHandler {
        @JavascriptInterface
        public void sendToAndroid(String text) {
            // 차트 로딩 완료
            loading_ing = true;
        }
    }

    /**
     * Keeps both WebViews on the chart page and requests data each time that page finishes
     * loading.
     */
    class InfoWebViewClient extends WebViewClient {
        @SuppressWarnings("deprecation")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Any navigation attempt is cancelled and the chart page is reloaded, which in turn
            // calls callChartData again through onPageFinished.
            view.loadUrl(mWebViewUrl);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            callChartData();
            super.onPageFinished(view, url);
        }
    }

    /**
     * Requests the chart for the current screen state. It first consumes a one-time "connection
     * completed" flag, then closes the navigation gate and shows a loading view. For week and
     * month it moves the anchor calendar and enables or disables the popup's next button. Cached
     * data is used only for today's day chart with no refresh flag; otherwise it fetches.
     */
    @SuppressLint("JavascriptInterface")
    public void callChartData() {
        // 인랩 연결 완료 후 처리
        String strInLabCompleteConnection = NemoPreferManager.getInLabCompleteConnection(mContext);
        if (strInLabCompleteConnection != null && !strInLabCompleteConnection.isEmpty()) {
            // 연결 시간 저장
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            String strConnectionTime = CommonFc.ConvertStringFromDateTime(calendar.getTime());
            NemoPreferManager.setInLabLastConnectionDateTime(mContext, strConnectionTime);

            // 싱크 후 3일 리마인드 설정
            calendar.add(Calendar.DATE, 3);
            strConnectionTime = CommonFc.ConvertStringFromDateTime(calendar.getTime());
            NemoPreferManager.setInLabRemindDateTime(mContext, strConnectionTime);
            CommonFc.checkInLabRemindAlarmFromSettings(mContext);

            // 연결 완료 총 횟수 1증가
            String strInLabCompleteConnectionCount = NemoPreferManager
                    .getInLabCompleteConnectionCount(mContext);
            int nInLabCompleteConnectionCount = 0;
            if (strInLabCompleteConnectionCount != null
                    && !strInLabCompleteConnectionCount.isEmpty()) {
                try {
                    // SET는 더이상 갯수 플러스 없음
                    if (!"SET".equals(strInLabCompleteConnectionCount)) {
                        nInLabCompleteConnectionCount = Integer
                                .parseInt(strInLabCompleteConnectionCount) + 1;
                        strInLabCompleteConnectionCount = String
                                .valueOf(nInLabCompleteConnectionCount);
                        NemoPreferManager.setInLabCompleteConnectionCount(mContext,
                                strInLabCompleteConnectionCount);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                nInLabCompleteConnectionCount = 1;
                String strInLabCompleteConnectionCount1 = String
                        .valueOf(nInLabCompleteConnectionCount);
                NemoPreferManager.setInLabCompleteConnectionCount(mContext,
                        strInLabCompleteConnectionCount1);
            }

            // Clearing the flag makes this block run once per completed connection, not once per
            // chart request.
            NemoPreferManager.setInLabCompleteConnection(mContext, "");
        }

        // The day screen requests Year/Month/Day; the week and month cases replace them with their
        // anchor calendars.
        int nTempYear = Year;
        int nTempMonth = Month;
        int nTempDay = Day;

        loading_ing = false;

        switch (nScreenState) {
        case SCREEN_DAY:
            loading_chart.setVisibility(View.VISIBLE);
            break;
        case SCREEN_WEEK:
            loading_chartPopup.setVisibility(View.VISIBLE);

            nTempYear = calWeek.get(Calendar.YEAR);
            nTempMonth = calWeek.get(Calendar.MONTH) + 1;
            nTempDay = calWeek.get(Calendar.DATE);
            break;
        case SCREEN_MONTH:
            loading_chartPopup.setVisibility(View.VISIBLE);

            nTempYear = calMonth.get(Calendar.YEAR);
            nTempMonth = calMonth.get(Calendar.MONTH) + 1;
            nTempDay = calMonth.get(Calendar.DATE);
            break;
        }
        final String selectedYYYY = String.valueOf(nTempYear);
        final String selectedMM = String.format("%02d", nTempMonth);
        final String selectedDD = String.format("%02d", nTempDay);
        final String selectedDate = selectedYYYY + selectedMM + selectedDD;
        final String todayYYYY = Util.getTodayYYYY();
        final String todayMM = Util.getTodayMM();
        final String todayDD = Util.getTodayDD();
        final String todayDate = todayYYYY + todayMM + todayDD;

        Bundle b = new Bundle();
        b.putString("i_UID", m_strUid);
        b.putString("i_year", selectedYYYY);
        b.putString("i_month", selectedMM);
        b.putString("i_day", selectedDD);
        // The request includes the serial number held in DataCenter along with the date.
        b.putString("SN", DataCenter.getInstance().getSportsSN());

        String url = InLABURL.makeGetReportDay(b);

        Calendar calTemp = Calendar.getInstance();
        // calTemp becomes 00:00:00 of the current week's Sunday. If today is Wednesday 5 March
        // (value 4), that is Sunday 2 March. An anchor before it, such as Thursday 27 February
        // (value 5), moves forward 2 days to Saturday 1 March and next stays enabled; a
        // current-week anchor becomes today and next is disabled. The request date was captured
        // above, before this move.
        if (nScreenState == SCREEN_WEEK) {
            url = InLABURL.makeGetReportWeek(b);

            calTemp.setTime(calToday.getTime());
            calTemp.add(Calendar.DATE, (calToday.get(Calendar.DAY_OF_WEEK) - 1) * -1);
            // 시/분/초는 클리어
            calTemp.set(calTemp.get(Calendar.YEAR), calTemp.get(Calendar.MONTH),
                    calTemp.get(Calendar.DATE), 0, 0, 0);
            if (calWeek.before(calTemp)) {
                calWeek.add(Calendar.DATE, 7 - calWeek.get(Calendar.DAY_OF_WEEK));

                btn_nextPopup.setClickable(true);
                btn_nextPopup.setSelected(false);
            } else {
                calWeek.setTime(calToday.getTime());

                btn_nextPopup.setClickable(false);
                btn_nextPopup.setSelected(true);

            }
        } else if (nScreenState == SCREEN_MONTH) {
            url = InLABURL.makeGetReportMonth(b);

            calTemp.setTime(calToday.getTime());
            // calTemp becomes 00:00:00 on the first of the current month. An earlier anchor moves
            // to the last day of its own month, e.g. 1 February to 28 February in a common year,
            // and next stays enabled; an anchor in the current month becomes today and next is
            // disabled.
            calTemp.add(Calendar.DATE, (calToday.get(Calendar.DATE) - 1) * -1);
            // 시/분/초는 클리어
            calTemp.set(calTemp.get(Calendar.YEAR), calTemp.get(Calendar.MONTH), 1, 0, 0, 0);
            if (calMonth.before(calTemp)) {
                calMonth.set(calMonth.get(Calendar.YEAR), calMonth.get(Calendar.MONTH),
                        calMonth.getActualMaximum(Calendar.DATE));

                btn_nextPopup.setClickable(true);
                btn_nextPopup.setSelected(false);
            } else {
                calMonth.setTime(calToday.getTime());

                btn_nextPopup.setClickable(false);
                btn_nextPopup.setSelected(true);

            }
        }

        // Same cache rule as the day summary: only the day screen for today, with no refresh flag
        // and a cached string longer than 10 characters.
        String chartDataContent = OfflineSportsPrefer.getChartDataContent(aq.getContext());
        // 일 화면, 오늘, 갱신요청 없음, 저장된 데이터가 있는 경우 저장된 데이터 사용
        if (SCREEN_DAY == nScreenState && selectedDate.equals(todayDate)
                && !OfflineSportsPrefer.isChartDataContentUpdate(getActivity())
                && chartDataContent != null && !"".equals(chartDataContent)
                && 10 < chartDataContent.length()) {
            try {
                setChartDataToScreen(new JSONArray(chartDataContent));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            aq.ajax(url, JSONArray.class, new AjaxCallback<JSONArray>() {
                @Override
                public void callback(String url, JSONArray json, AjaxStatus status) {
                    if (json != null) {
                        setChartDataToScreen(json);
                        // Only today's day chart is cached. Saving it also marks the home
                        // dashboard for refresh and clears the chart refresh flag.
                        if (SCREEN_DAY == nScreenState && selectedDate.equals(todayDate)) {
                            OfflineSportsPrefer.setChartDataContent(aq.getContext(),
                                    json.toString());
                            // 홈 화면 데이터 갱신 여부 Flag를 true 로 갱신
                            OfflineHomePrefer.setHomeDashboardUpdate_true(aq.getContext());
                            OfflineSportsPrefer.setChartDataContentUpdate_false(aq.getContext());
                        }
                    } else {
                        setChartDataFail();
                    }
                }
            });
        }
    }

    /**
     * The page will not report completion for a failed request, so loading_ing is set here to
     * unlock navigation before the cached chart is drawn. The cache holds today's day chart only,
     * and an empty cache makes the JSONArray constructor throw, which is logged.
     */
    private void setChartDataFail() {
        loading_ing = true;

        Toast.makeText(aq.getContext(), getString(R.string.common_network_wrong), Toast.LENGTH_LONG)
                .show();
        try {
            setChartDataToScreen(new JSONArray(OfflineSportsPrefer
                    .getChartDataContent(getActivity())));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns the JSON array into JavaScript assignments for the chart page. s1 holds [label, value]
     * pairs of walk plus run steps, highlight holds bar colors, and labels holds the numbers shown
     * above the bars. Each state starts s1 with its own number of blank slots: one for week, six
     * for month and nine for day. Week and month are drawn in the popup WebView and day in the
     * main one.
     */
    private void setChartDataToScreen(JSONArray json) {
        try {
            int i = 0;

            int nCntGoal = 0;
            int localHeight = 600;
            int weightHeight = 60;
            int valHeight = 0;
            String s1 = "";
            String highlight = "";
            String labels = "";
            String lastDay = "";
            int count = json.length();

            if (nScreenState == SCREEN_WEEK) {
                // Y축 그려주기위한 최대값
                for (; i < count; i++) {
                    if (i == 0) {
                        // The divisor is the anchor's weekday number, e.g. "/4" for a Wednesday
                        // anchor and "/7" after the move to Saturday; Avg and Total come only from
                        // the first element.
                        tvTotalGoal.setText(String.valueOf("/" + calWeek.get(Calendar.DAY_OF_WEEK))
                                + aq.getContext().getString(R.string.exerciseGoalTotalDay));
                        if (json.getJSONObject(i).getString("Avg") != null)
                            tvAverage.setText(json.getJSONObject(i).getString("Avg")
                                    + aq.getContext().getString(R.string.exerciseStepUnit));
                        if (json.getJSONObject(i).getString("Total") != null)
                            tvTotal.setText(json.getJSONObject(i).getString("Total")
                                    + aq.getContext().getString(R.string.exerciseStepUnit));
                    }

                    // 목표 달성 일수
                    try {
                        // A day counts toward the goal when walk plus run reaches nWalkGoal. A bad
                        // entry only skips that day, and the count is written at the last index,
                        // so an empty array leaves the previous text.
                        int nDailyWalkData = json.getJSONObject(i).getInt("Walk");
                        int nDailyRunData = json.getJSONObject(i).getInt("Run");
                        if (nWalkGoal <= nDailyWalkData + nDailyRunData) {
                            nCntGoal++;
                        }
                        if (i == count - 1) {
                            tvMyGoal.setText(String.valueOf(nCntGoal)
                                    + aq.getContext().getString(R.string.exerciseGoalDay));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The prefixes are set on the first element, so with an empty array they stay
                    // empty and the fallbacks below write one-element arrays.
                    if ("".equals(s1))
                        s1 = "s1=[['0',0],";
                    if ("".equals(highlight))
                        highlight = "highlight=['',";
                    if ("".equals(labels))
                        labels = "labels=[0,";

                    // 마지막 갱신 정보
                    if (json.getJSONObject(i).getString("ModifyDate") != null
                            && !"-1".equals(json.getJSONObject(i).getString("ModifyDate")))
                        lastDay = json.getJSONObject(i).getString("ModifyDate");

                    if (!"".equals(json.getJSONObject(i).getString("Walk"))) {
                        // 걸음수
                        valHeight = Integer.valueOf(json.getJSONObject(i).getString("Walk"))
                                + Integer.valueOf(json.getJSONObject(i).getString("Run"));
                        if (valHeight > localHeight)
                            localHeight = valHeight;

                        // Zero-step days get an empty label, so no number is printed above an
                        // empty bar.
                        if (valHeight < 1)
                            labels += "'',";
                        else
                            labels += valHeight + ",";

                        // Labels start at 2 because slot '0' is blank; a first day with 3000 walk
                        // and 500 run steps adds "['2',3500]".
                        s1 += "['" + (i + 1 + 1) + "'," + valHeight + "],";

                        // 오늘자 강조 표시
                        if (!btn_nextPopup.isClickable()
                                && json.getJSONObject(i).getString("Day") != ""
                                && json.getJSONObject(i).getString("Day")
                                        .equals(String.format("%02d", calToday.get(Calendar.DATE))))
                            highlight += "'#74B71B',";
                        else
                            highlight += "'',";

                    }
                }

                if (!"".equals(s1))
                    s1 += "];";
                else
                    s1 = "s1=[''];";

                if (!"".equals(highlight))
                    highlight += "];";
                else
                    highlight = "highlight=[''];";

                if (!"".equals(labels))
                    labels += "];";
                else
                    labels = "labels=[''];";

                int maxValue = (int) (localHeight * 1.2);
                // The secondary maximum is weightHeight plus 10, always 70.
                int maxValue2 = weightHeight + 10;
                if (maxValue % 300 > 0)
                    maxValue += 300 - (maxValue % 300);
                maxValue = 15000;

                setWeekDay();
                // The leading empty tick matches the blank first slot of s1, and each of the seven
                // ticks is the day of the month followed by the weekday label from setWeekDay,
                // e.g. "2(Sun)" plus the line-break markup.
                String ticksarray = "['','" + String.valueOf(arrWeekDay[0]) + arrWeek[0] + "','"
                        + String.valueOf(arrWeekDay[1]) + arrWeek[1] + "','"
                        + String.valueOf(arrWeekDay[2]) + arrWeek[2] + "','"
                        + String.valueOf(arrWeekDay[3]) + arrWeek[3] + "','"
                        + String.valueOf(arrWeekDay[4]) + arrWeek[4] + "','"
                        + String.valueOf(arrWeekDay[5]) + arrWeek[5] + "','"
                        + String.valueOf(arrWeekDay[6]) + arrWeek[6] + "']";

                // The script resizes the chart, assigns the globals and then calls callData(); it
                // begins, for example, with "javascript:chartSize(350, 192);w=350;h=192;". The
                // y-axis maximum sent for the week chart is 15000.
                StringBuilder sbScript = new StringBuilder();
                sbScript.append("javascript:chartSize(").append(webviewWidth).append(", ")
                        .append(webviewHeight).append(");w=").append(webviewWidth).append(";h=")
                        .append(webviewHeight).append(";").append(s1).append(highlight)
                        .append("maxValue=").append(maxValue).append(";maxValue2=")
                        .append(maxValue2).append(";yearStr=").append(Year).append(";monthStr=")
                        .append(Month).append(";").append(labels).append("ticksarray=")
                        .append(ticksarray).append(";").append(";callData();");
                // 팝업용 웹뷰에 차트 표시
                mWebViewPopup.loadUrl(sbScript.toString());

                Log.i("SportsMainFragment.callChartData().new AjaxCallback() {...}",
                        "callback: javascript:chartSize(" + webviewWidth + ", " + webviewHeight
                                + ");w=" + webviewWidth + ";h=" + webviewHeight + ";" + s1
                                + highlight + "maxValue=" + maxValue + ";maxValue2=" + maxValue2
                                + ";yearStr=" + Year + ";monthStr=" + Month + ";" + labels
                                + ";callData();");

                // ModifyDate is in minutes: below 0 shows "no update", above 1440 shows whole
                // days, 60 to 1440 whole hours, and less than 60 minutes. For example, 3000 gives
                // 2 days, 1440 gives 24 hours, 90 gives 1 hour and 45 gives 45 minutes.
                if (!"".equals(lastDay)) {
                    try {
                        String strTempLastUpdateDay;
                        if (Integer.valueOf(lastDay) < 0)
                            strTempLastUpdateDay = getString(R.string.sports_lastupdate_none);
                        else if (Integer.valueOf(lastDay) > 60 * 24)
                            strTempLastUpdateDay = getString(R.string.sports_lastupdate)
                                    + " "
                                    + CommonFc.dfd.format(Math.floor(Integer.valueOf(lastDay)
                                            / (60 * 24)))
                                    + getString(R.string.sports_lastupdate_beforeday);
                        else if (Integer.valueOf(lastDay) >= 60)
                            strTempLastUpdateDay = getString(R.string.sports_lastupdate)
                                    + " "
                                    + CommonFc.dfd.format(Math.floor(Integer.valueOf(lastDay) / 60))
                                    + getString(R.string.sports_lastupdate_beforehour);
                        else
                            strTempLastUpdateDay = getString(R.string.sports_lastupdate) + " "
                                    + lastDay + getString(R.string.sports_lastupdate_beforemin);

                        txt_lastUpdateDayPopup.setText(strTempLastUpdateDay);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else
                    txt_lastUpdateDayPopup.setText(getString(R.string.sports_lastupdate_none));

            } else if (nScreenState == SCREEN_MONTH) {

                for (; i < count; i++) {
                    if (i == 0) {
                        // The month divisor is the anchor's day of month, e.g. "/28" once
                        // February's anchor has moved to its last day, or today's date in the
                        // current month.
                        tvTotalGoal.setText(String.valueOf("/" + calMonth.get(Calendar.DATE))
                                + aq.getContext().getString(R.string.exerciseGoalTotalDay));
                        if (json.getJSONObject(i).getString("Avg") != null)
                            tvAverage.setText(json.getJSONObject(i).getString("Avg")
                                    + aq.getContext().getString(R.string.exerciseStepUnit));
                        if (json.getJSONObject(i).getString("Total") != null)
                            tvTotal.setText(json.getJSONObject(i).getString("Total")
                                    + aq.getContext().getString(R.string.exerciseStepUnit));
                    }

                    // 목표 달성 일수
                    try {
                        int nDailyWalkData = json.getJSONObject(i).getInt("Walk");
                        int nDailyRunData = json.getJSONObject(i).getInt("Run");
                        if (nWalkGoal <= nDailyWalkData + nDailyRunData) {
                            nCntGoal++;
                        }
                        if (i == count - 1) {
                            tvMyGoal.setText(String.valueOf(nCntGoal)
                                    + aq.getContext().getString(R.string.exerciseGoalDay));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Six blank slots come first so that day 1 lines up with the tick "1", which
                    // sits at position 6 of the tick array below.
                    if ("".equals(s1))
                        s1 = "s1=[['0',0],['0',0],['0',0],['0',0],['0',0],['0',0],";
                    if ("".equals(highlight))
                        highlight = "highlight=['','','','','','',";

                    // 마지막 갱신 정보
                    if (json.getJSONObject(i).getString("ModifyDate") != null
                            && !"-1".equals(json.getJSONObject(i).getString("ModifyDate")))
                        lastDay = json.getJSONObject(i).getString("ModifyDate");

                    if (!"".equals(json.getJSONObject(i).getString("Walk"))) {
                        // 걸음수
                        valHeight = Integer.valueOf(json.getJSONObject(i).getString("Walk"))
                                + Integer.valueOf(json.getJSONObject(i).getString("Run"));
                        if (valHeight > localHeight)
                            localHeight = valHeight;

                        // Day 1 gets the label '7' and the following days continue in order,
                        // matching the fixed ticks at every seventh day.
                        s1 += "['" + (i + 1 + 6) + "'," + valHeight + "],";

                        // 오늘자 강조 표시
                        if (!btn_nextPopup.isClickable()
                                && json.getJSONObject(i).getString("Day") != ""
                                && json.getJSONObject(i).getString("Day")
                                        .equals(String.format("%02d", calToday.get(Calendar.DATE))))
                            highlight += "'#74B71B',";
                        else
                            highlight += "'',";

                    }
                }

                if (!"".equals(s1))
                    s1 += "];";
                else
                    s1 = "s1=[''];";

                if (!"".equals(highlight))
                    highlight += "];";
                else
                    highlight = "highlight=[''];";

                // The month chart sends fixed maxima, 15000 for steps and 70 for the secondary
                // axis, and sends no per-bar labels.
                int maxValue = 15000;
                int maxValue2 = weightHeight + 10;

                // Only days 1, 8, 15, 22 and 29 are labeled, and the day-unit caption sits two
                // slots after 29.
                String ticksarray = "['','','','','','','1','','','','','','','8','','','','','','','15','','','','','','','22','','','','','','','29','','("
                        + aq.getContext().getString(R.string.sports_day)
                        + ")','','',]";

                StringBuilder sbScript = new StringBuilder();
                sbScript.append("javascript:chartSize(").append(webviewWidth).append(", ")
                        .append(webviewHeight).append(");w=").append(webviewWidth).append(";h=")
                        .append(webviewHeight).append(";").append(s1).append(highlight)
                        .append("maxValue=").append(maxValue).append(";maxValue2=")
                        .append(maxValue2).append(";yearStr=").append(Year).append(";monthStr=")
                        .append(Month).append(";labels=[''];ticksarray=").append(ticksarray)
                        .append(";").append(";callData();");
                // 팝업용 웹뷰에 차트 표시
                mWebViewPopup.loadUrl(sbScript.toString());

                Log.i("SportsMainFragment.callChartData().new AjaxCallback() {...}",
                        "callback: javascript:chartSize(" + webviewWidth + ", " + webviewHeight
                                + ");w=" + webviewWidth + ";h=" + webviewHeight + ";" + s1
                                + highlight + "maxValue=" + maxValue + ";maxValue2=" + maxValue2
                                + ";yearStr=" + Year + ";monthStr=" + Month + ";callData();");

                if (!"".equals(lastDay)) {
                    try {
                        if (Integer.valueOf(lastDay) < 0)
                            txt_lastUpdateDayPopup.setText(getString(R.string.sports_lastupdate_none));
                        else if (Integer.valueOf(lastDay) > 60 * 24)
                            txt_lastUpdateDayPopup
                                    .setText(getString(R.string.sports_lastupdate)
                                            + " "
                                            + CommonFc.dfd
                                                    .format(Math.floor(Integer.valueOf(lastDay)
                                                            / (60 * 24)))
                                                    + getString(R.string.sports_lastupdate_beforeday));
                        else if (Integer.valueOf(lastDay) >= 60)
                            txt_lastUpdateDayPopup
                                    .setText(getString(R.string.sports_lastupdate)
                                            + " "
                                            + CommonFc.dfd
                                                    .format(Math.floor(Integer.valueOf(lastDay) / 60))
                                                    + getString(R.string.sports_lastupdate_beforehour));
                        else
                            txt_lastUpdateDayPopup.setText(getString(R.string.sports_lastupdate)
                                    + " " + lastDay
                                    + getString(R.string.sports_lastupdate_beforemin));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else
                    txt_lastUpdateDayPopup.setText(getString(R.string.sports_lastupdate_none));

            } else {

                // The day chart uses nine blank leading slots, so the first entry is labeled '10';
                // bars are green when the entry's IsUpdate is "1" instead of marking today.
                for (; i < count; i++) {
                    if (json.getJSONObject(i).getString("Time") != "null"
                            && json.getJSONObject(i).getString("Minute") != "null") {
                        // Y축 그려주기위한 최대값
                        if ("".equals(s1))
                            s1 = "s1=[['0',0],['0',0],['0',0],['0',0],['0',0],['0',0],['0',0],['0',0],['0',0],";
                        if ("".equals(highlight))
                            highlight = "highlight=['','','','','','','','','',";

                        // 마지막 갱신 정보
                        if (json.getJSONObject(i).getString("ModifyDate") != null
                                && !"-1".equals(json.getJSONObject(i).getString("ModifyDate")))
                            lastDay = json.getJSONObject(i).getString("ModifyDate");

                        if (!"".equals(json.getJSONObject(i).getString("Walk"))) {
                            // 걸음수
                            valHeight = Integer.valueOf(json.getJSONObject(i).getString("Walk"))
                                    + Integer.valueOf(json.getJSONObject(i).getString("Run"));
                            if (valHeight > localHeight)
                                localHeight = valHeight;

                            s1 += "['" + (i + 1 + 9) + "'," + valHeight + "],";

                            // 갱신된 항목 강조 표시
                            if (json.getJSONObject(i).getString("IsUpdate") != ""
                                    && "1".equals(json.getJSONObject(i).getString("IsUpdate")))
                                highlight += "'#74B71B',";
                            else
                                highlight += "'',";

                        }
                    } else {
                        // An entry that fails the Time/Minute check sets lastDay to "-1", which
                        // makes the "last updated" line below read as no update.
                        lastDay = "-1";
                    }

                }

                if (!"".equals(s1))
                    s1 += "];";
                else
                    s1 = "s1=[''];";

                if (!"".equals(highlight))
                    highlight += "];";
                else
                    highlight = "highlight=[''];";

                int maxValue = (int) (localHeight * 1.2);
                int maxValue2 = weightHeight + 10;
                if (maxValue % 300 > 0)
                    maxValue += 300 - (maxValue % 300);
                maxValue = 3000;

                // The day script goes to the main WebView with a fixed maximum of 3000 and an hour
                // caption passed as hourStr.
                mWebView.loadUrl("javascript:chartSize(" + webviewWidth + ", " + webviewHeight
                        + ");w=" + webviewWidth + ";h=" + webviewHeight + ";" + s1 + highlight
                        + "maxValue=" + maxValue + ";maxValue2=" + maxValue2 + ";yearStr=" + Year
                        + ";monthStr=" + Month + ";hourStr='(" + getString(R.string.exerciseChartHour_H) + ")';" + "callData();");

                Log.i("SportsMainFragment.callChartData().new AjaxCallback() {...}",
                        "callback: javascript:chartSize(" + webviewWidth + ", " + webviewHeight
                                + ");w=" + webviewWidth + ";h=" + webviewHeight + ";" + s1
                                + highlight + "maxValue=" + maxValue + ";maxValue2=" + maxValue2
                                + ";yearStr=" + Year + ";monthStr=" + Month + ";callData();");

                if (!"".equals(lastDay)) {
                    try {
                        if (Integer.valueOf(lastDay) < 0)
                            txt_lastUpdateDay.setText(getString(R.string.sports_lastupdate_none));
                        else if (Integer.valueOf(lastDay) > 60 * 24)
                            txt_lastUpdateDay.setText(getString(R.string.sports_lastupdate)
                                    + " "
                                    + CommonFc.dfd.format(Math.floor(Integer.valueOf(lastDay)
                                            / (60 * 24)))
                                    + getString(R.string.sports_lastupdate_beforeday));
                        else if (Integer.valueOf(lastDay) >= 60)
                            txt_lastUpdateDay.setText(getString(R.string.sports_lastupdate)
                                    + " "
                                    + CommonFc.dfd.format(Math.floor(Integer.valueOf(lastDay) / 60))
                                    + getString(R.string.sports_lastupdate_beforehour));
                        else
                            txt_lastUpdateDay.setText(getString(R.string.sports_lastupdate) + " "
                                    + lastDay + getString(R.string.sports_lastupdate_beforemin));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else
                    txt_lastUpdateDay.setText(getString(R.string.sports_lastupdate_none));

                // The day arrows, disabled during navigation, are re-enabled here when the day
                // chart has been drawn, and todayChk then disables next again at the end date.
                btn_prev.setClickable(true);
                btn_next.setClickable(true);
                todayChk();
            }

            // Only the loader of the current screen is hidden; when parsing throws, the catch
            // below skips this step and the loader stays visible.
            if (nScreenState == SCREEN_DAY)
                loading_chart.setVisibility(View.GONE);
            else
                loading_chartPopup.setVisibility(View.GONE);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * An empty message hides the sync label; any other text is shown in it.
     */
    public void updateSyncMsg(String msg) {
        if ("".equals(msg))
            txt_deviceSync.setVisibility(View.GONE);
        else {
            if (txt_deviceSync.getVisibility() != View.VISIBLE)
                txt_deviceSync.setVisibility(View.VISIBLE);
            txt_deviceSync.setText(msg);
        }
    }

    /**
     * Counts consecutive failed device connections in preferences. A missing count starts at 1 and
     * a stored "2" becomes 3, which is above 2, so the count resets to "0" and the two-step dialog
     * starts; lower counts show a simple notice. A non-numeric stored count leaves nFailedCount at
     * 0, so only the notice appears.
     */
    public void inbodyConnectFail() {
        // 인랩 연결 실패 횟수에 따라 팝업 표시
        String strFailedCount = NemoPreferManager.getInLabConnectFailedCount(mContext);
        int nFailedCount = 0;
        if (strFailedCount != null && !strFailedCount.isEmpty()) {
            try {
                nFailedCount = Integer.parseInt(strFailedCount);
                nFailedCount++;
                strFailedCount = String.valueOf(nFailedCount);
                NemoPreferManager.setInLabConnectFailedCount(mContext, strFailedCount);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            nFailedCount = 1;
            strFailedCount = String.valueOf(nFailedCount);
            NemoPreferManager.setInLabConnectFailedCount(mContext, strFailedCount);
        }

        if (nFailedCount > 2) {
            NemoPreferManager.setInLabConnectFailedCount(mContext, "0");
            alertConnectFailStep1();
        } else {
            CommonFc.noticeAlert(mContext, mContext.getString(R.string.connect_failinlab));
        }
    }

    /**
     * The first dialog cannot be cancelled, so the user must answer: yes leads to the device
     * settings prompt and no to the retry prompt.
     */
    private void alertConnectFailStep1() {
        AlertDialog dialog = new AlertDialog.Builder(mContext).setCancelable(false)
                .setTitle(getString(R.string.inLabConnectFailedAlertTitle))
                .setMessage(getString(R.string.inLabConnectFailedAlertMessage))
                .setPositiveButton(getString(R.string.alert_yes), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alertConnectFailStep2_1();
                    }
                }).setNegativeButton(getString(R.string.alert_no), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alertConnectFailStep2_2();
                    }
                }).show();
        CommonFc.SetAlert(dialog);
    }

    /**
     * Confirm asks the activity to open the device settings; cancel shows a notice.
     */
    protected void alertConnectFailStep2_1() {
        AlertDialog dialog = new AlertDialog.Builder(mContext).setCancelable(false)
                .setMessage(getString(R.string.inLabConnectFailedAlert2_1))
                .setPositiveButton(getString(R.string.alert_confirm), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((SportsMainActivity) getActivity()).goSettingsEquip();
                    }
                }).setNegativeButton(getString(R.string.alert_cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CommonFc.noticeAlert(mContext,
                                mContext.getString(R.string.inLabConnectFailedAlertCancel));
                    }
                }).show();
        CommonFc.SetAlert(dialog);
    }

    /**
     * Confirm runs the whole connectInLab path again, including the power-on notice count; cancel
     * shows a notice.
     */
    protected void alertConnectFailStep2_2() {
        AlertDialog dialog = new AlertDialog.Builder(mContext).setCancelable(false)
                .setMessage(getString(R.string.inLabConnectFailedAlert2_2))
                .setPositiveButton(getString(R.string.alert_confirm), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        connectInLab();
                    }
                }).setNegativeButton(getString(R.string.alert_cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CommonFc.noticeAlert(mContext,
                                mContext.getString(R.string.inLabConnectFailedAlertCancel));
                    }
                }).show();
        CommonFc.SetAlert(dialog);
    }

    // 운동 목록에 표시된 에너지 합계
    private int getSumOfExesEnergy() {
        // Sums the numbers shown in each row's "energy" view, truncating each to an int, so the
        // result is in whatever unit the rows display.
        int energySum = 0;
        if (lay_exclist == null)
            return energySum;
        int childCount = lay_exclist.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View myLayout = lay_exclist.getChildAt(i);
            TextView energy = (TextView) myLayout.findViewWithTag("energy");
            if (energy != null) {
                energySum += (int) Float.parseFloat(UnitEnergy.getNumber(energy));
            }
        }

        return energySum;
    }

    // 운동 + 기초대사량 + 걷기 에너지 합계 표시
    private void calcTotalEnergyInView() {
        // Adds the shown exercise, BMR and walking values, using 0 for any part whose text cannot
        // be parsed. Exercises of 200 and 150 with a BMR of 1500 and a walk of 250 give "2100"
        // plus the current unit. Because it reads the text views, callers must set and convert
        // those texts before calling it.
        int exerciseEnergy = 0;
        int bmrEnergy = 0;
        int walkEnergy = 0;
        try {
            exerciseEnergy = getSumOfExesEnergy();
        } catch (Exception e) {
        }
        try {
            bmrEnergy = (int) Float.parseFloat(UnitEnergy.getNumber(txt_basekcal));
        } catch (Exception e) {
        }
        try {
            walkEnergy = (int) Float.parseFloat(UnitEnergy.getNumber(txt_walkcal));
        } catch (Exception e) {
        }
        int totalEnergy = exerciseEnergy + bmrEnergy + walkEnergy;
        txt_totalkcal.setText(String.valueOf(totalEnergy) + UnitEnergy.getUnit(getActivity()));
    }

    // 운동 항목 삭제 요청
    private class AddExeTask extends AsyncTask<String, Void, HttpResponse> {

        /**
         * Posts a delete request for one exercise entry. The client is created in the background
         * step and shut down in onPostExecute after the response body has been read, because
         * shutting it down first would close the body's stream.
         */
        private DefaultHttpClient client;

        @Override
        protected void onPostExecute(HttpResponse result) {
            try {
                // A null response (failed request or JSON build) or a response without a body is
                // ignored and leaves the row in place.
                if (result != null && result.getEntity() != null) {
                    processAddExeEntity(result.getEntity());
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (client != null)
                    client.getConnectionManager().shutdown();
            }
        }

        @Override
        protected HttpResponse doInBackground(String... params) {
            // params[0] is the Execode and params[1] the SN, both taken from the delete button.
            // The body sends Year as a number and Month and Day as two-digit strings, e.g. "03"
            // and "05".
            JSONObject obj = new JSONObject();
            HttpResponse response = null;
            try {
                obj.put("UID", m_strUid);
                obj.put("Year", Year);
                obj.put("Month", String.format("%02d", Month));
                obj.put("Day", String.format("%02d", Day));
                obj.put("Execode", params[0]); // Exe Code
                obj.put("SN", params[1]); // SN
            } catch (JSONException e) {
                return response;
            }

            String paramurl = InLABURL.makeExe_SetJsonDelExe();
            client = new DefaultHttpClient();
            response = null;
            HttpPost post = new HttpPost(paramurl);

            try {
                StringEntity entity = new StringEntity(obj.toString(), HTTP.UTF_8);
                entity.setContentType("application/json");

                // set to post
                post.setEntity(entity);
                // A protocol or I/O failure is only logged and leaves response null, so nothing is
                // removed and no message is shown.
                response = client.execute(post);
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return response;
        }
    }
}
