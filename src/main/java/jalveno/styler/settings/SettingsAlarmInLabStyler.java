/*
 * Restyles the single in-lab alarm settings screen for Bodykey SEA. The title and save text get
 * the point colour, the back button gets the Bodykey image, the use toggle gets the settings push
 * image, and the hour and minute cursors get the point colour. defineDefaultView must bind the
 * views before setBodykeySeaStyle uses them.
 */
package jalveno.styler.settings;

import jalveno.styler.Styler;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bravimex.accl.bodykey.R;

public class SettingsAlarmInLabStyler extends Styler{

	private ImageButton btnBackHome;
	private TextView tvTitle;
	private Button btnSave;
	private EditText etHour;
	private EditText etMin;
	private ImageButton ibBtnUse;

	public SettingsAlarmInLabStyler(Activity activity){
		super(activity);
	}

	@Override
	public void defineDefaultView() {
		tvTitle = (TextView)getView(R.id.tvTitle);
		btnBackHome = (ImageButton)getView(R.id.btnBackHome);
		btnSave = (Button)getView(R.id.btnSave);
		etHour = (EditText)getView(R.id.etHour);
		etMin = (EditText)getView(R.id.etMin);
		// The use toggle is found under btnUse, the same id the counsel alarm screen uses.
		ibBtnUse = (ImageButton)getView(R.id.btnUse);
	}

	@Override
	public void setBodykeySeaStyle() {
		tvTitle.setTextColor(getColor(R.color.bodykey_text_point));

		btnBackHome.setImageResource(0);
		btnBackHome.setImageResource(R.drawable.bodykey_left_top_btn);

		btnSave.setTextColor(getColor(R.color.bodykey_text_point));

		// Both time fields get the text point colour for their cursors through the inherited
		// setCursorDrawableColor.
		setCursorDrawableColor(etHour, getColor(R.color.bodykey_text_point));
		setCursorDrawableColor(etMin, getColor(R.color.bodykey_text_point));

		ibBtnUse.setImageResource(R.drawable.bodykey_selector_settings_push);
	}

}
