// Back-end replacement (a stand-in for the app's servers) used by tests and the start command:
// the small web pages of the SEA part that the app opens in WebViews or the browser: the ADA sign-in page
// (app-server.example/wcf/BravimexCHINA/Acclauth.aspx, answering through the page's JavaScript bridge
// "InBody"), the campaign questionnaire of campaign.example/content/assessment/ (its result type is worked out
// from the answers) and the full assessment report page of report.example. Minimal HTML.
package stubs.backend;

import org.json.JSONObject;

import java.util.Locale;

public final class WebPagesApi {

	/** The campaign questionnaire: every question's option k points to result type k. */
	private static final String[][] SURVEY = {
			{ "What bothers you most about your body?", "Swelling and puffiness", "Cravings between meals", "Low energy",
					"Tension", "Tiredness after waking" },
			{ "How do you usually drink?", "Rarely water, mostly when thirsty", "Sweet drinks with meals",
					"Coffee to keep going", "Whatever is at hand when busy", "Late in the evening" },
			{ "What does a usual lunch look like?", "Salty and quick", "Rice or noodles, large portion",
					"Whatever is nearest, eaten sitting", "Eaten at the desk while working", "Skipped, then a late dinner" },
			{ "How much do you move on a usual day?", "I stand a lot but rarely walk", "I walk to the shops",
					"Under 3000 steps", "Only when I must", "Mostly in the evening" },
			{ "How do you feel in the evening?", "Heavy legs", "Hungry again", "Sluggish", "Restless", "Wide awake" } };

	private static final String[][] TYPES = {
			{ "Water balance", "Your answers point to water retention: drink water through the day and cut down salt." },
			{ "Eating rhythm", "Your answers point to your eating rhythm: regular meals and fewer refined carbohydrates." },
			{ "Activity", "Your answers point to low activity: add a daily walk and light exercise." },
			{ "Stress", "Your answers point to stress: plan short breaks and relaxing activity." },
			{ "Sleep", "Your answers point to your sleep: keep a regular bedtime and a lighter late meal." } };

	private WebPagesApi() {
	}

	static void register() {
		BackEnd.route("Acclauth.aspx", WebPagesApi::acclauth);
		BackEnd.routePrefix("/content/assessment/", WebPagesApi::campaign);
		BackEnd.route("index.php", WebPagesApi::fullReport);
	}

	// ---- ADA sign-in ----

	/** The form, or with AdaNo/AdaPwd sent: a page telling the app "success:<ADA no>" or "fail:<message>". */
	private static Object acclauth(Request r) {
		String adaNo = r.p("AdaNo").trim();
		if (r.query.containsKey("AdaNo")) {
			if (AssessmentApi.adaAccount(adaNo, r.p("AdaPwd")) != null) {
				return page("ADA sign-in", "<p>Signed in as " + html(adaNo) + ".</p>",
						"InBody.callAndroid(" + js("success:" + adaNo) + ");");
			}
			return page("ADA sign-in", "<p>The ADA number or password is not correct.</p>" + adaForm(adaNo),
					"InBody.callAndroid(" + js("fail:The ADA number or password is not correct.") + ");");
		}
		return page("ADA sign-in", adaForm(""), null);
	}

	private static String adaForm(String adaNo) {
		return "<form method=\"get\" action=\"Acclauth.aspx\">"
				+ "<p>ADA number<br><input type=\"text\" name=\"AdaNo\" value=\"" + html(adaNo) + "\"></p>"
				+ "<p>Password<br><input type=\"password\" name=\"AdaPwd\"></p>"
				+ "<p><input type=\"submit\" value=\"Sign in\"></p></form>"
				+ "<p><a href=\"javascript:InBody.changeLoginmode('code')\">Use a master code instead</a></p>"
				+ "<p><a href=\"javascript:InBody.callAndroid('close')\">Close</a></p>";
	}

	// ---- campaign questionnaire ----

