/*
 * Builds an alert with one or two buttons, shows it on the given activity, then hands the shown
 * dialog to CommonFc.SetAlert before returning it.
 */
package jalveno.bodykey.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

public class Dialogs {

	/**
	 * Shows an alert and returns it. A null negativeText leaves out the second button.
	 */
	public static Dialog showAlert(CharSequence title, CharSequence message, Activity activity,
			CharSequence positiveText, CharSequence negativeText,
			DialogInterface.OnClickListener positiveListener,
			DialogInterface.OnClickListener negativeListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(positiveText, positiveListener);
		// Without negativeText, negativeListener is never attached.
		if (negativeText != null) {
			builder.setNegativeButton(negativeText, negativeListener);
		}
		// show() comes first, so SetAlert receives a dialog that is already on screen.
		AlertDialog dialog = builder.show();
		CommonFc.SetAlert(dialog);
		return dialog;
	}
}
