// Stand-in for com.tencent.mm.sdk.openapi.WXAPIFactory (WeChat Open SDK, which no registry
// serves). Plain stand-in: there is no WeChat app here, so isWXAppInstalled() is false, sendReq()
// sends nothing and returns false, and a payment never succeeds: handleIntent() answers an intent
// that carries a pay response (EXTRA_COMMAND_TYPE = COMMAND_PAY_BY_WX) with a PayResp whose
// errCode is ERR_USER_CANCEL (unpaid).
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {
	/** Intent extra naming the kind of message the intent carries. */
	public static final String EXTRA_COMMAND_TYPE = "_wxapi_command_type";
	/** EXTRA_COMMAND_TYPE value of a pay response. */
	public static final int COMMAND_PAY_BY_WX = 5;

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return false;
			}

			@Override
			public boolean isWXAppInstalled() {
				return false;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				return false;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || intent.getIntExtra(EXTRA_COMMAND_TYPE, 0) != COMMAND_PAY_BY_WX) {
					return false;
				}
				PayResp resp = new PayResp();
				resp.errCode = BaseResp.ERR_USER_CANCEL;
				handler.onResp(resp);
				return true;
			}
		};
	}
}
