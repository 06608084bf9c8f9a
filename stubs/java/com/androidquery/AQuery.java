// Stand-in for com.androidquery.AQuery of android-query 0.25.9 (the served jar, a dependency).
// It keeps the served class's four constructors and adds post(String, JSONObject, Class<K>,
// AjaxCallback<K>), which 0.25.9 lacks and the app calls. This compiled copy comes before the
// jar's class of the same name on the class path; everything else is the served AbstractAQuery.
package com.androidquery;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.androidquery.callback.AjaxCallback;

public class AQuery extends AbstractAQuery<AQuery> {

	public AQuery(Activity act) {
		super(act);
	}

	public AQuery(View view) {
		super(view);
	}

	public AQuery(Context context) {
		super(context);
	}

	public AQuery(Activity act, View root) {
		super(act, root);
	}

	/**
	 * POSTs params as a JSON body (application/json, UTF-8) to url and hands the answer, read as
	 * type, to callback. The request runs through the served ajax(AjaxCallback).
	 */
	public <K> AQuery post(String url, JSONObject params, Class<K> type, AjaxCallback<K> callback) {
		StringEntity entity;
		try {
			entity = new StringEntity(params.toString(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		entity.setContentType("application/json; charset=UTF-8");

		Map<String, Object> map = new HashMap<String, Object>();
		map.put(POST_ENTITY, entity);

		callback.url(url).type(type).method(METHOD_POST).header("Content-Type", "application/json; charset=UTF-8").params(map);
		return ajax(callback);
	}
}
