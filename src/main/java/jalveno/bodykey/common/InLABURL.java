/*
 * Builds the address strings for the app's web service endpoints, with one static method per
 * endpoint and no state beyond the constant base prefixes. Each method joins a base address, a
 * service path and, if it takes arguments, query parameters. Those parameters come either from a
 * Bundle or from string arguments. Bundle-based methods add a parameter only when its value passes
 * a check, while string-argument methods append every value exactly as given. Nothing here sends a
 * request; callers take the returned string to their own networking code.
 */
package jalveno.bodykey.common;

import jalveno.flag.APP;
import jalveno.flag.Flag;

import android.os.Bundle;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Every member is static, so callers use the class without creating an instance.
 */
public class InLABURL {
	public static final String URL_VERSION = "";
	/**
	 * Root host address. URL_RAW and the two /wcf bases are derived from it, but many methods
	 * below write the same host out inline instead.
	 */
	public static final String URL_PARENT  = "http://api-host.example";
	// InLAB URL set
	public static final String URL_RAW 		=  URL_PARENT;
	/**
	 * URL_RAW_BASE and URL_API_BASE are built the same way, because URL_RAW is URL_PARENT. They
	 * therefore hold the same text, and only Act_AppCheckWithDBInBody uses URL_RAW_BASE.
	 */
	public static final String URL_RAW_BASE =  URL_PARENT+URL_VERSION+"/wcf";	
	public static final String URL_API_BASE = URL_RAW + URL_VERSION + "/wcf";
	/**
	 * Both values are always appended. String concatenation turns a null argument into the text
	 * null in the query.
	 */
	public static final String Act_AppCheckWithDBInBody(String strOS_Type,String strUID){
		
		//Activity_Interface_Service
		String url =  URL_RAW_BASE + "/act/Activity_Interface_Service/Act_AppCheckWithDBInBody" ;   
		return url+"?os_type="+strOS_Type+"&uid="+strUID ;
	}
	
	

	/*DB Programe*/
	public static final String makeDatabaseUpdateURL(Bundle bundle){
		String url = "";
		// The endpoint depends on i_tablename. Exactly "Exercise" picks the exercise sync service
		// with exeDBVer, and any other value picks the food sync service with foodDBVer. Calling
		// equals on the result requires i_tablename to be present in the Bundle, or a
		// NullPointerException is thrown.
		if(bundle.getString("i_tablename").equals("Exercise")){
			url = URL_API_BASE + "/exe/Exe_Interface_Service/Exe_GetSyncExeDB";
			// uid is always sent with no value, and the version number is read from i_localDBVer.
			url = url+"?uid="+""+"&exeDBVer="+bundle.getString("i_localDBVer");
		}else{
			url = URL_API_BASE + "/food/Food_Interface_Service/Food_GetSyncFoodDBNew";
			url = url+"?uid="+""+"&foodDBVer="+bundle.getString("i_localDBVer");
		}		
		
		// Lang is added for both tables, but Lang2 only for the non-Exercise branch. For example,
		// i_tablename "Food", i_localDBVer "12", i_lang "a" and i_lang2 "b" give
		// ...Food_GetSyncFoodDBNew?uid=&foodDBVer=12&Lang=a&Lang2=b.
		url = url+"&Lang="+bundle.getString("i_lang");	
		if(!bundle.getString("i_tablename").equals("Exercise")){
			url = url+"&Lang2="+bundle.getString("i_lang2");
		}
		
		return url;
	}

	/*SMS Authentication*/
	public static final String makeGetJsonToMemberExist(Bundle bundle){
		//회원가입여부 확인 (SMS인증)
		String url = URL_API_BASE +  "/act/Activity_Interface_Service/Act_GetJsonToMemberExist";
		
		// telhp is the only parameter. When i_telhp is null or empty, the bare endpoint address is
		// returned.
		if(bundle.getString("i_telhp")!=null && !bundle.getString("i_telhp").isEmpty()){ url = url+"?telhp="+bundle.getString("i_telhp"); }			
		return url;
	}
	
