/*
 * Applies the Bodykey sea theme to the ranking settings screen. defineDefaultView stores the back
 * button, three text views and the public dot image by id. setBodykeySeaStyle reads those fields,
 * so it has to run afterwards or it dereferences null. All three texts get the same point colour.
 */
package jalveno.styler.settings;

import jalveno.styler.Styler;

import android.app.Activity;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravimex.accl.bodykey.R;

public class SettingsRankStyler extends Styler {
	
	private ImageButton btnBackHome;
	private TextView tvTitle;
	private TextView tvDone;
	private TextView tvMainMent3;
	private ImageView ivPublicDot;

	
	public SettingsRankStyler(Activity activity) {
		super(activity);
	}

	@Override
	public void defineDefaultView() {
		btnBackHome = (ImageButton)getView(R.id.btnBackHome);
		tvTitle = (TextView)getView(R.id.tvTitle);
		tvDone = (TextView)getView(R.id.tvDone);
		tvMainMent3 = (TextView)getView(R.id.tvMainMent3);
		ivPublicDot = (ImageView)getView(R.id.public_dot);
		
	}

	@Override
	public void setBodykeySeaStyle() {
		

		btnBackHome.setImageResource(0);
		btnBackHome.setImageResource(R.drawable.bodykey_left_top_btn);
		
		tvTitle.setTextColor(getColor(R.color.bodykey_text_point));
		tvDone.setTextColor(getColor(R.color.bodykey_text_point));
		tvMainMent3.setTextColor(getColor(R.color.bodykey_text_point));
		
		// The dot uses the same reset-then-set pattern as the back button, so the timeline circle
		// drawable is applied again even when its id is unchanged.
		ivPublicDot.setImageResource(0);
		ivPublicDot.setImageResource(R.drawable.bodykey_counsel_timeline_circle_new);
	}
}
