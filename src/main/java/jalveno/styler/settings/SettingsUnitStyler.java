/*
 * Themes the unit-selection settings screen (cm, inch, kg and lb labels) for Bodykey sea.
 * defineDefaultView stores seven views by id and must run before setBodykeySeaStyle. That method
 * gives the title and save button one fixed colour and gives the four unit labels a colour list
 * that depends on their state.
 */
package jalveno.styler.settings;

import jalveno.styler.Styler;

import android.app.Activity;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bravimex.accl.bodykey.R;

public class SettingsUnitStyler extends Styler {
	private ImageButton btnBackHome;
	private TextView tvTitle;
	private Button btnSave;
	private TextView tvCm;
	private TextView tvInch;
	private TextView tvKg;
	private TextView tvLb;
	
	public SettingsUnitStyler(Activity activity) {
		super(activity);
	}

	@Override
	public void defineDefaultView() {
		btnBackHome = (ImageButton)getView(R.id.btnBackHome);
		tvTitle = (TextView)getView(R.id.tvTitle);
		btnSave = (Button)getView(R.id.btnSave);
		tvCm = (TextView)getView(R.id.tvCm);
		tvInch = (TextView)getView(R.id.tvInch);
		tvKg = (TextView)getView(R.id.tvKg);
		tvLb = (TextView)getView(R.id.tvLb);
	}

	@Override
	public void setBodykeySeaStyle() {
		btnBackHome.setImageResource(0);
		btnBackHome.setImageResource(R.drawable.bodykey_left_top_btn);
		tvTitle.setTextColor(getColor(R.color.bodykey_text_point));
		btnSave.setTextColor(getColor(R.color.bodykey_text_point));
		// A ColorStateList, rather than a single int, lets each unit label change colour with its
		// view state. All four labels share the same list resource.
		tvCm.setTextColor(getColorStateList(R.drawable.bodykey_selector_text_radio));
		tvInch.setTextColor(getColorStateList(R.drawable.bodykey_selector_text_radio));
		tvKg.setTextColor(getColorStateList(R.drawable.bodykey_selector_text_radio));
		tvLb.setTextColor(getColorStateList(R.drawable.bodykey_selector_text_radio));
	}
}
