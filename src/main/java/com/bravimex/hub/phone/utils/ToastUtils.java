/*
 * Shows long toasts for an activity. showToast wraps the toast in a Runnable and posts it through
 * a Handler bound to the main looper, so it works from the worker threads that the share code runs
 * on. showNomalToast shows the toast immediately on the calling thread.
 */
package com.bravimex.hub.phone.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtils {

	private Runnable toastRunable(final Activity activity,final String content) {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, content, Toast.LENGTH_LONG).show();
			}
		};
		return runnable;
	}
	/**
	 * 向UI发送消息
	 * 
	 * @param runnable
	 */
	public void postToUiThread(Runnable runnable) {
		// A new Handler is built on each call; binding it to the main looper makes the Runnable
		// run on the UI thread whatever thread posts it.
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(runnable);
	}

	/**
	 * 向UI发送消息 显示Toast
	 * 
	 * @param content
	 */
	public void showToast(final Activity activity,final String content) {
		postToUiThread(toastRunable(activity,content));
	}
	/**
	 * 直接显示Toast
	 * 
	 * @param content
	 */
	public void showNomalToast(final Activity activity,final String content) {
		// This shows the toast directly, so it is meant only for callers already on the main
		// thread.
		Toast.makeText(activity, content, Toast.LENGTH_LONG).show();
	}

}
