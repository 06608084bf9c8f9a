/*
 * Receives callbacks that WeChat delivers to this app. onCreate creates and registers the WeChat
 * client with the shared app ID. It then hands the launching intent to the SDK, which calls onReq
 * or onResp. Only payment responses close the activity, and they do so whatever their error code.
 */
package com.bravimex.hub.phone.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.bravimex.hub.phone.constants.ShareContant;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class BaseWeixinPayActivity extends Activity implements
		IWXAPIEventHandler {
	IWXAPI iwxapi;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		iwxapi = WXAPIFactory.createWXAPI(this.getApplicationContext(),
				ShareContant.WEICHAT_ID);
		iwxapi.registerApp(ShareContant.WEICHAT_ID);
		// handleIntent is what triggers the onReq and onResp callbacks, so it has to run after the
		// client is registered.
		iwxapi.handleIntent(this.getIntent(), this);
	}

	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onResp(BaseResp resp) {
		// Responses of any other type, such as share results, leave the activity open.
		if (resp instanceof PayResp) {
			PayResp payResp = (PayResp) resp;
			// Every error code ends up at the same break, so success, failure and cancellation are
			// all handled the same way: the activity finishes.
			switch (payResp.errCode) {
			case 0:
			case -1:
			default:
				break;
			}
			finish();
		}
	}

}
