package jalveno.bodykey.common;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.widget.EditText;

import com.bravimex.accl.bodykey.AlarmFoodSetActivity;
import com.bravimex.accl.bodykey.AlarmReceiver;
import com.bravimex.accl.bodykey.R;
import com.bravimex.accl.bodykey.SportsMainActivity;
import com.calretix.common.Common;

/**
 * Static helpers shared by the screens: the loading dialog and notice alerts, the app language,
 * units, dates, numbers, the time fields of the settings screens and the alarms that AlarmReceiver
 * handles.
 */
public class CommonFc {

	/** One decimal at most, e.g. 70.25 gives "70.3" and 70.0 gives "70". */
	public static DecimalFormat df = new DecimalFormat("#.#");
	/** Whole numbers without grouping, so UnitEnergy.getNumber can read the text back. */
	public static DecimalFormat dfd = new DecimalFormat("#");

	private static ProgressDialog m_ProgressDialog = null;

	// ======================================
	// Progress / Alert
	// ======================================

	/**
	 * Shows the loading dialog. A dialog still open from an earlier call is closed first, so only
	 * one is ever shown.
	 */
	public static void StartProgress(Context context, String strMsg) {
		CancelProgress();
		try {
			m_ProgressDialog = ProgressDialog.show(context, "", strMsg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Closes the loading dialog. Safe to call when none is shown, or when its screen is gone.
	 */
	public static void CancelProgress() {
		if (m_ProgressDialog != null) {
			try {
				m_ProgressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			m_ProgressDialog = null;
		}
	}

	/** A message with a single confirm button that only closes it. */
	public static void noticeAlert(Context context, String strMsg) {
		noticeAlert(context, null, strMsg);
	}

	/** Same as noticeAlert(Context, String), with a title above the message. */
	public static void noticeAlert(Activity activity, String strTitle, String strMsg) {
		noticeAlert((Context) activity, strTitle, strMsg);
	}

	private static void noticeAlert(Context context, String strTitle, String strMsg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context)
				.setCancelable(false)
				.setMessage(strMsg)
				.setPositiveButton(R.string.alert_confirm,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
		if (strTitle != null) {
			builder.setTitle(strTitle);
		}
		AlertDialog dialog = builder.create();
		try {
			dialog.show();
			SetAlert(dialog);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same styling as BaseActivity.SetAlert, that of the Bluetooth SDK's dialogs. Must be called
	 * after show(), because the message view only exists then.
	 */
	public static void SetAlert(AlertDialog dlg) {
		Common.SetAlert(dlg);
	}

	// ======================================
	// Language / Resources
	// ======================================

	/**
	 * Applies the language stored in the settings (en, cn, tw, vi, in, th, ms) to the resources
	 * and returns its code. Nothing stored counts as "en".
	 */
	public static String SetResources(Context context) {
		String strLang = NemoPreferManager.getLanguage(context);
		if (strLang == null || strLang.isEmpty()) {
			strLang = "en";
		}

		Locale locale;
		if (strLang.equals("cn")) {
			locale = Locale.SIMPLIFIED_CHINESE;
		} else if (strLang.equals("tw")) {
			locale = Locale.TRADITIONAL_CHINESE;
		} else if (strLang.equals("en")) {
			locale = Locale.ENGLISH;
		} else {
			locale = new Locale(strLang);
		}

		Locale.setDefault(locale);
		Resources res = context.getResources();
		Configuration config = new Configuration(res.getConfiguration());
		config.locale = locale;
		res.updateConfiguration(config, res.getDisplayMetrics());

		return strLang;
	}

	/**
	 * The string resource named strName. The name must exist, e.g. "sleepDetailSleep".
	 */
	public static String getStringResourceByName(Context context, String strName) {
		int nResId = context.getResources().getIdentifier(strName, "string",
				context.getPackageName());
		return context.getString(nResId);
	}

	/**
	 * The text of strResId with "#EQUIP#" replaced by the device in use: the InBody band when the
	 * InBody type is "InBodyBand", the InLab otherwise.
	 */
	public static String replaceEquip(Context context, int strResId) {
		String strEquip = context.getString(R.string.inLab);
		if ("InBodyBand".equals(NemoPreferManager.getInBodyType(context))) {
			strEquip = context.getString(R.string.inBodyBand);
		}
		return context.getString(strResId).replace("#EQUIP#", strEquip);
	}

	/** Meal code B, N (or L), D or S as the meal name; any other code gives "". */
	public static String getFoodType(Context context, String strFoodType) {
		if ("B".equals(strFoodType)) {
			return context.getString(R.string.food_breakfast);
		} else if ("N".equals(strFoodType) || "L".equals(strFoodType)) {
			return context.getString(R.string.food_lunch);
		} else if ("D".equals(strFoodType)) {
			return context.getString(R.string.food_dinner);
		} else if ("S".equals(strFoodType)) {
			return context.getString(R.string.food_snack);
		}
		return "";
	}

	// ======================================
	// Units
	// ======================================

	/** Stores the weight unit (kg until settings chooses lb) and returns it. */
	public static String SetUnitWeight(Context context) {
		String strUnit = NemoPreferManager.getUnitWeight(context);
		NemoPreferManager.setUnitWeight(context, strUnit);
		return strUnit;
	}

	/** Stores the height unit (cm until settings chooses inch) and returns it. */
	public static String SetUnitHeight(Context context) {
		String strUnit = NemoPreferManager.getUnitHeight(context);
		NemoPreferManager.setUnitHeight(context, strUnit);
		return strUnit;
	}

	private static final double LB_PER_KG = 2.20462262;
	private static final double CM_PER_INCH = 2.54;

	/** Kilograms to pounds, unrounded; callers round. */
	public static String ConvertKgToLb(Context context, String strKg) {
		return String.valueOf(parseDouble(strKg) * LB_PER_KG);
	}

	/** Pounds to kilograms, unrounded, so a value converted back gives the same pounds. */
	public static String ConvertLbToKg(Context context, String strLb) {
		return String.valueOf(parseDouble(strLb) / LB_PER_KG);
	}

	/**
	 * A weight stored in kg, in the unit chosen in settings: pounds to one decimal for "lb", the
	 * value unchanged otherwise.
	 */
	public static String ConvertWeight(Context context, String strKg) {
		if ("lb".equals(NemoPreferManager.getUnitWeight(context))) {
			return String.valueOf(Math.round(parseDouble(strKg) * LB_PER_KG * 10) / 10.0);
		}
		return strKg;
	}

	/**
	 * A height stored in cm, in the unit chosen in settings: feet'inch" (e.g. 5'7.3") for "inch",
	 * the value unchanged otherwise.
	 */
	public static String ConvertHeight(Context context, String strCm) {
		if ("inch".equals(NemoPreferManager.getUnitHeight(context))) {
			double dblInchTotal = parseDouble(strCm) / CM_PER_INCH;
			int nFeet = (int) (dblInchTotal / 12);
			double dblInch = Math.round((dblInchTotal - nFeet * 12) * 10) / 10.0;
			// 5'11.96" rounds to 5'12.0", which is shown as 6'0.0".
			if (dblInch >= 12) {
				nFeet++;
				dblInch = 0.0;
			}
			return nFeet + "'" + dblInch + "\"";
		}
		return strCm;
	}

	/** Feet and inches to cm, to one decimal. */
	public static String ConvertInchToCm(Context context, String strFeet, String strInch) {
		double dblCm = (parseDouble(strFeet) * 12 + parseDouble(strInch)) * CM_PER_INCH;
		return String.valueOf(Math.round(dblCm * 10) / 10.0);
	}

	/** An empty or non-numeric value counts as 0. */
	private static double parseDouble(String strValue) {
		try {
			return Double.parseDouble(strValue.replace(",", "."));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	// ======================================
	// Numbers
	// ======================================

	public static int dpiToPixel(Context context, int dp) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dp * density + 0.5f);
	}

	public static int pixelToDpi(Context context, int pixel) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (pixel / density);
	}

	/** strNumber when it is a number, strDefault otherwise. */
	public static String numberChk(String strNumber, String strDefault) {
		try {
			Double.parseDouble(strNumber);
			return strNumber;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strDefault;
	}

	/** Rounds half up to nPlaces decimals: NumberRound(4.25, 1) gives 4.3. */
	public static double NumberRound(double dblValue, int nPlaces) {
		double dblScale = Math.pow(10, nPlaces);
		return Math.round(dblValue * dblScale) / dblScale;
	}

	/**
	 * The value as a whole number and a fraction with a denominator up to nMaxDenominator: 0.25
	 * gives "1/4", 1.5 gives "1 1/2" and 3.0 gives "3".
	 */
	public static String toFraction(double dblValue, int nMaxDenominator) {
		int nWhole = (int) Math.floor(dblValue);
		double dblFraction = dblValue - nWhole;

		int nBestNumerator = 0;
		int nBestDenominator = 1;
		double dblBestError = dblFraction;
		for (int nDenominator = 1; nDenominator <= nMaxDenominator; nDenominator++) {
			int nNumerator = (int) Math.round(dblFraction * nDenominator);
			double dblError = Math.abs(dblFraction - (double) nNumerator / nDenominator);
			if (dblError < dblBestError - 1e-9) {
				nBestNumerator = nNumerator;
				nBestDenominator = nDenominator;
				dblBestError = dblError;
			}
		}

		// A fraction that rounds up to a whole one, e.g. 0.97 with tenths, adds to the whole part.
		if (nBestNumerator == nBestDenominator) {
			nWhole++;
			nBestNumerator = 0;
		}

		if (nBestNumerator == 0) {
			return String.valueOf(nWhole);
		}
		String strFraction = nBestNumerator + "/" + nBestDenominator;
		if (nWhole == 0) {
			return strFraction;
		}
		return nWhole + " " + strFraction;
	}

	/** Marks every occurrence of strSearch in strText in the app's green, for Html.fromHtml. */
	public static String txtPointReplace(String strText, String strSearch) {
		return strText.replace(strSearch, "<font color='#74B71B'>" + strSearch + "</font>");
	}

	/** The whole part of a number, with anything below zero shown as 0: "-3.5" gives "0". */
	public static String getSimplePositiveNumber(String strNumber) {
		double dblNumber = 0;
		try {
			dblNumber = Double.parseDouble(strNumber);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (dblNumber < 0) {
			dblNumber = 0;
		}
		return String.valueOf((long) dblNumber);
	}

	private static final Pattern EMAIL_PATTERN = Pattern.compile(
			"^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@"
			+ "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");

	/** The same check as ActivityUtil.isEmail. */
	public static boolean IsValidEmail(String strEmail) {
		return EMAIL_PATTERN.matcher(strEmail).matches();
	}

	// ======================================
	// Dates
	// ======================================

	private static final String DATE_FORMAT = "yyyy-MM-dd";
	private static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
	private static final String WEEK_TODAY = "Today";

	/** Today as yyyy-MM-dd, the same as SportsMainActivity.endDate(). */
	public static String endDate() {
		return SportsMainActivity.endDate();
	}

	/** Today as yyyy.MM.dd, the form of the "today" extra of FoodMainActivity. */
	public static String endDateDot() {
		return new SimpleDateFormat("yyyy.MM.dd", Locale.US).format(new Date());
	}

	private static Date parseDate(String strDate) throws ParseException {
		return new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(strDate);
	}

	/**
	 * The weekday key of strDate (yyyy-MM-dd) for SetWeekLocal: "Today" when it equals strToday,
	 * otherwise the Calendar.DAY_OF_WEEK number, "1" (Sunday) to "7" (Saturday).
	 */
	public static String todayChk(String strToday, String strDate) {
		if (strToday.equals(strDate)) {
			return WEEK_TODAY;
		}
		Calendar c = Calendar.getInstance();
		try {
			c.setTime(parseDate(strDate));
		} catch (ParseException e) {
			e.printStackTrace();
			return "";
		}
		return String.valueOf(c.get(Calendar.DAY_OF_WEEK));
	}

	/** A key from todayChk as the localized day in brackets, e.g. "(Mon)" or "(Today)". */
	public static String SetWeekLocal(Context context, String strKey) {
		int nResId;
		if (WEEK_TODAY.equals(strKey)) {
			nResId = R.string.today;
		} else if (String.valueOf(Calendar.SUNDAY).equals(strKey)) {
			nResId = R.string.sun;
		} else if (String.valueOf(Calendar.MONDAY).equals(strKey)) {
			nResId = R.string.mon;
		} else if (String.valueOf(Calendar.TUESDAY).equals(strKey)) {
			nResId = R.string.tue;
		} else if (String.valueOf(Calendar.WEDNESDAY).equals(strKey)) {
			nResId = R.string.wed;
		} else if (String.valueOf(Calendar.THURSDAY).equals(strKey)) {
			nResId = R.string.thu;
		} else if (String.valueOf(Calendar.FRIDAY).equals(strKey)) {
			nResId = R.string.fri;
		} else if (String.valueOf(Calendar.SATURDAY).equals(strKey)) {
			nResId = R.string.sat;
		} else {
			return "";
		}
		return "(" + context.getString(nResId) + ")";
	}

	/**
	 * Counts the days from strDate to strEndDate (both yyyy-MM-dd), both included: 1 when they are
	 * the same day, 2 when strDate is the day before. Unparsable dates give 0.
	 */
	public static int diffOfDate(String strEndDate, String strDate) {
		try {
			long lDiff = parseDate(strEndDate).getTime() - parseDate(strDate).getTime();
			// Rounded, so a day of 23 or 25 hours (summer time) still counts as one.
			return (int) Math.round(lDiff / (1000.0 * 60 * 60 * 24)) + 1;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Compares two versions written as yyyyMMdd dates: below 0 when strDate1 is older, 0 when the
	 * same, above 0 when newer. Versions that are not dates are compared as text.
	 */
	public static int dateCompare(String strDate1, String strDate2) {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
		try {
			return format.parse(strDate1).compareTo(format.parse(strDate2));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return strDate1.compareTo(strDate2);
	}

	/** Parses yyyy-MM-dd HH:mm:ss. A value that does not parse gives now. */
	public static Date ConvertDateFromString(String strDateTime) {
		try {
			return new SimpleDateFormat(DATE_TIME_FORMAT, Locale.US).parse(strDateTime);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new Date();
	}

	/** Formats as yyyy-MM-dd HH:mm:ss, the form ConvertDateFromString reads. */
	public static String ConvertStringFromDateTime(Date date) {
		return new SimpleDateFormat(DATE_TIME_FORMAT, Locale.US).format(date);
	}

	/**
	 * Calendar days from dateReference to dateDday, counted as FoodAddStep1Fragment does: 0 for
	 * the same day, 3 when dateDday is three days later, 0 when it is earlier.
	 */
	public static int HowDaysDifferent(Date dateReference, Date dateDday) {
		Calendar cReferenceDay = Calendar.getInstance();
		cReferenceDay.setTime(dateReference);
		Calendar cDday = Calendar.getInstance();
		cDday.setTime(dateDday);

		int nCount = 0;
		cDday.set(cDday.get(Calendar.YEAR), cDday.get(Calendar.MONTH), cDday.get(Calendar.DATE), 0, 0, 0);
		cDday.set(Calendar.MILLISECOND, 0);
		cReferenceDay.set(cReferenceDay.get(Calendar.YEAR), cReferenceDay.get(Calendar.MONTH), cReferenceDay.get(Calendar.DATE), 0, 0, 1);
		cReferenceDay.set(Calendar.MILLISECOND, 0);
		while (cDday.after(cReferenceDay)) {
			cReferenceDay.add(Calendar.DATE, 1);
			nCount++;
		}
		return nCount;
	}

	/** nMonth is zero-based, as Calendar's. */
	public static void setCalendar(Calendar c, int nYear, int nMonth, int nDay) {
		c.set(nYear, nMonth, nDay);
	}

	/** Minutes as "H<sleepHour_s> M<sleepMin_s>", or only the minutes below an hour. */
	public static String SetTimesFromMin_s(Context context, int nSource) {
		return SetTimes(nSource, context.getString(R.string.sleepHour_s),
				context.getString(R.string.sleepMin_s));
	}

	/** The same as SleepDetailActivity.SetTimesFromMins, with the detail words. */
	public static String SetTimesFromMins(Context context, int nSource) {
		return SetTimes(nSource, context.getString(R.string.sleepHoursDetail),
				context.getString(R.string.sleepMinsDetail));
	}

	private static String SetTimes(int nSource, String strWordHours, String strWordMins) {
		int nHours = nSource / 60;
		int nMins = nSource % 60;

		String strTimes = "";
		if (nHours != 0)
			strTimes = String.format("%d" + strWordHours, nHours);

		if (strTimes.isEmpty())
			strTimes = String.format("%d" + strWordMins, nMins);
		else
			strTimes += String.format(" %d" + strWordMins, nMins);

		return strTimes;
	}

	// ======================================
	// Time and number fields of the settings screens
	// ======================================

	private static final int MIN = 60;
	private static final int HOUR = 24;

	/**
	 * Fills the fields from a stored "HH:MM" string. A null string, or one without a colon, falls
	 * back to strDefault.
	 */
	public static void setTime(EditText etHour, EditText etMin, String strTime, String strDefault) {
		String[] arrTime;
		try {
			arrTime = strTime.split(":");
			etHour.setText(arrTime[0]);
			etMin.setText(arrTime[1]);
		} catch (Exception e) {
			arrTime = strDefault.split(":");
			etHour.setText(arrTime[0]);
			etMin.setText(arrTime[1]);
		}
	}

	/** Rejects hours outside 0..23 by restoring strBeforeData; see checkRange. */
	public static void checkHour(EditText etTemp, String strValue, String strBeforeData) {
		checkRange(etTemp, strValue, strBeforeData, HOUR - 1);
	}

	/** Rejects minutes outside 0..59 by restoring strBeforeData; see checkRange. */
	public static void checkMin(EditText etTemp, String strValue, String strBeforeData) {
		checkRange(etTemp, strValue, strBeforeData, MIN - 1);
	}

	/**
	 * The same rules as the private checks of SettingsAlarmFoodActivity: text that is not a number
	 * counts as 0 and is kept; a single digit gets a leading zero once the field is not focused.
	 * Each setText re-enters the caller's watcher, which then sees valid text.
	 */
	private static void checkRange(EditText etTemp, String strValue, String strBeforeData, int nMax) {
		int nValue = 0;
		try {
			nValue = Integer.parseInt(strValue);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			if (nValue < 0 || nValue > nMax) {
				etTemp.setText(strBeforeData);
			}
			if (!etTemp.isFocused() && etTemp.getText().length() == 1) {
				etTemp.setText("0" + etTemp.getText().toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** An empty field becomes "00", and a single digit gets a leading zero. */
	public static void initTime(EditText etTime) {
		if (etTime.getText().toString().isEmpty()) {
			etTime.setText("00");
		}
		if (etTime.getText().toString().length() == 1) {
			etTime.setText("0" + etTime.getText().toString());
		}
	}

	/**
	 * Shifts the time in the two fields by nValue minutes, wrapping across the hour and the day:
	 * 07:02 - 5 gives 06:57, 23:58 + 5 gives 00:03. nValue must not go below -60.
	 */
	public static void adjustTimeValue(EditText etHour, EditText etMin, int nValue) {
		adjustTime(etHour, etMin, nValue, -1);
	}

	/**
	 * As adjustTimeValue, but the hour does not wrap below nMinHour: a step below it gives
	 * nMinHour:00.
	 */
	public static void adjustTimeValue(EditText etHour, EditText etMin, int nValue, int nMinHour) {
		adjustTime(etHour, etMin, nValue, nMinHour);
	}

	private static void adjustTime(EditText etHour, EditText etMin, int nValue, int nMinHour) {
		int nHour = 0;
		int nMin = 0;

		// An empty or non-numeric field counts as 0.
		try {
			nHour = Integer.parseInt(etHour.getText().toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			nMin = Integer.parseInt(etMin.getText().toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

		nMin = nMin + nValue;

		if (nMin < 0) {
			nHour -= 1;
			nMin = MIN + nMin;
		} else {
			nHour = nHour + (nMin / MIN);
			nMin = nMin % MIN;
		}

		if (nMinHour >= 0 && nHour < nMinHour) {
			nHour = nMinHour;
			nMin = 0;
		} else if (nHour < 0) {
			nHour = HOUR - 1;
		} else {
			nHour = nHour % HOUR;
		}

		// Written without padding. The fields' watchers add the leading zero once the field is not
		// focused.
		etHour.setText(String.valueOf(nHour));
		etMin.setText(String.valueOf(nMin));
	}

	/** Shows strValue, or strDefault when nothing is stored. */
	public static void SetNumberDefaultValue(EditText et, String strValue, String strDefault) {
		if (strValue == null || strValue.isEmpty()) {
			strValue = strDefault;
		}
		et.setText(strValue);
	}

	/**
	 * Adds nStep to the number in the field and stops at nLimit: the lower limit for a negative
	 * step, the upper one for a positive step. An empty field counts as 0.
	 */
	public static void SetNumberWithMinMax(EditText et, int nStep, int nLimit) {
		int nValue = 0;
		try {
			nValue = Integer.parseInt(et.getText().toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

		nValue += nStep;
		if (nStep < 0 && nValue < nLimit) {
			nValue = nLimit;
		} else if (nStep > 0 && nValue > nLimit) {
			nValue = nLimit;
		}
		et.setText(String.valueOf(nValue));
	}

	// ======================================
	// Alarms
	// ======================================

	/** The nRequestCode values AlarmReceiver reads. */
	private static final int ALARM_INLAB_REMIND = 0;
	private static final int ALARM_BREAKFAST = 11;
	private static final int ALARM_LUNCH = 12;
	private static final int ALARM_DINNER = 13;
	private static final int ALARM_SNACK1 = 14;
	private static final int ALARM_SNACK2 = 15;
	private static final int ALARM_SNACK3 = 16;
	private static final int ALARM_INLAB = 17;

	/**
	 * Snoozed alarms use the request code plus this as their PendingIntent code, so a snooze does
	 * not replace the daily alarm of the same meal.
	 */
	private static final int SNOOZE_OFFSET = 100;

	/** Food records saved before the meal alarm setup is offered. */
	private static final int FOOD_RECORD_COUNT_FOR_POPUP = 3;

	/**
	 * Logged in as IntroActivity's auto-login decides it: a stored id and password. Logging out
	 * clears the password, so the alarms of that account are then removed.
	 */
	private static boolean isLogOn(Context context) {
		return NemoPreferManager.getMyId(context).length() > 1
				&& NemoPreferManager.getMyPass(context).length() > 0;
	}

	private static PendingIntent getAlarmIntent(Context context, int nRequestCode, int nIntentCode) {
		Intent intent = new Intent(context, AlarmReceiver.class);
		intent.putExtra("nRequestCode", nRequestCode);
		return PendingIntent.getBroadcast(context, nIntentCode, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	/**
	 * Arms the daily alarm nRequestCode at strTime ("H:M") when bUse, and removes it otherwise or
	 * when the time does not parse.
	 */
	private static void setDailyAlarm(Context context, int nRequestCode, String strTime, boolean bUse) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		PendingIntent pendingIntent = getAlarmIntent(context, nRequestCode, nRequestCode);
		alarmManager.cancel(pendingIntent);
		if (!bUse) {
			return;
		}

		int nHour, nMin;
		try {
			String[] arrTime = strTime.split(":");
			nHour = Integer.parseInt(arrTime[0]);
			nMin = Integer.parseInt(arrTime[1]);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		// The next time the clock shows the alarm time: today, or tomorrow if it has passed.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, nHour);
		calendar.set(Calendar.MINUTE, nMin);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
			calendar.add(Calendar.DATE, 1);
		}
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
				AlarmManager.INTERVAL_DAY, pendingIntent);
	}

	/**
	 * Arms the six meal alarms (11 breakfast, 12 lunch, 13 dinner, 14-16 snacks) that are switched
	 * on in the settings, and removes the others. All are removed when nobody is logged in.
	 */
	public static void checkFoodAlarmFromSettings(Context context) {
		boolean bLogOn = isLogOn(context);
		setDailyAlarm(context, ALARM_BREAKFAST, NemoPreferManager.getAlarmBreakfast(context),
				bLogOn && "true".equals(NemoPreferManager.getUseAlarmBreakfast(context)));
		setDailyAlarm(context, ALARM_LUNCH, NemoPreferManager.getAlarmLunch(context),
				bLogOn && "true".equals(NemoPreferManager.getUseAlarmLunch(context)));
		setDailyAlarm(context, ALARM_DINNER, NemoPreferManager.getAlarmDinner(context),
				bLogOn && "true".equals(NemoPreferManager.getUseAlarmDinner(context)));
		setDailyAlarm(context, ALARM_SNACK1, NemoPreferManager.getAlarmSnack1(context),
				bLogOn && "true".equals(NemoPreferManager.getUseAlarmSnack1(context)));
		setDailyAlarm(context, ALARM_SNACK2, NemoPreferManager.getAlarmSnack2(context),
				bLogOn && "true".equals(NemoPreferManager.getUseAlarmSnack2(context)));
		setDailyAlarm(context, ALARM_SNACK3, NemoPreferManager.getAlarmSnack3(context),
				bLogOn && "true".equals(NemoPreferManager.getUseAlarmSnack3(context)));
	}

	/**
	 * Arms the daily InLab alarm (17) when it is switched on and an InLab is set up; removes it
	 * otherwise or when nobody is logged in.
	 */
	public static void checkInLabAlarmFromSettings(Context context) {
		boolean bUse = isLogOn(context)
				&& !NemoPreferManager.getUseInLab(context).isEmpty()
				&& "true".equals(NemoPreferManager.getUseAlarmInLab(context));
		setDailyAlarm(context, ALARM_INLAB, NemoPreferManager.getAlarmInLab(context), bUse);
	}

	/**
	 * Arms the one-time reminder (0) at the stored InLab remind time, set after each sync, when an
	 * InLab is set up; removes it otherwise or when nobody is logged in. A time already passed
	 * fires at once.
	 */
	public static void checkInLabRemindAlarmFromSettings(Context context) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		PendingIntent pendingIntent = getAlarmIntent(context, ALARM_INLAB_REMIND, ALARM_INLAB_REMIND);
		alarmManager.cancel(pendingIntent);

		String strRemindDateTime = NemoPreferManager.getInLabRemindDateTime(context);
		if (!isLogOn(context) || NemoPreferManager.getUseInLab(context).isEmpty()
				|| strRemindDateTime.isEmpty()) {
			return;
		}
		alarmManager.set(AlarmManager.RTC_WAKEUP,
				ConvertDateFromString(strRemindDateTime).getTime(), pendingIntent);
	}

	/** Fires the alarm nRequestCode once more, nMinute minutes from now (the snooze buttons). */
	public static void SetTimer(Activity activity, int nRequestCode, int nMinute) {
		AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		PendingIntent pendingIntent = getAlarmIntent(activity, nRequestCode,
				nRequestCode + SNOOZE_OFFSET);
		alarmManager.set(AlarmManager.RTC_WAKEUP,
				System.currentTimeMillis() + nMinute * 60 * 1000L, pendingIntent);
	}

	/**
	 * Called after a meal is saved. Counts the saved meals in FoodRecordCount and, from the third
	 * on, offers the meal alarm setup (AlarmFoodSetActivity) until the user answers it there,
	 * which stores "SET". Saving the meal alarm settings also stores "SET".
	 */
	public static void popupSetAlarm(Context context) {
		// NemoPreferManager has only the setter of this key, so it is read by its name.
		String strCount = new NemoPreferManager(context).getItem("FoodRecordCount");
		if ("SET".equals(strCount)) {
			return;
		}

		int nCount = 0;
		try {
			nCount = Integer.parseInt(strCount);
		} catch (Exception e) {
			e.printStackTrace();
		}
		nCount++;
		NemoPreferManager.setFoodRecordCount(context, String.valueOf(nCount));

		if (nCount >= FOOD_RECORD_COUNT_FOR_POPUP) {
			Intent intent = new Intent(context, AlarmFoodSetActivity.class);
			context.startActivity(intent);
		}
	}
}