	/**
	 * Parameters are appended in the fixed order uid, gender, height, age, pwd. Each one is
	 * skipped when the Bundle holds no value for it.
	 */
	public static final String makeSetUpdate_UserInfoPWD(Bundle bundle){
		//회원가입(사용자정보 및 비밀번호 등록)
		String url = URL_API_BASE + "/bca/External_Interface_Service/SetUpdate_UserInfoPWD";
		
		if(bundle.getString("uid")!=null && bundle.getString("uid")!=""){ url = url+"?uid="+bundle.getString("uid");}
		if(bundle.getString("gender")!=null && bundle.getString("gender")!=""){ url = url+"&gender="+bundle.getString("gender");}
		if(bundle.getString("height")!=null && bundle.getString("height")!=""){ url = url+"&height="+bundle.getString("height");}
		if(bundle.getString("age")!=null && bundle.getString("age")!=""){ url = url+"&age="+bundle.getString("age");}
		if(bundle.getString("pwd")!=null && bundle.getString("pwd")!=""){ url = url+"&pwd="+bundle.getString("pwd");}
		
		return url;
	}

	/*Login System*/
	public static final String makeGetJsonToLoginSystem(Bundle bundle){
		//로그인
		
		String url ="http://api-host.example/wcf/act/Activity_Interface_Service/Act_GetJsonToLoginSystem?";         
		
		// The base address already ends in "?", so the first parameter is appended without one.
		if(bundle.getString("i_telhp")!=null && bundle.getString("i_telhp")!=""){ url = url+"telhp="+bundle.getString("i_telhp");}
		if(bundle.getString("i_loginpwd")!=null && bundle.getString("i_loginpwd")!=""){ url = url+"&loginpwd="+bundle.getString("i_loginpwd");}
		// A new GregorianCalendar uses the device's default time zone and the current instant.
		Calendar mCalendar = new GregorianCalendar();
		TimeZone mTimeZone = mCalendar.getTimeZone();
		// getOffset returns the offset in milliseconds at that instant, including any daylight
		// saving shift in effect.
		int mGMTOffset = mTimeZone.getOffset(mCalendar.getTimeInMillis());
		// TimeUnit.convert keeps only whole hours, truncating toward zero. An offset of 32400000
		// ms becomes 9, and -18000000 ms becomes -5.
		url = url +"&timezone="+ TimeUnit.HOURS.convert(mGMTOffset,TimeUnit.MILLISECONDS);  
		
		return url;
	}
	
	/**
	 * The phone number and language are appended as given, with no presence check.
	 */
	public static final String SetUpdate_TempPWD(String strTelhp, String strLang){
		//임시 비밀번호 변경
		String url ="http://api-host.example/wcf/bca/External_Interface_Service/SetUpdate_TempPWD";         
		
		url = url+"?telhp="+strTelhp + "&Lang=" + strLang;
		
		return url;
	}
	
	/**
	 * As with the login address, the base ends in "?", and telhp and loginpwd are each added only
	 * when present.
	 */
	public static final String makeSetUpdate_PWD(Bundle bundle){
		//비밀번호 수정
		String url ="http://api-host.example/wcf/bca/External_Interface_Service/SetUpdate_PWD?";         
		
		if(bundle.getString("i_telhp")!=null && bundle.getString("i_telhp")!=""){ url = url+"telhp="+bundle.getString("i_telhp");}
		if(bundle.getString("i_loginpwd")!=null && bundle.getString("i_loginpwd")!=""){ url = url+"&loginpwd="+bundle.getString("i_loginpwd");}
		
		return url;
	}	

	/**
	 * Returns a fixed address with no query string.
	 */
	public static final String makeSetJsonToNewUserData(){		
		//신규 사용자 데이터 저장
		String url ="http://api-host.example/wcf/act/Activity_Interface_Service/Act_SetJsonToNewUserData";         
		
		return url;
	}
	
	/*GOAL API*/	
	public static final String makeGetGoal(Bundle bundle){
		//목표 조회
		String url = URL_API_BASE +  "/act/Activity_Interface_Service/Act_GetGoal";
		
		// The only parameter is uid, which is taken from i_UID.
		if(bundle.getString("i_UID")!=null && bundle.getString("i_UID")!=""){ url = url+"?uid="+bundle.getString("i_UID"); }		
		
		return url;
	}
	
	/*REPORT API*/
	public static final String makeGetReportDay(Bundle bundle){
		//일별 리포트
		String url = URL_API_BASE +  "/act/Activity_Interface_Service/Act_GetReportDay";
		
		// uid, year, month and day are each added only when present in the Bundle, and always in
		// that order.
		if(bundle.getString("i_UID")!=null && bundle.getString("i_UID")!=""){ url = url+"?uid="+bundle.getString("i_UID"); }
		if(bundle.getString("i_year")!=null && bundle.getString("i_year")!=""){ url = url+"&year="+bundle.getString("i_year") ;}
		if(bundle.getString("i_month")!=null && bundle.getString("i_month")!=""){ url = url+"&month="+bundle.getString("i_month") ;}
		if(bundle.getString("i_day")!=null && bundle.getString("i_day")!=""){ url = url+"&day="+bundle.getString("i_day") ;}
		
		// Unlike the date fields, SN is always in the result, and is appended with no value when
		// absent. For example, i_UID "u1", i_month "7" and no SN give
		// ...Act_GetReportDay?uid=u1&month=7&SN=.
		if(bundle.getString("SN")!=null && bundle.getString("SN")!=""){ url = url+"&SN="+bundle.getString("SN") ;}
		else{url = url+"&SN=";}
		
		return url;
	}
	
