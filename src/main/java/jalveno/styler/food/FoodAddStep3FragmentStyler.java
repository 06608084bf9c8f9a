/*
 * Restyles the third food entry step for the BODYKEY_SEA variant. defineDefaultView finds the back
 * button, title, a header line, the food-name field and label, and a header splitter.
 * setBodykeySeaStyle gives the lines the point color and the texts the point text color, and tints
 * the name field's cursor.
 */
package jalveno.styler.food;

import jalveno.styler.Styler;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravimex.accl.bodykey.R;

public class FoodAddStep3FragmentStyler extends Styler {

	public FoodAddStep3FragmentStyler(Activity activity) {
		super(activity);
	}
	private ImageButton btnBack;
	private ImageView helpBtn,detailInputBtn;
	private TextView tvTitle;
	private EditText ini_foodname;
	private TextView tvFoodName;
	private RelativeLayout toolbar1LeftOuter;
	private RelativeLayout toolbar1CenterOuter;
	private RelativeLayout toolbar1RightOuter;
	private LinearLayout toolbar;
	private LinearLayout llHeadSpliter;
	private RelativeLayout relLayLine;
	private LinearLayout toolbar3Line;
	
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
		// The view with id linLayLine is cast to RelativeLayout. If it is another type, the
		// ClassCastException is caught by the superclass constructor and no styling is applied.
		relLayLine = (RelativeLayout) getView(R.id.linLayLine);
		ini_foodname = (EditText) getView(R.id.ini_foodname);
		tvFoodName = (TextView) getView(R.id.tvFoodName);
		llHeadSpliter = (LinearLayout) getView(R.id.llHeadSpliter);
	}
	@Override
	public void setBodykeySeaStyle() {
		btnBack.setImageResource(R.drawable.bodykey_left_top_btn);
		tvTitle.setTextColor(getColor(R.color.bodykey_text_point));
		relLayLine.setBackgroundColor(getColor(R.color.bodykey_point_color0));
		// The cursor tint is applied through reflection; a failure is silent, and the last two
		// lines still run.
		setCursorDrawableColor(ini_foodname,  getColor(R.color.bodykey_text_point));
		tvFoodName.setTextColor(getColor(R.color.bodykey_text_point));
		llHeadSpliter.setBackgroundColor(getColor(R.color.bodykey_point_color0));
	}
}
