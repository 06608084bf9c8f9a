/*
 * Looks up ten widgets by id and restyles them: point text color on the title and save button, a
 * new back button image, one shared color state list on the two gender labels, and the point color
 * passed to setCursorDrawableColor for five EditText fields. setBodykeySeaStyle dereferences every
 * field that defineDefaultView assigns, so defineDefaultView must run first or a
 * NullPointerException follows.
 */
package jalveno.styler.settings;

import jalveno.styler.Styler;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bravimex.accl.bodykey.R;

public class SettingsMemberInfoStyler extends Styler {

	private TextView tvTitle;
	private ImageButton btnBackHome;
	private Button btnSave;
	private TextView tvGenderFemale;
	private TextView tvGenderMale;
	private EditText etHeight;
	private EditText etFeet;
	private EditText etInch;
	private EditText etAge;
	private EditText etEmail;

	/**
	 * year, month and day are passed straight to the Styler constructor; nothing in this class
	 * reads them.
	 */
	public SettingsMemberInfoStyler(Activity activity, String year, String month, String day) {
		super(activity, year, month, day);
	}

	@Override
	public void defineDefaultView() {
		tvTitle = (TextView) getView(R.id.tvTitle);
		btnBackHome = (ImageButton) getView(R.id.btnBackHome);
		btnSave = (Button) getView(R.id.btnSave);
		tvGenderFemale = (TextView) getView(R.id.tvGenderFemale);
		tvGenderMale = (TextView) getView(R.id.tvGenderMale);
		etHeight = (EditText) getView(R.id.etHeight);
		etFeet = (EditText) getView(R.id.etFeet);
		etInch = (EditText) getView(R.id.etInch);
		etAge = (EditText) getView(R.id.etAge);
		etEmail = (EditText) getView(R.id.etEmail);
	}

	@Override
	public void setBodykeySeaStyle() {
		tvTitle.setTextColor(getColor(R.color.bodykey_text_point));
		// Setting resource 0 first makes the following call change the id, so the drawable loads
		// even if already shown.
		btnBackHome.setImageResource(0);
		btnBackHome.setImageResource(R.drawable.bodykey_left_top_btn);
		btnSave.setTextColor(getColor(R.color.bodykey_text_point));
		// Both gender labels share one ColorStateList, so their text color follows each view's
		// state instead of staying fixed.
		tvGenderFemale.setTextColor(getColorStateList(R.drawable.bodykey_selector_text_radio));
		tvGenderMale.setTextColor(getColorStateList(R.drawable.bodykey_selector_text_radio));
		// All five EditText fields receive the same point color as the title, through the Styler
		// helper setCursorDrawableColor.
		setCursorDrawableColor(etHeight, getColor(R.color.bodykey_text_point));
		setCursorDrawableColor(etFeet, getColor(R.color.bodykey_text_point));
		setCursorDrawableColor(etInch, getColor(R.color.bodykey_text_point));
		setCursorDrawableColor(etAge, getColor(R.color.bodykey_text_point));
		setCursorDrawableColor(etEmail, getColor(R.color.bodykey_text_point));
	}

}
