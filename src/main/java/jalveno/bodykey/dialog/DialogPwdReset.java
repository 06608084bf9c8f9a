/*
 * Shows a two-field dialog for setting a new password and sends it to the server for the user
 * whose id arrives in the constructor's Bundle under "userId". A confirm click checks that the
 * first field holds 1 to 15 characters and that the second field matches it, then sends an
 * asynchronous request built by InLABURL. When the server answers with Result "1", the dialog
 * closes and a non-cancelable alert appears; its confirm button casts the stored Activity to
 * MemberActivity and calls login with the new password, so the caller must pass a MemberActivity.
 */
package jalveno.bodykey.dialog;

import jalveno.bodykey.common.CommonFc;
import jalveno.bodykey.common.InLABURL;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.bravimex.accl.bodykey.MemberActivity;
import com.bravimex.accl.bodykey.R;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogPwdReset extends Dialog implements android.view.View.OnClickListener {
	private AQuery aq;				 
	/**
	 * Static, so each new instance replaces the context and activity that every instance and its
	 * callbacks read.
	 */
	public static Context mContext = null;
	public static Activity mActivity = null;
	EditText txt_newpwd;
	EditText txt_newpwdchk;
	TextView txt_telhp;
	String intxt_newpwd = "";
	String intxt_newpwdchk = "";
	/**
	 * Replaced by the constructor argument, which must hold "userId" for the request built on
	 * confirm.
	 */
	Bundle b = new Bundle();
	ImageButton btn_confirm;

	/**
	 * Wires up the layout, the two password fields and the confirm button; the AQuery instance is
	 * bound to the context passed here.
	 */
	public DialogPwdReset(Activity a, Context context, Bundle b) {
		super(a);
		aq = new AQuery(context);
		this.mActivity = a;
		this.mContext = context;
		this.b = b;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_pwdreset);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		txt_newpwd = (EditText) findViewById(R.id.intxt_newpwd);
		txt_newpwdchk = (EditText) findViewById(R.id.intxt_newpwdchk);
		btn_confirm = (ImageButton) findViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(this);
	}

	public static void main(String args[]) {

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_confirm:
			// The text is read at click time into fields, so the callback below sees the same
			// password that was sent.
			intxt_newpwd = txt_newpwd.getText().toString();
			intxt_newpwdchk = txt_newpwdchk.getText().toString();
			// Checks run in order and stop at the first failure, with focus on the field to
			// correct: empty password, length over 15 (e.g. 16 characters), empty confirmation,
			// mismatch.
			if (intxt_newpwd.length() == 0) {
				CommonFc.noticeAlert(mContext, (String) mContext.getText(R.string.join_alert_loginpwd));
				txt_newpwd.requestFocus();
			} else if (intxt_newpwd.length() < 1
					|| intxt_newpwd.length() > 15) {
				CommonFc.noticeAlert(mContext, (String) mContext.getText(R.string.join_alert_loginpwd_wrong));
				txt_newpwd.requestFocus();
			} else if (intxt_newpwdchk.length() == 0) {
				CommonFc.noticeAlert(mContext, (String) mContext.getText(R.string.join_alert_loginpwd_confirm));
				txt_newpwdchk.requestFocus();
			} else {
				if (intxt_newpwd.equals(intxt_newpwdchk)) {
					// The progress shown here is cancelled at the end of the callback, not on this
					// thread.
					CommonFc.StartProgress(mContext, mContext.getString(R.string.CommonLoading));
					Bundle b = new Bundle();
					b.putString("i_telhp", this.b.getString("userId"));
					try {
						// Encoded so characters such as space or '&' survive in the query, e.g. "a
						// b&c" becomes "a+b%26c".
						b.putString("i_loginpwd", URLEncoder.encode(intxt_newpwd, "UTF-8"));
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
					String url = InLABURL.makeSetUpdate_PWD(b);
					// AQuery runs the request in the background and calls back later; json is null
					// when no JSON reply arrives.
					aq.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
						public void callback(String url, JSONObject json, AjaxStatus status) {
							if (json != null) {
								try {
									String result = json.get("Result").toString();
									json.get("Msg").toString();
									if (result == null) {
										CommonFc.noticeAlert(mContext,
												(String) mContext.getText(R.string.login_new_pwd_fail));
									} else {
										// Only the string "1" counts as success; a numeric 1 also
										// passes because toString gives "1".
										if (!result.equals("1")) {
											CommonFc.noticeAlert(mContext,
													(String) mContext.getText(R.string.login_new_pwd_fail));
										} else {
											// The dialog is dismissed first, so the alert is built
											// on the context from the constructor instead of on
											// this dialog.
											DialogPwdReset.this.dismiss();
											 AlertDialog dialog = new AlertDialog.Builder(aq.getContext())
													 .setCancelable(false)
													 .setMessage(mContext.getString(R.string.login_new_pwd))
													 .setPositiveButton(mContext.getString(R.string.alert_confirm), new DialogInterface.OnClickListener() {
														 @Override
														 public void onClick(DialogInterface dialog, int which) {
															 ((MemberActivity)mActivity).login(intxt_newpwd);
														 }
													 }).show();
											  CommonFc.SetAlert(dialog);
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								Toast.makeText(aq.getContext(), (String) mContext.getText(R.string.common_network_wrong),
										Toast.LENGTH_LONG).show();
							}
							// Reached on every path, including a caught JSONException, so the
							// progress never stays up.
							CommonFc.CancelProgress();
						}
					});
				} else {
					CommonFc.noticeAlert(mContext, (String) mContext.getText(R.string.settingsMemberWrongRePassword));
					// Only the confirmation is cleared, keeping the first entry for the retry.
					txt_newpwdchk.setText("");
					txt_newpwdchk.requestFocus();
				}
			}
			break;
		}
	}
}
