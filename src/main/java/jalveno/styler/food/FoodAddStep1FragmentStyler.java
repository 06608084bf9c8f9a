/*
 * Restyles the first food entry step for the BODYKEY_SEA variant and builds an advice icon for its
 * toolbar. defineDefaultView caches the header, name field and toolbar views. setBodykeySeaStyle
 * recolors the header line, title, name label and toolbar lines, tints the name field's cursor,
 * and swaps the button images. It also makes the left toolbar slot visible and adds an icon made
 * by getBodykeySeaAdviceCallerIcon, which relies on the inflater the superclass sets up.
 */
package jalveno.styler.food;

import jalveno.bodykey.common.FoodAdvicer;
import jalveno.styler.Styler;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravimex.accl.bodykey.R;

public class FoodAddStep1FragmentStyler extends Styler {

	/**
	 * The caller date is set by the superclass before the hooks run. The meal time is set only
	 * after super returns, so it is still null while the styling runs.
	 */
	public FoodAddStep1FragmentStyler(Activity activity, String year, String month, String day, String mealTime) {
		super(activity, year, month, day);
		this.setMealTime(mealTime);
	}
	private ImageButton btnBack;
	private ImageView helpBtn,detailInputBtn,btnShowHistory;
	private ImageView showImageBtn;
	private TextView tvTitle;
	private EditText ini_foodname;
	private TextView tvFoodName;
	private RelativeLayout toolbar1LeftOuter;
	private RelativeLayout toolbar1CenterOuter;
	private RelativeLayout toolbar1RightOuter;
	private LinearLayout toolbar;
	private LinearLayout relLayLine;
	private LinearLayout toolbar3Line;
	
	/**
	 * This class's own meal-time field, read and written only through the accessors below.
	 */
	private String mealTime;
	public String getMealTime() {
		return mealTime;
	}

	public void setMealTime(String mealTime) {
		this.mealTime = mealTime;
	}

	@Override
	public void defineDefaultView(){
		btnBack = (ImageButton) getView(R.id.btn_back);
		tvTitle = (TextView) getView(R.id.txt_title);
		relLayLine = (LinearLayout) getView(R.id.headerSpliter);
		ini_foodname = (EditText) getView(R.id.ini_foodname);
		tvFoodName = (TextView) getView(R.id.tvFoodName);
		toolbar = (LinearLayout) getView(R.id.sports_toolbar);
		showImageBtn = (ImageView) getView(R.id.showImageBtn);
		btnShowHistory = (ImageView) getView(R.id.btnShowHistory);
		toolbar1LeftOuter = (RelativeLayout) getView(R.id.toolbar1_left_outer);
		toolbar1CenterOuter = (RelativeLayout) getView(R.id.toolbar1_center_outer);
		toolbar1RightOuter = (RelativeLayout) getView(R.id.toolbar1_right_outer);
		toolbar3Line = (LinearLayout) getView(R.id.toolbar3Line);
		helpBtn = (ImageView) getView(R.id.helpBtn);
		detailInputBtn = (ImageView) getView(R.id.detailInputBtn);
	}
	@Override
	public void setBodykeySeaStyle() {
		btnBack.setImageResource(R.drawable.bodykey_left_top_btn);
		tvTitle.setTextColor(getColor(R.color.bodykey_text_point));
		relLayLine.setBackgroundColor(getColor(R.color.bodykey_point_color0));
		// The cursor is tinted through reflection in Styler; if that fails, the cursor keeps its
		// default look and styling continues.
		setCursorDrawableColor(ini_foodname,  getColor(R.color.bodykey_text_point));
		tvFoodName.setTextColor(getColor(R.color.bodykey_text_point));
		getView(R.id.toolbar1_top_line).setBackgroundColor(getColor(R.color.bodykey_point_color0));
		getView(R.id.toolbar3Line).setBackgroundColor(getColor(R.color.bodykey_point_color0));
		toolbar3Line.setBackgroundColor(getColor(R.color.bodykey_point_color0));
		detailInputBtn.setImageResource(R.drawable.bodykey_selector_food_detail_btn);
		((ImageView) getView(R.id.btnShowHistory)).setImageResource(R.drawable.bodykey_btn_exe_bring);
		
		//advice 버튼 
		toolbar1LeftOuter.setVisibility(View.VISIBLE);
		toolbar1LeftOuter.addView(getBodykeySeaAdviceCallerIcon());
		
		btnShowHistory.setImageResource(R.drawable.bodykey_selector_food_history_btn);
		showImageBtn.setImageResource(R.drawable.selector_meal_pic);
	}
	
	/**
	 * Inflates the common bottom-button layout with no parent, so it is returned unattached. It
	 * gives the image a white background and sets the label to the Empty string in gray. The
	 * caller is responsible for adding the view to a container.
	 */
	public View getBodykeySeaAdviceCallerIcon() {
		RelativeLayout anAdviceCallerIcon = (RelativeLayout) inflater.inflate(R.layout.a_common_bottom_btn, null);
		ImageView anIconImaeView = (ImageView) anAdviceCallerIcon.findViewById(R.id.a_common_bottom_btn_image_view);
		anIconImaeView.setBackgroundColor(Color.WHITE);

		TextView anIconText = (TextView) anAdviceCallerIcon.findViewById(R.id.a_common_bottom_btn_text_view);
		anIconText.setTextColor(getColor(R.color.inbody_text_gray));
		// getText resolves a string resource through the activity.
		anIconText.setText(getText(R.string.Empty));
		
		
		FoodAdvicer.isEnable(activity);
		anAdviceCallerIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		return anAdviceCallerIcon;
	}
}
