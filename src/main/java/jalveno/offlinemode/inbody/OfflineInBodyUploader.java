/*
 * Runs on its own thread to post queued entries from OfflineInBodyDB to their stored URLs with
 * AQuery, one entry at a time. Each successful post deletes that entry's rows and re-reads the
 * queue to send the next one. The chain stops when the queue empties or a response lacks Result
 * "1", and unsent rows stay queued for a later run.
 */
package jalveno.offlinemode.inbody;

import jalveno.offlinemode.OfflineHomePrefer;

import android.content.Context;
import android.util.Log;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class OfflineInBodyUploader extends Thread {

	private Context context;
	private AQuery aq;
	private OfflineInBodyDB inbodyDB;

	public OfflineInBodyUploader(Context context) {
		this.context = context;
		aq = new AQuery(context);
		inbodyDB = new OfflineInBodyDB(context);
	}

	@Override
	public void run() {
		Log.d("OfflineInBodyUploader", "============================RUN============================");
		uploadToServer(getInBodyVOs());
	}

	private ArrayList<OfflineInBodyVO> getInBodyVOs() {
		return inbodyDB.getInBodyDataList();
	}

	private void uploadToServer(ArrayList<OfflineInBodyVO> inbodyVOs) {
		// Any pending row raises the InBody update flag before the post is made, whether or not
		// the post later succeeds.
		if (inbodyVOs != null && inbodyVOs.size() > 0) {
			OfflineInbodyPrefer.setInBodyDataUpdate_true(context);

			OfflineInBodyVO InBodyVO = inbodyVOs.get(0);
			String url = InBodyVO.getUrl();
			String date = InBodyVO.getDate();
			JSONObject input = InBodyVO.getDataByJSONObject();
			// An entry whose body does not parse as JSON is neither sent nor deleted, and this run
			// ends there.
			if (url != null && date != null && input != null) {
				uploadToServer(url, date, input);
			}
		}
	}

	private void uploadToServer(String url, final String date, JSONObject input) {
		aq.post(url, input, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				if (json != null) {
					try {
						// A response without a Result key throws JSONException, which leaves the
						// row queued.
						String result = json.get("Result").toString();
						if ("1".equals(result)) {
							Log.d("OfflineInBodyUploader", "upload 성공");
							// Remove the uploaded entry and continue with the next one
							inbodyDB.deleteOfflineInBodyData(date);
							uploadToServer(inbodyDB.getInBodyDataList());
							OfflineHomePrefer.setHomeDashboardUpdate_true(context);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
}
