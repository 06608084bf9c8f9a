/*
 * Gives the rest of the app named static get/set pairs for string values, each tied to one fixed
 * key from the nested TAG.BODYKEY_SEA constants. Every accessor builds a new NemoPreferManager
 * from the given Context and forwards to its getItem or putItem with that key. No state is held in
 * this class between calls, so any Context the caller has will do. The one bulk operation,
 * removeBodykeyAssessmentAccessInfo, runs a fixed sequence of setters with empty strings to blank
 * the account and assessment values.
 */
package jalveno.bodykey.common;

import android.content.Context;

/**
 * Subclasses NemoPreferManager so an instance can be used wherever the base type is expected, but
 * none of the static accessors below go through such an instance; each builds a plain
 * NemoPreferManager instead.
 */
public class BodykeySeaPreferManager extends NemoPreferManager {

	/**
	 * Only forwards the Context to the base constructor; this class declares no instance fields of
	 * its own.
	 */
	public BodykeySeaPreferManager(Context context) {
		super(context);
	}

	/**
	 * Groups the key strings in nested static classes so callers write TAG.BODYKEY_SEA.NAME; both
	 * nesting levels hold only constants.
	 */
	public static final class TAG {
		public static final class BODYKEY_SEA {
			/**
			 * The string, not the field name, is what ties a getter to an earlier setter. If a
			 * string is changed, the accessors look under the new key and no longer reach values
			 * stored under the old one. All 32 strings here are distinct, so no two accessor pairs
			 * share a value.
			 */
			public static final String NAME = "0x00100001";
			public static final String MOBILE = "0x00100002";
			public static final String PASSWORD = "0x00100003";
			public static final String COUNTRY = "0x00100004";
			
			public static final String CHALLENGE_ID = "0x00100005";
			public static final String LEADER_EMAIL = "0x00100006";
			public static final String TOTAL_MEMBER = "0x00100007";
			public static final String MINIUM_ABO = "0x00100008";
			public static final String LIFEKEY = "0x00100009";
			
			public static final String LIFEKEY_DIET = "0x00100010";
			public static final String LIFEKEY_ACTIVITY = "0x00100011";
			public static final String LIFEKEY_MINDSET = "0x00100012";
			public static final String LIFEKEY_STRESS = "0x00100013";
			public static final String LIFEKEY_SLEEP = "0x00100014";
			
			public static final String LIFEKEY_MEAL = "0x00100015";
			public static final String GROUP_ID = "0x00100016";
			public static final String ASSESSMENT_DATE = "0x00100017";
			public static final String ASSESSMENT_MOTIVATION = "0x00100018";
			public static final String DDAY = "0x00100019";
			
			public static final String ADANO = "0x00100020";
			public static final String TARGET_WEIGHT = "0x00100021";
			public static final String FOOD_DB_COUNTRY_CODE = "0x00100022";
			public static final String SAVE_AND_UPDATE_CONFIRM = "0x00100023";
			public static final String ASSESSMENT_MAIN_POPUP = "0x00100024";
			
			public static final String ASSESSMENT_MOTIVATION_TEMP = "0x00100025";
			public static final String LIFEKEY_FOR_IGNORE = "0x00100026";
			/**
			 * Unlike its neighbours, this key is a plain word string rather than one of the
			 * numbered ones. The numbered sequence carries on with the next constant and ends at
			 * START_DATE.
			 */
			public static final String INDIVIDUAL_STEPS = "BODYKEY_SEA_INDIVIDUAL_STEPS";
			public static final String INDIVIDUAL_RANKING = "0x00100027";
			public static final String GROUP_RANKING = "0x00100028";
			public static final String START_DATE = "0x00100029";
			
			/**
			 * SURVEY_URL is the key read and written by getChinaSurveyUrl and setChinaSurveyUrl;
			 * MAIN_FROM backs getMainFrom and setMainFrom.
			 */
			public static final String SURVEY_URL = "BODYKEY_SEA_TAIWAN_SURVEY_URL";
			public static final String MAIN_FROM = "MAIN_FROM";
		}
	}

	/**
	 * Every pair has the same shape. The getter returns whatever getItem yields for the key, and
	 * the setter hands the value to putItem unchanged, with no trimming, validation or null check
	 * in this class.
	 */
	public static String getName(Context context) {
		return new NemoPreferManager(context).getItem(TAG.BODYKEY_SEA.NAME);
	}

	public static void setName(Context context, String value) {
		new NemoPreferManager(context).putItem(TAG.BODYKEY_SEA.NAME, value);
	}
	
	public static String getMobile(Context context) {
		return new NemoPreferManager(context).getItem(TAG.BODYKEY_SEA.MOBILE);
	}

