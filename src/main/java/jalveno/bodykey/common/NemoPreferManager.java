/*
 * Maps fixed string keys onto the inherited getStringFromPrefer and setStringToPrefer helpers, so
 * screens fetch and save each setting by method name instead of by key. Two styles share those
 * helpers: an instance that keeps a Context and takes any key through getItem and putItem, and
 * static get/set pairs that take the Context on every call and each use one private key. Values
 * pass through untouched, except in the three unit getters, which swap an empty result for a
 * default. This class holds no copy of any value, so each getter returns whatever the last write
 * to its key left, and no call order is needed.
 */
package jalveno.bodykey.common;

import jalveno.offlinemode.OfflineAbstractPrefer;

import android.content.Context;

import com.bravimex.accl.bodykey.R;

/**
 * The app's settings and the logged-in user's data, one String per key, kept in the same private
 * preferences file as the offline caches (see OfflineAbstractPrefer). A key that was never stored
 * reads as "", except the three units, which read as kg, cm and kcal until settings saves them.
 * BodykeySeaPreferManager keeps its own keys in the same file through getItem and putItem.
 */
public class NemoPreferManager extends OfflineAbstractPrefer {

	/**
	 * Kept for the life of the instance, so an Activity given to the constructor stays referenced
	 * as long as the instance does; only getItem and putItem read it.
	 */
	private Context context;

	/**
	 * The static accessors below never see this context; each uses the one passed to that call.
	 */
	public NemoPreferManager(Context context) {
		this.context = context;
	}

	/**
	 * Uses the same inherited helper as the static getters, so getItem("MyId") reads the entry
	 * getMyId reads. getItem("UnitWeight") returns the raw stored text without the "kg" fallback
	 * of getUnitWeight. Because the constants are private, this is also how to read a key that has
	 * only a setter here, such as "BLE".
	 */
	public String getItem(String key) {
		return getStringFromPrefer(context, key);
	}

	/**
	 * Takes any key without checking it. A key spelled like one of the constants below overwrites
	 * what that constant's static getter returns; for example, after putItem("MyAge", "31"),
	 * getMyAge returns "31".
	 */
	public void putItem(String key, String value) {
		setStringToPrefer(context, key, value);
	}

