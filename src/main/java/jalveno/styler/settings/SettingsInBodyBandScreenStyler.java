/*
 * Finds the back button, title, save text and btnUseSimpleScreen by id, then sets point text color
 * on title and save, replaces the back button image and sets a drawable on btnUseSimpleScreen. The
 * fields are null until defineDefaultView runs, so it must precede setBodykeySeaStyle.
 */
package jalveno.styler.settings;

import jalveno.styler.Styler;

import android.app.Activity;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bravimex.accl.bodykey.R;

public class SettingsInBodyBandScreenStyler extends Styler {

	private ImageButton btnBackHome;
	private TextView tvTitle;
	private TextView btnSave;
	private ImageButton btnUseSimpleScreen;

	public SettingsInBodyBandScreenStyler(Activity activity) {
		super(activity);
	}

	@Override
	public void defineDefaultView() {
		btnBackHome = (ImageButton) getView(R.id.btnBackHome);
		tvTitle = (TextView) getView(R.id.tvTitle);
		// Casting to TextView rather than Button accepts either widget in the layout, since Button
		// extends TextView.
		btnSave = (TextView) getView(R.id.btnSave);
		btnUseSimpleScreen = (ImageButton) getView(R.id.btnUseSimpleScreen);
	}

	@Override
	public void setBodykeySeaStyle() {
		// Clearing to resource 0 first makes the next call a change of id, so the drawable is
		// reloaded.
		btnBackHome.setImageResource(0);
		btnBackHome.setImageResource(R.drawable.bodykey_left_top_btn);
		tvTitle.setTextColor(getColor(R.color.bodykey_text_point));
		btnSave.setTextColor(getColor(R.color.bodykey_text_point));
		btnUseSimpleScreen.setImageResource(R.drawable.bodykey_selector_settings_push);
	}
}
