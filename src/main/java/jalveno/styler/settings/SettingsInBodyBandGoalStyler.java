/*
 * Looks up the back button, title, save button, step-count EditText and btnIncrease by id, then
 * restyles all but btnIncrease, which is only looked up. setBodykeySeaStyle dereferences fields
 * that defineDefaultView fills, so calling it first throws NullPointerException.
 */
package jalveno.styler.settings;

import jalveno.styler.Styler;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bravimex.accl.bodykey.R;

public class SettingsInBodyBandGoalStyler extends Styler {

	private ImageButton btnBackHome;
	private TextView tvTitle;
	private Button btnSave;
	private EditText etWalkCount;
	private ImageButton btnIncrease;

	public SettingsInBodyBandGoalStyler(Activity activity) {
		super(activity);
	}

	@Override
	public void defineDefaultView() {
		btnBackHome = (ImageButton) getView(R.id.btnBackHome);
		tvTitle = (TextView) getView(R.id.tvTitle);
		btnSave = (Button) getView(R.id.btnSave);
		etWalkCount = (EditText) getView(R.id.etWalkCount);
		btnIncrease = (ImageButton) getView(R.id.btnIncrease);
	}

	@Override
	public void setBodykeySeaStyle() {
		// Setting resource 0 first makes the following call a change of id, forcing the drawable
		// to load even when unchanged.
		btnBackHome.setImageResource(0);
		btnBackHome.setImageResource(R.drawable.bodykey_left_top_btn);
		tvTitle.setTextColor(getColor(R.color.bodykey_text_point));
		btnSave.setTextColor(getColor(R.color.bodykey_text_point));
		// The step-count field receives the same point color as the title, through the Styler
		// helper setCursorDrawableColor.
		setCursorDrawableColor(etWalkCount, getColor(R.color.bodykey_text_point));
	}

}
