/*
 * Builds request URLs for the exercise, food, calendar, member and challenge services by appending
 * query parameters to fixed endpoint strings. Every method is static and keeps no state. Each one
 * only returns a string and makes no network call. The member-exist check is the one place that
 * percent-encodes a value, through encodeQueryValue. All other arguments are concatenated into the
 * URL exactly as passed.
 */
package jalveno.bodykey.common;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 바디키 SEA 서비스를 위한 URLs
 *
 */

public class BodykeySeaURL extends InLABURL{

	/* Exercise Section */
	// 운동 조언 리스트 항목을 위한 URL
    public static final String getExeAdviceList(String uid, String date) {
        // The pattern here repeats below: endpoint, then '?', then name=value pairs joined by '&',
        // with no '&' after the last pair. String concatenation turns a null argument into the
        // text null.
        String urlStr = "http://app-server.example/wcf/exe/Exe_Interface_Service/Exe_GetExeAdviceList" + '?';
        urlStr += "uid=" + uid + "&";
        urlStr += "date=" + date;

        return urlStr;
    }

	// 운동 조언 요약을 위한 URL
    public static final String getExeAdviceDetail(String uid, String adviceid, String date) {
        // Parameters go in the order uid, adviceID, date. For example, uid 7 and adviceid 3 give
        // ...Exe_GetExeAdviceDetail?uid=7&adviceID=3&date= followed by the date.
        String urlStr = "http://app-server.example/wcf/exe/Exe_Interface_Service/Exe_GetExeAdviceDetail" + '?';
        urlStr += "uid=" + uid + "&";
        urlStr += "adviceID=" + adviceid + "&";
        urlStr += "date=" + date;

        return urlStr;
    }

	// 전체 비디오 리스트를 위한 URL
	// 언어 코드를 서버의 국가 코드로 바꾼다 (그 외는 "en")
    public static final String getExeVideoList(String country) {
        String urlStr = "http://app-server.example/wcf/sea/JalveNo_Interface_Service/JalveNo_GetExerciseVideoList" + '?';

        // Both "cn" and "zh" become "zh". Other inputs map as follows: "vi" to "vn", "in" or "id"
        // to "id", "ms" or "my" to "my", and "th" stays "th". Anything else, including null,
        // becomes "en", because equals on a literal never matches null.
        if(!"cn".equals(country) && !"zh".equals(country)) {
            if("vi".equals(country)) {
                country = "vn";
            } else {
                if("in".equals(country) || "id".equals(country)) {
                    country = "id";
                } else if("ms".equals(country) == true || "my".equals(country)) {
                    country = "my";
                } else if("th".equals(country) == true) {
                    country = "th";
                } else {
                    country = "en";
                }

            }
        } else {
            country = "zh";
        }
        // Only the mapped code is sent. Reassigning the parameter changes a local reference, so
        // the caller's string is untouched.
        urlStr += "country=" + country;

        return urlStr;
    }
	/* End Exercise Section */


	/* Food Section */
	// 식사 조언 리스트 항목을 위한 URL
    public static final String getFoodAdviceList(String uid, String date) {
        String urlStr = "http://app-server.example/wcf/food/Food_Interface_Service/Food_GetFoodAdviceList" + '?';
        urlStr += "uid=" + uid + "&";
        urlStr += "date=" + date;

        return urlStr;
    }

	// 식사 조언 상세를 위한 URL
    public static final String getFoodAdviceDetail(String uid, String btDate, String adviceID) {
        // This uses a different service path from getFoodAdviceList. btDate is sent under the name
        // date, mealTime is always sent empty, and adviceID comes last.
        String urlStr = "http://app-server.example/wcf/accl/BravimexCHINA_Interface_Service/BravimexCHINA_Food_GetFoodAdviceDetail" + '?';
        urlStr += "uid=" + uid + "&";
        urlStr += "date=" + btDate + "&";
        urlStr += "mealTime=&";
        urlStr += "adviceID=" + adviceID;

        return urlStr;
    }
	/* End Food Section */


	/* Calender Section */
	// 운동 캘린더의 이전/다음 조언을 가져오기 위한 URL
    public static final String getPrevNextAdviceExe(String uid, String year, String month, String day, String prevNext) {
        // prevNext is passed through unchanged, and nothing here restricts its values.
        String urlStr = "http://app-server.example/wcf/exe/Exe_Interface_Service/Exe_GetPrevNextAdviceExe" + '?';
        urlStr += "uid=" + uid + "&";
        urlStr += "year=" + year + "&";
        urlStr += "month=" + month + "&";
        urlStr += "day=" + day + "&";
        urlStr += "prevNext=" + prevNext;

        return urlStr;
    }

