/*
 * Shows a dialog with a phone value passed by the caller and two buttons. Confirm starts a
 * progress indicator, maps the saved app language to the code the server expects, and asks the
 * server, through a URL built by InLABURL, to issue a temporary password for the shown value. The
 * asynchronous reply either dismisses the dialog with a success notice or leaves it open with a
 * failure notice, and the progress is cancelled at the end. Cancel just dismisses.
 */
package jalveno.bodykey.dialog;

import jalveno.bodykey.common.CommonFc;
import jalveno.bodykey.common.InLABURL;
import jalveno.bodykey.common.NemoPreferManager;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.bravimex.accl.bodykey.R;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogPwdSearch extends Dialog implements android.view.View.OnClickListener {
	private AQuery aq;				 
	/**
	 * Static and overwritten by every new instance; the callback reads it to show notices after
	 * dismissal.
	 */
	public static Context mContext = null;
	TextView txt_telhp;
	ImageButton btn_confirm;
	ImageButton btn_cancel;

	/**
	 * The telhp value is shown in the dialog and later read back from the view to build the
	 * request.
	 */
	public DialogPwdSearch(Context context, String telhp) {
		super(context);
		aq = new AQuery(context);
		this.mContext = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_pwdsend);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		btn_confirm = (ImageButton) findViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(this);
		btn_cancel = (ImageButton) findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(this);
		txt_telhp = (TextView) findViewById(R.id.txt_telhp);
		txt_telhp.setText(telhp);
	}

	public static void main(String args[]) {

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_confirm:
			CommonFc.StartProgress(mContext, mContext.getString(R.string.CommonLoading));
			// Language codes are translated for the server: "cn" to "zh", "vi" to "vn", "in" to
			// "id", "ms" to "my"; "en" and "th" pass unchanged.
			String strLang = NemoPreferManager.getLanguage(mContext);
			if (strLang != null && !"".equals(strLang)) {
				if (strLang.equals("en")) {
					strLang = "en";
				} else if (strLang.equals("cn")) {
					strLang = "zh";
				} else if (strLang.equals("vi")) {
					strLang = "vn";
				}else if (strLang.equals("in")) {
					strLang = "id";
				}else if (strLang.equals("th")) {
					strLang = "th";
				}else if (strLang.equals("ms")) {
					strLang = "my";
				} else {
					// Any other code, e.g. "ko", falls back to "en", as do null and empty values
					// below.
					strLang = "en";
				}
			} else {
				strLang = "en";
			}
			// The value is read from the view, so what the user saw is exactly what is sent.
			String url = InLABURL.SetUpdate_TempPWD(txt_telhp.getText().toString(), strLang);
			aq.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
				public void callback(String url, JSONObject json, AjaxStatus status) {
					if (json != null) {
						try {
							// A Result of "1" (string or number) means success; anything else
							// shows the failure notice and keeps the dialog open.
							String result = json.get("Result").toString();
							json.get("Msg").toString();
							if (result == null) {
								CommonFc.noticeAlert(mContext, (String) mContext.getText(R.string.login_pwd_send_fail));
							} else {
								if (!result.equals("1")) {
									CommonFc.noticeAlert(mContext, (String) mContext.getText(R.string.login_pwd_send_fail));
								} else {
									// Dismissed before the notice, which uses the stored context
									// and so outlives this dialog.
									DialogPwdSearch.this.dismiss();
									CommonFc.noticeAlert(mContext, (String) mContext.getText(R.string.login_pwd_send));
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						Toast.makeText(aq.getContext(), (String) mContext.getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
					}
					// Runs on every callback path, including network failure and a caught
					// JSONException.
					CommonFc.CancelProgress();
				}
			});
			break;
		case R.id.btn_cancel:
			dismiss();
			break;
		}
	}
}
