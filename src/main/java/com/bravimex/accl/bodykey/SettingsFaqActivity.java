/*
 * Shows the FAQ web page in a WebView, choosing the page by the stored app language. Script on the
 * page can close the activity through a JavaScript bridge. initialize loads the URL from getFaqURL
 * and registers AndroidBridge under the name "InBody", and onResume applies SettingsFaqStyler
 * again each time the screen returns.
 */
package com.bravimex.accl.bodykey;

import jalveno.bodykey.common.NemoPreferManager;
import jalveno.bodykey.common.WebViewUtil;
import jalveno.styler.settings.SettingsFaqStyler;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.androidquery.AQuery;

public class SettingsFaqActivity extends Activity implements
		View.OnClickListener {

	Activity mActivity;

	AQuery aq; 

	WebView webview;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
		setContentView(R.layout.settings_faq_activity);

		initialize();
	}
	
	@SuppressLint("JavascriptInterface")
	private void initialize() {
		mActivity = this;
		aq = new AQuery(this);
		
		webview = (WebView)findViewById(R.id.webview);
		webview.loadUrl(getFaqURL());
		webview.getSettings().setJavaScriptEnabled(true);
		// Page script reaches the bridge as InBody.callAndroid(...).
		webview.addJavascriptInterface(new AndroidBridge(), "InBody");
		
		WebViewUtil.fixTextZoom(webview);
	}
	
	/**
	 * Android 전용 JavaScript 함수호출
	 */
	private class AndroidBridge {
		@JavascriptInterface
		public void callAndroid(final String arg) {
			// The argument is ignored; any call closes this screen.
			finishWeb();
		}
	}
	
	/**
	 * Maps the language code to a folder name. A null or unmatched code gives the English page;
	 * for example "tw" gives the app2014_zh_tw folder.
	 */
	private String getFaqURL() {
		String strUrl = "";

		String ml = NemoPreferManager.getLanguage(this);
		if ( ml == null ) {
			strUrl = "https://faq-host.example/app2014_en/faq.html";
		}
		else {
			
			String strLang = "";	
			if (ml.equals("en")) {      // 영어,
				strLang = "app2014_en";
			}else if (ml.equals("cn")) {// 중국,
				strLang = "app2014_zh";
			}else if (ml.equals("vi")) {// 베트남,
				strLang = "app2014_vn";
			}else if (ml.equals("in")) {// 인니,
				strLang = "app2014_id";
			}else if (ml.equals("th")) {// 태국,
				strLang = "app2014_th";
			}else if (ml.equals("tw")) {// 대만,
				strLang = "app2014_zh_tw";
			}else if (ml.equals("ms")) {// 말레이시아,
				strLang = "app2014_my";
			}else{
				strLang = "app2014_en";
			}
			strUrl = "https://faq-host.example/" + strLang + "/faq.html";
		}

		return strUrl;
	}

	public void finishWeb() {
		finish();
	}
	
	@Override
	protected void onResume() {

		new SettingsFaqStyler(this);
		super.onResume();
	}



	@Override
	public void finish() {
		super.finish();
		// The closing animation runs on every finish, including one made through the bridge.
		overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBackHome:
			finish();
			break;
		default:
			break;
		}
	}

}
