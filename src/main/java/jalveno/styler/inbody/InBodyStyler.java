/*
 * Binds the in-body result screen's title bar, previous and next buttons, result, ranking and
 * close buttons, and bottom line, then recolours and re-skins them for the Bodykey SEA style.
 * defineDefaultView has to run first, because setBodykeySeaStyle uses the fields it fills and
 * would hit null otherwise.
 */
package jalveno.styler.inbody;

import jalveno.styler.Styler;

import android.app.Activity;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravimex.accl.bodykey.R;

public class InBodyStyler extends Styler{

	private ImageButton btnBackHome;
	private TextView tvTitle;
	private ImageButton btnReport;
	private RelativeLayout rlMainBar;

	private LinearLayout bottomLine;

	private ImageButton before;
	private ImageButton after;

	private ImageView imgInBodyType;

	private ImageView btnresult;

	private ImageView btnGoRanking;

	private ImageButton close;
	public InBodyStyler(Activity activity){
		super(activity);
	}

	@Override
	public void defineDefaultView() {

		btnBackHome =  (ImageButton)getView(R.id.btnBackHome); // main 키
		tvTitle =  (TextView)getView(R.id.tvTitle);
		btnReport =  (ImageButton)getView(R.id.btnReport);
		rlMainBar =  (RelativeLayout)getView(R.id.rlMainBar);

		before =  (ImageButton)getView(R.id.before);
		after =  (ImageButton)getView(R.id.after);

		imgInBodyType =  (ImageView)getView(R.id.imgInBodyType);

		btnresult =  (ImageView)getView(R.id.btnresult);

		btnGoRanking =  (ImageView)getView(R.id.btnGoRanking);

		close =  (ImageButton)getView(R.id.close);

		bottomLine =  (LinearLayout)getView(R.id.bottomLine);
	}

	@Override
	public void setBodykeySeaStyle() {
		// The title text and the main bar take the point colours, and the bottom line below uses
		// the same bodykey_point_color0 as the bar.
		tvTitle.setTextColor(getColor(R.color.bodykey_text_point));

		rlMainBar.setBackgroundColor(getColor(R.color.bodykey_point_color0));

		btnReport.setImageResource(R.drawable.bodykey_selector_go_report);

		bottomLine.setBackgroundColor(getColor(R.color.bodykey_point_color0));

		// The previous and next buttons get the same bodykey_prev_btn and bodykey_next_btn images
		// as on the report screen.
		before.setImageResource(R.drawable.bodykey_prev_btn);
		after.setImageResource(R.drawable.bodykey_next_btn);

		btnresult.setImageResource(R.drawable.bodykey_selector_inbody_result_ment);

		btnGoRanking.setImageResource(R.drawable.bodykey_selector_inbody_go_ranking);

		close.setImageResource(R.drawable.bodykey_selector_inbody_result_ment_close);
	}
}
