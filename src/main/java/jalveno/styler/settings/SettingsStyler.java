/*
 * Sets the main settings screen to the Bodykey sea theme. Unlike the other settings stylers here,
 * it passes a skin name and two colour strings straight to the Styler constructor.
 * defineDefaultView fills the three view fields. setBodykeySeaStyle, which needs those fields,
 * swaps the back and push-button images and colours the heading.
 */
package jalveno.styler.settings;

import jalveno.styler.Styler;

import android.app.Activity;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bravimex.accl.bodykey.R;

public class SettingsStyler extends Styler {
	private ImageButton btnBackHome;
	private TextView tvHeadTitle;
	private ImageButton btnSetPush;
	
	public SettingsStyler(Activity activity, String skinName, String PBIntroColor, String italianColor) {
		super(activity, skinName, PBIntroColor, italianColor);
	}
	
	@Override
	public void defineDefaultView() {
		btnBackHome = (ImageButton)getView(R.id.btnBackHome);
		tvHeadTitle = (TextView)getView(R.id.settings_head_title);
		btnSetPush = (ImageButton)getView(R.id.btnSetPush);
	}

	@Override
	public void setBodykeySeaStyle() {
		btnBackHome.setImageResource(0);
		btnBackHome.setImageResource(R.drawable.bodykey_btn_home);
		tvHeadTitle.setTextColor(getColor(R.color.bodykey_text_point));
		
		btnSetPush.setImageResource(R.drawable.bodykey_selector_settings_push);
	}
}
