// Stand-in for com.tencent.mm.sdk.openapi.IWXAPIEventHandler (WeChat Open SDK, which no registry
// serves). The callbacks IWXAPI.handleIntent calls.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
