package com.bravimex.hub.phone.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bravimex.hub.phone.constants.ShareContant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class Utils {

	/**
	 * True when the path is an http or https address.
	 */
	public boolean isNetPic(String path) {
		return path != null && (path.startsWith("http://") || path.startsWith("https://"));
	}

	/**
	 * Downloads the picture at url into ShareContant.SHARE_PIC_PATH and returns the local file
	 * path. Any failure returns "", so the share falls back to the entity's shareImg.
	 */
	public String getSharePicture(String url) {
		InputStream is = null;
		OutputStream os = null;
		try {
			File dir = new File(ShareContant.SHARE_PIC_PATH);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File file = new File(dir, Integer.toHexString(url.hashCode()) + ".jpg");
			is = new URL(url).openStream();
			os = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			int len;
			while ((len = is.read(buffer)) != -1) {
				os.write(buffer, 0, len);
			}
			return file.getPath();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (os != null) {
					os.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Decodes the picture file at path (a path getSharePicture returned). Null when
	 * the file cannot be decoded.
	 */
	public Bitmap getBitmap(String path) {
		return BitmapFactory.decodeFile(path);
	}
}
