/*
 * Styles the sleep description screen for the Bodykey sea theme. defineDefaultView stores the back
 * button and the title, read from the btn_back and txt_title ids. setBodykeySeaStyle, called after
 * it, colours the title and replaces the back-button image.
 */
package jalveno.styler.sleep;

import jalveno.styler.Styler;

import android.app.Activity;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bravimex.accl.bodykey.R;

public class SleepDescriptionStyler extends Styler{
	private ImageButton btnBackHome;
	private TextView tvTitle;
	
	public SleepDescriptionStyler(Activity activity) {
		super(activity);
	}
	
	@Override
	public void defineDefaultView() {
		btnBackHome = (ImageButton)getView(R.id.btn_back);
		tvTitle = (TextView)getView(R.id.txt_title);
	}
	
	@Override
	public void setBodykeySeaStyle() {
		tvTitle.setTextColor(getColor(R.color.bodykey_text_point));
		btnBackHome.setImageResource(0);
		btnBackHome.setImageResource(R.drawable.bodykey_left_top_btn);
	}
}
