/*
 * Restyles a simple food entry screen for the BODYKEY_SEA variant: the back button gets the
 * left-arrow image and the title gets the point text color. It also holds a meal-time string with
 * accessors.
 */
package jalveno.styler.food;

import jalveno.styler.Styler;

import android.app.Activity;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bravimex.accl.bodykey.R;

public class FoodAddSimpleFragmentStyler extends Styler {

	public FoodAddSimpleFragmentStyler(Activity activity) {
		super(activity);
	}
	private ImageButton btnBack;
	private TextView tvTitle;
	
	/**
	 * No constructor sets this, so it is null until setMealTime is called. Neither styling hook
	 * reads it.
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
	}
	@Override
	public void setBodykeySeaStyle() {
		btnBack.setImageResource(R.drawable.bodykey_left_top_btn);
		tvTitle.setTextColor(getColor(R.color.bodykey_text_point));
	}

}
