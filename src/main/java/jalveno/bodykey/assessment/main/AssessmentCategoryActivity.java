/*
 * Shows one assessment category document as a PDF inside a WebView, and is marked deprecated. It
 * reads two category keys and a title from the launching intent, asks BodykeySeaURL for the PDF
 * address, and loads that address through the Google Docs viewer. A progress indicator runs from
 * the start of the load until onPageFinished fires.
 */
package jalveno.bodykey.assessment.main;

import jalveno.bodykey.common.BodykeySeaURL;
import jalveno.bodykey.common.FileDownloader;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.bravimex.accl.bodykey.DefaultActivity;
import com.bravimex.accl.bodykey.R;

import java.io.File;

@Deprecated
public class AssessmentCategoryActivity extends DefaultActivity {
	private TextView assessmentCategoryTitle;
	private WebView assessmentCategoryPdfWebView;
	private String category1;
	private String category2;
	private String headTitle;

	/**
	 * Closes this screen with the end_enter/end_exit animations instead of the default transition.
	 */
	public void goBack(View view) {
		super.finish();
		overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
	}

	private String getCategory1() {
		return category1;
	}

	/**
	 * Holds null when the intent lacks the extra, and getPdfURL passes that value on unchanged.
	 */
	private void setCategory1(Intent intent) {
		this.category1 = intent.getStringExtra("category1");
	}

	private String getCategory2() {
		return category2;
	}

	private void setCategory2(Intent intent) {
		this.category2 = intent.getStringExtra("category2");
	}

	/**
	 * The address comes from BodykeySeaURL using the two intent categories, so setCategory1 and
	 * setCategory2 must run before this.
	 */
	private String getPdfURL() {
		return BodykeySeaURL.getAssessmentPdfURL(getCategory1(), getCategory2());
	}

	public String getHeadTitle() {
		return headTitle;
	}

	public void setHeadTitle(Intent intent) {
		this.headTitle = intent.getStringExtra("title");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.assessment_category_activity);

		Intent intent = getIntent();
		defineDefaultView();
		defineDefaultEvent_Value(intent);
	}

	private void defineDefaultView() {
		assessmentCategoryTitle = (TextView) findViewById(R.id.bodykey_sea_assessment_category_title);
		assessmentCategoryPdfWebView = (WebView) findViewById(R.id.assessment_category_pdf);
	}

	private void defineDefaultEvent_Value(Intent intent) {
		setCategory1(intent);
		setCategory2(intent);
		setHeadTitle(intent);

		assessmentCategoryTitle.setText(getHeadTitle());

		// Started before the load and stopped by the onPageFinished override below.
		progressStart();

		assessmentCategoryPdfWebView.getSettings().setJavaScriptEnabled(true);
		assessmentCategoryPdfWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
		// Adds a progress stop on page finish to WebViewCallback's rule of keeping navigation
		// inside this WebView.
		assessmentCategoryPdfWebView.setWebViewClient(new WebViewCallback() {
			@Override
			public void onPageFinished(WebView view, String url) {
				progressStop();
			}
		});
		// PDF 는 Google Docs 뷰어를 통해 WebView 에서 표시
		assessmentCategoryPdfWebView.loadUrl("https://docs.google.com/gview?embedded=true&url=" + getPdfURL());
	}

	private void showPdf() {
		String url = getPdfURL();
		String className = getClass().getSimpleName();
		new FileDownloader(this, url).execute(url, className, "1");
	}

	public static void afterFinishFileDownload(boolean downloadResult, File fileInStorage) {
	}

	private class WebViewCallback extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning false makes the WebView load each navigated URL itself rather than passing
			// it to another app.
			return false;
		}
	}
}
