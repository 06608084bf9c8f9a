/*
 * Builds and drives one participant row of a group-creation form: it inflates the row layout,
 * labels it by its zero-based position, and turns the typed email into a member lookup. When the
 * email field loses focus, the email is checked for format and then for duplicates through
 * CreateGroupActivity.isDuplEmail, and only then sent to the member-exist URL. A successful
 * response fills the ADA number and name views and the phone, conversion date and two member
 * flags, which initWhenInvalid clears together whenever the lookup no longer matches the email.
 * Row 0 is the lead, and its focus-out lookup is rejected when the response has no ADA number. A
 * second lookup path repeats these checks and, on success, calls the activity's create handler.
 */
package jalveno.bodykey.challenge;

import jalveno.bodykey.callback.JObjCallBack;
import jalveno.bodykey.common.ActivityUtil;
import jalveno.bodykey.common.BodykeySeaURL;
import jalveno.bodykey.common.CommonFc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.bravimex.accl.bodykey.R;

import org.json.JSONException;
import org.json.JSONObject;

public class Participant extends ActivityUtil {

    private TextView    _tvParticipantDefault;

    private TextView    _tvParticipantCount;

    private TextView    _tvParticipantPosition;

    private EditText    _etParticipantEmail;

    private TextView    _tvParticipantADANo;

    private TextView    _tvParticipantName;

    private String      _phone;

    private String      _conversionDate;

    /**
     * Zero-based row position. 0 marks the lead row, and the row shows the value plus one.
     */
    private int         _nTh;

    /**
     * Set true by focusIn and mirrored from the email field's focus listener.
     */
    private boolean     isFocusIn   = false;

    /**
     * True only while emailInvalid clears focus, so the focus listener skips focusOut and does not
     * validate the same email again.
     */
    private boolean     clearingFocus = false;

    /**
     * This flag and ABO are set only by resAdaNoAndNameFromEmail, and at most one of them is true
     * after it runs.
     */
    private boolean     newABO      = false;

    private boolean     ABO         = false;

    private View        _view;

    private OnFocusInListener   onFocusInListener;

