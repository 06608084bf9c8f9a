/*
 * Lists the exercise advice entries returned for the date carried in the launching intent, and
 * lets the user pick one. The response array is parsed entry by entry, and entries without a
 * usable ExeDate are dropped. The remaining entries are reversed and given to a list adapter
 * together with the intent's SN. An empty result or a failure while setting up the list shows a
 * popup that closes the screen. Tapping a row passes its SN to
 * BodykeySeaExerciseAdviceActivity.setSN and closes this screen.
 */
package com.bravimex.accl.bodykey;

import jalveno.bodykey.adapter.BodykeySeaExerciseAdviceListAdapter;
import jalveno.bodykey.common.BodykeySeaURL;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BodykeySeaExerciseAdviceListActivity extends AdviceListActivity {

	@Override
	public void onCreateAbs() {
		setContentView(R.layout.bodykey_sea_exercise_advice_list_activity);
	}

	@Override
	public void init() {
		// Only the right area is resized, to the full screen width; leftArea and both
		// layout-params objects are kept in base-class fields.
		leftArea = (LinearLayout) findViewById(R.id.bodykey_sea_exercise_advice_list_left_area);
		leftAreaParam = (LinearLayout.LayoutParams) leftArea.getLayoutParams();

		rightArea = (LinearLayout) findViewById(R.id.bodykey_sea_exercise_advice_list_right_area);
		rightAreaParam = (LinearLayout.LayoutParams) rightArea
				.getLayoutParams();
		rightAreaParam.width = getScreenWidth();
		rightArea.setLayoutParams(rightAreaParam);

		adviceListsView = (ListView) findViewById(R.id.bodykey_sea_exercise_advice_list_list_view);
		adviceListsView.setDivider(null);
		adviceListsView.setDividerHeight(0);
	}

	@Override
	public void reqAdviceList() {
		reqExerciseAdviceList();
	}

	private void reqExerciseAdviceList() {

		// Only the intent's date and the user id shape the request; the intent's SN is used later,
		// when the adapter is built.
		String YYYYMMDD = getYYYYMMDDfromIntent();

		String url = BodykeySeaURL.getExeAdviceList(getUid(), YYYYMMDD);

		// progressStop runs first in the callback whatever the outcome. A null array means the
		// request failed, so only a toast is shown and no list is set.
		progressStart();
		aq.ajax(url, JSONArray.class, new AjaxCallback<JSONArray>() {

			@Override
			public void callback(String url, JSONArray json, AjaxStatus status) {
				progressStop();
				if (json == null) {
					toastLong(R.string.common_network_wrong);
				} else {
					resExerciseAdviceListExist(json);
				}
			}
		});

	}

	private void resExerciseAdviceListNotExist() {

	}

	/**
	 * Unlike the detail screen, a JSONException here skips only the offending element, for example
	 * an entry lacking SN, and the other entries are still shown.
	 */
	private void resExerciseAdviceListExist(JSONArray jsonArray) {
		Log.d("ExerciseAdviceList", jsonArray.toString());
		ArrayList<BodykeySeaExerciseAdviceListVO> exerciseAdviceLists = new ArrayList<BodykeySeaExerciseAdviceListVO>();
		for (int i = 0; i < jsonArray.length(); i++) {
			try {
				BodykeySeaExerciseAdviceListVO aExerciseAdviceList = new BodykeySeaExerciseAdviceListVO(
						jsonArray.getJSONObject(i));
				
				String exeDate = aExerciseAdviceList.getExeDate();
				// Keeps entries with a non-empty ExeDate. The literal text "null" is rejected too,
				// as that is what Android's JSONObject.getString returns for a JSON null value.
				if (exeDate != null && !("".equals(exeDate)) && !("null".equals(exeDate))) {
					exerciseAdviceLists.add(aExerciseAdviceList);
				}
			
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		// Reverses the server order, so the last entry received becomes the first row; entries A,
		// B, C display as C, B, A.
		Collections.reverse(exerciseAdviceLists);
		// When no entry survives, for example because every ExeDate is empty, the popup is shown
		// instead of an empty list.
		if (exerciseAdviceLists == null || exerciseAdviceLists.size() == 0) {
			showEmptyPopup();
		} else {
			setListView(exerciseAdviceLists);
		}
	}

	/**
	 * Any exception while building or attaching the adapter or its click listener falls back to
	 * the empty popup rather than leaving a blank list.
	 */
	public void setListView(
			ArrayList<BodykeySeaExerciseAdviceListVO> exerciseAdviceLists) {
		try {
			adviceListsAdapter = new BodykeySeaExerciseAdviceListAdapter(this,
					exerciseAdviceLists, getSNfromIntent());
			adviceListsView.setAdapter(adviceListsAdapter);
			adviceListsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The tapped row's SN goes to a static setter on
					// BodykeySeaExerciseAdviceActivity and this screen then closes; no result
					// intent is returned.
					BodykeySeaExerciseAdviceListVO aExerciseAdviceList = (BodykeySeaExerciseAdviceListVO) adviceListsAdapter
							.getItem(position);
					BodykeySeaExerciseAdviceActivity.setSN((aExerciseAdviceList
							.getSN()));
					closeActivity(null);
				}
			});
		} catch (Exception e) {
			showEmptyPopup();
		}
	}

	/**
	 * The dialog cannot be cancelled, so the confirm button, which closes this screen, is the only
	 * way out. SetAlert is applied after show(), and an exception from either call is only logged.
	 */
	private void showEmptyPopup() {
		AlertDialog dialog = new AlertDialog.Builder(this).setCancelable(false)
				.setMessage(R.string.bodykey_sea_no_advice_list)
				.setPositiveButton(R.string.alert_confirm, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						closeActivity(null);	
					}
				}).create();

		try {
			dialog.show();
			SetAlert(dialog);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	///////////////// 운동 제안 리스트 VO ///////////////////////
	public class BodykeySeaExerciseAdviceListVO {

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
		 * Reads only ExeDate, Execate and SN. A missing key throws JSONException, which
		 * resExerciseAdviceListExist catches for that entry alone; all other fields stay null.
		 */
		public BodykeySeaExerciseAdviceListVO(JSONObject json)
				throws JSONException {
			setExeDate(json.getString("ExeDate"));
			setExecate(json.getString("Execate"));
			setSN(json.getString("SN"));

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
}
