/*
 * Applies the Bodykey sea footer to the sports main fragment and wires its advice and
 * device-connect buttons. defineDefaultView must run before setBodykeySeaStyle, because the fields
 * are only assigned there and would be null otherwise. setBodykeySeaStyle hides the generic bottom
 * menu, shows the sea footer and opens the advice screen on tap. It then wires the connect button
 * or hides it, depending on the stored device type. The connect handler casts the activity to
 * SportsMainActivity, so this styler only works when hosted there.
 */
package jalveno.styler.sports;

import jalveno.bodykey.common.CommonFc;
import jalveno.bodykey.common.NemoPreferManager;
import jalveno.styler.Styler;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravimex.accl.bodykey.BodykeySeaExerciseAdviceActivity;
import com.bravimex.accl.bodykey.GoogleTracker;
import com.bravimex.accl.bodykey.R;
import com.bravimex.accl.bodykey.SportsMainActivity;

public class SportsMainFragmentStyler extends Styler {
	//Activity에서 사용되는 멤버 구역의 View들
	private LinearLayout footLayoutOuter;
	private RelativeLayout excerciseAdvice;
	private RelativeLayout btnConnectInLab;
	private TextView tvConnectInLab;
	private LinearLayout layoutBottomMenu;

	public SportsMainFragmentStyler(Activity activity, String year, String month, String day) {
		super(activity, year, month, day);
	}

	/*
	 * require function called by styler class
	 */
	@Override
	public void defineDefaultView() {
		//Bodykey Style의 기본 문맥에서 생성된 view들 
		footLayoutOuter = (LinearLayout)getView(R.id.bodykey_sea_sports_main_fragment_foot_layout_outer);
		// The footer starts hidden, so it appears only when setBodykeySeaStyle turns it back on.
		footLayoutOuter.setVisibility(View.GONE);

		excerciseAdvice = (RelativeLayout)getView(R.id.bodykey_sea_sports_main_excercise_advice);

		layoutBottomMenu = (LinearLayout)getView(R.id.layoutBottomMenu);
		
		tvConnectInLab = (TextView)getView(R.id.tvConnectInLab);
		btnConnectInLab = (RelativeLayout)getView(R.id.bodykey_sea_btnConnectInLab);
	}

	/*
	 * require function called by styler class
	 */
	@Override
	public void setBodykeySeaStyle() {
		//Activity의 문맥에서 Bodykey정책에 따라 style을 대응
		layoutBottomMenu.setVisibility(View.GONE);


		// show BODYKEY sea specific footer
		footLayoutOuter.setVisibility(View.VISIBLE);
		excerciseAdvice.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(activity, BodykeySeaExerciseAdviceActivity.class);
				activity.startActivity(intent);
			}
		});

		String strInBodyType = NemoPreferManager.getInBodyType(activity);

		// Only these four exact type strings enable the connect button; a null or any other value
		// leads to the else branch.
		if (strInBodyType != null && (strInBodyType.equals("InBodyBand") || strInBodyType.equals("InLab") || strInBodyType.equals("InLab2") || strInBodyType.equals("InLab3"))) {
			strInBodyType.replace(this.getText(R.string.inLab), this.getText(R.string.inBodyBand));
			//Connect InLab
			tvConnectInLab.setText(CommonFc.replaceEquip(activity, R.string.homeConnectInLabBtn));
			btnConnectInLab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// google analytics connect inlab
					GoogleTracker.SendEvent("Evt_Exercise_ConnectInLab");
					// A missing, empty or failing read of the stored count falls back to "0", so
					// parsing starts from zero in those cases.
					String strInLabCount = "0";
					try {
						strInLabCount = NemoPreferManager.getInLabConnectCount(activity.getBaseContext());
						if (strInLabCount == null || strInLabCount.isEmpty())
							strInLabCount = "0";
					} catch (Exception ex) {
						strInLabCount = "0";
					}
					int nCount = Integer.parseInt(strInLabCount);

					// The prompt appears only for the plain "InLab" type, and only while fewer
					// than three prompts have been shown. For example, stored counts 0, 1 and 2
					// each show the dialog and become 1, 2 and 3; at 3 the click connects
					// directly. "InLab2", "InLab3" and "InBodyBand" always connect directly.
					if (nCount < 3 && "InLab".equals(NemoPreferManager.getInLabType(activity.getBaseContext()))) {
						AlertDialog alertDialog = new AlertDialog.Builder(activity).create();

						alertDialog.setMessage(CommonFc.replaceEquip(activity, R.string.poweroninlabConnect));
						// The device connects only if the user presses confirm; dismissing the
						// dialog connects nothing.
						alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getText(R.string.alert_confirm), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								((SportsMainActivity)activity).ConnectInLab();
							}

						});

						alertDialog.show();
						CommonFc.SetAlert(alertDialog);

						// The count rises each time the dialog is shown, whether or not the user
						// confirms, and is stored back as a string.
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
			// INVISIBLE keeps the button's space in the footer, so the layout around it does not
			// shift.
			btnConnectInLab.setVisibility(View.INVISIBLE);
		}

	}

}
