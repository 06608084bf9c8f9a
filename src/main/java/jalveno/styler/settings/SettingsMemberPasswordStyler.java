/*
 * Finds the title, back button and three password EditText fields by id, then gives the title the
 * point color, replaces the back button image and passes the point color to setCursorDrawableColor
 * for all three fields. setBodykeySeaStyle dereferences fields that defineDefaultView fills, so
 * the order matters.
 */
package jalveno.styler.settings;

import jalveno.styler.Styler;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bravimex.accl.bodykey.R;

public class SettingsMemberPasswordStyler extends Styler {

	private TextView tvTitle;
	private ImageButton btnBackHome;
	private EditText etCurrentPassword;
	private EditText etNewPassword;
	private EditText etConfirmPassword;

	public SettingsMemberPasswordStyler(Activity activity) {
		super(activity);
	}

	@Override
	public void defineDefaultView() {
		// The title is looked up with settings_member_info_password_head_title rather than
		// R.id.tvTitle, so the layout must hold a TextView under that id for this cast and the
		// later setTextColor to work.
		tvTitle = (TextView) getView(R.id.settings_member_info_password_head_title);
		btnBackHome = (ImageButton) getView(R.id.btnBackHome);
		etCurrentPassword = (EditText) getView(R.id.etCurrentPassword);
		etNewPassword = (EditText) getView(R.id.etNewPassword);
		etConfirmPassword = (EditText) getView(R.id.etConfirmPassword);
	}

	@Override
	public void setBodykeySeaStyle() {
		tvTitle.setTextColor(getColor(R.color.bodykey_text_point));
		// Clearing to resource 0 first forces a change of resource id, so the next call loads the
		// drawable even if it was already set.
		btnBackHome.setImageResource(0);
		btnBackHome.setImageResource(R.drawable.bodykey_left_top_btn);
		setCursorDrawableColor(etCurrentPassword, getColor(R.color.bodykey_text_point));
		setCursorDrawableColor(etNewPassword, getColor(R.color.bodykey_text_point));
		setCursorDrawableColor(etConfirmPassword, getColor(R.color.bodykey_text_point));
	}

}
