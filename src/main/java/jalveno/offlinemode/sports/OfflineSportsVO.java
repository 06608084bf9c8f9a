/*
 * Holds one offline sports record as three strings (date, upload URL, JSON data), matching the
 * columns of OfflineSportsDB.
 */
package jalveno.offlinemode.sports;

import org.json.JSONObject;

public class OfflineSportsVO {
	private String date;
	private String url;
	private String data;

	public OfflineSportsVO(String date, String url, String data) {
		setDate( date );
		setUrl( url );
		setData( data );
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
		// Returns null, after printing the stack trace, when data is null or is not a JSON object.
		JSONObject jsonObject = null;

		try {
			jsonObject = new JSONObject(data);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return jsonObject;
	}
	public void setData(String data) {
		this.data = data;
	}

	@Override
	public String toString() {
		// Includes the full data text; OfflineSportsDB logs this string on each insert.
		return getClass().getSimpleName()
				+ "{"
				+ "date:" + date
				+ ", url:" + url
				+ ", data:" + data
				+ "}";
	}
}
