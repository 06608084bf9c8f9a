/*
 * Runs the new assessment questionnaire one question at a time. It takes questions from
 * AssessmentQuestionUtil and keeps one AssessmentAnswer per question number in questionAnswerMap,
 * and the Prev and Next buttons move between questions while a two-part progress bar is resized.
 * When the last question is answered and the answers serialize to JSON, it posts the email and
 * answers to the assessment URL. On success it shows the finish area and builds an Intent for
 * AssessmentMainActivity carrying six result codes. The confirm button then closes the main
 * activity, starts that Intent and finishes this one, so confirm only acts after a successful
 * response.
 */
package jalveno.bodykey.assessment.qna;

import jalveno.bodykey.assessment.access.AssessmentAccessAbstractActivity;
import jalveno.bodykey.assessment.main.AssessmentMainActivity;
import jalveno.bodykey.callback.JObjCallBack;
import jalveno.bodykey.common.BodykeySeaPreferManager;
import jalveno.bodykey.common.BodykeySeaURL;
import jalveno.bodykey.common.CommonFc;
import jalveno.offlinemode.OfflineHomePrefer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravimex.accl.bodykey.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 몸&key 설문진단 Step 4 신규 설문진단 웹서비스 Async                                                                <br>
 * 참고사항 : 몸&key 사전설문 (진단) Access  새 질문셋 액티비티   
 * 
 */

public class AssessmentAccessStep4NewQuestionActivity extends AssessmentAccessAbstractActivity {

