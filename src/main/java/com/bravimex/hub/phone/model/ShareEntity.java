/*
 * Carries one share request's text, link and image sources, plus the platform name that ShareUtils
 * uses to pick a sender.
 */
package com.bravimex.hub.phone.model;

import android.graphics.Bitmap;

import java.io.Serializable;

public class ShareEntity implements Serializable {
	
	public String title;
	public String desc;
	public String link;
	public Bitmap shareImg;
	public boolean isNet;
	public String img;
	public String platform;

}
