/*
 * Lets a signed-in member change their password. The change button runs validatePassword over the
 * three trimmed fields, and only when it passes does updatePassword send the URL-encoded current
 * and new passwords to the server, together with the UID read from preferences. The JSON reply's
 * Result and Msg decide between two outcomes. Either the new password is saved through DataCenter
 * and a confirm dialog closes the screen, or an alert is shown. A progress indicator starts before
 * the request, and the callback cancels it after every branch.
 */
package com.bravimex.accl.bodykey;

import jalveno.bodykey.common.CommonFc;
import jalveno.bodykey.common.DataCenter;
import jalveno.bodykey.common.InLABURL;
import jalveno.bodykey.common.NemoPreferManager;
import jalveno.styler.settings.SettingsMemberPasswordStyler;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class SettingsMemberPasswordActivity extends Activity implements View.OnClickListener{
    
    Activity mActivity;
    Context mContext;
    AQuery aq;
    EditText etCurrentPassword;
    EditText etNewPassword;
    EditText etConfirmPassword;
    
    String strCurrentPassword;
    String strNewPassword;
    String strConfirmPassword;
    
    /**
     * Empty until initialize fills it from preferences; it is sent as the member id in the update
     * request.
     */
    String m_strUID = "";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
        setContentView(R.layout.settings_member_info_password_activity);
        initialize();
    }
    
    private void initialize(){
        mActivity = this;
        mContext = this;
        aq = new AQuery(this);
        
        etCurrentPassword = (EditText) findViewById(R.id.etCurrentPassword);
        etNewPassword = (EditText)  findViewById(R.id.etNewPassword);
        etConfirmPassword = (EditText)  findViewById(R.id.etConfirmPassword);
        
        m_strUID = NemoPreferManager.getMyUID(this);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
    }
    
    @Override
    protected void onResume() {
        new SettingsMemberPasswordStyler(this);
        super.onResume();
    }
    
    @Override
    public void onClick(View v) {
        switch(v.getId()){
        case R.id.btnBackHome:
            finish();
            break;
        case R.id.btnChangePassword:
            // Order matters: validatePassword stores the trimmed values in strCurrentPassword and
            // strNewPassword, which updatePassword then reads.
            if(validatePassword())
                updatePassword();
            break;
        }
    }
    
    private boolean validatePassword(){
        boolean result = false;
        // Trimming means a field holding only spaces counts as empty, and leading or trailing
        // spaces are never sent as part of a password.
        strCurrentPassword = etCurrentPassword.getText().toString().trim();
        strNewPassword = etNewPassword.getText().toString().trim();
        strConfirmPassword = etConfirmPassword.getText().toString().trim();
        
        // Checks run in order: current, new, confirm, then whether confirm matches new. The first
        // failure shows its alert, focuses that field and leaves the result false.
        if(strCurrentPassword != null && !strCurrentPassword.equals("")){
            if(strNewPassword != null && !strNewPassword.equals("")){
                if(strConfirmPassword != null && !strConfirmPassword.equals("")){
                    // On a mismatch only the confirm field is cleared. For example, new "abc1"
                    // with confirm "abc2" empties confirm and returns false.
                    if(strConfirmPassword != null && !strConfirmPassword.equals(strNewPassword)){
                        CommonFc.noticeAlert(mActivity, getString(R.string.settingsMemberWrongRePassword));
                        etConfirmPassword.setText("");
                        etConfirmPassword.requestFocus();
                    }else{
                        result = true;
                    }
                }else{
                    CommonFc.noticeAlert(mActivity, getString(R.string.settingsMemberCheckNewPasswordConfirm));
                    etConfirmPassword.requestFocus();
                }
            }else{
                CommonFc.noticeAlert(mActivity, getString(R.string.settingsMemberCheckNewPassword));
                etNewPassword.requestFocus();
            }
        }else{
            CommonFc.noticeAlert(mActivity, getString(R.string.settingsMemberCheckOldPassword));
            etCurrentPassword.requestFocus();
        }
        
        return result;
    }
    
    private void updatePassword(){
        // Started before encoding and the request, and cancelled only inside the ajax callback.
        CommonFc.StartProgress(SettingsMemberPasswordActivity.this, getString(R.string.CommonLoading));
        String newPasswordToServer = "", currentPasswordToServer = "";
        try {
            // Encoding makes the values URL-safe, e.g. "a b&c" becomes "a+b%26c". Every Java
            // platform must support UTF-8, so the catch is not expected to run.
            newPasswordToServer = URLEncoder.encode(strNewPassword, "UTF-8");
            currentPasswordToServer = URLEncoder.encode(strCurrentPassword, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        
        String strUrl = InLABURL.SetUpdate_PWD2(m_strUID, currentPasswordToServer, newPasswordToServer);
        
        aq.ajax(strUrl, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                if(json != null) {
                    try {
                        // getString and get throw when Result or Msg is missing. The catch below
                        // reports that as a network error toast.
                        String strResult = json.getString("Result").toString();
                        String strMsg = json.get("Msg").toString();
                        
                        // Result "1" is success. The plain, unencoded new password is stored
                        // locally, and the dialog's confirm button closes the screen.
                        if("1".equals(strResult)) {
                            DataCenter.getInstance().setUserPassword(aq.getContext(), strNewPassword);
                            AlertDialog alertDialog = new AlertDialog.Builder(aq.getContext()).setCancelable(false).setMessage(getString(R.string.settingsCompleteChangePassword)).setPositiveButton(getString(R.string.alert_confirm), new DialogInterface.OnClickListener() {
                                         @Override
                                         public void onClick(DialogInterface dialog, int which) {
                                             finish();
                                         }
                                     }).show();
                             CommonFc.SetAlert(alertDialog);
                        }else{
                            // A "Failed" message is taken to mean a wrong current password, so
                            // that field is cleared and refocused. Any other message is shown
                            // exactly as the server sent it.
                            if("Failed".equals(strMsg)){
                                CommonFc.noticeAlert(aq.getContext(), aq.getContext().getString(R.string.settingsMemberCheckOldPasswordConfirm));
                                etCurrentPassword.setText("");
                                etCurrentPassword.requestFocus();
                            }else{
                                CommonFc.noticeAlert(aq.getContext(), strMsg);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText( aq.getContext(), getString(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                    }
                }
                else{
                    Log.d("json", String.valueOf(status.getError()));
                    Toast.makeText( aq.getContext(), getString(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                }
                // Reached after the success, failure, parse-error and null-response branches
                // alike, so the progress indicator is always dismissed.
                CommonFc.CancelProgress();
                super.callback(url, json, status);
            }
        });
    }
}
