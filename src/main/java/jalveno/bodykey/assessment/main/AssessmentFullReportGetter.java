/*
 * Builds a full assessment report address from saved preferences and opens it with an ACTION_VIEW
 * intent. The constructor does all the work: it stores the context and tester, assembles the query
 * in getURL, and starts the intent, so creating an instance is the entire call. The query carries
 * the lifekey values, the motivation picked by getMotivationFromPrefer, an upper-case language
 * code, and an ANZ country flag for Australia and New Zealand.
 */
package jalveno.bodykey.assessment.main;

import jalveno.bodykey.common.BodykeySeaPreferManager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.net.URLEncoder;

public class AssessmentFullReportGetter {
	private String tester;
	private Context context;

	/**
	 * No other method needs to be called: the report page is requested before the constructor
	 * returns.
	 */
	public AssessmentFullReportGetter(Context context, String tester) {
		this.context = context;
		this.tester = tester;
		goFullReportPage(getURL());
	}

	private void goFullReportPage(final String url) {
		// ACTION_VIEW with a web address lets the system choose a handler app. startActivity
		// throws ActivityNotFoundException if no app can open it.
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(url));
		context.startActivity(i);
	}

	@Deprecated
	private String getURLold() {
		String url = "http://legacy-report.example/bodykey/index.php?c=bodykey&f=getreport&";

		url += "Tester=" + getTester() + "&";
		url += "Motivation=" + getMotivationFromPrefer() + "&";
		url += "Diet=" + BodykeySeaPreferManager.getLifekeyDiet(context) + "&";
		url += "Activity=" + BodykeySeaPreferManager.getLifekeyActivity(context) + "&";
		url += "Mindset=" + BodykeySeaPreferManager.getLifekeyMindset(context) + "&";
		url += "Stress=" + BodykeySeaPreferManager.getLifekeyStress(context) + "&";
		url += "Sleep=" + BodykeySeaPreferManager.getLifekeySleep(context) + "&";
		url += "Meals=" + BodykeySeaPreferManager.getLifekeyMeal(context) + "&";
		url += "Language=" + getLanguage();

		Log.d(getClass().getSimpleName(), "\r\n---Full Report---\r\n" + url + "\r\n\r\n");
		return url;
	}
	
	private String getURL() {
		String url = "http://report.example/bodykey_assessment/index.php?c=bodykey&f=getreport&";

		// Every parameter up to Language ends with '&'. Language has none, so the optional Country
		// below adds its own leading '&'.
		url += "Tester=" + getTester() + "&";
		url += "Motivation=" + getMotivationFromPrefer() + "&";
		url += "Diet=" + BodykeySeaPreferManager.getLifekeyDiet(context) + "&";
		url += "Activity=" + BodykeySeaPreferManager.getLifekeyActivity(context) + "&";
		url += "Mindset=" + BodykeySeaPreferManager.getLifekeyMindset(context) + "&";
		url += "Stress=" + BodykeySeaPreferManager.getLifekeyStress(context) + "&";
		url += "Sleep=" + BodykeySeaPreferManager.getLifekeySleep(context) + "&";
		url += "Meals=" + BodykeySeaPreferManager.getLifekeyMeal(context) + "&";
		url += "Language=" + getLanguage();

		// Case is ignored, so "AU", "au" or "Nz" all add Country=ANZ. A null country, or any other
		// country, adds nothing.
		String country = BodykeySeaPreferManager.getCountry(context);
		if (country != null && ("au".equals(country.toLowerCase()) || "nz".equals(country.toLowerCase()))) {
			url += "&Country=ANZ";
		}

		Log.d(getClass().getSimpleName(), "\r\n---Full Report---\r\n" + url + "\r\n\r\n");
		return url;
	}

	/**
	 * Turns the stored language into the report's code: th becomes TH, cn ZH, in ID and vi VN. Any
	 * other value, including null, becomes EN.
	 */
	private String getLanguage() {
		String lang = BodykeySeaPreferManager.getLanguage(context);
		// 말레이시아의 경우, 언어셋을 ms 아닌 en 으로 교체함
		if ("th".equals(lang)) {
			lang = "TH";
		} else if ("cn".equals(lang)) {
			lang = "ZH";
		} else if ("in".equals(lang)) {
			lang = "ID";
		} else if ("vi".equals(lang)) {
			lang = "VN";
		} else {
			lang = "EN";
		}
		return lang;
	}

	/**
	 * A non-empty tester passed to the constructor is used exactly as given. Otherwise the saved
	 * name is URL-encoded, so "first last" becomes "first+last". If encoding throws, the value
	 * read from preferences is kept.
	 */
	private String getTester() {
		String tester = "";
		if (this.tester == null || "".equals(this.tester)) {
			tester = BodykeySeaPreferManager.getName(context);
			try {
				tester = URLEncoder.encode(tester);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			tester = this.tester;
		}
		return tester;
	}

	/**
	 * When the save-and-update confirmation is empty or missing, the new motivation value is used.
	 * Once AssessmentStartNewActivity sets the confirmation to "1", the saved motivation is read
	 * instead.
	 */
	private String getMotivationFromPrefer() {
		String saveAndUpdate = BodykeySeaPreferManager.getSaveAndUpdateConfirm(context);
		String motivation = "";

		if (saveAndUpdate == null || "".equals(saveAndUpdate)) {
			motivation = BodykeySeaPreferManager.getAssessmentMotivationNew(context);

		} else {
			motivation = BodykeySeaPreferManager.getAssessmentMotivation(context);

		}
		return motivation;
	}
}
