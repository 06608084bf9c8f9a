// Stand-in for com.sina.weibo.sdk.api.WeiboMultiMessage (Sina Weibo SDK, which no registry
// serves). Only the members the app uses.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
	public TextObject textObject;
	public WebpageObject mediaObject;
}
