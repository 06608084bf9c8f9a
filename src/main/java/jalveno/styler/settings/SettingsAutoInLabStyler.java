/*
 * Restyles the automatic in-lab settings screen for Bodykey SEA. It colours the title and save
 * text with the point colour and swaps in the Bodykey back and push images. defineDefaultView must
 * bind the views before setBodykeySeaStyle runs.
 */
package jalveno.styler.settings;

import jalveno.styler.Styler;

import android.app.Activity;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bravimex.accl.bodykey.R;

public class SettingsAutoInLabStyler extends Styler{

	private ImageButton btnBackHome;
	private TextView tvTitle;
	private Button btnSave;
	private ImageButton btnSetPush;

	public SettingsAutoInLabStyler(Activity activity){
		super(activity);
	}

	@Override
	public void defineDefaultView() {
		btnBackHome = (ImageButton)getView(R.id.btnBackHome);
		tvTitle = (TextView)getView(R.id.tvTitle);
		btnSave = (Button)getView(R.id.btnSave);
		btnSetPush = (ImageButton)getView(R.id.btnSetPush);
	}

	@Override
	public void setBodykeySeaStyle() {
		tvTitle.setTextColor(getColor(R.color.bodykey_text_point));

		btnBackHome.setImageResource(0);
		btnBackHome.setImageResource(R.drawable.bodykey_left_top_btn);

		btnSave.setTextColor(getColor(R.color.bodykey_text_point));

		// This push toggle sits under btnSetPush but shares the settings push image of the alarm
		// screens.
		btnSetPush.setImageResource(R.drawable.bodykey_selector_settings_push);
	}
}
