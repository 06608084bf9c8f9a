/*
 * Drives the last registration step of the assessment access flow. It fills the form from
 * preferences and the launching intent, checks the name and password fields on submit, and posts a
 * member registration request. An accepted reply saves the entered profile to preferences, flags
 * the home dashboard for refresh, and then opens the next screen chosen by the stored main-from
 * value. The view fields and helper getters used here come from AssessmentAccessAbstractActivity,
 * so defineView must run after setContentView and before any of them is read.
 */
package jalveno.bodykey.assessment.access;

import jalveno.bodykey.callback.JObjCallBack;
import jalveno.bodykey.challenge.CreateGroupActivity;
import jalveno.bodykey.challenge.IndividualChallengeActivity;
import jalveno.bodykey.common.BodykeySeaPreferManager;
import jalveno.bodykey.common.BodykeySeaURL;
import jalveno.bodykey.common.DataCenter;
import jalveno.bodykey.common.NemoPreferManager;
import jalveno.offlinemode.OfflineHomePrefer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bravimex.accl.bodykey.R;

import org.json.JSONException;
import org.json.JSONObject;

public class AssessmentAccessStep3RegistrationActivity extends AssessmentAccessAbstractActivity {
	/**
	 * Shows the lead text above the form. The text is replaced by the second description only when
	 * no AdaNo comes with the intent.
	 */
	private TextView tvPreMessage;

