package jalveno.bodykey.common;

import android.os.Handler;
import android.os.Looper;

/**
 * One Handler on the main thread for delayed jobs that are not tied to a view.
 */
public class DelayHandler {

	public static final Handler handler = new Handler(Looper.getMainLooper());
}
