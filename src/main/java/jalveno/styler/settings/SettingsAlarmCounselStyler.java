/*
 * Restyles the counsel alarm settings screen for Bodykey SEA: the title and save text take the
 * point colour, and the back button and use toggle get Bodykey images. The views are bound in
 * defineDefaultView, which must run before setBodykeySeaStyle.
 */
package jalveno.styler.settings;

import jalveno.styler.Styler;

import android.app.Activity;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bravimex.accl.bodykey.R;

public class SettingsAlarmCounselStyler extends Styler{

	private ImageButton btnBackHome;
	private ImageButton btnUse;
	private TextView tvTitle;
	private Button btnSave;

	public SettingsAlarmCounselStyler(Activity activity){
		super(activity);
	}

	@Override
	public void defineDefaultView() {
		// The title is found under a screen-specific id rather than the shared tvTitle id used on
		// the other settings screens.
		tvTitle = (TextView)getView(R.id.settings_alarm_counsel_head_title);
		btnBackHome = (ImageButton)getView(R.id.btnBackHome);
		btnSave = (Button)getView(R.id.btnSave);
		btnUse = (ImageButton)getView(R.id.btnUse);
	}

	@Override
	public void setBodykeySeaStyle() {
		tvTitle.setTextColor(getColor(R.color.bodykey_text_point));

		btnBackHome.setImageResource(0);
		btnBackHome.setImageResource(R.drawable.bodykey_left_top_btn);

		btnSave.setTextColor(getColor(R.color.bodykey_text_point));

		btnUse.setImageResource(R.drawable.bodykey_selector_settings_push);
	}
}
