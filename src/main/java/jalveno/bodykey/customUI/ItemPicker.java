package jalveno.bodykey.customUI;

import jalveno.bodykey.common.UnitEnergy;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravimex.accl.bodykey.R;

/**
 * Whole-number picker: a "-" button, the value text and a "+" button (layout item_picker).
 * The buttons move the value by step inside start..end, and holding one repeats every speed ms.
 * A value typed into mText is taken when the field loses focus or the keyboard's done key is
 * pressed. Both report the change through OnChangedListener; setCurrent does not.
 *
 * With displayedValue (a string array) the value is a 1-based position in that array when
 * start is 1: value n shows mDisplayedValues[n - start], and end becomes the last position.
 * The text shows the value followed directly by the unit, e.g. "225g" or "1 1/2bowl".
 */
public class ItemPicker extends LinearLayout implements View.OnClickListener,
		View.OnLongClickListener, View.OnFocusChangeListener, TextView.OnEditorActionListener {

	public interface OnChangedListener {
		void onChanged(ItemPicker picker, int oldVal, int newVal);
	}

	public EditText mText;
	private ImageButton mIncrementButton;
	private ImageButton mDecrementButton;

	private int mStart;
	private int mEnd;
	private int mCurrent;
	private int mStep;
	private long mSpeed;

	private String[] mDisplayedValues;

	/** Unit as set by the layout or setUnit. */
	private String mUnit = "";
	/** Unit as shown after the value; a kcal label is shown as kJ when kJ is the chosen unit. */
	private String mUnitStr = "";

	private OnChangedListener mListener;

	private final Handler mHandler = new Handler();
	private boolean mIncrement;
	private boolean mDecrement;

	/**
	 * Repeats the held button. It stops by itself once the button is no longer pressed.
	 */
	private final Runnable mRunnable = new Runnable() {
		public void run() {
			if (mIncrement && mIncrementButton.isPressed()) {
				changeCurrent(mCurrent + mStep);
				mHandler.postDelayed(this, mSpeed);
			} else if (mDecrement && mDecrementButton.isPressed()) {
				changeCurrent(mCurrent - mStep);
				mHandler.postDelayed(this, mSpeed);
			} else {
				mIncrement = false;
				mDecrement = false;
			}
		}
	};

	public ItemPicker(Context context) {
		this(context, null);
	}

	public ItemPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		LayoutInflater.from(context).inflate(R.layout.item_picker, this, true);

		mDecrementButton = (ImageButton) findViewById(R.id.decrement);
		mIncrementButton = (ImageButton) findViewById(R.id.increment);
		mText = (EditText) findViewById(R.id.input);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ItemPicker);

		Drawable d = a.getDrawable(R.styleable.ItemPicker_incrementSrc);
		if (d != null) mIncrementButton.setImageDrawable(d);
		d = a.getDrawable(R.styleable.ItemPicker_decrementSrc);
		if (d != null) mDecrementButton.setImageDrawable(d);
		d = a.getDrawable(R.styleable.ItemPicker_incrementBackground);
		if (d != null) mIncrementButton.setBackgroundDrawable(d);
		d = a.getDrawable(R.styleable.ItemPicker_decrementBackground);
		if (d != null) mDecrementButton.setBackgroundDrawable(d);
		d = a.getDrawable(R.styleable.ItemPicker_editTextBackground);
		if (d != null) mText.setBackgroundDrawable(d);

		mStart = a.getInt(R.styleable.ItemPicker_start, 0);
		mEnd = a.getInt(R.styleable.ItemPicker_end, 9999);
		mStep = a.getInt(R.styleable.ItemPicker_step, 1);
		mSpeed = a.getInt(R.styleable.ItemPicker_speed, 300);

		int displayed = a.getResourceId(R.styleable.ItemPicker_displayedValue, 0);
		if (displayed != 0) {
			mDisplayedValues = getResources().getStringArray(displayed);
			mEnd = mStart + mDisplayedValues.length - 1;
		}

		String unit = a.getString(R.styleable.ItemPicker_unit);
		if (unit != null) {
			mUnit = unit;
			mUnitStr = UnitEnergy.convertOnlyUnit(context, unit);
		}

		mCurrent = a.getInt(R.styleable.ItemPicker_current, mStart);
		a.recycle();

		mIncrementButton.setOnClickListener(this);
		mIncrementButton.setOnLongClickListener(this);
		mDecrementButton.setOnClickListener(this);
		mDecrementButton.setOnLongClickListener(this);
		mText.setOnFocusChangeListener(this);
		mText.setOnEditorActionListener(this);

		updateView();
	}

	public void setOnChangeListener(OnChangedListener listener) {
		mListener = listener;
	}

	public int getCurrent() {
		return mCurrent;
	}

	/**
	 * Shows the value without reporting it. With displayed values the value must name one of
	 * them (start..end); otherwise IllegalArgumentException is thrown and nothing changes.
	 * Plain numbers are shown as given, and the buttons take them back into start..end.
	 */
	public void setCurrent(int current) {
		if (mDisplayedValues != null && (current < mStart || current > mEnd)) {
			throw new IllegalArgumentException("current " + current + " is outside " + mStart + ".." + mEnd);
		}
		mCurrent = current;
		updateView();
	}

	public String[] getmDisplayedValues() {
		return mDisplayedValues;
	}

	public String getmUnitStr() {
		return mUnitStr;
	}

	public String getUnit() {
		return mUnit;
	}

	/**
	 * Sets the unit shown after the value. unitFac is the food's unit factor; the picker counts
	 * servings of that unit, so only the name changes.
	 */
	public void setUnit(String unit, int unitFac) {
		mUnit = unit;
		mUnitStr = UnitEnergy.convertOnlyUnit(getContext(), unit);
		updateView();
	}

	public void onClick(View v) {
		mText.clearFocus();
		if (v == mIncrementButton) {
			changeCurrent(mCurrent + mStep);
		} else if (v == mDecrementButton) {
			changeCurrent(mCurrent - mStep);
		}
	}

	public boolean onLongClick(View v) {
		mText.clearFocus();
		if (v == mIncrementButton) {
			mIncrement = true;
			mDecrement = false;
		} else {
			mDecrement = true;
			mIncrement = false;
		}
		mHandler.post(mRunnable);
		return true;
	}

	public void onFocusChange(View v, boolean hasFocus) {
		if (!hasFocus) {
			validateInput();
		}
	}

	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT
				|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
			validateInput();
		}
		return false;
	}

	/**
	 * Moves to a new value inside start..end, redraws and reports it if it changed.
	 */
	private void changeCurrent(int current) {
		if (current > mEnd) current = mEnd;
		if (current < mStart) current = mStart;

		int previous = mCurrent;
		mCurrent = current;
		updateView();

		if (previous != current && mListener != null) {
			mListener.onChanged(this, previous, current);
		}
	}

	/**
	 * Reads the typed text. The unit may be left in place. With displayed values the text must
	 * match one of them; otherwise the first number in the text is taken. Anything unreadable
	 * puts the current value back.
	 */
	private void validateInput() {
		String text = mText.getText().toString().trim();
		if (mUnitStr.length() > 0 && text.endsWith(mUnitStr)) {
			text = text.substring(0, text.length() - mUnitStr.length()).trim();
		}

		if (mDisplayedValues != null) {
			for (int i = 0; i < mDisplayedValues.length; i++) {
				if (mDisplayedValues[i].trim().equals(text)) {
					changeCurrent(mStart + i);
					return;
				}
			}
			updateView();
			return;
		}

		try {
			changeCurrent((int) Double.parseDouble(firstNumber(text)));
		} catch (NumberFormatException e) {
			updateView();
		}
	}

	/**
	 * The first run of digits and dots in the text, e.g. "250" for "250kcal"; "" if none.
	 */
	static String firstNumber(String text) {
		int start = 0;
		while (start < text.length() && !Character.isDigit(text.charAt(start)) && text.charAt(start) != '.') {
			start++;
		}
		int end = start;
		while (end < text.length() && (Character.isDigit(text.charAt(end)) || text.charAt(end) == '.')) {
			end++;
		}
		return text.substring(start, end);
	}

	private void updateView() {
		if (mDisplayedValues == null) {
			mText.setText(mCurrent + mUnitStr);
		} else {
			mText.setText(mDisplayedValues[mCurrent - mStart] + mUnitStr);
		}
	}
}
