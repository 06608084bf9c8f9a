// Stand-in for com.tencent.mm.sdk.modelbase.BaseReq (WeChat Open SDK, which no registry serves).
// Only the members the app uses.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
	public String transaction;
}
