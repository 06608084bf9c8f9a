/*
 * Keeps cached server responses and update flags for the sports screens as string entries, through
 * the preference helpers inherited from OfflineAbstractPrefer. Each content has a plain getter and
 * setter. Some also have a JSON getter that parses the stored text and returns null when parsing
 * fails. Some have an update flag that is written as "T" or "F" through a private setter.
 * setWalkAndRunCount is the one read-modify-write path: it parses the day-sum content, adds the
 * walk and run counts, and writes the result back under the same key.
 */
package jalveno.offlinemode.sports;

import jalveno.offlinemode.OfflineAbstractPrefer;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class OfflineSportsPrefer extends OfflineAbstractPrefer {

	private static final String TAG_CHART_DATA_CONTENT = "TAG_CHART_DATA_CONTENT";
	private static final String TAG_CHART_DATA_CONTENT_UPDATE = "TAG_CHART_DATA_CONTENT_UPDATE";

	private static final String TAG_CALL_MY_SETTING_CONTENT = "TAG_CALL_MY_SETTING_CONTENT";

	private static final String TAG_CALL_REPORT_DAY_SUM_CONTENT = "TAG_CALL_REPORT_DAY_SUM_CONTENT";
	private static final String TAG_CALL_REPORT_DAY_SUM_CONTENT_UPDATE = "TAG_CALL_REPORT_DAY_SUM_CONTENT_UPDATE";

	private static final String TAG_CALL_EXE_LIST_CONTENT = "TAG_CALL_EXE_LIST_CONTENT";

	public static final String TAG_WALK_COUNT = "TAG_WALK_COUNT";

	/**
	 * 공개체정보
	 * Chart 컨텐츠
	 */
	public static String getChartDataContent(Context context) {
		return getStringFromPrefer(context, TAG_CHART_DATA_CONTENT);
	}
	public static void setChartDataContent(Context context, String content) {
		setStringToPrefer(context, TAG_CHART_DATA_CONTENT, content);
	}

	/**
	 * Chart 컨텐츠 업데이트 확인
	 */
	public static boolean isChartDataContentUpdate(Context context) {
		// The flag is read through the shared isTrue helper from the raw string stored by the two
		// public setters below.
		return isTrue(getStringFromPrefer(context, TAG_CHART_DATA_CONTENT_UPDATE));
	}
	/**
	 * Private, so callers can only store the fixed values "T" or "F" through the _true and _false
	 * methods.
	 */
	private static void setChartDataContentUpdate(Context context, String isChartDataContentUpdate) {
		setStringToPrefer(context, TAG_CHART_DATA_CONTENT_UPDATE, isChartDataContentUpdate);
	}
	public static void setChartDataContentUpdate_true(Context context) {
		setChartDataContentUpdate(context, "T");
	}
	public static void setChartDataContentUpdate_false(Context context) {
		setChartDataContentUpdate(context, "F");
	}



	/**
	 * 공개내정보
	 * MySetting:목표
	 */
	public static String getCallMySettingContent(Context context) {
		return getStringFromPrefer(context, TAG_CALL_MY_SETTING_CONTENT);
	}
	/**
	 * Returns null, after printing the stack trace, when nothing parseable is stored; callers must
	 * check for null.
	 */
	public static JSONObject getCallMySettingContentByJSONObject(Context context) {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(getCallMySettingContent(context));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
	public static void setCallMySettingContent(Context context, String content) {
		setStringToPrefer(context, TAG_CALL_MY_SETTING_CONTENT, content);
	}



	/**
	 * 인바디측정결과
	 * 인바디
	 */
	public static String getCallReportDaySumContent(Context context) {
		return getStringFromPrefer(context, TAG_CALL_REPORT_DAY_SUM_CONTENT);
	}
	public static JSONObject getCallReportDaySumContentByJSONObject(Context context) {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject( getCallReportDaySumContent(context) );
		} catch ( Exception e ) {}
		return jsonObject;
	}
	public static void setCallReportDaySumContent(Context context, String content) {
		setStringToPrefer(context, TAG_CALL_REPORT_DAY_SUM_CONTENT, content);
	}

	/**
	 * 인바디측정결과 컨텐츠 업데이트 확인
	 */
	public static boolean isCallReportDaySumContentUpdate(Context context) {
		return isTrue(getStringFromPrefer(context, TAG_CALL_REPORT_DAY_SUM_CONTENT_UPDATE));
	}
	private static void setCallReportDaySumContentUpdate(Context context, String isCallReportDaySumContentUpdate) {
		setStringToPrefer(context, TAG_CALL_REPORT_DAY_SUM_CONTENT_UPDATE, isCallReportDaySumContentUpdate);
	}
	public static void setCallReportDaySumContentUpdate_true(Context context) {
		setCallReportDaySumContentUpdate(context, "T");
	}
	public static void setCallReportDaySumContentUpdate_false(Context context) {
		setCallReportDaySumContentUpdate(context, "F");
	}



	/**
	 * 공개운동정보
	 * 최신운동
	 */
	public static String getCallExeListContent(Context context) {
		return getStringFromPrefer(context, TAG_CALL_EXE_LIST_CONTENT);
	}
	public static void setCallExeListContent(Context context, String content) {
		setStringToPrefer(context, TAG_CALL_EXE_LIST_CONTENT, content);
	}



	/**
	 * 걸음수 데이터 저장
	 */
	public static void setWalkAndRunCount(Context context, String walkCount, String runCount) {
		// Nothing is written when the stored day-sum text is missing or is not a JSON object, so
		// the counts are dropped rather than saved in a new object.
		JSONObject callReportDaySumContent = getCallReportDaySumContentByJSONObject(context);
		if( callReportDaySumContent != null ) {
			try {
				// putOpt does nothing for a null value, so a null count keeps the existing Walk or
				// Run entry; a non-null count overwrites it.
				callReportDaySumContent.putOpt("Walk", walkCount);
				callReportDaySumContent.putOpt("Run", runCount);

				setCallReportDaySumContent(context, callReportDaySumContent.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
