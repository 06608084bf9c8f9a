/*
 * Shows one membership terms page in a WebView. The "rule" intent extra picks which page, and the
 * language stored in preferences picks the localized folder on the terms server. onCreate reads
 * the extra and sets the layout before initialize, which looks up the title and WebView, builds
 * the folder name, and passes it to setService or setPrivacy to set the title and load the page. A
 * btnBackHome click finishes the activity.
 */
package com.bravimex.accl.bodykey;

import jalveno.bodykey.common.NemoPreferManager;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.androidquery.AQuery;

public class MemberRule1Activity extends Activity implements View.OnClickListener{
	Activity mActivity;
	AQuery aq;
	
	TextView tvTitle;
	
	private String m_strRuleType="";
	
	WebView webview;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		overridePendingTransition(R.anim.start_enter, R.anim.start_exit); 
		
		m_strRuleType=getIntent().getStringExtra("rule");
		
		setContentView(R.layout.member_rule1_activity);

		
		initialize();
	
	}

	private void initialize(){
		mActivity=this;

		
		tvTitle = (TextView)findViewById(R.id.tvTitle);
		webview = (WebView)findViewById(R.id.webview);

		// Pick the terms page folder matching the app language
		String strLang = NemoPreferManager.getLanguage(this);
		if(strLang == null)			strLang = "";
		// English is the fallback: a null or unlisted code such as "fr" keeps app2014_en, while
		// pairs such as "cn" and "zh" or "in" and "id" share one folder.
		String urlPath = "app2014_en";
		if("en".equals(strLang))	urlPath = "app2014_en";
		else if ("cn".equals(strLang) || "zh".equals(strLang))		urlPath = "app2014_zh";
		else if("vi".equals(strLang) || "vn".equals(strLang))		urlPath = "app2014_vn";
		else if("in".equals(strLang) || "id".equals(strLang))		urlPath = "app2014_id";
		else if("th".equals(strLang))								urlPath = "app2014_th";
		else if("ms".equals(strLang) || "my".equals(strLang))		urlPath = "app2014_my";
		else if("tw".equals(strLang))								urlPath = "app2014_zh_tw";
		
		// Only the exact value "service" shows the service terms; any other value shows the
		// privacy page.
		if(m_strRuleType.equals("service")) setService(urlPath);
		else setPrivacy(urlPath);
		
	}

	private void setService(String urlPath)
	{
		tvTitle.setText(getString(R.string.memberRule1));
		webview.loadUrl("http://terms-server.example/" + urlPath + "/service.html");
	}

	private void setPrivacy(String urlPath){
		tvTitle.setText(getString(R.string.memberRule2));
		webview.loadUrl("http://terms-server.example/" + urlPath + "/privacy.html");
	}
	
	@Override
	public void finish() {
		super.finish();
		// Runs after super.finish so each close through finish plays the end animations, matching
		// the start animations set in onCreate.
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
