package jalveno.bodykey.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import java.util.HashMap;

/**
 * Holds the logged-in user's data in memory for the running app. The login info map keeps the
 * Bundle keys that MemberActivity and IntroActivity put at login (userId, userPwd, userNickName,
 * userHeight, userUID, userTelhp, userWeight, userBMR, userKcal, userAge, userGender, userEmail).
 * The setters that take a Context also store the value through NemoPreferManager, so that the
 * next start can log in again and the screens read the same values.
 */
public class DataCenter {

	private static DataCenter instance;

	private HashMap<String, String> loginInfo = new HashMap<String, String>();

	private String exekcal;
	private String isFragmentNm;
	private String lastVersion;
	private String marketURL;
	private String sportsSN;

	private int mYear;
	private int mMonth;
	private int mDay;

	private DataCenter() {
	}

	public static synchronized DataCenter getInstance() {
		if (instance == null) {
			instance = new DataCenter();
		}
		return instance;
	}

	/**
	 * 0 = Wi-Fi, 1 = mobile, 2 = another connected network, 3 = not connected.
	 */
	public static int getNetworkConnectInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return 3;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return 0;
		}
		if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
			return 1;
		}
		return 2;
	}

	/**
	 * Never null; empty until someone logs in.
	 */
	public HashMap<String, String> getLoginInfo() {
		return loginInfo;
	}

	/**
	 * A null Bundle logs out: the map is emptied and the stored password cleared, so the next start
	 * does not log in again. The phone number stays stored for the login screen.
	 */
	public void setLoginInfo(Context context, Bundle b) {
		loginInfo.clear();
		if (b == null) {
			NemoPreferManager.setMyPass(context, "");
			return;
		}
		for (String key : b.keySet()) {
			loginInfo.put(key, b.getString(key));
		}
		NemoPreferManager.setMyId(context, b.getString("userId"));
		NemoPreferManager.setMyPass(context, b.getString("userPwd"));
		NemoPreferManager.setMyUID(context, b.getString("userUID"));
		NemoPreferManager.setMyName(context, b.getString("userNickName"));
		NemoPreferManager.setMyTelhp(context, b.getString("userTelhp"));
		NemoPreferManager.setMyHeight(context, b.getString("userHeight"));
		NemoPreferManager.setMyWeight(context, b.getString("userWeight"));
		NemoPreferManager.setMyBMR(context, b.getString("userBMR"));
		NemoPreferManager.setMyKcal(context, b.getString("userKcal"));
		NemoPreferManager.setMyAge(context, b.getString("userAge"));
		NemoPreferManager.setMyGender(context, b.getString("userGender"));
		NemoPreferManager.setMyEmail(context, b.getString("userEmail"));
	}

	public void setUserId(Context context, String userId) {
		loginInfo.put("userId", userId);
		NemoPreferManager.setMyId(context, userId);
	}

	public void setUserPassword(Context context, String userPwd) {
		loginInfo.put("userPwd", userPwd);
		NemoPreferManager.setMyPass(context, userPwd);
	}

	public void setUserKcal(Context context, String userKcal) {
		loginInfo.put("userKcal", userKcal);
		NemoPreferManager.setMyKcal(context, userKcal);
	}

	public void setUserInfo(Context context, String userHeight, String userGender, String userAge,
			String userEmail) {
		loginInfo.put("userHeight", userHeight);
		loginInfo.put("userGender", userGender);
		loginInfo.put("userAge", userAge);
		loginInfo.put("userEmail", userEmail);
		NemoPreferManager.setMyHeight(context, userHeight);
		NemoPreferManager.setMyGender(context, userGender);
		NemoPreferManager.setMyAge(context, userAge);
		NemoPreferManager.setMyEmail(context, userEmail);
	}

	public String getUserHeight() {
		return loginInfo.get("userHeight");
	}

	public void setUserHeight(String userHeight) {
		loginInfo.put("userHeight", userHeight);
	}

	public String getUserGender() {
		return loginInfo.get("userGender");
	}

	public String getUserEmail() {
		return loginInfo.get("userEmail");
	}

	public void setUserEmail(String userEmail) {
		loginInfo.put("userEmail", userEmail);
	}

	public void setUserBMR(String userBMR) {
		loginInfo.put("userBMR", userBMR);
	}

	/**
	 * The last InLab day summary, a comma-joined line (see BaseActivity), kept in
	 * NemoPreferManager's MyInLabInfo. A null Bundle clears it.
	 */
	public void setMyInLabInfo(Context context, Bundle b) {
		if (b == null) {
			NemoPreferManager.setMyInLabInfo(context, "");
		} else {
			NemoPreferManager.setMyInLabInfo(context, b.getString("inlabData"));
		}
	}

	/**
	 * Null until a login answer has set it.
	 */
	public String getExekcal() {
		return exekcal;
	}

	public void setExekcal(String exekcal) {
		this.exekcal = exekcal;
	}

	public String getIsFragmentNm() {
		return isFragmentNm;
	}

	public void setIsFragmentNm(String isFragmentNm) {
		this.isFragmentNm = isFragmentNm;
	}

	public String getLastVersion() {
		return lastVersion;
	}

	public void setLastVersion(String lastVersion) {
		this.lastVersion = lastVersion;
	}

	public void setMarketURL(String marketURL) {
		this.marketURL = marketURL;
	}

	public String getSportsSN() {
		return sportsSN;
	}

	public void setSportsSN(String sportsSN) {
		this.sportsSN = sportsSN;
	}

	public void setmYear(int mYear) {
		this.mYear = mYear;
	}

	public void setmMonth(int mMonth) {
		this.mMonth = mMonth;
	}

	public void setmDay(int mDay) {
		this.mDay = mDay;
	}
}
