/*
 * Runs the verification step, which checks a master code and, outside renewal, an ADA number
 * before moving on to registration. The ADA number can be fetched through a WebView page whose
 * JavaScript calls a bridge. The bridge turns each call into a local broadcast, and receivers
 * registered in onCreate hide the page and show or fill in the result. Master-code and ADA checks
 * go to the server, and isGoRegistration together with isRenewalMode decides whether a successful
 * check opens registration directly, after a popup, or not at all. Conversion and expiry dates are
 * kept through the base class and forwarded in the registration intent.
 */
package jalveno.bodykey.assessment.access;

import jalveno.bodykey.callback.JObjCallBack;
import jalveno.bodykey.common.BodykeySeaPreferManager;
import jalveno.bodykey.common.BodykeySeaURL;
import jalveno.bodykey.common.CommonFc;
import jalveno.bodykey.common.NemoPreferManager;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravimex.accl.bodykey.R;
import com.google.analytics.tracking.android.Log;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class AssessmentAccessStep2VerificationActivity extends AssessmentAccessAbstractActivity {
    private WebView webview;
    /**
     * Overlay holding the WebView; each bridge result hides it.
     */
    public RelativeLayout rlAssessmentWebView;
    private Context mContext;

    /**
     * Intent extra key read here and passed on to registration; step 1 sets it to true when its
     * login reply's State is not Active.
     */
    public static final String RENEWAL_MODE = "RENEWAL_MODE";
    private boolean isRenewalMode = false;

    /**
     * LocalBroadcastManager delivers on the main thread, so these receivers can change views even
     * though the bridge calls come from the WebView's JavaScript thread.
     */
    private BroadcastReceiver mClose = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            rlAssessmentWebView.setVisibility(View.GONE);
        }
    };

    private BroadcastReceiver mSuccess = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            rlAssessmentWebView.setVisibility(View.GONE);
            // Drops the success: prefix, so success:1234567 becomes 1234567, which then fills the
            // ADA number field.
            String returnString = intent.getStringExtra("arg").replace("success:", "");
            Toast.makeText(mContext, returnString, Toast.LENGTH_SHORT).show();
            etAdaNo.setText(returnString);
        }
    };

    private BroadcastReceiver mFail = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            rlAssessmentWebView.setVisibility(View.GONE);
            // Removes the fail: prefix the same way, and shows the remainder both as a toast and
            // as an alert.
            String returnString = intent.getStringExtra("arg").replace("fail:", "");
            Toast.makeText(mContext, returnString, Toast.LENGTH_SHORT).show();
            CommonFc.noticeAlert(mContext, returnString);
        }
    };

    /**
     * Set only by the registration button; a successful master-code check navigates only while it
     * is true.
     */
    private boolean isGoRegistration = false;
    /**
     * Email passed from step 1; it is sent with the ADA check and forwarded unchanged to
     * registration.
     */
    private String emailFromIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int bodykeyLayout = R.layout.assessment_access_step2_verification_activity;

        setContentView(bodykeyLayout);
        
        rlAssessmentWebView = (RelativeLayout) findViewById(R.id.rlAssessmentWebView);

        mContext = this;

        // The three action names must match the ones the bridge broadcasts; each receiver is
        // unregistered in onDestroy.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mClose, new IntentFilter("mClose"));
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mSuccess, new IntentFilter("mSuccess"));
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mFail, new IntentFilter("mFail"));

        emailFromIntent = intent.getStringExtra("email");

        defineDefaultView();

        String deviceSN = NemoPreferManager.getDeviceSN(mContext);
        // The master code field starts with the stored device serial number.
        etMasterCode.setText(deviceSN);

        // Renewal labels are applied after defineDefaultView, because they write into etAdaNo,
        // which that method binds.
        isRenewalMode = intent.getBooleanExtra(RENEWAL_MODE, false);
        if (isRenewalMode) {
            defineDefaultViewForRenewalMode();
        }
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mClose);
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mSuccess);
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mFail);
        super.onDestroy();
    }

    private void defineDefaultView() {

        webview = (WebView) findViewById(R.id.webview);

        etMasterCode = (EditText) findViewById(R.id.bodykey_sea_master_code);
        etAdaNo = (EditText) findViewById(R.id.bodykey_sea_ada_no);
        etPassword = (EditText) findViewById(R.id.bodykey_sea_ada_password);
    }

    private void defineDefaultEvent_Value() {
        etMasterCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Leaving the master code field runs a check with registration off, so a success
                // only saves the country and the dates.
                if (!hasFocus) {
                    isGoRegistration = false;
                    reqMasterCodeCheck();
                }
            }
        });
    }

    /**
     * A code is accepted only at exactly 13 characters. An empty code shows the confirm-master
     * dialog, and any other length, such as 12, shows the length dialog. A null code fails in
     * length() and counts as empty.
     */
    public boolean isValidMasterCode() {
        boolean isValid = false;
        String masterCode = getMasterCodeFromEditText();
        int codeLength = 0;

        try {
            codeLength = masterCode.length();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (13 == codeLength) {
            isValid = true;
        } else if (codeLength == 0) {
            showPositiveDialog(getText(R.string.bodykey_sea_confirm_master));
        } else {
            showPositiveDialog(getText(R.string.bodykey_sea_confirm_master_length));
        }

        return isValid;
    }

    public void onClickAdaNo(View v) {
        String url = BodykeySeaURL.adaNoAcclauth();
        rlAssessmentWebView.setVisibility(View.VISIBLE); 
        webview.loadUrl(url);
        // Returning false lets the WebView load each link itself instead of handing it to another
        // app.
        webview.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });
        webview.clearCache(true);
        webview.clearHistory();
        webview.getSettings().setJavaScriptEnabled(true);
        // The page reaches AndroidBridge as the JavaScript object InBody.
        webview.addJavascriptInterface(new AndroidBridge(), "InBody");
        webview.setWebChromeClient(new WebChromeClient());
    }

    public void onClickGoRegistration(View v) {
        // The flag must be set before the request, since its callback reads it to decide on
        // navigation.
        this.isGoRegistration = true;
        reqMasterCodeCheck();

        String masterCode = getMasterCodeFromEditText();
        getCountryInPrefer();

        // Because the request is asynchronous, this empty-code dialog appears after the request
        // has already been sent.
        if (masterCode == null || masterCode.length() == 0) {
            showPositiveDialog(R.string.bodykey_sea_confirm_master);
        }
    }

    /**
     * Its methods are called from page JavaScript, which runs off the main thread.
     */
    private class AndroidBridge {
        @JavascriptInterface
        public void callAndroid(final String arg) {
            Log.e(arg);
            // The checks run in this order, so an argument containing both close and success
            // counts as close, and an argument matching none is ignored.
            if (arg.contains("close")) {
                Intent intent = new Intent("mClose");
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            } else if (arg.contains("success")) {
                Intent intent = new Intent("mSuccess");
                intent.putExtra("arg", arg);
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            } else if (arg.contains("fail")) {
                Intent intent = new Intent("mFail");
                intent.putExtra("arg", arg);
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            }
        }

        @JavascriptInterface
        public void changeLoginmode(String arg) {
            // Posted to the UI thread because views can't be changed from the JavaScript thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    rlAssessmentWebView.setVisibility(View.GONE);
                    aq.id(R.id.rlAssessmentWebView).gone();
                }
            });
            Log.e(arg);
        }
    }

    private void reqMasterCodeCheck() {
        getMasterCodeFromEditText();
        String code = getMasterCodeFromEditText();
        String adano = "";
        String pwd = getPasswordFromEditText();
        String phone = "";
        getPhoneNumberFromDataCenter();
        // The request always sends country zh and an empty ADA number, phone and email; only the
        // code and the password come from the fields.
        String country = "zh";
        String email = "";
        getEmailFromPrefer();
        
        String url = BodykeySeaURL.validationMasterCode(code, adano, pwd, phone, country, email);
        progressStart();
        aq.ajax(url, JSONObject.class, new JObjCallBack() {
            @Override
            public void reqIsOk(JSONObject jObj) {
                // The country from the reply is saved before either branch runs.
                saveCountryInPrefer(jObj);
                
                if (isRenewalMode) {
                    showRenewalCodeIsValidPopup();
                } else {
                    // Outside renewal, the conversion date is set empty and the expiry to the
                    // fixed value 20991231.
                    setConversionDate("");
                    setExpireDate("20991231");

                    if (isGoRegistration) {
                        goRegistration();
                    }
                }
            }

            @Override
            public void reqIsNotOk(JSONObject jObj) {
                // Both branches show the callback's msg; only the non-renewal path clears the
                // saved country.
                if (isRenewalMode)
                    showPositiveDialog(msg);
                else {
                    deleteCountryInPrefer();
                    showPositiveDialog(msg);
                }
            }

            @Override
            public void reqNetworkFail() {
                showPositiveDialog(R.string.common_network_wrong);
            }
        });
    }
    
    private void showRenewalCodeIsValidPopup() {
        // The dialog can't be cancelled, so only the confirm button closes it; it continues to
        // registration only when the registration button started the check.
        AlertDialog dialog = new AlertDialog.Builder(this).setCancelable(false)
        .setMessage(R.string.assessment_expiry_renewal_code_is_valid)
        .setPositiveButton(R.string.alert_confirm, new DialogInterface.OnClickListener() {                                               
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (isGoRegistration) {
                    goRegistration();
                }                   
            }
        }).show();
        dialog.show();
        CommonFc.SetAlert(dialog);
    }
    
    private void showRenewalCodeIsNotValidPopup() {
        AlertDialog dialog = new AlertDialog.Builder(this).setCancelable(false)
        .setMessage(R.string.assessment_expiry_renewal_code_is_not_valid)
        .setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {                                               
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).show();
        dialog.show();
        CommonFc.SetAlert(dialog);
    }
    
    private void deleteCountryInPrefer() {
        // An empty string is stored as the country.
        BodykeySeaPreferManager.setCountry(this, "");
    }

    /**
     * A reply without Country leaves the stored country unchanged.
     */
    private void saveCountryInPrefer(JSONObject jObj) {
        try {
            String country = jObj.getString("Country");
            saveCountryInPrefer(country);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void saveCountryInPrefer(String country) {
        BodykeySeaPreferManager.setCountry(this, country);
    }

    private String getCountryInPrefer() {
        return BodykeySeaPreferManager.getCountry(this);
    }

    private void masterCodeAlreadyInUse() {
        showPositiveDialog(getString(R.string.bodykey_sea_master_code_already_in_use));
        initEtMasterCode();
    }

    private void masterCodeWrong() {
        showPositiveDialog("login_alert_mastercode_wrong");
        initEtMasterCode();
    }

    /**
     * Clears and refocuses the field so the user types the code again.
     */
    private void initEtMasterCode() {
        etMasterCode.setText("");
        etMasterCode.requestFocus();
    }

    private void reqValidationADANo() {
        JSONObject param = new JSONObject();

        try {
            param.putOpt("AdaNo", getAdaNoFromEditText());
            param.putOpt("MasterCode", getMasterCodeFromEditText());
            param.putOpt("Phone", getPhoneNumberFromDataCenter());
            param.putOpt("AdaPwd", getPasswordFromEditText());
            param.putOpt("Email", getEmailFromIntent());
            // Country is sent empty, and the email comes from step 1.
            param.putOpt("Country", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = BodykeySeaURL.validationADANo();

        progressStart();
        aq.post(url, param, JSONObject.class, new JObjCallBack() {
            @Override
            public void reqNetworkFail() {
                showPositiveDialog(R.string.common_network_wrong);
            }

            @Override
            public void reqIsOk(JSONObject jObj) {
                try {
                    // If a date is missing, the exception skips the rest, but registration still
                    // opens with whatever dates are already set.
                    setConversionDate(jObj.getString("ConversionDate"));
                    setExpireDate(jObj.getString("ExpireDate"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                goRegistration();
            }

            @Override
            public void reqIsNotOk(JSONObject jObj) {
                // A rejected pair clears both fields and refocuses the ADA number.
                etAdaNo.setText("");
                etPassword.setText("");
                etAdaNo.requestFocus();

                showPositiveDialog(msg);
            }
        });
    }

    /**
     * Closes this screen and hands each collected value to registration. The country is read back
     * from preferences, so it reflects what the last master-code check saved or cleared.
     */
    public void goRegistration() {
        finish();
        Intent intent = new Intent(this, AssessmentAccessStep3RegistrationActivity.class);
        intent.putExtra("email", this.emailFromIntent);
        intent.putExtra("masterCode", getMasterCodeFromEditText());
        intent.putExtra("country", BodykeySeaPreferManager.getCountry(this));
        intent.putExtra("adaNo", getAdaNoFromEditText());
        intent.putExtra("conversionDate", getConversionDate());
        intent.putExtra("expireDate", getExpireDate());
        
        // RENEWAL_MODE is added only when true; otherwise the extra is absent.
        if (isRenewalMode) {
            intent.putExtra(RENEWAL_MODE, true);
        }
        
        startActivity(intent);
    }
    
    private void defineDefaultViewForRenewalMode() {
        ((TextView)findViewById(R.id.tvTitle)).setText(getString(R.string.assessment_expiry_access));
        ((TextView)findViewById(R.id.tvDescription)).setText(getString(R.string.assessment_expiry_description));
        ((TextView)findViewById(R.id.tvMasterCode)).setText(getString(R.string.assessment_expiry_renewal_code));
        
        // Renewal mode prefills the field with the stored ADA number.
        etAdaNo.setText(BodykeySeaPreferManager.getADANo(this));
    }

}
