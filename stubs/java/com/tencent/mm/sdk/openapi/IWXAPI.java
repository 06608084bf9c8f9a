// Stand-in for com.tencent.mm.sdk.openapi.IWXAPI (WeChat Open SDK, which no registry serves).
// Only the members the app calls. The one implementation is WXAPIFactory's, which acts as if no
// WeChat app is installed.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
	boolean registerApp(String appId);

	boolean isWXAppInstalled();

	boolean sendReq(BaseReq req);

	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
