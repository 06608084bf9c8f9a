package jalveno.bodykey.common;

import android.content.Context;
import android.os.Environment;
import android.widget.EditText;

import com.bravimex.accl.bodykey.R;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers. Dates travel as "yyyyMMdd" strings and years, months and days as zero-padded
 * strings ("2014", "03", "05"). The "week" methods work on the day of the week: getWeeks lists
 * the day names from Sunday to Saturday, the order the advice and log screens step through.
 */
public class Util {

	/**
	 * Checks for the hour fields of the settings screens.
	 */
	public static class HOUR {
		/**
		 * An hour below minimun or above 23 puts back the text the field had before the edit.
		 * Text that is not a number (an empty field while typing) is left alone.
		 */
		public static void setMoreMinimun(EditText et, CharSequence s, int minimun, String beforeData) {
			int nValue;
			try {
				nValue = Integer.parseInt(String.valueOf(s));
			} catch (NumberFormatException e) {
				return;
			}
			if (nValue < minimun || nValue > 23) {
				et.setText(beforeData);
			}
		}
	}

	private static String format(Calendar c, String pattern) {
		return new SimpleDateFormat(pattern, Locale.US).format(c.getTime());
	}

	/**
	 * A string that does not parse gives today, as the other date helpers in the tree do.
	 */
	private static Calendar getCalendar(String YYYYMMDD) {
		Calendar c = Calendar.getInstance();
		try {
			c.setTime(new SimpleDateFormat("yyyyMMdd", Locale.US).parse(YYYYMMDD));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return c;
	}

	public static String getTodayYYYY() {
		return format(Calendar.getInstance(), "yyyy");
	}

	public static String getTodayMM() {
		return format(Calendar.getInstance(), "MM");
	}

	public static String getTodayDD() {
		return format(Calendar.getInstance(), "dd");
	}

	public static String nowYear() {
		return getTodayYYYY();
	}

	public static String nowMonth() {
		return getTodayMM();
	}

	public static String nowDay() {
		return getTodayDD();
	}

	public static String getTodayYYYYMMDD() {
		return format(Calendar.getInstance(), "yyyyMMdd");
	}

	public static String getTomorrowYYYYMMDD() {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, 1);
		return format(c, "yyyyMMdd");
	}

	/**
	 * The day plusMinusDay days from YYYYMMDD, e.g. ("20140301", -1) gives "20140228".
	 */
	public static String getSelectYYYYMMDD(String YYYYMMDD, int plusMinusDay) {
		Calendar c = getCalendar(YYYYMMDD);
		c.add(Calendar.DATE, plusMinusDay);
		return format(c, "yyyyMMdd");
	}

	/**
	 * Same as getSelectYYYYMMDD with the day count given as text.
	 */
	public static String getYYYYMMDD(String YYYYMMDD, String plusMinusDay) {
		return getSelectYYYYMMDD(YYYYMMDD, Integer.parseInt(plusMinusDay));
	}

	public static String getSundayYYYYMMDDInWeek(String YYYYMMDD) {
		Calendar c = getCalendar(YYYYMMDD);
		c.add(Calendar.DATE, Calendar.SUNDAY - c.get(Calendar.DAY_OF_WEEK));
		return format(c, "yyyyMMdd");
	}

	public static String getSaturdayYYYYMMDDInWeek(String YYYYMMDD) {
		Calendar c = getCalendar(YYYYMMDD);
		c.add(Calendar.DATE, Calendar.SATURDAY - c.get(Calendar.DAY_OF_WEEK));
		return format(c, "yyyyMMdd");
	}

	public static int getYYYYwithInt(String YYYYMMDD) {
		return Integer.parseInt(YYYYMMDD.substring(0, 4));
	}

	/**
	 * Zero-based, as Calendar counts months: "20140305" gives 2.
	 */
	public static int getMMwithInt(String YYYYMMDD) {
		return Integer.parseInt(YYYYMMDD.substring(4, 6)) - 1;
	}

	public static int getDDwithInt(String YYYYMMDD) {
		return Integer.parseInt(YYYYMMDD.substring(6, 8));
	}

	/**
	 * mm is zero-based. The date is shown in the advice pattern of DateFomat, without the year.
	 */
	public static String getFormatYMDbyYYYYMMDD(Context context, int yyyy, int mm, int dd) {
		Calendar c = Calendar.getInstance();
		c.set(yyyy, mm, dd);
		return format(c, DateFomat.getAdviceDateFormat(context));
	}

	/**
	 * "(Today)" when the date (mm zero-based) is today, otherwise "".
	 */
	public static String getTodayMayBeToday(Context context, int yyyy, int mm, int dd) {
		Calendar c = Calendar.getInstance();
		if (c.get(Calendar.YEAR) == yyyy && c.get(Calendar.MONTH) == mm
				&& c.get(Calendar.DAY_OF_MONTH) == dd) {
			return "(" + context.getString(R.string.today) + ")";
		}
		return "";
	}

	/**
	 * Whole days from the date to now: "(Today)" for 0, months (days / 30) from 30 days on,
	 * otherwise days.
	 */
	public static String getAgoFromCurrentDay(Context context, Date dateBefore) {
		long lDay = (Calendar.getInstance().getTimeInMillis() - dateBefore.getTime()) / 1000 / 60 / 60 / 24;

		if (lDay == 0) {
			return "(" + context.getString(R.string.today) + ")";
		}
		int nMonth = (int) (lDay / 30);
		if (nMonth != 0) {
			return "(" + nMonth + context.getString(R.string.sports_lastupdate_beforemonth) + ")";
		}
		return "(" + lDay + context.getString(R.string.sports_lastupdate_beforeday) + ")";
	}

	/**
	 * Sunday to Saturday, in the app's language.
	 */
	public static ArrayList<String> getWeeks(Context context) {
		ArrayList<String> weeks = new ArrayList<String>();
		weeks.add(context.getString(R.string.sunday));
		weeks.add(context.getString(R.string.monday));
		weeks.add(context.getString(R.string.tuesday));
		weeks.add(context.getString(R.string.wednesday));
		weeks.add(context.getString(R.string.thursday));
		weeks.add(context.getString(R.string.friday));
		weeks.add(context.getString(R.string.saturday));
		return weeks;
	}

	/**
	 * The name of the day of the week of YYYYMMDD, one of getWeeks.
	 */
	public static String getSelectWeek(Context context, String YYYYMMDD) {
		Calendar c = getCalendar(YYYYMMDD);
		return getWeeks(context).get(c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY);
	}

	public static String getTodayWeek(Context context) {
		return getSelectWeek(context, getTodayYYYYMMDD());
	}

	/**
	 * 5 gives "05"; two or more digits are kept as they are.
	 */
	public static String changeTwoLetter(int number) {
		return String.format(Locale.US, "%02d", number);
	}

	/**
	 * Downloaded files go to the top of external storage under the last part of their URL, e.g.
	 * ".../video/warmup.mp4" is saved as "<storage>/warmup.mp4".
	 */
	public static String getPathForSaveFile(String url) {
		String fileName = url.substring(url.lastIndexOf('/') + 1);
		return Environment.getExternalStorageDirectory() + File.separator + fileName;
	}
}