	public static void setMobile(Context context, String value) {
		new NemoPreferManager(context).putItem(TAG.BODYKEY_SEA.MOBILE, value);
	}
	
	/**
	 * The password goes through the same path as every other value: passed to putItem and returned
	 * from getItem exactly as given, with no transformation here.
	 */
	public static String getPassword(Context context) {
		return new NemoPreferManager(context).getItem(TAG.BODYKEY_SEA.PASSWORD);
	}

	public static void setPassword(Context context, String value) {
		new NemoPreferManager(context).putItem(TAG.BODYKEY_SEA.PASSWORD, value);
	}
	
	public static String getCountry(Context context) {
		return new NemoPreferManager(context).getItem(TAG.BODYKEY_SEA.COUNTRY);
	}

	public static void setCountry(Context context, String value) {
		new NemoPreferManager(context).putItem(TAG.BODYKEY_SEA.COUNTRY, value);
	}
	
	/**
	 * INDIVIDUAL_STEPS is not among the keys blanked by removeBodykeyAssessmentAccessInfo, so a
	 * value written here outlives that call.
	 */
	public static String getIndividualSteps(Context context) {
		return new NemoPreferManager(context).getItem(TAG.BODYKEY_SEA.INDIVIDUAL_STEPS);
	}

	public static void setIndividualSteps(Context context, String value) {
		new NemoPreferManager(context).putItem(TAG.BODYKEY_SEA.INDIVIDUAL_STEPS, value);
	}
	
	public static String getIndividualRanking(Context context) {
		return new NemoPreferManager(context).getItem(TAG.BODYKEY_SEA.INDIVIDUAL_RANKING);
	}

	public static void setIndividualRanking(Context context, String value) {
		new NemoPreferManager(context).putItem(TAG.BODYKEY_SEA.INDIVIDUAL_RANKING, value);
	}
	
	public static String getGroupRanking(Context context) {
		return new NemoPreferManager(context).getItem(TAG.BODYKEY_SEA.GROUP_RANKING);
	}

	public static void setGroupRanking(Context context, String value) {
		new NemoPreferManager(context).putItem(TAG.BODYKEY_SEA.GROUP_RANKING, value);
	}
	
	public static String getStartDate(Context context) {
		return new NemoPreferManager(context).getItem(TAG.BODYKEY_SEA.START_DATE);
	}

	public static void setStartDate(Context context, String value) {
		new NemoPreferManager(context).putItem(TAG.BODYKEY_SEA.START_DATE, value);
	}
	
	public static String getChallengeID(Context context) {
		return new NemoPreferManager(context).getItem(TAG.BODYKEY_SEA.CHALLENGE_ID);
	}

	public static void setChallengeID(Context context, String value) {
		new NemoPreferManager(context).putItem(TAG.BODYKEY_SEA.CHALLENGE_ID, value);
	}
	
	public static String getLeaderEmail(Context context) {
		return new NemoPreferManager(context).getItem(TAG.BODYKEY_SEA.LEADER_EMAIL);
	}

	public static void setLeaderEmail(Context context, String value) {
		new NemoPreferManager(context).putItem(TAG.BODYKEY_SEA.LEADER_EMAIL, value);
	}
	
	public static String getTotalMember(Context context) {
		return new NemoPreferManager(context).getItem(TAG.BODYKEY_SEA.TOTAL_MEMBER);
	}

	public static void setTotalMember(Context context, String value) {
		new NemoPreferManager(context).putItem(TAG.BODYKEY_SEA.TOTAL_MEMBER, value);
	}
	
	public static String getMiniumABO(Context context) {
		return new NemoPreferManager(context).getItem(TAG.BODYKEY_SEA.MINIUM_ABO);
	}

	public static void setMiniumABO(Context context, String value) {
		new NemoPreferManager(context).putItem(TAG.BODYKEY_SEA.MINIUM_ABO, value);
	}
	
	public static String getGroupID(Context context) {
		return new NemoPreferManager(context).getItem(TAG.BODYKEY_SEA.GROUP_ID);
	}

	public static void setGroupID(Context context, String value) {
		new NemoPreferManager(context).putItem(TAG.BODYKEY_SEA.GROUP_ID, value);
	}
	
	public static String getAssessmentDate(Context context) {
		return new NemoPreferManager(context).getItem(TAG.BODYKEY_SEA.ASSESSMENT_DATE);
	}

	public static void setAssessmentDate(Context context, String value) {
		new NemoPreferManager(context).putItem(TAG.BODYKEY_SEA.ASSESSMENT_DATE, value);
	}
	
	public static String getAssessmentMotivation(Context context) {
		return new NemoPreferManager(context).getItem(TAG.BODYKEY_SEA.ASSESSMENT_MOTIVATION);
	}

