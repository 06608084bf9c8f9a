/*
 * Forwards a JSON reply to the caller's Handler as the obj of a Message, but only when its
 * "Result" field reads "1"; a null reply or any other result sends nothing.
 */
package jalveno.bodykey.callback;

import android.os.Handler;
import android.os.Message;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import org.json.JSONException;
import org.json.JSONObject;

public class BodykeyDashboardCallback extends AjaxCallback<JSONObject> {

	private Handler handler;
	private Message message = new Message();

	public BodykeyDashboardCallback (Handler handler) {
		this.handler = handler;
	}

	@Override
	public void callback(String url, JSONObject json, AjaxStatus status) {

		if(json != null){
			try {
				String result = null;
				// If "Result" is absent, get throws JSONException, which is only printed, so no
				// message is sent.
				result = json.get("Result").toString();
				if (result != null) {
					if (result.equals("1")) {
						message.obj = json;
						handler.sendMessage(message);
					}

				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}
}