	/**
	 * Each string is the stored key itself. Renaming one makes values saved under the old spelling
	 * unreachable through these methods, so they read as never stored. A new key must also differ
	 * from the keys BodykeySeaPreferManager and the offline caches write into the same file.
	 */
	private static final String TAG_ALARM_BREAKFAST = "AlarmBreakfast";
	private static final String TAG_ALARM_DINNER = "AlarmDinner";
	private static final String TAG_ALARM_IN_LAB = "AlarmInLab";
	private static final String TAG_ALARM_LUNCH = "AlarmLunch";
	private static final String TAG_ALARM_SNACK1 = "AlarmSnack1";
	private static final String TAG_ALARM_SNACK2 = "AlarmSnack2";
	private static final String TAG_ALARM_SNACK3 = "AlarmSnack3";
	private static final String TAG_AUTO_IN_LAB = "AutoInLab";
	/**
	 * Written only by setBLE; nothing in this class reads it.
	 */
	private static final String TAG_BLE = "BLE";
	private static final String TAG_DEVICE_SN = "DeviceSN";
	private static final String TAG_EXE_DB = "ExeDb";
	private static final String TAG_EXE_GOAL = "ExeGoal";
	private static final String TAG_FIRST = "First";
	private static final String TAG_FIRST_COUNSEL = "FirstCounsel";
	private static final String TAG_FOOD_DB = "FoodDb";
	private static final String TAG_FOOD_GOAL = "FoodGoal";
	private static final String TAG_FOOD_RECORD_COUNT = "FoodRecordCount";
	private static final String TAG_HOME_PROGRESS = "HomeProgress";
	private static final String TAG_HOME_TODAY = "HomeToday";
	private static final String TAG_IN_BODY_BAND_ALARM_TIME = "InBodyBandAlarmTime";
	private static final String TAG_IN_BODY_BAND_GOAL = "InBodyBandGoal";
	private static final String TAG_IN_BODY_BAND_HELP_POPUP_IN_IN_BODY = "InBodyBandHelpPopupInInBody";
	private static final String TAG_IN_BODY_BAND_HELP_POPUP_IN_SETTINGS_EQUIPMENT = "InBodyBandHelpPopupInSettingsEquipment";
	private static final String TAG_IN_BODY_BAND_WALK_END_TIME = "InBodyBandWalkEndTime";
	private static final String TAG_IN_BODY_BAND_WALK_INTERVAL = "InBodyBandWalkInterval";
	private static final String TAG_IN_BODY_BAND_WALK_START_TIME = "InBodyBandWalkStartTime";
	private static final String TAG_IN_BODY_CONNECT_COUNT = "InBodyConnectCount";
	private static final String TAG_IN_BODY_CONNECT_FAILED_COUNT = "InBodyConnectFailedCount";
	private static final String TAG_IN_BODY_TYPE = "InBodyType";
	private static final String TAG_IN_LAB_COMPLETE_CONNECTION = "InLabCompleteConnection";
	private static final String TAG_IN_LAB_COMPLETE_CONNECTION_COUNT = "InLabCompleteConnectionCount";
	private static final String TAG_IN_LAB_CONNECT_COUNT = "InLabConnectCount";
	private static final String TAG_IN_LAB_CONNECT_FAILED_COUNT = "InLabConnectFailedCount";
	private static final String TAG_IN_LAB_LAST_CONNECTION_DATE_TIME = "InLabLastConnectionDateTime";
	private static final String TAG_IN_LAB_REMIND_DATE_TIME = "InLabRemindDateTime";
	private static final String TAG_IN_LAB_TYPE = "InLabType";
	private static final String TAG_KEEP_LOG_ON = "KeepLogOn";
	private static final String TAG_KEEP_PHOTO = "KeepPhoto";
	private static final String TAG_LANGUAGE = "Language";
	private static final String TAG_MY_AGE = "MyAge";
	private static final String TAG_MY_APP_LANGUAGE = "MyAppLanguage";
	private static final String TAG_MY_BMR = "MyBMR";
	private static final String TAG_MY_CONTACT_ADDRESS_NAME = "MyContactAddressName";
	private static final String TAG_MY_CONTACT_ADDRESS_PHONE = "MyContactAddressPhone";
	private static final String TAG_MY_EMAIL = "MyEmail";
	private static final String TAG_MY_GENDER = "MyGender";
	private static final String TAG_MY_HEIGHT = "MyHeight";
	private static final String TAG_MY_ID = "MyId";
	private static final String TAG_MY_IN_LAB_INFO = "MyInLabInfo";
	private static final String TAG_MY_KCAL = "MyKcal";
	private static final String TAG_MY_NAME = "MyName";
	/**
	 * Stored as passed in; this class changes no value it stores, this one included.
	 */
	private static final String TAG_MY_PASS = "MyPass";
	private static final String TAG_MY_TELHP = "MyTelhp";
	private static final String TAG_MY_UID = "MyUID";
	private static final String TAG_MY_WALK = "MyWalk";
	private static final String TAG_MY_WEIGHT = "MyWeight";
	private static final String TAG_NEW_PHOTO = "NewPhoto";
	private static final String TAG_NO_MEMBER = "NoMember";
	private static final String TAG_PUSH_STATE = "PushState";
	/**
	 * The three unit keys are the only ones whose getters supply a default, and they do so only
	 * for an exactly empty stored value.
	 */
	private static final String TAG_UNIT_ENERGY = "UnitEnergy";
	private static final String TAG_UNIT_HEIGHT = "UnitHeight";
	private static final String TAG_UNIT_WEIGHT = "UnitWeight";
	private static final String TAG_USE_ALARM_BREAKFAST = "UseAlarmBreakfast";
	private static final String TAG_USE_ALARM_DINNER = "UseAlarmDinner";
	private static final String TAG_USE_ALARM_IN_LAB = "UseAlarmInLab";
	private static final String TAG_USE_ALARM_LUNCH = "UseAlarmLunch";
	private static final String TAG_USE_ALARM_SNACK1 = "UseAlarmSnack1";
	private static final String TAG_USE_ALARM_SNACK2 = "UseAlarmSnack2";
	private static final String TAG_USE_ALARM_SNACK3 = "UseAlarmSnack3";
	private static final String TAG_USE_BRAVIMEX = "UseBRAVIMEX";
	private static final String TAG_USE_FOOD = "UseFood";
	private static final String TAG_USE_IN_BODY_BAND = "UseInBodyBand";
	private static final String TAG_USE_IN_BODY_BAND_ALARM = "UseInBodyBandAlarm";
	private static final String TAG_USE_IN_BODY_BAND_CALL = "UseInBodyBandCall";
	private static final String TAG_USE_IN_BODY_BAND_GOAL = "UseInBodyBandGoal";
	private static final String TAG_USE_IN_BODY_BAND_SMS = "UseInBodyBandSMS";
	private static final String TAG_USE_IN_BODY_BAND_SCREEN = "UseInBodyBandScreen";
	private static final String TAG_USE_IN_BODY_BAND_WALK = "UseInBodyBandWalk";
	private static final String TAG_USE_IN_BODY_BLUE = "UseInBodyBlue";
	private static final String TAG_USE_IN_LAB = "UseInLab";
	private static final String TAG_USE_SLEEP = "UseSleep";
	private static final String TAG_WALK_GOAL = "WalkGoal";

