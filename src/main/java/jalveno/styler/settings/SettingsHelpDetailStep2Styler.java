/*
 * Finds the back button, title and save button by resource id and then restyles them: point text
 * color on the title and save button, and a fresh back button image. The three fields are null
 * until defineDefaultView runs, so it must come before setBodykeySeaStyle.
 */
package jalveno.styler.settings;

import jalveno.styler.Styler;

import android.app.Activity;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bravimex.accl.bodykey.R;

public class SettingsHelpDetailStep2Styler extends Styler {

	private ImageButton btnBackHome;
	private TextView tvTitle;
	private Button btnSave;

	public SettingsHelpDetailStep2Styler(Activity activity) {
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
		tvTitle.setTextColor(getColor(R.color.bodykey_text_point));
		// Resetting to resource 0 first makes the following setImageResource a real change of id,
		// so the drawable is loaded again rather than skipped.
		btnBackHome.setImageResource(0);
		btnBackHome.setImageResource(R.drawable.bodykey_left_top_btn);
		btnSave.setTextColor(getColor(R.color.bodykey_text_point));
	}
}
