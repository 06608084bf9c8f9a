// Stand-in for com.tencent.mm.sdk.modelbase.BaseResp (WeChat Open SDK, which no registry serves).
// Only the members the app uses.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
	public static final int ERR_USER_CANCEL = -2;

	public int errCode;
}
