/*
 * Runs a web-based assessment survey inside a WebView, keeps track of which survey page is
 * showing, and stores the URL of the result page so it can be reopened later. After every page
 * load, a script passes the page location back through the HTMLOUT bridge, and the bridge forwards
 * it to hWebViewPageChanged on the main thread. That handler records the current page. When a
 * result page is reached, it saves that URL as the new result, sends a save request and reveals
 * the bottom buttons. Those buttons then save or update the stored URL, or share the result for
 * the current type. The fields strSurveyResultUrlForExist, strSurveyResultUrlForNew,
 * strCurrentPage and type carry this state between the handler, the buttons and the quit dialog.
 */
package jalveno.bodykey.china;

import jalveno.bodykey.callback.JObjCallBack;
import jalveno.bodykey.common.BodykeySeaPreferManager;
import jalveno.bodykey.common.BodykeySeaURL;
import jalveno.bodykey.common.CommonFc;
import jalveno.bodykey.common.DataCenter;
import jalveno.bodykey.common.NemoPreferManager;
import jalveno.offlinemode.OfflineHomePrefer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.bravimex.accl.bodykey.R;
import com.bravimex.hub.phone.model.ShareEntity;
import com.bravimex.hub.phone.utils.ShareUtils;
import com.androidquery.AQuery;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONObject;

public class SurveyStartPage extends Activity {

	/**
	 * Loading dialog shown before the first page load and dismissed by the handler when a page is
	 * reported; being static, it is shared by every instance of this activity.
	 */
	public static ProgressDialog g_pd;

	private AQuery aq;
	private Context mContext;
	private ScrollView svStartPage;
	private WebView wvStartPage;
	private LinearLayout llBottomLayout;