	/**
	 * Each Alarm key has a matching UseAlarm key further down, for example UseAlarmBreakfast. They
	 * are separate entries, so writing one leaves the other untouched, and a screen that shows
	 * both must read both.
	 */
	public static String getAlarmBreakfast(Context context) {
		return getStringFromPrefer(context, TAG_ALARM_BREAKFAST);
	}

	public static void setAlarmBreakfast(Context context, String value) {
		setStringToPrefer(context, TAG_ALARM_BREAKFAST, value);
	}

	public static String getAlarmDinner(Context context) {
		return getStringFromPrefer(context, TAG_ALARM_DINNER);
	}

	public static void setAlarmDinner(Context context, String value) {
		setStringToPrefer(context, TAG_ALARM_DINNER, value);
	}

	public static String getAlarmInLab(Context context) {
		return getStringFromPrefer(context, TAG_ALARM_IN_LAB);
	}

	public static void setAlarmInLab(Context context, String value) {
		setStringToPrefer(context, TAG_ALARM_IN_LAB, value);
	}

	public static String getAlarmLunch(Context context) {
		return getStringFromPrefer(context, TAG_ALARM_LUNCH);
	}

	public static void setAlarmLunch(Context context, String value) {
		setStringToPrefer(context, TAG_ALARM_LUNCH, value);
	}

	public static String getAlarmSnack1(Context context) {
		return getStringFromPrefer(context, TAG_ALARM_SNACK1);
	}

	public static void setAlarmSnack1(Context context, String value) {
		setStringToPrefer(context, TAG_ALARM_SNACK1, value);
	}

	public static String getAlarmSnack2(Context context) {
		return getStringFromPrefer(context, TAG_ALARM_SNACK2);
	}

	public static void setAlarmSnack2(Context context, String value) {
		setStringToPrefer(context, TAG_ALARM_SNACK2, value);
	}

	public static String getAlarmSnack3(Context context) {
		return getStringFromPrefer(context, TAG_ALARM_SNACK3);
	}

	public static void setAlarmSnack3(Context context, String value) {
		setStringToPrefer(context, TAG_ALARM_SNACK3, value);
	}

	public static String getAutoInLab(Context context) {
		return getStringFromPrefer(context, TAG_AUTO_IN_LAB);
	}

	public static void setAutoInLab(Context context, String value) {
		setStringToPrefer(context, TAG_AUTO_IN_LAB, value);
	}

	/**
	 * Has no matching getter in this class; the value can be read back only through getItem with
	 * the literal "BLE".
	 */
	public static void setBLE(Context context, String value) {
		setStringToPrefer(context, TAG_BLE, value);
	}

	/**
	 * Returned exactly as last saved by setDeviceSN or putItem("DeviceSN", ...); no trimming or
	 * case change happens here.
	 */
	public static String getDeviceSN(Context context) {
		return getStringFromPrefer(context, TAG_DEVICE_SN);
	}

	public static void setDeviceSN(Context context, String value) {
		setStringToPrefer(context, TAG_DEVICE_SN, value);
	}

	public static String getExeDb(Context context) {
		return getStringFromPrefer(context, TAG_EXE_DB);
	}

	public static void setExeDb(Context context, String value) {
		setStringToPrefer(context, TAG_EXE_DB, value);
	}

	public static String getExeGoal(Context context) {
		return getStringFromPrefer(context, TAG_EXE_GOAL);
	}

	public static void setExeGoal(Context context, String value) {
		setStringToPrefer(context, TAG_EXE_GOAL, value);
	}

	/**
	 * An empty result is the only sign this class gives that setFirst was never called; there is
	 * no separate check for whether the key exists.
	 */
	public static String getFirst(Context context) {
		return getStringFromPrefer(context, TAG_FIRST);
	}

	public static void setFirst(Context context, String value) {
		setStringToPrefer(context, TAG_FIRST, value);
	}

