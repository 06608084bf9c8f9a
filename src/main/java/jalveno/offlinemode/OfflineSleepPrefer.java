/*
 * Offline cache for two separate sleep data sets, graph and info, each kept as a JSON array string
 * next to its own update flag in the shared preferences. The _true and _false setters write T or
 * F, and the is methods read these back through isTrue, so a flag that was never written reads as
 * true.
 */
package jalveno.offlinemode;

import android.content.Context;

import org.json.JSONArray;

public class OfflineSleepPrefer extends OfflineAbstractPrefer {

    private static final String TAG_SLEEP_GRAPH_UPDATE = "TAG_SLEEP_GRAPH_UPDATE";
    private static final String TAG_SLEEP_GRAPH_CONTENT = "TAG_SLEEP_GRAPH_CONTENT";
    private static final String TAG_SLEEP_INFO_CONTENT = "TAG_SLEEP_INFO_CONTENT";
    private static final String TAG_SLEEP_INFO_CONTENT_UPDATE = "TAG_SLEEP_INFO_CONTENT_UPDATE";

    public static String getSleepGraphContent(final Context context){
        return getStringFromPrefer(context, TAG_SLEEP_GRAPH_CONTENT);
    }
    /**
     * Returns null instead of throwing when nothing is stored (the empty default is not valid
     * JSON) or when the stored text is not a JSON array; every parse exception is swallowed.
     */
    public static JSONArray getSleepGraphContentByJSONArray(final Context context){
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(getSleepGraphContent(context));
        }catch (Exception e){

        }
        return jsonArray;
    }

    public static void setSleepGraphContent(final Context context, final String content){
        setStringToPrefer(context, TAG_SLEEP_GRAPH_CONTENT, content);
    }

    public static boolean isSleepGraphContentUpdate(final Context context){
        return isTrue(getStringFromPrefer(context, TAG_SLEEP_GRAPH_UPDATE));
    }

    /**
     * Private, so other classes can store only T or F, through the two wrappers below.
     */
    private static void setSleepGraphContentUpdate(final Context context, final String content){
        setStringToPrefer(context, TAG_SLEEP_GRAPH_UPDATE, content);
    }

    public static void setSleepGraphContentUpdate_true(final Context context){
        setSleepGraphContentUpdate(context, "T");
    }

    public static void setSleepGraphContentUpdate_false(final Context context){
        setSleepGraphContentUpdate(context, "F");
    }

    public static String getSleepInfoContent(final Context context){
        return getStringFromPrefer(context, TAG_SLEEP_INFO_CONTENT);
    }

    /**
     * Same null-on-failure behaviour as the graph version, but reads the info key.
     */
    public static JSONArray getSleepInfoContentByJSONArray(final Context context){

        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(getSleepInfoContent(context));
        }catch (Exception e){

        }
        return jsonArray;
    }

    public static void setSleepInfoContent(final Context context, final String content){
        setStringToPrefer(context, TAG_SLEEP_INFO_CONTENT, content);
    }

    public static boolean isSleepInfoContentUpdate(final Context context){
        return isTrue(getStringFromPrefer(context, TAG_SLEEP_INFO_CONTENT_UPDATE));
    }

    private static void setSleepInfoContentUpdate(final Context context, final String content){
        setStringToPrefer(context, TAG_SLEEP_INFO_CONTENT_UPDATE, content);
    }

    public static void setSleepInfoContentUpdate_true(final Context context){
        setSleepInfoContentUpdate(context, "T");
    }

    public static void setSleepInfoContentUpdate_false(final Context context){
        setSleepInfoContentUpdate(context, "F");
    }
}
