// Stand-in for com.sina.weibo.sdk.api.TextObject (Sina Weibo SDK, which no registry serves).
// Only the members the app uses.
package com.sina.weibo.sdk.api;

public class TextObject {
	public String text;
	public String actionUrl;
}
