package jalveno.bodykey.common;

import android.app.Activity;

import com.bravimex.accl.bodykey.R;

/**
 * Food advice comes from the BodyKey plan, which the dashboard marks by storing the LifeKey.
 */
public class FoodAdvicer {

	/**
	 * null when food advice can be shown, otherwise the message that says why not.
	 */
	public static String isEnable(Activity activity) {
		String lifeKey = BodykeySeaPreferManager.getLifeKey(activity);
		if (lifeKey == null || "".equals(lifeKey)) {
			return activity.getString(R.string.food_adviceable1);
		}
		return null;
	}
}