	public static String getFirstCounsel(Context context) {
		return getStringFromPrefer(context, TAG_FIRST_COUNSEL);
	}

	public static void setFirstCounsel(Context context, String value) {
		setStringToPrefer(context, TAG_FIRST_COUNSEL, value);
	}

	public static String getFoodDb(Context context) {
		return getStringFromPrefer(context, TAG_FOOD_DB);
	}

	public static void setFoodDb(Context context, String value) {
		setStringToPrefer(context, TAG_FOOD_DB, value);
	}

	public static String getFoodGoal(Context context) {
		return getStringFromPrefer(context, TAG_FOOD_GOAL);
	}

	public static void setFoodGoal(Context context, String value) {
		setStringToPrefer(context, TAG_FOOD_GOAL, value);
	}

	/**
	 * This is a setter only, as are setHomeProgress, setInBodyBandHelpPopupInSettingsEquipment,
	 * setUseBRAVIMEX and setBLE. Reading any of these keys goes through getItem with the literal
	 * key.
	 */
	public static void setFoodRecordCount(Context context, String value) {
		setStringToPrefer(context, TAG_FOOD_RECORD_COUNT, value);
	}

	public static void setHomeProgress(Context context, String value) {
		setStringToPrefer(context, TAG_HOME_PROGRESS, value);
	}

	public static String getHomeToday(Context context) {
		return getStringFromPrefer(context, TAG_HOME_TODAY);
	}

	public static void setHomeToday(Context context, String value) {
		setStringToPrefer(context, TAG_HOME_TODAY, value);
	}

	public static String getInBodyBandAlarmTime(Context context) {
		return getStringFromPrefer(context, TAG_IN_BODY_BAND_ALARM_TIME);
	}

	public static void setInBodyBandAlarmTime(Context context, String value) {
		setStringToPrefer(context, TAG_IN_BODY_BAND_ALARM_TIME, value);
	}

	public static String getInBodyBandGoal(Context context) {
		return getStringFromPrefer(context, TAG_IN_BODY_BAND_GOAL);
	}

	public static void setInBodyBandGoal(Context context, String value) {
		setStringToPrefer(context, TAG_IN_BODY_BAND_GOAL, value);
	}

	public static String getInBodyBandHelpPopupInInBody(Context context) {
		return getStringFromPrefer(context, TAG_IN_BODY_BAND_HELP_POPUP_IN_IN_BODY);
	}

	public static void setInBodyBandHelpPopupInInBody(Context context, String value) {
		setStringToPrefer(context, TAG_IN_BODY_BAND_HELP_POPUP_IN_IN_BODY, value);
	}

	public static void setInBodyBandHelpPopupInSettingsEquipment(Context context, String value) {
		setStringToPrefer(context, TAG_IN_BODY_BAND_HELP_POPUP_IN_SETTINGS_EQUIPMENT, value);
	}

	public static String getInBodyBandWalkEndTime(Context context) {
		return getStringFromPrefer(context, TAG_IN_BODY_BAND_WALK_END_TIME);
	}

	public static void setInBodyBandWalkEndTime(Context context, String value) {
		setStringToPrefer(context, TAG_IN_BODY_BAND_WALK_END_TIME, value);
	}

	public static String getInBodyBandWalkInterval(Context context) {
		return getStringFromPrefer(context, TAG_IN_BODY_BAND_WALK_INTERVAL);
	}

	public static void setInBodyBandWalkInterval(Context context, String value) {
		setStringToPrefer(context, TAG_IN_BODY_BAND_WALK_INTERVAL, value);
	}

	public static String getInBodyBandWalkStartTime(Context context) {
		return getStringFromPrefer(context, TAG_IN_BODY_BAND_WALK_START_TIME);
	}

	/**
	 * The walk start time, end time and interval are three separate entries; nothing here compares
	 * them, so a start later than the end is stored as given.
	 */
	public static void setInBodyBandWalkStartTime(Context context, String value) {
		setStringToPrefer(context, TAG_IN_BODY_BAND_WALK_START_TIME, value);
	}

	/**
	 * Counts are kept as text. A caller that increments one must parse, add and write back; for
	 * example, "4" becomes "5" through Integer.parseInt and String.valueOf. An empty value from a
	 * key never written makes Integer.parseInt throw NumberFormatException, so "" needs its own
	 * case before parsing.
	 */
	public static String getInBodyConnectCount(Context context) {
		return getStringFromPrefer(context, TAG_IN_BODY_CONNECT_COUNT);
	}

