/*
 * Styles the food main screen. defineDefaultView caches the header, navigation and footer views,
 * and always hides the BODYKEY_SEA footer if it exists. For the BODYKEY_SEA variant,
 * setBodykeySeaStyle swaps the header images and colors, hides the default bottom menu, shows the
 * BODYKEY_SEA footer instead, and makes the advice view open BodykeySeaFoodAdviceActivity.
 */
package jalveno.styler.food;

import jalveno.styler.Styler;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravimex.accl.bodykey.BodykeySeaFoodAdviceActivity;
import com.bravimex.accl.bodykey.R;

public class FoodMainStyler extends Styler {
	/**
	 * Only the dated constructor exists here, so callers must supply year, month and day strings.
	 */
	public FoodMainStyler(Activity activity, String year, String month, String day) {
		super(activity, year, month, day);
	}

	private ImageButton btnBackHome;
	private TextView tvTitle;
	private ImageButton btnReport;
	private RelativeLayout rlMainBar;
	private ImageButton ibBtnPrev;
	private ImageButton ibBtnNext;
	private LinearLayout layoutBottomMenu;
	private LinearLayout footLayoutOuter;
	private RelativeLayout foodAdvice;

	@Override
	public void defineDefaultView(){
		btnBackHome = (ImageButton) getView(R.id.btnBackHome);
		tvTitle = (TextView) getView(R.id.tvTitle);
		btnReport = (ImageButton) getView(R.id.btnReport);
		rlMainBar = (RelativeLayout) getView(R.id.rlMainBar);
		ibBtnPrev = (ImageButton) getView(R.id.btn_prev);
		ibBtnNext = (ImageButton) getView(R.id.btn_next);

		// The null check lets layouts without this footer pass; when it is present, it starts
		// hidden in every variant.
		footLayoutOuter = (LinearLayout) getView(R.id.bodykey_sea_food_main_fragment_foot_layout_outer);
		if (footLayoutOuter != null) {
			footLayoutOuter.setVisibility(View.GONE);
		}

		foodAdvice = (RelativeLayout) getView(R.id.bodykey_sea_food_main_excercise_advice);

		layoutBottomMenu = (LinearLayout) getView(R.id.food_main_fragment_foot_layout_outer);
	}

	@Override
	public void setBodykeySeaStyle() {
		btnBackHome.setImageResource(R.drawable.bodykey_btn_home);
		tvTitle.setTextColor(getColor(R.color.bodykey_text_point));
		btnReport.setImageResource(R.drawable.bodykey_selector_go_report);

		rlMainBar.setBackgroundColor(getColor(R.color.bodykey_point_color0));
		
		ibBtnPrev.setImageResource(R.drawable.bodykey_prev_btn);
		ibBtnNext.setImageResource(R.drawable.bodykey_next_btn);
		
		// The default menu is hidden and the BODYKEY_SEA footer is shown. This line has no null
		// check, so a layout without that footer throws here and the constructor's catch skips the
		// click listener.
		layoutBottomMenu.setVisibility(View.GONE);
		footLayoutOuter.setVisibility(View.VISIBLE);

		// The click starts the advice screen from the stored activity; no extras are put on the
		// intent.
		foodAdvice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, BodykeySeaFoodAdviceActivity.class);
				activity.startActivity(intent);
			}

		});
	}
}
