/*
 * Shows a user's lifestyle assessment result in six categories: diet type, physical activity,
 * mindset, stress, sleep and meal habits. Each option in a category has two containers, a
 * collapsed simple one and an expanded detail one. On creation the screen binds every container,
 * collapses all categories, then expands the chosen option in each. The six choices come either
 * from intent extras after a just-finished questionnaire or from the comma separated life key in
 * preferences, which lifeKeySpliter turns into indexes. Tapping an expanded detail opens the
 * category screen with that option's keys; other handlers start a new questionnaire, open
 * save-and-update, request a full report, or share a country and language specific image. The
 * date, user name, a one-time hint dialog and the save-and-update banner are driven by
 * preferences, and onResume refreshes the banner and can redirect to the question screen when a
 * static flag is set.
 */
package jalveno.bodykey.assessment.main;

import jalveno.bodykey.assessment.qna.AssessmentAccessStep4NewQuestionActivity;
import jalveno.bodykey.common.BodykeySeaPreferManager;
import jalveno.bodykey.common.CommonFc;
import jalveno.bodykey.common.DateFomat;
import jalveno.bodykey.common.Util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravimex.accl.bodykey.DefaultActivity;
import com.bravimex.accl.bodykey.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class AssessmentMainActivity extends DefaultActivity {
	/**
	 * Holds the most recently created instance, assigned in onCreate. It is public static, so it
	 * can be read from outside this class without a reference to the screen.
	 */
	public static Activity assessmentMainActivity;
	/**
	 * Read and reset in onResume, so each time it is set to true the redirect to the question
	 * screen happens only once.
	 */
	public static boolean isGoNewStep4Question = false;

	private TextView assessmentDate, assessmentUserName;

	/**
	 * Banner container shown only while the save-and-update confirmation preference is empty (see
	 * initSaveAndUpdate).
	 */
	private RelativeLayout assessmentSaveAndUpdateOuter;

	/**
	 * Each option has a Simple/Detail pair. After any initX(...) call exactly one container of
	 * each pair is visible: the detail for the selected option, the simple for every other option.
	 */
	private LinearLayout dietType1SimpleOuter, dietType1DetailOuter, dietType2SimpleOuter, dietType2DetailOuter;
	private LinearLayout physicalActivity1SimpleOuter, physicalActivity1DetailOuter, physicalActivity2SimpleOuter,
			physicalActivity2DetailOuter, physicalActivity3SimpleOuter, physicalActivity3DetailOuter,
			physicalActivity4SimpleOuter, physicalActivity4DetailOuter;
	private LinearLayout mindset1SimpleOuter, mindset1DetailOuter, mindset2SimpleOuter, mindset2DetailOuter,
			mindset3SimpleOuter, mindset3DetailOuter, mindset4SimpleOuter, mindset4DetailOuter;
	private LinearLayout stress1SimpleOuter, stress1DetailOuter, stress2SimpleOuter, stress2DetailOuter,
			stress3SimpleOuter, stress3DetailOuter;
	private LinearLayout sleep1SimpleOuter, sleep1DetailOuter, sleep2SimpleOuter, sleep2DetailOuter, sleep3SimpleOuter,
			sleep3DetailOuter, sleep4SimpleOuter, sleep4DetailOuter;
	private LinearLayout mealHabits1SimpleOuter, mealHabits1DetailOuter, mealHabits2SimpleOuter, mealHabits2DetailOuter;

	protected Intent intent;

	/**
	 * Calls finish on the superclass and then overrides the transition. The custom animation only
	 * applies because overridePendingTransition is called right after finish.
	 */
	public void goHome(View v) {
		super.finish();
		overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.assessment_main_activity);
		// Assigned before any other setup, so the static reference is available while the rest of
		// onCreate runs.
		assessmentMainActivity = this;

		// Must run first, because every init method below dereferences the container fields bound
		// here and would throw a NullPointerException on null fields.
		defineDefaultView();

		// Collapses every category to its simple rows. initAllAssessments then expands the chosen
		// option in each.
		initAllCategories();
		initAllAssessments();
		initAssessmentDate();
		initAssessmentUserName();

		// The hint dialog is shown after the content is filled in, so it appears over the finished
		// result screen.
		initFirstPopup();

		// Also called from onResume, so a change made on another screen is reflected when the user
		// returns.
		initSaveAndUpdate();
	}

	private void defineDefaultView() {
		assessmentDate = (TextView) findViewById(R.id.bodykey_sea_assessment_main_date);
		assessmentUserName = (TextView) findViewById(R.id.bodykey_sea_assessment_main_user_name);

		assessmentSaveAndUpdateOuter = (RelativeLayout) findViewById(R.id.bodykey_sea_assessment_save_and_update_outer);

		dietType1SimpleOuter = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_main_diet_type_1_simple_outer);
		dietType1DetailOuter = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_main_diet_type_1_detail_outer);
		dietType2SimpleOuter = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_main_diet_type_2_simple_outer);
		dietType2DetailOuter = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_main_diet_type_2_detail_outer);

		physicalActivity1SimpleOuter = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_main_physical_activity_1_simple_outer);
		physicalActivity1DetailOuter = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_main_physical_activity_1_detail_outer);
		physicalActivity2SimpleOuter = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_main_physical_activity_2_simple_outer);
		physicalActivity2DetailOuter = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_main_physical_activity_2_detail_outer);
		physicalActivity3SimpleOuter = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_main_physical_activity_3_simple_outer);
		physicalActivity3DetailOuter = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_main_physical_activity_3_detail_outer);
		physicalActivity4SimpleOuter = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_main_physical_activity_4_simple_outer);
		physicalActivity4DetailOuter = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_main_physical_activity_4_detail_outer);

		mindset1SimpleOuter = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_main_mindset_1_simple_outer);
		mindset1DetailOuter = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_main_mindset_1_detail_outer);
		mindset2SimpleOuter = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_main_mindset_2_simple_outer);
		mindset2DetailOuter = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_main_mindset_2_detail_outer);
		mindset3SimpleOuter = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_main_mindset_3_simple_outer);
		mindset3DetailOuter = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_main_mindset_3_detail_outer);
		mindset4SimpleOuter = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_main_mindset_4_simple_outer);
		mindset4DetailOuter = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_main_mindset_4_detail_outer);

		stress1SimpleOuter = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_main_stress_1_simple_outer);
		stress1DetailOuter = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_main_stress_1_detail_outer);
		stress2SimpleOuter = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_main_stress_2_simple_outer);
		stress2DetailOuter = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_main_stress_2_detail_outer);
		stress3SimpleOuter = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_main_stress_3_simple_outer);
		stress3DetailOuter = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_main_stress_3_detail_outer);

		sleep1SimpleOuter = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_main_sleep_1_simple_outer);
		sleep1DetailOuter = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_main_sleep_1_detail_outer);
		sleep2SimpleOuter = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_main_sleep_2_simple_outer);
		sleep2DetailOuter = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_main_sleep_2_detail_outer);
		sleep3SimpleOuter = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_main_sleep_3_simple_outer);
		sleep3DetailOuter = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_main_sleep_3_detail_outer);
		sleep4SimpleOuter = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_main_sleep_4_simple_outer);
		sleep4DetailOuter = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_main_sleep_4_detail_outer);

		mealHabits1SimpleOuter = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_main_meal_habits_1_simple_outer);
		mealHabits1DetailOuter = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_main_meal_habits_1_detail_outer);
		mealHabits2SimpleOuter = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_main_meal_habits_2_simple_outer);
		mealHabits2DetailOuter = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_main_meal_habits_2_detail_outer);
	}

	private void initAssessmentDate() {
		// The stored date is a yyyyMMdd string. A null or empty value falls back to today, so the
		// header is never blank.
		String yyyymmdd = BodykeySeaPreferManager.getAssessmentDate(this);
		if (yyyymmdd == null || "".equals(yyyymmdd)) {
			yyyymmdd = Util.getTodayYYYYMMDD();
		}
		int yyyy = Util.getYYYYwithInt(yyyymmdd);
		// The month is handed on as received. getFormatYMDbyYYYYMMDD treats it as zero-based
		// (Calendar style) and adds one when building its string.
		int mm = Util.getMMwithInt(yyyymmdd);
		int dd = Util.getDDwithInt(yyyymmdd);

		String formatedDate = getFormatYMDbyYYYYMMDD(this, yyyy, mm, dd);

		// Text from Util for the same year, month and day is appended after the formatted date,
		// separated by a space.
		String today = Util.getTodayMayBeToday(this, yyyy, mm, dd);
		assessmentDate.setText(formatedDate + " " + today);
	}

	/**
	 * Reformats a date into the pattern given by DateFomat.getAdviceDateFormat, using US locale
	 * output. mm is zero-based: a month value of 0 is written as 01 in the yyyyMMdd string.
	 */
	public static String getFormatYMDbyYYYYMMDD(Context context, int yyyy, int mm, int dd) {
		String targetDate = String.format("%04d%02d%02d", yyyy, mm + 1, dd);
		SimpleDateFormat originFormat = new SimpleDateFormat("yyyyMMdd");
		Calendar c = Calendar.getInstance();
		// The Calendar result is only a fallback. If parsing the yyyyMMdd string fails, the date
		// is still set from the Calendar (that Calendar keeps the current time of day).
		c.set(yyyy, mm, dd);
		Date originDatetimes = c.getTime();

		try {
			// Parsing the rebuilt string yields a date at midnight, so only year, month and day
			// reach the formatter.
			originDatetimes = originFormat.parse(targetDate); // 입력한문자열 변환
		} catch (ParseException e) {
			e.printStackTrace();
		}

		SimpleDateFormat newFormat = new SimpleDateFormat(DateFomat.getAdviceDateFormat(context), Locale.US); // 포맷간 변환
		String formatedDate = newFormat.format(originDatetimes);
		return formatedDate;
	}

	private void initAssessmentUserName() {
		Intent intent = getIntent();
		String name;
		try {
			// A non-empty "tempName" extra takes priority over the stored profile name. An empty
			// or absent extra falls back to preferences.
			if (intent.getStringExtra("tempName") != null && !"".equals(intent.getStringExtra("tempName"))) {
				name = intent.getStringExtra("tempName");
			} else {
				name = BodykeySeaPreferManager.getName(this);
			}
		} catch (Exception e) {
			e.printStackTrace();
			name = BodykeySeaPreferManager.getName(this);
		}
		assessmentUserName.setText("" + name);
	}

	private void initFirstPopup() {
		// The popup shows while this preference is null or empty. Only the OK button writes "1",
		// which suppresses it on later launches.
		String assessmentMainPopup = BodykeySeaPreferManager.getAssessmentMainPopup(this);
		if (assessmentMainPopup == null || "".equals(assessmentMainPopup)) {
			// setCancelable(false) blocks dismissal by back press or outside touch, so the
			// preference can only be set through the OK button.
			AlertDialog alert = new AlertDialog.Builder(this).setCancelable(false)
					.setMessage(getString(R.string.bodykey_sea_press_and_save_for_save))
					.setPositiveButton(getString(R.string.alert_ok), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							BodykeySeaPreferManager.setAssessmentMainPopup(AssessmentMainActivity.this, "1");
							dialog.cancel();
						}
					}).show();

			alert.show();
			CommonFc.SetAlert(alert);
		}
	}

	private void initSaveAndUpdate() {
		// Any non-empty stored confirmation hides the banner. INVISIBLE keeps its space in the
		// layout, unlike GONE.
		String saveAndUpdate = BodykeySeaPreferManager.getSaveAndUpdateConfirm(this);

		if (saveAndUpdate != null && !"".equals(saveAndUpdate)) {
			assessmentSaveAndUpdateOuter.setVisibility(LinearLayout.INVISIBLE);
		} else {
			assessmentSaveAndUpdateOuter.setVisibility(LinearLayout.VISIBLE);
		}
	}

	/**
	 * Resets all six categories to the all-collapsed state. No option is expanded until
	 * initAssessmentValue runs.
	 */
	private void initAllCategories() {
		initDietType();
		initPhysicalActivity();
		initMindset();
		initStress();
		initSleep();
		initMealHabits();
	}

	/**
	 * Resets the category first and then expands one option. Index 1 maps to carb and 2 to fat,
	 * matching lifeKeySpliter. Any other index, including 0, leaves the whole category collapsed.
	 */
	private void initDietType(int index) {
		initDietType();
		if (index == 1) {
			dietType1SimpleOuter.setVisibility(LinearLayout.GONE);
			dietType1DetailOuter.setVisibility(LinearLayout.VISIBLE);
		} else if (index == 2) {
			dietType2SimpleOuter.setVisibility(LinearLayout.GONE);
			dietType2DetailOuter.setVisibility(LinearLayout.VISIBLE);
		}
	}

	/**
	 * Resetting before expanding is what keeps a single option open. Without it, a detail expanded
	 * by an earlier call would stay visible next to the new one.
	 */
	private void initDietType() {
		hideAllDietTypeDetails();
		showAllDietTypeSimples();
	}

	private void hideAllDietTypeDetails() {
		dietType1DetailOuter.setVisibility(LinearLayout.GONE);
		dietType2DetailOuter.setVisibility(LinearLayout.GONE);
	}

	private void showAllDietTypeSimples() {
		dietType1SimpleOuter.setVisibility(LinearLayout.VISIBLE);
		dietType2SimpleOuter.setVisibility(LinearLayout.VISIBLE);
	}

	/**
	 * Indexes 1 to 4 follow lifeKeySpliter's activity order: high/high, high/low, low/high,
	 * low/low for the NEAT and PA parts. Other values leave every row collapsed.
	 */
	private void initPhysicalActivity(int index) {
		initPhysicalActivity();

		if (index == 1) {
			physicalActivity1DetailOuter.setVisibility(LinearLayout.VISIBLE);
			physicalActivity1SimpleOuter.setVisibility(LinearLayout.GONE);
		} else if (index == 2) {
			physicalActivity2DetailOuter.setVisibility(LinearLayout.VISIBLE);
			physicalActivity2SimpleOuter.setVisibility(LinearLayout.GONE);
		} else if (index == 3) {
			physicalActivity3DetailOuter.setVisibility(LinearLayout.VISIBLE);
			physicalActivity3SimpleOuter.setVisibility(LinearLayout.GONE);
		} else if (index == 4) {
			physicalActivity4DetailOuter.setVisibility(LinearLayout.VISIBLE);
			physicalActivity4SimpleOuter.setVisibility(LinearLayout.GONE);
		}
	}

	private void initPhysicalActivity() {
		hideAllphysicalActivityDetails();
		showAllphysicalActivitySimples();
	}

	private void hideAllphysicalActivityDetails() {
		physicalActivity1DetailOuter.setVisibility(LinearLayout.GONE);
		physicalActivity2DetailOuter.setVisibility(LinearLayout.GONE);
		physicalActivity3DetailOuter.setVisibility(LinearLayout.GONE);
		physicalActivity4DetailOuter.setVisibility(LinearLayout.GONE);
	}

	private void showAllphysicalActivitySimples() {
		physicalActivity1SimpleOuter.setVisibility(LinearLayout.VISIBLE);
		physicalActivity2SimpleOuter.setVisibility(LinearLayout.VISIBLE);
		physicalActivity3SimpleOuter.setVisibility(LinearLayout.VISIBLE);
		physicalActivity4SimpleOuter.setVisibility(LinearLayout.VISIBLE);
	}

	/**
	 * Indexes 1 to 4 are certain, confident, optimistic and uncertain, as lifeKeySpliter assigns
	 * them. Any other value keeps all mindset rows simple.
	 */
	private void initMindset(int index) {
		initMindset();

		if (index == 1) {
			mindset1DetailOuter.setVisibility(LinearLayout.VISIBLE);
			mindset1SimpleOuter.setVisibility(LinearLayout.GONE);
		} else if (index == 2) {
			mindset2DetailOuter.setVisibility(LinearLayout.VISIBLE);
			mindset2SimpleOuter.setVisibility(LinearLayout.GONE);
		} else if (index == 3) {
			mindset3DetailOuter.setVisibility(LinearLayout.VISIBLE);
			mindset3SimpleOuter.setVisibility(LinearLayout.GONE);
		} else if (index == 4) {
			mindset4DetailOuter.setVisibility(LinearLayout.VISIBLE);
			mindset4SimpleOuter.setVisibility(LinearLayout.GONE);
		}
	}

	private void initMindset() {
		hideAllMindsetDetails();
		showAllMindsetSimples();
	}

	private void hideAllMindsetDetails() {
		mindset1DetailOuter.setVisibility(LinearLayout.GONE);
		mindset2DetailOuter.setVisibility(LinearLayout.GONE);
		mindset3DetailOuter.setVisibility(LinearLayout.GONE);
		mindset4DetailOuter.setVisibility(LinearLayout.GONE);
	}

	private void showAllMindsetSimples() {
		mindset1SimpleOuter.setVisibility(LinearLayout.VISIBLE);
		mindset2SimpleOuter.setVisibility(LinearLayout.VISIBLE);
		mindset3SimpleOuter.setVisibility(LinearLayout.VISIBLE);
		mindset4SimpleOuter.setVisibility(LinearLayout.VISIBLE);
	}

	/**
	 * Stress has only three options, so an index of 4 or more, or 0, leaves all three rows
	 * collapsed.
	 */
	private void initStress(int index) {
		initStress();

		if (index == 1) {
			stress1DetailOuter.setVisibility(LinearLayout.VISIBLE);
			stress1SimpleOuter.setVisibility(LinearLayout.GONE);
		} else if (index == 2) {
			stress2DetailOuter.setVisibility(LinearLayout.VISIBLE);
			stress2SimpleOuter.setVisibility(LinearLayout.GONE);
		} else if (index == 3) {
			stress3DetailOuter.setVisibility(LinearLayout.VISIBLE);
			stress3SimpleOuter.setVisibility(LinearLayout.GONE);
		}
	}

	private void initStress() {
		hideAllStressDetails();
		showAllStressSimples();
	}

	private void hideAllStressDetails() {
		stress1DetailOuter.setVisibility(LinearLayout.GONE);
		stress2DetailOuter.setVisibility(LinearLayout.GONE);
		stress3DetailOuter.setVisibility(LinearLayout.GONE);
	}

	private void showAllStressSimples() {
		stress1SimpleOuter.setVisibility(LinearLayout.VISIBLE);
		stress2SimpleOuter.setVisibility(LinearLayout.VISIBLE);
		stress3SimpleOuter.setVisibility(LinearLayout.VISIBLE);
	}

	/**
	 * Indexes 1 to 4 follow lifeKeySpliter's sleep order: deep and ample, light and ample, deep
	 * and brief, light and brief.
	 */
	private void initSleep(int index) {
		initSleep();

		if (index == 1) {
			sleep1DetailOuter.setVisibility(LinearLayout.VISIBLE);
			sleep1SimpleOuter.setVisibility(LinearLayout.GONE);
		} else if (index == 2) {
			sleep2DetailOuter.setVisibility(LinearLayout.VISIBLE);
			sleep2SimpleOuter.setVisibility(LinearLayout.GONE);
		} else if (index == 3) {
			sleep3DetailOuter.setVisibility(LinearLayout.VISIBLE);
			sleep3SimpleOuter.setVisibility(LinearLayout.GONE);
		} else if (index == 4) {
			sleep4DetailOuter.setVisibility(LinearLayout.VISIBLE);
			sleep4SimpleOuter.setVisibility(LinearLayout.GONE);
		}
	}

	private void initSleep() {
		hideAllSleepDetails();
		showAllSleepSimples();
	}

	private void hideAllSleepDetails() {
		sleep1DetailOuter.setVisibility(LinearLayout.GONE);
		sleep2DetailOuter.setVisibility(LinearLayout.GONE);
		sleep3DetailOuter.setVisibility(LinearLayout.GONE);
		sleep4DetailOuter.setVisibility(LinearLayout.GONE);
	}

	private void showAllSleepSimples() {
		sleep1SimpleOuter.setVisibility(LinearLayout.VISIBLE);
		sleep2SimpleOuter.setVisibility(LinearLayout.VISIBLE);
		sleep3SimpleOuter.setVisibility(LinearLayout.VISIBLE);
		sleep4SimpleOuter.setVisibility(LinearLayout.VISIBLE);
	}

	/**
	 * The index order is the reverse of the container numbering. lifeKeySpliter gives "needs
	 * improvement" index 1, which here opens pair 2 (opened by goMealHabits as
	 * "meal-needimprovement"). "Good" is index 2 and opens pair 1 ("meal-good").
	 */
	private void initMealHabits(int index) {
		initMealHabits();

		if (index == 1) {
			mealHabits2DetailOuter.setVisibility(LinearLayout.VISIBLE);
			mealHabits2SimpleOuter.setVisibility(LinearLayout.GONE);
		} else if (index == 2) {
			mealHabits1DetailOuter.setVisibility(LinearLayout.VISIBLE);
			mealHabits1SimpleOuter.setVisibility(LinearLayout.GONE);
		}
	}

	private void initMealHabits() {
		hideAllMealHabitsDetails();
		showAllMealHabitsSimples();
	}

	private void hideAllMealHabitsDetails() {
		mealHabits1DetailOuter.setVisibility(LinearLayout.GONE);
		mealHabits2DetailOuter.setVisibility(LinearLayout.GONE);
	}

	private void showAllMealHabitsSimples() {
		mealHabits1SimpleOuter.setVisibility(LinearLayout.VISIBLE);
		mealHabits2SimpleOuter.setVisibility(LinearLayout.VISIBLE);
	}

	/**
	 * Chooses where the six selections come from: intent extras when a questionnaire has just
	 * finished, otherwise the life key stored in preferences.
	 */
	private void initAllAssessments() {
		boolean isFinishQuestion = false;
		Intent intent = getIntent();
		try {
			// If reading the extra throws, the flag stays false and the stored life key path is
			// used.
			isFinishQuestion = intent.getBooleanExtra("isFinishQuestion", false);
		} catch (Exception e) {
		}

		if (isFinishQuestion) {
			// Entries default to 0, which means "nothing expanded" for that category.
			int[] initOrder = new int[6];

			try {
				// Values are parsed in order, and the first failure stops the rest. For example,
				// if "assessment3" is missing, Integer.parseInt(null) throws, entries 0 and 1 keep
				// their values, and categories 3 to 6 stay collapsed.
				initOrder[0] = Integer.parseInt(intent.getStringExtra("assessment1"));
				initOrder[1] = Integer.parseInt(intent.getStringExtra("assessment2"));
				initOrder[2] = Integer.parseInt(intent.getStringExtra("assessment3"));
				initOrder[3] = Integer.parseInt(intent.getStringExtra("assessment4"));
				initOrder[4] = Integer.parseInt(intent.getStringExtra("assessment5"));
				initOrder[5] = Integer.parseInt(intent.getStringExtra("assessment6"));
			} catch (Exception e) {
				e.printStackTrace();
			}

			initAssessmentValue(initOrder);
		} else {
			reqAssessmentInitValue();
		}

	}

	/**
	 * Only the two expanded detail containers lead anywhere. Any other view id returns without
	 * navigating. The clicked id selects the lowercase sub-category key passed to the category
	 * screen.
	 */
	public void goDietType(View v) {
		int id = v.getId();
		String title, category1, category2;
		title = getString(R.string.bodykey_sea_assessment_diet_type2);
		category1 = "diet";

		if (id == R.id.bodykey_sea_assessment_main_diet_type_1_detail_outer) {
			category2 = "diet-carb";
		} else if (id == R.id.bodykey_sea_assessment_main_diet_type_2_detail_outer) {
			category2 = "diet-fat";
		} else {
			return;
		}
		goCategory2(title, category1, category2);
	}

	/**
	 * Same pattern for activity: the four detail ids map to the four NEAT/PA combinations in the
	 * same order as initPhysicalActivity's indexes.
	 */
	public void goPhisicalActivity(View v) {
		int id = v.getId();
		String title, category1, category2;
		title = getString(R.string.bodykey_sea_assessment_physical_activity2);
		category1 = "activity";

		if (id == R.id.bodykey_sea_assessment_main_physical_activity_1_detail_outer) {
			category2 = "activity-highneat-highpa";
		} else if (id == R.id.bodykey_sea_assessment_main_physical_activity_2_detail_outer) {
			category2 = "activity-highneat-lowpa";
		} else if (id == R.id.bodykey_sea_assessment_main_physical_activity_3_detail_outer) {
			category2 = "activity-lowneat-highpa";
		} else if (id == R.id.bodykey_sea_assessment_main_physical_activity_4_detail_outer) {
			category2 = "activity-lowneat-lowpa";
		} else {
			return;
		}
		goCategory2(title, category1, category2);
	}

	/**
	 * Same pattern for mindset. The detail ids in order give certain, confident, optimistic and
	 * uncertain.
	 */
	public void goMindset(View v) {
		int id = v.getId();
		String title, category1, category2;
		title = getString(R.string.bodykey_sea_assessment_mindset2);
		category1 = "mindset";

		if (id == R.id.bodykey_sea_assessment_main_mindset_1_detail_outer) {
			category2 = "mindset-certain";
		} else if (id == R.id.bodykey_sea_assessment_main_mindset_2_detail_outer) {
			category2 = "mindset-confident";
		} else if (id == R.id.bodykey_sea_assessment_main_mindset_3_detail_outer) {
			category2 = "mindset-optimistic";
		} else if (id == R.id.bodykey_sea_assessment_main_mindset_4_detail_outer) {
			category2 = "mindset-uncertain";
		} else {
			return;
		}
		goCategory2(title, category1, category2);
	}

	/**
	 * Three stress details map to low, moderate and high. The middle key passed on here is
	 * "stress-moderate".
	 */
	public void goStress(View v) {
		int id = v.getId();
		String title, category1, category2;
		title = getString(R.string.bodykey_sea_assessment_stress2);
		category1 = "stress";

		if (id == R.id.bodykey_sea_assessment_main_stress_1_detail_outer) {
			category2 = "stress-low";
		} else if (id == R.id.bodykey_sea_assessment_main_stress_2_detail_outer) {
			category2 = "stress-moderate";
		} else if (id == R.id.bodykey_sea_assessment_main_stress_3_detail_outer) {
			category2 = "stress-high";
		} else {
			return;
		}
		goCategory2(title, category1, category2);
	}

	/**
	 * Four sleep details map to the keys below in container order. An unknown id opens nothing.
	 */
	public void goSleep(View v) {
		int id = v.getId();
		String title, category1, category2;
		title = getString(R.string.bodykey_sea_assessment_sleep2);
		category1 = "sleep";

		if (id == R.id.bodykey_sea_assessment_main_sleep_1_detail_outer) {
			category2 = "sleep-deepandample";
		} else if (id == R.id.bodykey_sea_assessment_main_sleep_2_detail_outer) {
			category2 = "sleep-lightbutample";
		} else if (id == R.id.bodykey_sea_assessment_main_sleep_3_detail_outer) {
			category2 = "sleep-deepbutbrief";
		} else if (id == R.id.bodykey_sea_assessment_main_sleep_4_detail_outer) {
			category2 = "sleep-lightandbrief";
		} else {
			return;
		}
		goCategory2(title, category1, category2);
	}

	/**
	 * Detail 1 is "meal-good" and detail 2 is "meal-needimprovement", the pairing that
	 * initMealHabits relies on.
	 */
	public void goMealHabits(View v) {
		int id = v.getId();
		String title, category1, category2;
		title = getString(R.string.bodykey_sea_assessment_meal_habits2);
		category1 = "mealhabit";

		if (id == R.id.bodykey_sea_assessment_main_meal_habits_1_detail_outer) {
			category2 = "meal-good";
		} else if (id == R.id.bodykey_sea_assessment_main_meal_habits_2_detail_outer) {
			category2 = "meal-needimprovement";
		} else {
			return;
		}
		goCategory2(title, category1, category2);
	}

	@Deprecated
	private void goCategory(String title, String category1, String category2) {
		Intent intent = new Intent(this, AssessmentCategoryActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("category1", category1);
		intent.putExtra("category2", category2);
		startActivity(intent);
	}

	/**
	 * Opens AssessmentCategory2Activity with the display title, the top-level category and the
	 * option key as string extras named title, category1 and category2.
	 */
	private void goCategory2(String title, String category1, String category2) {
		Intent intent = new Intent(this, AssessmentCategory2Activity.class);
		intent.putExtra("title", title);
		intent.putExtra("category1", category1);
		intent.putExtra("category2", category2);
		startActivity(intent);
	}

	public void onClickStartNew(View v) {
		// Copies the current life key into the ignore slot in preferences before the new
		// questionnaire starts, so the earlier result is recorded as the one to ignore.
		BodykeySeaPreferManager.setLifeKeyForIgnore(this, BodykeySeaPreferManager.getLifeKey(this));

		Intent intent = new Intent(this, AssessmentAccessStep4NewQuestionActivity.class);
		startActivity(intent);
	}

	public void onClickSaveAndUpdate(View v) {
		// Opens AssessmentStartNewActivity. onResume refreshes the banner when the user comes
		// back.
		Intent intent = new Intent(this, AssessmentStartNewActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-reads the confirmation preference on every resume, not only at creation.
		initSaveAndUpdate();

		if (isGoNewStep4Question) {
			// The flag is cleared before starting the new screen, so the next resume of any
			// instance does not redirect again.
			isGoNewStep4Question = false;
			Intent intent = new Intent(this, AssessmentAccessStep4NewQuestionActivity.class);
			intent.putExtra("isShowQuestionArea", true);
			startActivity(intent);
			// This screen closes after launching the question screen with isShowQuestionArea set,
			// so back does not return to it.
			finish();
		}
	}

	/**
	 * Delegates to showPositiveDialog from the base activity.
	 */
	private void showDialog(String msg) {
		showPositiveDialog(msg);
	}

	// Maps the comma separated life key to the selected option index (0 = none) of each category.
	private int[] lifeKeySpliter(String msg) {
		// A missing or short key yields fewer parts. The catch below stops at the first missing
		// index, and the remaining variables stay "".
		String lifekey_splits[] = msg.split(",");
		String assessment1 = "", assessment2 = "", assessment3 = "", assessment4 = "", assessment5 = "",
				assessment6 = "";
		try {
			// Each token is trimmed so that "Diet-Carb, Activity-..." with spaces after commas
			// still matches exactly.
			assessment1 = lifekey_splits[0].trim();
			assessment2 = lifekey_splits[1].trim();
			assessment3 = lifekey_splits[2].trim();
			assessment4 = lifekey_splits[3].trim();
			assessment5 = lifekey_splits[4].trim();
			assessment6 = lifekey_splits[5].trim();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Each setter stores the raw trimmed token, or "" when absent, before it is replaced by
		// its index.
		BodykeySeaPreferManager.setLifekeyDiet(this, assessment1);
		// Comparisons are case-sensitive. "Diet-Carb" gives 1, "Diet-Fat" gives 2, and any other
		// text, including "", gives 0.
		if ("Diet-Carb".equals(assessment1)) {
			assessment1 = "1";
		} else if ("Diet-Fat".equals(assessment1)) {
			assessment1 = "2";
		} else {
			assessment1 = "0";
		}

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

		BodykeySeaPreferManager.setLifekeyStress(this, assessment4);
		if ("Stress-Low".equals(assessment4)) {
			// The stored token for the middle stress option is "Stress-Average", and it maps to
			// index 2.
			assessment4 = "1";
		} else if ("Stress-Average".equals(assessment4)) {
			assessment4 = "2";
		} else if ("Stress-High".equals(assessment4)) {
			assessment4 = "3";
		} else {
			assessment4 = "0";
		}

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

		BodykeySeaPreferManager.setLifekeyMeal(this, assessment6);
		// Uses contains rather than equals, so any non-empty substring of "Meal-NeedImprovements"
		// matches. For example, "Meal-NeedImprovement" gives 1 and is stored back as the full
		// string. The empty check is needed because every string contains "", so an absent token
		// would otherwise map to 1.
		if (!"".equals(assessment6) && "Meal-NeedImprovements".contains(assessment6)) {
			assessment6 = "1";
			BodykeySeaPreferManager.setLifekeyMeal(this, "Meal-NeedImprovements");
		} else if ("Meal-Good".equals(assessment6)) {
			assessment6 = "2";
		} else {
			assessment6 = "0";
		}

		// Every entry is a digit literal set above, so parsing cannot fail, and the result always
		// has six entries.
		int result[] = { Integer.parseInt(assessment1), Integer.parseInt(assessment2), Integer.parseInt(assessment3),
				Integer.parseInt(assessment4), Integer.parseInt(assessment5), Integer.parseInt(assessment6) };
		return result;
	}

	private void reqAssessmentInitValue() {
		// Reads the comma separated key saved in preferences and applies it to all six categories.
		String lifekey = BodykeySeaPreferManager.getLifeKey(AssessmentMainActivity.this);
		int[] initOrder = lifeKeySpliter(lifekey);
		initAssessmentValue(initOrder);
	}

	private void initAssessmentValue(int[] initOrder) {
		// lifeKeySpliter always returns six entries. The length check only affects arrays built
		// elsewhere, which are ignored unless they have exactly six.
		if (initOrder.length == 6) {
			initDietType(initOrder[0]);
			initPhysicalActivity(initOrder[1]);
			initMindset(initOrder[2]);
			initStress(initOrder[3]);
			initSleep(initOrder[4]);
			initMealHabits(initOrder[5]);
		}
	}

	/**
	 * The no-argument Handler binds to the looper of the thread creating the activity, so
	 * handleMessage runs there and can show dialogs. arg1 1 is success and 2 is failure; 3 and any
	 * other value fall through to the network error message.
	 */
	private Handler resAssessmentSaveAndUpdater = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.arg1 == 1) {
				showDialog(getString(R.string.bodykey_sea_assessment_start_update_success));
			} else if (msg.arg1 == 2) {
				showDialog(getString(R.string.bodykey_sea_assessment_start_update_fail));
			} else if (msg.arg1 == 3) {
				showDialog(getString(R.string.common_network_wrong));
			} else {
				showDialog(getString(R.string.common_network_wrong));
			}
		}
	};

	@Override
	public String saveBitmap(Bitmap icon) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		icon.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

		String fileName = "Assessment.jpg";
		String path = Environment.getExternalStorageDirectory() + File.separator + fileName;
		File file = new File(path);
		// createNewFile returns false when the file already exists. FileOutputStream then
		// truncates it, so each share overwrites the previous image.
		file.createNewFile();
		FileOutputStream fo = new FileOutputStream(file);
		try {
			fo.write(bytes.toByteArray());
			fo.flush();
		} finally {
			// Closing in finally releases the file handle even when write or flush throws. The
			// IOException still reaches the caller.
			fo.close();
		}

		return path;
	}

	public void onClickShowShareOptions(View v) {

		getBitmapFromView(findViewById(R.id.assessment_result));

		String country = BodykeySeaPreferManager.getCountry(this);
		String language = BodykeySeaPreferManager.getLanguage(this);

		// Tries the country and language image first. A null result, from an empty input or an
		// unlisted country, falls back to the country-only variant, which always selects some
		// resource.
		Bitmap assessmentResultBitmap = getScreenSNSBitmap(country, language);
		if (assessmentResultBitmap == null) {
			assessmentResultBitmap = getScreenSNSBitmap(country);
		}

		String path;
		try {
			this.saveBitmap(assessmentResultBitmap);
			// The share URI points at the same file name on the sdcard root that saveBitmap
			// writes.
			path = "file:///sdcard/Assessment.jpg";
		} catch (IOException e) {
			e.printStackTrace();
			// A failed save prints the trace and abandons the share without any message to the
			// user.
			return;
		}

		// Sends the JPEG as EXTRA_STREAM through a chooser titled with the "shareto" string, so
		// the user picks the target app.
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("image/jpeg");
		shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.parse(path));

		startActivity(Intent.createChooser(shareIntent, getString(R.string.shareto)));
	}

	/**
	 * Returns null when either argument is null or empty, or when the country is not listed.
	 * Country is upper-cased and language lower-cased first, so "sg" with "ZH" selects the SG
	 * Chinese image.
	 */
	private Bitmap getScreenSNSBitmap(String country, String language) {
		Bitmap result = null;

		if (country != null && !"".equals(country) && (language != null && !"".equals(language))) {
			country = country.toUpperCase();
			language = language.toLowerCase();

			int imageId = 0;

			if ("MY".equals(country)) {
				// Only MY and SG vary by language: "ms" or "bm" select one image, "cn" or "zh"
				// another, and every other language gets the English image.
				if ("ms".equals(language) || "bm".equals(language)) {
					imageId = R.drawable.bk_sea_screen_sns_my_bm;
				} else if ("cn".equals(language) || "zh".equals(language)) {
					imageId = R.drawable.bk_sea_screen_sns_my_zh;
				} else {
					imageId = R.drawable.bk_sea_screen_sns_my_en;
				}
			} else if ("SG".equals(country)) {
				if ("ms".equals(language) || "bm".equals(language)) {
					imageId = R.drawable.bk_sea_screen_sns_sg_bm;
				} else if ("cn".equals(language) || "zh".equals(language)) {
					imageId = R.drawable.bk_sea_screen_sns_sg_zh;
				} else {
					imageId = R.drawable.bk_sea_screen_sns_sg_en;
				}
			} else if ("TH".equals(country)) {
				imageId = R.drawable.bk_sea_screen_sns_th;
			} else if ("AU".equals(country)) {
				imageId = R.drawable.bk_sea_screen_sns_au;
			} else if ("NZ".equals(country)) {
				imageId = R.drawable.bk_sea_screen_sns_nz;
			} else if ("PH".equals(country)) {
				imageId = R.drawable.bk_sea_screen_sns_ph;
			} else if ("VN".equals(country)) {
				imageId = R.drawable.bk_sea_screen_sns_vn;
			} else if ("ID".equals(country) || "IN".equals(country)) {
				imageId = R.drawable.bk_sea_screen_sns_id;
			} else {
				// Returning here skips decodeResource, so an unlisted country yields null and the
				// caller falls back to the country-only lookup.
				return result;
			}

			result = BitmapFactory.decodeResource(getResources(), imageId);
		}
		return result;
	}

	/**
	 * Unlike the two-argument version, the country is compared case-sensitively and not
	 * upper-cased. Any unmatched value, including null or lowercase codes, gets the MY English
	 * image, and "BN" shares the TH image.
	 */
	private Bitmap getScreenSNSBitmap(String country) {
		Bitmap result;
		if ("AU".equals(country)) {
			result = BitmapFactory.decodeResource(getResources(), R.drawable.bk_sea_screen_sns_au);
		} else if ("BN".equals(country)) {
			result = BitmapFactory.decodeResource(getResources(), R.drawable.bk_sea_screen_sns_th);
		} else if ("ID".equals(country)) {
			result = BitmapFactory.decodeResource(getResources(), R.drawable.bk_sea_screen_sns_id);
		} else if ("MY".equals(country)) {
			result = BitmapFactory.decodeResource(getResources(), R.drawable.bk_sea_screen_sns_my_en);
		} else if ("NZ".equals(country)) {
			result = BitmapFactory.decodeResource(getResources(), R.drawable.bk_sea_screen_sns_nz);
		} else if ("PH".equals(country)) {
			result = BitmapFactory.decodeResource(getResources(), R.drawable.bk_sea_screen_sns_ph);
		} else if ("SG".equals(country)) {
			result = BitmapFactory.decodeResource(getResources(), R.drawable.bk_sea_screen_sns_sg_en);
		} else if ("TH".equals(country)) {
			result = BitmapFactory.decodeResource(getResources(), R.drawable.bk_sea_screen_sns_th);
		} else if ("VN".equals(country)) {
			result = BitmapFactory.decodeResource(getResources(), R.drawable.bk_sea_screen_sns_vn);
		} else {
			result = BitmapFactory.decodeResource(getResources(), R.drawable.bk_sea_screen_sns_my_en);
		}
		return result;
	}

	/**
	 * Reloads the stored life key and reapplies every category's expanded option, then returns an
	 * empty string. Indexing up to 5 is within range because lifeKeySpliter always returns six
	 * entries.
	 */
	public String getAssessment1DietValue() {

		String lifekey = BodykeySeaPreferManager.getLifeKey(AssessmentMainActivity.this);
		int[] initOrder = lifeKeySpliter(lifekey);

		initAssessmentValue(initOrder);

		initDietType(initOrder[0]);
		initPhysicalActivity(initOrder[1]);
		initMindset(initOrder[2]);
		initStress(initOrder[3]);
		initSleep(initOrder[4]);
		initMealHabits(initOrder[5]);
		return "";
	}

	public void onClickGetFullReport(View v) {
		// Passes this activity and the name currently shown in the header, which may be the
		// "tempName" extra rather than the stored profile name. The created object is not kept.
		new AssessmentFullReportGetter(this, assessmentUserName.getText().toString());
	}
}
