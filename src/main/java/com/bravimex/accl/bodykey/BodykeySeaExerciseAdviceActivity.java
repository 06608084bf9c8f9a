/*
 * Shows the exercise advice for one selected date. It requests that day's advice as a JSON array
 * and keeps only the entries whose Result is "1". It then appends a summary row holding their
 * calorie total and hands the rows to a list adapter. reqAdviceDetail is the override that starts
 * a request, and the network callback drives all parsing. The views bound in init are used by the
 * request and its callback, so init has to run first. Two button handlers open the advice list
 * screen, where another entry is chosen by SN, or the exercise video screen.
 */
package com.bravimex.accl.bodykey;

import jalveno.bodykey.adapter.BodykeySeaExerciseAdviceAdapter;
import jalveno.bodykey.common.BodykeySeaURL;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BodykeySeaExerciseAdviceActivity extends AdviceActivity {

	@Override
	protected void onCreateAbs() {
		setContentView(R.layout.bodykey_sea_exercise_advice_activity);
	}

	@Override
	protected void init() {

		// Binds views into fields inherited from AdviceActivity; advicesView and advicesMsg are
		// held as broader types and cast wherever they are used.
		tvMainBarWeek = (TextView) findViewById(R.id.bodykey_sea_exercise_txt_week);
		prevWeekBtn = (ImageButton) findViewById(R.id.bodykey_sea_exercise_btn_prev);
		nextWeekBtn = (ImageButton) findViewById(R.id.bodykey_sea_exercise_btn_next);
		advicesMsg = (TextView) findViewById(R.id.bodykey_sea_exercise_advice_list_msg);
		advicesViewOuter = (LinearLayout) findViewById(R.id.bodykey_sea_exercise_advice_list_view_outer);
		advicesView = (ListView) findViewById(R.id.bodykey_sea_exercise_advice_list_view);
		((ListView) advicesView).setDivider(null);
		((ListView) advicesView).setDividerHeight(0);

		// Sets the week label before any data arrives; reqExerciseAdviceDetail rewrites it from
		// the same selected date each time it runs.
		tvMainBarWeek.setText(getSelectWeek(getSelectYYYYMMDD()));
		isSunday(getSelectedWeek());
		isSaturday(getSelectedWeek());

	}

	@Override
	protected void reqAdviceDetail() {
		reqExerciseAdviceDetail();
	}

	private void reqExerciseAdviceDetail() {

		// The date is read once and used for both the label and the URL, so both describe the same
		// day for this request.
		String selectedYYYYMMDD = getSelectYYYYMMDD();
		String selectedWeek = getSelectWeek(selectedYYYYMMDD);
		String url = BodykeySeaURL.getExeAdviceDetail(getUid(), getAdviceId(),
				selectedYYYYMMDD);

		tvMainBarWeek.setText(selectedWeek);

		// progressStop is the first call in the callback, which runs on success and failure alike,
		// so the indicator is always cleared before the result is handled.
		progressStart();

		aq.ajax(url, JSONArray.class, new AjaxCallback<JSONArray>() {

			@Override
			public void callback(String url, JSONArray json, AjaxStatus status) {
				progressStop();
				// A null array means the request or JSON parsing failed; only a toast is shown and
				// the adapter currently set on the list is left unchanged.
				if (json == null) {
					toastLong(R.string.common_network_wrong);
				} else {
					resExerciseAdviceExist(json);
				}
			}
		});

	}

	/**
	 * Each element must contain ExeName, ExeKcal and Result, or the VO constructor throws. A
	 * single JSONException discards every row parsed so far, and the adapter then gets an empty
	 * list.
	 */
	private void resExerciseAdviceExist(JSONArray jsonArray) {
		Log.d("ExerciseAdvice", jsonArray.toString());
		ArrayList<BodykeySeaExerciseAdviceVO> exerciseAdvices = new ArrayList<BodykeySeaExerciseAdviceVO>();
		try {

			// For an empty array, the message view is shown instead and the adapter receives an
			// empty list with no summary row.
			if (jsonArray != null && jsonArray.length() > 0) {
				showAdviceList();
				for (int i = 0; i < jsonArray.length(); i++) {
					BodykeySeaExerciseAdviceVO bodykeySeaExerciseAdviceVO = new BodykeySeaExerciseAdviceVO(
							jsonArray.getJSONObject(i));
					// Only an exact "1" passes the filter; Result "0" or "01" is skipped.
					if ("1".equals(bodykeySeaExerciseAdviceVO.getResult())) {
						exerciseAdvices.add(bodykeySeaExerciseAdviceVO);
					}
				}

				if (exerciseAdvices == null || exerciseAdvices.size() <= 0) {
					resExerciseAdviceNotExist(jsonArray);
				}
				// The summary row is appended after the filter check and is always the last row.
				// With kept rows of 120, 80 and 50 kcal, the adapter gets four rows, and the
				// fourth holds 250.
				exerciseAdvices.add(getLastAdvice(exerciseAdvices));
			} else {

				resExerciseAdviceNotExist(jsonArray);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			exerciseAdvices = new ArrayList<BodykeySeaExerciseAdviceVO>();
		}

		advicesAdapter = new BodykeySeaExerciseAdviceAdapter(this,
				exerciseAdvices);
		((ListView) advicesView).setAdapter(advicesAdapter);
	}

	/**
	 * Sums ExeKcal as whole numbers. Any value Integer.parseInt rejects, such as null, "" or
	 * "12.5", adds 0, so "120", "12.5" and "80" give 200. The returned row has an empty name and
	 * the total as its ExeKcal text; all its other fields stay null.
	 */
	private BodykeySeaExerciseAdviceVO getLastAdvice(
			ArrayList<BodykeySeaExerciseAdviceVO> exerciseAdvices) {
		// 마지막 운동 종류에 리스트별 운동칼로리 총계 표시
		BodykeySeaExerciseAdviceVO aLastAdvice = new BodykeySeaExerciseAdviceVO();
		int totalKcal = 0;
		if (exerciseAdvices != null) {
			for (BodykeySeaExerciseAdviceVO aExerciseAdvice : exerciseAdvices) {
				try {
					totalKcal += Integer.parseInt(aExerciseAdvice.getExeKcal());
				} catch (Exception e) {
					totalKcal += 0;
				}
			}
		}
		aLastAdvice.setExeName("");
		aLastAdvice.setExeKcal(totalKcal+"");
		return aLastAdvice;
	}
	
	/**
	 * Reached for an empty array or when no entry passes the Result filter; it switches to the
	 * message view with the no-advice text, and any failure setting the text is only logged.
	 */
	private void resExerciseAdviceNotExist(JSONArray json) {

		showAdviceMsg();
		try {

			((TextView) advicesMsg).setText(""
					+ getString(R.string.noRegistAdviceSports));

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The dialog cannot be cancelled; its single button dismisses it and calls goBack(null).
	 * show() throws WindowManager.BadTokenException when the activity's window is no longer valid,
	 * so that case is only logged.
	 */
	private void showNoAdvicePopup() {
		AlertDialog noInBodyDataDialog = new AlertDialog.Builder(this)
				.setCancelable(false)
				.setMessage(R.string.noExerciseAdvicePopupMent)
				.setPositiveButton(R.string.alert_confirm,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								goBack(null);
							}
						}).create();

		try {
			noInBodyDataDialog.show();
		} catch (WindowManager.BadTokenException e) {
			e.printStackTrace();
		}

	}

	///////////////// 운동 제안 VO ///////////////////////
	public class BodykeySeaExerciseAdviceVO {

		private String Day;
		private String ExeCount;
		private String ExeDBVer;
		private String ExeDate;
		private String ExeDistance;
		private String ExeIntensity;
		private String ExeIntensityFactor;
		private String ExeKcal;
		private String ExeModifyType;
		private String ExeName;
		private String ExeSet;
		private String ExeTime;
		private String ExeWeight;
		private String Execate;
		private String Execode;
		private String Month;
		private String Msg;
		private String Next;
		private String Prev;
		private String Result;
		private String SN;
		private String SQL;
		private String UID;
		private String Year;
		private String isUpdate;

		/**
		 * Used by getLastAdvice for the summary row; every field starts null.
		 */
		public BodykeySeaExerciseAdviceVO() {

		}

		/**
		 * Reads only ExeName, ExeKcal and Result. getString throws JSONException if any of them is
		 * absent, and all other fields of a parsed row remain null.
		 */
		public BodykeySeaExerciseAdviceVO(JSONObject json)
				throws JSONException {

			setExeName(json.getString("ExeName"));
			setExeKcal(json.getString("ExeKcal"));
			setResult(json.getString("Result"));

		}

		public String getDay() {
			return Day;
		}

		public void setDay(String day2) {
			this.Day = day2;
		}

		public String getExeCount() {
			return ExeCount;
		}

		public void setExeCount(String exeCount) {
			ExeCount = exeCount;
		}

		public String getExeDBVer() {
			return ExeDBVer;
		}

		public void setExeDBVer(String exeDBVer) {
			ExeDBVer = exeDBVer;
		}

		public String getExeDate() {
			return ExeDate;
		}

		public void setExeDate(String exeDate) {
			ExeDate = exeDate;
		}

		public String getExeDistance() {
			return ExeDistance;
		}

		public void setExeDistance(String exeDistance) {
			ExeDistance = exeDistance;
		}

		public String getExeIntensity() {
			return ExeIntensity;
		}

		public void setExeIntensity(String exeIntensity) {
			ExeIntensity = exeIntensity;
		}

		public String getExeIntensityFactor() {
			return ExeIntensityFactor;
		}

		public void setExeIntensityFactor(String exeIntensityFactor) {
			ExeIntensityFactor = exeIntensityFactor;
		}

		public String getExeKcal() {
			return ExeKcal;
		}

		public void setExeKcal(String exeKcal) {
			ExeKcal = exeKcal;
		}

		public String getExeModifyType() {
			return ExeModifyType;
		}

		public void setExeModifyType(String exeModifyType) {
			ExeModifyType = exeModifyType;
		}

		public String getExeName() {
			return ExeName;
		}

		public void setExeName(String exeName) {
			ExeName = exeName;
		}

		public String getExeSet() {
			return ExeSet;
		}

		public void setExeSet(String exeSet) {
			ExeSet = exeSet;
		}

		public String getExeTime() {
			return ExeTime;
		}

		public void setExeTime(String exeTime) {
			ExeTime = exeTime;
		}

		public String getExeWeight() {
			return ExeWeight;
		}

		public void setExeWeight(String exeWeight) {
			ExeWeight = exeWeight;
		}

		public String getExecate() {
			return Execate;
		}

		public void setExecate(String execate) {
			Execate = execate;
		}

		public String getExecode() {
			return Execode;
		}

		public void setExecode(String execode) {
			Execode = execode;
		}

		public String getMonth() {
			return Month;
		}

		public void setMonth(String month) {
			Month = month;
		}

		public String getMsg() {
			return Msg;
		}

		public void setMsg(String msg) {
			Msg = msg;
		}

		public String getNext() {
			return Next;
		}

		public void setNext(String next) {
			Next = next;
		}

		public String getPrev() {
			return Prev;
		}

		public void setPrev(String prev) {
			Prev = prev;
		}

		public String getResult() {
			return Result;
		}

		public void setResult(String result) {
			Result = result;
		}

		public String getSN() {
			return SN;
		}

		public void setSN(String sN) {
			SN = sN;
		}

		public String getSQL() {
			return SQL;
		}

		public void setSQL(String sQL) {
			SQL = sQL;
		}

		public String getUID() {
			return UID;
		}

		public void setUID(String uID) {
			UID = uID;
		}

		public String getYear() {
			return Year;
		}

		public void setYear(String year) {
			Year = year;
		}

		public String getIsUpdate() {
			return isUpdate;
		}

		public void setIsUpdate(String isUpdate) {
			this.isUpdate = isUpdate;
		}

	}

	/**
	 * Opens the list screen for the same selected date and the current SN. Choosing an item there
	 * hands the chosen SN to this class's static setSN before that screen closes.
	 */
	public void goAdviceList(View v) {
		Intent intent = new Intent(this,
				BodykeySeaExerciseAdviceListActivity.class);
		intent.putExtra("YYYYMMDD", getSelectYYYYMMDD());
		intent.putExtra("SN", getSN());
		startActivity(intent);
	}
	
	/**
	 * Starts the video screen with no extras.
	 */
	public void goExerciseVideo(View view) {
		Intent intent = new Intent(this, BodykeySeaExerciseVideoActivity.class);
		startActivity(intent);
	}

}