	public static void setInBodyConnectCount(Context context, String value) {
		setStringToPrefer(context, TAG_IN_BODY_CONNECT_COUNT, value);
	}

	public static String getInBodyConnectFailedCount(Context context) {
		return getStringFromPrefer(context, TAG_IN_BODY_CONNECT_FAILED_COUNT);
	}

	/**
	 * The failure count and the connect count are separate keys; this class never updates one from
	 * the other. The same holds for the InLab counts below.
	 */
	public static void setInBodyConnectFailedCount(Context context, String value) {
		setStringToPrefer(context, TAG_IN_BODY_CONNECT_FAILED_COUNT, value);
	}

	public static String getInBodyType(Context context) {
		return getStringFromPrefer(context, TAG_IN_BODY_TYPE);
	}

	public static void setInBodyType(Context context, String value) {
		setStringToPrefer(context, TAG_IN_BODY_TYPE, value);
	}

	/**
	 * This entry and InLabCompleteConnectionCount are independent; writing one leaves the other as
	 * it was.
	 */
	public static String getInLabCompleteConnection(Context context) {
		return getStringFromPrefer(context, TAG_IN_LAB_COMPLETE_CONNECTION);
	}

	public static void setInLabCompleteConnection(Context context, String value) {
		setStringToPrefer(context, TAG_IN_LAB_COMPLETE_CONNECTION, value);
	}

	public static String getInLabCompleteConnectionCount(Context context) {
		return getStringFromPrefer(context, TAG_IN_LAB_COMPLETE_CONNECTION_COUNT);
	}

	public static void setInLabCompleteConnectionCount(Context context, String value) {
		setStringToPrefer(context, TAG_IN_LAB_COMPLETE_CONNECTION_COUNT, value);
	}

	public static String getInLabConnectCount(Context context) {
		return getStringFromPrefer(context, TAG_IN_LAB_CONNECT_COUNT);
	}

	public static void setInLabConnectCount(Context context, String value) {
		setStringToPrefer(context, TAG_IN_LAB_CONNECT_COUNT, value);
	}

	public static String getInLabConnectFailedCount(Context context) {
		return getStringFromPrefer(context, TAG_IN_LAB_CONNECT_FAILED_COUNT);
	}

	public static void setInLabConnectFailedCount(Context context, String value) {
		setStringToPrefer(context, TAG_IN_LAB_CONNECT_FAILED_COUNT, value);
	}

	/**
	 * No date format is enforced. The text comes back exactly as stored, so any code that parses
	 * it must use the writer's pattern.
	 */
	public static String getInLabLastConnectionDateTime(Context context) {
		return getStringFromPrefer(context, TAG_IN_LAB_LAST_CONNECTION_DATE_TIME);
	}

	public static void setInLabLastConnectionDateTime(Context context, String value) {
		setStringToPrefer(context, TAG_IN_LAB_LAST_CONNECTION_DATE_TIME, value);
	}

	public static String getInLabRemindDateTime(Context context) {
		return getStringFromPrefer(context, TAG_IN_LAB_REMIND_DATE_TIME);
	}

	public static void setInLabRemindDateTime(Context context, String value) {
		setStringToPrefer(context, TAG_IN_LAB_REMIND_DATE_TIME, value);
	}

	public static String getInLabType(Context context) {
		return getStringFromPrefer(context, TAG_IN_LAB_TYPE);
	}

	public static void setInLabType(Context context, String value) {
		setStringToPrefer(context, TAG_IN_LAB_TYPE, value);
	}

	/**
	 * Returned as stored with no default, so a key never saved reads as empty rather than as any
	 * assumed state.
	 */
	public static String getKeepLogOn(Context context) {
		return getStringFromPrefer(context, TAG_KEEP_LOG_ON);
	}

	public static void setKeepLogOn(Context context, String value) {
		setStringToPrefer(context, TAG_KEEP_LOG_ON, value);
	}

	public static String getKeepPhoto(Context context) {
		return getStringFromPrefer(context, TAG_KEEP_PHOTO);
	}

	public static void setKeepPhoto(Context context, String value) {
		setStringToPrefer(context, TAG_KEEP_PHOTO, value);
	}

	public static String getLanguage(Context context) {
		return getStringFromPrefer(context, TAG_LANGUAGE);
	}

	public static void setLanguage(Context context, String value) {
		setStringToPrefer(context, TAG_LANGUAGE, value);
	}

	public static String getMyAge(Context context) {
		return getStringFromPrefer(context, TAG_MY_AGE);
	}

