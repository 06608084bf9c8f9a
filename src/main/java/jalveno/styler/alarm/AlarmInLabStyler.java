/*
 * Finds the back button and title of an alarm screen, then, for the BODYKEY_SEA variant, gives the
 * title the point text color and the button the left-arrow drawable.
 */
package jalveno.styler.alarm;

import jalveno.styler.Styler;

import android.app.Activity;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bravimex.accl.bodykey.R;

public class AlarmInLabStyler extends Styler {

	public AlarmInLabStyler(Activity activity) {
		super(activity);
	}
	
	private ImageButton btnBackHome;
	private TextView tvTitle;
	
	@Override
	public void defineDefaultView(){
		btnBackHome = (ImageButton) getView(R.id.btnBackHome);
		tvTitle = (TextView) getView(R.id.tvTitle);

	}
	
	@Override
	public void setBodykeySeaStyle() {
		tvTitle.setTextColor(getColor(R.color.bodykey_text_point));
		// The image is cleared with resource 0, then set to the left-arrow drawable.
		btnBackHome.setImageResource(0);
		btnBackHome.setImageResource(R.drawable.bodykey_left_top_btn);
	}
}
