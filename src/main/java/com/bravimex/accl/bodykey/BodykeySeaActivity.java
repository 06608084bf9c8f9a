/*
 * Base activity that gives subclasses cached values read from BodykeySeaPreferManager, an album
 * picker and a half-size background drawer. Each getter reads its preference on the first call and
 * keeps the result for the life of the activity instance. The inner ChallengeMemberVO holds one
 * member's figures, built from a JSON object or copied from another VO, and inflates its own row
 * view whose layout depends on a Week or Month segment flag. The VO reaches the layoutInflater
 * through the enclosing activity, so it can only be created from an instance of this activity.
 */
package com.bravimex.accl.bodykey;

import jalveno.bodykey.common.BodykeySeaPreferManager;
import jalveno.bodykey.common.CommonFc;
import jalveno.bodykey.common.PicturePicker;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

public class BodykeySeaActivity extends DefaultActivity {

	private static BodykeySeaPreferManager preferManager;
	private String challengeId;
	private String groupId;
	private String leaderEmail;
	private String miniumABO;
	private String assessmentDate;
	private String dDay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * The cache test is on null, so a null read from preferences is retried on the next call, and
	 * a value changed in preferences after the first read is not seen.
	 */
	protected String getChallengeIdFromPrefer() {
		if (challengeId != null) {
			return challengeId;
		} else {
			challengeId = BodykeySeaPreferManager.getChallengeID(this);
			return challengeId;
		}
	}

	protected String getGroupIdFromPrefer() {
		if (groupId != null) {
			return groupId;
		} else {
			groupId = BodykeySeaPreferManager.getGroupID(this);
			return groupId;
		}
	}

	protected String getLeaderEmailFromPrefer() {
		if (leaderEmail != null) {
			return leaderEmail;
		} else {
			leaderEmail = BodykeySeaPreferManager.getLeaderEmail(this);
			return leaderEmail;
		}
	}
	protected String getMiniumABOFromPrefer() {
		if (miniumABO != null) {
			return miniumABO;
		} else {
			miniumABO = BodykeySeaPreferManager.getMiniumABO(this);
			return miniumABO;
		}
	}
	protected String getAssessmentDateFromPrefer() {
		if (assessmentDate != null) {
			return assessmentDate;
		} else {
			assessmentDate = BodykeySeaPreferManager.getAssessmentDate(this);
			return assessmentDate;
		}
	}
	protected String getDDayFromPrefer() {
		if (dDay != null) {
			return dDay;
		} else {
			dDay = BodykeySeaPreferManager.getDDay(this);
			return dDay;
		}
	}

	/**
	 * Creates a new PicturePicker on each click and opens the album through it.
	 */
	public void onClickShowPickturePicker(View unuse) {
		PicturePicker pp = new PicturePicker(this);
		pp.showAlbum();
	}

	protected void pictureDrawInView(Bitmap reqPic, View targetView) {
		int width = reqPic.getWidth();
		int height = reqPic.getHeight();
		// Halves both sides with int truncation, so a 1001x600 bitmap becomes 500x300.
		Bitmap reqPicR = PicturePicker.getResizedBitmap(reqPic,
				(int) ((double) width * 0.5), (int) ((double) height * 0.5));
		Drawable background = new BitmapDrawable(getResources(), reqPicR);
		if (targetView != null) {
			targetView.setBackgroundDrawable(background);
		}
	}

	// 그룹 상세 정보 ~ 멤버.
	public class ChallengeMemberVO {
		/**
		 * The VO's groupId and leaderEmail hide the enclosing activity's fields of the same names,
		 * so inside the VO they always mean the VO's own values.
		 */
		private String	rank, groupName,
				groupId, bodyFatLost, calorieBurent, steps, duration, wellPoint, leaderEmail, startDate, phone, name;

