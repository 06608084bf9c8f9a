/*
 * Finds the back button, title and save button by id, then sets the point text color on title and
 * save and replaces the back button image. setBodykeySeaStyle dereferences all three fields, so
 * defineDefaultView must run first.
 */
package jalveno.styler.settings;

import jalveno.styler.Styler;

import android.app.Activity;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bravimex.accl.bodykey.R;

public class SettingsManagementInBodyStyler extends Styler {

	private ImageButton btnBackHome;
	private TextView tvTitle;
	private Button btnSave;

	public SettingsManagementInBodyStyler(Activity activity) {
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
		// Setting resource 0 first makes the next call a real change of id, so ImageView loads the
		// drawable again.
		btnBackHome.setImageResource(0);
		btnBackHome.setImageResource(R.drawable.bodykey_left_top_btn);
		tvTitle.setTextColor(getColor(R.color.bodykey_text_point));
		btnSave.setTextColor(getColor(R.color.bodykey_text_point));
	}
}
