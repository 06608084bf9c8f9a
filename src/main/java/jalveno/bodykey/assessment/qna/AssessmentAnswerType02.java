/*
 * Builds a tappable list of text options for one question, one row per entry in the question's
 * select options, and tracks which rows are picked. defineDefaultView inflates the container and
 * makeOptionViews adds a row view and an Option record for each entry at the same index, so the
 * options list and the container's children line up by position. A tap goes to clickAnOption,
 * which flips the Option flag and recolors that row's text. In single-choice mode a new pick
 * clears the others, and in both modes the only selected option can't be deselected. getAnswer
 * reports the picks as comma-separated 1-based numbers.
 */
package jalveno.bodykey.assessment.qna;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravimex.accl.bodykey.R;

import java.util.ArrayList;

public class AssessmentAnswerType02 extends AssessmentAnswer {
	
	//////////////////////////////////////////////////////////////////
	// system
	//////////////////////////////////////////////////////////////////
	private final int layoutId = R.layout.assessment_question_answer_type_default;
	/**
	 * Layout inflated once per option row, holding the text view that is recolored on selection.
	 */
	private final int anOptionId = R.layout.assessment_question_answer_type_02_option;
	
	//////////////////////////////////////////////////////////////////
	// draw
	//////////////////////////////////////////////////////////////////
	public ArrayList<Option> options;
		
	//////////////////////////////////////////////////////////////////
	// define
	//////////////////////////////////////////////////////////////////
	private boolean isMultipleChoice;
	
	//////////////////////////////////////////////////////////////////
	// class
	//////////////////////////////////////////////////////////////////
	class Option {
		
		//////////////////////////////////////////////////////////////////
		// draw
		//////////////////////////////////////////////////////////////////
		private String text;
		/**
		 * Kept in step with the row color: selectAnOption and unselectAnOption always set both
		 * together.
		 */
		private boolean isSelected;
		/**
		 * Zero-based position of the option, equal to its index in options and in answerView's
		 * children; getSelectedAnswer adds 1 when reporting it.
		 */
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
	public AssessmentAnswerType02(Activity activity,AssessmentQuestion aQuestion, boolean isMultipleChoice) {
		super(activity,aQuestion);
		
		// Decides in clickAnOption whether tapping an unselected option adds to the selection or
		// replaces it.
		this.isMultipleChoice = isMultipleChoice;
	}

	//////////////////////////////////////////////////////////////////
	// define view
	//////////////////////////////////////////////////////////////////
	@Override
	protected void defineDefaultView(){	
		// getAnswerView later treats child i of this layout as the row for option i, so the rows
		// must be its only children, in order.
		answerView = (LinearLayout) layoutInflater.inflate(layoutId,null);
		makeOptionViews(aQuestion.getSelectOptions());
	}
	
	/**
	 * options is replaced with a fresh list while rows are appended to answerView, so both grow
	 * together with index i.
	 */
	private void makeOptionViews(ArrayList<String> answerOptions){
		//////////////////////////////////////////////////////////////////
		// make for loop and insert option views
		//////////////////////////////////////////////////////////////////
		options = new ArrayList<Option>();
		// An empty option list adds no rows, and getSelectedAnswer then returns an empty string.
		for(int i = 0 ; i < answerOptions.size() ; i++){
			makeAnOptionView(answerOptions.get(i),i);
		}
	}
	
	/**
	 * optionNo is final so the click listener below can capture it and report which row was
	 * tapped.
	 */
	private void makeAnOptionView(String anAnswer,final int optionNo){
		
		//////////////////////////////////////////
		// make view
		//////////////////////////////////////////
		LinearLayout anOptionView = (LinearLayout) layoutInflater.inflate(anOptionId,null);
		TextView anOptionTextView = (TextView) anOptionView.findViewById(R.id.bodykey_sea_assessment_question_answer_type_2_option_text);
		anOptionTextView.setText(anAnswer);
		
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
		answerView.addView(anOptionView);
		// Appended right after its row, so the Option's index in options equals the row's child
		// index and its number.
		options.add(new Option(anAnswer,false,optionNo));
	}

	//////////////////////////////////////////////////////////////////
	// about event
	//////////////////////////////////////////////////////////////////
	@Override
	protected void defineDefaultEvent_Value() {
		
	}
	
	/**
	 * Example: in multiple choice with options 0 and 2 selected, tapping 2 sees a count of 2 and
	 * deselects it; tapping 0 next sees a count of 1 and does nothing. In single choice with 1
	 * selected, tapping 3 clears all, then selects 3.
	 */
	private void clickAnOption(int optionNo){
		if(options.get(optionNo).isSelected()){
			
			//////////////////////////////////////////////////////////////////
			// if more than one is selected, the selected one can be unselected
			//////////////////////////////////////////////////////////////////
			if(getSelectedCount() > 1){
				unselectAnOption(optionNo);
			}
		}else{
			
			//////////////////////////////////////////////////////////////////
			// is it multiple choice question ?
			//////////////////////////////////////////////////////////////////
			if(isMultipleChoice){
				selectAnOption(optionNo);
			}else{
				// Clearing every option first keeps at most one selected in single-choice mode.
				unselectAllOptions();
				selectAnOption(optionNo);
			}
		}
	}
	
	private void selectAnOption(int optionNo){
		options.get(optionNo).setSelected(true);
		optionHighlight(optionNo,R.color.bodykey_point_color0);
	}
	
	private void unselectAnOption(int optionNo){
		options.get(optionNo).setSelected(false);
		optionHighlight(optionNo,R.color.bodykey_text_gray9);
	}
	
	private void unselectAllOptions() {
		// Resets every row to gray, including ones that were already unselected.
		for(int i = 0 ; i < options.size() ; i++){
			unselectAnOption(i);
		}
	}
	
	private void optionHighlight(int optionNo, int colorId){
		// The row is found by position through getAnswerView, then its text view by id.
		TextView anOptionText = (TextView) getAnswerView(optionNo).findViewById(R.id.bodykey_sea_assessment_question_answer_type_2_option_text);
		anOptionText.setTextColor(getColor(colorId));
	}
	
	private LinearLayout getAnswerView(int i){
		// Casts child i of answerView, relying on the rows being added in option order.
		return (LinearLayout) ((LinearLayout)answerView).getChildAt(i);
	}
	
	private int getSelectedCount(){
		int selectedCount = 0;
		for(Option anOption : options){
			if(anOption.isSelected()){
				selectedCount++;
			}
		}
		return selectedCount;
	}
	
	/**
	 * Example: options 0 and 2 selected build ",1,3"; replaceFirst strips the leading comma to
	 * give "1,3". With nothing selected the result is "".
	 */
	public String getSelectedAnswer(){
		String answerNos = "";
		for(Option anOption : options){
			if(anOption.isSelected()){
				answerNos += ("," + (anOption.getNo() + 1));
			}
		}
		return answerNos.replaceFirst(",", "");
	}
	
	//////////////////////////////////////////////////////////////////
	// getter and setter
	//////////////////////////////////////////////////////////////////

	@Override
	public View getView() {
		return answerView;
	}

	@Override
	public String getAnswer() {
		return getSelectedAnswer();
	}

	@Override
	public String getWaringMsg() {
		return getString(R.string.bodykey_sea_please_select_category);
	}
	
	
}
