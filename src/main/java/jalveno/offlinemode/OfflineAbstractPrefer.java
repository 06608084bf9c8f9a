/*
 * Static helpers shared by the offline preference classes: they store and read strings in a
 * private SharedPreferences file named after the app_name string resource, and they turn stored
 * flag strings into booleans.
 */
package jalveno.offlinemode;

import android.content.Context;
import android.content.SharedPreferences;

import com.bravimex.accl.bodykey.R;

public abstract class OfflineAbstractPrefer {

    /**
     * Writes synchronously with commit. The call is skipped when context or tag is null, and a
     * null message removes the key, as SharedPreferences does for a null string value.
     */
    protected static void setStringToPrefer(Context context, String tag, String message){

        if(context != null && tag != null){
            SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(tag, message);
            editor.commit();
        }

    }
    /**
     * Returns an empty string when the context is null or the key is missing.
     */
    protected static String getStringFromPrefer(Context context, String tag){
        if(context == null) return "";
        SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        return prefs.getString(tag, "");
    }
    /**
     * Null and empty count as true along with T, t, true, True and 1, so an unset flag reads as
     * true; F, false and any other text read as false.
     */
    protected static boolean isTrue(String trueOfFalse){
        if(
                trueOfFalse == null ||
                        "".equals(trueOfFalse) ||
                        "T".equals(trueOfFalse) ||
                        "t".equals(trueOfFalse) ||
                        "true".equals(trueOfFalse) ||
                        "True".equals(trueOfFalse) ||
                        "1".equals(trueOfFalse)
                ){
            return true;
        }
        return false;
    }
}
