package jalveno.bodykey.common;

import android.app.Activity;

import com.bravimex.accl.bodykey.R;

public class Country {
	
	// 지원하는 국가 코드
	public static final String CODE_Australia = "AU";
	public static final String CODE_Brunei = "BN";
	public static final String CODE_China = "ZH";
	public static final String CODE_Indonesia = "ID";
	public static final String CODE_Malaysia = "MY";
	public static final String CODE_NewZealand = "NZ";
	public static final String CODE_Philippines = "PH";
	public static final String CODE_Singapore = "SG";
	public static final String CODE_Taiwan = "TW";
	public static final String CODE_Thailand = "TH";
	public static final String CODE_Vietnam = "VN";
	
	// 국가별 이메일 주소
	public static final String EMAIL_Australia = "contact@support.example";
	public static final String EMAIL_Brunei = "contact@support.example";
	public static final String EMAIL_Indonesia = "contact@support.example";
	public static final String EMAIL_Malaysia = "contact@support.example";
	public static final String EMAIL_NewZealand = "contact@support.example";
	public static final String EMAIL_Philippines = "contact@support.example";
	public static final String EMAIL_Singapore = "contact@support.example";
	public static final String EMAIL_Taiwan = "";
	public static final String EMAIL_Thailand = "contact@support.example";
	public static final String EMAIL_Vietnam = "contact@support.example";
	
	// 국가 코드 배열
	public static final String countryCodes[] = new String[]{
		"AU","BN","ID","MY","NZ","PH","SG","TH","VN","TW"};
	
	/**
	 * 국가 코드에 해당하는 국가명을 반환한다.
	 * 지원하지 않는 국가는 빈값을 반환한다.
	 * @param activity 참조 액티비티
	 * @param countryCode 국가 코드
	 * @return 국가명
	 */
	public static String getName(Activity activity, String countryCode) {
		if (countryCode == null || "".equals(countryCode)) {
			return "";
		}
    	if ("AU".equals(countryCode)) {
    		return activity.getString(R.string.countryAustralia);
    	} else if ("BN".equals(countryCode)) {
    		return activity.getString(R.string.countryBrunei);
    	} else if ("ID".equals(countryCode)) {
    		return activity.getString(R.string.countryIndonesia);
    	} else if ("MY".equals(countryCode)) {
    		return activity.getString(R.string.countryMalaysia);
    	} else if ("NZ".equals(countryCode)) {
    		return activity.getString(R.string.countryNewZealand);
    	} else if ("PH".equals(countryCode)) {
    		return activity.getString(R.string.countryPhilippines);
    	} else if ("SG".equals(countryCode)) {
    		return activity.getString(R.string.countrySingapore);
    	} else if ("TH".equals(countryCode)) {
    		return activity.getString(R.string.countryThailand);
    	} else if ("VN".equals(countryCode)) {
    		return activity.getString(R.string.countryVietnam);
    	} else if ("TW".equals(countryCode)) {
    		return activity.getString(R.string.countryTaiwan);
    	} else {
    		return "";
    	}
	}
	
	/**
	 * 국가명에 해당하는 국가 코드를 반환한다.
	 * @param activity 참조 액티비티
	 * @param countryName 국가명
	 * @return 국가 코드
	 */
	public static String getCode (Activity activity, String countryName) {
		if (countryName == null || "".equals(countryName)) {
			return "";
		}
		// 중국인 경우
		if (countryName.equals(activity.getString(R.string.countryChina))) {
			return "ZH";
		}
    	if (countryName.equals(activity.getString(R.string.countryAustralia))) {
    		return "AU";
    	} else if (countryName.equals(activity.getString(R.string.countryBrunei))) {
    		return "BN";
    	} else if (countryName.equals(activity.getString(R.string.countryIndonesia))) {
    		return "ID";
    	} else if (countryName.equals(activity.getString(R.string.countryMalaysia))) {
    		return "MY";
    	} else if (countryName.equals(activity.getString(R.string.countryNewZealand))) {
    		return "NZ";
    	} else if (countryName.equals(activity.getString(R.string.countryPhilippines))){
    		return "PH";
    	} else if (countryName.equals(activity.getString(R.string.countrySingapore))) {
    		return "SG";
    	} else if (countryName.equals(activity.getString(R.string.countryThailand))) {
    		return "TH";
    	} else if (countryName.equals(activity.getString(R.string.countryVietnam))) {
    		return "VN";
    	} else if (countryName.equals(activity.getString(R.string.countryTaiwan))) {
    		return "TW";
    	} else {
    		return "";
    	}
	}
	
