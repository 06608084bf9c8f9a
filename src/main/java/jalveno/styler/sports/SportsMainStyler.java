/*
 * Restyles the whole sports main screen for the Bodykey sea look. This covers the header, the
 * day/week/month period bar with its popup copy, the dividers between them and the footer.
 * defineDefaultView looks up every view once and hides the footer. setBodykeySeaStyle must run
 * after it and dereferences all the cached fields. The advice button opens a video screen for the
 * "cn" language and the advice screen otherwise. The connect button uses the same three-prompt
 * rule as the fragment styler. When the stored device type is not supported, the ranking entry is
 * hidden along with the connect button.
 */
package jalveno.styler.sports;

import jalveno.bodykey.common.CommonFc;
import jalveno.bodykey.common.NemoPreferManager;
import jalveno.styler.Styler;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravimex.accl.bodykey.BodykeySeaExerciseAdviceActivity;
import com.bravimex.accl.bodykey.BodykeySeaExerciseVideoActivity;
import com.bravimex.accl.bodykey.GoogleTracker;
import com.bravimex.accl.bodykey.R;
import com.bravimex.accl.bodykey.SportsMainActivity;

/**
 * Silences the lint warning for setBackground, which is only reached after the runtime SDK check
 * below.
 */
@SuppressLint("NewApi")
public class SportsMainStyler extends Styler {

	//Activity에서 사용되는 멤버 구역의 View들
	private ImageButton btnBackHome, btnReport;
	private TextView tvTitle;

	/**
	 * The bar fields come in two sets, the main bar and the popup bar, and setBodykeySeaStyle
	 * applies identical styling to both.
	 */
	private RelativeLayout rlMainBar;
	private ImageButton ibBtnPrev, ibBtnNext;
	private Button btnSetDay, btnSetWeek, btnSetMonth;

	private RelativeLayout popupMainBar;
	private ImageButton ibPopupBtnPrev, ibPopupBtnNext;
	private Button btnSetDayPopup, btnSetWeekPopup, btnSetMonthPopup;

	/**
	 * All four dividers get the darker point color so they stand out against bars colored with the
	 * base point color.
	 */
	private LinearLayout dayWeekMonthSpliter1, dayWeekMonthSpliter2, dayWeekMonthSpliter3, dayWeekMonthSpliter4;
	private LinearLayout footLayoutOuter;
	private RelativeLayout excerciseAdvice;
	private RelativeLayout btnConnectInLab;
	private TextView tvConnectInLab;
	private ImageView rankingSpliter;
	private RelativeLayout btnRanking;
	private LinearLayout layoutBottomMenu;
	
	public SportsMainStyler(Activity activity, String year, String month, String day) {
		super(activity, year, month, day);
	}

	/*
	 * require function called by styler class
	 */
	@Override
	public void defineDefaultView() {
		//Bodykey Style의 기본 문맥에서 생성된 view들 	
		btnBackHome = (ImageButton) getView(R.id.btnBackHome);
		tvTitle = (TextView) getView(R.id.tvTitle);
		btnReport = (ImageButton) getView(R.id.btnReport);
		rlMainBar = (RelativeLayout) getView(R.id.rlMainBar);
		ibBtnPrev = (ImageButton) getView(R.id.btn_prev);
		ibBtnNext = (ImageButton) getView(R.id.btn_next);
		btnSetDay = (Button) getView(R.id.btnSetDay);
		btnSetWeek = (Button) getView(R.id.btnSetWeek);
		btnSetMonth = (Button) getView(R.id.btnSetMonth);
		popupMainBar = (RelativeLayout) getView(R.id.popupMainBar);
		ibPopupBtnPrev = (ImageButton) getView(R.id.btn_prevPopup);
		ibPopupBtnNext = (ImageButton) getView(R.id.btn_nextPopup);
		btnSetDayPopup =  (Button) getView(R.id.btnSetDayPopup);
		btnSetWeekPopup = (Button) getView(R.id.btnSetWeekPopup);
		btnSetMonthPopup = (Button) getView(R.id.btnSetMonthPopup);
		dayWeekMonthSpliter1 = (LinearLayout) getView(R.id.dayWeekMonthSpliter1);
		dayWeekMonthSpliter2 = (LinearLayout) getView(R.id.dayWeekMonthSpliter2);
		dayWeekMonthSpliter3 = (LinearLayout) getView(R.id.dayWeekMonthSpliter3);
		dayWeekMonthSpliter4 = (LinearLayout) getView(R.id.dayWeekMonthSpliter4);

		footLayoutOuter = (LinearLayout)getView(R.id.bodykey_sea_sports_main_fragment_foot_layout_outer);
		footLayoutOuter.setVisibility(View.GONE);

		excerciseAdvice = (RelativeLayout)getView(R.id.bodykey_sea_sports_main_excercise_advice);

		layoutBottomMenu = (LinearLayout)getView(R.id.layoutBottomMenu);
		
		// This text view uses the sea-specific id, unlike the fragment styler's plain
		// tvConnectInLab.
		tvConnectInLab = (TextView)getView(R.id.bodykey_sea_tvConnectInLab);
		btnConnectInLab = (RelativeLayout)getView(R.id.bodykey_sea_btnConnectInLab);

		rankingSpliter = (ImageView)getView(R.id.bodykey_sea_sports_main_direct_ranking_spliter);
		btnRanking = (RelativeLayout)getView(R.id.bodykey_sea_sports_main_direct_ranking);
	}

