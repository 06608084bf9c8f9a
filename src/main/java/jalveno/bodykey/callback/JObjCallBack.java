/*
 * Callback for single JSON-object replies. After the AQuery base handling it calls
 * CommonFc.CancelProgress and keeps the reply's "Msg" in msg for subclasses. It then calls
 * reqNetworkFail, reqIsOk or reqIsNotOk depending on whether the object exists and whether its
 * "Result" is positive.
 */
package jalveno.bodykey.callback;

import jalveno.bodykey.common.CommonFc;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import org.json.JSONObject;

public abstract class JObjCallBack extends AjaxCallback<JSONObject> {
	private int isOk = -14684;
	protected String msg;

	public abstract void reqNetworkFail();
	public abstract void reqIsOk(JSONObject jObj);
	public abstract void reqIsNotOk(JSONObject jObj);

	public JObjCallBack(){
	}

	@Override
	public void callback(String url, JSONObject jObj, AjaxStatus status) {
		super.callback(url, jObj, status);
		CommonFc.CancelProgress();
		if(jObj==null){
			reqNetworkFail();
		}else{
			try {
				isOk = Integer.parseInt(jObj.getString("Result"));
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Msg is read in its own try, so a missing message does not skip the Result check, and
			// msg is set before either hook runs so the hook can show it.
			try {
				msg = jObj.getString("Msg");
			} catch (Exception e) {
				e.printStackTrace();
			}

			if(isOk > 0){
				reqIsOk(jObj);
			}else{
				reqIsNotOk(jObj);
			}
		}
	}
}