	// 운동 캘린더의 이전/다음 조언 날짜를 설정하기 위한 URL
    public static final String setPrevNextAdviceExe(String uid, String year, String month, String day, String setyear, String setmonth, String setday){
        // Sends the year/month/day triple first, then the setyear/setmonth/setday triple. No
        // validation or zero-padding is done on them.
        String urlStr = "http://app-server.example/wcf/exe/Exe_Interface_Service/Exe_SetPrevNextAdviceExe" + '?';
        urlStr += "uid=" + uid + "&";
        urlStr += "year=" + year + "&";
        urlStr += "month=" + month + "&";
        urlStr += "day=" + day + "&";
        urlStr += "setyear=" + setyear + "&";
        urlStr += "setmonth=" + setmonth + "&";
        urlStr += "setday=" + setday;

        return urlStr;
    }

	// 식사 달력
	// 식사 캘린더의 이전/다음 조언을 가져오기 위한 URL
    public static String getPrevNextAdviceMeal(String uid, String year, String month, String day, String mealTime, String prevNext){
        // This matches the exercise version, with mealTime inserted before prevNext.
        String urlStr = "http://app-server.example/wcf/food/Food_Interface_Service/Food_GetPrevNextAdviceMeal" + '?';
        urlStr += "uid=" + uid + "&";
        urlStr += "year=" + year + "&";
        urlStr += "month=" + month + "&";
        urlStr += "day=" + day + "&";
        urlStr += "mealTime=" + mealTime + "&";
        urlStr += "prevNext=" + prevNext;

        return urlStr;
    }

	// 식사 캘린더의 이전/다음 조언 날짜를 설정하기 위한 URL
    public static String setPrevNextAdviceMeal(String uid, String year, String month, String day, String setyear, String setmonth, String setday, String mealTime){
        // Unlike the get variant, mealTime is the last parameter here.
        String urlStr = "http://app-server.example/wcf/food/Food_Interface_Service/Food_SetPrevNextAdviceMeal" + '?';
        urlStr += "uid=" + uid + "&";
        urlStr += "year=" + year + "&";
        urlStr += "month=" + month + "&";
        urlStr += "day=" + day + "&";
        urlStr += "setyear=" + setyear + "&";
        urlStr += "setmonth=" + setmonth + "&";
        urlStr += "setday=" + setday + "&";
        urlStr += "mealTime=" + mealTime;

        return urlStr;
    }
	/* End Calender Section */


	/* Member Section */
  	// id로 사용자 이메일 기존 주소를 검사하기 위한 URL
    public static String getJsonToMemberExist(String id){
        String urlStr = "http://app-server.example/wcf/sea/JalveNo_Interface_Service/JalveNo_GetJsonToMemberExist" + '?';
        // uid is deliberately sent with an empty value, and the id argument travels only as the
        // encoded email parameter.
        urlStr += "uid=";
        urlStr += "&email=" + encodeQueryValue(id);

        return urlStr;
    }