		/**
		 * Copies all twelve string fields but inflates a new view, so the two VOs never share a
		 * row view. The flag comparison is case-sensitive, any value other than "Week" or "Month"
		 * gets the default layout, and a null flag throws NullPointerException.
		 */
		public ChallengeMemberVO(ChallengeMemberVO vo,
				String homeTabSegmentFlag) {
			this.setRank(vo.getRank());
			this.setGroupName(vo.getGroupName());
			this.setGroupId(vo.getGroupId());
			this.setBodyFatLost(vo.getBodyFatLost());
			this.setCalorieBurent(vo.getCalorieBurent());
			this.setSteps(vo.getSteps());
			this.setDuration(vo.getDuration());
			this.setWellPoint(vo.getWellPoint());
			this.setLeaderEmail(vo.getLeaderEmail());
			this.setStartDate(vo.getStartDate());
			this.setPhone(vo.getPhone());
			this.setName(vo.getName());
			if (homeTabSegmentFlag.equals("Week")) {
				this.llGroupDetail = (LinearLayout) layoutInflater.inflate(
						R.layout.a_group_detail_weekly, null);
			} else if (homeTabSegmentFlag.equals("Month")) {
				this.llGroupDetail = (LinearLayout) layoutInflater.inflate(
						R.layout.a_group_detail_monthly, null);
			} else {
				this.llGroupDetail = (LinearLayout) layoutInflater.inflate(
						R.layout.a_group_detail, null);
			}

			this.setValuesInView();
		}
		/**
		 * getString throws JSONException for any missing key, so an object lacking even one of the
		 * twelve keys fails the whole construction. The keys must match exactly, "CalorieBurrent"
		 * included.
		 */
		public ChallengeMemberVO(JSONObject jObj, String homeTabSegmentFlag) throws JSONException {
			this.setRank(jObj.getString("Rank"));
			this.setGroupName(jObj.getString("GroupName"));
			this.setGroupId(jObj.getString("GroupID"));
			this.setBodyFatLost(jObj.getString("BodyFatLost"));
			this.setCalorieBurent(jObj.getString("CalorieBurrent"));
			this.setSteps(jObj.getString("Steps"));
			this.setDuration(jObj.getString("Duration"));
			this.setWellPoint(jObj.getString("WellPoint"));
			this.setLeaderEmail(jObj.getString("LeaderEmail"));
			this.setStartDate(jObj.getString("StartDate"));
			this.setPhone(jObj.getString("Phone"));
			this.setName(jObj.getString("Name"));
			if (homeTabSegmentFlag.equals("Week")) {
				this.llGroupDetail = (LinearLayout) layoutInflater.inflate(
						R.layout.a_group_detail_weekly, null);
			} else if (homeTabSegmentFlag.equals("Month")) {
				this.llGroupDetail = (LinearLayout) layoutInflater.inflate(
						R.layout.a_group_detail_monthly, null);
			} else {
				this.llGroupDetail = (LinearLayout) layoutInflater.inflate(
						R.layout.a_group_detail, null);
			}

			this.setValuesInView();
		}

		public String getRank() {
			return rank;
		}

		public void setRank(String rank) {
			this.rank = rank;
		}

		public String getGroupName() {
			return groupName;
		}

		public void setGroupName(String groupName) {
			this.groupName = groupName;
		}

		public String getGroupId() {
			return groupId;
		}

		public void setGroupId(String groupId) {
			this.groupId = groupId;
		}

		public String getBodyFatLost() {
			return bodyFatLost;
		}

		public void setBodyFatLost(String bodyFatLost) {
			this.bodyFatLost = bodyFatLost;
		}

		public String getCalorieBurent() {
			return calorieBurent;
		}

		public void setCalorieBurent(String calorieBurent) {
			this.calorieBurent = calorieBurent;
		}

		public String getSteps() {
			return steps;
		}

		public void setSteps(String steps) {
			this.steps = steps;
		}

		public String getDuration() {
			return duration;
		}

		public void setDuration(String duration) {
			this.duration = duration;
		}

		public String getWellPoint() {
			return wellPoint;
		}

		public void setWellPoint(String wellPoint) {
			this.wellPoint = wellPoint;
		}

		public String getLeaderEmail() {
			return leaderEmail;
		}

		public void setLeaderEmail(String leaderEmail) {
			this.leaderEmail = leaderEmail;
		}

		public String getStartDate() {
			return startDate;
		}

		public void setStartDate(String startDate) {
			this.startDate = startDate;
		}

		public String getPhone() {
			return phone;
		}

		public void setPhone(String phone) {
			this.phone = phone;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
		/**
		 * Assigned only by the constructors, which call setValuesInView right after it is set.
		 */
		private LinearLayout llGroupDetail;

		public LinearLayout getView() {
			return llGroupDetail;
		}

		/**
		 * Fills only the group name, body fat, calorie and step views; rank, duration, well point
		 * and the other fields are not shown.
		 */
		public void setValuesInView() {
			TextView tvGroupName = (TextView) llGroupDetail
					.findViewById(R.id._tvGroupDetailName);
			TextView tvBodyFatLost = (TextView) llGroupDetail
					.findViewById(R.id._tvGroupDetailBodyFatLost);
			TextView tvCalorieBurnt = (TextView) llGroupDetail
					.findViewById(R.id._tvGroupDetailCalorieBurnt);
			TextView tvSteps = (TextView) llGroupDetail
					.findViewById(R.id._tvGroupDetailSteps);

			tvGroupName.setText(this.getGroupName());
			try {
				// Cuts the value to one decimal by truncating toward zero: "3.47" becomes 34.7,
				// then 34, then 3.4, and "-3.47" becomes -3.4. A null or non-numeric value is
				// caught here, so that view keeps its layout text and the calorie and step lines
				// still run.
				tvBodyFatLost
						.setText(new StringBuilder(
								String.valueOf((int) (Float
										.parseFloat(this.getBodyFatLost()) * 10) / 10.0))
								.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
			tvCalorieBurnt.setText(CommonFc.getSimplePositiveNumber(this
					.getCalorieBurent()));
			tvSteps.setText(CommonFc.getSimplePositiveNumber(this.getSteps()));
		}
	}

}
