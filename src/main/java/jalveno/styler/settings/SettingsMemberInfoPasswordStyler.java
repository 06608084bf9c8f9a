/*
 * Finds the title, back button and two EditText fields by id, then sets the title's point color,
 * replaces the back button image and passes the point color to setCursorDrawableColor for both
 * fields. defineDefaultView must run before setBodykeySeaStyle, which dereferences every field.
 */
package jalveno.styler.settings;

import jalveno.styler.Styler;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bravimex.accl.bodykey.R;

public class SettingsMemberInfoPasswordStyler extends Styler {

	private TextView tvTitle;
	private ImageButton btnBackHome;
	private EditText etPhoneNumber;
	private EditText etAuthNumber;

	/**
	 * year, month and day go to the Styler constructor unchanged; this class never reads them
	 * itself.
	 */
	public SettingsMemberInfoPasswordStyler(Activity activity, String year, String month, String day) {
		super(activity, year, month, day);
	}

	@Override
	public void defineDefaultView() {
		tvTitle = (TextView) getView(R.id.tvTitle);
		btnBackHome = (ImageButton) getView(R.id.btnBackHome);
		etPhoneNumber = (EditText) getView(R.id.etPhoneNumber);
		etAuthNumber = (EditText) getView(R.id.etAuthNumber);
	}

	@Override
	public void setBodykeySeaStyle() {
		tvTitle.setTextColor(getColor(R.color.bodykey_text_point));
		// Clearing to resource 0 first makes the next call a change of id, so the drawable is
		// reloaded.
		btnBackHome.setImageResource(0);
		btnBackHome.setImageResource(R.drawable.bodykey_left_top_btn);
		setCursorDrawableColor(etPhoneNumber, getColor(R.color.bodykey_text_point));
		setCursorDrawableColor(etAuthNumber, getColor(R.color.bodykey_text_point));
	}

}
