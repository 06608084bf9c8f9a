/*
 * Base AQuery callback for JSON-array replies that subclasses complete with three hooks. It first
 * calls CommonFc.CancelProgress, then calls reqNetworkFail when no array arrived, and otherwise
 * calls reqIsOk or reqIsNotOk depending on whether the first element's "Result" parses to a
 * positive integer.
 */
package jalveno.bodykey.callback;

import jalveno.bodykey.common.CommonFc;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class JArrCallBack extends AjaxCallback<JSONArray> {
	private int _isOk = -14684;
	private JSONObject _jObj;
	public abstract void reqNetworkFail();
	public abstract void reqIsOk(JSONArray jArr);
	public abstract void reqIsNotOk(JSONArray jArr);

	public JArrCallBack(){
	}

	@Override
	public void callback(String url, JSONArray jArr, AjaxStatus status) {
		CommonFc.CancelProgress();
		if(jArr==null){
			reqNetworkFail();
		}else{
			try {
				// If element 0 is missing or its Result is not an integer, the exception is only
				// printed and _isOk keeps its prior value, which is the negative initial one on a
				// first reply, so the reply goes to reqIsNotOk.
				_jObj = jArr.getJSONObject(0);
				_isOk = Integer.parseInt(_jObj.getString("Result"));
			} catch (Exception e) {
				e.printStackTrace();
			}

			if(_isOk > 0){
				reqIsOk(jArr);
			}else{
				reqIsNotOk(jArr);
			}
		}
	}

}