	public static void setAssessmentMotivation(Context context, String value) {
		new NemoPreferManager(context).putItem(TAG.BODYKEY_SEA.ASSESSMENT_MOTIVATION, value);
	}
	
	/**
	 * The "New" pair uses ASSESSMENT_MOTIVATION_TEMP, a separate key from the one behind
	 * getAssessmentMotivation. The two values are independent, and setting one leaves the other as
	 * it was.
	 */
	public static String getAssessmentMotivationNew(Context context) {
		return new NemoPreferManager(context).getItem(TAG.BODYKEY_SEA.ASSESSMENT_MOTIVATION_TEMP);
	}

	public static void setAssessmentMotivationNew(Context context, String value) {
		new NemoPreferManager(context).putItem(TAG.BODYKEY_SEA.ASSESSMENT_MOTIVATION_TEMP, value);
	}
	
	public static String getLifeKey(Context context) {
		return new NemoPreferManager(context).getItem(TAG.BODYKEY_SEA.LIFEKEY);
	}

	public static void setLifeKey(Context context, String value) {
		new NemoPreferManager(context).putItem(TAG.BODYKEY_SEA.LIFEKEY, value);
	}
	
	/**
	 * Uses LIFEKEY_FOR_IGNORE, which is separate from LIFEKEY, so writes through setLifeKey do not
	 * change this value, and the reverse holds as well.
	 */
	public static String getLifeKeyForIgnore(Context context) {
		return new NemoPreferManager(context).getItem(TAG.BODYKEY_SEA.LIFEKEY_FOR_IGNORE);
	}

	public static void setLifeKeyForIgnore(Context context, String value) {
		new NemoPreferManager(context).putItem(TAG.BODYKEY_SEA.LIFEKEY_FOR_IGNORE, value);
	}
	
	public static String getLifekeyDiet(Context context) {
		return new NemoPreferManager(context).getItem(TAG.BODYKEY_SEA.LIFEKEY_DIET);
	}

	public static void setLifekeyDiet(Context context, String value) {
		new NemoPreferManager(context).putItem(TAG.BODYKEY_SEA.LIFEKEY_DIET, value);
	}
	
	public static String getLifekeyActivity(Context context) {
		return new NemoPreferManager(context).getItem(TAG.BODYKEY_SEA.LIFEKEY_ACTIVITY);
	}

	public static void setLifekeyActivity(Context context, String value) {
		new NemoPreferManager(context).putItem(TAG.BODYKEY_SEA.LIFEKEY_ACTIVITY, value);
	}
	
	public static String getLifekeyMindset(Context context) {
		return new NemoPreferManager(context).getItem(TAG.BODYKEY_SEA.LIFEKEY_MINDSET);
	}

	public static void setLifekeyMindset(Context context, String value) {
		new NemoPreferManager(context).putItem(TAG.BODYKEY_SEA.LIFEKEY_MINDSET, value);
	}
	
	public static String getLifekeyStress(Context context) {
		return new NemoPreferManager(context).getItem(TAG.BODYKEY_SEA.LIFEKEY_STRESS);
	}

	public static void setLifekeyStress(Context context, String value) {
		new NemoPreferManager(context).putItem(TAG.BODYKEY_SEA.LIFEKEY_STRESS, value);
	}
	
	public static String getLifekeySleep(Context context) {
		return new NemoPreferManager(context).getItem(TAG.BODYKEY_SEA.LIFEKEY_SLEEP);
	}

	public static void setLifekeySleep(Context context, String value) {
		new NemoPreferManager(context).putItem(TAG.BODYKEY_SEA.LIFEKEY_SLEEP, value);
	}
	
	public static String getLifekeyMeal(Context context) {
		return new NemoPreferManager(context).getItem(TAG.BODYKEY_SEA.LIFEKEY_MEAL);
	}

	public static void setLifekeyMeal(Context context, String value) {
		new NemoPreferManager(context).putItem(TAG.BODYKEY_SEA.LIFEKEY_MEAL, value);
	}
	
	public static String getDDay(Context context) {
		return new NemoPreferManager(context).getItem(TAG.BODYKEY_SEA.DDAY);
	}

	public static void setDDay(Context context, String value) {
		new NemoPreferManager(context).putItem(TAG.BODYKEY_SEA.DDAY, value);
	}
	
	public static String getADANo(Context context) {
		return new NemoPreferManager(context).getItem(TAG.BODYKEY_SEA.ADANO);
	}

	public static void setADANo(Context context, String value) {
		new NemoPreferManager(context).putItem(TAG.BODYKEY_SEA.ADANO, value);
	}
	
