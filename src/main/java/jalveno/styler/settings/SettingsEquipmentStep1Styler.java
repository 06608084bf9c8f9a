/*
 * Restyles the first equipment setup step for Bodykey SEA once defineDefaultView has bound the
 * three views: the title and skip text get the point colour and the back button gets the Bodykey
 * image.
 */
package jalveno.styler.settings;

import jalveno.styler.Styler;

import android.app.Activity;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bravimex.accl.bodykey.R;

public class SettingsEquipmentStep1Styler extends Styler{

	private ImageButton btnBackHome;
	private TextView tvTitle;
	private TextView tvSkip;

	public SettingsEquipmentStep1Styler(Activity activity){
		super(activity);
	}

	@Override
	public void defineDefaultView() {
		btnBackHome = (ImageButton)getView(R.id.btnBackHome);
		tvTitle = (TextView)getView(R.id.tvTitle);
		tvSkip = (TextView)getView(R.id.tvSkip);
	}

	@Override
	public void setBodykeySeaStyle() {
		tvTitle.setTextColor(getColor(R.color.bodykey_text_point));

		// Setting resource 0 first drops the layout's image before the Bodykey back image is set.
		btnBackHome.setImageResource(0);
		btnBackHome.setImageResource(R.drawable.bodykey_left_top_btn);

		tvSkip.setTextColor(getColor(R.color.bodykey_text_point));
	}
}
