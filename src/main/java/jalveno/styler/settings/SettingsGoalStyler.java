/*
 * Looks up a screen's back button, title, save button and three goal EditText fields by resource
 * id, then gives them one point color and swaps the back button's image. defineDefaultView fills
 * the fields that setBodykeySeaStyle dereferences, so it must run first or the styling call throws
 * NullPointerException.
 */
package jalveno.styler.settings;

import jalveno.styler.Styler;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bravimex.accl.bodykey.R;

public class SettingsGoalStyler extends Styler {

	private ImageButton btnBackHome;
	private TextView tvTitle;
	private Button btnSave;
	private EditText etWalkGoal;
	private EditText etExeGoal;
	private EditText etFoodGoal;

	public SettingsGoalStyler(Activity activity) {
		super(activity);
	}

	@Override
	public void defineDefaultView() {
		// Each cast must match the widget type the layout declares for that id, otherwise a
		// ClassCastException is thrown here.
		btnBackHome = (ImageButton) getView(R.id.btnBackHome);
		tvTitle = (TextView) getView(R.id.tvTitle);
		btnSave = (Button) getView(R.id.btnSave);
		etWalkGoal = (EditText) getView(R.id.etWalkGoal);
		etExeGoal = (EditText) getView(R.id.etExeGoal);
		etFoodGoal = (EditText) getView(R.id.etFoodGoal);
	}

	@Override
	public void setBodykeySeaStyle() {
		tvTitle.setTextColor(getColor(R.color.bodykey_text_point));
		// Setting resource 0 first makes the following call a change of resource id, so ImageView
		// loads the drawable even when that same id was already set.
		btnBackHome.setImageResource(0);
		btnBackHome.setImageResource(R.drawable.bodykey_left_top_btn);
		btnSave.setTextColor(getColor(R.color.bodykey_text_point));
		setCursorDrawableColor(etWalkGoal, getColor(R.color.bodykey_text_point));
		setCursorDrawableColor(etExeGoal, getColor(R.color.bodykey_text_point));
		setCursorDrawableColor(etFoodGoal, getColor(R.color.bodykey_text_point));
	}
}
