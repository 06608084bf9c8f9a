/*
 * Looks up six widgets by id and restyles them: point color on the title and save text, a new back
 * button image, a drawable on btnUse, and the point color handed to setCursorDrawableColor for the
 * hour and minute fields. Every field stays null until defineDefaultView runs, so
 * setBodykeySeaStyle must follow it.
 */
package jalveno.styler.settings;

import jalveno.styler.Styler;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bravimex.accl.bodykey.R;

public class SettingsInBodyBandAlarmStyler extends Styler {

	private ImageButton btnBackHome;
	private TextView tvTitle;
	private TextView btnSave;
	private EditText etHour;
	private EditText etMin;
	private ImageButton btnUse;

	public SettingsInBodyBandAlarmStyler(Activity activity) {
		super(activity);
	}

	@Override
	public void defineDefaultView() {
		btnBackHome = (ImageButton) getView(R.id.btnBackHome);
		tvTitle = (TextView) getView(R.id.tvTitle);
		// btnSave is cast only to TextView, which also accepts a Button because Button extends
		// TextView; only setTextColor is used on it.
		btnSave = (TextView) getView(R.id.btnSave);
		etHour = (EditText) getView(R.id.etHour);
		etMin = (EditText) getView(R.id.etMin);
		btnUse = (ImageButton) getView(R.id.btnUse);
	}

	@Override
	public void setBodykeySeaStyle() {
		// Resource 0 first makes the next call a change of id, so ImageView loads the drawable
		// even if it was already set.
		btnBackHome.setImageResource(0);
		btnBackHome.setImageResource(R.drawable.bodykey_left_top_btn);
		tvTitle.setTextColor(getColor(R.color.bodykey_text_point));
		btnSave.setTextColor(getColor(R.color.bodykey_text_point));
		btnUse.setImageResource(R.drawable.bodykey_selector_settings_push);
		setCursorDrawableColor(etHour, getColor(R.color.bodykey_text_point));
		setCursorDrawableColor(etMin, getColor(R.color.bodykey_text_point));
	}
}
