package jalveno.bodykey.common;

import android.webkit.WebView;

public class WebViewUtil {

	/**
	 * Drops the cached pages and the history, so the next page is loaded fresh.
	 */
	public static void clearWebView(WebView webView) {
		webView.clearCache(true);
		webView.clearHistory();
	}

	/**
	 * Keeps the page at 100% whatever font size the system is set to, so the page layout holds.
	 */
	public static void fixTextZoom(WebView webView) {
		webView.getSettings().setTextZoom(100);
	}
}
