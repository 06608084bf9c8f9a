/*
 * Holds one queued upload as three strings matching the DATE, URL and DATA columns, and parses the
 * body only when asked.
 */
package jalveno.offlinemode.inbody;

import org.json.JSONObject;

public class OfflineInBodyVO {
	private String date;
	private String url;
	private String data;

	public OfflineInBodyVO(String date, String url, String data) {
		setDate(date);
		setUrl(url);
		setData(data);
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getData() {
		return data;
	}

	public JSONObject getDataByJSONObject() {
		// This returns null when the stored text is not a JSON object, so callers must check the
		// result.
		JSONObject data = null;
		try {
			data = new JSONObject(this.data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	@Override
	public String toString() {
		// The fields are printed as they are, including nulls, for the insert log in
		// OfflineInBodyDB.
		String str = "";
		str += this.getClass().getSimpleName();
		str += "{";
		str += "date:" + this.date;
		str += ", url:" + this.url;
		str += ", data:" + this.data;
		str += "}";

		return str;
	}
}
