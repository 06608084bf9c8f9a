/*
 * Shows one assessment category document as a PDF inside a WebView. onCreate binds the title and
 * the WebView, then reads category1, category2 and the title from the launching intent. It builds
 * a language-specific PDF address from these values and loads it through the Google Docs viewer,
 * showing progress until the page finishes. The intent values must be copied into the fields
 * before getPdfURL reads them.
 */
package jalveno.bodykey.assessment.main;

import jalveno.bodykey.common.BodykeySeaPreferManager;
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

public class AssessmentCategory2Activity extends DefaultActivity {
	private TextView assessmentCategoryTitle;
	private WebView assessmentCategoryPdfWebView;
	private String category1;
	private String category2;
	private String headTitle;

	/**
	 * Closes this screen and plays the end_enter/end_exit animations in place of the default
	 * transition.
	 */
	public void goBack(View view) {
		super.finish();
		overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
	}

	private String getCategory1() {
		return category1;
	}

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
	 * Maps the stored language to a folder name. The values th, ms, cn, in and vi each get their
	 * own suffixed folder; any other value, including null, falls back to the plain assessment
	 * folder. For example, language "ms" with categories "A" and "B" ends in
	 * assessment_my/A/B.pdf.
	 */
	private String getPdfURL() {
		String assessment = "assessment";
		String lang = BodykeySeaPreferManager.getLanguage(this);
		if ("th".equals(lang)) {
			assessment = "assessment_th";
		} else if ("ms".equals(lang)) {
			assessment = "assessment_my";
		} else if ("cn".equals(lang)) {
			assessment = "assessment_zh";
		} else if ("in".equals(lang)) {
			assessment = "assessment_id";
		} else if ("vi".equals(lang)) {
			assessment = "assessment_vn";
		}
		// The category values are inserted as they are, so each one must already be a valid path
		// segment.
		return "http://assessment-pdf.example/" + assessment + "/" + category1 + "/" + category2 + ".pdf";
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

		// Progress starts here and is stopped by onPageFinished in the client set below.
		progressStart();

		assessmentCategoryPdfWebView.getSettings().setJavaScriptEnabled(true);
		assessmentCategoryPdfWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
		// The anonymous subclass keeps WebViewCallback's link handling and adds the progress stop
		// once a page finishes.
		assessmentCategoryPdfWebView.setWebViewClient(new WebViewCallback() {
			@Override
			public void onPageFinished(WebView view, String url) {
				progressStop();
			}
		});

		// This is built only after setCategory1 and setCategory2 have run, because getPdfURL reads
		// those fields directly.
		String pdfURL = getPdfURL();

		// PDF 는 Google Docs 뷰어를 통해 WebView 에서 표시
		assessmentCategoryPdfWebView.loadUrl("https://docs.google.com/gview?embedded=true&url=" + pdfURL);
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
			// Returning false lets this WebView load each navigated URL itself instead of handing
			// it to another app.
			return false;
		}
	}
}
