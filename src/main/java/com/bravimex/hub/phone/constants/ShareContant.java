/*
 * Shared constants: the external-storage folder used for share pictures, and the app IDs that the
 * Weibo and WeChat SDK clients are created and registered with.
 */
package com.bravimex.hub.phone.constants;

import android.os.Environment;

public class ShareContant {
	/** 分享图片的路径 */
	public final static String SHARE_PIC_PATH = Environment
			.getExternalStorageDirectory().getPath() + "/Share/";
	/** 新浪微博APPID */
	public static final String WEIBO_ID = "";
	/** 微信APPID */
	public static final String WEICHAT_ID = "YOUR_WECHAT_APP_ID";

}
