/*
 * Looks up the back button, title, save text and six language TextViews by id, then gives title
 * and save the point text color, replaces the back button image and sets one shared color state
 * list on each language label. defineDefaultView must run before setBodykeySeaStyle, which
 * dereferences the fields it assigns.
 */
package jalveno.styler.settings;

import jalveno.styler.Styler;

import android.app.Activity;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bravimex.accl.bodykey.R;

public class SettingsLanguageStyler extends Styler {

	private ImageButton btnBackHome;
	private TextView tvTitle;
	private TextView btnSave;
	private TextView _tvKorean;
	private TextView _tvEnglish;
	private TextView _tvChinese;
	private TextView _tvVietnam;
	private TextView _tvIndonesia;
	private TextView _tvThailand;
	private TextView _tvMalaysia;

	public SettingsLanguageStyler(Activity activity) {
		super(activity);
	}

	@Override
	public void defineDefaultView() {
		btnBackHome = (ImageButton) getView(R.id.btnBackHome);
		tvTitle = (TextView) getView(R.id.tvTitle);
		// Cast to TextView, which also accepts a Button in the layout because Button extends
		// TextView.
		btnSave = (TextView) getView(R.id.btnSave);
		_tvEnglish = (TextView) getView(R.id._tvEnglish);
		_tvChinese = (TextView) getView(R.id._tvChinese);
		_tvVietnam = (TextView) getView(R.id._tvVietnam);
		_tvIndonesia = (TextView) getView(R.id._tvIndonesia);
		_tvThailand = (TextView) getView(R.id._tvThailand);
		_tvMalaysia = (TextView) getView(R.id._tvMalaysia);
	}

	@Override
	public void setBodykeySeaStyle() {
		tvTitle.setTextColor(getColor(R.color.bodykey_text_point));
		// Clearing to resource 0 first means the next call changes the resource id, so the
		// drawable is loaded even if already set.
		btnBackHome.setImageResource(0);
		btnBackHome.setImageResource(R.drawable.bodykey_left_top_btn);
		btnSave.setTextColor(getColor(R.color.bodykey_text_point));
		// A ColorStateList instead of a single color lets each label's text color follow that
		// view's state; all six labels are given the same list, so they change color the same way.
		_tvEnglish.setTextColor(getColorStateList(R.drawable.bodykey_selector_text_radio));
		_tvChinese.setTextColor(getColorStateList(R.drawable.bodykey_selector_text_radio));
		_tvVietnam.setTextColor(getColorStateList(R.drawable.bodykey_selector_text_radio));
		_tvIndonesia.setTextColor(getColorStateList(R.drawable.bodykey_selector_text_radio));
		_tvThailand.setTextColor(getColorStateList(R.drawable.bodykey_selector_text_radio));
		_tvMalaysia.setTextColor(getColorStateList(R.drawable.bodykey_selector_text_radio));
	}
}
