/*
 * Looks up seven widgets by id and restyles them: point text color on title and save, a new back
 * button image, the point color passed to setCursorDrawableColor for the start hour, start minute
 * and interval fields, and a drawable on btnUse. setBodykeySeaStyle needs defineDefaultView to
 * have filled every field first, or it throws NullPointerException.
 */
package jalveno.styler.settings;

import jalveno.styler.Styler;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bravimex.accl.bodykey.R;

public class SettingsInBodyBandWalkStyler extends Styler {

	private ImageButton btnBackHome;
	private TextView tvTitle;
	private Button btnSave;
	private EditText etHourStart;
	private EditText etMinStart;
	private EditText etInterval;
	private ImageButton btnUse;

	public SettingsInBodyBandWalkStyler(Activity activity) {
		super(activity);
	}

	@Override
	public void defineDefaultView() {
		btnBackHome = (ImageButton) getView(R.id.btnBackHome);
		tvTitle = (TextView) getView(R.id.tvTitle);
		btnSave = (Button) getView(R.id.btnSave);
		etHourStart = (EditText) getView(R.id.etHourStart);
		etMinStart = (EditText) getView(R.id.etMinStart);
		etInterval = (EditText) getView(R.id.etInterval);
		btnUse = (ImageButton) getView(R.id.btnUse);
	}

	@Override
	public void setBodykeySeaStyle() {
		// Resource 0 clears the image first, so the following call always changes the id and the
		// drawable is loaded.
		btnBackHome.setImageResource(0);
		btnBackHome.setImageResource(R.drawable.bodykey_left_top_btn);
		tvTitle.setTextColor(getColor(R.color.bodykey_text_point));
		btnSave.setTextColor(getColor(R.color.bodykey_text_point));
		// The three time fields all receive one point color, the same one used for the title and
		// save text.
		setCursorDrawableColor(etHourStart, getColor(R.color.bodykey_text_point));
		setCursorDrawableColor(etMinStart, getColor(R.color.bodykey_text_point));
		setCursorDrawableColor(etInterval, getColor(R.color.bodykey_text_point));
		btnUse.setImageResource(R.drawable.bodykey_selector_settings_push);
	}
}
