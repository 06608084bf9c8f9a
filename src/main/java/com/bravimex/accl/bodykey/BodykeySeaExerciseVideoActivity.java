/*
 * Shows a grid of exercise videos whose list comes as a JSON array from a server URL chosen by the
 * stored language, and plays a video already saved on the device or downloads it first. onCreate
 * binds the grid, then requests the list with a progress dialog; the response becomes value
 * objects in an adapter, and a click plays or downloads depending on a flag each row sets when
 * drawn from a file-existence check. The grid and adapter sit in static fields, so the static
 * afterFinishFileDownload can refresh the rows without an activity instance. Preview images load
 * per row in background tasks that check the view's tag before showing a bitmap.
 */
package com.bravimex.accl.bodykey;

import jalveno.bodykey.common.BodykeySeaURL;
import jalveno.bodykey.common.CommonFc;
import jalveno.bodykey.common.FileDownloader;
import jalveno.bodykey.common.NemoPreferManager;
import jalveno.bodykey.common.Util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.regex.PatternSyntaxException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BodykeySeaExerciseVideoActivity extends BaseActivity {
	/**
	 * Static so the static refresh method can reach it; every instance of this activity shares it,
	 * which is why onDestroy checks ownership before clearing.
	 */
	private static GridView videoGrid;
	private AQuery aq;
	/**
	 * Also read by the item click listener to look up the tapped video, so it must point at the
	 * adapter currently bound to the grid.
	 */
	private static BaseAdapter videoAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bodykey_sea_exercise_video);
		overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
		aq = new AQuery(this);

		// Must run before the request, because the response handler calls setAdapter on the grid
		// that init looks up.
		init();
		reqExerciseVideoList();

	}

	@Override
	protected void onResume() {
		super.onResume();
		CommonFc.SetResources(this);
	}

	@Override
	protected void onDestroy() {
		// Another instance may already have stored its own grid in the shared static fields;
		// clearing only when the grid belongs to this activity leaves that instance's references
		// in place.
		if (videoGrid != null && videoGrid.getContext() == this) {
			videoGrid = null;
			videoAdapter = null;
		}
		super.onDestroy();
	}

	private void init() {
		videoGrid = (GridView) findViewById(R.id.bodykey_sea_exercise_video_grid);
	}

	// VideoImageURL 파라미터에는 그림
	// VideoURL 파라미터에 비디오
	// JSON 리턴 구조
	// VideoImageURL,VideoName,VideoURL
	private void reqExerciseVideoList() {
		// The stored language code selects which country's video list URL the server is asked for.
		String countryCode = NemoPreferManager.getLanguage(this);

		String targetUrl = BodykeySeaURL.getExeVideoList(countryCode);

		// The dialog is started here and stopped first thing in the callback, so it closes on both
		// the success and the failure path.
		progressStart();
		aq.ajax(targetUrl, JSONArray.class, new AjaxCallback<JSONArray>() {
			@Override
			public void callback(String url, JSONArray json, AjaxStatus status) {
				progressStop();
				// AQuery passes null when the request fails or the body cannot be read as a JSON
				// array; the user gets a toast and the grid is left without an adapter.
				if (json == null) {
					toastLong(R.string.common_network_wrong);
				} else {
					resExerciseVideoListExist(json);
				}
			}
		});
	}

	private void resExerciseVideoListExist(JSONArray jsonArray) {
		Log.d("ExerciseAdvice", jsonArray.toString());

		ArrayList<BodykeySeaExerciseVideoVO> exerciseVideos = new ArrayList<BodykeySeaExerciseVideoActivity.BodykeySeaExerciseVideoVO>();

		// An entry missing VideoImageURL, VideoURL or VideoName throws in the value-object
		// constructor and is only logged, so the grid can hold fewer tiles than the array; for
		// example 5 entries with one lacking VideoURL give 4 tiles.
		for (int i = 0; i < jsonArray.length(); i++) {
			try {
				exerciseVideos
						.add(new BodykeySeaExerciseVideoVO(jsonArray.getJSONObject(i)));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Kept in the static field so afterFinishFileDownload can call notifyDataSetChanged on it
		// later.
		videoAdapter = new BodykeySeaExerciseVideoAdapter(this,exerciseVideos);

		videoGrid.setAdapter(videoAdapter);

		videoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				BodykeySeaExerciseVideoVO aExerciseVideo = (BodykeySeaExerciseVideoVO) videoAdapter.getItem(position);
				
				String videoURL = aExerciseVideo.getVideoURL();
				
				// The flag was written by getView when this row was last drawn, so it reflects the
				// file check at that moment, not at the time of the tap.
				if( aExerciseVideo.isExistInStorage() ){
					// 내장 메모리에 비디오 파일이 저장되어 있으면 플레이
					videoFilePlay(  videoURL );
				} else {
					// 내장 메모리에 비디오 파일이 저장 안되어있으면 다운로드
					videoFileDownload(  videoURL );
				}				
			}
		});
	}

	
	// 비디오  플레이
