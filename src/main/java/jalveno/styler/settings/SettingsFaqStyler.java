/*
 * Restyles the FAQ screen for Bodykey SEA by giving the back button the Bodykey image and the
 * title the point colour. defineDefaultView must bind both views before setBodykeySeaStyle.
 */
package jalveno.styler.settings;

import jalveno.styler.Styler;

import android.app.Activity;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bravimex.accl.bodykey.R;

public class SettingsFaqStyler extends Styler{

	private ImageButton btnBackHome;
	private TextView tvTitle;

	public SettingsFaqStyler(Activity activity){
		super(activity);
	}

	@Override
	public void defineDefaultView() {
		btnBackHome = (ImageButton)getView(R.id.btnBackHome);
		tvTitle = (TextView)getView(R.id.tvTitle);
	}

	@Override
	public void setBodykeySeaStyle() {
		// Setting resource 0 clears the layout's image before the Bodykey image is applied.
		btnBackHome.setImageResource(0);
		btnBackHome.setImageResource(R.drawable.bodykey_left_top_btn);

		tvTitle.setTextColor(getColor(R.color.bodykey_text_point));
	}
}