	public static void setMyAge(Context context, String value) {
		setStringToPrefer(context, TAG_MY_AGE, value);
	}

	/**
	 * Has no setter here; only another writer of "MyAppLanguage", such as putItem, can give it a
	 * non-empty value. getLanguage reads a different key.
	 */
	public static String getMyAppLanguage(Context context) {
		return getStringFromPrefer(context, TAG_MY_APP_LANGUAGE);
	}

	/**
	 * Stored as text, so a caller doing arithmetic must parse it and handle the empty value of a
	 * key never written.
	 */
	public static String getMyBMR(Context context) {
		return getStringFromPrefer(context, TAG_MY_BMR);
	}

	public static void setMyBMR(Context context, String value) {
		setStringToPrefer(context, TAG_MY_BMR, value);
	}

	public static String getMyContactAddressName(Context context) {
		return getStringFromPrefer(context, TAG_MY_CONTACT_ADDRESS_NAME);
	}

	public static void setMyContactAddressName(Context context, String value) {
		setStringToPrefer(context, TAG_MY_CONTACT_ADDRESS_NAME, value);
	}

	public static String getMyContactAddressPhone(Context context) {
		return getStringFromPrefer(context, TAG_MY_CONTACT_ADDRESS_PHONE);
	}

	public static void setMyContactAddressPhone(Context context, String value) {
		setStringToPrefer(context, TAG_MY_CONTACT_ADDRESS_PHONE, value);
	}

	public static String getMyEmail(Context context) {
		return getStringFromPrefer(context, TAG_MY_EMAIL);
	}

	public static void setMyEmail(Context context, String value) {
		setStringToPrefer(context, TAG_MY_EMAIL, value);
	}

	public static String getMyGender(Context context) {
		return getStringFromPrefer(context, TAG_MY_GENDER);
	}

	public static void setMyGender(Context context, String value) {
		setStringToPrefer(context, TAG_MY_GENDER, value);
	}

	public static String getMyHeight(Context context) {
		return getStringFromPrefer(context, TAG_MY_HEIGHT);
	}

	public static void setMyHeight(Context context, String value) {
		setStringToPrefer(context, TAG_MY_HEIGHT, value);
	}

	public static String getMyId(Context context) {
		return getStringFromPrefer(context, TAG_MY_ID);
	}

	public static void setMyId(Context context, String value) {
		setStringToPrefer(context, TAG_MY_ID, value);
	}

	public static String getMyInLabInfo(Context context) {
		return getStringFromPrefer(context, TAG_MY_IN_LAB_INFO);
	}

	public static void setMyInLabInfo(Context context, String value) {
		setStringToPrefer(context, TAG_MY_IN_LAB_INFO, value);
	}

	public static String getMyKcal(Context context) {
		return getStringFromPrefer(context, TAG_MY_KCAL);
	}

	public static void setMyKcal(Context context, String value) {
		setStringToPrefer(context, TAG_MY_KCAL, value);
	}

	public static String getMyName(Context context) {
		return getStringFromPrefer(context, TAG_MY_NAME);
	}

	public static void setMyName(Context context, String value) {
		setStringToPrefer(context, TAG_MY_NAME, value);
	}

	public static String getMyPass(Context context) {
		return getStringFromPrefer(context, TAG_MY_PASS);
	}

	public static void setMyPass(Context context, String value) {
		setStringToPrefer(context, TAG_MY_PASS, value);
	}

	public static String getMyTelhp(Context context) {
		return getStringFromPrefer(context, TAG_MY_TELHP);
	}

	public static void setMyTelhp(Context context, String value) {
		setStringToPrefer(context, TAG_MY_TELHP, value);
	}

	public static String getMyUID(Context context) {
		return getStringFromPrefer(context, TAG_MY_UID);
	}

	public static void setMyUID(Context context, String value) {
		setStringToPrefer(context, TAG_MY_UID, value);
	}

	/**
	 * This is a getter only, as are getMyAppLanguage and getNoMember. The setters for these keys
	 * are not in this class, so only putItem or another writer of the same key fills them.
	 */
	public static String getMyWalk(Context context) {
		return getStringFromPrefer(context, TAG_MY_WALK);
	}

	public static String getMyWeight(Context context) {
		return getStringFromPrefer(context, TAG_MY_WEIGHT);
	}

	public static void setMyWeight(Context context, String value) {
		setStringToPrefer(context, TAG_MY_WEIGHT, value);
	}

	public static String getNewPhoto(Context context) {
		return getStringFromPrefer(context, TAG_NEW_PHOTO);
	}

