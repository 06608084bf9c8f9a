// Stand-in for com.tencent.mm.sdk.modelmsg.WXWebpageObject (WeChat Open SDK, which no registry
// serves). Only the members the app uses.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject {
	public String webpageUrl;
}
