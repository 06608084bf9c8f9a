/*
 * Provides a base activity whose subclasses share common helpers: cached screen size, keyboard
 * hiding, a one-button alert, log calls tagged with the class name, progress and toast wrappers,
 * and bitmap capture, saving and Base64 encoding. onCreate sets up the AQuery helper, the input
 * method manager and the inflater that subclasses read as fields. A captured view can flow from
 * getBitmapFromView through saveBitmap, whose returned path getBase64PictureString turns back into
 * a one-line JPEG string.
 */
package com.bravimex.accl.bodykey;

import jalveno.bodykey.common.CommonFc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.androidquery.AQuery;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public abstract class DefaultActivity extends Activity {
	/**
	 * Static, so it holds the simple name of the most recently created subclass instance, and
	 * every log method uses it as the tag.
	 */
	private static String className;

	protected AQuery aq;
	protected InputMethodManager imm;
	protected LayoutInflater layoutInflater;
	/**
	 * -1 means not yet measured; the getters read the display metrics only while the cached value
	 * is 0 or below, then return the stored number on later calls.
	 */
	private int screenWidth = -1;
	private int screenHeight = -1;
	
	protected int getScreenWidth() {
		if(screenWidth > 0) {
			return screenWidth;
		} else {
			DisplayMetrics displaymetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			screenWidth = displaymetrics.widthPixels;
			return screenWidth;
		}
	}

	protected int getScreenHeight() {
		if(screenHeight > 0) {
			return screenHeight;
		} else {
			DisplayMetrics displaymetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			screenHeight = displaymetrics.heightPixels;
			return screenHeight;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Set first in onCreate so log lines from the subclass carry its own name as the tag.
		className = getClass().getSimpleName();
		aq = new AQuery(this);
		imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		layoutInflater = LayoutInflater.from(this);
	}
	
	public void hideKeyboard() {
		if(imm == null) {
			imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		
		// With nothing focused, an unattached View stands in so the hide call still gets a view to
		// read a window token from.
		View view = getCurrentFocus();
		if(view == null) {
			view = new View(this);
		}
		
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0); 
	}
	
	public void showPositiveDialog(int strId) {
		showPositiveDialog(getString(strId));
	}
	
	public void showPositiveDialog(CharSequence msg) {
		// Appending an empty string makes a String, so the String overload is chosen instead of
		// this one calling itself; a null becomes the text "null".
		showPositiveDialog(msg + "");
	}

	public void showPositiveDialog(String msg) {
		String positiveBtnText = getString(R.string.alert_confirm);
	    showPositiveDialog(msg, positiveBtnText);
	}
	
	public void showPositiveDialog(CharSequence msg, String positiveBtnText) {
		showPositiveDialog(msg + "", positiveBtnText);
	}
	
	public void showPositiveDialog(String msg, String positiveBtnText) {
		// Not cancelable, so back and outside taps do nothing and only the positive button, which
		// cancels the dialog, closes it; the shown dialog is then handed to CommonFc.SetAlert.
		AlertDialog dialog = 
			new AlertDialog.Builder(this)
				.setCancelable(false)
				.setMessage(msg)
				.setPositiveButton(positiveBtnText,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int which) {
							dialog.cancel();
						}
					}
				)
			.show();
		
		dialog.show();
		CommonFc.SetAlert(dialog);
	}
	
	public void logD(String msg) {
		try {
			Log.d(className, msg);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	public void logI(String msg) {
		try {
			Log.i(className, msg);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	public void logV(String msg) {
		try {
			Log.v(className, msg);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	public void logW(String msg) {
		try {
			Log.w(className, msg);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	public void logE(String msg) {
		try {
			Log.e(className, msg);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * A null argument throws on toString inside the try, so it is printed as a stack trace and
	 * nothing is logged.
	 */
	public void logD(Object msg) {
		try {
			Log.d(className, msg.toString());
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	public void logI(Object msg) {
		try {
			Log.i(className, msg.toString());
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	public void logV(Object msg) {
		try {
			Log.v(className, msg.toString());
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	public void logW(Object msg) {
		try {
			Log.w(className, msg.toString());
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	public void logE(Object msg) {
		try {
			Log.e(className, msg.toString());
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	
	public void progressStart() {
		// Shows the shared progress indicator with the CommonLoading text; progressStop closes it
		// and takes no argument.
		CommonFc.StartProgress(this, getString(R.string.CommonLoading));
	}
	
	public void progressStop() {
		CommonFc.CancelProgress();
	}
	
	public void toastLong(String msg) {
		toast(msg, Toast.LENGTH_LONG);
	}
	
	public void toastLong(int strId) {
		toast((String)getText(strId), Toast.LENGTH_LONG);
	}
	
	public void toastShort(String msg) {
		toast(msg, Toast.LENGTH_SHORT);
	}
	
	public void toastShort(int strId) {
		toast((String)getText(strId), Toast.LENGTH_SHORT);
	}
	
	public void toast(int strId) {
		toast((String)getText(strId));
	}
	
	public void toast(String msg) {
		toast(msg, Toast.LENGTH_SHORT);
	}
	
	/**
	 * Makes up to three attempts to show the toast, the last with the application context instead
	 * of the activity; each failure is printed and the next attempt tried, so no exception leaves
	 * this method.
	 */
	public void toast(String msg, int length) {
		try {
			Toast.makeText(this, msg + "", length).show();
		} catch(Exception e) {
			e.printStackTrace();
			try {
				Toast.makeText(this, msg + "", length).show();
			} catch(Exception e2) {
				e2.printStackTrace();
				try {
					Toast.makeText(getApplicationContext(), msg + "", length).show();
				} catch(Exception e3) {
					e3.printStackTrace();
				}
			}
		}
	}

	public Bitmap getBitmapFromView(View v) {
		// Sized from the view's current width and height, so the view must already be laid out;
		// createBitmap rejects a zero size. The background, or white when there is none, is drawn
		// before the content so transparent areas are filled.
		Bitmap returnedBitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(returnedBitmap);
		Drawable bgDrawable = v.getBackground();
		if (bgDrawable != null)
			bgDrawable.draw(c);
		else
			c.drawColor(Color.WHITE);
		v.draw(c);

		return returnedBitmap;
	}
	
	public String saveBitmap(Bitmap bitmap) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// JPEG at quality 100, written to one fixed file name in the external storage root, so
		// each call replaces the previous file; the full path is returned.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
		String file_name = Environment.getExternalStorageDirectory() + File.separator + "temporary_file.jpg";
		File f = new File(file_name);
		f.createNewFile();
		FileOutputStream fo = new FileOutputStream(f);
		try {
			fo.write(bytes.toByteArray());
		} finally {
			fo.close();
		}

		return file_name;
	}
	
	protected String getBase64PictureString(String file_name) {
		Bitmap image;
		ByteArrayOutputStream baos;
		
		String str = "";
		
		// A null or empty name skips all work and returns the empty string.
		if(file_name != null && !"".equals(file_name)) {
			File sdcard = Environment.getExternalStorageDirectory();
	    	String path = sdcard.getAbsolutePath();

			image = null;
			try {
				image = BitmapFactory.decodeFile(file_name);
			} catch(Exception e) {
				e.printStackTrace();
			}
			
			// Fall back to a path relative to external storage
			if(image == null) {
				try {
					// No separator is inserted, so a relative name must begin with one, for
					// example "/pic.jpg" becomes the storage path followed by "/pic.jpg".
					image = BitmapFactory.decodeFile(path + file_name);
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
			
			// If neither path decoded, compress throws on the null image, the exception is caught,
			// and the empty string is returned; otherwise newlines are stripped so the Base64 text
			// is a single line.
			try {
		        baos = new ByteArrayOutputStream();  
		        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		        str = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT).replaceAll("\n", "");
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		return str;
	}
}