//	--------------------------------------------------------------------------
	private void videoFilePlay(String videoURL) {
		
		Intent videoIntent = new Intent(Intent.ACTION_VIEW);
		
		// Uses the same URL-to-path mapping as the existence check in getView; the two must agree
		// or a downloaded file would never be offered for playback.
		String videoAbsoluteFilePath = Util.getPathForSaveFile(videoURL);

		Uri uri = Uri.parse(videoAbsoluteFilePath);
		videoIntent.setDataAndType(uri, "video/*");

		try{
			startActivity(videoIntent);
		}catch(Exception e){
			e.printStackTrace();
			AlertDialog alert = new AlertDialog.Builder(BodykeySeaExerciseVideoActivity.this)
			.setCancelable(false)
			.setMessage(R.string.no_video_player)
			.setPositiveButton(R.string.alert_confirm,
			new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                }
    		}).create();
			alert.show();
			SetAlert(alert);
		}
	}
//	--------------------------------------------------------------------------

	// 비디오  다운로드
//	--------------------------------------------------------------------------
	public static void afterFinishFileDownload(boolean resultSucceed, File downloadedFile) {
		// The adapter is null after the owning activity was destroyed, and then nothing happens;
		// otherwise the refresh makes getView re-check each visible row's file and switch its
		// label from download to play.
		if(videoAdapter != null) {
			videoAdapter.notifyDataSetChanged(); 
		}
	}

	private void videoFileDownload(String videoURL) {
		// The downloader receives this activity and the URL, and its execute call gets the URL
		// plus this class's simple name, "BodykeySeaExerciseVideoActivity".
		new FileDownloader(BodykeySeaExerciseVideoActivity.this, videoURL ).execute(videoURL, getClass().getSimpleName());
	}	