	/**
	 * Same parameters and SN handling as makeGetReportDay. Only the endpoint path differs.
	 */
	public static final String makeGetReportMonth(Bundle bundle){
		//월별 리포트
		String url = URL_API_BASE +  "/act/Activity_Interface_Service/Act_GetReportMonth";
		
		if(bundle.getString("i_UID")!=null && bundle.getString("i_UID")!=""){ url = url+"?uid="+bundle.getString("i_UID"); }
		if(bundle.getString("i_year")!=null && bundle.getString("i_year")!=""){ url = url+"&year="+bundle.getString("i_year") ;}
		if(bundle.getString("i_month")!=null && bundle.getString("i_month")!=""){ url = url+"&month="+bundle.getString("i_month") ;}
		if(bundle.getString("i_day")!=null && bundle.getString("i_day")!=""){ url = url+"&day="+bundle.getString("i_day") ;}
		
		if(bundle.getString("SN")!=null && bundle.getString("SN")!=""){ url = url+"&SN="+bundle.getString("SN") ;}
		else{url = url+"&SN=";}
		
		return url;
	}
	
	/**
	 * Same parameters as the daily and monthly reports, including day and the always-present SN.
	 */
	public static final String makeGetReportWeek(Bundle bundle){
		//주별 리포트
		String url = URL_API_BASE +  "/act/Activity_Interface_Service/Act_GetReportWeek";
		
		if(bundle.getString("i_UID")!=null && bundle.getString("i_UID")!=""){ url = url+"?uid="+bundle.getString("i_UID"); }
		if(bundle.getString("i_year")!=null && bundle.getString("i_year")!=""){ url = url+"&year="+bundle.getString("i_year") ;}
		if(bundle.getString("i_month")!=null && bundle.getString("i_month")!=""){ url = url+"&month="+bundle.getString("i_month") ;}
		if(bundle.getString("i_day")!=null && bundle.getString("i_day")!=""){ url = url+"&day="+bundle.getString("i_day") ;}
		
		if(bundle.getString("SN")!=null && bundle.getString("SN")!=""){ url = url+"&SN="+bundle.getString("SN") ;}
		else{url = url+"&SN=";}
		
		return url;
	}

	/*EXERCISE API*/
	public static final String makeExe_SetJsonAddExe(){
		//운동 데이터 추가[수동] 
		String url = URL_API_BASE +  "/exe/Exe_Interface_Service/Exe_SetJsonAddExe";
			
		return url;
	}

	public static final String makeExe_SetJsonAddNewExe(){
		//운동 데이터 추가[최신]
		String url = URL_API_BASE +  "/exe/Exe_Interface_Service/Exe_SetJsonAddNewExe";
			
		return url;
	}
	
	public static final String makeExe_SetJsonModifyExe(){
		//운동 데이터 수정
		String url = URL_API_BASE +  "/exe/Exe_Interface_Service/Exe_SetJsonModifyExe";
			
		return url;
	}
	
	public static final String makeExe_SetJsonDelExe(){
		//운동 데이터 삭제
		String url = URL_API_BASE +  "/exe/Exe_Interface_Service/Exe_SetJsonDelExe";
			
		return url;
	}
	
	/**
	 * Gives the same text as SetGoalSec further down, which writes out the host inline instead of
	 * using URL_API_BASE.
	 */
	public static final String makeSetGoalSec(){
		//목표설정
		String url = URL_API_BASE +  "/act/Activity_Interface_Service/Act_SetGoalSec";
			
		return url;
	}
	
	public static final String makeSendRawData(){
		//sendRawData
		String url = URL_API_BASE +  "/act/Activity_Interface_Service/Act_SendRawData";
			
		return url;
	}
	
