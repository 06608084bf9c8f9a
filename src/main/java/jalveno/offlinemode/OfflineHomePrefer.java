/*
 * Offline cache for home dashboard data: the dashboard JSON, a last-date string and an update
 * flag, each under its own key through the shared preference helpers. setHomeWalkCount edits the
 * cached JSON, saves it back and raises the update flag, so isHomeDashboardUpdate reports true
 * until setHomeDashboardUpdate_false is called. The flag also reads true before it was ever
 * written, because isTrue treats an empty value as true.
 */
package jalveno.offlinemode;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class OfflineHomePrefer extends OfflineAbstractPrefer {

    private static final String TAG_HOME_DASHBOARD_CONTENT = "TAG_HOME_DASHBOARD_CONTENT";
    public static final String TAG_HOME_DASHBOARD_LAST_DATE = "TAG_HOME_DASHBOARD_LAST_DATE";
    private static final String TAG_HOME_DASHBOARD_UPDATE = "TAG_HOME_DASHBOARD_UPDATE";

    public static String getHomeDashboardContent(final Context context){
        return getStringFromPrefer(context, TAG_HOME_DASHBOARD_CONTENT);
    }

    /**
     * Returns null for an empty string, for text of ten characters or fewer, and for text that is
     * not a JSON object; {} has only two characters, so it yields null without being parsed.
     */
    public static JSONObject getHomeDashboardContentByJSON(final Context context){
        String dashboardData = getHomeDashboardContent(context);
        if(dashboardData != null) {
            try {
                if (!"".equals(dashboardData) && 10 < dashboardData.length()) {
                    return new JSONObject(dashboardData);
                }
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    public static void setHomeDashboardContent(final Context context, final String homeDashboardContent){
        setStringToPrefer(context, TAG_HOME_DASHBOARD_CONTENT, homeDashboardContent);
    }

    public static boolean isHomeDashboardUpdate(final Context context){
        return isTrue(getStringFromPrefer(context, TAG_HOME_DASHBOARD_UPDATE));
    }

    private static void setHomeDashboardUpdate(final Context context, final String homeDashboardUpdate){
        setStringToPrefer(context, TAG_HOME_DASHBOARD_UPDATE, homeDashboardUpdate);
    }

    public static void setHomeDashboardUpdate_true(final Context context){
        setHomeDashboardUpdate(context, "T");
    }

    public static void setHomeDashboardUpdate_false(final Context context){
        setHomeDashboardUpdate(context, "F");
    }

    /**
     * Does nothing when no usable dashboard JSON is cached, and the flag is left unchanged then.
     * Otherwise it sets Walk (putOpt skips a null value), stores the JSON text again and marks the
     * dashboard as updated.
     */
    public static void setHomeWalkCount(final Context context, final String Walk){

        //기존에 저장된 데이터 불러오기
        JSONObject jsonObject = getHomeDashboardContentByJSON(context);
        if (jsonObject == null) {
            return;
        }
        //데이터 업데이트
        try {
            jsonObject.putOpt("Walk", Walk);
            //업데이트된 데이터를 다시 저장
            setHomeDashboardContent(context, jsonObject.toString());
            //업데이트가 필요함을 표시
            setHomeDashboardUpdate_true(context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static String getHomeDashboardLastDate(final Context context){
        return getStringFromPrefer(context, TAG_HOME_DASHBOARD_LAST_DATE);
    }

    public static void setHomeDashboardLastDate(final Context context, final String dashboardLastDate){
        setStringToPrefer(context, TAG_HOME_DASHBOARD_LAST_DATE, dashboardLastDate);
    }
}
