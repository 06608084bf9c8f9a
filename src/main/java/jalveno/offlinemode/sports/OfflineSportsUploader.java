/*
 * Runs on its own thread and sends queued offline sports records to the server one at a time,
 * oldest date first, reading them from OfflineSportsDB. Each record's data is posted as a JSON
 * body to the URL stored with it. When the reply's Result is "1", the rows with that date are
 * deleted and the queue is read again, so the loop goes on until the table is empty. The outcome
 * reaches the handler as a Message whose arg1 is DO_ON_RESUME once the queue is empty, or
 * DO_NOT_ON_RESUME on the first failure. A failure stops the loop and leaves the failed row in
 * place.
 */
package jalveno.offlinemode.sports;

import jalveno.offlinemode.OfflineHomePrefer;
import jalveno.offlinemode.inbody.OfflineInbodyPrefer;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;
import org.json.JSONTokener;

public class OfflineSportsUploader extends Thread {

	public static final int DO_NOT_ON_RESUME = 234223;
	public static final int DO_ON_RESUME = 342890;


	private Context context;
	private Handler handler;

	private OfflineSportsDB sportsDB;

	public OfflineSportsUploader(Context context, Handler handler) {
		super();

		this.context = context;
		this.handler = handler;
		this.sportsDB = new OfflineSportsDB(context);
	}

	@Override
	public void run() {
		Log.d("OfflineLSportsUploader", "============================RUN============================");
		uploadToServer( getSportsVOs() );
	}

	private ArrayList<OfflineSportsVO> getSportsVOs() {
		return sportsDB.getSportsDataList();
	}

	private void uploadToServer(ArrayList<OfflineSportsVO> objectSportsDataList) {
		// An empty table sends no message at all. A non-empty table also sets the InBody update
		// flag before each post.
		if(objectSportsDataList != null && objectSportsDataList.size() > 0) {
			OfflineInbodyPrefer.setInBodyDataUpdate_true(context);

			OfflineSportsVO sportsVO = objectSportsDataList.get(0);

			String url = sportsVO.getUrl();
			String date = sportsVO.getDate();
			String data = sportsVO.getData();

			if( url != null && date != null && data != null ) {
				uploadToServer(url, date, data);
			} else {
				uploadFinish(DO_NOT_ON_RESUME);
			}
		}

	}

	private void uploadToServer(String urlSting, final String date, String requestBody) {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(urlSting);

		try {
			StringEntity params= new StringEntity(requestBody,"UTF-8");
			params.setContentType("application/json");
			httpPost.setEntity(params);

			HttpResponse response = httpClient.execute(httpPost);
			HttpEntity entity = response.getEntity();

			resUploadToServer(entity, date);
		} catch(Exception e) {
			e.printStackTrace();
			uploadFinish(DO_NOT_ON_RESUME);
		}
	}

	private void resUploadToServer(HttpEntity entity, String date) {
		try {
			InputStream is = entity.getContent();
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			StringBuilder sb = new StringBuilder();

			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line).append("\n");
			}

			if( !"".equals(sb.toString())) {
				JSONTokener tokener = new JSONTokener(sb.toString());
				JSONObject jsonObject = new JSONObject(tokener);

				// Any other Result value, an empty body or an unparseable reply ends the run with
				// DO_NOT_ON_RESUME and keeps the row for a later run.
				if( "1".equals( jsonObject.getString("Result").toString()) ) { //성공
					uploadToServerSuccess(date);
				} else { //실패
					uploadFinish(DO_NOT_ON_RESUME);
				}
			} else {
				uploadFinish(DO_NOT_ON_RESUME);
			}
		} catch(Exception e) {
			uploadFinish(DO_NOT_ON_RESUME);
		}
	}

	private void uploadToServerSuccess(String date) {
		Log.d("OfflineSportsUploader", "성공");
		OfflineHomePrefer.setHomeDashboardUpdate_true(context);

		sportsDB.deleteOfflineSportsData(date);

		// Each success re-reads the table and posts the next oldest row on this same thread, so
		// the loop works by recursion.
		uploadCheck();
	}

	private void uploadCheck() { // 업로드할 데이터가 있는지 확인
		ArrayList<OfflineSportsVO> sportsVOs = getSportsVOs();
		if(sportsVOs != null && sportsVOs.size() > 0) {
			uploadToServer(sportsVOs);
		} else {
			uploadFinish(DO_ON_RESUME);
		}
	}

	private void uploadFinish(int actionCode) {
		// actionCode가 DO_ON_RESUME 인 경우 onResume를 호출함.
		// actionCode가 DO_NOT_ON_RESUME 인 경우는 onResume 호출 없음.

		Message message = new Message();
		// Only arg1 carries the code; the message has no what or obj. With no handler, the outcome
		// is dropped.
		message.arg1 = actionCode;

		if(handler != null) {
			handler.sendMessage(message);
		}
	}
}