	/**
	 * Takes the same uid and date fields as the report builders but adds no SN parameter.
	 */
	public static final String makeGetJsonInputExeData(Bundle bundle){
		//사용자의 날짜별 운동 데이터
		String url = URL_API_BASE +  "/exe/Exe_Interface_Service/Exe_GetJsonInputExeData";
		
		if(bundle.getString("i_UID")!=null && bundle.getString("i_UID")!=""){ url = url+"?uid="+bundle.getString("i_UID"); }
		if(bundle.getString("i_year")!=null && bundle.getString("i_year")!=""){ url = url+"&year="+bundle.getString("i_year") ;}
		if(bundle.getString("i_month")!=null && bundle.getString("i_month")!=""){ url = url+"&month="+bundle.getString("i_month") ;}
		if(bundle.getString("i_day")!=null && bundle.getString("i_day")!=""){ url = url+"&day="+bundle.getString("i_day") ;}
		return url;
	}
	
	/**
	 * Uses the same uid, year, month and day handling as makeGetJsonInputExeData.
	 */
	public static final String makeGetReportDaySum(Bundle bundle){
		//일별 합계 리포트
		String url = URL_API_BASE +  "/act/Activity_Interface_Service/Act_GetReportDaySum";
		
		if(bundle.getString("i_UID")!=null && bundle.getString("i_UID")!=""){ url = url+"?uid="+bundle.getString("i_UID"); }
		if(bundle.getString("i_year")!=null && bundle.getString("i_year")!=""){ url = url+"&year="+bundle.getString("i_year") ;}
		if(bundle.getString("i_month")!=null && bundle.getString("i_month")!=""){ url = url+"&month="+bundle.getString("i_month") ;}
		if(bundle.getString("i_day")!=null && bundle.getString("i_day")!=""){ url = url+"&day="+bundle.getString("i_day") ;}
	
		return url;
	}
	
	/**
	 * uid and date are read from i_UID and i_DATE, and each is added only when present.
	 */
	public static final String makeGetBravimex_GetDashBoardData(Bundle bundle) {
		String url = URL_API_BASE +  "/bravimex/Bravimex_Interface_Service/Bravimex_GetDashBoardDataBeta";
		
		if(bundle.getString("i_UID")!=null && bundle.getString("i_UID")!=""){ url = url+"?uid="+bundle.getString("i_UID"); }
		if(bundle.getString("i_DATE")!=null && bundle.getString("i_DATE")!=""){ url = url+"&date="+bundle.getString("i_DATE") ;}

		return url;
	}
	
	/*FOOD API*/
	public static final String makeFood_GetJsonInputFoodData(Bundle bundle){
		//식품 데이터 조회
		String url = URL_API_BASE +  "/food/Food_Interface_Service/Food_GetJsonInputFoodData";
		
		// uid, year, month and day are each added only when present.
		if(bundle.getString("i_UID")!=null && bundle.getString("i_UID")!=""){ url = url+"?uid="+bundle.getString("i_UID"); }
		if(bundle.getString("i_year")!=null && bundle.getString("i_year")!=""){ url = url+"&year="+bundle.getString("i_year") ;}
		if(bundle.getString("i_month")!=null && bundle.getString("i_month")!=""){ url = url+"&month="+bundle.getString("i_month") ;}
		if(bundle.getString("i_day")!=null && bundle.getString("i_day")!=""){ url = url+"&day="+bundle.getString("i_day") ;}
		
		return url;
	}
	
	public static final String makeFood_SetJsonAddFood(){
		//식품 데이터 등록
		String url = URL_API_BASE +  "/food/Food_Interface_Service/Food_SetJsonAddFood";
			
		return url;
	}
	
	public static final String makeFood_SetJsonDelFood(){
		//식품 데이터 삭제
		String url = URL_API_BASE +  "/food/Food_Interface_Service/Food_SetJsonDelFood";
			
		return url;
	}

	/**
	 * mealTime comes after the date fields and, like them, is added only when present.
	 */
	public static final String makeFood_GetJsonInputMealData(Bundle bundle){
		//식사 데이터 조회
		String url = URL_API_BASE +  "/food/Food_Interface_Service/Food_GetJsonInputMealData";
		
		if(bundle.getString("i_UID")!=null && bundle.getString("i_UID")!=""){ url = url+"?uid="+bundle.getString("i_UID"); }
		if(bundle.getString("i_year")!=null && bundle.getString("i_year")!=""){ url = url+"&year="+bundle.getString("i_year") ;}
		if(bundle.getString("i_month")!=null && bundle.getString("i_month")!=""){ url = url+"&month="+bundle.getString("i_month") ;}
		if(bundle.getString("i_day")!=null && bundle.getString("i_day")!=""){ url = url+"&day="+bundle.getString("i_day") ;}
		if(bundle.getString("i_mealTime")!=null && bundle.getString("i_mealTime")!=""){ url = url+"&mealTime="+bundle.getString("i_mealTime") ;}
	
		return url;
	}
	
