/*
 * Applies the Bodykey sea theme to the sleep detail screen. defineDefaultView stores the title,
 * the main bar and the previous/next buttons by id. setBodykeySeaStyle then uses those fields to
 * colour the title and bar and swap both arrow images, so the two calls must come in that order.
 */
package jalveno.styler.sleep;

import jalveno.styler.Styler;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravimex.accl.bodykey.R;

/**
 * Turns off Android lint's NewApi check for the whole class.
 */
@SuppressLint("NewApi")
public class SleepDetailStyler extends Styler{
	private TextView tvTitle;
	private RelativeLayout rlMainBar;
	private ImageButton btnPrev;
	private ImageButton btnNext;
	
	public SleepDetailStyler(Activity activity) {
		super(activity);
	}
	
	@Override
	public void defineDefaultView() {
		tvTitle = (TextView)getView(R.id.tvTitle);
		rlMainBar = (RelativeLayout)getView(R.id.rlMainBar);
		btnPrev = (ImageButton)getView(R.id.btnPrev);
		btnNext = (ImageButton)getView(R.id.btnNext);
	}
	@Override
	public void setBodykeySeaStyle() {
		tvTitle.setTextColor(getColor(R.color.bodykey_text_point));
		rlMainBar.setBackgroundColor(getColor(R.color.bodykey_point_color0));
		btnPrev.setImageResource(R.drawable.bodykey_prev_btn);
		btnNext.setImageResource(R.drawable.bodykey_next_btn);
	}
}
