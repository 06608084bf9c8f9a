/*
 * Lets the user pick a value from a wheel of items; the opener text view shows the pick and its
 * text is the answer. defineDefaultView finds the views, and defineDefaultEvent_Value needs them:
 * it binds the wheel to items, sets it to index 0 and wires the listeners. Tapping the opener
 * toggles the wheel's container. When a scroll ends, the item is written to the opener and the
 * wheel hides 2.5 seconds later unless a new scroll starts first. getView fills both descriptions
 * from the question's first two select options and hides the extra block when there is no second
 * one.
 */
package jalveno.bodykey.assessment.qna;

import jalveno.view.wheel.adapter.ArrayWheelAdapter;
import jalveno.view.wheel.listener.OnWheelScrollListener;
import jalveno.view.wheel.view.WheelView;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravimex.accl.bodykey.R;

public class AssessmentAnswerType11 extends AssessmentAnswer {
	
	//////////////////////////////////////////////////////////////////
	// system
	//////////////////////////////////////////////////////////////////
	private final int layoutId = R.layout.assessment_question_answer_type_11_wheel;
		
	//////////////////////////////////////////////////////////////////
	// draw
	//////////////////////////////////////////////////////////////////
	private TextView wheelPickerOpener;	
	private WheelView wheelPicker;
	/**
	 * Container whose visibility shows or hides the wheel; the toggle only acts on GONE or
	 * VISIBLE.
	 */
	private FrameLayout wheelPickerOuter;
	private TextView additionalDescription;
	private TextView wheelPickerDescription;
	private LinearLayout additionalDescriptionOuter;
	
	//////////////////////////////////////////////////////////////////
	// event
	//////////////////////////////////////////////////////////////////
	private Handler hideWheelPicker;
	
	//////////////////////////////////////////////////////////////////
	// init
	//////////////////////////////////////////////////////////////////
	public AssessmentAnswerType11(Activity activity,AssessmentQuestion aQuestion, String[] items) {
		super(activity,aQuestion,items);
	}

	//////////////////////////////////////////////////////////////////
	// define view
	//////////////////////////////////////////////////////////////////
	@Override
	protected void defineDefaultView(){	
		answerView = (LinearLayout) layoutInflater.inflate(layoutId,null);
		wheelPickerOpener = (TextView) answerView.findViewById(R.id.bodykey_sea_assessment_question_answer_type_11_wheel_picker_opener);
		wheelPickerDescription = (TextView) answerView.findViewById(R.id.bodykey_sea_assessment_question_answer_type_11_wheel_picker_descriptioin);
		additionalDescriptionOuter = (LinearLayout) answerView.findViewById(R.id.bodykey_sea_assessment_question_answer_type_11_additional_description_outer);
		additionalDescription =  (TextView) answerView.findViewById(R.id.bodykey_sea_assessment_question_answer_type_11_additional_description);
		wheelPickerOuter = (FrameLayout) answerView.findViewById(R.id.bodykey_sea_assessment_question_answer_type_11_wheel_picker_outer);
		wheelPicker = (WheelView) answerView.findViewById(R.id.bodykey_sea_assessment_question_answer_type_11_wheel_picker);
	}

	@Override
	protected void defineDefaultEvent_Value() {	
		//////////////////////////////////////////////////////////////////
		// set wheel picker
		//////////////////////////////////////////////////////////////////
		wheelPicker.setViewAdapter(new ArrayWheelAdapter<String>(activity, items));
		// Non-cyclic, so scrolling stops at the first and last items instead of wrapping.
		wheelPicker.setCyclic(false);
		OnWheelScrollListener wheelScrollListener = new OnWheelScrollListener() {
			
			@Override
			public void onScrollingStarted(WheelView wheel) {
				// Null until the first scroll has finished; clearing its pending messages cancels
				// a scheduled hide so the wheel stays open while being scrolled.
				if(hideWheelPicker != null){
					hideWheelPicker.removeCallbacksAndMessages(null);
				}
			}
			
			@Override
			public void onScrollingFinished(WheelView wheel) {
				// The wheel's current index points into the same items array given to the adapter.
				selectAnOption(wheelPicker.getCurrentItem());
				startWheelPickerHideTimer();
			}
		};
		wheelPicker.addScrollingListener(wheelScrollListener);
		wheelPicker.setCurrentItem(0);
		wheelPickerOpener.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hideOrShowWheelPicker();
			}
		});
		
		additionalDescription.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sets the answer text to "0", a value that need not be one of items.
				wheelPickerOpener.setText("0");
			}
		});
	}
	
	private void selectAnOption(int itemNo){
		// The opener's text is what getAnswer returns.
		wheelPickerOpener.setText(items[itemNo]);
	}

	//////////////////////////////////////////////////////////////////
	// getter and setter
	//////////////////////////////////////////////////////////////////

	@Override
	public View getView() {
		String pickerDesc = null;
		String additionalDesc = null;
		try{
			// An empty option list throws here; the catch leaves pickerDesc null, and the + ""
			// below then shows it as "null".
			pickerDesc = aQuestion.getSelectOptions().get(0);
		}catch(Exception e){
			e.printStackTrace();
		}
		
		try{
			additionalDesc = aQuestion.getSelectOptions().get(1);
		}catch(Exception e){
			e.printStackTrace();
			// Only a missing second option hides the additional description block.
			additionalDescriptionOuter.setVisibility(LinearLayout.GONE);
		}
		
		wheelPickerDescription.setText(pickerDesc + "");
		additionalDescription.setText(additionalDesc + "");
		return answerView;
	}

	@Override
	public String getAnswer() {
		// Before any pick this returns whatever text the opener has from the layout.
		return (wheelPickerOpener == null)?null:(wheelPickerOpener.getText().toString());
	}

	@Override
	public String getWaringMsg() {
		return getString(R.string.bodykey_sea_please_select_category);
	}
	
	//////////////////////////////////////////////////////////////////
	// about event
	//////////////////////////////////////////////////////////////////
	private void hideOrShowWheelPicker(){
		// Visibility is read once, so only one branch runs; INVISIBLE matches neither branch and
		// nothing happens.
		int visibility = wheelPickerOuter.getVisibility();
		if(visibility == FrameLayout.GONE){
			showWheelPicker();
		}if(visibility == FrameLayout.VISIBLE){
			hideWheelPicker();
		}
	}
	
	private void hideWheelPicker(){
		wheelPickerOuter.setVisibility(FrameLayout.GONE);
	}
	
	private void showWheelPicker(){
		wheelPickerOuter.setVisibility(FrameLayout.VISIBLE);
	}
	
	private void startWheelPickerHideTimer(){
		// Each call stores a new Handler; onScrollingStarted clears messages only on the handler
		// currently in this field.
		hideWheelPicker = null;
		hideWheelPicker = new Handler();
		// Hides the wheel 2500 ms after a scroll finishes.
		hideWheelPicker.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				hideWheelPicker();
			}
		}, 2500);
	}
	
}
