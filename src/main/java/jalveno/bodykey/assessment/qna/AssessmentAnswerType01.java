/*
 * Free-text answer in a single EditText. Questions 2 and 3 switch to decimal number input with a
 * NumberWatcher attached. getAnswer returns null for empty text, unparseable numbers, or values
 * below 2 on question 2 or below 50 on question 3, and it sets warningMsg, which the activity
 * shows when Next is refused.
 */
package jalveno.bodykey.assessment.qna;

import jalveno.bodykey.common.NumberWatcher;

import android.app.Activity;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.bravimex.accl.bodykey.R;

/**
 * 참고사항 : 몸&key 사전설문 (진단) 텍스트 답변타입
 * 
 */
public class AssessmentAnswerType01 extends AssessmentAnswer {

	/**
	 * Assigned after the super constructor has already inflated the layout, so defineDefaultView
	 * uses the resource directly.
	 */
	private final int layoutId;
	private EditText answerText;
	private String warningMsg;

	
	public AssessmentAnswerType01(Activity activity, AssessmentQuestion aQuestion) {
		super(activity, aQuestion);
		this.layoutId = R.layout.assessment_question_answer_type_01_all_type;
		// Default warning, replaced by the weight or height message when a value is too small. It
		// is reset to this default when the answer is empty.
		warningMsg = getString(R.string.bodykey_sea_please_answer_the_question);
	}

	@Override
	public void defineDefaultView() {
		// Called from the base constructor before this class's constructor body runs.
		answerView = (LinearLayout) this.layoutInflater.inflate(R.layout.assessment_question_answer_type_01_all_type, null);
		answerText = (EditText) answerView.findViewById(R.id.bodykey_sea_assessment_question_answer);
	}

	@Override
	public void defineDefaultEvent_Value() {
		// Question 2 takes bounds 2 to 200 and question 3 takes 50 to 300, both passed to
		// NumberWatcher.
		if(2 == aQuestion.getNo()) {
			answerText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			answerText.addTextChangedListener(new NumberWatcher(answerText, 2.0f, 200.0f));
		} else if(3 == aQuestion.getNo()) {
			answerText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			answerText.addTextChangedListener(new NumberWatcher(answerText, 50.0f, 300.0f));
		}
	}

	@Override
	public LinearLayout getView() {
		return answerView;
	}

	@Override
	public String getAnswer() {
		String result = null;
		
		// Concatenating with "" turns the Editable into a String.
		String answer = ""+answerText.getText();
		if("".equals(answer)) {
			warningMsg = getString(R.string.bodykey_sea_please_answer_the_question);
		}
		if(!"".equals(answer)) {
			//체중 입력 기준 값 보다 작은경우
			if(2 == aQuestion.getNo()) {
				try {
					// For example "1.5" sets the weight warning and returns null; "abc" throws,
					// and the catch returns null without changing the warning.
					if(Float.parseFloat(answer) < 2.0f) {
						warningMsg = getString(R.string.inputInBodyCheckWeight);
						result = null;
						return result;
					}
				} catch(Exception e) {
					result = null;
					return result;
				}
				//신장 입력 기준 값 보다 작은경우
			} else if(3 == aQuestion.getNo()) {
				try {
					// Height below 50, e.g. "45", sets the height warning and returns null.
					if(Float.parseFloat(answer) < 50.0f) {
						warningMsg = getString(R.string.inputInBodyCheckHeight);
						result = null;
						return result;
					}
				} catch(Exception e) {
					result = null;
					return result;
				}
			}
			// Any other question returns its text unchecked, as long as it is not empty.
			result = answerText.getText().toString();
		}
		return result;
	}

	@Override
	public String getWaringMsg() {
		return warningMsg;
	}

}
