/*
 * Lets the activity read an answer's view, value and warning message.
 */
package jalveno.bodykey.assessment.qna;

import android.view.View;

public interface AssessmentAnswerInterface {
	
	public View getView();
	public String getAnswer();
	public String getWaringMsg();

}