	public static final String makeSetJsonToManualInputH20(){
		//수분량 수동 입력
		String url = URL_API_BASE +  "/bca/External_Interface_Service/SetJsonToManualInputH20";
			
		return url;
	}
	
	public static final String Food_SetJsonAddImage(){
		//어플상에서 이미지 저장
		String url = URL_API_BASE +  "/food/Food_Interface_Service/Food_SetJsonAddImage";
			
		return url;
	}
	
	public static final String makeFood_SetJsonAddNewFood(){
		//식품 데이터를 입력함.
		String url = URL_API_BASE +  "/food/Food_Interface_Service/Food_SetJsonAddNewFood";
			
		return url;
	}
	
	/**
	 * Takes the UID as a direct argument but still skips it when null. The query key is the
	 * upper-case UID, and the target is an .aspx page under /wcf.
	 */
	public static final String makeGetJsonInterpretation(String mOwnerUID){
		//인바디 데이터 결과지 ASPX 조회
		String url = "http://api-host.example/wcf/Bio_Web_Frm_GetInterpretation.aspx";
		
		if(mOwnerUID!=null && mOwnerUID!=""){ url = url+"?UID="+mOwnerUID; }		
		
		return url;
	}
			
	public static final String makeFood_SetJsonModifyFood(){
		//식품 데이터의 수정
		String url = URL_API_BASE +  "/food/Food_Interface_Service/Food_SetJsonModifyFood";
			
		return url;
	}
	
	/**
	 * The user id is the only parameter and is added only when not null.
	 */
	public static final String makeGetGoalDataMemberList(String strUserID){
		//Family List 조회
		String url = URL_API_BASE +  "/bravimex/Bravimex_Interface_Service/Bravimex_GetGoalDataMemberList";
		
		if(strUserID!=null && strUserID!=""){ url = url+"?uid="+strUserID; }		
		
		return url;
	}
	
	/**
	 * Same shape as makeGetGoalDataMemberList, but with a different service method.
	 */
	public static final String makeGetGoalData(String strUserID){
		//목표 데이터 조회
		String url = URL_API_BASE +  "/bravimex/Bravimex_Interface_Service/Bravimex_GetGoalData";
		
		if(strUserID!=null && strUserID!=""){ url = url+"?uid="+strUserID; }		
		
		return url;
	}
	
	/**
	 * The base ends in "?". The query keys are uid and Foodcode, taken from i_uid and i_foodCode.
	 */
	public static final String makeFood_GetJsonLastFood(Bundle bundle){
		//최신음식
		String url ="http://api-host.example/wcf/food/Food_Interface_Service/Food_GetJsonLastFood?";         
		
		if(bundle.getString("i_uid")!=null && bundle.getString("i_uid")!=""){ url = url+"uid="+bundle.getString("i_uid");}
		if(bundle.getString("i_foodCode")!=null && bundle.getString("i_foodCode")!=""){ url = url+"&Foodcode="+bundle.getString("i_foodCode");}
		
		return url;
	}
	
	/**
	 * Same pattern as makeFood_GetJsonLastFood, with ExeCode taken from i_exeCode.
	 */
	public static final String makeExe_GetJsonLastExe(Bundle bundle){
		//최신운동
		String url ="http://api-host.example/wcf/exe/Exe_Interface_Service/Exe_GetJsonLastExe?";         
		
		if(bundle.getString("i_uid")!=null && bundle.getString("i_uid")!=""){ url = url+"uid="+bundle.getString("i_uid");}
		if(bundle.getString("i_exeCode")!=null && bundle.getString("i_exeCode")!=""){ url = url+"&ExeCode="+bundle.getString("i_exeCode");}
		
		return url;
	}
	
	public static final String makeGetJsonHomeData(String strUserID) {
		String url = "";
		// The service path depends on whether Flag.APP_2 equals APP.BODYKEY_SEA. uid is appended
		// in both branches without a check.
		if (Flag.APP_2 == APP.BODYKEY_SEA) { url = URL_API_BASE + "/ACCL/BravimexCHINA_Interface_Service/BravimexCHINA_GetHomeData?uid=" + strUserID; }
		else { url = URL_API_BASE + "/bca/External_Interface_Service/GetJsonHomeData?uid=" + strUserID; }
		
		return url;
	}
	
