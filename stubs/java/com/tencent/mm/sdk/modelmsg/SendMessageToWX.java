// Stand-in for com.tencent.mm.sdk.modelmsg.SendMessageToWX (WeChat Open SDK, which no registry
// serves). Only the members the app uses.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class SendMessageToWX {
	private SendMessageToWX() {
	}

	public static class Req extends BaseReq {
		public WXMediaMessage message;
		/** 0 = chat, 1 = Moments. */
		public int scene;
	}
}