//	--------------------------------------------------------------------------
	
	
	private void resExerciseVideoListNotExist() {

	}

	///////////////////////////////////////
	// ---------------------------------------
	// Adapter
	// ---------------------------------------
	///////////////////////////////////////
	public class BodykeySeaExerciseVideoAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater inflater;
		/**
		 * Same list the click listener reaches through getItem; getView writes each item's
		 * existInStorage flag into these objects.
		 */
		private ArrayList<BodykeySeaExerciseVideoVO> exerciseVideos;

		public BodykeySeaExerciseVideoAdapter(Context con,
				ArrayList<BodykeySeaExerciseVideoVO> exerciseVideos) {
			this.context = con;
			this.exerciseVideos = exerciseVideos;
			this.inflater = LayoutInflater.from(con);
		}

		public int getCount() {
			return exerciseVideos.size();
		}

		public Object getItem(int position) {
			return exerciseVideos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View aConvertView, ViewGroup parent) {

			// Rows are inflated only when the grid has no recycled view; a recycled view keeps the
			// previous video's text, so the label and name below are set again on every call.
			if (aConvertView == null) {
				aConvertView = (View) inflater.inflate(
						R.layout.bodykey_sea_a_exercise_video, null);
			}

			BodykeySeaExerciseVideoVO aExerciseVideo = exerciseVideos
					.get(position);
			String videoPrevImageURL = aExerciseVideo.getVideoImageURL();
			String videoURL = aExerciseVideo.getVideoURL();

			
			TextView videoDownloadedText  = (TextView) aConvertView.findViewById(R.id.bodykey_sea_a_exercise_video_downloaded_text);
			
			ImageView videoPrevImage = (ImageView) aConvertView
					.findViewById(R.id.bodykey_sea_a_exercise_video_prev_image);
			TextView videoName = (TextView) aConvertView
					.findViewById(R.id.bodykey_sea_a_exercise_video_name);

			// The tag is set before the download starts so the task can tell, when it finishes,
			// whether this view has since been reused for a different image URL.
			videoPrevImage.setTag(videoPrevImageURL);
			// URL 값이 정상적으로 존재할 때만 백그라운드 스레드를 돌린다.
			if (videoPrevImageURL != null && !videoPrevImageURL.equals("")) {
				new ImageDownloaderToView(videoPrevImage)
						.execute(new String[] { videoPrevImageURL });
			}
			
			
			File videoFile = new File( Util.getPathForSaveFile(videoURL) ); 
			// Checked on every draw, so a file that appears after a download is picked up on the
			// next refresh without any other bookkeeping.
			if( videoFile != null && videoFile.exists() ){
				// 내장메모리에 파일이 있으면
				exerciseVideos.get(position).setExistInStorage( true );
				// 버튼 텍스트를 플레이로…
				videoDownloadedText.setText(context.getString(R.string.play));
			} else {
				// 내장메모리에 파일이 없으면
				exerciseVideos.get(position).setExistInStorage( false );
				// 버튼 텍스트를 다운로드로..
				videoDownloadedText.setText(context.getString(R.string.download));
			}
			

			// VideoName 이 warm up / level1~3 / cool down 값으로 달러온다.
			// 이 값을 언어별 스트링으로 변경해야 한다.
			if (aExerciseVideo != null && aExerciseVideo.getVideoName() != null) {
				String lowerVideoName = aExerciseVideo.getVideoName();
				// Lowercasing lets the keyword checks below match names like "Warm Up" or "LEVEL
				// 1" as well.
				lowerVideoName = lowerVideoName.toLowerCase(); // 소문자로 바꿈
																// warm up
																// level1~3
																// cool down도
																// 소문자 상태가 아닐 때를
																// 대비

				// 소문자로 바뀐 "mb)" 를 "MB)" 로 되돌린다.
				try{
					// Regex "mb\)" with replacement "MB\)" produces the literal "MB)"; for example
					// "Level 1 (25MB)" lowercases to "level 1 (25mb)" and becomes "level 1 (25MB)"
					// again.
					lowerVideoName = lowerVideoName.replaceAll("mb\\)", "MB\\)");
				} catch( PatternSyntaxException pse ){
					pse.printStackTrace();
				}

				
				// The first keyword found wins, and it is replaced by a space after the localized
				// label; tracing "level 1 (25MB)" gives the localized level 1 string followed by "
				// (25MB)".
				if (lowerVideoName.contains("warm up")) {
					videoName.setText(context
							.getString(R.string.bodykey_sea_exercise_video_warm_up)
							+ lowerVideoName.replace("warm up", " "));
				} else if (lowerVideoName.contains("level 1")) {
					videoName.setText(context
							.getString(R.string.bodykey_sea_exercise_video_level_1)
							+ lowerVideoName.replace("level 1", " "));
				} else if (lowerVideoName.contains("level 2")) {
					videoName.setText(context
							.getString(R.string.bodykey_sea_exercise_video_level_2)
							+ lowerVideoName.replace("level 2", " "));
				} else if (lowerVideoName.contains("level 3")) {
					videoName.setText(context
							.getString(R.string.bodykey_sea_exercise_video_level_3)
							+ lowerVideoName.replace("level 3", " "));
				} else if (lowerVideoName.contains("cool down")) {
					videoName.setText(context
							.getString(R.string.bodykey_sea_exercise_video_cool_down)
							+ lowerVideoName.replace("cool down", " "));
				} else { // 혹시라도 위와같은 형태가아니면 서버에서 오는 값 그래도 사용
					// Falls back to the server's original text, not the lowercased copy.
					videoName.setText(aExerciseVideo.getVideoName());
				}
			}

			return aConvertView;
		}

	}

	
	///////////////////////////////////////
	// ---------------------------------------
	// 비디오 정보 VO 클래스
	// JSON 리턴 구조
	// VideoImageURL,VideoName,VideoURL
	// ---------------------------------------
	///////////////////////////////////////
	public class BodykeySeaExerciseVideoVO {
		/**
		 * Only these three fields are filled by the constructor; the other string fields stay null
		 * unless their setters are called.
		 */
		private String VideoImageURL;
		private String VideoName;
		private String VideoURL;
		
		private String AdaNo;
		private String AdaPwd;
		private String Assessment;
		private String BodyFatLost;
		private String CalorieBurrent;
		private String ChallengeID;
		private String Country;
		private String Email;
		private String GroupID;
		private String GroupMemberADANo;
		private String GroupMemberEmail;
		private String GroupMemberName;
		private String GroupMemberPhone;
		private String GroupName;
		private String GroupPhoto;
		private String GroupStory;
		private String GroupStoryPhoto;
		private String IsChallenge;
		private String LeaderEmail;
		private String MasterCode;
		private String Msg;
		private String Name;
		private String Phone;
		private String Pwd;
		private String Rank;
		private String Result;
		private String StartDate;
		private String State;
		private String Steps;
		private String UID;
		private String WellPoint;

		/**
		 * False until getView checks the device for the file and sets it for the row.
		 */
		private boolean existInStorage = false;
		
		/**
		 * getString throws JSONException when a key is absent, which the list builder catches to
		 * skip that entry.
		 */
		public BodykeySeaExerciseVideoVO(JSONObject jsonObj)
				throws JSONException {
			// Collection 값을 셋팅해 준다.
			setVideoImageURL(jsonObj.getString("VideoImageURL"));
			setVideoURL(jsonObj.getString("VideoURL"));
			setVideoName(jsonObj.getString("VideoName"));
		}

		public String getAdaNo() {
			return AdaNo;
		}

		public void setAdaNo(String adaNo) {
			AdaNo = adaNo;
		}

		public String getAdaPwd() {
			return AdaPwd;
		}

		public void setAdaPwd(String adaPwd) {
			AdaPwd = adaPwd;
		}

		public String getAssessment() {
			return Assessment;
		}

		public void setAssessment(String assessment) {
			Assessment = assessment;
		}

		public String getBodyFatLost() {
			return BodyFatLost;
		}

		public void setBodyFatLost(String bodyFatLost) {
			BodyFatLost = bodyFatLost;
		}

		public String getCalorieBurrent() {
			return CalorieBurrent;
		}

		public void setCalorieBurrent(String calorieBurrent) {
			CalorieBurrent = calorieBurrent;
		}

		public String getChallengeID() {
			return ChallengeID;
		}

		public void setChallengeID(String challengeID) {
			ChallengeID = challengeID;
		}

		public String getCountry() {
			return Country;
		}

		public void setCountry(String country) {
			Country = country;
		}

		public String getEmail() {
			return Email;
		}

		public void setEmail(String email) {
			Email = email;
		}

		public String getGroupID() {
			return GroupID;
		}

		public void setGroupID(String groupID) {
			GroupID = groupID;
		}

		public String getGroupMemberADANo() {
			return GroupMemberADANo;
		}

		public void setGroupMemberADANo(String groupMemberADANo) {
			GroupMemberADANo = groupMemberADANo;
		}

		public String getGroupMemberEmail() {
			return GroupMemberEmail;
		}

		public void setGroupMemberEmail(String groupMemberEmail) {
			GroupMemberEmail = groupMemberEmail;
		}

		public String getGroupMemberName() {
			return GroupMemberName;
		}

		public void setGroupMemberName(String groupMemberName) {
			GroupMemberName = groupMemberName;
		}

		public String getGroupMemberPhone() {
			return GroupMemberPhone;
		}

		public void setGroupMemberPhone(String groupMemberPhone) {
			GroupMemberPhone = groupMemberPhone;
		}

		public String getGroupName() {
			return GroupName;
		}

		public void setGroupName(String groupName) {
			GroupName = groupName;
		}

		public String getGroupPhoto() {
			return GroupPhoto;
		}

		public void setGroupPhoto(String groupPhoto) {
			GroupPhoto = groupPhoto;
		}

		public String getGroupStory() {
			return GroupStory;
		}

		public void setGroupStory(String groupStory) {
			GroupStory = groupStory;
		}

		public String getGroupStoryPhoto() {
			return GroupStoryPhoto;
		}

		public void setGroupStoryPhoto(String groupStoryPhoto) {
			GroupStoryPhoto = groupStoryPhoto;
		}

		public String getIsChallenge() {
			return IsChallenge;
		}

		public void setIsChallenge(String isChallenge) {
			IsChallenge = isChallenge;
		}

		public String getLeaderEmail() {
			return LeaderEmail;
		}

		public void setLeaderEmail(String leaderEmail) {
			LeaderEmail = leaderEmail;
		}

		public String getMasterCode() {
			return MasterCode;
		}

		public void setMasterCode(String masterCode) {
			MasterCode = masterCode;
		}

		public String getMsg() {
			return Msg;
		}

		public void setMsg(String msg) {
			Msg = msg;
		}

		public String getName() {
			return Name;
		}

		public void setName(String name) {
			Name = name;
		}

		public String getPhone() {
			return Phone;
		}

		public void setPhone(String phone) {
			Phone = phone;
		}

		public String getPwd() {
			return Pwd;
		}

		public void setPwd(String pwd) {
			Pwd = pwd;
		}

		public String getRank() {
			return Rank;
		}

		public void setRank(String rank) {
			Rank = rank;
		}

		public String getResult() {
			return Result;
		}

		public void setResult(String result) {
			Result = result;
		}

		public String getStartDate() {
			return StartDate;
		}

		public void setStartDate(String startDate) {
			StartDate = startDate;
		}

		public String getState() {
			return State;
		}

		public void setState(String state) {
			State = state;
		}

		public String getSteps() {
			return Steps;
		}

		public void setSteps(String steps) {
			Steps = steps;
		}

		public String getUID() {
			return UID;
		}

		public void setUID(String uID) {
			UID = uID;
		}

		public String getVideoImageURL() {
			return VideoImageURL;
		}

		public void setVideoImageURL(String videoImageURL) {
			VideoImageURL = videoImageURL;
		}

		public String getVideoName() {
			// Returns an empty string rather than null so getView can lowercase and search the
			// name without a null check.
			return VideoName == null ? "" : VideoName;
		}

		public void setVideoName(String videoName) {
			VideoName = videoName;
		}

		public String getVideoURL() {
			return VideoURL;
		}

		public void setVideoURL(String videoURL) {
			VideoURL = videoURL;
		}

		public String getWellPoint() {
			return WellPoint;
		}

		public void setWellPoint(String wellPoint) {
			WellPoint = wellPoint;
		}

		public boolean isExistInStorage() {
			return existInStorage;
		}

		public void setExistInStorage(boolean existInStorage) {
			this.existInStorage = existInStorage;
		}
	}

	///////////////////////////////////////
	// ---------------------------------------
	// 비디오 프리뷰이미지 URL 에서 비트맵 얻은후 화면에 표시
	// ---------------------------------------
	///////////////////////////////////////
	public class ImageDownloaderToView extends AsyncTask<String, Void, Bitmap> {
		private ImageView imageView;
		/**
		 * Set in the background step and read in onPostExecute to compare against the view's
		 * current tag.
		 */
		private String requestedURL;

		public ImageDownloaderToView(ImageView imageView) {
			this.imageView = imageView;
		}

		@Override
		protected void onPreExecute() {
			
		}

		// Actual download method, run in the task thread
		protected Bitmap doInBackground(String... params) {

			String imageURL = params[0];
			// Remembered so the result can be matched against the tag of the view it was meant
			// for.
			requestedURL = imageURL;
			Bitmap bitmap = null;
			InputStream is = null;

			// Any failure while opening or decoding leaves the bitmap null; decodeStream also
			// yields null for data it cannot decode.
			try {
				is = new URL(imageURL).openStream();

				bitmap = BitmapFactory.decodeStream(is);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Closing happens in finally so the stream is released on both the success and the
				// exception path.
				if (is != null) {
					try {
						is.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			return bitmap;
		}

		// Once the image is downloaded, associates it to the imageView
		protected void onPostExecute(Bitmap bitmap) {
			// If the grid reused this view for another video, its tag now holds a different URL
			// and the bitmap is dropped; when the tag matches but decoding failed, the image is
			// set to null.
			if (requestedURL != null && requestedURL.equals(imageView.getTag())) {
				imageView.setImageBitmap(bitmap);
			}
		}
	}
	
	
	
	//////////////////////////
	// Progress 
	//////////////////////////
	public void progressStart() {
		// Shows the shared loading indicator with the common loading text; paired with
		// progressStop in the list request callback.
		CommonFc.StartProgress(this, getString(R.string.CommonLoading));
	}

	public void progressStop() {
		// Closes the indicator started by progressStart.
		CommonFc.CancelProgress();
	}
	
	////////////////////////
	//   Activity Back      / End Activity 
	////////////////////////
	public void goBack(View view) {
		// Finishes the activity and replaces the close animation with the end pair, matching the
		// start pair set in onCreate.
		super.finish();
		overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
	}

	
}