	public static final String makeGetJsonToGetReadData(String strUserID) {
		String url = "http://api-host.example/wcf/bca/External_Interface_Service/GetJsonToGetReadData?uid=#UID#";
		
		// The #UID# placeholder is replaced with the argument. String.replace throws a
		// NullPointerException if strUserID is null.
		return url.replace("#UID#", strUserID);
	}
	
	public static final String makeSetJsonToSetCounselData(){
		// 상담신청
		String url =  "http://api-host.example/wcf/bca/External_Interface_Service/SetJsonToSetCounselData";
		
		return url;
	}
	
	/**
	 * The no-argument overload returns the bare address. The six-argument overload further down
	 * builds the same path with a query string.
	 */
	public static final String GetJsonToInBodyDataNew(){
		//인바디 데이터 조회
		String url =  "http://api-host.example/wcf/bca/External_Interface_Service/GetJsonToInBodyDataNew";
		
		return url;
	}
	
	/**
	 * All four values are appended in the order uid, gender, height, age, whatever their content.
	 */
	public static final String SetUpdate_UserInfo(String strUID,String strGender,String strHeight,String strAge){
		/// 회원정보 수정을 위한
		String strUrl =  "http://api-host.example/wcf/bca/External_Interface_Service/SetUpdate_UserInfo?uid="+strUID + "&gender="+strGender + "&height="+strHeight+ "&age="+strAge ;
		
		return strUrl;
	}
	
	/**
	 * Extends SetUpdate_UserInfo's four parameters with name, email, birth and nickname, all
	 * appended unchecked.
	 */
	public static final String SetUpdate_UserInfoExtend(String strUID,String strGender,String strHeight,String strAge,String strName,String strEmail,String strBirth,String strNickName){
		// 회원세부정보 추가
		String strUrl =  "http://api-host.example/wcf/bca/External_Interface_Service/SetUpdate_UserInfoExtend?uid="+strUID +
				"&gender="+strGender +"&height="+strHeight+ "&age="+strAge+
				"&name="+strName+"&email="+strEmail+
				"&birth="+strBirth+"&nickname="+strNickName;
		
		return strUrl;
	}

	public static final String SetJsonToSetMobileInfoData(){
		//MOBILE_Send Mobile & Invite Number
		String strURL = "http://api-host.example/wcf/bca/External_Interface_Service/SetJsonToSetMobileInfoData";
		
		return strURL;
	}
	
	/**
	 * Sends the new phone as telhp and the current phone as oldtelhp, plus Lang and Email.
	 */
	public static final String SetUpdate_AuthNum(String strNewPhone,String strCurrentPhone,String strLang,String strEmail){
		/// 전화번호변경.1
		String strUrl =  "http://api-host.example/wcf/bca/External_Interface_Service/SetUpdate_AuthNum?telhp="+strNewPhone + "&oldtelhp="+strCurrentPhone + "&Lang="+strLang + "&Email=" + strEmail;
		
		return strUrl;
	}
	
	/**
	 * Sends the same telhp and oldtelhp pair as SetUpdate_AuthNum, plus authnum.
	 */
	public static final String SetUpdate_Loginid(String strNewPhone,String strCurrentPhone,String strAuthNum){
		/// 전화번호변경.2
		String strUrl =  "http://api-host.example/wcf/bca/External_Interface_Service/SetUpdate_Loginid?telhp="+strNewPhone
				+ "&oldtelhp="+strCurrentPhone  + "&authnum="+strAuthNum;
		
		return strUrl;
	}
	
	/**
	 * The query keys Datetimes, Lang and Unit start with capitals, while uid is lower case.
	 */
	public static final String GetJsonInterpretation(String strUID,String strDatetimes,String strLang,String strUnit){
		///인바디데이터 결과지조회
		String strUrl =  "http://api-host.example/wcf/bca/External_Interface_Service/GetJsonInterpretation?uid="+strUID + "&Datetimes="+strDatetimes + "&Lang="+strLang+ "&Unit="+strUnit ;
		
		return strUrl;
	}
	
	/**
	 * The current and new passwords go into the query as oldpwd and newpwd.
	 */
	public static final String SetUpdate_PWD2(String strUID,String strCurrentPassword,String strNewPassword){
		///비밀번호 변경
		String strUrl =  "http://api-host.example/wcf/bca/External_Interface_Service/SetUpdate_PWD2?uid="+strUID + "&oldpwd="+strCurrentPassword + "&newpwd="+strNewPassword ;
		
		return strUrl;
	}
	
	/**
	 * Takes uid and type, and appends both unconditionally.
	 */
	public static final String GetGoalNew(String strUID, String strType){
		///목표조회
		String strUrl =  "http://api-host.example/wcf/act/Activity_Interface_Service/Act_GetGoalNew?uid="+strUID + "&type="+strType;
		
		return strUrl;
	}
	

