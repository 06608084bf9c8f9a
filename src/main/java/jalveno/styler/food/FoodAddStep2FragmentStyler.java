/*
 * Restyles the second food entry step: for the BODYKEY_SEA variant, only the back button gets the
 * left-arrow image. Two constructors either leave the caller date empty or store a date and meal
 * time.
 */
package jalveno.styler.food;

import jalveno.styler.Styler;

import android.app.Activity;
import android.widget.ImageButton;

import com.bravimex.accl.bodykey.R;

public class FoodAddStep2FragmentStyler extends Styler {

	/**
	 * Leaves the caller date as empty strings and the meal time as null.
	 */
	public FoodAddStep2FragmentStyler(Activity activity) {
		super(activity);
	}
	private ImageButton btnBack;
	
	private String mealTime;
	public String getMealTime() {
		return mealTime;
	}

	public void setMealTime(String mealTime) {
		this.mealTime = mealTime;
	}
	
	/**
	 * The meal time is stored after the superclass constructor returns, so the styling hooks see
	 * it as null.
	 */
	public FoodAddStep2FragmentStyler(Activity activity, String year, String month, String day, String mealTime) {
		super(activity, year, month, day);
		this.setMealTime(mealTime);
	}

	@Override
	public void defineDefaultView(){
		btnBack = (ImageButton) getView(R.id.btn_back);
	}
	@Override
	public void setBodykeySeaStyle() {
		btnBack.setImageResource(R.drawable.bodykey_left_top_btn);
	}
}
