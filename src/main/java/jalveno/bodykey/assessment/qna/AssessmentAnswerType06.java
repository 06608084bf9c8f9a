/*
 * Draws one row of options from the items array passed to the constructor and keeps a single
 * option selected once the user taps. defineDefaultView inflates the layout, finds the inner
 * container and fills it; each child view and its Option record share an index. Then every row
 * gets an equal layout weight. A tap clears all options and selects the tapped one, recoloring the
 * text of each. getAnswer returns the 1-based number of the selected option, or null before the
 * first tap.
 */
package jalveno.bodykey.assessment.qna;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravimex.accl.bodykey.R;

import java.util.ArrayList;

public class AssessmentAnswerType06 extends AssessmentAnswer {
	
	//////////////////////////////////////////////////////////////////
	// system
	//////////////////////////////////////////////////////////////////
	private final int layoutId = R.layout.assessment_question_answer_type_06;
	/**
	 * Layout inflated once per option; its first child must be the text view.
	 */
	private final int anOptionId = R.layout.assessment_question_answer_type_06_option;
	/**
	 * Id of the container inside layoutId that receives the option rows.
	 */
	private final int optionsOuterId = R.id.bodykey_sea_assessment_question_answer_type_06_options_outer;
		
	//////////////////////////////////////////////////////////////////
	// draw
	//////////////////////////////////////////////////////////////////
	private LinearLayout optionsOuter;
	/**
	 * Parallel to optionsOuter's children: entry i describes child i.
	 */
	private ArrayList<Option> options;

	//////////////////////////////////////////////////////////////////
	// class
	//////////////////////////////////////////////////////////////////
	class Option {
		
		//////////////////////////////////////////////////////////////////
		// draw
		//////////////////////////////////////////////////////////////////
		private String text;
		private boolean isSelected;
		private int no;
		
		//////////////////////////////////////////////////////////////////
		// init
		//////////////////////////////////////////////////////////////////
		public Option(String text,boolean isSelected,int no){
			this.text = text;
			this.isSelected = isSelected;
			this.no = no;
		}
		
		//////////////////////////////////////////////////////////////////
		// getter and setter
		//////////////////////////////////////////////////////////////////
		/**
		 * @return the text
		 */
		public String getText() {
			return text;
		}
		/**
		 * @param text the text to set
		 */
		public void setText(String text) {
			this.text = text;
		}
		/**
		 * @return the isSelected
		 */
		public boolean isSelected() {
			return isSelected;
		}
		/**
		 * @param isSelected the isSelected to set
		 */
		public void setSelected(boolean isSelected) {
			this.isSelected = isSelected;
		}
		/**
		 * @return the no
		 */
		public int getNo() {
			return no;
		}
		/**
		 * @param no the no to set
		 */
		public void setNo(int no) {
			this.no = no;
		}
		
	};
	
	//////////////////////////////////////////////////////////////////
	// init
	//////////////////////////////////////////////////////////////////
	public AssessmentAnswerType06(Activity activity,AssessmentQuestion aQuestion, String[] items) {
		super(activity,aQuestion, items);
		// Logs the question and each item; makeOptionViews later reads the inherited items field
		// rather than this parameter.
		logD(aQuestion);
		for(String s : items){
			logD("\tan item : " + s);
		}
	}

	//////////////////////////////////////////////////////////////////
	// define view
	//////////////////////////////////////////////////////////////////
	@Override
	public void defineDefaultView(){	
		answerView = (LinearLayout) layoutInflater.inflate(layoutId,null);
		// optionsOuter must be found before makeOptionViews runs, since rows are added to it
		// rather than to answerView itself.
		optionsOuter = (LinearLayout) answerView.findViewById(optionsOuterId);
		makeOptionViews(items);
	}
	
	private void makeOptionViews(String[] items){
		//////////////////////////////////////////////////////////////////
		// make for loop and insert option views
		//////////////////////////////////////////////////////////////////
		options = new ArrayList<Option>();
		for(int i = 0 ; i < items.length ; i++){
			makeAnOptionView(items[i],i);
		}
		
		//////////////////////////////////////////////////////////////////
		// make the percentage same
		//////////////////////////////////////////////////////////////////
		for(int i = 0 ; i < items.length ; i++){
			LinearLayout anOptionView = (LinearLayout) optionsOuter.getChildAt(i);
			// The float cast matters: with four items, 1/4 in integer math is 0, while (float)1/4
			// gives 0.25, so the extra space along the container's orientation is split equally.
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT,(float)1/items.length);
			anOptionView.setLayoutParams(param);
		}
	}
	
	private void makeAnOptionView(String anItem,final int optionNo){
		
		//////////////////////////////////////////
		// make view
		//////////////////////////////////////////
		LinearLayout anOptionView = (LinearLayout) layoutInflater.inflate(anOptionId,null);
		// The text view is taken as the row's first child rather than by id, so the option layout
		// must keep it first.
		TextView anOptionText = (TextView) anOptionView.getChildAt(0);
		anOptionText.setText(anItem);
		
		//////////////////////////////////////////
		//  set event
		//////////////////////////////////////////
		anOptionView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clickAnOption(optionNo);
			}
		});
		
		//////////////////////////////////////////
		//  add
		//////////////////////////////////////////
		optionsOuter.addView(anOptionView);
		// Added after its row, so the Option's index matches the child index used by
		// getAnswerView.
		options.add(new Option(anItem,false,optionNo));
	}
	
	//////////////////////////////////////////////////////////////////
	// about event
	//////////////////////////////////////////////////////////////////
	@Override
	public void defineDefaultEvent_Value() {
		
	}
	
	/**
	 * Tapping the already selected option clears and reselects it, so after the first tap exactly
	 * one option always stays selected.
	 */
	private void clickAnOption(int optionNo){
		
		//////////////////////////////////////////
		// clear and highlight
		//////////////////////////////////////////
			unselectAllOptions();
			selectAnOption(optionNo);
	}
	
	private void selectAnOption(int optionNo){
		options.get(optionNo).setSelected(true);
		optionHighLight(optionNo,R.color.bodykey_point_color0);
	}
	
	private void unselectAnOption(int optionNo){
		options.get(optionNo).setSelected(false);
		optionHighLight(optionNo,R.color.bodykey_text_gray9);
	}
	
	private void unselectAllOptions() {
		for(int i = 0 ; i < options.size() ; i++){
			unselectAnOption(i);
		}
	}
	
	private void optionHighLight(int optionNo, int colorId){
		// Same first-child rule as makeAnOptionView.
		TextView anOptionText = (TextView) (getAnswerView(optionNo).getChildAt(0));
		anOptionText.setTextColor(getColor(colorId));
	}
	
	private LinearLayout getAnswerView(int i){
		return (LinearLayout) optionsOuter.getChildAt(i);
	}
	
	//////////////////////////////////////////////////////////////////
	// getter and setter
	//////////////////////////////////////////////////////////////////

	@Override
	public LinearLayout getView() {
		return (LinearLayout) answerView;
	}

	/**
	 * Example: option index 2 selected returns "3". clickAnOption keeps at most one option
	 * selected, so the first match is the only one.
	 */
	@Override
	public String getAnswer() {
		for(Option anOption : options){
			if(anOption.isSelected())
				return (anOption.getNo() + 1) + "";
		}
		// Reached before any option has been tapped.
		return null;
	}

	@Override
	public String getWaringMsg() {
		return getString(R.string.bodykey_sea_please_select_category);
	}
	
	
}
