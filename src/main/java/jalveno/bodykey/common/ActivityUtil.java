package jalveno.bodykey.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.bravimex.accl.bodykey.R;
import com.androidquery.AQuery;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * ActivityUtil abstracts out all generic utility functions needed by each
 * activity.
 * 
 */
public class ActivityUtil {

	private static String _className;
	protected AQuery _aq;
	protected InputMethodManager _imm;
	private Pattern _emailPattern;
	private Matcher _emailMatcher;
	private static final String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@"
			+ "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
	private int screenWidth = -1;
	private int screenHeight = -1;

	protected int getScreenWidth() {

		if (screenWidth > 0)
			return screenWidth;
		else {
			android.util.DisplayMetrics dm = new android.util.DisplayMetrics();
			_activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			screenWidth = dm.widthPixels;

			return screenWidth;
		    }
    }

	protected int getScreenHeight() {
		
		if (screenHeight > 0)
			return screenHeight;
		else {
				android.util.DisplayMetrics dm = new android.util.DisplayMetrics();
				_activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
				screenHeight = dm.heightPixels;
	
				return screenHeight;
			}
	}
	
	public ActivityUtil(Activity activity) {
		_activity = activity;
		_className = getClass().getSimpleName();
		_aq = new AQuery(_activity);
		_imm = (InputMethodManager) _activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		_lI = LayoutInflater.from(_activity);
		_emailPattern = Pattern.compile(EMAIL_PATTERN);
	}

	/**
	 * Hides the virtual keyboard.
	 */
	public void hideKeyboard() {
		if (_imm == null) {
			_imm = (InputMethodManager) _activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		View currentFocusView = _activity.getCurrentFocus();
		if (currentFocusView == null) {
			currentFocusView =  new View(_activity);
		}
		_imm.hideSoftInputFromWindow(currentFocusView.getWindowToken(), 0);
	}

	/**
	 * Logs at debug level.
	 */
	public void logD(String s) {
		try {
			Log.d(_className, s);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Logs at info level.
	 */
	public void logI(String s) {
		try {
			Log.i(_className, s);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Logs at verbose level.
	 */
	public void logV(String s) {
		try {
			Log.v(_className, s);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Logs at warning level.
	 */
	public void logW(String s) {
		try {
			Log.w(_className, s);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Logs the object's string form at debug level.
	 */
	public void logD(Object o) {
		try {
			Log.d(_className, o.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Logs the object's string form at info level.
	 */
	public void logI(Object o) {
		try {
			Log.i(_className, o.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Logs the object's string form at verbose level.
	 */
	public void logV(Object o) {
		try {
			Log.v(_className, o.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Logs the object's string form at warning level.
	 */
	public void logW(Object o) {
		try {
			Log.w(_className, o.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void progressStart() {
		CommonFc.StartProgress(_activity,
				_activity.getString(R.string.CommonLoading));
	}

	public void progressStop() {
		CommonFc.CancelProgress();
	}

	/** Displays a long length toast message */
	public void toastLong(Object s) {
		toastLong(s.toString());
	}

	/** Display a long length toast message */
	public void toastLong(String s) {
		toast(s, Toast.LENGTH_LONG);
	}

	/** Display a long length toast message */
	public void toastLong(int resId) {
		toast((String) _activity.getText(resId), Toast.LENGTH_LONG);
	}

	/** Display a short length toast message */
	public void toastShort(Object s) {
		toast(s.toString());
	}

	/** Display a short length toast message */
	public void toastShort(String s) {
		toast(s, Toast.LENGTH_SHORT);
	}

	/** Display a short length toast message */
	public void toastShort(int resId) {
		toast((String) _activity.getText(resId), Toast.LENGTH_SHORT);
	}

	/** Display a normal length toast message */
	public void toast(int resId) {
		toast((String) _activity.getText(resId));
	}

	/** Display a normal length toast message */
	public void toast(Object s) {
		toast(s.toString());
	}

	/** Display a normal length toast message */
	public void toast(String s) {
		toast(s, Toast.LENGTH_SHORT);
	}

	/** Displays a toast with the given duration, retrying on failure */
	public void toast(final String msg, final int duration) {
		try {
			Toast.makeText(_activity, msg + "", duration).show();
		} catch (Exception e) {
			e.printStackTrace();
			try {
				Toast.makeText(_activity, msg + "", duration).show();
			} catch (Exception e1) {
				e1.printStackTrace();
				try {
					Toast.makeText(_activity.getApplicationContext(),
							msg + "", duration).show();
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		}
	}

	/** Returns a String from activities resources(strings.xml) */
	public String getString(int resStringId) {
		return _activity.getString(resStringId);
	}

	public boolean isEmail(String email) {
		_emailMatcher = _emailPattern.matcher(email);
		return _emailMatcher.matches();
	}

	public void showPositiveDialog(final int resId) {
		String message = _activity.getString(resId);
		showPositiveDialog(message);
	}

	public void showPositiveDialog(final CharSequence message) {
		showPositiveDialog("" + message);
	}

	public void showPositiveDialog(final String message) {
		String positiveBtnText = getString(R.string.alert_confirm);
		showPositiveDialog(message, positiveBtnText);
	}

	public void showPositiveDialog(final CharSequence message,
			final String positiveBtnText) {
		showPositiveDialog("" + message, positiveBtnText);
	}

	public void showPositiveDialog(final String message,
			final String positiveBtnText) {
		AlertDialog dialog = new AlertDialog.Builder(_activity)
				.setCancelable(false)
				.setMessage(message)
				.setPositiveButton(positiveBtnText,
						new DialogInterface.OnClickListener() {
							public void onClick(
									final DialogInterface dialogInterface,
									int which) {
								dialogInterface.cancel();
							}
						}).show();
		dialog.show();
		CommonFc.SetAlert(dialog);
	}

	/** The activity: */
	protected Activity _activity;

	protected LayoutInflater _lI;
}
