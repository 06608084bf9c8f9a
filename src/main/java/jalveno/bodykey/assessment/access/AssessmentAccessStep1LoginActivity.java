/*
 * Runs the first access step: it checks a member's email against the server and then either logs
 * the member in or hands them to the verification step. On creation it binds the views, sends a
 * login POST with the stored email and stored password, and shows a read-only password box. The
 * reply to that POST decides between the challenge screens and verification in renewal mode. A
 * confirm tap sends the login when a password is present; otherwise it asks the server whether the
 * email exists. The params of the last login POST are kept so the password can be saved once the
 * server reports the account Active.
 */
package jalveno.bodykey.assessment.access;

import jalveno.bodykey.assessment.main.AssessmentMainActivity;
import jalveno.bodykey.assessment.qna.AssessmentAccessStep4NewQuestionActivity;
import jalveno.bodykey.callback.JObjCallBack;
import jalveno.bodykey.challenge.CreateGroupActivity;
import jalveno.bodykey.challenge.IndividualChallengeActivity;
import jalveno.bodykey.china.SurveyStartPage;
import jalveno.bodykey.common.BodykeySeaPreferManager;
import jalveno.bodykey.common.BodykeySeaURL;
import jalveno.bodykey.common.NemoPreferManager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravimex.accl.bodykey.R;

import org.json.JSONException;
import org.json.JSONObject;

public class AssessmentAccessStep1LoginActivity extends AssessmentAccessAbstractActivity {
    /**
     * Holds the password field; it is shown at start-up or after the stored phone matches the
     * server's.
     */
    private LinearLayout passwordOuter;    
    private Button loginConfirmBtn;
    /**
     * Params of the most recent login POST; resAutoLogin reads their Pwd to store the password
     * that was sent.
     */
    private JSONObject lastJSONObject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int bodykeyLayout = R.layout.assessment_access_step1_login_activity;