    public Participant(Activity activity, int nTh){
        super(activity);
        _nTh = nTh;
        _view = _lI.inflate(R.layout.bodykey_sea_a_create_view, null);

        _tvParticipantDefault = (TextView)_view.findViewById(R.id._tvParticipantDefault);
        _tvParticipantCount = (TextView)_view.findViewById(R.id._tvParticipantCount);
        _tvParticipantPosition = (TextView)_view.findViewById(R.id._tvParticipantPosition);
        _etParticipantEmail = (EditText)_view.findViewById(R.id._etParticipantEmail);
        _etParticipantEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // editing the email invalidates a previously looked-up member
                String name = getNameValue();
                // The name check means this clears only after a lookup has filled the row; once
                // the name is blank, further keystrokes do nothing until the next lookup.
                if (name!=null && !"".equals(name)) {
                    initWhenInvalid();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        _tvParticipantADANo = (TextView)_view.findViewById(R.id._tvParticipantADANo);
        _tvParticipantName = (TextView)_view.findViewById(R.id._tvParticipantName);

        setView();
    }

    public String getPhone() {
        return _phone;
    }

    public void setPhone(String phone) {
        this._phone = phone;
    }

    public String getEmailValue(){
        // Returns "" rather than null when the view is absent, so callers can compare with "".
        return _etParticipantEmail==null?"":_etParticipantEmail.getText().toString();
    }

    public String getADANoValue(){
        return _tvParticipantADANo==null?"":_tvParticipantADANo.getText().toString();
    }

    public String getConversionDate(){
        return _conversionDate;
    }

    public void setConversionDate(String date){
        _conversionDate = date;
    }

    public String getNameValue(){
        return _tvParticipantName==null?"":_tvParticipantName.getText().toString();
    }

    public void removeEmailValue(){
        if (_etParticipantEmail!=null)
            _etParticipantEmail.setText("");
    }

    public void removeNameValue(){
        if (_tvParticipantName!=null)
            _tvParticipantName.setText("");
    }

    public void removeADANoValue(){
        if (_tvParticipantADANo!=null)
            _tvParticipantADANo.setText("");
    }

    /**
     * Leaves the typed email in place, so the user can correct it and trigger a new lookup on
     * focus-out.
     */
    public void initWhenInvalid(){
        removeADANoValue();
        removeNameValue();
        setPhone("");
        setConversionDate("");

        setNewABO(false);
        setABO(false);
    }

    public int getnTh() {
        return _nTh;
    }

    public View getView() {
        return _view;
    }

    public void setView() {
        _view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                focusIn();
            }
        });
        // For example, nTh 2 shows " 3 ".
        _tvParticipantCount.setText(" "+(getnTh()+1)+" ");
        // The lead row gets a position label, and every other row gets the default participant
        // text instead.
        if (getnTh()==0)
            _tvParticipantPosition.setText("("+getString(R.string.bodykey_sea_lead)+") ");
        else
            _tvParticipantDefault.setText(getString(R.string.bodykey_sea_participant_default));
        _etParticipantEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                isFocusIn = hasFocus;
                // Focus loss caused by emailInvalid skips focusOut; any other focus loss validates
                // the email.
                if(hasFocus)
                    focusIn();
                else if (!clearingFocus)
                    focusOut();
            }

            public void focusOut() {
                // An empty email needs no lookup, so only the row's text views are blanked.
                if("".equals(getEmailValue())) {
                    _etParticipantEmail.setText("");
                    _tvParticipantADANo.setText("");
                    _tvParticipantName.setText("");
                } else if(isEmail(getEmailValue())) {
                    emailValid();
                } else {
                    emailInvalid();
                }
            }
        });
    }

    public boolean isFocusIn() {
        return isFocusIn;
    }

    public void setFocusIn(boolean isFocusIn) {
        this.isFocusIn = isFocusIn;
    }

    /**
     * When focus really moves, requestFocus re-enters this method through the focus listener, so
     * the keyboard request and onFocusIn can run twice for one focus.
     */
    public void focusIn() {
        isFocusIn = true;
        _etParticipantEmail.requestFocus();
        _imm.showSoftInput(_etParticipantEmail, InputMethodManager.SHOW_IMPLICIT);
        if (onFocusInListener!=null)
            onFocusInListener.onFocusIn();
    }

    public void setOnFocusInListener(OnFocusInListener onFocusInListener) {
        this.onFocusInListener = onFocusInListener;
    }

    public void emailInvalid() {

        hideKeyboard();
        // The flag must wrap clearFocus exactly; setting it afterwards would let the listener run
        // focusOut and show this dialog again.
        clearingFocus = true;
        _etParticipantEmail.clearFocus();
        clearingFocus = false;
        showPositiveDialog(
                getString(R.string.bodykey_sea_fail_to_check_the_email));
    }

    public void emailValid() {

        // The row's own index is passed along with the email.
        boolean dupl = CreateGroupActivity.isDuplEmail(getEmailValue(), getnTh());
        if(dupl)
            showEmailDuplDialog();
        else
            reqAdaNoAndNameFromEmail();
    }

    public void reqAdaNoAndNameFromEmail() {

        // Rechecked because this method is public and may be called without going through
        // focusOut.
        if(!isEmail(getEmailValue())) {
            emailInvalid();
            return;
        }

        String url = BodykeySeaURL.getJsonToMemberExist(getEmailValue());
        progressStart();
        _aq.ajax(url, JSONObject.class, new JObjCallBack() {
            @Override
            public void reqIsOk(JSONObject jObj) {

                try {
                    // getString throws when a key is missing. The exception is caught, and
                    // resAdaNoAndNameFromEmail still runs below.
                    String conversionDate = jObj.getString("ConversionDate");
                    String adaNo = jObj.getString("AdaNo");

                    // the first participant is the group leader and must have an ADA number
                    if (getnTh()==0){
                        // An empty AdaNo on the lead row shows the leader dialog and returns, so
                        // the name and ADA number are never filled.
                        if (adaNo == null || "".equals(adaNo)) {
                            show1stEmailMustBeGroupLeaderDialog();
                            return;
                        } else {

                            setConversionDate(conversionDate);
                        }
                    } else {

                        setConversionDate(conversionDate);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                resAdaNoAndNameFromEmail(jObj);
            }

            @Override
            public void reqIsNotOk(JSONObject jObj) {
                // A server rejection keeps the typed email but drops any earlier lookup data
                // before showing the server's Msg text.
                initWhenInvalid();
                try {
                    showPositiveDialog(jObj.getString("Msg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void reqNetworkFail() {
                showPositiveDialog(R.string.common_network_wrong);
            }
        });
    }

    /**
     * Runs the format and duplicate checks up front, then on a successful lookup continues to
     * group creation. Its success path does not branch on the row index.
     */
    public void reqAdaNoAndNameFromEmailAndCreate() {

        if(!isEmail(getEmailValue())) {
            emailInvalid();
            return;
        }

        boolean dupl = CreateGroupActivity.isDuplEmail(getEmailValue(), getnTh());
        if(dupl) {
            showEmailDuplDialog();
            return;
        }

        String url = BodykeySeaURL.getJsonToMemberExist(getEmailValue());
        progressStart();
        _aq.ajax(url, JSONObject.class, new JObjCallBack() {
            @Override
            public void reqIsOk(JSONObject jObj) {

                try {
                    setConversionDate(jObj.getString("ConversionDate"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                resAdaNoAndNameFromEmail(jObj);
                // A rejected email is cleared, and creation stops with its dialog.
                if ("".equals(getEmailValue()))
                    return;
                // Assumes the host activity is a CreateGroupActivity, and passes a null view to
                // its click handler.
                if (_activity!=null)
                    ((CreateGroupActivity)_activity).onClickCreate(null);
            }

            @Override
            public void reqIsNotOk(JSONObject jObj) {
                initWhenInvalid();
                try {
                    showPositiveDialog(jObj.getString("Msg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void reqNetworkFail() {
                showPositiveDialog(R.string.common_network_wrong);
            }
        });
    }

    public boolean isNewABO() {
        return newABO;
    }

    public void setNewABO(boolean newABO) {
        this.newABO = newABO;
    }

    public boolean isABO() {
        return ABO;
    }

    public void setABO(boolean ABO) {
        this.ABO = ABO;
    }

    /**
     * Reads the five keys in order inside one try, so a missing key leaves it and every later key
     * as "". For example, with no IsChallenge, parseInt("") throws and the method returns without
     * filling the row.
     */
    public void resAdaNoAndNameFromEmail(JSONObject jObj) {

        String adaNo="", name="", isChallenge  =  "", phone = "", conversionDate = "";
        try {
            name = jObj.getString("Name");
            adaNo = jObj.getString("AdaNo");
            isChallenge = jObj.getString("IsChallenge");
            phone = jObj.getString("Phone");
            conversionDate = jObj.getString("ConversionDate");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // IsChallenge "1" clears the email and shows the already-registered dialog. "0" fills
            // the row. A non-numeric value returns with nothing filled.
            int challenge = Integer.parseInt(isChallenge);
            if( challenge > 0 ) {

                removeEmailValue();
                showPositiveDialog(R.string.bodykey_sea_email_already_registered);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        _tvParticipantADANo.setText(adaNo);
        _tvParticipantName.setText(name);
        setPhone(phone);
        setConversionDate(conversionDate);
        // Both flags reset first. AdaNo "A1" with ConversionDate "D" sets newABO; "A1" with an
        // empty date sets ABO; an empty AdaNo leaves both false.
        setNewABO(false);
        setABO(false);
        if(adaNo != null && !"".equals(adaNo) && conversionDate != null && !"".equals(conversionDate)){
            setNewABO(true);
            setABO(false);
        }
        if(adaNo != null && !"".equals(adaNo) && (conversionDate == null || "".equals(conversionDate))){
            setNewABO(false);
            setABO(true);
        }
    }

    /**
     * The dialog cannot be dismissed without confirming, and confirming blanks the email and puts
     * focus back on it.
     */
    private void showEmailDuplDialog() {

        AlertDialog alert = new AlertDialog.Builder(
                _activity).setCancelable(false)
                .setMessage(R.string.bodykey_sea_assessment_email_dupl1)
                .setPositiveButton(R.string.alert_confirm, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        _etParticipantEmail.setText("");
                        focusIn();
                        dialog.cancel();
                    }
                }).show();
        alert.show();
        CommonFc.SetAlert(alert);
    }

    /**
     * Confirming blanks the lead row's email, ADA number, name and conversion date, then refocuses
     * the email field.
     */
    private void show1stEmailMustBeGroupLeaderDialog() {

        AlertDialog alert = new AlertDialog.Builder(
                _activity).setCancelable(false)
                .setMessage(R.string.bodykey_sea_bravimex_group_leader_popup_create)
                .setPositiveButton(R.string.alert_confirm, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        _tvParticipantADANo.setText("");
                        _tvParticipantName.setText("");
                        _etParticipantEmail.setText("");
                        setConversionDate("");
                        focusIn();
                        dialog.cancel();
                    }
                }).show();
        alert.show();
        CommonFc.SetAlert(alert);
    }

    /**
     * Notified from focusIn after the email field requests focus and the soft keyboard is asked
     * for.
     */
    public interface OnFocusInListener{
        void onFocusIn();
    }
}
