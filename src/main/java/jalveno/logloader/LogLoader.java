/*
 * Abstract base for a helper that shows a log window for a chosen date inside an Activity. It
 * holds the caller's date, the selected log date split into year, month and day strings, result
 * date fields and a cached user id. It also wraps the Activity for strings, views, toasts, alerts
 * and a progress dialog. Subclasses supply toolbarInit, which the constructor calls, and reqLog,
 * which openLogWindow calls after resizing the toolbar and swapping the default toolbar for the
 * log window; closeLogWindow reverses that swap. The protected view fields start null and are only
 * read here, so a subclass assigns them; the show and hide helpers ignore null views, but
 * setToolbarLayout does not.
 */
package jalveno.logloader;

import jalveno.bodykey.common.CommonFc;
import jalveno.bodykey.common.NemoPreferManager;
import jalveno.bodykey.common.Util;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravimex.accl.bodykey.R;
import com.androidquery.AQuery;

import java.util.ArrayList;

abstract public class LogLoader {
    private String callerYYYY;
    private String callerMM;
    private String callerDD;

    public String getCallerYYYY() {
        return callerYYYY;
    }

    public void setCallerYYYY(final String callerYYYY) {
        this.callerYYYY = callerYYYY;
    }

    public String getCallerMM() {
        return callerMM;
    }

    public void setCallerMM(final String callerMM) {
        this.callerMM = callerMM;
    }

    public String getCallerDD() {
        return callerDD;
    }

    public void setCallerDD(final String callerDD) {
        this.callerDD = callerDD;
    }

    private String selectedLogYYYY;
    private String selectedLogMM;
    private String selectedLogDD;

    protected String getSelectedLogYYYY() {
        return selectedLogYYYY;
    }

    protected void setSelectedLogYYYY(final String selectedLogYYYY) {
        this.selectedLogYYYY = selectedLogYYYY;
    }

    protected String getSelectedLogMM() {
        return selectedLogMM;
    }

    protected void setSelectedLogMM(final String selectedLogMM) {
        this.selectedLogMM = selectedLogMM;
    }

    protected String getSelectedLogDD() {
        return selectedLogDD;
    }

    protected void setSelectedLogDD(final String selectedLogDD) {
        this.selectedLogDD = selectedLogDD;
    }

    /**
     * Joins the three parts with no separators; a part that was never set is null and appears as
     * the text null in the result.
     */
    protected String getSelectedLogYYYYMMDD() {
        return getSelectedLogYYYY() + getSelectedLogMM() + getSelectedLogDD();
    }

    /**
     * Splits at fixed positions, so the argument must have at least eight characters or substring
     * throws; for ABCDEFGH the parts are ABCD, EF and GH, and any characters after the eighth are
     * dropped.
     */
    protected void setSelectedLogYYYYMMDD(final String selectedLogYYYYMMDD) {
        final String YYYY = selectedLogYYYYMMDD.substring(0, 4);
        final String MM = selectedLogYYYYMMDD.substring(4, 6);
        final String DD = selectedLogYYYYMMDD.substring(6, 8);
        setSelectedLogYYYY(YYYY);
        setSelectedLogMM(MM);
        setSelectedLogDD(DD);
    }

    /**
     * Passes Util.getSelectWeek the same joined eight-character date that getSelectedLogYYYYMMDD
     * builds.
     */
    public String getSelectedLogWeek() {
        return Util.getSelectWeek(activity, getSelectedLogYYYY() + getSelectedLogMM() + getSelectedLogDD());
    }

    /**
     * These start as empty strings, while the caller and selected date fields start as null.
     */
    private String resYYYY = "";
    private String resMM = "";
    private String resDD = "";

    private String myUid;


    protected String getResYYYY() {
        return resYYYY;
    }

    protected void setResYYYY(final String resYYYY) {
        this.resYYYY = resYYYY;
    }

    protected String getResMM() {
        return resMM;
    }

    protected void setResMM(final String resMM) {
        this.resMM = resMM;
    }

    protected String getResDD() {
        return resDD;
    }

    protected void setResDD(final String resDD) {
        this.resDD = resDD;
    }

    /**
     * Loads the id from NemoPreferManager on first use and caches it; if that lookup yields null,
     * nothing is cached and the next call looks it up again.
     */
    protected String getUid() {
        if (myUid != null) {
            return myUid;
        } else {
            myUid = NemoPreferManager.getMyUID(activity);
            return myUid;
        }
    }

    protected AQuery aq;

    protected LayoutInflater inflater;
    protected Activity activity;

    protected String getText(final int resId) {
        return (String) activity.getText(resId);
    }

    protected View getView(final int resId) {
        return activity.findViewById(resId);
    }

    protected String getString(final int resId) {
        return activity.getString(resId);
    }

    protected void toast(final int resId) {
        toast(getText(resId));
    }

    /**
     * Shows a long-duration toast built from the AQuery context.
     */
    protected void toast(final String toastMsg) {
        Toast.makeText(aq.getContext(), toastMsg, Toast.LENGTH_LONG).show();
    }

    protected void noticeAlert(final int message) {
        noticeAlert(getText(message));
    }

    protected void noticeAlert(final String message) {
        CommonFc.noticeAlert(activity, message);
    }

    protected LinearLayout logWindow;
    protected LinearLayout toolbarDefault;
    protected LinearLayout toolbarOuter;
    protected TextView logTitle;
    protected TextView logContent;
    protected View btnPrev;
    protected View btnNext;
    protected View btnClose;
    protected View btnOpen;
    protected View btnLoad;

