/*
 * Shows a help page in a WebView, choosing the page folder from the stored app language: "en"
 * loads app2014, "cn" loads app2014_cn, and any other value, including null, loads app2014_en.
 * JavaScript is enabled on the view right after the load is started. A styler is applied on every
 * resume before the base resume runs.
 */
package com.bravimex.accl.bodykey;

import jalveno.bodykey.common.NemoPreferManager;
import jalveno.styler.settings.SettingsHelpStyler;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.androidquery.AQuery;

public class SettingsHelpActivity extends Activity implements View.OnClickListener {

	AQuery aq;
	Activity mActivity;
	WebView webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
		setContentView(R.layout.settings_help_activity);
		initialize();
	}

	private void initialize() {
		mActivity = this;
		aq = new AQuery(this);

		webview = (WebView) findViewById(R.id.webview);
		String strLang = NemoPreferManager.getLanguage(this);
		
		if(strLang != null && strLang.equals("en")){
			strLang = "app2014";			
		}else if(strLang != null && "cn".equals(strLang)){
			strLang = "app2014_cn";
		}else{
			strLang = "app2014_en";
		}
		webview.loadUrl("https://help-server.example/" + strLang + "/help.html");
		webview.getSettings().setJavaScriptEnabled(true);
	}

	protected void onResume() {
		new SettingsHelpStyler(this);
		super.onResume();
	}

	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
	}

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