	private static Object campaign(Request r) {
		String rest = r.path.substring("/content/assessment/".length()).toLowerCase(Locale.ROOT);
		if (rest.length() == 0 || "index.html".equals(rest)) {
			return page("BodyKey assessment", surveyForm(""), null);
		}
		if ("score.html".equals(rest)) {
			int[] count = new int[TYPES.length];
			for (int q = 0; q < SURVEY.length; q++) {
				String a = r.p("q" + (q + 1)).trim();
				if (!a.matches("[1-5]")) {
					return page("BodyKey assessment", surveyForm("Please answer every question."), null);
				}
				count[Integer.parseInt(a) - 1]++;
			}
			int type = 0;
			for (int t = 1; t < count.length; t++) {
				if (count[t] > count[type]) {
					type = t;
				}
			}
			String url = "result.html?type=" + (type + 1);
			return page("BodyKey assessment", "<p><a href=\"" + url + "\">Your result</a></p>", "location.replace('" + url + "');");
		}
		int type = r.p("type").trim().matches("[1-9]") ? Integer.parseInt(r.p("type").trim()) : 0;
		if (("result.html".equals(rest) || "resultdetail.html".equals(rest)) && type >= 1 && type <= TYPES.length) {
			String[] t = TYPES[type - 1];
			if ("result.html".equals(rest)) {
				return page("Type " + type + ": " + t[0], "<p>" + html(t[1]) + "</p><p><a href=\"resultDetail.html?type=" + type
						+ "\">More</a></p><p><a href=\"./\">Take it again</a></p>", null);
			}
			return page("Type " + type + ": " + t[0], "<p>" + html(t[1]) + "</p><p><img src=\"images/type" + type
					+ ".png\" alt=\"\"></p><p><a href=\"images/type" + type + ".png\">Save the picture</a></p>", null);
		}
		if (rest.matches("images/type[1-5]\\.png")) {
			return SeaFiles.png(rest, 320, 180);
		}
		throw new IllegalArgumentException("Not found: " + r.path);
	}

	private static String surveyForm(String note) {
		StringBuilder b = new StringBuilder(note.length() > 0 ? "<p>" + html(note) + "</p>" : "");
		b.append("<form method=\"get\" action=\"score.html\">");
		for (int q = 0; q < SURVEY.length; q++) {
			b.append("<p>").append(q + 1).append(". ").append(html(SURVEY[q][0])).append("<br>");
			for (int o = 1; o < SURVEY[q].length; o++) {
				b.append("<label><input type=\"radio\" name=\"q").append(q + 1).append("\" value=\"").append(o).append("\"> ")
						.append(html(SURVEY[q][o])).append("</label><br>");
			}
			b.append("</p>");
		}
		return b.append("<p><input type=\"submit\" value=\"See my result\"></p></form>").toString();
	}

	// ---- full report ----

	/** report.example/bodykey_assessment/index.php?c=bodykey&f=getreport&Tester&Motivation&Diet&...: the labels sent. */
	private static Object fullReport(Request r) {
		StringBuilder b = new StringBuilder("<p>Tester: ").append(html(r.p("Tester"))).append("</p><table>");
		for (String k : new String[] { "Motivation", "Diet", "Activity", "Mindset", "Stress", "Sleep", "Meals" }) {
			b.append("<tr><td>").append(k).append("</td><td>").append(html(r.p(k))).append("</td></tr>");
		}
		b.append("</table><p>Language: ").append(html(r.p("Language")));
		if (r.p("Country").length() > 0) {
			b.append(", ").append(html(r.p("Country")));
		}
		return page("BodyKey assessment report", b.append("</p>").toString(), null);
	}

	// ---- helpers ----

	private static String page(String title, String body, String script) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
				+ "<title>" + html(title) + "</title></head><body><h3>" + html(title) + "</h3>" + body
				+ (script == null ? "" : "<script>" + script + "</script>") + "</body></html>";
	}

	/** A JavaScript string literal that cannot end the script element. */
	private static String js(String s) {
		return JSONObject.quote(s).replace("</", "<\\/");
	}

	private static String html(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
