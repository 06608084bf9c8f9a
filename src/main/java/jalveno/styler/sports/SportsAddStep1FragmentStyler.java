/*
 * Restyles the toolbar of the first add-exercise step for the Bodykey sea look and builds a bottom
 * button that opens the exercise log. defineDefaultView looks up the toolbar views by id.
 * setBodykeySeaStyle recolors the toolbar's top line and swaps the history button image.
 * getBodykeySeaAdviceCallerIcon builds a new button on every call, and that button reads the
 * caller's date only when it is clicked.
 */
package jalveno.styler.sports;

import jalveno.logloader.ExeLogLoader;
import jalveno.styler.Styler;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravimex.accl.bodykey.R;

public class SportsAddStep1FragmentStyler extends Styler {
	//Activity에서 사용되는 멤버 구역의 View들
	private LinearLayout toolbar;
	private RelativeLayout toolbar1LeftOuter;
	private RelativeLayout toolbar1CenterOuter;
	private RelativeLayout toolbar1RightOuter;

	/**
	 * Hands the activity and the year, month and day strings to Styler unchanged.
	 */
	public SportsAddStep1FragmentStyler(Activity activity, String year, String month, String day) {
		super(activity, year, month, day);
	}

	/*
	 * require function called by styler class
	 */
	@Override
	public void defineDefaultView() {
		//Activity의 문맥에서 생성된 view들 
		toolbar = (LinearLayout)getView(R.id.sports_toolbar);
		toolbar1LeftOuter = (RelativeLayout)getView(R.id.sports_toolbar1_left_outer);
		toolbar1CenterOuter = (RelativeLayout)getView(R.id.sports_toolbar1_center_outer);
		toolbar1RightOuter = (RelativeLayout)getView(R.id.sports_toolbar1_right_outer);
	}

	/*
	 * require function called by styler class
	 */
	@Override
	public void setBodykeySeaStyle() {
		//Activity의 문맥에서 Bodykey정책에 따라 style을 대응
		getView(R.id.sports_toolbar1_top_line).setBackgroundColor(getColor(R.color.bodykey_point_color0));

		ImageView sportsShowHistory = (ImageView) getView(R.id.sports_btnShowHistory);
		// A resource id of 0 clears the current image before the Bodykey drawable is set.
		sportsShowHistory.setImageResource(0);
		sportsShowHistory.setImageResource(R.drawable.bodykey_btn_exe_bring);
	}

	public View getBodykeySeaAdviceCallerIcon(){
		// With a null root, the layout parameters of the XML root are not applied until the caller
		// adds the view to a parent, so the returned view must be attached somewhere to appear.
		RelativeLayout anAdviceCallerIcon = (RelativeLayout)inflater.inflate(R.layout.a_common_bottom_btn, null);
		ImageView adviceCallerIcon = ((ImageView) anAdviceCallerIcon.findViewById(R.id.a_common_bottom_btn_image_view));
		// The advice icon is set as the background, not the image source, so it is drawn at the
		// view's size.
		adviceCallerIcon.setBackgroundResource(R.drawable.bodykey_btn_advice_bring);
		TextView adviceCallerTxt = ((TextView)anAdviceCallerIcon.findViewById(R.id.a_common_bottom_btn_text_view));
		adviceCallerTxt.setText(R.string.bodykey_sea_exercise_advice_call);
		adviceCallerTxt.setTextColor(getColor(R.color.inbody_text_gray));
		
		// Each click builds a new ExeLogLoader, so opening the log twice creates two loaders.
		anAdviceCallerIcon.setOnClickListener(new View.OnClickListener() {
			//exercise창을 open하는 onclick listener
			public void onClick(View v) {
				// The date getters run inside onClick, so the log uses the caller's date as it is
				// when the user clicks, not when the icon was built.
				ExeLogLoader logLoader = new ExeLogLoader(activity, getCallerYear(), getCallerMonth(), getCallerDay());
				logLoader.openLogWindow();
			}
		});
		return anAdviceCallerIcon;
	}

}
