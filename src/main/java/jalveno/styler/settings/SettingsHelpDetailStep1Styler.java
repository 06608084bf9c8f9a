/*
 * Finds the back button, title and save button by id, then gives the title and save button the
 * point text color and resets the back button image. setBodykeySeaStyle reads the fields that
 * defineDefaultView assigns, so defineDefaultView has to run first.
 */
package jalveno.styler.settings;

import jalveno.styler.Styler;

import android.app.Activity;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bravimex.accl.bodykey.R;

public class SettingsHelpDetailStep1Styler extends Styler {

	private ImageButton btnBackHome;
	private TextView tvTitle;
	private Button btnSave;

	public SettingsHelpDetailStep1Styler(Activity activity) {
		super(activity);
	}

	@Override
	public void defineDefaultView() {
		btnBackHome = (ImageButton) getView(R.id.btnBackHome);
		tvTitle = (TextView) getView(R.id.tvTitle);
		btnSave = (Button) getView(R.id.btnSave);
	}

	@Override
	public void setBodykeySeaStyle() {
		// Clearing to resource 0 first means the next call always changes the id, so the drawable
		// is reloaded even if it was already shown.
		btnBackHome.setImageResource(0);
		btnBackHome.setImageResource(R.drawable.bodykey_left_top_btn);
		tvTitle.setTextColor(getColor(R.color.bodykey_text_point));
		btnSave.setTextColor(getColor(R.color.bodykey_text_point));
	}
}