	/**
	 * TARGET_WEIGHT is also outside the set blanked by removeBodykeyAssessmentAccessInfo, along
	 * with the ranking, start date and food database country keys.
	 */
	public static String getTargetWeight(Context context) {
		return new NemoPreferManager(context).getItem(TAG.BODYKEY_SEA.TARGET_WEIGHT);
	}

	public static void setTargetWeight(Context context, String value) {
		new NemoPreferManager(context).putItem(TAG.BODYKEY_SEA.TARGET_WEIGHT, value);
	}
	
	public static String getFoodDBCountryCode(Context context) {
		return new NemoPreferManager(context).getItem(TAG.BODYKEY_SEA.FOOD_DB_COUNTRY_CODE);
	}

	public static void setFoodDBCountryCode(Context context, String value) {
		new NemoPreferManager(context).putItem(TAG.BODYKEY_SEA.FOOD_DB_COUNTRY_CODE, value);
	}
	
	public static String getSaveAndUpdateConfirm(Context context) {
		return new NemoPreferManager(context).getItem(TAG.BODYKEY_SEA.SAVE_AND_UPDATE_CONFIRM);
	}

	public static void setSaveAndUpdateConfirm(Context context, String value) {
		new NemoPreferManager(context).putItem(TAG.BODYKEY_SEA.SAVE_AND_UPDATE_CONFIRM, value);
	}
	
	public static String getAssessmentMainPopup(Context context) {
		return new NemoPreferManager(context).getItem(TAG.BODYKEY_SEA.ASSESSMENT_MAIN_POPUP);
	}

	public static void setAssessmentMainPopup(Context context, String value) {
		new NemoPreferManager(context).putItem(TAG.BODYKEY_SEA.ASSESSMENT_MAIN_POPUP, value);
	}
	
	public static String getChinaSurveyUrl(Context context) {
		return new NemoPreferManager(context).getItem(TAG.BODYKEY_SEA.SURVEY_URL);
	}

	/**
	 * The value is written under SURVEY_URL whatever the caller passes; the key alone decides
	 * where it goes.
	 */
	public static void setChinaSurveyUrl(Context context, String surveyResultUrl) {
		new NemoPreferManager(context).putItem(TAG.BODYKEY_SEA.SURVEY_URL, surveyResultUrl);
	}
	
	public static String getMainFrom(Context context) {
		return new NemoPreferManager(context).getItem(TAG.BODYKEY_SEA.MAIN_FROM);
	}

	/**
	 * The value is written under MAIN_FROM, a key separate from the SURVEY_URL key used by
	 * setChinaSurveyUrl.
	 */
	public static void setMainFrom(Context context, String surveyResultUrl) {
		new NemoPreferManager(context).putItem(TAG.BODYKEY_SEA.MAIN_FROM, surveyResultUrl);
	}
	
	/**
	 * Writes empty strings through 21 setters rather than removing entries; these cover account,
	 * challenge, group, lifekey and assessment values. It leaves INDIVIDUAL_STEPS,
	 * INDIVIDUAL_RANKING, GROUP_RANKING, START_DATE, TARGET_WEIGHT, FOOD_DB_COUNTRY_CODE,
	 * SAVE_AND_UPDATE_CONFIRM, ASSESSMENT_MOTIVATION_TEMP, LIFEKEY_FOR_IGNORE, SURVEY_URL and
	 * MAIN_FROM untouched. Each setter builds its own manager, so if one call throws, the keys set
	 * before it are already blank and the later ones keep their values.
	 */
	public static void removeBodykeyAssessmentAccessInfo(Context context) {

		/**
		 * Assessment
		 */
		setName(context, "");
		setMobile(context, "");
		setPassword(context, "");
		setCountry(context, "");
		setChallengeID(context, "");
		setLeaderEmail(context, "");
		setTotalMember(context, "");
		setMiniumABO(context, "");
		// LIFEKEY and the six keys cleared after it are blanked together; LIFEKEY_FOR_IGNORE is
		// not among them.
		setLifeKey(context, "");
		setLifekeyDiet(context, "");
		setLifekeyActivity(context, "");
		setLifekeyMindset(context, "");
		setLifekeyStress(context, "");
		setLifekeySleep(context, "");
		setLifekeyMeal(context, "");
		setGroupID(context, "");
		setAssessmentDate(context, "");
		setDDay(context, "");
		setADANo(context, "");
		setAssessmentMainPopup(context, "");
		// Only ASSESSMENT_MOTIVATION is blanked here; the ASSESSMENT_MOTIVATION_TEMP value behind
		// getAssessmentMotivationNew keeps whatever it held.
		setAssessmentMotivation(context, "");
	}
}
