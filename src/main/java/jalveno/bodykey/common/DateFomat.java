package jalveno.bodykey.common;

import android.content.Context;

/**
 * SimpleDateFormat patterns for the date labels of each screen. The screens format with
 * Locale.US, so month names come out in English. Callers that add the year or the day of the
 * week themselves get a pattern without it.
 */
public class DateFomat {

	/** Day label of the food diary, e.g. "Mar 05, 2014". */
	public static String getFoodMainDateFormat(Context context) {
		return "MMM dd, yyyy";
	}

	/** Day label of the exercise screen. */
	public static String getExerciseMainDateFormat(Context context) {
		return "MMM dd, yyyy";
	}

	/** Day label of the walk detail screen; the day of the week follows it. */
	public static String getExerciseDetailDateFormat(Context context) {
		return "MMM dd, yyyy";
	}

	/** Month shown in the exercise week picker; the week number is a separate label. */
	public static String getExerciseWeekDateFormat(Context context) {
		return "MMM yyyy";
	}

	/** Month shown in the exercise month picker, e.g. "Mar 2014". */
	public static String getExerciseMonthDateFormat(Context context) {
		return "MMM yyyy";
	}

	/** Day label of the sleep screen; the day of the week follows it. */
	public static String getSleepMainDateFormat(Context context) {
		return "MMM dd, yyyy";
	}

	/** Month shown in the sleep week picker; the week number is a separate label. */
	public static String getSleepMainWeekDateFormat(Context context) {
		return "MMM yyyy";
	}

	/** Month shown in the sleep month picker. */
	public static String getSleepMainMonthDateFormat(Context context) {
		return "MMM yyyy";
	}

	/** Month of the monthly report. */
	public static String getReportDateFormat(Context context) {
		return "MMM yyyy";
	}

	/** Date and time of the InBody result shown. */
	public static String getNew_format_datetimes(Context context) {
		return "MMM dd, yyyy HH:mm";
	}

	/** Date and time of each row in the InBody data management list. */
	public static String getSettingsNewFormatDatetimes(Context context) {
		return "MMM dd, yyyy HH:mm";
	}

	/** Month and day in the advice lists and the assessment date; the callers add the year. */
	public static String getAdviceDateFormat(Context context) {
		return "MMM dd";
	}
}
