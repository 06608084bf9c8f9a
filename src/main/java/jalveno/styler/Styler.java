/*
 * Base class for helpers that look up an Activity's views and restyle them for one app variant.
 * The constructor stores the activity, creates a LayoutInflater and the caller's year, month and
 * day strings, then calls defineDefaultView. It then calls setBodykeySeaStyle only when Flag.APP_2
 * is APP.BODYKEY_SEA. Both hooks run inside this constructor, before any subclass constructor
 * body, and any exception they throw is printed and dropped. The protected helpers wrap resource
 * and view lookups on the stored activity.
 */
package jalveno.styler;

import jalveno.flag.APP;
import jalveno.flag.Flag;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bravimex.accl.bodykey.R;

import java.lang.reflect.Field;

public abstract class Styler {

	/**
	 * Caller date parts kept as strings. They are empty with the Activity-only constructor. The
	 * int constructor gives unpadded decimals, so month 3 becomes "3", not "03".
	 */
	private String callerYear;
	private String callerMonth;
	private String callerDay;

	public String getCallerYear() {
		return callerYear;
	}

	public void setCallerYear(String callerYear) {
		this.callerYear = callerYear;
	}

	public String getCallerMonth() {
		return callerMonth;
	}

	public void setCallerMonth(String callerMonth) {
		this.callerMonth = callerMonth;
	}

	public String getCallerDay() {
		return callerDay;
	}

	public void setCallerDay(String callerDay) {
		this.callerDay = callerDay;
	}

	public Activity activity;

	public Styler(Activity activity) {
		this(activity, "", "", "");
	}

	public Styler(Activity activity, int year, int month, int day) {
		this(activity,"" + year, "" + month, "" + day);
	}
	
	/**
	 * With a null activity nothing is assigned and neither hook runs, so activity, inflater and
	 * the date fields stay null. The date and inflater are set before the hooks, so the hooks can
	 * use them.
	 */
	public Styler(Activity activity, String year, String month, String day) {
		if(activity != null){
			this.activity = activity;
			this.inflater = LayoutInflater.from(this.activity);
			setCallerYear(year);
			setCallerMonth(month);
			setCallerDay(day);
			
			// A view id missing from the layout makes getView return null, and its first use
			// throws. The catch ends styling at that point instead of failing construction.
			try{
				defineDefaultView();
				if(Flag.APP_2 == APP.BODYKEY_SEA) {
					setBodykeySeaStyle();
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * Runs during the superclass constructor. Subclass fields assigned here keep their values only
	 * because they have no initializers; an initializer would run afterwards and overwrite them.
	 */
	public abstract void defineDefaultView();

	/**
	 * Called after defineDefaultView, so it can use the views found there.
	 */
	public abstract void setBodykeySeaStyle();

	protected View getView(int viewId) {
		return activity.findViewById(viewId);
	}

	protected int getColor(int colorId) {
		return activity.getResources().getColor(colorId);
	}

	protected String getText(int colorId) {
		return activity.getResources().getString(colorId);
	}
	
	/**
	 * Looks up a drawable by resource name in the activity's package. Resources.getIdentifier
	 * returns 0 when no such drawable exists.
	 */
	protected int getDrawableId(View view, String xmlFileName) {
		return view.getContext().getResources().getIdentifier(xmlFileName, "drawable", activity.getPackageName());
	}

	protected Drawable getDrawable(int colorId) {
		return activity.getResources().getDrawable(colorId);
	}
	
	/**
	 * Both arguments must be BitmapDrawables, otherwise the cast throws ClassCastException. The
	 * result is Bitmap.equals on the two underlying bitmaps.
	 */
	protected boolean isSameDrawable(Drawable tmpDrawable1, Drawable tmpDrawable2) {
		Bitmap tmpBitmap1 = ((BitmapDrawable)tmpDrawable1).getBitmap();
		Bitmap tmpBitmap2 = ((BitmapDrawable)tmpDrawable2).getBitmap();
		
		boolean result = tmpBitmap1.equals(tmpBitmap2);
		return result;
	}

	protected ColorStateList getColorStateList(int colorId) {
		return activity.getResources().getColorStateList(colorId);
	}

	/**
	 * Uses reflection to read TextView's private cursor resource id and the editor's cursor
	 * drawable array. It then installs two copies of that drawable tinted with SRC_IN, which keeps
	 * the drawable's shape but fills it with color. Any failure is swallowed.
	 */
	protected void setCursorDrawableColor(EditText editText, int color) {
		try {
			Field fCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
			fCursorDrawableRes.setAccessible(true);
			int mCursorDrawableRes = fCursorDrawableRes.getInt(editText);
			Field fEditor = TextView.class.getDeclaredField("mEditor");
			fEditor.setAccessible(true);
			Object editor = fEditor.get(editText);
			Field fCursorDrawable = editor.getClass().getDeclaredField("mCursorDrawable");
			fCursorDrawable.setAccessible(true);
			Drawable[] drawables = {editText.getContext().getResources().getDrawable(mCursorDrawableRes),
									editText.getContext().getResources().getDrawable(mCursorDrawableRes)};
			drawables[0].setColorFilter(color, PorterDuff.Mode.SRC_IN);
			drawables[1].setColorFilter(color, PorterDuff.Mode.SRC_IN);
			fCursorDrawable.set(editor, drawables);
		} catch (Throwable ignored) {
		}
	}

	protected void startActivity(Intent intent) {
		activity.startActivity(intent);
	}
	
	public LayoutInflater inflater;

}