	/**
	 * Three alternative panels (start, question, finish); showQuestionArea and showFinishArea make
	 * exactly one of them visible.
	 */
	private LinearLayout assessmentStartOuter;
	private LinearLayout assessmentQuestionOuter;
	private LinearLayout assessmentFinishOuter;
	private TextView tvQuestionCategory;
	private TextView tvQuestionCurrentNo;
	private TextView tvQuestionLastNo;
	private TextView tvQuestionText;
	private Button btnQuestionPrev;
	private Button btnQuestionNext;
	private LinearLayout answerOuter;
	private LinearLayout questionPositionRemainBar;
	/**
	 * Cached layout params for the filled and remaining halves of the progress bar;
	 * setCurrentQuestionNo reloads them before each resize.
	 */
	private LinearLayout.LayoutParams questionPositionRemainBarParam;
	private LinearLayout questionPositionBar;
	private LinearLayout.LayoutParams questionPositionBarParam;
	/**
	 * Starts at -1 so that startAssessmentQuestion always moves it up to question 1.
	 */
	private int currentQuestionNo = -1;
	/**
	 * Stays null until a successful server response is handled, and until then the confirm button
	 * does nothing.
	 */
	private Intent answerFinishIntent;
	/**
	 * Keyed by question number; the stored answer's view is reused on revisits, so earlier input
	 * survives Prev and Next.
	 */
	private Map<Integer, AssessmentAnswer> questionAnswerMap;
	private String country;
	private String language;
	/**
	 * Holds the answer to question 1, captured when it is validated, and passed on as the tempName
	 * extra.
	 */
	private String tempName;
	private AssessmentQuestionUtil questionUtil;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.assessment_access_step4_new_question_activity);
		defineDefaultView();
		// Must run before getQuestionTotalCount is read for the total label and before any
		// progress width is computed.
		AssessmentQuestionUtil.init(this);
		tvQuestionLastNo.setText(new StringBuilder().append(AssessmentQuestionUtil.getQuestionTotalCount()).toString());
		country = BodykeySeaPreferManager.getCountry(this);
		language = BodykeySeaPreferManager.getLanguage(this);
		// Uses the isShowQuestionArea extra to decide whether the questions start right away.
		initView();
		
	}
	
	/** 
	 * 설문 중단 여부를 묻는 Alert 표시<br>
	 * YES 선택시 현재 Activity 종료
	 */
	@Override
	public void goBack(View view) {
		
		// Not cancelable, so only the No or Yes button closes the dialog; Yes finishes this
		// activity with the end transition.
		AlertDialog dialog = new AlertDialog.Builder(AssessmentAccessStep4NewQuestionActivity.this).setCancelable(false)
				.setMessage(CommonFc.replaceEquip(AssessmentAccessStep4NewQuestionActivity.this, R.string.bodykey_sea_stop_new_assessment))
				.setNegativeButton(R.string.alert_no, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
						overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
					}
				}).create();

		dialog.show();
		CommonFc.SetAlert(dialog);

	}

	
	private void defineDefaultView() {
		assessmentStartOuter = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_start_outer);
		assessmentQuestionOuter = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_question_outer);
		assessmentFinishOuter = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_finish_outer);
		tvQuestionCategory = (TextView) findViewById(R.id.bodykey_sea_assessment_question_category);
		tvQuestionCurrentNo = (TextView) findViewById(R.id.bodykey_sea_assessment_question_current_no);
		tvQuestionLastNo = (TextView) findViewById(R.id.bodykey_sea_assessment_question_last_no);
		tvQuestionText = (TextView) findViewById(R.id.bodykey_sea_assessment_question_text);
		btnQuestionPrev = (Button) findViewById(R.id.bodykey_sea_assessment_a_direction_prev);
		btnQuestionNext = (Button) findViewById(R.id.bodykey_sea_assessment_a_direction_next);
		answerOuter = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_answer_outer);
		questionPositionRemainBar = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_question_position_remain_bar);
		questionPositionBar = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_question_position_bar);

		// Cached here once the views are found; the progress bar is resized later through these
		// params.
		questionPositionRemainBarParam = (LinearLayout.LayoutParams) questionPositionRemainBar.getLayoutParams();
		questionPositionBarParam = (LinearLayout.LayoutParams) questionPositionBar.getLayoutParams();
	}
	
	private void initView() {
		boolean isSHowQuestionArea = intent.getBooleanExtra("isShowQuestionArea", false);

		if (isSHowQuestionArea) {
			showQuestionArea();
			startAssessmentQuestion(null);
		}
	}
	/**
	 * 질문 처리내용 Area Show<br>
	 */
	private void showQuestionArea() {
		assessmentStartOuter.setVisibility(View.GONE);
		assessmentQuestionOuter.setVisibility(View.VISIBLE);
		assessmentFinishOuter.setVisibility(View.GONE);
	}
	
	/**
	 * 로직 종료 Area Show<br>
	 */
	private void showFinishArea() {
		assessmentStartOuter.setVisibility(View.GONE);
		assessmentQuestionOuter.setVisibility(View.GONE);
		assessmentFinishOuter.setVisibility(View.VISIBLE);
	}
	
	public int getCurrentQuestionNo() {
		return currentQuestionNo;
	}

	public void setCurrentQuestionNo(int currentQuestionNo) {
		this.currentQuestionNo = currentQuestionNo;
		
		// Multiplies before dividing to keep integer precision, e.g. width 1080, question 3 of 20:
		// 1080*3/20 = 162 filled and 918 remaining.
		int progressBarWidth = getScreenWidth() * getCurrentQuestionNo() / AssessmentQuestionUtil.getQuestionTotalCount();
		
		questionPositionBarParam = (LinearLayout.LayoutParams) this.questionPositionBar.getLayoutParams();
		questionPositionBarParam.width = progressBarWidth;
		this.questionPositionBar.setLayoutParams(questionPositionBarParam);
		
		questionPositionRemainBarParam = (LinearLayout.LayoutParams) this.questionPositionRemainBar.getLayoutParams();
		questionPositionRemainBarParam.width = getScreenWidth() - progressBarWidth;
		this.questionPositionRemainBar.setLayoutParams(questionPositionRemainBarParam);
	}

	/**
	 * 질문 화면 Show, 현재 질문번호가 1보다 작으면 1번으로 설정.<br>
	 * 설문내용 Restore 초기화<br>
	 */
	public void startAssessmentQuestion(View unuse) {
		showQuestionArea();
		if (getCurrentQuestionNo() < 1) {
			setCurrentQuestionNo(1);
		}
		// Creates a fresh map, so any answers from an earlier run are discarded when the
		// questionnaire starts.
		this.questionAnswerMap = new HashMap<Integer, AssessmentAnswer>();
		initAQuestionView(getCurrentQuestionNo());
	}
	
	public void initQuestionDirectionBtn(int questionNo) {

		// Next is made visible when a following question exists; Prev is shown or hidden, so it
		// disappears on the first question.
		if (isExistQuestion(questionNo + 1)) {
			btnQuestionNext.setVisibility(View.VISIBLE);
		}
		if (isExistQuestion(questionNo - 1)) {
			btnQuestionPrev.setVisibility(View.VISIBLE);
		} else {
			btnQuestionPrev.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 해당 번호의 질문 존재 여부<br>
	 * 해당 번호의 질문이 존재하면 true<br>
	 * 그렇지 않으면 false<br>
	 */
	public boolean isExistQuestion(int questionNo) {
		AssessmentQuestion aQuestion = AssessmentQuestionUtil.getAQuestion(questionNo);
		// Also requires the returned question to carry the same number, so a lookup that yields a
		// different question counts as absent.
		if (aQuestion != null && aQuestion.getNo() == questionNo) {
			return true;
		} else {
			return false;
		}
	}
	
	public boolean isAnsweredCurrentQuestion() {
		AssessmentAnswer anAnswer = questionAnswerMap.get(getCurrentQuestionNo());
		// An answer counts only when getAnswer returns a non-empty string; Type01 returns null for
		// values that are empty, unparseable or too small.
		if (anAnswer != null && anAnswer.getAnswer() != null && !anAnswer.getAnswer().equals("") && anAnswer.getAnswer().length() >= 1) {
			if(getCurrentQuestionNo() == 1) {
				tempName = anAnswer.getAnswer();
			}
			return true;
		} else {
			return false;
		}

	}
	
	/**
	 * 설문결과 Json이 없으면 답변 오류가 있는 상태로 false<br>
	 * 그렇지 않으면 true<br>
	 */
	public boolean isAnsweredAllQuestion() {
		// Returns true exactly when the util produces a non-null JSON string from the collected
		// answers.
		String answersByJson = AssessmentQuestionUtil.getAnswersByJsonString(questionAnswerMap);
		if (answersByJson != null) {
			return true;
		} else {
			return false;
		}
	}
	/**
	 * 다음버튼 클릭<br>
	 * 다음번호 질문이 있을시 다음질문 표시.<br>
	 * 현재번호 질문이 답변되지 않으면 답변해야 하는 것을 알려주는 Alert을 표시.<br>
	 */
	public void nextQuestion(View v) {
		hideKeyboard();
		
		// The warning text comes from the current answer object, e.g. the weight message set by
		// Type01.
		if (!isAnsweredCurrentQuestion()) {
			showPositiveDialog(questionAnswerMap.get(getCurrentQuestionNo()).getWaringMsg());
		} else {
			// Submits only on the last question number with serializable answers; otherwise it
			// tries to advance by one.
			if(isAnsweredAllQuestion() && (getCurrentQuestionNo() == AssessmentQuestionUtil.getQuestionTotalCount())) {
				//설문 종료 요청 후 서버에 전송한다.
				reqQuestionAnswerFinish();
			} else {
				int currentQuestionNo = getCurrentQuestionNo();
				// Pre-increment, so nextQuestionNo is one more than the current number.
				int nextQuestionNo = ++currentQuestionNo;
				AssessmentQuestion nextQuestion = null;
				if (isExistQuestion(nextQuestionNo)) {
					setCurrentQuestionNo(nextQuestionNo);
					nextQuestion = AssessmentQuestionUtil.getAQuestion(nextQuestionNo);
					initAQuestionView(nextQuestion);	
					// 5번 질문은 첫 번째 항목을 선택한 채로 건너뛴다.
					if(5 == nextQuestionNo) {
						// The cast requires question 5's answer to be an AssessmentAnswerType02.
						AssessmentAnswerType02 aType2 = (AssessmentAnswerType02) questionAnswerMap.get(5);
						aType2.options.get(0).setSelected(true);
						nextQuestion(null);
					}
				}
			}
		}
		
	}
	/**
	 * 이전버튼 클릭<br>
	 * 이전번호 질문이 있을시 이전질문 표시.<br>
	 */
	public void prevQuestion(View v) {
		hideKeyboard();
		int currentQuestionNo = getCurrentQuestionNo();
		int prevQuestionNo = --currentQuestionNo;
		AssessmentQuestion nextQuestion = null;
		if (isExistQuestion(prevQuestionNo)) {
			setCurrentQuestionNo(prevQuestionNo);
			nextQuestion = AssessmentQuestionUtil.getAQuestion(prevQuestionNo);
			initAQuestionView(nextQuestion);
			// Mirrors the skip in nextQuestion: Prev from 6 reaches 5, selects its first option
			// and steps on to 4, so 5 is never left on screen.
			if(5 == prevQuestionNo) {
				AssessmentAnswerType02 aType2 = (AssessmentAnswerType02) questionAnswerMap.get(5);
				aType2.options.get(0).setSelected(true);
				prevQuestion(null);
			}
		}
	}
	
	private void initAQuestionView(AssessmentQuestion aQuestion) {
		initAQuestionView(aQuestion.getNo());
	}
	/**
	 * Fills the labels, sets the direction buttons and swaps in the answer view for the given
	 * number; an unknown number leaves the screen unchanged.
	 */
	private void initAQuestionView(int questionNo) {
		
		AssessmentQuestion aQuestion = AssessmentQuestionUtil.getAQuestion(questionNo);
		
		if (aQuestion != null) {
			tvQuestionCurrentNo.setText(new StringBuilder().append(aQuestion.getNo()).toString());
			tvQuestionCategory.setText(new StringBuilder().append(aQuestion.getCategory()).toString());
			tvQuestionText.setText(new StringBuilder().append(aQuestion.getText()).toString());
			initQuestionDirectionBtn(questionNo);
			// Clears the previous answer view so that only one answer widget is shown.
			answerOuter.removeAllViewsInLayout();
			
			// Builds a new answer object on every call; it is stored only on the first visit, and
			// later visits show the stored answer's view instead.
			AssessmentAnswer answerUniv = AssessmentQuestionUtil.getAAnswerView(aQuestion);

			if (answerUniv != null) {
				View answerView = answerUniv.getView();
				if (answerView != null) {
					AssessmentAnswer anAnswer = questionAnswerMap.get(questionNo);
					if (anAnswer == null) {
						questionAnswerMap.put(questionNo, answerUniv);
					} else {
						answerView = anAnswer.getView();
					}

					answerOuter.addView(answerView);
				}
			}
		}
	}

	/**
	 * 설문응답완료 후 확인 버튼 클릭 이벤트 메소드
	 */
	
	public void onClickConfirmWhenAssessmentQuestionFinish(View v) {
		// Reads the Intent built by resQuestionAnswerFinish; before a successful response it is
		// null and the click is ignored.
		Intent answerFinishIntent = getAnswerFinishIntent();
		
		if (answerFinishIntent != null) {
			// Clears the save-and-update confirm preference by setting it to an empty string.
			BodykeySeaPreferManager.setSaveAndUpdateConfirm(this,"");
			//액티비티 종료시킨다.
			try{
				// Closes the existing main activity through its static reference, and any
				// exception (including a null reference) is caught and printed so the new one
				// still starts.
				AssessmentMainActivity.assessmentMainActivity.finish();
			} catch(Exception e) {
				e.printStackTrace();
			}
			
			startActivity(answerFinishIntent);
			
			this.finish();
			return;
		}
	}

	/***************************************************************
	 * 설문완료 데이터 요청 Start
	 ***************************************************************/
	
	private void reqQuestionAnswerFinish() {
		/**
		 * 오프라인모드 업데이트 요청 대기 상태
		 */
		OfflineHomePrefer.setHomeDashboardUpdate_true(this);
	
		// The answers JSON is sent as a string value under Assessment, not as a nested object.
		String assessment = AssessmentQuestionUtil.getAnswersByJsonString(questionAnswerMap);
		String email = getEmailFromPrefer();
		
		String url = BodykeySeaURL.sendAssessment();
		JSONObject param = new JSONObject();
		try {
			// putOpt leaves out a key whose value is null, so a missing email is simply omitted.
			param.putOpt("Email", email);
			param.putOpt("Assessment", assessment);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		logD(assessment);
		progressStart();
		
		// Network failure shows a dialog and a not-OK response is only logged, so in both cases
		// the user stays on the last question.
		aq.post(url, param, JSONObject.class, new JObjCallBack() {
			@Override
			public void reqNetworkFail() {
				AssessmentAccessStep4NewQuestionActivity.this.showPositiveDialog(R.string.common_network_wrong);
			}

			@Override
			public void reqIsOk(JSONObject jObj) {
				// 설문처리 정상작업 보여준다.
				AssessmentAccessStep4NewQuestionActivity.this.showFinishArea();
				// Builds the Intent that the confirm button later starts.
				AssessmentAccessStep4NewQuestionActivity.this.resQuestionAnswerFinish(jObj);
			}

			@Override
			public void reqIsNotOk(JSONObject jObj) {
				AssessmentAccessStep4NewQuestionActivity.this.logD(jObj);
			}
		});
	}

	private Intent getAnswerFinishIntent() {
		return answerFinishIntent;
	}

	/**
	 * 설문이 끝나면 최종 Motivation을 서버에서받아 재 진입시를 위해 Preference 반영.
	 */
	private void resQuestionAnswerFinish(JSONObject jObj) {
		
		// Defaults stay empty if a key is missing; getString throws on the first missing key, so
		// Msg is not read when Motivation is absent.
		String motivation = "";
		String msg = "";
		
		try {
			motivation = jObj.getString("Motivation");
			msg = jObj.getString("Msg");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// Motivation 값을 저장한다.
		BodykeySeaPreferManager.setAssessmentMotivationNew(this, motivation);

		// Msg is a comma-separated list of six labels, e.g. "Diet-Carb, Activity-Lowneat-HighPA,
		// ..."; each part is trimmed.
		String[] parts = msg.split(",");
		String assessment1 = "";
		String assessment2 = "";
		String assessment3 = "";
		String assessment4 = "";
		String assessment5 = "";
		String assessment6 = "";

		// If fewer than six parts arrive, the index exception is caught and the remaining values
		// stay empty, which later map to "0".
		try {
			assessment1 = parts[0].trim();
			assessment2 = parts[1].trim();
			assessment3 = parts[2].trim();
			assessment4 = parts[3].trim();
			assessment5 = parts[4].trim();
			assessment6 = parts[5].trim();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Stores the raw label first, then replaces the local value with a numeric code; unknown
		// or empty labels become "0", e.g. "Diet-Fat" becomes "2".
		BodykeySeaPreferManager.setLifekeyDiet(this, assessment1);
		if ("Diet-Carb".equals(assessment1)) {
			assessment1 = "1"; 
		} else if ("Diet-Fat".equals(assessment1)) {
			assessment1 = "2"; 
		} else {
			assessment1 = "0";
		}
		
		// Four activity labels map to codes 1 to 4 in the order listed; any other value gives "0".
		BodykeySeaPreferManager.setLifekeyActivity(this, assessment2);
		if ("Activity-Highneat-HighPA".equals(assessment2)) {
			assessment2 = "1"; 
		} else if ("Activity-Highneat-LowPA".equals(assessment2)) {
			assessment2 = "2"; 
		} else if ("Activity-Lowneat-HighPA".equals(assessment2)) {
			assessment2 = "3"; 
		} else if ("Activity-Lowneat-LowPA".equals(assessment2)) {
			assessment2 = "4"; 
		} else {
			assessment2 = "0";
		}
		
		// Mindset labels map to 1 to 4; any other value gives "0".
		BodykeySeaPreferManager.setLifekeyMindset(this, assessment3);
		if ("Mindset-Certain".equals(assessment3)) {
			assessment3 = "1"; 
		} else if ("Mindset-Confident".equals(assessment3)) {
			assessment3 = "2"; 
		} else if ("Mindset-Optimistic".equals(assessment3)) {
			assessment3 = "3"; 
		} else if ("Mindset-Uncertain".equals(assessment3)) {
			assessment3 = "4"; 
		} else {
			assessment3 = "0";
		}
		
		// Stress labels Low, Average and High map to 1, 2 and 3; any other value gives "0".
		BodykeySeaPreferManager.setLifekeyStress(this, assessment4);
		if ("Stress-Low".equals(assessment4)) {
			assessment4 = "1"; 
		} else if ("Stress-Average".equals(assessment4)) {
			assessment4 = "2"; 
		} else if ("Stress-High".equals(assessment4)) {
			assessment4 = "3"; 
		} else {
			assessment4 = "0";
		}
				
		// Sleep labels map to 1 to 4 by depth and length; any other value gives "0".
		BodykeySeaPreferManager.setLifekeySleep(this, assessment5);
		if ("Sleep-DeepAndAmple".equals(assessment5)) {
			assessment5 = "1"; 
		} else if ("Sleep-LightAndAmple".equals(assessment5)) {
			assessment5 = "2"; 
		} else if ("Sleep-DeepAndBrief".equals(assessment5)) {
			assessment5 = "3"; 
		} else if ("Sleep-LightAndBrief".equals(assessment5)) {
			assessment5 = "4"; 
		} else {
			assessment5 = "0";
		}
		
		// Meal labels NeedImprovements and Good map to 1 and 2; any other value gives "0".
		BodykeySeaPreferManager.setLifekeyMeal(this, assessment6);
		if ("Meal-NeedImprovements".equals(assessment6)) {
			assessment6 = "1"; 
		} else if ("Meal-Good".equals(assessment6)) {
			assessment6 = "2"; 
		} else {
			assessment6 = "0";
		} 
		
		// Carries the six codes, the finished flag and the question 1 answer to
		// AssessmentMainActivity.
		Intent intent = new Intent(AssessmentAccessStep4NewQuestionActivity.this, AssessmentMainActivity.class);
		intent.putExtra("assessment1", assessment1);
		intent.putExtra("assessment2", assessment2);
		intent.putExtra("assessment3", assessment3);
		intent.putExtra("assessment4", assessment4);
		intent.putExtra("assessment5", assessment5);
		intent.putExtra("assessment6", assessment6);
		intent.putExtra("isFinishQuestion", true);
		intent.putExtra("tempName", tempName);

		// Setting this field is what makes the confirm button active.
		this.answerFinishIntent = intent;
	}
	
	/***************************************************************
	 * 설문완료 데이터 요청End
	 ***************************************************************/
}