        // The views must be bound before the next calls, since each of them reads or writes
        // etEmail, etPassword, passwordOuter or the button.
        setContentView(bodykeyLayout);
        defineDefaultView();
        defineDefaultEvent_Value();
        // The login request is asynchronous, so putDefaultPassword below runs before any response
        // arrives.
        autoLogin(getEmailFromPrefer(), getPasswordFromPrefer());
        putDefaultPassword();
    }

    private void goAssessment() {
        finish();
        Intent intent = new Intent(this, AssessmentAccessStep4NewQuestionActivity.class);
        startActivity(intent);
    }

    public void goAssessmentChina1StartPage() {
        hideKeyboard();
        finish();
        Intent intent = new Intent(this, SurveyStartPage.class);
        startActivity(intent);
    }

    private void defineDefaultView() {

        tvMobile = (TextView) findViewById(R.id.bodykey_sea_assessment_login_mobile);
        tvMobile.setText(getMobileFromPrefer());

        etEmail = (EditText) findViewById(R.id.bodykey_sea_assessment_login_email);
        etPassword = (EditText) findViewById(R.id.bodykey_sea_assessment_login_password);
        passwordOuter = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_login_password_outer);
        loginConfirmBtn = (Button) findViewById(R.id.bodykey_sea_assessment_login_confirm_btn);
    }

    private void defineDefaultEvent_Value() {
        etEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Editing the email again hides and clears the password, so the next confirm tap
                // goes back through the email check.
                if (hasFocus)
                    hidePasswordOuter();
            }
        });
    }

    /**
     * Returns the trimmed email, or null after showing a dialog when isEmail rejects it; callers
     * treat null as stop.
     */
    public String isValidEmail() {
        String email = etEmail.getText().toString().trim();
        if (!isEmail(email)) {
            showPositiveDialog(getText(R.string.bodykey_sea_confirm_email));
            return null;
        }
        return email;
    }

    public void onClickVerification(View v) {
        String email = isValidEmail();
        String password = etPassword.getText().toString();

        // With a password typed, the login is sent directly; with an empty one, the server is
        // asked whether the email is already registered.
        if (email != null && email.equals("") == false) {
            if (password != null && password.equals("") == false) {
                autoLogin(email, password);
            }
            else {
                reqEmailCheck(BodykeySeaURL.getJsonToMemberExist(email));
            }
        }
    }

    /**
     * If the server replies that the member exists, the password box opens only when the server's
     * phone equals the stored mobile number; any other phone clears the email and reports it as
     * taken. A not-OK reply means the email is new and leads to verification.
     */
    private void reqEmailCheck(String url) {
        progressStart();
        aq.ajax(url, JSONObject.class, new JObjCallBack() {
            @Override
            public void reqIsOk(JSONObject jObj) {
                String phoneInPrefer = "NemoPreferManager 에 저장된 핸드폰 번호 값";
                String phoneInServer = "서버로 부터 넘어온 핸드폰 번호 값";
                String nameInServer = "";
                String nameInPrefer = "";
                try {
                    phoneInPrefer = getMobileFromPrefer();
                    // If Phone is missing, the exception also skips Name, and phoneInServer keeps
                    // its initial text, so the comparison below fails.
                    phoneInServer = jObj.getString("Phone");
                    nameInServer = jObj.getString("Name");
                    nameInPrefer = BodykeySeaPreferManager.getName(AssessmentAccessStep1LoginActivity.this);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The server name is stored only when it is non-empty and no name is stored yet,
                // so an existing name is never overwritten.
                if ((nameInServer != null) && (!"".equals(nameInServer))
                        && ((nameInPrefer == null) || ("".equals(nameInPrefer)))) {
                    BodykeySeaPreferManager.setName(AssessmentAccessStep1LoginActivity.this, nameInServer);
                }

                if (phoneInPrefer.equals(phoneInServer)) {
                    showPasswordOuter();
                } else
                    emailAlreadyExist();
            }

            @Override
            public void reqIsNotOk(JSONObject jObj) {
                goVerification();
            }

            @Override
            public void reqNetworkFail() {
                showPositiveDialog(R.string.common_network_wrong);
            }
        });
    }

    /**
     * Shows passwordOuter, fills the password from NemoPreferManager, moves focus and relabels the
     * button.
     */
    private void showPasswordOuter() {
        passwordOuter.setVisibility(View.VISIBLE);
        etPassword.setText("" + NemoPreferManager.getMyPass(this));
        etPassword.requestFocus();
        loginConfirmBtn.setText(getString(R.string.memberLogin));
    }

    /**
     * Clearing the text makes the next confirm tap count as passwordless.
     */
    private void hidePasswordOuter() {
        passwordOuter.setVisibility(View.GONE);
        etPassword.setText("");
        loginConfirmBtn.setText(getString(R.string.alert_confirm));
    }

    private void emailAlreadyExist() {
        etEmail.setText("");
        showResponseDialog(getString(R.string.bodykey_sea_email_already));
    }

    private void showResponseDialog(String msg) {
        showPositiveDialog(msg);
    }

    private void goVerification() {
        goVerification(false);
    }

    /**
     * Closes this screen and opens verification with the typed email; renewalCode true makes that
     * screen use its renewal labels and checks.
     */
    private void goVerification(boolean renewalCode) {
        finish();
        Intent intent = new Intent(this, AssessmentAccessStep2VerificationActivity.class);
        intent.putExtra("email", etEmail.getText().toString());
        intent.putExtra(AssessmentAccessStep2VerificationActivity.RENEWAL_MODE, renewalCode);
        startActivity(intent);
    }

    /**
     * Maps the stored language to the country sent to the server: cn becomes zh and ms becomes my,
     * and other codes pass unchanged. Pwd comes from NemoPreferManager.getMyPass, not from the
     * password argument.
     */
    private void autoLogin(String email, String password) {
        String url = BodykeySeaURL.getJsonToLogin();
        JSONObject param = new JSONObject();

        String country = NemoPreferManager.getLanguage(this);

        if ("cn".equals(country)) {
            country = "zh";
        }

        if ("ms".equals(country)) {
            country = "my";
        }

        try {
            param.putOpt("Email", email);
            param.putOpt("Pwd", NemoPreferManager.getMyPass(this));
            param.putOpt("Country", country);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A non-empty email is enough to send the request.
        if ((email != null) && (!"".equals(email))) {
            reqAutoLogin(url, param);
        } else if ((email != null) && (!"".equals(email)) && (password != null) && !("".equals(password))) {
            reqAutoLogin(url, param);
        } else if ((email.length() > 0) && (password.length() == 0)) {
            etEmail.setText(email);
            etEmail.setEnabled(false);
        }
    }

    private void reqAutoLogin(String url, JSONObject param) {
        progressStart();
        // Stored before posting so the success path can read the exact Pwd that was sent.
        setLastJSONObjectParamByReqAutoLogin(param);
        aq.post(url, param, JSONObject.class, new JObjCallBack() {
            @Override
            public void reqNetworkFail() {
                showPositiveDialog(R.string.common_network_wrong);
            }

            @Override
            public void reqIsOk(JSONObject jObj) {
                resAutoLogin(jObj);
            }

            @Override
            public void reqIsNotOk(JSONObject jObj) {
                // Every not-OK reply is shown as a password problem.
                showDialog(getString(R.string.bodykey_sea_check_the_password));
            }
        });
    }

    private void setLastJSONObjectParamByReqAutoLogin(JSONObject param) {
        this.lastJSONObject = param;
    }

    private JSONObject getLastJSONObjectParamByReqAutoLogin() {
        return this.lastJSONObject;
    }

    private void showDialog(String str) {
        showPositiveDialog(str);
    }

    private void resAutoLogin(JSONObject jObj) {
        // The defaults make a reply without State count as expired. For example, {} leaves
        // Motivation empty too, so an empty motivation is stored and verification opens in renewal
        // mode.
        String state = "Expired";
        String motivation = "";
        try {
            state = jObj.getString("State");
            motivation = jObj.getString("Motivation");
        } catch (Exception e) {
            e.printStackTrace();
        }

        BodykeySeaPreferManager.setAssessmentMotivation(this, motivation);

        // Only the exact value Active logs in; anything else goes to verification with renewal on.
        if ("Active".equals(state)) {
            resAutoLogin();
        } else {
            goVerification(true);
        }
    }

    private void resAutoLogin() {
        BodykeySeaPreferManager.getLifeKey(this);
        String successedPassword = "";
        try {
            successedPassword = getLastJSONObjectParamByReqAutoLogin().getString("Pwd");
            BodykeySeaPreferManager.setPassword(this, successedPassword);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Stores the password that was sent, or an empty string if reading it failed.
        BodykeySeaPreferManager.setPassword(this, successedPassword);
        String mainFrom = BodykeySeaPreferManager.getMainFrom(this);
        // The stored main-from value picks the next screen: Individual opens the individual
        // challenge, Challenge opens group creation, and any other value leaves this screen open.
        if (mainFrom.equals("Individual")) {
            goIndividualChallenge(null);
            finish();
        } else if (mainFrom.equals("Challenge")) {
            goCreateGroup(null);
            finish();
        }
    }
    
    public void goIndividualChallenge(View v) {
        Intent intent = new Intent(this, IndividualChallengeActivity.class);
        startActivity(intent);
    }

    public void goCreateGroup(View unuse) {
        Intent intent = new Intent(this, CreateGroupActivity.class);
        startActivity(intent);
    }

    private void goAccessmentStep4Start(boolean isLogin) {
        hideKeyboard();
        finish();
        Intent intent = new Intent(this, AssessmentAccessStep4NewQuestionActivity.class);
        startActivity(intent);
    }

    private void goAssessmentMain() {
        hideKeyboard();
        finish();
        Intent intent = new Intent(this, AssessmentMainActivity.class);
        startActivity(intent);
    }

    /**
     * Shows the password box with the stored password and removes its key listener, so the field
     * can't be edited by typing.
     */
    private void putDefaultPassword() {
        showPasswordOuter();
        etPassword.setKeyListener(null);
    }
}
