/*
 * Builds the "create group" form for a challenge and submits it as a JSON POST. On start it
 * fetches the user's home data, saves each field to BodykeySeaPreferManager and uses the member
 * count to add that many Participant rows to the static _participants list. Scrolling away from a
 * focused row, or pressing create, asks the focused or incomplete participant to look up its ADA
 * number and name by email. onClickCreate runs the form checks in order, builds the JSON body and
 * passes it to reqCreateGroup. reqCreateGroup posts on a background thread and sends a status code
 * to resCreateGroupHandler, which opens ChallengeActivity or shows an error dialog.
 */
package jalveno.bodykey.challenge;

import jalveno.bodykey.common.ActivityUtil;
import jalveno.bodykey.common.BodykeySeaPreferManager;
import jalveno.bodykey.common.BodykeySeaURL;
import jalveno.bodykey.common.CommonFc;
import jalveno.bodykey.common.InLABURL;
import jalveno.bodykey.common.NemoPreferManager;
import jalveno.offlinemode.OfflineHomePrefer;
import jalveno.view.scrollview.CustomScrollView;
import jalveno.view.scrollview.CustomScrollViewListener;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravimex.accl.bodykey.BodykeySeaActivity;
import com.bravimex.accl.bodykey.R;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class CreateGroupActivity extends BodykeySeaActivity implements CustomScrollViewListener {

    /**
     * Static, so the rows of the current screen are visible to the static isDuplEmail; onCreate's
     * callback resets it to null and addAParticipantView rebuilds it, and until then it stays
     * null.
     */
    private static ArrayList<Participant> _participants;
    /**
     * Set to true each time a scroll starts an email lookup; nothing in this class sets it back to
     * false.
     */
    private static boolean isEmailChecking = false;
    /**
     * Static guard shared by every instance: true from the start of a create request until the
     * background thread has read the response or failed.
     */
    public static boolean isConnecting = false;
    private EditText _etGroupName;
    private FrameLayout _flPictureOuter;
    private ImageView _ivAgree, _ivPicture;
    /**
     * Both come from the home data: the max is the total member count and the min is the minimum
     * ABO count. onClickCreate requires as many phone numbers as the max.
     */
    private int _maxPartitions, _minPartitions;
    private LinearLayout _llParticipants;
    /**
     * Start date in yyyyMMdd form as the server sent it, sent back unchanged as StartDate; stays
     * empty until the home data arrives.
     */
    private String stringStartDate = "";
    /**
     * Local file path of the chosen group photo; an empty string or null means no photo, and
     * getBase64PictureString then returns "".
     */
    private String _picturePath;
    private Context mContext = null;
    private Activity mActivity = null;
    private TextView _tvCreateGroupDate, _tvCreateGroupDescription, _tvPictureUpload;
    private CustomScrollView _svCreateGroup;
    /**
     * firstFocusInScrollY is the scroll offset saved when a participant field gains focus, used as
     * the baseline for the scroll threshold; yPosiEnd records the latest offset for logging.
     */
    private int yPosiBegin, yPosiEnd, firstFocusInScrollY;

    /**
     * Closes the screen with the reverse transition, matching the start animation set in onCreate.
     */
    public void goBack(View unuse) {
        super.finish();
        overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
    }

    /**
     * Agreement checkbox state; onClickCreate refuses to submit while it is false.
     */
    private boolean _isAgree = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_group_activity);
        overridePendingTransition(R.anim.start_enter, R.anim.start_exit);

        defineViews();

        // The home data request is asynchronous; until its callback runs there are no participant
        // rows, and _maxPartitions and _minPartitions stay 0.
        String strUrl = InLABURL.makeGetJsonHomeData(NemoPreferManager.getMyUID(this.getBaseContext()));
        aq.ajax(strUrl, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String result, AjaxStatus status) {
                // A null or empty body counts as a network failure: only a dialog is shown, no
                // rows are built, and onClickCreate later stops at the null participant list.
                if (result == null || result.isEmpty()) {
                    AlertDialog.Builder customBuilder = new AlertDialog.Builder(aq.getContext());
                    CommonFc.SetAlert(customBuilder.setCancelable(false).setMessage(aq.getContext().getString(R.string.common_network_wrong)).setPositiveButton(aq.getContext().getString(R.string.alert_confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).show());
                }
                else {
                    // The body arrives wrapped in an XML string element, so the opening and
                    // closing tags are removed to leave bare JSON for JSONObject.
                    result = result.replace("<string xmlns=\"http://schemas.microsoft.com/2003/10/Serialization/\">", "");
                    result = result.replace("</string>", "");
                    JSONObject jObject;

                    try {
                        jObject = new JSONObject(result);

                        String ChallengeID = jObject.getString("ChallengeID");
                        String LeaderEmail = jObject.getString("LeaderEmail");
                        String TotalMember = jObject.getString("TotalMember");
                        String MiniumABO = jObject.getString("MiniumABO");
                        // LifeKey and BodyFatLost are read and thrown away, but getString throws
                        // when a key is missing, so each one still has to be present or the catch
                        // below shows the network error.
                        jObject.getString("LifeKey");
                        String GroupID = jObject.getString("GroupID");
                        String AssessmentDate = jObject.getString("AssessmentDate");
                        String DDay = jObject.getString("DDay");
                        jObject.getString("BodyFatLost");
                        String ADANO = jObject.getString("ADANO");
                        String Country = jObject.getString("Country");
                        String IndividualSteps = jObject.getString("IndividualSteps");
                        String IndividualRanking = jObject.getString("IndividualRanking");
                        String GroupRanking = jObject.getString("GroupRanking");
                        String StartDate = jObject.getString("StartDate");


                        BodykeySeaPreferManager.setChallengeID(mContext, ChallengeID);
                        BodykeySeaPreferManager.setLeaderEmail(mContext, LeaderEmail);
                        BodykeySeaPreferManager.setTotalMember(mContext, TotalMember);
                        BodykeySeaPreferManager.setMiniumABO(mContext, MiniumABO);
                        // LifeKey is always stored as "true", whatever the server sent.
                        BodykeySeaPreferManager.setLifeKey(mContext, "true");
                        BodykeySeaPreferManager.setGroupID(mContext, GroupID);
                        BodykeySeaPreferManager.setAssessmentDate(mContext, AssessmentDate);
                        BodykeySeaPreferManager.setDDay(mContext, DDay);
                        BodykeySeaPreferManager.setADANo(mContext, ADANO);
                        BodykeySeaPreferManager.setCountry(mContext, Country);
                        BodykeySeaPreferManager.setIndividualSteps(mContext, IndividualSteps);
                        BodykeySeaPreferManager.setIndividualRanking(mContext, IndividualRanking);
                        BodykeySeaPreferManager.setGroupRanking(mContext, GroupRanking);
                        BodykeySeaPreferManager.setStartDate(mContext, StartDate);

                        // Kept in the field because initAssessmentDate and the create request both
                        // read stringStartDate rather than the preference.
                        stringStartDate=StartDate;

                        int minimumABO = getMiniumABO();

                        // Falls back to one row if the stored member count does not parse as an
                        // integer.
                        int totalParticipants = 1;

                        try {
                            totalParticipants = Integer.parseInt(BodykeySeaPreferManager.getTotalMember(mContext));
                        } catch (Exception e) { e.printStackTrace(); }

                        _maxPartitions = totalParticipants;
                        _minPartitions = minimumABO;

                        initDescription(totalParticipants, minimumABO);
                        initAssessmentDate();

                        // Clears any list left in the static field so that rows from an earlier
                        // screen are not reused; addAParticipantView then creates a new list.
                        _participants = null;
                        Participant aParticipant;
                        for (int i = 0; i < totalParticipants; i++) {

                            // Each row gets its index; index 0 is treated as the leader in
                            // onClickCreate and in the request body.
                            aParticipant = new Participant(mActivity, i);
                            aParticipant.setOnFocusInListener(new Participant.OnFocusInListener() {
                                @Override
                                public void onFocusIn() { hitTheYWhenFocusIn(); }
                            });
                            addAParticipantView(aParticipant);
                        }

                    } catch (Exception e) { e.printStackTrace(); showPositiveDialog(R.string.common_network_wrong); }
                }
                // Runs on the success, empty and parse-failure paths alike, so the progress
                // indicator is always dismissed.
                CommonFc.CancelProgress();
                super.callback(url, result, status);
            }
        });
    }

    public int getMaxPartitions() {
        return _maxPartitions;
    }

    public int getMinPartitions() {
        return _minPartitions;
    }

    /**
     * Reads the minimum ABO count saved from the home data; returns 1 when it is missing or not a
     * number.
     */
    private int getMiniumABO() {
        int minimumABO = 1;
        try {
            minimumABO = Integer.parseInt(BodykeySeaPreferManager.getMiniumABO(this));
        } catch (Exception e) { e.printStackTrace(); }
        return minimumABO;
    }

    /**
     * Also sets mContext and mActivity; this must run before the ajax callback, which stores
     * preferences through mContext and builds rows with mActivity.
     */
    private void defineViews() {
        _svCreateGroup = (CustomScrollView) findViewById(R.id._svCreateGroup);
        _llParticipants = (LinearLayout) findViewById(R.id._llParticipants);
        _tvCreateGroupDescription = (TextView) findViewById(R.id._tvCreateGroupDescription);
        _tvCreateGroupDate = (TextView) findViewById(R.id._tvCreateGroupDate);
        _etGroupName = (EditText) findViewById(R.id._etGroupName);
        _ivPicture = (ImageView) findViewById(R.id._ivPicture);
        _flPictureOuter = (FrameLayout) findViewById(R.id._flPictureOuter);
        _tvPictureUpload = (TextView) findViewById(R.id._tvPictureUpload);
        _ivAgree = (ImageView) findViewById(R.id._ivAgree);
        mContext = this;
        mActivity = this;
    }

    /**
     * Fires the lookup once, when the distance from the focus baseline first reaches 10 pixels.
     * Example: with a baseline of 100, a move from oldy 105 to y 112 gives 5 then 12, so it fires;
     * the next move from 112 to 120 starts at 12, not below 10, so it does not fire again.
     */
    @Override
    public void onScrollChanged(CustomScrollView scrollView, int x, int y, int oldx, int oldy) {
        yPosiEnd = y;
        logI("y:" + y + ", oldy:" + oldy + ", abs:"
                + Math.abs(firstFocusInScrollY - y) + ", yPosiBegin:" + yPosiBegin + ", yPosiEnd:" + yPosiEnd);
        // The check triggers when the scroll distance from the focus baseline reaches 10 pixels.
        // A scroll that jumps past 10 in one event also triggers it.
        if (Math.abs(firstFocusInScrollY - oldy) < 10 && Math.abs(firstFocusInScrollY - y) >= 10) {
            emailCheckByScrolling();
            logI("Math.abs(firstFocusInScrollY-y) : " + Math.abs(firstFocusInScrollY - y));
        }
    }

    /**
     * Called by a participant when one of its fields gains focus; it saves the current scroll
     * offset as the baseline for onScrollChanged.
     */
    public void hitTheYWhenFocusIn() {
        firstFocusInScrollY = _svCreateGroup.getScrollY();
        logI("y when first focusin : " + firstFocusInScrollY);
    }

    /**
     * Compares email against every other row, skipping the row at index exceptNo and any blank
     * row. Example: with rows "a", "", "a" and exceptNo 0, row 1 is skipped as blank and row 2
     * matches, so it returns true. It needs _participants to have been built.
     */
    public static boolean isDuplEmail(String email, int exceptNo) {
        String nThEmail;
        int participants = _participants.size();
        for (int i = 0; i < participants; i++) {
            nThEmail = _participants.get(i).getEmailValue();
            if (exceptNo != i) {
                if ("".equals(nThEmail)) { continue; }
                if (email.equals(nThEmail)) { return true; }
            }
        }
        return false;
    }

    /**
     * Hides the keyboard and asks the focused participant, if there is one, to look up its ADA
     * number and name from the typed email.
     */
    private void emailCheckByScrolling() {
        isEmailChecking = true;
        hideKeyboard();
        Participant participant = getFocusInParticipant();
        if (participant != null) {
            participant.reqAdaNoAndNameFromEmail();
        }
    }

    /**
     * Fills the two placeholders in the layout text; for example, a total of 5 and a minimum of 2
     * replace #totalParticipants# with 5 and #minimumABO# with 2.
     */
    private void initDescription(int totalParticipants, int minimumABO) {

        String description = _tvCreateGroupDescription.getText().toString();
        description = description.replace("#totalParticipants#", totalParticipants + "");
        description = description.replace("#minimumABO#", minimumABO + "");
        _tvCreateGroupDescription.setText(description);
    }

    /**
     * Converts the eight-digit year-month-day start date into the display format from resources;
     * if it does not parse, the date text is set to an empty string.
     */
    private void initAssessmentDate() {
        String strStartDate = "";
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyyMMdd");
        SimpleDateFormat dateformatTrans = new SimpleDateFormat(getString(R.string.CreateGroupFormat));

        try {
            Date startDate = dateformat.parse(stringStartDate);
            strStartDate = dateformatTrans.format(startDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        _tvCreateGroupDate.setText(strStartDate);
    }

    private static ArrayList<Participant> getParticipants() {
        return _participants;
    }

    /**
     * Creates the list on first use and keeps the view order and the list order the same, so list
     * index i is the i-th row on screen.
     */
    private void addAParticipantView(Participant aParticipant) {
        if (_participants == null) { _participants = new ArrayList<Participant>(); }
        _llParticipants.addView(aParticipant.getView());
        _participants.add(aParticipant);
    }

    private Participant getAParticipant(int nth) { return _participants.get(nth); }

    /**
     * Returns the first row that reports focus, or null when no row has focus or the list is not
     * built.
     */
    private Participant getFocusInParticipant() {
        if (_participants != null) {
            Iterator<Participant> iterator = _participants.iterator();
            Participant aParticipant;
            while (iterator.hasNext()) {
                aParticipant = iterator.next();
                if (aParticipant.isFocusIn()) { return aParticipant; }
            }
        }
        return null;
    }

    /**
     * Returns "" when the field is missing, so the empty-name check in onClickCreate also covers
     * that case.
     */
    private String getGroupNameValue() {
        return _etGroupName == null ? "" : _etGroupName.getText().toString();
    }

    /**
     * Toggles the agreement flag and swaps the check icon to match.
     */
    public void onClickAgreeCheck(View v) {
        if (getAgree()) { setAgreeFalse(); }
        else { setAgreeTrue(); }
    }

    private void setAgreeTrue() {
        _isAgree = true;
        _ivAgree.setImageResource(R.drawable.circle_checked);
    }

    private void setAgreeFalse() {
        _isAgree = false;
        _ivAgree.setImageResource(R.drawable.circle_empty);
    }

    private boolean getAgree() { return _isAgree; }

    private boolean isAgreeChecked() { return getAgree() ? true : false; }

    public void onClickGoTermsAndConditions(View view) {
        Intent intent = new Intent(this, CreateGroupTermsAndConditionsActivity.class);
        startActivity(intent);
    }

    /**
     * Counts rows whose ADA number is neither null nor empty; returns 0 while the list is null.
     */
    private int getADANoCount() {
        int ADANoCount = 0;
        if (_participants != null) {
            String adaNo;
            for (Participant aParticipant : _participants) {
                adaNo = aParticipant.getADANoValue();
                if (adaNo == null) { continue; }
                if ("".equals(adaNo)) { continue; }
                ADANoCount++;
            }
            return ADANoCount;
        }
        return ADANoCount;
    }

    /**
     * Counts rows with a non-null, non-empty conversion date, or returns 0 while the list is null.
     */
    private int getConversionDateCount() {
        int conversionDateCount = 0;
        if (_participants != null) {
            String conversionDate;
            for (Participant aParticipant : _participants) {
                conversionDate = aParticipant.getConversionDate();
                if (conversionDate == null) { continue; }
                if ("".equals(conversionDate)) { continue; }
                conversionDateCount++;
            }
            return conversionDateCount;
        }
        return conversionDateCount;
    }

    private int getNewABOCount() {

        int newABOCount = 0;
        if (_participants != null) {
            for (Participant aParticipant : _participants) {
                // 신규 ABO옆에 check 표시 여부
                if (aParticipant.isNewABO()) { newABOCount++; }
            }
            return newABOCount;
        }
        return newABOCount;
    }

    private int getABOCount() {
        int aboCount = 0;
        if (_participants != null) {
            for (Participant aParticipant : _participants) {
                // ABO옆에 check 표시 여부
                if (aParticipant.isABO()) { aboCount++; }
            }
            return aboCount;
        }
        return 0;
    }

    /**
     * Counts rows with a non-empty phone value; onClickCreate compares this with the max member
     * count, so every row must have a phone before submitting.
     */
    private int getPhoneCount() {
        int phoneCount = 0;
        if (_participants != null) {
            String phone;
            for (Participant aParticipant : _participants) {
                phone = aParticipant.getPhone();
                if (phone == null) { continue; }
                if ("".equals(phone)) { continue; }
                if (1 <= phone.length()) { phoneCount++; }
            }
            return phoneCount;
        }
        return 0;
    }

    /**
     * Returns the first row whose email is filled but whose name is still empty, after calling
     * initWhenInvalid on it; rows with an empty or null email are skipped. It returns null when
     * every row with an email has a name, and it assumes the list is not null.
     */
    private Participant getAParticipantWithoutValidate() {
        String email, name;
        Participant aParticipant;
        ActivityUtil emailChecker = new ActivityUtil(this);
        Iterator<Participant> iterator = _participants.iterator();
        while (iterator.hasNext()) {
            aParticipant = iterator.next();
            email = aParticipant.getEmailValue();
            name = aParticipant.getNameValue();
            if (email != null && !"".equals(email)) {
                if (name == null || "".equals(name)) {
                    aParticipant.initWhenInvalid();
                    return aParticipant;
                }
                continue;
            }
            if (email == null || "".equals(email) || emailChecker.isEmail(email)) { continue; }
            aParticipant.initWhenInvalid();
            return aParticipant;
        }
        return null;
    }

    /**
     * True only when row 0 exists and has a non-empty ADA number.
     */
    private boolean isLeaderEmail() {
        boolean isLeaderEmail = false;
        Participant leader = getAParticipant(0);
        if (leader == null) { return isLeaderEmail; }
        String adaNo = leader.getADANoValue();
        if (adaNo == null) { return isLeaderEmail; }
        if ("".equals(adaNo)) { return isLeaderEmail; }
        return isLeaderEmail = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        logD("requestCode:" + requestCode + ", resultCode:" + resultCode + ", RESULT_OK:" + RESULT_OK + ", RESULT_CANCELED:" + RESULT_CANCELED + ", RESULT_FIRST_USER:" + RESULT_FIRST_USER);
        // Both branches only act on request code 233089239: a result of RESULT_OK loads the picked
        // picture, and any other result clears the path.
        if (233089239 == requestCode && RESULT_OK == resultCode) {
            picturePick(data);
        }
        if (233089239 == requestCode && RESULT_OK != resultCode) {
            pictureUnpick(data);
        }
    }

    /**
     * Takes the path straight from the returned URI. The view is updated only if that file exists
     * and is not empty; otherwise _picturePath keeps the new path but the picture area is left as
     * it was.
     */
    private void picturePick(Intent intent) {
        Uri uri;
        String path;
        File file = null;
        try {
            uri = intent.getData();
            path = uri.getPath();
            _picturePath = path;
            file = new File(_picturePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // file stays null when the intent or its URI was null and the try block threw.
        if (file == null) { return; }
        if (!file.exists()) { return; }
        if (0 >= file.length()) { return; }
        // Shows the decoded image and swaps the upload prompt for the picture frame.
        pictureDrawInView(BitmapFactory.decodeFile(_picturePath), _ivPicture);
        _tvPictureUpload.setVisibility(View.GONE);
        _flPictureOuter.setVisibility(View.VISIBLE);
    }

    /**
     * Clears the path when picking was canceled; the views are left unchanged.
     */
    private void pictureUnpick(Intent intent) { _picturePath = ""; }

    /**
     * Returns "" when no picture is set, so GroupPhoto is sent as an empty string.
     */
    private String getBase64PictureString() {
        if (_picturePath == null || "".equals(_picturePath)) { return ""; }
        return getBase64PictureString(_picturePath);
    }

    /**
     * Restores the upload prompt, hides the frame and clears the path so that no photo is sent.
     */
    public void onClickPictureRemove(View unuse) {
        _tvPictureUpload.setVisibility(View.VISIBLE);
        _flPictureOuter.setVisibility(View.GONE);
        _ivPicture.setBackgroundResource(0);
        _picturePath = "";
    }

    /**
     * Checks are run in order and the first failure shows its dialog and stops: agreement, group
     * name, whether the rows are loaded, rows still missing a name, the leader's ADA number, and a
     * phone on every row.
     */
    public void onClickCreate(View v) {
        if (!isAgreeChecked()) {
            showPositiveDialog(getString(R.string.bodykey_sea_agree_ask));
            return;
        }
        String groupName = getGroupNameValue();
        if ("".equals(groupName)) {
            showPositiveDialog(R.string.bodykey_sea_group_name_empty);
            return;
        }
        if (getParticipants() == null) {
            showPositiveDialog(R.string.common_network_wrong);
            return;
        }
        // A row with an email but no name is handed its own lookup-and-create request, and the
        // rest of this method does not run for this click.
        Participant noValidater = getAParticipantWithoutValidate();
        if (noValidater != null) {
            noValidater.reqAdaNoAndNameFromEmailAndCreate();
            return;
        }
        String ADANo = getAParticipant(0).getADANoValue();
        if (ADANo == null || "".equals(ADANo)) {
            showPositiveDialog(R.string.bodykey_sea_bravimex_group_leader_popup_create);
            return;
        }
        // Example: with a max of 5 and phones in 4 rows, 4 != 5, so the fill-up-all dialog is
        // shown.
        int phoneCount = getPhoneCount();
        int maxPartitions = getMaxPartitions();
        if (phoneCount != maxPartitions) {
            showPositiveDialog(R.string.create_group_fill_up_all);
            return;
        }
        try {
            // Sets the home dashboard refresh flag before the request is sent, whether or not it
            // later succeeds.
            OfflineHomePrefer.setHomeDashboardUpdate_true(this);

            getCreateGroupReqParam();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Escapes a value for use inside a JSON string literal
    private static String escapeJson(String value) {
        // A null value becomes the text null, which the callers place inside quotes, so the server
        // receives the string "null".
        if (value == null) { return "null"; }
        // JSONObject.quote adds quotes and escapes the text; the substring removes the outer
        // quotes, because the callers add their own.
        String quoted = JSONObject.quote(value);
        return quoted.substring(1, quoted.length() - 1);
    }

    /**
     * The Runnable is called with run() rather than on a thread, so the body is built
     * synchronously on the calling thread before reqCreateGroup starts its own thread.
     */
    private void getCreateGroupReqParam() throws JSONException {

        new Runnable() {
            StringBuilder stringBuilder = new StringBuilder();

            @Override
            public void run() {

                ArrayList<Participant> participants = getParticipants();
                // Each member array always has 5 entries; for indexes past the end of the list,
                // get throws and the catch adds empty strings. With 3 rows, each array ends with
                // two "" entries.
                int max = 5;
                String LeaderEmail = participants.get(0).getEmailValue();
                BodykeySeaPreferManager.setLeaderEmail(CreateGroupActivity.this, LeaderEmail);
                String GroupName = getGroupNameValue();
                String StartDate = stringStartDate;
                String GroupPhoto = getBase64PictureString();

                String xGroupMemberADANo = "";
                String xGroupMemberEmail = "";
                String xGroupMemberName = "";
                String xGroupMemberPhone = "";
                // Each value is added with a leading comma, so the first comma in the built string
                // is always the leading one.
                for (int i = 0; i < max; i++) {
                    try {
                        xGroupMemberADANo += ",\"" + escapeJson(participants.get(i).getADANoValue()) + "\"";
                        xGroupMemberEmail += ",\"" + escapeJson(participants.get(i).getEmailValue()) + "\"";
                        xGroupMemberName += ",\"" + escapeJson(participants.get(i).getNameValue()) + "\"";
                        xGroupMemberPhone += ",\"" + escapeJson(participants.get(i).getPhone()) + "\"";
                    } catch (Exception e) {
                        // If the exception is thrown after some of the four lines above have run,
                        // those arrays already hold the value, and the catch adds a second, empty
                        // entry to them.
                        xGroupMemberADANo += ",\"\"";
                        xGroupMemberEmail += ",\"\"";
                        xGroupMemberName += ",\"\"";
                        xGroupMemberPhone += ",\"\"";
                    }

                }
                // Removes the leading comma and wraps the list in brackets; for example, ,"a","b"
                // becomes ["a","b"].
                xGroupMemberADANo = "[" + xGroupMemberADANo.replaceFirst(",", "") + "]";
                xGroupMemberEmail = "[" + xGroupMemberEmail.replaceFirst(",", "") + "]";
                xGroupMemberName = "[" + xGroupMemberName.replaceFirst(",", "") + "]";
                xGroupMemberPhone = "[" + xGroupMemberPhone.replaceFirst(",", "") + "]";

                stringBuilder.append("{");
                // ChallengeID, StartDate and GroupPhoto are inserted without escapeJson;
                // GroupName, LeaderEmail and the member values are escaped.
                stringBuilder.append("\"ChallengeID\":\"" + getChallengeIdFromPrefer() + "\",");
                stringBuilder.append("\"GroupName\":\"" + escapeJson(GroupName) + "\",");
                stringBuilder.append("\"LeaderEmail\":\"" + escapeJson(LeaderEmail) + "\",");
                stringBuilder.append("\"StartDate\":\"" + StartDate + "\",");
                stringBuilder.append("\"GroupMemberADANo\":" + xGroupMemberADANo + ",");
                stringBuilder.append("\"GroupMemberEmail\":" + xGroupMemberEmail + ",");
                stringBuilder.append("\"GroupMemberName\":" + xGroupMemberName + ",");
                stringBuilder.append("\"GroupMemberPhone\":" + xGroupMemberPhone + ",");
                stringBuilder.append("\"GroupPhoto\":\"" + GroupPhoto + "\"");
                stringBuilder.append("}");

                // Logs the full request body, including the member emails, names and phones.
                logD(stringBuilder);
                reqCreateGroup(stringBuilder);
            }
        }.run();
    }

    /**
     * Posts the JSON body and reports through resCreateGroupHandler with arg1 set to 1 for a
     * parsed response, -1 when the response is not JSON and -2 when the request or read fails.
     */
    public void reqCreateGroup(final StringBuilder reqParam) {


        // Calls made while a request is in flight are ignored. The flag is set before the thread
        // starts.
        if (isConnecting == false) {
            isConnecting = true;
            final String url = BodykeySeaURL.getCreateChallengeGroup();
            progressStart();
            new Thread() {

                public void run() {

                    logD("\r\n\r\n==================== Req ====================");

                    String resString;
                    StringBuilder responseStringBuilder;
                    BufferedReader bufferedReader;

                    Message message = new Message();
                    try {
                        HttpParams httpParameters = new BasicHttpParams();
                        // Both the connection and read timeouts are 600000 ms, which is ten
                        // minutes.
                        HttpConnectionParams.setConnectionTimeout(httpParameters, 600000);
                        HttpConnectionParams.setSoTimeout(httpParameters, 600000);
                        HttpClient httpClient = new DefaultHttpClient(httpParameters);
                        HttpPost httpPost = new HttpPost(url);

                        httpPost.setHeader("Content-type", "application/json");
                        httpPost.setHeader("Accept", "application/json");
                        httpPost.setEntity(new StringEntity(reqParam.toString(), "UTF-8"));
                        HttpResponse httpResponse = httpClient.execute(httpPost);
                        bufferedReader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent(), "UTF-8"));
                        responseStringBuilder = new StringBuilder();
                        try {
                            // Joins the response lines with newline characters; the reader is
                            // closed even if a read fails.
                            while ((resString = bufferedReader.readLine()) != null) { responseStringBuilder.append(resString + "\n"); }
                        } finally {
                            bufferedReader.close();
                        }

                        // The flag is cleared before the response is parsed, so the next click can
                        // send a new request while this one is still being handled.
                        isConnecting = false;
                        progressStop();

                        try {

                            JSONTokener jSONTokener = new JSONTokener(responseStringBuilder.toString());
                            JSONObject jsonObject = new JSONObject(jSONTokener);

                            // Only this path puts a JSONObject in obj; on the -1 and -2 paths obj
                            // stays null.
                            message.arg1 = 1;
                            message.obj = jsonObject;
                            resCreateGroupHandler.sendMessage(message);

                        } catch (Exception e) {
                            e.printStackTrace();
                            logD(responseStringBuilder);

                            message.arg1 = -1;
                            resCreateGroupHandler.sendMessage(message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        isConnecting = false;
                        progressStop();

                        message.arg1 = -2;
                        resCreateGroupHandler.sendMessage(message);
                    }
                }
            }.start();
        }
    }

    /**
     * Created as a field of the activity, so it is bound to the thread that creates the activity
     * and its UI work runs there, not on the request thread.
     */
    private Handler resCreateGroupHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            JSONObject jObj = (JSONObject) msg.obj;

            logD(jObj);
            // A message without a JSON object (the -1 and -2 paths) ends here with the network
            // error dialog.
            if (jObj == null) {
                resCreateGroupFail(getString(R.string.common_network_wrong));
                return;
            }
            try {

                // getString throws if Result or Msg is missing, and the catch below then shows the
                // network error.
                String result = jObj.getString("Result");
                String message = jObj.getString("Msg");
                // A Result of "1" is success and "-1" means the group name is already taken; any
                // other value gets the generic failure message.
                if (msg != null && msg.arg1 == 1 && "1".equals(result)) { resCreateGroupSuccess(jObj); }
                else if (msg != null && msg.arg1 == 1 && "-1".equals(result)) {
                    resCreateGroupFail(getString(R.string.bodykey_sea_bravimex_create_group_duplicate));
                    _etGroupName.requestFocus();    //Popup show and group name edittext request focus
                    imm.showSoftInput(_etGroupName, InputMethodManager.SHOW_IMPLICIT);

                    // Scrolls to the top so that the group name field, now focused, can be seen.
                    _svCreateGroup.fullScroll(View.FOCUS_UP);

                }
                else if (msg != null && msg.arg1 == 1 && !"1".equals(result)) { resCreateGroupFail(getString(R.string.bodykey_sea_fail_to_create_group)); }
                else if (msg != null && msg.arg1 == -1) { resCreateGroupFail("" + message); }
                else if (msg != null && msg.arg2 == -2) { resCreateGroupFail(getString(R.string.common_network_wrong)); }
                else { resCreateGroupFail(getString(R.string.common_network_wrong)); }

            } catch (JSONException e) {
                e.printStackTrace();
                resCreateGroupFail(getString(R.string.common_network_wrong));
            }
        }
    };

    /**
     * Passes the group name to ChallengeActivity and finishes this screen, so going back does not
     * return to the form.
     */
    private void resCreateGroupSuccess(JSONObject jObj) {
        Intent intent = new Intent(this, ChallengeActivity.class);
        intent.putExtra("groupName", _etGroupName.getText().toString());
        startActivity(intent);
        finish();
    }

    /**
     * Every failure path ends in one dialog with an OK button; the form keeps what was typed.
     */
    private void resCreateGroupFail(String failMessage) {
        showPositiveDialog(failMessage);
    }}
