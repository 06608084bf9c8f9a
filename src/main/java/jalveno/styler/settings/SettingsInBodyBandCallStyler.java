/*
 * Finds five widgets by id, then sets point text color on the title and save button, replaces the
 * back button image and gives btnSetPush and btnUseSMS the same drawable. defineDefaultView must
 * run before setBodykeySeaStyle, which dereferences every field it assigns.
 */
package jalveno.styler.settings;

import jalveno.styler.Styler;

import android.app.Activity;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bravimex.accl.bodykey.R;

public class SettingsInBodyBandCallStyler extends Styler {

	private ImageButton btnBackHome;
	private TextView tvTitle;
	private Button btnSave;
	private ImageButton btnSetPush;
	private ImageButton btnUseSMS;

	public SettingsInBodyBandCallStyler(Activity activity) {
		super(activity);
	}

	@Override
	public void defineDefaultView() {
		btnBackHome = (ImageButton) getView(R.id.btnBackHome);
		tvTitle = (TextView) getView(R.id.tvTitle);
		btnSave = (Button) getView(R.id.btnSave);
		btnSetPush = (ImageButton) getView(R.id.btnSetPush);
		btnUseSMS = (ImageButton) getView(R.id.btnUseSMS);
	}

	@Override
	public void setBodykeySeaStyle() {
		// Clearing to 0 first guarantees the next setImageResource changes the id, so the drawable
		// is loaded again.
		btnBackHome.setImageResource(0);
		btnBackHome.setImageResource(R.drawable.bodykey_left_top_btn);
		tvTitle.setTextColor(getColor(R.color.bodykey_text_point));
		btnSave.setTextColor(getColor(R.color.bodykey_text_point));
		// Both image buttons get the same drawable resource, so they share one look.
		btnSetPush.setImageResource(R.drawable.bodykey_selector_settings_push);
		btnUseSMS.setImageResource(R.drawable.bodykey_selector_settings_push);
	}
}
