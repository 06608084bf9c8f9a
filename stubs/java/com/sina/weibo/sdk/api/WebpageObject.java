// Stand-in for com.sina.weibo.sdk.api.WebpageObject (Sina Weibo SDK, which no registry serves).
// Only the members the app uses.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class WebpageObject {
	public String title;
	public String description;
	public String actionUrl;
	public String identify;
	public String defaultText;
	public Bitmap thumb;

	public void setThumbImage(Bitmap thumb) {
		this.thumb = thumb;
	}
}