    /**
     * Follows URLEncoder form rules, so a space becomes '+' and '@' becomes %40; for example, "a
     * b@c" becomes "a+b%40c". String.valueOf turns null into "null" before encoding. UTF-8 is a
     * charset every Java platform must support, and the catch branch returns the raw value.
     */
    private static String encodeQueryValue(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

	// 계정 로그인을 위한 URL
    public static String getJsonToLogin() {
        // Takes no arguments and returns the endpoint with no query string.
        String urlStr = "http://app-server.example/wcf/sea/JalveNo_Interface_Service/JalveNo_GetJsonToLogin";

        return urlStr;
    }
	
	
	// 마스터 코드 검증
    @Deprecated
    public static String validationMasterCode (String masterCode , String country) {
    	// This older form sends only code and a lowercase country parameter.
    	String urlStr = "http://app-server.example/wcf/accl/BravimexCHINA_Interface_Service/BravimexCHINA_ValidationMasterCode?code="+masterCode;
    	urlStr += "&country="+country;

    	return urlStr;
    }

	// 마스터 코드 검증
	public static String validationMasterCode (String masterCode, String adaNo, String pwd, String phone, String country, String email) {
		// After code, the parameter names are capitalised (AdaNo, Pwd, Phone, Country, Email). The
		// server sees them exactly as spelled here.
		String urlStr = "http://app-server.example/wcf/accl/BravimexCHINA_Interface_Service/BravimexCHINA_ValidationMasterCode?code="+masterCode;
		urlStr += "&AdaNo="+adaNo;
		urlStr += "&Pwd="+pwd;
		urlStr += "&Phone="+phone;
		urlStr += "&Country="+country;
		urlStr += "&Email="+email;

		return urlStr;
	}


	// ADA 인증
	public static String adaNoAcclauth() {
		// Returns a fixed page URL with no query string.
		String urlStr = "http://app-server.example/wcf/BravimexCHINA/Acclauth.aspx";
		return urlStr;
	}

	// ADANo 검증
	public static String validationADANo(){
		// Returns a fixed URL with no query string.
		String urlStr = "http://app-server.example/wcf/accl/BravimexCHINA_ValidationADANo";
		return urlStr;
	}

	/**
	 * Returns a fixed URL with no query string.
	 */
	public static String registerMember() {
		String urlStr = "http://app-server.example/wcf/sea/JalveNo_Interface_Service/JalveNo_RegisterMember";
		return urlStr;
	}

	public static String sendAssessment(){
		String urlStr = "http://app-server.example/wcf/sea/JalveNo_Interface_Service/JalveNo_SendAssessment";
		return urlStr;
	}

	public static String getAssessmentPdfURL(String category1, String category2){
		// Builds a path, not a query. For example, category1 "A" and category2 "B" give
		// .../assessment/A/B.pdf, and a '/' inside a category adds a path level.
		String urlStr = "http://app-server.example/assessment/"+category1+"/"+category2+".pdf";
		return urlStr;
	}

	//string uid, string email, string weightControl, string gender, string recommend Category
	public static String getSendAssessmentWithOption(String uid, String email, String option, String targetWeight, String gender){
			// targetWeight is sent as weightControl. option goes last and becomes "0" when null or
			// empty, so "" gives option=0 and "2" gives option=2.
			String urlStr = "http://app-server.example/wcf/ACCL/BravimexCHINA_Interface_Service/BravimexCHINA_SendAssessmentWithOption?uid="+uid+"&email="+email;
			urlStr += "&weightControl="+targetWeight+"&gender="+gender+"&option="+(option == null || "".equals(option) ? "0" : option);

			return urlStr;
	}

	public static String getCreateChallengeGroup(){
		String urlStr = "http://app-server.example/wcf/sea/JalveNo_Interface_Service/JalveNo_CreateChallengeGroup";
		return urlStr;
	}

	public static String getChallengeList(String challengeId, String leaderEmail){
		// ChallengeID and LeaderEmail are appended raw. The weekly and monthly variants below take
		// the same pair on another service path.
		String urlStr = "http://app-server.example/wcf/sea/JalveNo_Interface_Service/JalveNo_GetChallengeList?ChallengeID="+challengeId+"&LeaderEmail="+leaderEmail;
		return urlStr;
	}
	//Weekly
	public static String getChallengeListWeekly(String challengeId, String leaderEmail){
		String urlStr = "http://app-server.example/wcf/ACCL/BravimexCHINA_Interface_Service/BravimexCHINA_GetChallengeListWeekly?ChallengeID="+challengeId+"&LeaderEmail="+leaderEmail;
		return urlStr;
	}
	//Monthly
	public static String getChallengeListMonthly(String challengeId, String leaderEmail){
		String urlStr = "http://app-server.example/wcf/ACCL/BravimexCHINA_Interface_Service/BravimexCHINA_GetChallengeListMonthly?ChallengeID="+challengeId+"&LeaderEmail="+leaderEmail;
		return urlStr;
	}
	//Individual
	public static String getIndividualChallengeList(String UID){
		// The only parameter is named UID in capitals, unlike the lowercase uid used elsewhere.
		String urlStr = "http://app-server.example/wcf/ACCL/BravimexCHINA_Interface_Service/BravimexCHINA_GetIndividualChallengeList?UID="+UID;
		return urlStr;
	}

	//챌린지 랭킹 결과 중 유저 목록만
	public static String getGetChallengeMemberList(String groupId){
		// The group id is sent as groupID.
		String urlStr = "http://app-server.example/wcf/sea/JalveNo_Interface_Service/JalveNo_GetChallengeMemberList?groupID="+groupId;
		return urlStr;
	}

	//챌린지 업로드
	public static String getChallengeUploadStory(){
		// Takes no arguments and returns the endpoint with no query string.
		String urlStr = "http://app-server.example/wcf/sea/JalveNo_Interface_Service/JalveNo_ChallengeUploadStory";
		return urlStr;
	}
 
}
