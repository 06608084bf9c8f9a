/*
 * Shares a web-page link to WeChat, either to one chat or to Moments, and returns a result string
 * in the same {success:…} format as the Weibo sender. The constructor creates and registers the
 * WeChat API client. weiXinShare checks that the client is installed, then builds a message from
 * the entity and sends it with the requested scene. Any exception while building or sending is
 * caught and turned into a failure toast and a failure string.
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
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WeiXinShare {
	private IWXAPI iwxapi;
	private Context context;
	private ToastUtils toastUtils;
	public static final String SETTING_FILENAME = "payframework.weixin_appid.txt";

	/**
	 * The same app ID is used both to create the client and to register it.
	 */
	public WeiXinShare(Context context) {
		this.context = context;
		iwxapi = WXAPIFactory.createWXAPI(context, ShareContant.WEICHAT_ID);
		iwxapi.registerApp(ShareContant.WEICHAT_ID);
		toastUtils = new ToastUtils();
	}

	/**
	 * 微信分享
	 * 
	 * @param activity
	 * @param para
	 * @param scene
	 *            朋友圈为1，好友为0
	 * @return
	 */
	public String weiXinShare(Activity activity, ShareEntity para, int scene) {
		String json = "";
		try {
			boolean weiXinInstalled = iwxapi.isWXAppInstalled(); // 是否安装微信客户端；
			if (!weiXinInstalled) {
				String status = "N";
				String errorMessage = "未安装微信客户端！";
				toastUtils.showToast(activity, errorMessage);
				json = "{success:'" + status + "',errm:'" + errorMessage + "'}";
				return json;
			}
			WXWebpageObject wxWebObj = new WXWebpageObject();
			wxWebObj.webpageUrl = para.link; // 链接
			WXMediaMessage msg = new WXMediaMessage(wxWebObj);
			// For scene 1 (Moments) the title is also used as the description; the entity's desc
			// is used only for scene 0.
			if (scene == 1) {
				msg.description = para.title;
				msg.title = para.title;
			} else {
				msg.description = para.desc;
				msg.title = para.title;
			}
			// isNet is set by ShareUtils; when it is true, img is a local file path downloaded
			// there, and an empty img falls back to shareImg.
			if (para.isNet) {
				Utils utils = new Utils();
				Bitmap img = !TextUtils.isEmpty(para.img)?utils.getBitmap(para.img):para.shareImg;
				msg.setThumbImage(img);
			} else {
				// shareImg may be null here, and that value is passed to setThumbImage as is.
				msg.setThumbImage(para.shareImg);
			}

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = msg;
			req.scene = scene;
			// The return value of sendReq is not read, so {success:'Y'} means only that the
			// request was built and handed to the SDK without an exception.
			iwxapi.sendReq(req);
			json = "{success:'Y'}";

		} catch (Exception e) {
			e.printStackTrace();
			String status = "N";
			String errorMessage = "分享失败";
			toastUtils.showToast(activity, errorMessage);
			json = "{success:'" + status + "',errm:'" + errorMessage + "'}";
		}
		return json;
	}
}