	/**
	 * 각 국가별 이메일 주소를 반환한다.
	 * 국가명 혹은 국가코드에 따라 해당 이메일 주소를 반환한다. 모든 국가 코드/국가명을 처리하지 못했을 시 기본 이메일 주소를 반환한다.
	 * @param activity 참조 액티비티
	 * @param country 국가명 또는 국가 코드
	 * @return 이메일
	 */
	public static String getEmail(Activity activity, String country){
		// 국가명으로 처리 시도
		String result = Country.getEmailByName(activity, country);
		if(result == null || "".equals(result)) {
			// 국가명으로 처리 실패 시 국가코드로 처리 시도
			result = Country.getEmailByCode(activity, country);
			if(result == null || "".equals(result)) {
				// 모든 경우에 실패 시 기본 이메일 반환
				result = "help@service.example";
			}
		}
		return result;
	}
	
	/**
	 * 국가명에 해당되는 이메일 주소를 반환한다.
	 * @param activity 참조 액티비티
	 * @param country 국가명
	 * @return 이메일
	 */
	public static String getEmailByName(Activity activity, String country) {
		String code = getCode(activity, country);
		if (code == null) return "";
		
		if ("AU".equals(code)) {
			return EMAIL_Australia;
		} else if("BN".equals(code)) {
			return EMAIL_Brunei;
		} else if("ID".equals(code)) {
			return EMAIL_Indonesia;
		} else if("MY".equals(code)) {
			return EMAIL_Malaysia;
		} else if("NZ".equals(code)) {
			return EMAIL_NewZealand;
		} else if("PH".equals(code)) {
			return EMAIL_Philippines;
		} else if("SG".equals(code)) {
			return EMAIL_Singapore;
		} else if("TH".equals(code)) {
			return EMAIL_Thailand;
		} else if("VN".equals(code)) {
			return EMAIL_Vietnam;
		} else if("TW".equals(code)) {
			return EMAIL_Taiwan;
		} else {
			return "";
		}
	}
	
	/**
	 * 국가 코드에 해당되는 이메일 주소를 반환한다.
	 * @param activity 참조 액티비티
	 * @param country 국가 코드
	 * @return 이메일
	 */
	public static String getEmailByCode(Activity activity, String country) {
		String name = getName(activity, country);
		if (name == null) return "";
		
		if (name.equals(activity.getString(R.string.countryAustralia))) {
			return EMAIL_Australia;
		} else if (name.equals(activity.getString(R.string.countryBrunei))) {
			return EMAIL_Brunei;
		} else if (name.equals(activity.getString(R.string.countryIndonesia))) {
			return EMAIL_Indonesia;
		} else if (name.equals(activity.getString(R.string.countryMalaysia))) {
			return EMAIL_Malaysia;
		} else if (name.equals(activity.getString(R.string.countryNewZealand))) {
			return EMAIL_NewZealand;
		} else if (name.equals(activity.getString(R.string.countryPhilippines))) {
			return EMAIL_Philippines;
		} else if (name.equals(activity.getString(R.string.countrySingapore))) {
			return EMAIL_Singapore;
		} else if (name.equals(activity.getString(R.string.countryThailand))) {
			return EMAIL_Thailand;
		} else if (name.equals(activity.getString(R.string.countryVietnam))) {
			return EMAIL_Vietnam;
		} else if (name.equals(activity.getString(R.string.countryTaiwan))) {
			return EMAIL_Taiwan;
		} else {
			return "";
		}
	}
}
