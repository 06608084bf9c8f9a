/*
 * Sends a share request to the Weibo client through the Weibo SDK and reports the outcome as a
 * result string. The constructor creates and registers the SDK client once. sendMultiMessage then
 * checks in order that the client is installed and supports the API, builds a web-page message
 * with a text part, attaches a thumbnail, and sends the request. Every failure both posts a toast
 * and returns a string of the form {success:'N',errm:'…'}. A successful send returns
 * {success:'Y'}.
 */
package com.bravimex.hub.phone.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.bravimex.hub.phone.constants.ShareContant;
import com.bravimex.hub.phone.model.ShareEntity;
import com.bravimex.hub.phone.utils.ToastUtils;
import com.bravimex.hub.phone.utils.Utils;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

public class SinaShareMethod {
	private IWeiboShareAPI mWeiboShareAPI;
	private ToastUtils toastUtils;
	private Context context;
	private String status;
	private String errorMessage;

	/**
	 * Registration runs in the constructor, so an instance is ready to send as soon as it is
	 * built.
	 */
	public SinaShareMethod(Context context) {
		this.context = context;
		toastUtils = new ToastUtils();
		init();
	}

	// 新浪微博的详细使用请参照官方文档。
	private void init() {
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(context,
				ShareContant.WEIBO_ID);
		mWeiboShareAPI.registerApp(); // 将app注册到微博
	}

	public String sendMultiMessage(ShareEntity entity, Activity activity) {
		String json = "";
		// The checks return early, so an error string is produced before any message object is
		// built.
		boolean isWeiboInstall = mWeiboShareAPI.isWeiboAppInstalled();
		if (!isWeiboInstall) {
			status = "N";
			errorMessage = "未安装微博客户端！";
			toastUtils.showToast(activity, errorMessage);
			json = "{success:'" + status + "',errm:'" + errorMessage + "'}";
			return json;
		}
		boolean isInstalledWeibo = mWeiboShareAPI.isWeiboAppSupportAPI();
		if (!isInstalledWeibo) {
			status = "N";
			errorMessage = "API版本不支持！";
			toastUtils.showToast(activity, errorMessage);
			json = "{success:'" + status + "',errm:'" + errorMessage + "'}";
			return json;
		}
		TextObject mTextObject = new TextObject();
		// The description and link go into both the text part and the web-page part, so the same
		// text appears twice in the request.
		mTextObject.text = entity.desc;
		mTextObject.actionUrl = entity.link;
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		WebpageObject mediaObject = new WebpageObject();
		mediaObject.description = entity.desc;
		mediaObject.title = entity.title;
		mediaObject.actionUrl = entity.link;
		mediaObject.identify = "示例应用";
		mediaObject.defaultText = "";
		try {
			// When isNet is true, img holds a local path set by ShareUtils and is loaded through
			// Utils; an empty img falls back to the in-memory bitmap.
			if (entity.isNet) {
				Utils utils = new Utils();
				Bitmap img = !TextUtils.isEmpty(entity.img)?utils.getBitmap(entity
						.img):entity.shareImg;
				mediaObject.setThumbImage(img);
			} else if (entity.shareImg != null) {
				mediaObject.setThumbImage(entity.shareImg);
			}
		} catch (Exception e) {
			e.printStackTrace();
			
			errorMessage = "分享失败";
			toastUtils.showToast(activity, errorMessage);
		}

		weiboMessage.mediaObject = mediaObject;
		weiboMessage.textObject = mTextObject;
		/**
		 * 初始化 从第三方到微博的消息请求
		 **/
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// 用transaction唯一标识一个请求
		request.transaction = String.valueOf(System.currentTimeMillis());
		// The transaction is the current time in milliseconds, which tells apart requests sent at
		// least a millisecond apart.
		request.multiMessage = weiboMessage;
		// Only this return value decides between the success string and the failure string.
		boolean resault = mWeiboShareAPI.sendRequest(activity, request); // 发送分享请求。
		if (resault) {
			json = "{success:'Y'}";
		} else {
			status = "N";
			errorMessage = "分享失败";
			toastUtils.showToast(activity, errorMessage);
			json = "{success:'" + status + "',errm:'" + errorMessage + "'}";
		}
		return json;

	}
}
