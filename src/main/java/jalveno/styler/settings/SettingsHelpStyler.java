/*
 * Finds only the back button and title by id, then sets the title's point text color and the back
 * button's image. setBodykeySeaStyle dereferences both fields, so defineDefaultView must have run
 * first.
 */
package jalveno.styler.settings;

import jalveno.styler.Styler;

import android.app.Activity;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bravimex.accl.bodykey.R;

public class SettingsHelpStyler extends Styler {

	private ImageButton btnBackHome;
	private TextView tvTitle;

	public SettingsHelpStyler(Activity activity) {
		super(activity);
	}

	@Override
	public void defineDefaultView() {
		btnBackHome = (ImageButton) getView(R.id.btnBackHome);
		tvTitle = (TextView) getView(R.id.tvTitle);
	}

	@Override
	public void setBodykeySeaStyle() {
		tvTitle.setTextColor(getColor(R.color.bodykey_text_point));
		// Clearing to resource 0 first forces the next call to change the id, so the drawable is
		// reloaded.
		btnBackHome.setImageResource(0);
		btnBackHome.setImageResource(R.drawable.bodykey_left_top_btn);
	}
}
