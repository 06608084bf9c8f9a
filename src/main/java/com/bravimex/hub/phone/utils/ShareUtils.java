/*
 * Implements the share protocol. When the entity's image is a network picture, it first downloads
 * the picture on a worker thread. The calling thread polls a volatile flag until the download
 * finishes. The entity is then rewritten to point at the local file and sent to Weibo or WeChat
 * based on the platform name. The download thread and the caller share the filePath and isComplete
 * fields, so one instance should not run two shares at once.
 */
package com.bravimex.hub.phone.utils;

import android.app.Activity;

import com.bravimex.hub.phone.ShareProtocol;
import com.bravimex.hub.phone.model.ShareEntity;
import com.bravimex.hub.phone.share.SinaShareMethod;
import com.bravimex.hub.phone.share.WeiXinShare;

public class ShareUtils implements ShareProtocol {
	
	private ShareEntity entity;
	private Activity activity;
	/**
	 * isComplete is volatile so the caller's polling loop sees the download thread's write; it is
	 * also the handshake that makes filePath visible.
	 */
	private volatile boolean isComplete;
	private String filePath;
	private Utils utils;
	
	public ShareUtils(){
		isComplete = false;
		utils = new Utils();
	}

	@Override
	public String share(Activity activity, ShareEntity entity){
		this.entity = entity;
		this.activity = activity;
		boolean isNet = utils.isNetPic(entity.img);
		if (isNet) {
			isComplete = false;
			getSharePicture(entity.img);
			// This loop blocks the calling thread, checking every 100 ms, until run sets
			// isComplete; if the download never returns, share never returns.
			while (!isComplete) {
				try {
					Thread.sleep(100);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// img now holds the downloaded local path. The senders read isNet as true and load the
			// bitmap from that path.
			entity.img = filePath;
			entity.isNet = true;
		} else {
			entity.isNet = false;
		}
		return shareToPlatform(activity, entity);
	}

	/**
	 * 异步线程下载服务器图片
	 * 
	 * @param url
	 */
	private void getSharePicture(final String url) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// filePath is written before isComplete, so the volatile write publishes the path
				// to the waiting thread.
				filePath = utils.getSharePicture(url);
				isComplete = true;
			}
		});
		thread.start();
	}

	/**
	 * 分享给平台
	 */
	private String shareToPlatform(Activity activity, ShareEntity entity) {
		String json ="";
		// The WeChat client is created and registered on every call, even when the platform is
		// Weibo.
		WeiXinShare weichatUtil = new WeiXinShare(activity);
		// platform must not be null. A name other than "Weibo", "Wechat" or "WechatZone" matches
		// nothing and returns the empty string.
		if (entity.platform.equals("Weibo")) {
			SinaShareMethod sinaShareMethod = new SinaShareMethod(activity);
			json = sinaShareMethod.sendMultiMessage(entity, activity);
		} else if (entity.platform.equals("Wechat")) {
			json = weichatUtil.weiXinShare(activity, entity, 0);
		} else if (entity.platform.equals("WechatZone")) {
			json = weichatUtil.weiXinShare(activity, entity, 1);
		}
		return json;
	}

}