	private ShareUtils shareUtils;
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.assessment_taiwan_1_start_page);

		svStartPage = (ScrollView) findViewById(R.id.svStartPage);
		wvStartPage = (WebView) findViewById(R.id.wvStartPage);
		llBottomLayout = (LinearLayout) findViewById(R.id.llBottomLayout);
		mContext = this;
		aq = new AQuery(mContext);
		shareUtils = new ShareUtils();

		// Previously stored result URL, empty when none; it decides whether the start page reopens
		// that result or starts a new survey.
		strSurveyResultUrlForExist = BodykeySeaPreferManager.getChinaSurveyUrl(this);

		// The bridge and clients must be set up before the first URL is loaded, or the first page
		// finish would not report back.
		initWebView();
		initWebViewStartPage();

	}

	@Override
	public void onBackPressed() {
		// Back goes through the same quit logic as the home button.
		onClickBackHome(null);
	}

	public void onClickBackHome(View unuse) {
		// A confirmation is asked for only on pages whose URL contains test.html. strCurrentPage
		// starts as "", so before the first report the activity closes directly.
		if (strCurrentPage == null || strCurrentPage.contains("test.html")) {
			AlertDialog dialog = new AlertDialog.Builder(SurveyStartPage.this).setCancelable(false).setMessage(R.string.survey_quit_message).//
					setNegativeButton(R.string.survey_quit_message_yes, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface intt, int which) {
							// Quitting stores the new result only when nothing was stored before
							// and a result was reached; an existing stored result is replaced only
							// through onClickSaveOrUpdate.
							if ((strSurveyResultUrlForExist == null || "".equals(strSurveyResultUrlForExist)) && //
									(strSurveyResultUrlForNew != null && !"".equals(strSurveyResultUrlForNew))) {
								BodykeySeaPreferManager.setChinaSurveyUrl(SurveyStartPage.this, strSurveyResultUrlForNew);
							}
							finish();
						}
					}).setPositiveButton(R.string.survey_quit_message_back, null).create();
			dialog.show();
		} else {
			finish();
		}
	}


	/**
	 * Created while the activity is built on the main thread, so bridge messages are handled on
	 * the main thread, where views may be touched.
	 */
	private Handler hWebViewPageChanged = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (g_pd != null) {
				g_pd.dismiss();
			}

			// String.valueOf turns a null obj into the text "null", so surveyUrl is never null
			// from here on.
			String surveyUrl = String.valueOf(msg.obj);
			strCurrentPage = surveyUrl;
			iSurveyResultType = -1;

			// Pages outside the assessment area are still recorded as current but trigger nothing
			// else.
			if (!isAssessmentUrl(surveyUrl)) {
				return;
			}

			// type is whatever follows the fixed prefix. For example, ".../result.html?type=3"
			// gives "3", but "?type=3&x=1" gives "3&x=1", which later fails to parse in
			// onClickShowShareOptions.
			if (surveyUrl != null && surveyUrl.contains("result.html?type=")) {
				type = surveyUrl.replace("http://campaign.example/content/assessment/result.html?type=", "");

				strSurveyResultUrlForNew = surveyUrl;
				// Every visit to a result page sends the save request with option "1" and then
				// shows the save and share buttons.
				reqSaveAndUpdate("1");
				showBottomLayout();

			} else if (surveyUrl.contains("result.html?type=")) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(surveyUrl));
				startActivity(intent);

				// Return the web view to the saved result page
				wvStartPage.loadUrl(strSurveyResultUrlForNew);

			} else if (surveyUrl.contains("resultDetail.html?type=")) {
				// Detail pages go through shouldOveerideUrlLoading, which downloads image URLs and
				// loads other URLs only when they differ from the WebView's current URL.
				shouldOveerideUrlLoading(wvStartPage, surveyUrl);
			}
		}
	};

	/**
	 * Accepts only plain http to the assessment host on the default port, with no user info and a
	 * path under /content/assessment/ that contains no "..". For example, the same URL with port
	 * 8080 is rejected because getPort() is not -1.
	 */
	private boolean isAssessmentUrl(String url) {
		if (url == null) {
			return false;
		}
		Uri uri = Uri.parse(url);
		String path = uri.getPath();
		return "http".equalsIgnoreCase(uri.getScheme())
				&& "campaign.example".equalsIgnoreCase(uri.getHost())
				&& uri.getPort() == -1
				&& uri.getUserInfo() == null
				&& path != null && path.startsWith("/content/assessment/")
				&& !path.contains("..");
	}

	/**
	 * Exposed to pages as window.HTMLOUT. showHTML is called on a WebView background thread, so it
	 * only hands the URL to the handler instead of touching views.
	 */
	class MyJavaScriptInterface {
		@JavascriptInterface
		public void showHTML(String newUrl) {
			// Message 생성
			Message message = new Message();
			// Message에 데이터 전송
			message.obj = newUrl;
			// Handler로 Message를 보낸다
			hWebViewPageChanged.sendMessage(message);
		}
	}

	private void initWebView() {

		wvStartPage.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return  false;
			}
		});

		// Cache and history are cleared so each launch fetches the survey again and starts with an
		// empty back stack.
		wvStartPage.clearCache(true);
		wvStartPage.clearHistory();
		// JavaScript is needed both by the survey pages and by the bridge call injected after each
		// page load.
		wvStartPage.getSettings().setJavaScriptEnabled(true);
		wvStartPage.setWebChromeClient(new WebChromeClient());
		wvStartPage.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");
		wvStartPage.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// Runs after every finished load, including in-page link navigation, so the
				// handler learns the location of each page the user reaches.
				wvStartPage.loadUrl("javascript:window.HTMLOUT.showHTML(window.location.href);");
			}
		});

	}


	// 처음 화면
	private void initWebViewStartPage() {
		// The dialog stays up until the handler receives the first page report.
		g_pd = ProgressDialog.show(this, "", mContext.getString(R.string.CommonLoading));
		svStartPage.fullScroll(ScrollView.FOCUS_UP);
		// A stored result reopens with its buttons visible; otherwise the survey root loads with
		// the buttons hidden.
		if (strSurveyResultUrlForExist != null && !"".equals(strSurveyResultUrlForExist)) {
			showBottomLayout();
			wvStartPage.loadUrl(strSurveyResultUrlForExist);
		} else {
			hideBottomLayout();
			String postData = "mobile=" + (String) DataCenter.getInstance().getLoginInfo().get("userId");
			wvStartPage.loadUrl("http://campaign.example/content/assessment/");
		}
	}

	/**
	 * Always returns true. URLs ending in .jpg or .png, in any letter case, are downloaded into
	 * the public Downloads folder under their last path segment, e.g. ".../img/a.PNG" is saved as
	 * "a.PNG".
	 */
	public boolean shouldOveerideUrlLoading(WebView view, String url) {

		Log.e("url ", url);

		if (url.toLowerCase().endsWith(".jpg") || url.toLowerCase().endsWith(".png")) {

			DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));

			// 미디어 스캔 허용
			request.allowScanningByMediaScanner();

			// 진행하면서 알림창을 보여준다
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

			// 저장 위치 설정
			String[] filename = url.split("/");
			request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename[filename.length - 1]);

			DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
			dm.enqueue(request);

		} else if (!url.equals(view.getUrl())) {
			wvStartPage.loadUrl(url);
		}

		return true;
	}

	private void hideBottomLayout() {
		if (llBottomLayout != null) {
			llBottomLayout.setVisibility(View.GONE);
		}
	}

	private void showBottomLayout() {
		if (llBottomLayout != null) {
			llBottomLayout.setVisibility(View.VISIBLE);
		}
	}

	// Button Click events ...
	public void onClickStartNew(View unuse) {
		// Restarts the survey from its root; the stored result stays unchanged until the user
		// saves again.
		String postData = "mobile=" + (String) DataCenter.getInstance().getLoginInfo().get("userId");

		wvStartPage.loadUrl("http://campaign.example/content/assessment/");
	}

	public void onClickSaveOrUpdate(View unuse) {
		// With a stored result, the update dialog offers the newest result reached, or the stored
		// one when none was reached. With no stored result, a new result gets the first-save
		// dialog. With neither, nothing happens.
		if (strSurveyResultUrlForExist != null && !"".equals(strSurveyResultUrlForExist)) {
			String strUseUrl = strSurveyResultUrlForExist;
			if (strSurveyResultUrlForNew != null && !"".equals(strSurveyResultUrlForNew)) {
				strUseUrl = strSurveyResultUrlForNew;
			}
			surveyNotFirstTime(strUseUrl);
		} else if (strSurveyResultUrlForNew != null && !"".equals(strSurveyResultUrlForNew)) {
			surveyFirstTime(strSurveyResultUrlForNew);
		}
	}



	// 결과 질문 화면
	private String strSurveyResultUrlForNew = "";
	/**
	 * Result URL read from preferences at start; the field above holds the result page reached in
	 * this session, empty until one is reached.
	 */
	private String strSurveyResultUrlForExist = "";
	/**
	 * Reset to -1 on each reported page.
	 */
	private int iSurveyResultType = -1;
	/**
	 * Last URL reported by the bridge; "" before the first report.
	 */
	private String strCurrentPage = "";

	/**
	 * The dialog cannot be cancelled, and its only button stores the URL at once.
	 */
	private void surveyFirstTime(final String surveyResultUrl) {
		AlertDialog dialog = new AlertDialog.Builder(SurveyStartPage.this).setCancelable(false).setMessage(R.string.survey_save_message).//
				setPositiveButton(R.string.survey_save_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						BodykeySeaPreferManager.setChinaSurveyUrl(SurveyStartPage.this, surveyResultUrl);
					}
				}).create();
		dialog.show();
	}

	/**
	 * Cancel leaves the stored URL alone; confirming stores it and then shows a success popup.
	 */
	private void surveyNotFirstTime(final String surveyResultUrl) {
		AlertDialog dialog = new AlertDialog.Builder(SurveyStartPage.this).setCancelable(false).setMessage(R.string.survey_update_message).//
				setNegativeButton(R.string.survey_update_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).setPositiveButton(R.string.survey_update_yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						BodykeySeaPreferManager.setChinaSurveyUrl(SurveyStartPage.this, surveyResultUrl);
						surveyUpdatePopup();
					}
				}).create();
		dialog.show();
	}

	private void surveyUpdatePopup() {
		AlertDialog dialog = new AlertDialog.Builder(SurveyStartPage.this).setCancelable(false).//
				setMessage(R.string.survey_update_success_message).setPositiveButton(R.string.alert_ok, null).create();

		dialog.show();
	}




	/**
	 * Text taken after "type=" of the last result page. While it is "", the share button does
	 * nothing.
	 */
	String type = "";

	private String 	resultTitle = "";
	private String	resultText = "";
	private String	resultURL = "";
	private String	resultImage = "";
	/**
	 * Filled by onClickShowShareOptions and copied by getData when a platform icon is tapped.
	 */
	private Bitmap	shareImg = null;

	public void onClickShowShareOptions(View unuse){
		try {
			// Types 1 to 5 each select an image, title, synopsis and link, and type 1 also
			// replaces "#WATER#" with "~" in its title. Other numbers keep the previous values but
			// still open the dialog. Non-numeric text throws NumberFormatException, which is
			// caught, so no dialog appears.
			if (!type.equals("")) {
				int intType = Integer.parseInt(type);
				if (intType == 1) {
					shareImg = BitmapFactory.decodeResource(getResources(), R.drawable.bodykey_assessment_result_image_1);
					resultTitle = getString(R.string.share_assessment_1_title);
					resultText = getString(R.string.share_assessment_1_synopsis);
					resultTitle = resultTitle.replace("#WATER#", "~");
					resultURL = "http://campaign.example/content/assessment/result.html?type=1";
				} else if (intType == 2) {
					shareImg = BitmapFactory.decodeResource(getResources(), R.drawable.bodykey_assessment_result_image_2);
					resultTitle = getString(R.string.share_assessment_2_title);
					resultText = getString(R.string.share_assessment_2_synopsis);
					resultURL = "http://campaign.example/content/assessment/result.html?type=2";
				} else if (intType == 3) {
					shareImg = BitmapFactory.decodeResource(getResources(), R.drawable.bodykey_assessment_result_image_3);
					resultTitle = getString(R.string.share_assessment_3_title);
					resultText = getString(R.string.share_assessment_3_synopsis);
					resultURL = "http://campaign.example/content/assessment/result.html?type=3";
				} else if (intType == 4) {
					shareImg = BitmapFactory.decodeResource(getResources(), R.drawable.bodykey_assessment_result_image_4);
					resultTitle = getString(R.string.share_assessment_4_title);
					resultText = getString(R.string.share_assessment_4_synopsis);
					resultURL = "http://campaign.example/content/assessment/result.html?type=4";
				} else if (intType == 5) {
					shareImg = BitmapFactory.decodeResource(getResources(), R.drawable.bodykey_assessment_result_image_5);
					resultTitle = getString(R.string.share_assessment_5_title);
					resultText = getString(R.string.share_assessment_5_synopsis);
					resultURL = "http://campaign.example/content/assessment/result.html?type=5";
				}
				showShareDialog();
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	private void showShareDialog(){
		// A new dialog is built on each call and kept in the field so the share listener can
		// dismiss it.
		dialog = new Dialog(this, R.style.share_dialog);

		View view = LayoutInflater.from(this).inflate(R.layout.share_dialog_layout,null);

		ImageView wechatShare = (ImageView)view.findViewById(R.id.wechat_share_1);
		wechatShare.setOnClickListener(new clickToShareListener());

		ImageView wechatShareMoments = (ImageView)view.findViewById(R.id.wechat_share_2);
		wechatShareMoments.setOnClickListener(new clickToShareListener());

		ImageView sinaShare = (ImageView)view.findViewById(R.id.sina_share);
		sinaShare.setOnClickListener(new clickToShareListener());

		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.show();

	}

	/**
	 * One listener serves all three icons; the view id picks the platform, and any id other than
	 * the two WeChat icons falls back to "Weibo".
	 */
	class clickToShareListener implements View.OnClickListener {

		@Override
		public void onClick(View v){
			ShareEntity shareEntity = null;

			long viewId = v.getId();

			if (viewId == R.id.wechat_share_1){
				shareEntity = getData("Wechat");
			} else if (viewId == R.id.wechat_share_2){
				shareEntity = getData("WechatZone");
			} else {
				shareEntity = getData("Weibo");
			}

			// The dialog is dismissed after the entity is handed to the share utility.
			shareUtils.share(SurveyStartPage.this, shareEntity);

			if (dialog != null) {
				dialog.dismiss();
			}
		}
	}

	/**
	 * Builds the entity from the share fields as they are at the moment of the tap.
	 */
	private ShareEntity getData(String platform) {
		ShareEntity entity = new ShareEntity();
		entity.title = resultTitle;
		entity.desc = resultText;
		entity.link = resultURL;
		entity.platform = platform;
		entity.img = resultImage;
		entity.shareImg = shareImg;
		entity.isNet = false;
		return entity;
	}

	/**
	 * Compresses to JPEG at quality 100 in memory, then writes to Assessment.jpg at the external
	 * storage root. FileOutputStream truncates the file, so each call overwrites the previous
	 * image even when createNewFile returns false. The finally block closes the stream even if the
	 * write fails.
	 */
	public String saveBitmap(Bitmap bitmap) throws IOException {
		ByteArrayOutputStream bytes=new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG,100,bytes);

		String path = Environment.getExternalStorageDirectory()+ File.separator+"Assessment.jpg";
		File file = new File(path);
		file.createNewFile();
		FileOutputStream fo = new FileOutputStream(file);
		try {
			fo.write(bytes.toByteArray());
		} finally {
			fo.close();
		}
		return path;
	}

	/**
	 * Uses the view's current size, so the view must already be laid out; a width or height of 0
	 * makes createBitmap throw IllegalArgumentException. The background, or white when there is
	 * none, is drawn before the view.
	 */
	public Bitmap getBitmapFromView(View view) {
		Bitmap viewBitmap = Bitmap.createBitmap(view.getWidth(),
				view.getHeight(), Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(viewBitmap);
		Drawable bgDrawable =view.getBackground();
		if (bgDrawable!=null)
			bgDrawable.draw(canvas);
		else
			canvas.drawColor(Color.WHITE);

		view.draw(canvas);

		return viewBitmap;
	}

	/**
	 * Builds the request from the stored uid, email, target weight and gender plus the given
	 * option. The progress indicator shown here is cancelled in each of the three callback
	 * outcomes.
	 */
	public void reqSaveAndUpdate(String _option){
		String uid = NemoPreferManager.getMyUID(mContext);
		String email = NemoPreferManager.getMyEmail(mContext);
		String option = _option;
		String targetWeight = BodykeySeaPreferManager.getTargetWeight(mContext);
		String gender = NemoPreferManager.getMyGender(mContext);

		String reqUrl = BodykeySeaURL.getSendAssessmentWithOption(uid, email, option, targetWeight, gender);
		Log.d(this.getClass().getSimpleName(), "req save and update");

		CommonFc.StartProgress(mContext, mContext.getString(R.string.CommonLoading));
		// The request runs asynchronously; only a successful reply marks the home dashboard for
		// refresh and records the save confirmation as "1".
		aq.ajax(reqUrl, JSONObject.class, new JObjCallBack() {

			@Override
			public void reqIsOk(JSONObject jObj) {
				// 프리퍼런스 업데이트
				OfflineHomePrefer.setHomeDashboardUpdate_true(mContext);
				BodykeySeaPreferManager.setSaveAndUpdateConfirm(aq.getContext(),"1");

				CommonFc.CancelProgress();
				Message msg = new Message();
				msg.arg1 = 1;
				msg.obj = jObj;
			}

			@Override
			public void reqIsNotOk(JSONObject jObj) {
				CommonFc.CancelProgress();
				Message msg = new Message();
				msg.arg1 = 2;
				msg.obj = jObj;
			}

			@Override
			public void reqNetworkFail() {
				CommonFc.CancelProgress();
				Message msg = new Message();
				msg.arg1 = 3;
				msg.obj = null;
			}
		});
	}

}
