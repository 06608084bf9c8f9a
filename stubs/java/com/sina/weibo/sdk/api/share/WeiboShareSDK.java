// Stand-in for com.sina.weibo.sdk.api.share.WeiboShareSDK (Sina Weibo SDK, which no registry
// serves). Plain stand-in: there is no Weibo app here, so it is not installed, supports no API,
// and sendRequest() sends nothing and returns false.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;

public class WeiboShareSDK {
	private WeiboShareSDK() {
	}

	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		return new IWeiboShareAPI() {
			@Override
			public boolean registerApp() {
				return false;
			}

			@Override
			public boolean isWeiboAppInstalled() {
				return false;
			}

			@Override
			public boolean isWeiboAppSupportAPI() {
				return false;
			}

			@Override
			public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request) {
				return false;
			}
		};
	}
}