	public static void setNewPhoto(Context context, String value) {
		setStringToPrefer(context, TAG_NEW_PHOTO, value);
	}

	public static String getNoMember(Context context) {
		return getStringFromPrefer(context, TAG_NO_MEMBER);
	}

	public static String getPushState(Context context) {
		return getStringFromPrefer(context, TAG_PUSH_STATE);
	}

	public static void setPushState(Context context, String value) {
		setStringToPrefer(context, TAG_PUSH_STATE, value);
	}

	/**
	 * The fallback text comes from the settingsUnitKcal string resource, so it follows the
	 * resources of the passed context. The height and weight fallbacks below are fixed literals.
	 */
	public static String getUnitEnergy(Context context) {
		String value = getStringFromPrefer(context, TAG_UNIT_ENERGY);
		// Only an exactly empty value triggers the fallback: stored "" gives the resource text,
		// and any other stored text, even spaces, is returned unchanged. The fallback is not
		// written back, so the key stays empty until setUnitEnergy runs.
		if ("".equals(value)) {
			value = context.getString(R.string.settingsUnitKcal);
		}
		return value;
	}

	public static void setUnitEnergy(Context context, String value) {
		setStringToPrefer(context, TAG_UNIT_ENERGY, value);
	}

	/**
	 * Same rule with the literal "cm": stored "" returns "cm", and stored "ft" returns "ft".
	 */
	public static String getUnitHeight(Context context) {
		String value = getStringFromPrefer(context, TAG_UNIT_HEIGHT);
		if ("".equals(value)) {
			value = "cm";
		}
		return value;
	}

	public static void setUnitHeight(Context context, String value) {
		setStringToPrefer(context, TAG_UNIT_HEIGHT, value);
	}

	/**
	 * Stored "" returns "kg" and stored "lb" returns "lb". The default is returned but never
	 * saved, so getItem("UnitWeight") still reads "".
	 */
	public static String getUnitWeight(Context context) {
		String value = getStringFromPrefer(context, TAG_UNIT_WEIGHT);
		if ("".equals(value)) {
			value = "kg";
		}
		return value;
	}

	/**
	 * Passing "" here puts getUnitWeight back on its "kg" default at the next read, provided the
	 * empty string is stored and read back as empty.
	 */
	public static void setUnitWeight(Context context, String value) {
		setStringToPrefer(context, TAG_UNIT_WEIGHT, value);
	}

	/**
	 * Returned as stored with no default, so a switch never saved reads as empty and matches none
	 * of the values the setters write.
	 */
	public static String getUseAlarmBreakfast(Context context) {
		return getStringFromPrefer(context, TAG_USE_ALARM_BREAKFAST);
	}

	public static void setUseAlarmBreakfast(Context context, String value) {
		setStringToPrefer(context, TAG_USE_ALARM_BREAKFAST, value);
	}

	public static String getUseAlarmDinner(Context context) {
		return getStringFromPrefer(context, TAG_USE_ALARM_DINNER);
	}

	public static void setUseAlarmDinner(Context context, String value) {
		setStringToPrefer(context, TAG_USE_ALARM_DINNER, value);
	}

	public static String getUseAlarmInLab(Context context) {
		return getStringFromPrefer(context, TAG_USE_ALARM_IN_LAB);
	}

	public static void setUseAlarmInLab(Context context, String value) {
		setStringToPrefer(context, TAG_USE_ALARM_IN_LAB, value);
	}

	public static String getUseAlarmLunch(Context context) {
		return getStringFromPrefer(context, TAG_USE_ALARM_LUNCH);
	}

	public static void setUseAlarmLunch(Context context, String value) {
		setStringToPrefer(context, TAG_USE_ALARM_LUNCH, value);
	}

	public static String getUseAlarmSnack1(Context context) {
		return getStringFromPrefer(context, TAG_USE_ALARM_SNACK1);
	}

	public static void setUseAlarmSnack1(Context context, String value) {
		setStringToPrefer(context, TAG_USE_ALARM_SNACK1, value);
	}

	public static String getUseAlarmSnack2(Context context) {
		return getStringFromPrefer(context, TAG_USE_ALARM_SNACK2);
	}

	public static void setUseAlarmSnack2(Context context, String value) {
		setStringToPrefer(context, TAG_USE_ALARM_SNACK2, value);
	}

	public static String getUseAlarmSnack3(Context context) {
		return getStringFromPrefer(context, TAG_USE_ALARM_SNACK3);
	}

