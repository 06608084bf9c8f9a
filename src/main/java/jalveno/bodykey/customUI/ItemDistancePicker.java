package jalveno.bodykey.customUI;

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

import java.util.Locale;

/**
 * Distance picker with one decimal: a "-" button, the value text and a "+" button (layout
 * item_distance_picker). Attributes: sValue is the value shown at start, eValue the largest
 * value and cValue the change per press; the smallest value is 0. Holding a button repeats every
 * speed ms. A typed value is taken when the field loses focus or the done key is pressed. Both
 * report through OnChangedListener; setCurrent and setmSValue do not.
 */
public class ItemDistancePicker extends LinearLayout implements View.OnClickListener,
		View.OnLongClickListener, View.OnFocusChangeListener, TextView.OnEditorActionListener {

	public interface OnChangedListener {
		void onChanged(ItemDistancePicker picker, double oldVal, double newVal);
	}

	public EditText mText;
	private ImageButton mIncrementButton;
	private ImageButton mDecrementButton;

	/** Shown value. */
	private float mSValue;
	/** Largest value. */
	private float mEValue;
	/** Change per press. */
	private float mCValue;
	private long mSpeed;

	private String mUnitStr = "";

	private OnChangedListener mListener;

	private final Handler mHandler = new Handler();
	private boolean mIncrement;
	private boolean mDecrement;

	private final Runnable mRunnable = new Runnable() {
		public void run() {
			if (mIncrement && mIncrementButton.isPressed()) {
				changeCurrent(mSValue + mCValue);
				mHandler.postDelayed(this, mSpeed);
			} else if (mDecrement && mDecrementButton.isPressed()) {
				changeCurrent(mSValue - mCValue);
				mHandler.postDelayed(this, mSpeed);
			} else {
				mIncrement = false;
				mDecrement = false;
			}
		}
	};

	public ItemDistancePicker(Context context) {
		this(context, null);
	}

	public ItemDistancePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		LayoutInflater.from(context).inflate(R.layout.item_distance_picker, this, true);

		mDecrementButton = (ImageButton) findViewById(R.id.decrement);
		mIncrementButton = (ImageButton) findViewById(R.id.increment);
		mText = (EditText) findViewById(R.id.input);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ItemDistancePicker);

		Drawable d = a.getDrawable(R.styleable.ItemDistancePicker_incrementSrc);
		if (d != null) mIncrementButton.setImageDrawable(d);
		d = a.getDrawable(R.styleable.ItemDistancePicker_decrementSrc);
		if (d != null) mDecrementButton.setImageDrawable(d);
		d = a.getDrawable(R.styleable.ItemDistancePicker_incrementBackground);
		if (d != null) mIncrementButton.setBackgroundDrawable(d);
		d = a.getDrawable(R.styleable.ItemDistancePicker_decrementBackground);
		if (d != null) mDecrementButton.setBackgroundDrawable(d);
		d = a.getDrawable(R.styleable.ItemDistancePicker_editTextBackground);
		if (d != null) mText.setBackgroundDrawable(d);

		mSValue = a.getFloat(R.styleable.ItemDistancePicker_sValue, 0f);
		mEValue = a.getFloat(R.styleable.ItemDistancePicker_eValue, 999f);
		mCValue = a.getFloat(R.styleable.ItemDistancePicker_cValue, 0.1f);
		mSpeed = a.getInt(R.styleable.ItemDistancePicker_speed, 300);

		String unit = a.getString(R.styleable.ItemDistancePicker_unit);
		if (unit != null) mUnitStr = unit;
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

	/**
	 * Shows the value without reporting it.
	 */
	public void setCurrent(float current) {
		setmSValue(current);
	}

	public void setmSValue(float mSValue) {
		this.mSValue = mSValue;
		updateView();
	}

	public void onClick(View v) {
		mText.clearFocus();
		if (v == mIncrementButton) {
			changeCurrent(mSValue + mCValue);
		} else if (v == mDecrementButton) {
			changeCurrent(mSValue - mCValue);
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
	 * Rounds to one decimal, keeps the value inside 0..eValue, redraws and reports a change.
	 */
	private void changeCurrent(float current) {
		current = Math.round(current * 10f) / 10f;
		if (current > mEValue) current = mEValue;
		if (current < 0f) current = 0f;

		float previous = mSValue;
		mSValue = current;
		updateView();

		// Through the text form, so 4.1f is reported as 4.1 and not as 4.099999904632568.
		if (previous != current && mListener != null) {
			mListener.onChanged(this, Double.parseDouble(Float.toString(previous)),
					Double.parseDouble(Float.toString(current)));
		}
	}

	/**
	 * Takes the first number in the typed text (the unit may stay); anything unreadable puts the
	 * shown value back.
	 */
	private void validateInput() {
		try {
			changeCurrent(Float.parseFloat(ItemPicker.firstNumber(mText.getText().toString())));
		} catch (NumberFormatException e) {
			updateView();
		}
	}

	private void updateView() {
		mText.setText(String.format(Locale.US, "%.1f", mSValue) + mUnitStr);
	}
}
