/*
 * Restyles the second equipment setup step for Bodykey SEA the same way as step one:
 * point-coloured title and trailing text plus the Bodykey back image, applied after
 * defineDefaultView binds the views.
 */
package jalveno.styler.settings;

import jalveno.styler.Styler;

import android.app.Activity;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bravimex.accl.bodykey.R;

public class SettingsEquipmentStep2Styler extends Styler{

	private ImageButton btnBackHome;
	private TextView tvTitle;
	private TextView tvSkip;

	public SettingsEquipmentStep2Styler(Activity activity){
		super(activity);
	}

	@Override
	public void defineDefaultView() {
		btnBackHome = (ImageButton)getView(R.id.btnBackHome);
		tvTitle = (TextView)getView(R.id.tvTitle);
		// On this screen the tvSkip field holds the view with id tvDone, not a view with id
		// tvSkip.
		tvSkip = (TextView)getView(R.id.tvDone);
	}

	@Override
	public void setBodykeySeaStyle() {
		tvTitle.setTextColor(getColor(R.color.bodykey_text_point));
		
		btnBackHome.setImageResource(0);
		btnBackHome.setImageResource(R.drawable.bodykey_left_top_btn);
		
		tvSkip.setTextColor(getColor(R.color.bodykey_text_point));
	}
}