	public static void setUseAlarmSnack3(Context context, String value) {
		setStringToPrefer(context, TAG_USE_ALARM_SNACK3, value);
	}

	public static void setUseBRAVIMEX(Context context, String value) {
		setStringToPrefer(context, TAG_USE_BRAVIMEX, value);
	}

	public static String getUseFood(Context context) {
		return getStringFromPrefer(context, TAG_USE_FOOD);
	}

	public static void setUseFood(Context context, String value) {
		setStringToPrefer(context, TAG_USE_FOOD, value);
	}

	/**
	 * UseInBodyBand and its Alarm, Call, Goal, SMS, Screen and Walk entries below are each their
	 * own key. This class does not tie them together, so changing UseInBodyBand leaves the others
	 * as they were.
	 */
	public static String getUseInBodyBand(Context context) {
		return getStringFromPrefer(context, TAG_USE_IN_BODY_BAND);
	}

	public static void setUseInBodyBand(Context context, String value) {
		setStringToPrefer(context, TAG_USE_IN_BODY_BAND, value);
	}

	public static String getUseInBodyBandAlarm(Context context) {
		return getStringFromPrefer(context, TAG_USE_IN_BODY_BAND_ALARM);
	}

	public static void setUseInBodyBandAlarm(Context context, String value) {
		setStringToPrefer(context, TAG_USE_IN_BODY_BAND_ALARM, value);
	}

	public static String getUseInBodyBandCall(Context context) {
		return getStringFromPrefer(context, TAG_USE_IN_BODY_BAND_CALL);
	}

	public static void setUseInBodyBandCall(Context context, String value) {
		setStringToPrefer(context, TAG_USE_IN_BODY_BAND_CALL, value);
	}

	public static String getUseInBodyBandGoal(Context context) {
		return getStringFromPrefer(context, TAG_USE_IN_BODY_BAND_GOAL);
	}

	public static void setUseInBodyBandGoal(Context context, String value) {
		setStringToPrefer(context, TAG_USE_IN_BODY_BAND_GOAL, value);
	}

	public static String getUseInBodyBandSMS(Context context) {
		return getStringFromPrefer(context, TAG_USE_IN_BODY_BAND_SMS);
	}

	public static void setUseInBodyBandSMS(Context context, String value) {
		setStringToPrefer(context, TAG_USE_IN_BODY_BAND_SMS, value);
	}

	public static String getUseInBodyBandScreen(Context context) {
		return getStringFromPrefer(context, TAG_USE_IN_BODY_BAND_SCREEN);
	}

	public static void setUseInBodyBandScreen(Context context, String value) {
		setStringToPrefer(context, TAG_USE_IN_BODY_BAND_SCREEN, value);
	}

	public static String getUseInBodyBandWalk(Context context) {
		return getStringFromPrefer(context, TAG_USE_IN_BODY_BAND_WALK);
	}

	public static void setUseInBodyBandWalk(Context context, String value) {
		setStringToPrefer(context, TAG_USE_IN_BODY_BAND_WALK, value);
	}

	public static String getUseInBodyBlue(Context context) {
		return getStringFromPrefer(context, TAG_USE_IN_BODY_BLUE);
	}

	public static void setUseInBodyBlue(Context context, String value) {
		setStringToPrefer(context, TAG_USE_IN_BODY_BLUE, value);
	}

	/**
	 * UseInLab, AutoInLab and UseAlarmInLab are three different keys; this class derives none of
	 * them from another.
	 */
	public static String getUseInLab(Context context) {
		return getStringFromPrefer(context, TAG_USE_IN_LAB);
	}

	public static void setUseInLab(Context context, String value) {
		setStringToPrefer(context, TAG_USE_IN_LAB, value);
	}

	public static String getUseSleep(Context context) {
		return getStringFromPrefer(context, TAG_USE_SLEEP);
	}

	public static void setUseSleep(Context context, String value) {
		setStringToPrefer(context, TAG_USE_SLEEP, value);
	}

	/**
	 * WalkGoal, InBodyBandGoal, ExeGoal and FoodGoal are four separate entries, and each getter
	 * reads only its own.
	 */
	public static String getWalkGoal(Context context) {
		return getStringFromPrefer(context, TAG_WALK_GOAL);
	}

	/**
	 * Like every setter here, this replaces the previous value outright; nothing is merged with
	 * what was stored.
	 */
	public static void setWalkGoal(Context context, String value) {
		setStringToPrefer(context, TAG_WALK_GOAL, value);
	}
}
