/*
 * Applies the Bodykey sea theme to the main sleep screen and to its popup, which repeats the
 * header and the day/week/month switch. defineDefaultView stores every view field by id.
 * setBodykeySeaStyle must run after it. It colours the title, bars and separators, gives the
 * arrows and period buttons themed images or backgrounds, and swaps the info and connect icons.
 * Main and popup controls receive identical resources, so both copies look alike.
 */
package jalveno.styler.sleep;

import jalveno.styler.Styler;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravimex.accl.bodykey.R;

/**
 * Turns off Android lint's NewApi check for the class. View.setBackground, which the period
 * buttons use, was added in API level 16.
 */
@SuppressLint("NewApi")
public class SleepStyler extends Styler {
	private ImageButton btnBackHome;
	private TextView tvTitle;
	private RelativeLayout rlMainBar;
	private ImageButton ibBtnPrev;
	private ImageButton ibBtnNext;
	private ImageView ivBtnConnectInLab;
	private ImageView ivSleepDescription;
	private LinearLayout llBottomLine;	
	private RelativeLayout layoutPopupHead;
	private ImageButton btnNextPopup;
	private ImageButton btnPrevPopup;
	private Button btnSetDay;
	private Button btnSetWeek;
	private Button btnSetMonth;
	private LinearLayout dayWeekMonthSpliter1;
	private LinearLayout dayWeekMonthSpliter2;
	private Button btnSetDayPopup;
	private Button btnSetWeekPopup;
	private Button btnSetMonthPopup;
	private LinearLayout dayWeekMonthSpliter3;
	private LinearLayout dayWeekMonthSpliter4;
	
	public SleepStyler(Activity activity) {
		super(activity);
	}
	
	@Override
	public void defineDefaultView() {
		btnBackHome = (ImageButton)getView(R.id.btnBackHome);
		tvTitle = (TextView)getView(R.id.tvTitle);
		rlMainBar = (RelativeLayout)getView(R.id.main_bar);
		ibBtnPrev = (ImageButton)getView(R.id.btnPrev);
		ibBtnNext = (ImageButton)getView(R.id.btnNext);
		ivBtnConnectInLab = (ImageView)getView(R.id.btnConnectInLab);
		// The sleep-description icon is stored under the btnResult id, not under an id that
		// matches the field name.
		ivSleepDescription = (ImageView)getView(R.id.btnResult);
		llBottomLine = (LinearLayout)getView(R.id.bottom_line);
		ivBtnConnectInLab = (ImageView) getView(R.id.btnConnectInLab);
		layoutPopupHead = (RelativeLayout)getView(R.id.layoutPopupHead);
		btnNextPopup = (ImageButton)getView(R.id.btnNextPopup);
		btnPrevPopup = (ImageButton)getView(R.id.btnPrevPopup);
		btnSetDay = (Button)getView(R.id.btnSetDay);
		btnSetWeek = (Button)getView(R.id.btnSetWeek);
		btnSetMonth = (Button)getView(R.id.btnSetMonth);
		dayWeekMonthSpliter1 = (LinearLayout)getView(R.id.dayWeekMonthSpliter1);
		dayWeekMonthSpliter2 = (LinearLayout)getView(R.id.dayWeekMonthSpliter2);
		btnSetDayPopup = (Button)getView(R.id.btnSetDayPopup);
		btnSetWeekPopup = (Button)getView(R.id.btnSetWeekPopup);
		btnSetMonthPopup = (Button)getView(R.id.btnSetMonthPopup);
		dayWeekMonthSpliter3 = (LinearLayout)getView(R.id.dayWeekMonthSpliter3);
		dayWeekMonthSpliter4 = (LinearLayout)getView(R.id.dayWeekMonthSpliter4);
	}
	@Override
	public void setBodykeySeaStyle() {
		btnBackHome.setImageResource(R.drawable.bodykey_btn_home);
		tvTitle.setTextColor(getColor(R.color.bodykey_text_point));
		rlMainBar.setBackgroundColor(getColor(R.color.bodykey_point_color0));
		ibBtnPrev.setImageResource(R.drawable.bodykey_prev_btn);
		ibBtnNext.setImageResource(R.drawable.bodykey_next_btn);
		layoutPopupHead.setBackgroundColor(getColor(R.color.bodykey_point_color0));
		btnPrevPopup.setImageResource(R.drawable.bodykey_prev_btn);
		btnNextPopup.setImageResource(R.drawable.bodykey_next_btn);
		// Each period button gets a whole background drawable instead of a colour. The popup
		// copies below get the same resources, so the two switches match.
		btnSetDay.setBackground(getDrawable(R.drawable.bodykey_selector_exercise_graph_day));
		btnSetWeek.setBackground(getDrawable(R.drawable.bodykey_selector_exercise_graph_week));
		btnSetMonth.setBackground(getDrawable(R.drawable.bodykey_selector_exercise_graph_month));
		btnSetDayPopup.setBackground(getDrawable(R.drawable.bodykey_selector_exercise_graph_day));
		btnSetWeekPopup.setBackground(getDrawable(R.drawable.bodykey_selector_exercise_graph_week));
		btnSetMonthPopup.setBackground(getDrawable(R.drawable.bodykey_selector_exercise_graph_month));
		// All four separators, two in the main switch and two in the popup, share the dark variant
		// of the bar colour.
		dayWeekMonthSpliter1.setBackgroundColor(getColor(R.color.bodykey_point_color0_dark));
		dayWeekMonthSpliter2.setBackgroundColor(getColor(R.color.bodykey_point_color0_dark));
		dayWeekMonthSpliter3.setBackgroundColor(getColor(R.color.bodykey_point_color0_dark));
		dayWeekMonthSpliter4.setBackgroundColor(getColor(R.color.bodykey_point_color0_dark));
		llBottomLine.setBackgroundColor(getColor(R.color.bodykey_point_color0));
		
		// Setting 0 before the real id clears the current image and the id it holds, so the info
		// and connect icons reload even when the id matches the one already set.
		ivSleepDescription.setImageResource(0);
		ivSleepDescription.setImageResource(R.drawable.bodykey_btn_info);

		ivBtnConnectInLab.setImageResource(0);
		ivBtnConnectInLab.setImageResource(R.drawable.bodykey_btn_main);

		
	}
}
