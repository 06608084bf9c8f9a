// Stand-in for com.sina.weibo.sdk.api.share.IWeiboShareAPI (Sina Weibo SDK, which no registry
// serves). Only the members the app calls. The one implementation is WeiboShareSDK's, which acts
// as if no Weibo app is installed.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;

public interface IWeiboShareAPI {
	boolean registerApp();

	boolean isWeiboAppInstalled();

	boolean isWeiboAppSupportAPI();

	boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request);
}
