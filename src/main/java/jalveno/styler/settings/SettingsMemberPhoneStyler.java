/*
 * Restyles the member phone-number screen for the Bodykey sea theme. defineDefaultView stores the
 * title, the back button and the two edit fields by layout id. setBodykeySeaStyle then colours the
 * title and both text cursors and swaps the back-button image, so the first call must come before
 * it or the fields are still null.
 */
package jalveno.styler.settings;

import jalveno.styler.Styler;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bravimex.accl.bodykey.R;

public class SettingsMemberPhoneStyler extends Styler{
	private TextView tvTitle;
	private ImageButton btnBackHome;
	private EditText etPhoneNumber;
	private EditText etAuthNumber;
	
	public SettingsMemberPhoneStyler(Activity activity) {
		super(activity);
	}
	
	@Override
	public void defineDefaultView() {
		tvTitle = (TextView)getView(R.id.tvTitle);
		btnBackHome = (ImageButton)getView(R.id.btnBackHome);
		etPhoneNumber = (EditText)getView(R.id.etPhoneNumber);
		etAuthNumber = (EditText)getView(R.id.etAuthNumber);
	}

	@Override
	public void setBodykeySeaStyle() {
		tvTitle.setTextColor(getColor(R.color.bodykey_text_point));
		// Clearing to 0 first drops the resource id the view holds, so the next call reloads the
		// drawable even if that same id was set before.
		btnBackHome.setImageResource(0);
		btnBackHome.setImageResource(R.drawable.bodykey_left_top_btn);
		setCursorDrawableColor(etPhoneNumber, getColor(R.color.bodykey_text_point));
		setCursorDrawableColor(etAuthNumber, getColor(R.color.bodykey_text_point));
	}
}