	/*
	 * require function called by styler class
	 */
	@Override
	public void setBodykeySeaStyle() {
		//Activity의 문맥에서 Bodykey정책에 따라 style을 대응
		btnBackHome.setImageResource(R.drawable.bodykey_btn_home);
		tvTitle.setTextColor(getColor(R.color.bodykey_text_point));
		btnReport.setImageResource(R.drawable.bodykey_selector_go_report);
		
		rlMainBar.setBackgroundColor(getColor(R.color.bodykey_point_color0));
		ibBtnPrev.setImageResource(R.drawable.bodykey_prev_btn);
		ibBtnNext.setImageResource(R.drawable.bodykey_next_btn);
		// View.setBackground exists only from API level 16, so older devices fall back to the
		// deprecated setBackgroundDrawable with the same selectors.
		if (Build.VERSION.SDK_INT < 16) {
			btnSetDay.setBackgroundDrawable(getDrawable(R.drawable.bodykey_selector_exercise_graph_day));
			btnSetWeek.setBackgroundDrawable(getDrawable(R.drawable.bodykey_selector_exercise_graph_week));
			btnSetMonth.setBackgroundDrawable(getDrawable(R.drawable.bodykey_selector_exercise_graph_month));
		} else {
			btnSetDay.setBackground(getDrawable(R.drawable.bodykey_selector_exercise_graph_day));
			btnSetWeek.setBackground(getDrawable(R.drawable.bodykey_selector_exercise_graph_week));
			btnSetMonth.setBackground(getDrawable(R.drawable.bodykey_selector_exercise_graph_month));			
		}
		
		popupMainBar.setBackgroundColor(getColor(R.color.bodykey_point_color0));
		ibPopupBtnPrev.setImageResource(R.drawable.bodykey_prev_btn);
		ibPopupBtnNext.setImageResource(R.drawable.bodykey_next_btn);
		// Same version split as the main bar, applied to the popup copy of the period buttons.
		if (Build.VERSION.SDK_INT < 16) {
			btnSetDayPopup.setBackgroundDrawable(getDrawable(R.drawable.bodykey_selector_exercise_graph_day));
			btnSetWeekPopup.setBackgroundDrawable(getDrawable(R.drawable.bodykey_selector_exercise_graph_week));
			btnSetMonthPopup.setBackgroundDrawable(getDrawable(R.drawable.bodykey_selector_exercise_graph_month));
		} else {
			btnSetDayPopup.setBackground(getDrawable(R.drawable.bodykey_selector_exercise_graph_day));
			btnSetWeekPopup.setBackground(getDrawable(R.drawable.bodykey_selector_exercise_graph_week));
			btnSetMonthPopup.setBackground(getDrawable(R.drawable.bodykey_selector_exercise_graph_month));
		}

		dayWeekMonthSpliter1.setBackgroundColor(getColor(R.color.bodykey_point_color0_dark));
		dayWeekMonthSpliter2.setBackgroundColor(getColor(R.color.bodykey_point_color0_dark));
		dayWeekMonthSpliter3.setBackgroundColor(getColor(R.color.bodykey_point_color0_dark));
		dayWeekMonthSpliter4.setBackgroundColor(getColor(R.color.bodykey_point_color0_dark));


		// Hiding the generic bottom menu and showing the sea footer together keeps only one footer
		// on screen.
		layoutBottomMenu.setVisibility(View.GONE);

		// show BODYKEY sea specific footer
		footLayoutOuter.setVisibility(View.VISIBLE);


		//exercise video for Chinese language
		if (NemoPreferManager.getLanguage(activity.getBaseContext()).equals("cn")) {

			ImageView adviceImage = ((ImageView) excerciseAdvice.findViewById(R.id.bodykey_advice_btn));
			adviceImage.setImageResource(R.drawable.bodykey_btn_video);

			TextView adviceText = ((TextView)excerciseAdvice.findViewById(R.id.bodykey_sea_foot_advice_text));
			adviceText.setText(activity.getBaseContext().getString(R.string.bodykey_sea_exercise_video));

			excerciseAdvice.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(activity, BodykeySeaExerciseVideoActivity.class);
					activity.startActivity(intent);
				}
			});

		} else {

			// For every other language the click opens the advice activity, with the layout's own
			// icon and label left as they are.
			excerciseAdvice.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(activity, BodykeySeaExerciseAdviceActivity.class);
					activity.startActivity(intent);
				}
			});
		}

		String strInBodyType = NemoPreferManager.getInBodyType(activity);
		
		// As in the fragment styler, only these four exact type strings wire the connect button.
		if (strInBodyType != null && (strInBodyType.equals("InBodyBand") || strInBodyType.equals("InLab") || strInBodyType.equals("InLab2") || strInBodyType.equals("InLab3"))) {
			strInBodyType.replace(this.getText(R.string.inLab), this.getText(R.string.inBodyBand));
			//Connect InLab
			String temp = "" + getText(R.string.homeConnectInBodyBand);
			tvConnectInLab.setText(temp);
			btnConnectInLab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// google analytics connect inlab
					GoogleTracker.SendEvent("Evt_Exercise_ConnectInLab");
					// Any missing, empty or failing stored count is treated as "0".
					String strInLabCount = "0";
					try {
						strInLabCount = NemoPreferManager.getInLabConnectCount(activity.getBaseContext());
						if (strInLabCount == null || strInLabCount.isEmpty())
							strInLabCount = "0";
					} catch (Exception ex) {
						strInLabCount = "0";
					}
					int nCount = Integer.parseInt(strInLabCount);

					// A plain "InLab" type with a count of 0, 1 or 2 gets a confirmation dialog
					// first. Other supported types, or a count of 3 or more, connect directly
					// without touching the count.
					if (nCount < 3 && "InLab".equals(NemoPreferManager.getInLabType(activity.getBaseContext()))) {
						AlertDialog alertDialog = new AlertDialog.Builder(activity).create();

						alertDialog.setMessage(CommonFc.replaceEquip(activity, R.string.poweroninlabConnect));
						alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getText(R.string.alert_confirm), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								((SportsMainActivity)activity).ConnectInLab();
							}

						});

						alertDialog.show();

						CommonFc.SetAlert(alertDialog);

						// The count is increased when the dialog is shown, even if the user never
						// confirms. After three dialogs the prompt stops.
						nCount++;
						NemoPreferManager.setInLabConnectCount(activity, String.valueOf(nCount));
					}
					else {
						((SportsMainActivity)activity).ConnectInLab();
					}
				}
			});

		}
		else {
			// Unsupported or missing device types hide the connect button, its divider and the
			// ranking entry. INVISIBLE keeps their space so the footer keeps its layout.
			btnConnectInLab.setVisibility(View.INVISIBLE);
			rankingSpliter.setVisibility(View.INVISIBLE);
			btnRanking.setVisibility(View.INVISIBLE);
		}

	}
}
