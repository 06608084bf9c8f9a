/*
 * Offers three choices after a new assessment: update and start a new plan, update only, or skip.
 * These map to AssessmentSaveAndUpdater modes "0", "1" and "2". The updater answers through a
 * Handler whose msg.arg1 gives the outcome: 1 means success, 2 shows the update-failure message,
 * and any other value shows the network message. The update and skip choices are shown only when a
 * life key is already saved. Success sets the save-and-update confirmation to "1", which
 * AssessmentFullReportGetter later checks to choose the saved motivation.
 */
package jalveno.bodykey.assessment.main;

import jalveno.bodykey.assessment.access.AssessmentAccessStep1LoginActivity;
import jalveno.bodykey.assessment.util.AssessmentSaveAndUpdater;
import jalveno.bodykey.common.BodykeySeaPreferManager;
import jalveno.bodykey.common.CommonFc;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.bravimex.accl.bodykey.DefaultActivity;
import com.bravimex.accl.bodykey.R;

public class AssessmentStartNewActivity extends DefaultActivity {

	/**
	 * Shared by the first two options. It is created while the activity is constructed on the main
	 * thread, so handleMessage runs there and can show dialogs.
	 */
	private Handler resAssessmentSaveAndUpdater = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.arg1 == 1) {
				showResAssessmentSaveAndUpdaterDialog();
			} else if (msg.arg1 == 2) {
				showDialog(getString(R.string.bodykey_sea_assessment_start_update_fail));
			} else if (msg.arg1 == 3) {
				showDialog(getString(R.string.common_network_wrong));
			} else {
				showDialog(getString(R.string.common_network_wrong));
			}
		}
	};

	private LinearLayout updateAndStartNewPlanOuter;
	private LinearLayout updateOuter;
	private LinearLayout skipOuter;

	public void goBack(View unuse) {
		super.finish();
		overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.assessment_start_new_activity);

		defineView();
		initOption();
	}

	private void defineView() {
		updateAndStartNewPlanOuter = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_update_and_start_new_plan_outer);
		updateOuter = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_update_outer);
		skipOuter = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_skip_outer);
	}

	private void initOption() {
		String lifekey = BodykeySeaPreferManager.getLifeKey(this);

		// Null and empty both count as no life key. In that case only the
		// update-and-start-new-plan option stays visible, since that view is never hidden here.
		if (lifekey != null && !"".equals(lifekey)) {
			updateOuter.setVisibility(View.VISIBLE);
			skipOuter.setVisibility(View.VISIBLE);
		} else {
			updateOuter.setVisibility(View.GONE);
			skipOuter.setVisibility(View.GONE);
		}
	}

	private void showResAssessmentSaveAndUpdaterDialog() {
		// The dialog cannot be cancelled, so the user must press confirm. That press records the
		// confirmation "1" and closes this screen.
		AlertDialog dialog = new AlertDialog.Builder(this).setCancelable(false).setMessage(getString(R.string.bodykey_sea_assessment_start_update_success)).setPositiveButton(getString(R.string.alert_confirm), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				BodykeySeaPreferManager.setSaveAndUpdateConfirm(AssessmentStartNewActivity.this, "1");
				dialog.cancel();
				finish();
			}
		}).show();
		CommonFc.SetAlert(dialog);
	}
	
	private void showDialog(String msg) {
		showPositiveDialog(msg);
	}
	
	public void onClickOption1UpdateAndStart(View v) {
		// The motivation copy on the next line runs as soon as reqSaveAndUpdate returns, whatever
		// result the handler later receives.
		new AssessmentSaveAndUpdater(this, resAssessmentSaveAndUpdater).reqSaveAndUpdate("0");
		BodykeySeaPreferManager.setAssessmentMotivation(this, BodykeySeaPreferManager.getAssessmentMotivationNew(this));
	}

	public void onClickOption2Update(View v) {
		new AssessmentSaveAndUpdater(this, resAssessmentSaveAndUpdater).reqSaveAndUpdate("1");
		BodykeySeaPreferManager.setAssessmentMotivation(this, BodykeySeaPreferManager.getAssessmentMotivationNew(this));
	}

	/**
	 * The skip path uses its own handler and does not copy the motivation.
	 */
	public void onClickOption3Update(View v) {
		new AssessmentSaveAndUpdater(this, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.arg1 == 1) {
					// Closes the main assessment screen through its static reference, which must
					// be non-null when the success message arrives.
					AssessmentMainActivity.assessmentMainActivity.finish();
					// On success, the saved life key is replaced with the ignore-case value and
					// the confirmation is recorded before the flow restarts at the login step.
					BodykeySeaPreferManager.setLifeKey(AssessmentStartNewActivity.this, BodykeySeaPreferManager.getLifeKeyForIgnore(AssessmentStartNewActivity.this));
					BodykeySeaPreferManager.setSaveAndUpdateConfirm(AssessmentStartNewActivity.this, "1");
					Intent intent = new Intent(AssessmentStartNewActivity.this, AssessmentAccessStep1LoginActivity.class);
					startActivity(intent);
					finish();
				} else if (msg.arg1 == 2) {
					showDialog(getString(R.string.bodykey_sea_assessment_start_update_fail));
				} else if (msg.arg1 == 3) {
					showDialog(getString(R.string.common_network_wrong));
				} else {
					showDialog(getString(R.string.common_network_wrong));
				}
			}
		}).reqSaveAndUpdate("2");
	}
}
