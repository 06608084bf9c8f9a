/*
 * Changes the member's phone number in two stages on one screen, switched by bInputPhoneMode
 * through setScreen. In the number stage, btnCallAuth trims and checks the new number.
 * checkExistNum then queries the server, and callAuthSMS asks for an authentication code to be
 * sent; once the server confirms, the screen moves to the code stage. In the code stage,
 * btnConfirm checks the code length, and updatePhoneNum sends the new number, old number and code.
 * On success the new number is stored and a dialog closes the screen. btnRecall and an "Exist
 * Number" reply both return to the number stage.
 */
package com.bravimex.accl.bodykey;

import jalveno.bodykey.common.CommonFc;
import jalveno.bodykey.common.DataCenter;
import jalveno.bodykey.common.InLABURL;
import jalveno.bodykey.common.NemoPreferManager;
import jalveno.styler.settings.SettingsMemberPhoneStyler;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import org.json.JSONObject;

public class SettingsMemberPhoneActivity extends Activity implements View.OnClickListener{
    
    Activity mActivity;
    Context mContext;
    AQuery aq;
    EditText etPhoneNumber, etAuthNumber;
    TextView tvTitle, tvMainMent;
    
    /**
     * Read from preferences in initialize and sent as the old number in every request.
     */
    String  m_strCurrentPhone;
    /**
     * Set only when btnCallAuth is pressed, so the code stage submits the number that was checked
     * then, not whatever the hidden field holds later.
     */
    String  m_strInputPhone;
    /**
     * Defaults to "en" and is overwritten from preferences in initialize. callAuthSMS maps it to
     * the code it sends.
     */
    String  m_strLang = "en";
    /**
     * Holds the layout's original title, captured the first time the code stage is shown, so the
     * number stage can put it back. Stays null until then.
     */
    CharSequence m_strPhoneTitle;
    /**
     * true shows the number stage and false shows the code stage. It is read only by setScreen.
     */
    boolean bInputPhoneMode = true;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
        setContentView(R.layout.settings_member_info_phone_activity);
        initialize();
    }
    
    private void initialize(){
        mActivity = this;
        mContext = this;
        aq = new AQuery(this);
        
        etPhoneNumber = (EditText) findViewById(R.id.etPhoneNumber);
        etPhoneNumber.setInputType(InputType.TYPE_CLASS_NUMBER);
        // 숫자만 입력가능케 하기
        
        etAuthNumber  = (EditText) findViewById(R.id.etAuthNumber);
        etAuthNumber.setInputType(InputType.TYPE_CLASS_NUMBER);
        // 숫자만 입력가능케 하기
        
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvMainMent = (TextView) findViewById(R.id.tvMainMent);
        
        m_strCurrentPhone = NemoPreferManager.getMyTelhp(mActivity);
        m_strLang = NemoPreferManager.getLanguage(this);
        // Needs tvTitle, tvMainMent and both fields to be found first. It shows the number stage,
        // because bInputPhoneMode starts true.
        setScreen();
    }
    
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
    }
    
    @Override
    public void onClick(View v) {
        switch(v.getId()){
        case R.id.btnBackHome:
            finish();
            break;
        case R.id.btnConfirm:
            // The code is read untrimmed here and read again in updatePhoneNum.
            String strAuth = etAuthNumber.getText().toString();
            if(vaildateAuth(strAuth))
                updatePhoneNum();
            break;
        case R.id.btnCallAuth:
            m_strInputPhone = etPhoneNumber.getText().toString().trim();

            if(validatePhone(m_strInputPhone))
                checkExistNum();
            break;
        case R.id.btnRecall:
            bInputPhoneMode = true;
            setScreen();
            break;
        }
    }
    
    private void checkExistNum(){
        CommonFc.StartProgress(this, getString(R.string.CommonLoading));
        // Uses the same endpoint as the final update, but with an empty code. The reply only
        // decides whether to go on and request an SMS.
        String strUrl = InLABURL.SetUpdate_Loginid(m_strInputPhone, m_strCurrentPhone, "");
        
        aq.ajax(strUrl, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                if(json != null) {
                    try {
                        String strResult = json.getString("Result").toString();
                        String strMsg = json.get("Msg").toString();
                        
                        // Only an "Exist Number" message stops the flow. Result "1" and every
                        // other message both go on to request the code; for example, Result "0"
                        // with Msg "Failed" still calls callAuthSMS.
                        if("1".equals(strResult)) {
                            callAuthSMS();
                        }else{
                            if("Exist Number".equals(strMsg)) {
                                CommonFc.noticeAlert(mActivity, aq.getContext().getString(R.string.settingsMemberAlreadyMember));
                                bInputPhoneMode = true;
                                // Returns to the number stage so a different number can be
                                // entered.
                                setScreen();
                            }else{
                                callAuthSMS();
                            }
                        }
                    } catch (Exception e) {
                        Toast.makeText( aq.getContext(), getString(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                    }
                }
                else{
                    Log.d("json", String.valueOf(status.getError()));
                    Toast.makeText( aq.getContext(), getString(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                }
                CommonFc.CancelProgress();
                super.callback(url, json, status);
            }
        });
    }
    
    @Override
    protected void onResume() {
        new SettingsMemberPhoneStyler(this);
        super.onResume();
    }
    
    private void updatePhoneNum(){
        CommonFc.StartProgress(this, getString(R.string.CommonLoading));
        String strAuth = etAuthNumber.getText().toString();
        // This call carries the typed code, so the server can verify it and apply the change.
        String strUrl = InLABURL.SetUpdate_Loginid(m_strInputPhone, m_strCurrentPhone, strAuth);
        
        aq.ajax(strUrl, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                if(json != null) {
                    try {
                        String strResult = json.getString("Result").toString();
                        String strMsg = json.get("Msg").toString();
                        
                        if("1".equals(strResult)) {
                            // On success the new number is saved both as the user id in DataCenter
                            // and as the phone in preferences, so later screens and requests use
                            // it.
                            DataCenter.getInstance().setUserId(aq.getContext(), m_strInputPhone);
                            NemoPreferManager.setMyTelhp(mContext, m_strInputPhone);
                            AlertDialog alertDialog = new AlertDialog.Builder(aq.getContext()).setCancelable(false).setMessage((String)aq.getContext().getText(R.string.settingsCompleteChangePhone)).setPositiveButton(aq.getContext().getString(R.string.alert_confirm), new DialogInterface.OnClickListener() {
                                         @Override
                                         public void onClick(DialogInterface dialog, int which) {
                                             finish();
                                         }
                                     }).show();
                             CommonFc.SetAlert(alertDialog);
                        }else{
                            // "Exist Number" returns to the number stage. "Failed" means a wrong
                            // code and keeps the code stage. Any other text is shown as received.
                            if("Exist Number".equals(strMsg)) {
                                CommonFc.noticeAlert(mActivity, aq.getContext().getString(R.string.settingsMemberAlreadyMember));
                                bInputPhoneMode = true;
                                setScreen();
                            }else if("Failed".equals(strMsg)) {
                                CommonFc.noticeAlert(mActivity, aq.getContext().getString(R.string.settingsMemberCheckAuthNumber));
                            }else{
                                CommonFc.noticeAlert(mActivity, strMsg);
                            }
                        }
                    } catch (Exception e) {
                        Toast.makeText( aq.getContext(), getString(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                    }
                }
                else{
                    Log.d("json", String.valueOf(status.getError()));
                    Toast.makeText( aq.getContext(), getString(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                }
                CommonFc.CancelProgress();
                super.callback(url, json, status);
            }
        });
    }
    
    private void callAuthSMS(){
        CommonFc.StartProgress(SettingsMemberPhoneActivity.this, getString(R.string.CommonLoading));
        String lang = m_strLang;
        
        // Maps the app language to the code sent with the request: cn→zh, vi→vn, in→id, ms→my,
        // while en and th stay the same. Anything else, including null or empty, becomes "en"; for
        // example, "ko" sends "en".
        if(lang != null && !"".equals(lang)) {
            if("en".equals(lang))
                lang = "en";
            else if("cn".equals(lang))
                lang = "zh";
            else if("vi".equals(lang))
                lang = "vn";
            else if("in".equals(lang))
                lang = "id";
            else if("th".equals(lang))
                lang = "th";
            else if("ms".equals(lang))
                lang = "my";
            else
                lang = "en";
        }else
            lang = "en";
        
        // The account email from DataCenter goes along with both numbers in the code request.
        String strEmail = DataCenter.getInstance().getUserEmail();
        String strUrl = InLABURL.SetUpdate_AuthNum(m_strInputPhone, m_strCurrentPhone, lang, strEmail);
        aq.ajax(strUrl, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                if(json != null) {
                    try {
                        String strResult = json.getString("Result").toString();
                        String strMsg = json.get("Msg").toString();
                        
                        if("1".equals(strResult)) {
                            // The screen switches to the code stage only after the server confirms
                            // the request. setScreen also clears any earlier code.
                            bInputPhoneMode = false;
                            setScreen();
                            AlertDialog alertDialog = new AlertDialog.Builder(aq.getContext()).setCancelable(false).setMessage(aq.getContext().getString(R.string.settingsCallAuth)).setPositiveButton(aq.getContext().getString(R.string.alert_confirm), new DialogInterface.OnClickListener() {
                                         @Override
                                         public void onClick(DialogInterface dialog, int which) {
                                         }
                                     }).show();
                             CommonFc.SetAlert(alertDialog);
                        }else{
                            CommonFc.noticeAlert(aq.getContext(), strMsg);
                        }
                    } catch (Exception e) {}
                }
                else{
                    Log.d("json", String.valueOf(status.getError()));
                    Toast.makeText( aq.getContext(), getString(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                }
                CommonFc.CancelProgress();
                super.callback(url, json, status);
            }
        });
    }
    
    private void setScreen(){
        if(bInputPhoneMode){
            // On the first visit m_strPhoneTitle is still null, so the layout's own title is left
            // as it is.
            if(m_strPhoneTitle != null)
                tvTitle.setText(m_strPhoneTitle);
            tvMainMent.setText(getString(R.string.settingsMemberInputNewPhoneNumber));
            aq.id(R.id.layoutInputPhone).visible();
            aq.id(R.id.layoutInputAuth).gone();
            
            etPhoneNumber.requestFocus();
        }else{
            // Captured only once, so later visits do not overwrite it with the code-stage title
            // set just below.
            if(m_strPhoneTitle == null)
                m_strPhoneTitle = tvTitle.getText();
            tvTitle.setText(getString(R.string.settingsMemberInputAuthNumberTitle));
            tvMainMent.setText(getString(R.string.settingsMemberInputAuthNumberAndPressConfirm));
            // Clearing the field stops an old code from being resubmitted after a new SMS request.
            etAuthNumber.setText("");
            aq.id(R.id.layoutInputPhone).gone();
            aq.id(R.id.layoutInputAuth).visible();
            
            etAuthNumber.requestFocus();
        }
    }
    
    /**
     * Only an empty number is rejected. Any non-empty input passes, whatever the language setting.
     */
    private boolean validatePhone(String strPhoneNumber){
        boolean bResult = true;
        int len = strPhoneNumber.length();
        
        if(len == 0) {
            bResult = false;
            CommonFc.noticeAlert(this, getString(R.string.login_alert_telhp_correct));
        } else if(!NemoPreferManager.getLanguage(this).equals("en")) {
            
        }
        
        return bResult;
    }
    
    private boolean vaildateAuth(String strAuthNumber){
        boolean bResult = true;
        int len = strAuthNumber.length();
        
        // Fewer than four characters is rejected: "123" fails, while "1234" and anything longer
        // pass, with no upper limit.
        if(len<4) {
            bResult = false;
            CommonFc.noticeAlert(this, getString(R.string.settingsCheckAuth));
        }
        
        return bResult;
    }

}
