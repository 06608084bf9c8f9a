/*
 * Binds the report screen's home button, title, main bar and previous and next buttons, then
 * applies the Bodykey SEA images and colours to them. defineDefaultView must be called before
 * setBodykeySeaStyle so the fields are not null.
 */
package jalveno.styler.report;

import jalveno.styler.Styler;

import android.app.Activity;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravimex.accl.bodykey.R;

public class ReportStyler extends Styler{

	private ImageButton btnBackHome;
	private TextView tvTitle;
	private RelativeLayout rlMainBar;

	private ImageButton before;
	private ImageButton after;

	public ReportStyler(Activity activity){
		super(activity);
	}

	@Override
	public void defineDefaultView() {
		// Here the home button is found under btn_home, not under the btnBackHome id the in-body
		// screen uses.
		btnBackHome =  (ImageButton)getView(R.id.btn_home); // main 키
        tvTitle =  (TextView)getView(R.id.tvTitle);
		before =  (ImageButton)getView(R.id.before);
		after =  (ImageButton)getView(R.id.after);
		rlMainBar =  (RelativeLayout)getView(R.id.rlMainBar);
	}

	@Override
	public void setBodykeySeaStyle() {
		// Setting resource 0 first removes the layout's image before the Bodykey back image is
		// applied.
		btnBackHome.setImageResource(0);
		btnBackHome.setImageResource(R.drawable.bodykey_left_top_btn);

		tvTitle.setTextColor(getColor(R.color.bodykey_text_point));

		rlMainBar.setBackgroundColor(getColor(R.color.bodykey_point_color0));

		before.setImageResource(R.drawable.bodykey_prev_btn);
		after.setImageResource(R.drawable.bodykey_next_btn);
	}
}
