/*
 * Base class for the answer widgets. The constructor stores the activity and question, creates an
 * inflater and then calls the subclass hooks defineDefaultView and defineDefaultEvent_Value.
 * Because of that order, the hooks run before the subclass's own constructor body and field
 * assignments. The class also supplies resource lookups and log and toast helpers, tagged with the
 * subclass's simple name.
 */
package jalveno.bodykey.assessment.qna;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bravimex.accl.bodykey.R;

import java.util.Calendar;

public abstract class AssessmentAnswer implements AssessmentAnswerInterface {
	
	/**
	 * These hold color resource IDs, not color values; pass them to getColor to resolve them.
	 */
	protected final int selectedColor;
	protected final int defaultColor;
	protected Activity activity;
	/**
	 * Set only by the three-argument constructor.
	 */
	protected String[] items;
	protected LinearLayout answerView;
	protected LayoutInflater layoutInflater;
	protected AssessmentQuestion aQuestion;
	protected Calendar calendar;
	/**
	 * Log tag, set in the constructor only when both activity and question are non-null.
	 */
	private String className;
	
	protected abstract void defineDefaultView();
	protected abstract void defineDefaultEvent_Value();
	
	public AssessmentQuestion getaQuestion() {
		return aQuestion;
	}
	
	public void setaQuestion(AssessmentQuestion aQuestion) {
		this.aQuestion = aQuestion;
	}
	
	public void log(String message) {
		try {
			Log.d(className, message);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void log(Object message) {
		try {
			Log.d(className, message.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void logD(String message) {
		try {
			Log.d(className, message);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void logI(String message) {
		try {
			Log.i(className, message);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void logV(String message) {
		try {
			Log.v(className, message);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	public void logW(String message) {
		try {
			Log.w(className, message);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void logE(String message) {
		try {
			Log.e(className, message);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void logD(Object message) {
		try {
			Log.d(className, message.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void logI(Object message) {
		try {
			Log.i(className, message.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void logV(Object message) {
		try {
			Log.v(className, message.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void logW(Object message) {
		try {
			Log.w(className, message.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void logE(Object message) {
		try {
			Log.e(className, message.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Resolves a resource ID through the activity, so it needs the activity set by the
	 * constructor.
	 */
	public int getColor(int colorId) {
		return this.activity.getResources().getColor(colorId);
	}

	public String getString(int stringId) {
		return this.activity.getResources().getString(stringId);
	}
	
	public void toastLong(String msg) {
		toast(msg, Toast.LENGTH_LONG);
	}

	public void toastLong(int msgId) {
		toast((String) this.activity.getText(msgId), Toast.LENGTH_LONG);
	}

	public void toastShort(String msg) {
		toast(msg, Toast.LENGTH_SHORT);
	}

	public void toastShort(int msgId) {
		toast((String) this.activity.getText(msgId), Toast.LENGTH_SHORT);
	}

	public void toast(int msgId) {
		toast((String) this.activity.getText(msgId));
	}
	
	public void toast(String msg) {
		toast(msg, Toast.LENGTH_SHORT);
	}
	
	/**
	 * Tries the same toast up to three times, printing each exception and never rethrowing it.
	 */
	public void toast(String msg, int length) {
		try {
			Toast.makeText(activity, new StringBuilder().append(msg).toString(), length).show();
		} catch (Exception e) {
			e.printStackTrace();
			try {
				Toast.makeText(activity, new StringBuilder().append(msg).toString(), length).show();
			} catch (Exception e2) {
				e2.printStackTrace();
				try {
					Toast.makeText(activity, new StringBuilder().append(msg).toString(), length).show();
				} catch (Exception e3) {
					e3.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * If activity or question is null, nothing is assigned and the hooks are not called, so
	 * answerView stays null.
	 */
	public AssessmentAnswer(Activity activity, AssessmentQuestion aQuestion) {
		this.selectedColor = R.color.bodykey_point_color0;
		this.defaultColor = R.color.bodykey_text_gray9;

		if (activity == null || aQuestion == null) {
		} else {
			this.activity = activity;
			this.aQuestion = aQuestion;
			this.layoutInflater = LayoutInflater.from(activity);
			className = this.getClass().getSimpleName();
			// Runs subclass code before the subclass constructor body, so the hooks may use only
			// fields assigned here.
			defineDefaultView();
			defineDefaultEvent_Value();
		}
	}
	
	/**
	 * Same as the two-argument form, but stores items before the hooks run so they can read them.
	 */
	public AssessmentAnswer(Activity activity, AssessmentQuestion aQuestion, String[] items) {
		this.selectedColor = R.color.bodykey_point_color0;
		this.defaultColor = R.color.bodykey_text_gray9;

		if (activity == null || aQuestion == null) {
		} else {
			this.activity = activity;
			this.aQuestion = aQuestion;
			this.layoutInflater = LayoutInflater.from(activity);
			className = this.getClass().getSimpleName();
			this.items = items;
			defineDefaultView();
			defineDefaultEvent_Value();
		}
	}

}