	/**
	 * Set from the RENEWAL_MODE extra. When it is true, the name field is prefilled with the saved
	 * name.
	 */
	private boolean isRenewalMode = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.assessment_access_step3_registration_activity);
		defineView();
	}

	private void defineView() {
		etName = (EditText) findViewById(R.id.bodykey_sea_assessment_registration_name);

		tvMobile = (TextView) findViewById(R.id.bodykey_sea_assessment_registration_mobile);
		tvMobile.setText(getMobileFromPrefer());
		tvEmail = (TextView) findViewById(R.id.bodykey_sea_assessment_registration_email);
		// getExtras() returns null for an intent with no extras, so this screen has to be started
		// with the email extra present.
		tvEmail.setText(intent.getExtras().getString("email"));

		tvPreMessage = (TextView) findViewById(R.id.bodykey_sea_assessment_registration_pre_message);

		etPassword = (EditText) findViewById(R.id.bodykey_sea_assessment_registration_password);
		String password = NemoPreferManager.getMyPass(this);
		etPassword.setText(password + "");
		// Both focus flags are cleared, so the prefilled password can be focused neither by key
		// nor by touch, which leaves the field read-only.
		etPassword.setFocusable(false);
		etPassword.setFocusableInTouchMode(false);

		String adaNo = getAdaNoFromIntent();
		// A null AdaNo and an empty one are handled the same way: in both cases the pre-message
		// switches to the second description.
		if (adaNo == null || "".equals(adaNo)) {
			tvPreMessage.setText(getString(R.string.bodykey_sea_assessment_registration_description2));
		}
		
		try {
			// A missing extra gives false. The catch lets the rest of the setup finish even if
			// reading the extra throws.
			isRenewalMode = getIntent().getBooleanExtra("RENEWAL_MODE", false);
		} catch (Exception e) { 
			e.printStackTrace();
		}
		
		// This must run after etName is bound above, because it writes into that field.
		if (isRenewalMode) {
			defineDefaultViewForRenewalMode();
		}
	}

	/**
	 * Returns true when isString accepts the entered name. Otherwise it shows a prompt dialog and
	 * returns false.
	 */
	private boolean isName() {
		boolean result = true;
		if (isString(getNameFromEditText())) {
			result = true;
		} else {
			showPositiveDialog(getString(R.string.bodykey_sea_enter_name));
			result = false;
		}
		return result;
	}

	private boolean isPassword() {
		boolean result = true;
		if (isString(getPasswordFromEditText())) {
			result = true;
		} else {
			showPositiveDialog(getString(R.string.bodykey_sea_enter_password));
			result = false;
		}
		return result;
	}

	/**
	 * The && chain stops at the first failed check, so only one prompt appears. For example, an
	 * empty name never reaches the password check, and no request is sent.
	 */
	public void onClickSubmit(View v) {
		boolean result = true;

		result = result && isName();
		result = result && isPassword();

		if (result) {
			reqRegisterMember();
		}
	}

	private void reqRegisterMember() {
		// The email is stored in DataCenter before the request goes out, so it stays set even if
		// registration then fails.
		DataCenter.getInstance().setUserEmail(getEmailFromIntent());

		JSONObject param = new JSONObject();
		// putOpt skips null values, so a missing intent extra leaves that key out of the body
		// instead of sending a null.
		try {
			param.putOpt("MasterCode", getMasterCodeFromIntent());
			param.putOpt("AdaNo", getAdaNoFromIntent());
			param.putOpt("Name", getNameFromEditText());
			param.putOpt("Phone", getMobileFromPrefer());
			param.putOpt("Email", getEmailFromIntent());
			param.putOpt("Pwd", getPasswordFromEditText());
			param.putOpt("UID", getUid());
			param.putOpt("Country", "zh");
			param.putOpt("ConversionDate", getConversionDateFromIntent());
			param.putOpt("ExpireDate", getExpireDateFromIntent());

		} catch (JSONException e) {
			e.printStackTrace();
		}

		String url = BodykeySeaURL.registerMember();
		progressStart();
		// Posts param as a JSON body. The handlers below react to a network failure, an accepted
		// reply, and a rejected reply.
		aq.post(url, param, JSONObject.class, new JObjCallBack() {
			@Override
			public void reqNetworkFail() {
				showPositiveDialog(R.string.common_network_wrong);
			}

			@Override
			public void reqIsOk(JSONObject jObj) {
				// goNew saves the entered details and leaves this screen.
				goNew();
			}

			@Override
			public void reqIsNotOk(JSONObject jObj) {
				logD(jObj);

				if ("ExistMember".equals(msg)) {
					showDialog(getString(R.string.bodykey_sea_please_try_again));
				} else {
					showDialog(getString(R.string.bodykey_sea_please_try_again));
				}
			}
		});
	}

	private void showDialog(String msg) {
		showPositiveDialog(msg);
	}

	public void goNew() {
		goNew(null);
	}
	
	/**
	 * The View parameter lets this method also serve as a click handler. The parameter is never
	 * read.
	 */
	public void goNew(View unuse) {
		// These four values are saved so that later screens can read them back, and so that the
		// renewal prefill gets the name.
		BodykeySeaPreferManager.setName(AssessmentAccessStep3RegistrationActivity.this, getNameFromEditText());
		BodykeySeaPreferManager.setMobile(AssessmentAccessStep3RegistrationActivity.this, getMobileFromPrefer());
		BodykeySeaPreferManager.setPassword(AssessmentAccessStep3RegistrationActivity.this, getPasswordFromEditText());
		BodykeySeaPreferManager.setMyEmail(AssessmentAccessStep3RegistrationActivity.this, getEmailFromIntent());

		// Marks the home dashboard for update and clears its stored last date.
		OfflineHomePrefer.setHomeDashboardUpdate_true(this);
		OfflineHomePrefer.setHomeDashboardLastDate(this, "");
		
		// finish only schedules the close. The startActivity calls below still run, so the next
		// screen opens while this one closes.
		finish();
		
		// The stored value picks the next screen: "Individual" opens the individual challenge,
		// "Challenge" opens group creation, and any other value only closes this screen. Calling
		// equals on temp requires getMainFrom to return a non-null string.
		String temp  = BodykeySeaPreferManager.getMainFrom(this);
		if(temp.equals("Individual")) {
			Intent intent = new Intent(AssessmentAccessStep3RegistrationActivity.this, IndividualChallengeActivity.class);
			startActivity(intent);
		} else if (temp.equals("Challenge")) {
			// 챌린지 그룹 생성
			Intent intent = new Intent(AssessmentAccessStep3RegistrationActivity.this, CreateGroupActivity.class);
			startActivity(intent);
		}
	}

	private void defineDefaultViewForRenewalMode() {
		// Reads the name saved through BodykeySeaPreferManager.setName, which is the same call
		// goNew makes.
		etName.setText(BodykeySeaPreferManager.getName(this));
	}

}
