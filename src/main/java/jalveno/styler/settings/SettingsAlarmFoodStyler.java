/*
 * Restyles the meal alarm settings screen for Bodykey SEA. defineDefaultView binds the back
 * button, title, save button, six use toggles and twelve hour and minute fields, one pair per meal
 * slot from breakfast through three snacks. setBodykeySeaStyle needs those fields bound first. It
 * gives the toggles the settings push image and sets the point colour on the title, the save text
 * and each field's cursor. Adding a meal slot means adding its toggle and both fields in both
 * methods.
 */
package jalveno.styler.settings;

import jalveno.styler.Styler;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bravimex.accl.bodykey.R;

public class SettingsAlarmFoodStyler extends Styler{

	private ImageButton btnBackHome;
	private TextView tvTitle;
	private Button btnSave;
	/**
	 * Hour and minute fields come in pairs, one pair for each of the six meal slots.
	 */
	private EditText etHourBreakfast;
	private EditText etMinBreakfast;
	private EditText etHourLunch;
	private EditText etMinLunch;
	private EditText etHourDinner;
	private EditText etMinDinner;
	private EditText etHourSnack1;
	private EditText etMinSnack1;
	private EditText etHourSnack2;
	private EditText etMinSnack2;
	private EditText etHourSnack3;
	private EditText etMinSnack3;
	/**
	 * There is one toggle per meal slot, in the same slot order as the field pairs above.
	 */
	private ImageButton btnUseBreakfast;
	private ImageButton btnUseLunch;
	private ImageButton btnUseDinner;
	private ImageButton btnUseSnack1;
	private ImageButton btnUseSnack2;
	private ImageButton btnUseSnack3;

	public SettingsAlarmFoodStyler(Activity activity){
		super(activity);
	}

	@Override
	public void defineDefaultView() {
		// Every id here must exist in the activity's layout, because each result is cast and later
		// used in setBodykeySeaStyle without a null check.
		btnBackHome = (ImageButton)getView(R.id.btnBackHome);
		tvTitle = (TextView)getView(R.id.tvTitle);
		btnSave = (Button)getView(R.id.btnSave);
		btnUseBreakfast = (ImageButton)getView(R.id.btnUseBreakfast);
		btnUseLunch = (ImageButton)getView(R.id.btnUseLunch);
		btnUseDinner = (ImageButton)getView(R.id.btnUseDinner);
		btnUseSnack1 = (ImageButton)getView(R.id.btnUseSnack1);
		btnUseSnack2 = (ImageButton)getView(R.id.btnUseSnack2);
		btnUseSnack3 = (ImageButton)getView(R.id.btnUseSnack3);
		etHourBreakfast = (EditText)getView(R.id.etHourBreakfast);
		etMinBreakfast = (EditText)getView(R.id.etMinBreakfast);
		etHourLunch = (EditText)getView(R.id.etHourLunch);
		etMinLunch = (EditText)getView(R.id.etMinLunch);
		etHourDinner = (EditText)getView(R.id.etHourDinner);
		etMinDinner = (EditText)getView(R.id.etMinDinner);
		etHourSnack1 = (EditText)getView(R.id.etHourSnack1);
		etMinSnack1 = (EditText)getView(R.id.etMinSnack1);
		etHourSnack2 = (EditText)getView(R.id.etHourSnack2);
		etMinSnack2 = (EditText)getView(R.id.etMinSnack2);
		etHourSnack3 = (EditText)getView(R.id.etHourSnack3);
		etMinSnack3 = (EditText)getView(R.id.etMinSnack3);
	}

	@Override
	public void setBodykeySeaStyle() {
		// Setting the back button to resource 0 clears the layout's image before the Bodykey image
		// is applied.
		btnBackHome.setImageResource(0);
		btnBackHome.setImageResource(R.drawable.bodykey_left_top_btn);

		tvTitle.setTextColor(getColor(R.color.bodykey_text_point));

		btnSave.setTextColor(getColor(R.color.bodykey_text_point));

		// All six toggles share one image resource, so that one drawable sets their look.
		btnUseBreakfast.setImageResource(R.drawable.bodykey_selector_settings_push);
		btnUseLunch.setImageResource(R.drawable.bodykey_selector_settings_push);
		btnUseDinner.setImageResource(R.drawable.bodykey_selector_settings_push);
		btnUseSnack1.setImageResource(R.drawable.bodykey_selector_settings_push);
		btnUseSnack2.setImageResource(R.drawable.bodykey_selector_settings_push);
		btnUseSnack3.setImageResource(R.drawable.bodykey_selector_settings_push);

		// getColor is called once per field, each time with the same bodykey_text_point id, so all
		// twelve cursors end up the same colour through the inherited setCursorDrawableColor.
		setCursorDrawableColor(etHourBreakfast, getColor(R.color.bodykey_text_point));
		setCursorDrawableColor(etMinBreakfast, getColor(R.color.bodykey_text_point));
		setCursorDrawableColor(etHourLunch, getColor(R.color.bodykey_text_point));
		setCursorDrawableColor(etMinLunch, getColor(R.color.bodykey_text_point));
		setCursorDrawableColor(etHourDinner, getColor(R.color.bodykey_text_point));
		setCursorDrawableColor(etMinDinner, getColor(R.color.bodykey_text_point));
		setCursorDrawableColor(etHourSnack1, getColor(R.color.bodykey_text_point));
		setCursorDrawableColor(etMinSnack1, getColor(R.color.bodykey_text_point));
		setCursorDrawableColor(etHourSnack2, getColor(R.color.bodykey_text_point));
		setCursorDrawableColor(etMinSnack2, getColor(R.color.bodykey_text_point));
		setCursorDrawableColor(etHourSnack3, getColor(R.color.bodykey_text_point));
		setCursorDrawableColor(etMinSnack3, getColor(R.color.bodykey_text_point));
	}
}
