/*
 * Declares the single entry point that takes a share request plus the activity to show it from,
 * and returns a result string.
 */
package com.bravimex.hub.phone;

import android.app.Activity;

import com.bravimex.hub.phone.model.ShareEntity;

import java.io.Serializable;

public interface ShareProtocol extends Serializable {
	
	public String share(Activity activity,ShareEntity entity);

}