	/**
	 * Gives the same address as makeSetGoalSec.
	 */
	public static final String SetGoalSec(){
		///목표설정표시
		String strURL = "http://api-host.example/wcf/act/Activity_Interface_Service/Act_SetGoalSec";
		
		return strURL;
	}
	
	public static final String GetJsonToInBodyDataManage(String strUID){
		//UID의 InBody조회데이터.
		String strUrl =  "http://api-host.example/wcf/bca/External_Interface_Service/GetJsonToInBodyDataManage?uid="+strUID ;
		
		return strUrl;
	}
	
	/**
	 * Identifies the record to delete by uid together with datetimes.
	 */
	public static final String GetJsonToInBodyDataManageDelete(String strUID,String strDatetimes){
		///UID 측정시간 InBody데이터삭제 처리.
		String strUrl =  "http://api-host.example/wcf/bca/External_Interface_Service/GetJsonToInBodyDataManageDelete?uid="+strUID + "&datetimes="+strDatetimes ;
		
		return strUrl;
	}
	
	/**
	 * All six values are appended in a fixed order, ending with the capitalised Next key.
	 */
	public static final String GetJsonToInBodyDataNew(String strUID, String strType,String strCnt,String strLogCnt,String strDatetimes,String strNext){
		//전송시 Datetimes 데이터 더 받을 데이터를 더보기 파라메터 value 구분
		String strUrl =  "http://api-host.example/wcf/bca/External_Interface_Service/GetJsonToInBodyDataNew?uid="+strUID + "&type="+strType + "&cnt="+strCnt + "&logcnt="+strLogCnt + "&datetimes="+strDatetimes + "&Next="+strNext ;
		
		return strUrl;
	}
	
	/**
	 * Returns a fixed address with no query string, as does GetRankingFriendSync below.
	 */
	public static final String GetRankingFriendSyncInBody(){
		
		///InBody 순위서비스/인바디 날짜리스트 요청
		String strURL = "http://api-host.example/wcf/act/Activity_Interface_Service/Act_GetRankingFriendSyncInBody";		

		return strURL;
	}
	
	public static final String GetRankingFriendSync(){
		
		///InBody 순위서비스/인바디 리스트 요청
		String strURL = "http://api-host.example/wcf/act/Activity_Interface_Service/Act_GetRankingFriendSync";
		
		return strURL;
	}
	
	/**
	 * strURL holds the path and strUrl the full address, two variables that differ only in case.
	 */
	public static final String GetRankingFriendSyncInfo(String strUID,String strType){
		///InBody 순위서비스/인바디 기본설정 리스트 요청
		String strURL = "http://api-host.example/wcf/act/Activity_Interface_Service/Act_GetRankingFriendSyncInfo";
		String strUrl =  strURL +"?uid="+strUID + "&type="+strType;
		
		return strUrl;
	}
	/**
	 * The search keyword is appended exactly as passed.
	 */
	public static final String Food_GetJsonFoodSearch(String strFood){
		///음식검색
		String strURL = "http://api-host.example/wcf/food/Food_Interface_Service/Food_GetJsonFoodSearch?keyword="+strFood;
		
		return strURL;
	}
	
	public static final String Exe_GetJsonExeSearch(String strExe){
		///운동검색
		String strURL = "http://api-host.example/wcf/exe/Exe_Interface_Service/Exe_GetJsonExeSearch?keyword="+strExe;
		
		return strURL;
	}	
	/**
	 * Appends uid, type, telhp and isAll, with the phone argument sent as telhp.
	 */
	public static final String GetRankingFriendSyncSetInfo(String strUID,String strType,String strPhone,String strIsAll){
		///InBody 순위서비스/순위 친구 일괄적으로 설정
		String strURL = "http://api-host.example/wcf/act/Activity_Interface_Service/Act_GetRankingFriendSyncSetInfo";
		String strUrl =  strURL +"?uid="+strUID + "&type="+strType + "&telhp="+strPhone+ "&isAll="+strIsAll;
		
		return strUrl;
	}
	
	/**
	 * prevNext is placed before mealTime in the query, although mealTime comes first among the
	 * arguments.
	 */
	public static final String Food_GetPrevNextMeal(String strUID,String strYear,String strMonth,String strDay,String strMealTime,String strPrevNext){
		///가장 가까운 식단 요청
		String strURL = "http://api-host.example/wcf/food/Food_Interface_Service/Food_GetPrevNextMeal";
		String strUrl =  strURL +"?uid="+strUID +"&year="+strYear+"&month="+strMonth+"&day="+strDay+"&prevNext="+strPrevNext+"&mealTime="+strMealTime;
		
		return strUrl;
	}
	