    /**
     * Marks the view unclickable and selected, then installs a click listener that does nothing.
     * Android's setOnClickListener makes a view clickable again, so clicks still arrive after this
     * call and the empty listener swallows them. Null views are ignored.
     */
    protected void setBtnDisable(final View btnView) {
        if (btnView != null) {
            btnView.setClickable(false);
            btnView.setSelected(true);
            btnView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
        }
    }

    /**
     * Restores clickability and clears the selected state, but the empty listener from
     * setBtnDisable stays, so a caller that needs clicks again must attach its own listener after
     * enabling.
     */
    protected void setBtnEnable(final View btnView) {
        if (btnView != null) {
            btnView.setClickable(true);
            btnView.setSelected(false);
        }
    }

    /**
     * viewClose and viewOpen are aliases for viewGone and viewVisible, and all of these helpers
     * skip null views.
     */
    protected void viewClose(final View v) {
        viewGone(v);
    }

    protected void viewGone(final View v) {
        if (v != null) {
            v.setVisibility(View.GONE);
        }
    }

    protected void viewOpen(final View v) {
        viewVisible(v);
    }

    protected void viewVisible(final View v) {
        if (v != null) {
            v.setVisibility(View.VISIBLE);
        }
    }

    /**
     * INVISIBLE keeps the view's layout space, while GONE frees it.
     */
    protected void viewInvisible(final View v) {
        if (v != null) {
            v.setVisibility(View.INVISIBLE);
        }
    }

    protected void progressStart() {
        CommonFc.StartProgress(activity, getString(R.string.CommonLoading));
    }

    protected void progressStop() {
        CommonFc.CancelProgress();
    }

    /**
     * Converts the dp value to pixels through CommonFc.dpiToPixel and sets it as the height of
     * toolbarOuter. toolbarOuter must already be assigned and sit in a RelativeLayout, or the null
     * access or the cast fails.
     */
    protected void setToolbarLayout(final int dpi) {
        final RelativeLayout.LayoutParams lparamsToolbarOuter = (RelativeLayout.LayoutParams) toolbarOuter.getLayoutParams();
        lparamsToolbarOuter.height = CommonFc.dpiToPixel(activity, dpi);
        toolbarOuter.setLayoutParams(lparamsToolbarOuter);
    }

    abstract protected void toolbarInit();

    /**
     * Shrinks the toolbar area to 50 dp, hides the log window and shows the default toolbar;
     * nothing is reloaded.
     */
    public void closeLogWindow() {
        setToolbarLayout(50);
        viewClose(logWindow);
        viewOpen(toolbarDefault);
    }

    /**
     * Grows the toolbar area to 150 dp for the log window and swaps the default toolbar out for
     * it. It then calls reqLog so the subclass fills the window that is now visible.
     */
    public void openLogWindow() {
        setToolbarLayout(150);
        viewClose(toolbarDefault);
        viewOpen(logWindow);
        reqLog();
    }

    abstract protected void reqLog();

    /**
     * activity, aq and inflater are set before toolbarInit so subclasses can use them there.
     * Because toolbarInit runs inside this constructor, it runs before the subclass's own field
     * initializers and constructor body.
     */
    public LogLoader(final Activity activity) {
        this.activity = activity;
        aq = new AQuery(activity);
        inflater = LayoutInflater.from(activity);
        toolbarInit();
    }

    /**
     * Returns an empty string for null input; otherwise each placeholder token is replaced by its
     * localized unit text, so #COUNT# becomes the UnitCount string. replaceAll reads the
     * replacement as a regex replacement, so a dollar sign or backslash in a resource text is
     * treated specially.
     */
    protected String setUnit(final String orgTxt) {
        String result = "";
        if (orgTxt == null) {
        } else {
            final String WEIGHT = getText(R.string.settingsUnitKg);
            final String COUNT = getText(R.string.UnitCount);
            final String SET = getText(R.string.sports_set);
            final String INTENSITY = getText(R.string.sports_intensity);
            final String MIN = getText(R.string.UnitMinute);
            result = orgTxt.replaceAll("#WEIGHT#", WEIGHT).replaceAll("#COUNT#", COUNT).replaceAll("#SET#", SET).replaceAll("#INTENSITY#", INTENSITY).replaceAll("#MIN#", MIN);
        }
        return result;
    }


    protected ArrayList<String> getWeeks() {
        return Util.getWeeks(activity);
    }


    protected String getSelectWeek(final String YYYYMMDD) {
        return Util.getSelectWeek(activity, YYYYMMDD);
    }


    protected String getTodayYYYY() {
        return Util.getTodayYYYY();
    }

    protected String getTodayMM() {
        return Util.getTodayMM();
    }

    protected String getTodayDD() {
        return Util.getTodayDD();
    }

    protected String getTodayYYYYMMDD() {
        return Util.getTodayYYYYMMDD();
    }


    /**
     * Compares against the first entry of Util.getWeeks; the list must not be empty or get throws.
     */
    protected boolean isSunday(final String week) {
        final ArrayList<String> list = getWeeks();
        final String sunday = list.get(0);
        return sunday.equals(week);
    }

    /**
     * Compares against the last entry of the same list, so with a one-entry list isSunday and
     * isSaturday both match the same value.
     */
    protected boolean isSaturday(final String week) {
        final ArrayList<String> list = getWeeks();
        final String saturday = list.get(list.size() - 1);
        return saturday.equals(week);
    }

}