	/**
	 * The load date goes into year, month and day, and the target date into setyear, setmonth and
	 * setday, followed by mealTime.
	 */
	public static final String Food_SetPrevNextMeal(String strUID,String strLoadYear,String strLoadMonth,String strLoadDay,String strSetYear,String strSetMonth,String strSetDay,String strMealTime){
		///가장 가까운 식단 복사
		String strURL = "http://api-host.example/wcf/food/Food_Interface_Service/Food_SetPrevNextMeal";
		String strUrl =  strURL +"?uid="+strUID +"&year="+strLoadYear+"&month="+strLoadMonth+"&day="+
		strLoadDay+"&setyear="+strSetYear+"&setmonth="+strSetMonth+"&setday="+
		strSetDay+"&mealTime="+strMealTime;
		
		return strUrl;
	}
	
	/**
	 * Same as Food_GetPrevNextMeal without mealTime, and ends with prevNext.
	 */
	public static final String Exe_GetPrevNextExe(String strUID,String strYear,String strMonth,String strDay,String strPrevNext){
		///가장 가까운 운동 요청
		String strURL = "http://api-host.example/wcf/exe/Exe_Interface_Service/Exe_GetPrevNextExe";
		String strUrl =  strURL +"?uid="+strUID +"&year="+strYear+"&month="+strMonth+"&day="+strDay+"&prevNext="+strPrevNext;
		
		return strUrl;
	}
	
	/**
	 * Same load-date and set-date layout as Food_SetPrevNextMeal, with no mealTime.
	 */
	public static final String Exe_SetPrevNextExe(String strUID,String strLoadYear,String strLoadMonth,String strLoadDay,String strSetYear,String strSetMonth,String strSetDay){
		///가장 가까운 운동 기록 복사
		String strURL = "http://api-host.example/wcf/exe/Exe_Interface_Service/Exe_SetPrevNextExe";
		String strUrl =  strURL +"?uid="+strUID +"&year="+strLoadYear+"&month="+strLoadMonth+"&day="+
		strLoadDay+"&setyear="+strSetYear+"&setmonth="+strSetMonth+"&setday="+
		strSetDay;
		
		return strUrl;
	}
	
	/**
	 * Returns the Report_GetJsonReportLast endpoint under URL_API_BASE.
	 */
	public static final String Report_GetJsonReportNew(){
		//최종 리포트 데이터를 가져오는 API
		String url = URL_API_BASE + "/report/Report_Interface_Service/Report_GetJsonReportLast";
			
		return url;
	}
	
	/**
	 * Sends uid and authnum, both unchecked.
	 */
	public static final String GetJsonToUserDelete(String strUID,String strAuthnum){
		///회원탈퇴
		String strUrl =  "http://api-host.example/wcf/bca/External_Interface_Service/GetJsonToUserDelete?uid="+strUID + "&authnum="+strAuthnum ;
		
		return strUrl;
	}
	
	/**
	 * The sleep endpoints use URL_API_BASE, and all arguments are appended without checks.
	 */
	public static final String GetSleepData (String strUID, String strDate, String strType) {
		String url = URL_API_BASE + "/sleep/Sleep_Interface_Service/GetSleepData?uid=" + strUID + "&date=" + strDate + "&type=" + strType;
		return url;
	}
	
	public static final String DeleteSleepData (String strUID, String strSN) {
		String url = URL_API_BASE + "/sleep/Sleep_Interface_Service/DeleteSleepData?uid=" + strUID + "&sn=" + strSN;
		return url;
	}
	
	/**
	 * The whole data argument is appended as the value of the data query parameter.
	 * SetSleepDataPost returns the matching address with no query.
	 */
	public static final String SetSleepData (String strUID, String strData) {
		String url = URL_API_BASE + "/sleep/Sleep_Interface_Service/SetSleepData?uid=" + strUID + "&data=" + strData;
		return url;
	}
	
	public static final String SetSleepDataPost () {
		String url = URL_API_BASE + "/sleep/Sleep_Interface_Service/SetSleepDataPost";
		return url;
	}
	
	/**
	 * Returns the Act_GetRankingFriendSyncLog endpoint with no query string.
	 */
	public static final String recordRankingFailLogInServer(){
		String url = URL_API_BASE + "/act/Activity_Interface_Service/Act_GetRankingFriendSyncLog";
		return url;
	}
}
