package jalveno.bodykey.challenge;

import jalveno.bodykey.callback.JArrCallBack;
import jalveno.bodykey.common.BodykeySeaPreferManager;
import jalveno.bodykey.common.BodykeySeaURL;
import jalveno.bodykey.common.CommonFc;
import jalveno.bodykey.common.NemoPreferManager;
import jalveno.bodykey.common.UnitEnergy;
import jalveno.bodykey.common.Util;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravimex.accl.bodykey.BodykeySeaActivity;
import com.bravimex.accl.bodykey.R;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Shows the group's ranking table in weekly or monthly form. It shares that table as an image and
 * uploads a group story with up to five photos. Each list response rebuilds the members, the
 * totals and the period text.
 */
public class ChallengeActivity extends BodykeySeaActivity {
	/**
	 * 그룹 명칭
	 */
	private TextView _tvGroupName;
	/**
	 * 챌린지에 참여한 사람들
	 */
	private LinearLayout _llMembers;
	/**
	 * 챌린지 종료 일
	 */
	private TextView _tvDDays;
	/**
	 * 챌린지 시작-종료 기간
	 */
	private TextView _tvDPeriod;
	/**
	 * 그룹의 총 체지방 감소 량
	 */
	private TextView _tvBodyFatLostTotal;
	/**
	 * 그룹의 총 체지방 감소 단위
	 */
	private TextView _tvBodyFatLostTotalUnit;

	/**
	 * 그룹원 중 나의 순위
	 */
	private TextView _tvChallengeRanking;

	/** 체지방감량의 주간 내역 표시부 */
	private TextView _tvChallengeMembersWeeklyBodyFatLost;
	/** 칼로리소모의 주간 내역 표시부 */
	private TextView _tvChallengeMembersWeeklyCalorie;
	/** 체지방감량의 월간 내역 표시부 */
	private TextView _tvChallengeMembersMonthlyBodyFatLost;
	/** 칼로리소모의 월간 내역 표시부 */
	private TextView _tvChallengeMembersMonthlyCalorie;
	
	/** Challenge Upload Story 박스 */
	private FrameLayout _llChallengeUploadStory;
	/** Challenge Upload Story 입력란 */
	private EditText _etUploadStory;
	/** 하단 세로 구분선 */
	private ImageView iv_bottom_vertical_line_1,iv_bottom_vertical_line_2;
	
	/** Challenge 주간 */
	private RelativeLayout rl_weekly;
	/** Challenge 월간 */
	private RelativeLayout rl_monthly;
	
	private RelativeLayout rl_share;
	
	/** 공유관련용 */
	Boolean isWeekly=true;
	
	/** 공유하기용 데이터 */
	String myBodyFatLostTotal,myRankTotal,mySteps,myBodyFatLost,myRank,myGroupName;
	/**
	 * Holds myRank as a double, used only to pick the share message band.
	 */
	Double myDoubleRank;

	private Context mContext;
	
	
	/** 상단에 멤버들 목록 */
	private ArrayList<ChallengeMemberVO> _members;
	/** Sequence of the latest member list request; older responses are ignored. */
	private int _reqSeq;

	/** 현재 챌린지 기간 동안 실제 가능한 최대 체지방 퍼센트는 3, 하기 위해서 그룹원 수를 곱했음 */
	private int maxBodyFatPercent = 120;
	
	/** 결과 Activity를 띄우기 위한 Constant */
	public static final int REQ_GALLERY_PICK = 233089239;
	/** 업로드페이지의 이미지리스트 위치 */
	private String[] _picturePath = {"","","","","",};	
	
	public void goBack(View unuse) {
		super.finish();
		overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
	}

    @SuppressLint("RtlHardcoded")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.challenge_activity);
        
        // defineView must run before onClickWeekly below, which clears _llMembers and later writes
        // to these views. goBack plays the matching closing animation.
        overridePendingTransition(R.anim.start_enter, R.anim.start_exit);

        // xml의 각 컴포넌트를 대응
        defineView();

		// 주간데이터를 기본으로 가져온다!!
		onClickWeekly(null);
		
		//Upload Story 박스를 닫아준다
		onClickUploadStoryClose(null);
    }
    

	/**
	 * Define all View in a page.
	 */
	private void defineView() {
		_llChallengeUploadStory = (FrameLayout) findViewById(R.id._llChallengeUploadStory);
		
		_tvGroupName = (TextView) findViewById(R.id._tvGroupName);
		_llMembers = (LinearLayout) findViewById(R.id._llMembers);

		_tvDDays = (TextView) findViewById(R.id._tvDDays);
		_tvDPeriod = (TextView) findViewById(R.id._tvDPeriod);
		
		_tvBodyFatLostTotal = (TextView) findViewById(R.id._tvBodyFatLostTotal);
		_tvBodyFatLostTotalUnit = (TextView) findViewById(R.id._tvBodyFatLostTotalUnit);
		_tvChallengeRanking = (TextView) findViewById(R.id._tvChallengeRanking);

		// Weekly
		_tvChallengeMembersWeeklyBodyFatLost = (TextView) findViewById(R.id._tvChallengeMembersWeeklyBodyFatLost);
		_tvChallengeMembersWeeklyCalorie = (TextView) findViewById(R.id._tvChallengeMembersWeeklyCalorie);
		// Monthly
		_tvChallengeMembersMonthlyBodyFatLost = (TextView) findViewById(R.id._tvChallengeMembersMonthlyBodyFatLost);
		_tvChallengeMembersMonthlyCalorie = (TextView) findViewById(R.id._tvChallengeMembersMonthlyCalorie);
		
		_etUploadStory = (EditText) findViewById(R.id._etUploadStory);
		
		iv_bottom_vertical_line_1 =(ImageView)findViewById(R.id.iv_bottom_vertical_line_1);
		iv_bottom_vertical_line_2 =(ImageView)findViewById(R.id.iv_bottom_vertical_line_2);
		
		rl_weekly=(RelativeLayout)findViewById(R.id.rl_weekly);
		rl_monthly=(RelativeLayout)findViewById(R.id.rl_monthly);
		rl_share=(RelativeLayout)findViewById(R.id.rl_share);
		
		// resChallengeList and initBodyFatLostTotal read unit settings through mContext, so
		// defineView must run before any list request is sent.
		mContext = this;

	}
	
	
	/**
	 * Go to GroupDetailsActivity from ChallengeActivity
	 * @param unuse
	 */
	public void onClickGoGroupDetails(View unuse) {
		Intent intent = new Intent(this, GroupDetailsActivity.class);
		startActivity(intent);
	}

	
	/**
	 * 서버에서 자신의 그룹의 challenge의 List를 요청한다.
	 */
	private void reqChallengeList() {
		// Same flow as onClickWeekly and onClickMonthly, but with an empty type for the member
		// VOs.
		final int seq = ++_reqSeq;
		String url = BodykeySeaURL.getChallengeList(getChallengeIdFromPrefer(), getLeaderEmailFromPrefer());		
		// 그룹원 목록을 담았던 값을 전부 제거한다.
		_llMembers.removeAllViews();
		_members = new ArrayList<ChallengeMemberVO>();

		//각종 데이터를 json으로 비동기 요청하고 받아온다. 
		aq.ajax(url, JSONArray.class, new JArrCallBack() {
			@Override
			public void reqNetworkFail() {
				ChallengeActivity.this.showPositiveDialog(R.string.common_network_wrong);
			}

			@Override
			public void reqIsOk(JSONArray jArr) {
				if (seq != _reqSeq) return;
				try {
					resChallengeList(jArr, "");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void reqIsNotOk(JSONArray jArr) {
				ChallengeActivity.this.showPositiveDialog(R.string.common_network_wrong);
			}
		});
	}

	/**
	 * Parses one member list response. type ("Week", "Month" or "") is passed through to
	 * ChallengeMemberVO. A row missing any key throws JSONException; callers only print it, and
	 * addMembersView and init are then skipped for that response.
	 */
	private void resChallengeList(JSONArray jArr, String type) throws JSONException {

		// Starts an empty list for this response. The member views were already cleared when the
		// request was sent.
		_members = new ArrayList<ChallengeMemberVO>(); 
		if (jArr != null) {
			for (int i = 0, n = jArr.length(); i < n; i++) {
				JSONObject job = jArr.getJSONObject(i);

				// 칼로리 소모량
				String strCalorieBurent = job.getString("CalorieBurrent");
				// 걸음 수
				String strSteps = job.getString("Steps");
				// 체지방 감량
				String strBodyFatLost = job.getString("BodyFatLost");
				// 순위
				String strRank = job.getString("Rank");
				// 그룹명
				String strGroupName = job.getString("GroupName");
				// 그룹 총 체지방감량
				String strBodyFatLostTotal = job.getString("BodyFatLostTotal");
				// 그룹 원중 액티비티 기기 사용자의 순위
				String strRankTotal = "";

				strRankTotal = job.getString("RankTotal");
				
				// 그룹원을 VO형태로 만든다
				ChallengeMemberVO member = new ChallengeMemberVO(job, type);

				// 1. 무게단위가 설정되어 있고 Kg 가 아니면 Kg -> Lb로 변환한다.
				if ((NemoPreferManager.getUnitWeight(mContext)!=null)
						&&
					(
							!(getString(R.string.settingsUnitKg)
									.equals(NemoPreferManager.getUnitWeight(mContext)))
					)
				) {

					String strLb = CommonFc.ConvertKgToLb(mContext,strBodyFatLost);
					double dblLb = Double.parseDouble(strLb);

					// Rounds to one decimal, e.g. 1.2345 gives 12.345, rounded to 12, then 1.2.
					strBodyFatLost = String.valueOf(Math.round(dblLb*10d) / 10d);
					
					// The column headers are rewritten on every row, but only the first replace
					// changes them. After that the Kg label is gone, and the header stays Lb for
					// later responses too.
					String result = _tvChallengeMembersWeeklyBodyFatLost.getText().toString();
					result = result.replace(getString(R.string.settingsUnitKg), getString(R.string.settingsUnitLb));
					_tvChallengeMembersWeeklyBodyFatLost.setText(result);
					
					result = _tvChallengeMembersMonthlyBodyFatLost.getText().toString();
					result = result.replace(getString(R.string.settingsUnitKg), getString(R.string.settingsUnitLb));
					_tvChallengeMembersMonthlyBodyFatLost.setText(result);
				}
				// 그룹원 VO의 체지방 단위를 세팅한다.
				member.setBodyFatLost(strBodyFatLost);
				// 2. 칼로리 단위가 설정되어 있고 // Kcal 가 아니면
				if ((NemoPreferManager.getUnitEnergy(mContext)!=null)
						&&
					(
							!(getString(R.string.settingsUnitKcal)
									.equals(NemoPreferManager.getUnitEnergy(mContext)))
					)
				) {
					//Kcal to Kj
					int strKj = UnitEnergy.calcKcalToKjSimple(Double.parseDouble(strCalorieBurent));
					// calcKcalToKjSimple returns an int, so the kJ value has no decimals. The
					// calorie headers follow the same one-time replace as the weight headers.
					strCalorieBurent = strKj+"";
					
					String result = _tvChallengeMembersWeeklyCalorie.getText().toString();
					result = result.replace(getString(R.string.settingsUnitKcal), getString(R.string.settingsUnitKj));
					_tvChallengeMembersWeeklyCalorie.setText(result);
					
					result = _tvChallengeMembersMonthlyCalorie.getText().toString();
					result = result.replace(getString(R.string.settingsUnitKcal), getString(R.string.settingsUnitKj));
					_tvChallengeMembersMonthlyCalorie.setText(result);
				}
				
				// 그룹원 VO의 칼로리 단위를 세팅한다.
				member.setCalorieBurent(strCalorieBurent);
				
				// Row 0 is taken as the current user's own row. myBodyFatLost is stored after the
				// weight conversion above; the other values are kept as received.
				if(i==0)
				{
					//공유하기용 나의랭킹 관련 저장
					myBodyFatLostTotal = strBodyFatLostTotal;
					myRankTotal = strRankTotal;
					mySteps = strSteps;
					myBodyFatLost= strBodyFatLost;
					myRank = strRank;
					myGroupName =strGroupName;
				}
				
				// 그룹원 목록에 순서대로 추가한다.
				member = new ChallengeMemberVO(member, type);
				_members.add(member);
			}
			// Written from row 0 only after the loop. initBodyFatLostTotal later reads this text
			// back, converts and formats it. With an empty array the previous values stay, because
			// row 0 never runs.
			_tvBodyFatLostTotal.setText(myBodyFatLostTotal);
			_tvChallengeRanking.setText(myRankTotal);	
		}
		
		// 기간 셋팅
		if (_members != null) {
			// Duration is in days and falls back to 60 when the first member has no parsable
			// duration. With no members, setDuration is skipped and the previous duration stays.
			if (_members.size() != 0) {
				// 기간을 받아오지 못할 시 기본 60일 세팅
				int duration = 60;
				String _tmpDuration = "60";
				
				try {
					_tmpDuration = ((ChallengeMemberVO) _members.get(0))
							.getDuration();
					duration = Integer.parseInt(_tmpDuration);
				} catch (Exception e) {
					e.printStackTrace();
					duration = 60;
				}
				// Must be set before init(), since initDDayPeriod builds both the end date and the
				// period label from getDuration().
				setDuration(duration);
			}
		}
		
		// 각 그룹원 컴포넌트를 레이아웃에 삽입한다.
		addMembersView(_members);
		
		try {
			// When no member matches the leader e-mail, getChallengeMaker returns null. The
			// resulting exception is caught, and the stored group ID stays as it was.
			BodykeySeaPreferManager.setGroupID(this, getChallengeMaker().getGroupId());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		//기타정보들 셋팅
		init();
		
	}

	/**
	 * 그룹원 중 리더 이메일이 일치하는 그룹원을 찾는다.
	 * @return 찾지 못하면 null
	 */
	private ChallengeMemberVO getChallengeMaker() {
		String leaderEmailFromPrefer = getLeaderEmailFromPrefer();
		if (leaderEmailFromPrefer == null || "".equals(leaderEmailFromPrefer)) {
			return null;
		}
		if (_members == null) {
			return null;
		}
		// Returns the first match in list order.
		for (ChallengeMemberVO aMember : _members) {
			if (leaderEmailFromPrefer.equals(aMember.getLeaderEmail())) {
				return aMember;
			}
		}
		return null;
	}


	
	/* ************************************************************************
	 * Field
	 * ************************************************************************/
	/**
	 * getter
	 * @return
	 */
	public int getDuration() {
		return duration;
	}

	/**
	 * setter
	 * @param _duration
	 */
	public void setDuration(int _duration) {
		this.duration = _duration;
	}

	/**
	 * getter
	 * @return
	 */
	public int getdDayEndYYYY() {
		return dDayEndYYYY;
	}

	/**
	 * setter
	 * @param dDayEndYYYY
	 */
	public void setdDayEndYYYY(int dDayEndYYYY) {
		this.dDayEndYYYY = dDayEndYYYY;
	}

	/**
	 * getter
	 * @return
	 */
	public int getdDayEndMM() {
		return dDayEndMM;
	}

	/**
	 * setter
	 * @param dDayEndMM
	 */
	public void setdDayEndMM(int dDayEndMM) {
		this.dDayEndMM = dDayEndMM;
	}

	/**
	 * getter
	 * @return
	 */
	public int getdDayEndDD() {
		return dDayEndDD;
	}

	/**
	 * setter
	 * @param dDayEndDD
	 */
	public void setdDayEndDD(int dDayEndDD) {
		this.dDayEndDD = dDayEndDD;
	}
	/**
	 * Set by initDDayPeriod. The month here is 1-based.
	 */
	private int dDayEndYYYY;
	private int dDayEndMM;
	private int dDayEndDD;
	private int duration;

	/**
	 * Java Method<br />
	 * Initialize Variables.
	 */
	private void init() {

		// 그룹명
		initGroupName();

		// D-day
		initDDayText();

		// 기간
		initDDayPeriod();

		// 그룹 총 체지방 목표 퍼센트
		initMaxBodyFatPercent();

		// 그룹 총 체지방감량 내역
		initBodyFatLostTotal();
	}
	

	/**
	 * Java Method<br />
	 * 그룹 총 체지방 감량 양에 따라 표시 부분을 변경한다.
	 */
	private void initBodyFatLostTotal() {
		// 여기에 그룹의 총 체지방 감량 양을 집어넣는다.
		String strBodyFatLostTotal = _tvBodyFatLostTotal.getText().toString();

		if ((NemoPreferManager.getUnitWeight(
						mContext
				)!=null)
				&&
			(
					!(getString(R.string.settingsUnitKg)
							.equals(NemoPreferManager.getUnitWeight(mContext)))
			)
		) {

			String strLb = CommonFc.ConvertKgToLb(mContext,strBodyFatLostTotal);
			double dblLb = Double.parseDouble(strLb);

			// Uses the same one-decimal rounding as the per-member values, e.g. 4.4092 gives 4.4.
			strBodyFatLostTotal = String.valueOf(Math.round(dblLb*10d) / 10d);
			
			// The total's unit label is a separate view, so it is switched here rather than in
			// resChallengeList.
			String result = _tvBodyFatLostTotalUnit.getText().toString();
			result = result.replace(getString(R.string.settingsUnitKg), getString(R.string.settingsUnitLb));
			_tvBodyFatLostTotalUnit.setText(result);
		}
		
		try {
			// Shows one decimal even without conversion, e.g. "3" becomes "3.0", using the default
			// locale's decimal separator. Text that is not a number is shown as received.
			_tvBodyFatLostTotal.setText(String.format("%.1f", Double.parseDouble(strBodyFatLostTotal)));
		} catch (NumberFormatException e) {
			_tvBodyFatLostTotal.setText(strBodyFatLostTotal);
		}

	}


	/**
	 * Java Method<br />
	 * D-Day에 따라 표시 부분을 변경한다.
	 */
	private void initDDayText() {
		String dDay = getDDayFromPrefer(); 
		initDDayText(dDay);
	}
	
	/**
	 * Java Method<br />
	 * D-Day에 따라 표시 부분을 변경한다.
	 */
	private void initDDayText(String dDay) {
		// D-day
		int iDDay = 61;
		try {
			// iDDay stays 61 when the stored D-day is missing or not a number. Below -10 the
			// completion text is shown, e.g. -11 shows it while -10 shows "-10".
			iDDay = Integer.parseInt(dDay);
		}catch(Exception e) {
			e.printStackTrace();
		}
		
		//텍스트 처리 
		if(iDDay<-10) 
		{
			_tvDDays.setText(getString(R.string.complete)+"");
		} 
		else 
		{
			_tvDDays.setText(iDDay+"");
		}
	}

	/**
	 * Java Method<br />
	 * 챌린지 참여 기간을 표시합니다.
	 */
	private void initDDayPeriod() {

		// 기간
		String dDay = ((getDuration()+1)+""); //DDay인데 실제는 DDay+1
		if (   dDay == null
			|| "".equals(dDay)
			) {
			dDay = "61"; 
		}

		// Falls back to today when there is no leader row or it has no start date.
		String startDay = getStartDayFromChallengeMaker();
		if (   startDay == null
			|| "".equals(startDay)
			) {
			startDay = Util.getTodayYYYYMMDD();
		}
		
		//처음 초기화 
		initDDayPeriod(dDay, startDay);

		//연산 처리 
		int iDDay = 61;
		try {
			iDDay = Integer.parseInt(dDay);
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		//텍스트 처리 
		if(iDDay<-10) 
		{
			_tvDPeriod.setText("");
		}
	}  

	/**
	 * Java Method<br />
	 * 챌린지 참여 기간을 표시합니다.
	 * @param dDay
	 * @param startDay
	 */
	private void initDDayPeriod(String dDay, String startDay) {

		// 끝 날짜 발행
		String endDay = Util.getYYYYMMDD(
						startDay
						, 
						( getDuration() -1  )+ "" // 시작날짜는 0부터 시작하므로 -1
				);
		// The offset passed is duration - 1, so the start day itself counts as the first day of
		// the period.
		int startYYYY = Util.getYYYYwithInt(
						startDay );
		int startMM = Util.getMMwithInt(
						startDay ) + 1; // MM 은 0부터 시작하므로!!!!!!
		int startDD = Util.getDDwithInt(
						startDay );
		int endYYYY = Util.getYYYYwithInt(
						endDay );
		int endMM = Util.getMMwithInt(
						endDay ) + 1; //MM 은 0부터 시작하므로!!!!!!
		int endDD = Util.getDDwithInt(
						endDay );
		String strStartDate = 
					Util.getFormatYMDbyYYYYMMDD(
							this, 
						startYYYY , startMM, startDD); 
		strStartDate = strStartDate.replaceAll(  " ", ". " ); 
				strStartDate += ". "; 
				strStartDate += startYYYY;

				String strEndDate = 
						Util.getFormatYMDbyYYYYMMDD(
								this, 
						endYYYY, endMM, endDD);
				strEndDate = strEndDate.replaceAll(  " ", ". " ); 
				strEndDate += ". ";
				strEndDate += endYYYY;
		
		// setter
		setdDayEndYYYY(endYYYY);
		setdDayEndMM(endMM);
		setdDayEndDD(endDD);

		SimpleDateFormat oriformat = new SimpleDateFormat("yyyyMMdd");
		// The display pattern comes from a string resource, so the period format follows the app's
		// localized resources.
		SimpleDateFormat format = new SimpleDateFormat(mContext.getString(R.string.CreateGroupFormat));

		// Rebuilds yyyyMMdd with two-digit month and day, e.g. month 3 and day 7 become "0307", so
		// oriformat can parse it back.
		String FBsd = "" + startYYYY+ ((startMM<10)?"0"+startMM:startMM) + ((startDD<10)?"0"+startDD:startDD);
		String FBed = "" + endYYYY+ ((endMM<10)?"0"+endMM:endMM) + ((endDD<10)?"0"+endDD:endDD);

		Date startDate = null;
		Date endDate = null;

		try {
			startDate = oriformat.parse(FBsd);
			endDate = oriformat.parse(FBed);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		_tvDPeriod.setText(
				"("
					+format.format(startDate)
					+" - "
					+format.format(endDate)
				+")"
		);
	}

	/**
	 * 자신의 그룹명 셋팅
	 */
	private void initGroupName() {
		// Uses the leader row's group name first, then the "groupName" intent extra, then empty
		// text.
		String groupName = "";
		ChallengeMemberVO challengeMaker = getChallengeMaker();
		if (challengeMaker != null) {
			groupName = challengeMaker.getGroupName();
		}
		if (groupName == null || "".equals(groupName)) {
			groupName = getIntent().getStringExtra("groupName");
		}
		if (groupName == null || "".equals(groupName)) {
			groupName = "";
		}
		
		_tvGroupName.setText(groupName+"");

	}


	/**
	 * Java Method<br />
	 * 챌린지 리더의 체지방 감량을 10배한 정수로 리턴한다. 양수이면 0으로 처리한다.
	 * @return
	 */
	private int getBodyFatLostFromChallengeMaker() {
		int bodyFatLost = 0;

		// Truncates toward zero after scaling, e.g. -1.26 becomes -12. Returns 0 when there is no
		// leader row or the value is not a number.
		try {
			// 내 체지방 감량 일 (주간 또는 월간 표시 체지방 감량)
			bodyFatLost = (int) (Float.parseFloat(getChallengeMaker().getBodyFatLost()) * 10);

			if (bodyFatLost > 0) // 이 경우는 없어야 하는데..
			{
				bodyFatLost = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bodyFatLost;
	}

	/**
	 * Java Method<br />
	 * 챌린지 리더의 체지방 감량을 소수점 한자리 문자열로 리턴한다.
	 * @return
	 */
	private String getBodyFatLost() {
		// 내 체지방 감량 일 (주간 또는 월간 표시 체지방 감량)
		float bodyfat = 0;
		try {
			String _bodyfat = getChallengeMaker().getBodyFatLost();
			bodyfat = Float.parseFloat(_bodyfat);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Truncates rather than rounds, e.g. 1.39 gives 13.9, cast to 13, so "1.3"; -1.39 gives
		// "-1.3".
		String strBodyfat = (((int) (bodyfat * 10) / 10d)) + "";

		return strBodyfat;
	}


	private float getBodyFatLostGoal() {

		// 그룹 총원
		float totalMember = 0;

		try {
			totalMember = Float.parseFloat(BodykeySeaPreferManager.getTotalMember(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The goal is 3 per member, e.g. 8 members give 24.0. It is 0 when the member count is
		// missing or not numeric.
		float gBodyFatLostGoal = (float) (3.0 * (double) totalMember);

		return gBodyFatLostGoal;

	
	}

	/**
	 * Java Method<br />
	 * 챌린지 시작 일을 리턴한다.
	 * @return
	 */
	private String getStartDayFromChallengeMaker() {
		String startDate = "";
		try {
			startDate = getChallengeMaker().getStartDate();
		} catch (Exception e) {
			e.printStackTrace();
			startDate = Util.getTodayYYYYMMDD();
		}
		return startDate;
	}

	/**
	 * Java Method<br />
	 * 한계 체지방 감량을 저장한다.
	 */
	private void initMaxBodyFatPercent() {

		// 총원
		int totalMember = 0;
		try {
			totalMember = Integer.parseInt(BodykeySeaPreferManager.getTotalMember(this));
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Stored ten times larger, like getBodyFatLostFromChallengeMaker: 4 members give 120, the
		// field's default. A count such as "4.0" fails parseInt and gives 0.
		maxBodyFatPercent = totalMember * 3 * 10;
	}

	/**
	 * Java Method<br />
	 * <b>그룹원 데이터를 삽입한다.</b>
	 * @param members
	 */
	private void addMembersView(ArrayList<ChallengeMemberVO> members) {

		if (members != null) {
			for (int i = 0; i < members.size(); i++) {
				// The rank shown is the member's rank string, not the list position.
				addAMemberView(members.get(i).getRank(), members.get(i));
			}
		}

	}

	/**
	 * Java Method<br />
	 * <b>하나의 그룹원 데이터를 삽입한다.</b>
	 * @param nTh
	 * @param aMember
	 */
	private void addAMemberView(String nTh, ChallengeMemberVO aMember) {

		LinearLayout aMemberView = aMember.getView();
		TextView rankView = (TextView) aMemberView.findViewById(R.id._tvGroupDetailRank);
		rankView.setText(nTh + "");
		
		// Only the exact strings "1", "2" and "3" get the bold background; "01" would not.
		if("1".equals(nTh) ||"2".equals(nTh)||"3".equals(nTh) )
		{
			//나의 랭킹의 배경 표시(그룹안에서 랭킹 : 1,2,3위)
			rankView.setBackground(getResources().getDrawable(R.drawable.ranking_round_edge_bold));
		}

		_llMembers.addView(aMemberView);
	}

	/**
	 * 버튼으로 그룹원들의 주간 데이터를 표시한다
	 * @param unuse
	 */
	public void onClickWeekly(View unuse) {
		aq.id(R.id._llChallengeMembersTableWeekly).visible();
		aq.id(R.id._llChallengeMembersTableMonthly).gone();
		// Records the mode for onClickShare, which picks weekly or monthly share text from it.
		isWeekly=true;
		final int seq = ++_reqSeq;
		
		String url = BodykeySeaURL.getChallengeListWeekly(getChallengeIdFromPrefer(), getLeaderEmailFromPrefer());		
		// 그룹원 목록을 담았던 값을 전부 제거한다.
		_llMembers.removeAllViews();
		_members = new ArrayList<ChallengeMemberVO>();

		//각종 데이터를 json으로 비동기 요청하고 받아온다. 
		aq.ajax(url, JSONArray.class, new JArrCallBack() {
			@Override
			public void reqNetworkFail() {
				ChallengeActivity.this.showPositiveDialog(R.string.common_network_wrong);
			}

			@Override
			public void reqIsOk(JSONArray jArr) {
				if (seq != _reqSeq) return;
				try {
					resChallengeList(jArr, "Week");
				} catch (JSONException e) {
					e.printStackTrace();
				}               
			}

			@Override
			public void reqIsNotOk(JSONArray jArr) {
				ChallengeActivity.this.showPositiveDialog(R.string.common_network_wrong);
			}
		});
	}

	/**
	 * 버튼으로 그룹원들의 월간 데이터를 표시한다
	 * @param unuse
	 */
	public void onClickMonthly(View unuse) {
		aq.id(R.id._llChallengeMembersTableWeekly).gone();
		aq.id(R.id._llChallengeMembersTableMonthly).visible();
		isWeekly=false;
		final int seq = ++_reqSeq;
		String url = BodykeySeaURL.getChallengeListMonthly(getChallengeIdFromPrefer(), getLeaderEmailFromPrefer());		
		// 그룹원 목록을 담았던 값을 전부 제거한다.
		_llMembers.removeAllViews();
		_members = new ArrayList<ChallengeMemberVO>();

		//각종 데이터를 json으로 비동기 요청하고 받아온다. 
		aq.ajax(url, JSONArray.class, new JArrCallBack() {
			@Override
			public void reqNetworkFail() {
				ChallengeActivity.this.showPositiveDialog(R.string.common_network_wrong);
			}

			@Override
			public void reqIsOk(JSONArray jArr) {
				if (seq != _reqSeq) return;
				try {
					resChallengeList(jArr, "Month");
				} catch (JSONException e) {
					e.printStackTrace();
				}               
			}

			@Override
			public void reqIsNotOk(JSONArray jArr) {
				ChallengeActivity.this.showPositiveDialog(R.string.common_network_wrong);
			}
		});
	}
	
	/** 
	 * 비트맵을 이미지를 저장하는 함수 
	 */
	@Override
	public String saveBitmap(Bitmap bitmap) throws IOException{    

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

		String path = Environment.getExternalStorageDirectory()+ File.separator + "Challenge.jpg";

		File file = new File(path);
		file.createNewFile();
		FileOutputStream fo = new FileOutputStream(file);
		try {
			fo.write(bytes.toByteArray());
		} finally {
			fo.close();
		}
		return path;
	}    
	
	/** 공유하기 버튼 구현 
	 * 랭킹표를 이미지로 저장해 공유한다.
	 * 랭킹(1, 2-10, 11-30, 31-300, 그 외)에 맞는 멘트를 만든다.
	 * */
	public void onClickShare(View unuse)
	{
		
		// An empty rank or steps value, or a "-" rank, replaces all four share values with
		// placeholders, so real and placeholder values are never mixed.
		if( myBodyFatLost==null || myBodyFatLost.equals("") || myBodyFatLost.isEmpty() || myBodyFatLost.equals("") 
				|| myRank==null || mySteps==null
				||myRank.isEmpty() ||mySteps.isEmpty() ||myRank.equals("") || myRank.equals("-") || mySteps.equals("")
		)
		{
			//값이 없을때는 없음으로 처리
			myRank="0";
			myBodyFatLost= "0";
			myGroupName="--";
			mySteps="0";
		}
		
		//이미지를 생성
		View rankingView = findViewById(R.id._llChallengeMembersTable);	
		Bitmap rankingBitmap = getBitmapFromView(rankingView); 
		try {
			saveBitmap(rankingBitmap);
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}   
		
		// Rank bands are exactly 1, 2-10, 11-30 and 31-300. Everything else, including the
		// placeholder 0 or a fractional rank such as 1.5, gets the "others" text.
		myDoubleRank=Double.parseDouble(myRank);
		//멘트 생성
		String result="";
		if(isWeekly) {
			if (myDoubleRank==1) {
				result=this.mContext.getString(R.string.share_group_weekly_1);
			} else if (2.0<= myDoubleRank && myDoubleRank<=10.0) {
				result=this.mContext.getString(R.string.share_group_weekly_2_10);
			} else if (11.0<= myDoubleRank && myDoubleRank<=30.0) {
				result=this.mContext.getString(R.string.share_group_weekly_11_30);
			} else if (31.0<= myDoubleRank && myDoubleRank<=300.0) {
				result=this.mContext.getString(R.string.share_group_weekly_31_300);
			} else {
				result=this.mContext.getString(R.string.share_group_weekly_others);
			}
		}
		else {
			if (myDoubleRank==1) {
				result=this.mContext.getString(R.string.share_group_monthly_1);
			} else if (2.0<= myDoubleRank && myDoubleRank<=10.0) {
				result=this.mContext.getString(R.string.share_group_monthly_2_10);
			} else if (11.0<= myDoubleRank && myDoubleRank<=30.0) {
				result=this.mContext.getString(R.string.share_group_monthly_11_30);
			} else if (31.0<= myDoubleRank && myDoubleRank<=300.0) {
				result=this.mContext.getString(R.string.share_group_monthly_31_300);
			} else {
				result=this.mContext.getString(R.string.share_group_monthly_others);
			}
		}
		
		// Resource tokens for % and ~ are swapped first. Then steps, rank, group name and body fat
		// loss fill their own tokens.
		result=result.replace("#PERCENT#", "%");
		result=result.replace("#WATER#", "~");
		//데이터 대체
		result=result.replace("#XXXXX#", mySteps);
		result=result.replace("#X#", myRank);
		result=result.replace("#AA#", myGroupName);

		result=result.replace("#XX#",myBodyFatLost);

		//kg to lb 변환
		if (( NemoPreferManager.getUnitWeight(mContext) != null)
				&& (! (getString(R.string.settingsUnitKg).equals(NemoPreferManager.getUnitWeight(mContext)) ) ) ) {
			result = result.replace(getString(R.string.settingsUnitKg), getString(R.string.settingsUnitLb));
		}

		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("image/jpeg");
		shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///sdcard/Challenge.jpg"));
		shareIntent.putExtra(Intent.EXTRA_TEXT, result);
		
		startActivity(Intent.createChooser(shareIntent, getString(R.string.shareto)));
	}
	
	/**
	 * Challenge 업로드 박스 닫기
	 * @param unuse
	 */
	public void onClickUploadStoryClose(View unuse)
	{
		// The keyboard is hidden before the box goes, so it does not stay over the table.
		hideKeyboard();
		
		_llChallengeUploadStory.setVisibility(View.GONE);
	}
	/**
	 * Challenge 업로드 박스 열기 및 사진 선택
	 * @param unuse
	 */
	public void onClickUploadStoryOpen(View unuse)
	{
		// The story box is shown before the picker starts, so it is already open when
		// onActivityResult fills the photo slots.
		_llChallengeUploadStory.setVisibility(View.VISIBLE);
		Arrays.fill(_picturePath, "");
		
		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
		//멀티플 사진 허용 여부
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR2) 
		{
			// EXTRA_ALLOW_MULTIPLE exists from API 18. Older pickers return one image through
			// getData().
			photoPickerIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
		} 
		photoPickerIntent.setType("image/*");
		startActivityForResult(photoPickerIntent , REQ_GALLERY_PICK);	
	}
	
	/**
	 * Challenge 업로드 버튼 클릭
	 * @param unuse
	 */
	public void onClickUploadStory(View unuse)
	{
		makeChallengeUploadStoryReqParam();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		//업로드시 이미지 추가 부분
		logD("requestCode:" +requestCode 
				+ ", resultCode:" + resultCode
				+ ", RESULT_OK:" + RESULT_OK
				+ ", RESULT_CANCELED:" + RESULT_CANCELED
				+ ", RESULT_FIRST_USER:" + RESULT_FIRST_USER
				);
		// A single pick arrives in getData(). Several picks arrive in getClipData() with getData()
		// null. Only the first five clip items are used, matching the five _picturePath slots.
		if (REQ_GALLERY_PICK == requestCode) {	// 갤러리에서
			if (RESULT_OK == resultCode) {	// 사진 선택
				if(data.getData()!=null)	// 한개만 선택된경우 여기로 들어온다.
				{
					// 결과 데이터 객체에 대한 처리 
					Uri selectedImage = data.getData();
					try {
						InputStream imageStream = getContentResolver().openInputStream(selectedImage);
						Bitmap yourSelectedImage = BitmapFactory.decodeStream(imageStream);
						try { imageStream.close(); } catch (IOException e) { e.printStackTrace(); }

						encodeTobase64(yourSelectedImage,0);
					} catch (FileNotFoundException e) {
						// A single image that cannot be opened clears all five slots, not only
						// slot 0.
						_picturePath[0] = "";
						_picturePath[1] = "";
						_picturePath[2] = "";
						_picturePath[3] = "";
						_picturePath[4] = "";
						e.printStackTrace();
					}
				}else {
					//여러개가 선택된경우는 ClipData로 들어온다.
					ClipData clipData = data.getClipData();	
					//이미지는 5개까지만 입력되도록 처리하였다
					for (int i=0;i<5 && i<clipData.getItemCount();i++) {
						ClipData.Item item = clipData.getItemAt(i); //요거는 하나의 사진 
						
						Uri pictureUri = item.getUri();
						try {
							encodeTobase64(MediaStore.Images.Media.getBitmap(getContentResolver(),pictureUri), i);
						} catch (FileNotFoundException e) {
							_picturePath[i] = "";
							e.printStackTrace();
						} catch (IOException e) {
							_picturePath[i] = "";
							e.printStackTrace();
						}
					}
				}
			} else {	// 사진 선택 안함
				pictureUnpick(data);
			}
		}
	}

	/** ================================================================================ ★★★
	 * Base64 인코딩 진행
	 * @param image
	 * @param index
	 */
	protected void encodeTobase64(Bitmap image, int index) {
		// A bitmap that failed to decode leaves "" in its slot. The upload still sends all five
		// slots.
		if(image==null) {
			_picturePath[index] = "";
		} else {
			Bitmap immage = getResizedBitmap(image);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();  
			immage.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			byte[] b = baos.toByteArray(); 
			String imageEncoded = Base64.encodeToString(b, Base64.DEFAULT);
			// Base64.DEFAULT wraps lines every 76 characters. The newlines are stripped so the
			// value can sit inside the JSON string literal built by hand in
			// makeChallengeUploadStoryReqParam.
			_picturePath[index] =imageEncoded.replaceAll("\n", "");
		}
	}
	
	/**
	 * 리사이징
	 * 
	 * @param bm 원본 비트맵 이미지
	 * @return 리사이징 비트맵 이미지
	 */
	private Bitmap getResizedBitmap(Bitmap bm) {
		// 객체의 크기 확인
		int width = bm.getWidth();  
		int height = bm.getHeight();
		// 최대 크기 이하이면 원본 크기를 유지한다
		int newWidth = width;
		int newHeight = height;
		
		// The longest side is capped at 640 px and the aspect ratio is kept, e.g. 1280x960 becomes
		// 640x480 and 480x1920 becomes 160x640. Integer division truncates. Smaller images keep
		// their size, with scale factors of 1.
		int maxSize = 640;
		
		if (width < height) {
		     if (maxSize < height) {
		    	 newWidth = width * maxSize / height;
		    	 newHeight = maxSize;
		     }
		} else {
		     if (maxSize < width) {
		    	 newHeight = height * maxSize / width;
		    	 newWidth = maxSize;
		     }   
		}
		  
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		
		// CREATE A MATRIX FOR THE MANIPULATION
		Matrix matrix = new Matrix();
	
		// RESIZE THE BIT MAP
		matrix.postScale(scaleWidth, scaleHeight);

		// "RECREATE" THE NEW BITMAP
		Bitmap resizedBitmap = Bitmap.createBitmap( bm, 0, 0, width, height, matrix, false );

		return resizedBitmap;
	}
	
	private void pictureUnpick(Intent data) {	// 이미지 선택 취소
		
	}
	/* ================================================================================ *
	 * Create RequestJSON
	 * ================================================================================ */
	/**
	 * 전송 데이터 JSON 생성
	 */
	private void makeChallengeUploadStoryReqParam() {
		// Runnable.run() is called directly, so building the body runs on the calling (UI) thread;
		// only the HTTP request in reqChallengeUploadStory goes to a background thread.
		new Runnable() {
			StringBuilder stringBuilder = new StringBuilder();

			public void run() {
				String text="";
				try {
					// getBytes() uses the platform default charset, which on Android is UTF-8, so
					// decoding the bytes as UTF-8 gives back the same text.
					text = new String(_etUploadStory.getText().toString().getBytes() , "UTF-8" );
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// Line breaks are normalised to CRLF. CRLF pairs, lone CR and lone LF are parked as
				// #X#, then #X# becomes CRLF, e.g. "a\r\nb\nc" becomes "a\r\nb\r\nc".
				// Typed text containing #X# also turns into a line break.
				text = text
						.replaceAll(
								"\r\n"
								, "#X#");
				text = text.replaceAll( 
								"\r"
								, "#X#");
				text = text.replaceAll( 
								"\n"
								, "#X#");
				text = text
						.replaceAll(
								 "#X#"
								, "\r\n");
				
				stringBuilder.append("{");
					//그룹아이디
					stringBuilder.append("\"GroupID\":" + BodykeySeaPreferManager.getGroupID(ChallengeActivity.this) + ",");
					stringBuilder.append("\"GroupStory\":" + JSONObject.quote(text) + ",");
					//이미지
					stringBuilder.append("\"GroupStoryPhoto\":");
						stringBuilder.append("[");
							// Photo slots are written without escaping. Base64 without newlines
							// holds no quotes or backslashes, and an unused slot is sent as "".
							stringBuilder.append("\"" + _picturePath[0] + "\",");
							stringBuilder.append("\"" + _picturePath[1] + "\",");
							stringBuilder.append("\"" + _picturePath[2] + "\",");
							stringBuilder.append("\"" + _picturePath[3] + "\",");
							stringBuilder.append("\"" + _picturePath[4] + "\"");
						stringBuilder.append("]");
					
				stringBuilder.append("}");	
				
				logD(stringBuilder);

				reqChallengeUploadStory(stringBuilder);
			};
		}.run();
	}
	
	/** ================================================================================ *
	 * 요청을 처리
	 * ================================================================================ */
	/**
	 * 서버에서 자신의 UploadStory진행
	 * @param reqParam
	 */
	private void reqChallengeUploadStory(StringBuilder reqParam) {
		reqChallengeUploadStory(reqParam.toString());
	}
	@SuppressLint("NewApi")
	private void reqChallengeUploadStory(String reqParam) {
		logD("\r\n\r\n====================Req UploadStory====================");
		String url = BodykeySeaURL.getChallengeUploadStory();

		// Every exit path in the thread calls progressStop, including the one where the reply is
		// not JSON.
		progressStart();
		new Thread() {
			public void run() {
				//필요한 데이터를 핸들러에 담아 전송준비
				Message message = new Message();

				try {
					HttpParams httpParameters = new BasicHttpParams();
					// The connect and read timeouts are 600000 ms, ten minutes each.
					HttpConnectionParams.setConnectionTimeout(httpParameters, 600000);
					HttpConnectionParams.setSoTimeout(httpParameters, 600000);

					// HttpClient
					HttpClient httpClient = new DefaultHttpClient(httpParameters);
					// 맵핑된 데이터를 만들기 위해 HttpPost를 생성한다.
					HttpPost httpPost = new HttpPost(url);
					
					//json 형태로 변환하기 위해 타입을 정의한다.
					httpPost.setHeader("Content-type", "application/json"); 
					httpPost.setHeader("Accept", "application/json");      

					//데이터타입매핑은 json으로, 캐릭터셋은 "UTF-8"
					httpPost.setEntity(new StringEntity(reqParam.toString(), "UTF-8"));
					//req 요청
					HttpResponse httpResponse = httpClient.execute(httpPost);

					//응답이 스트링형태로 받아지고 라인 단위로 합쳐서 json 형태로 변환할 수 있게 준비한다.
					BufferedReader bufferedReader = new BufferedReader(
							new InputStreamReader(httpResponse.getEntity().getContent(), "UTF-8"));

					StringBuilder responseStringBuilder = new StringBuilder();
					String aLine = "";

					while ((aLine = bufferedReader.readLine()) != null) {
						responseStringBuilder.append(aLine).append("\n");
					}
					progressStop();

					try {
						JSONTokener jSONTokener = new JSONTokener(responseStringBuilder.toString());

						JSONObject jsonObject = new JSONObject(jSONTokener);

						// SUCCESS
						message.arg1 = 1;
						message.obj = jsonObject;

						// arg1 codes: 1 means the reply parsed as JSON, -1 means the reply was not
						// JSON, -2 means the request failed. Results go through the Handler, so
						// the dialogs run on the main thread.
						resChallengeUploadStoryHandler.sendMessage(message);
					} catch (Exception e) {
						e.printStackTrace();
						logD(responseStringBuilder);
						message.arg1 = -1;
						resChallengeUploadStoryHandler.sendMessage(message);
					}
				} catch (Exception e) {
					e.printStackTrace();
					progressStop();

					// FAIL
					message.arg1 = -2;
					resChallengeUploadStoryHandler.sendMessage(message);
				}
			};
		}.start();
	}
	
	/**
	 * Created with the activity on the main thread, so handleMessage runs on the main looper.
	 */
	private Handler resChallengeUploadStoryHandler = new Handler() {

		public void handleMessage(Message msg) {

			// Only arg1 1 carries obj. For -1 and -2, obj is null, so both show the network error
			// message from this check.
			JSONObject jObj = (JSONObject) msg.obj;
			logD(jObj);

			// 응답 데이터가 없는 실패의 경우
			if (jObj == null) {
				resChallengeUploadStoryFail(getString(R.string.common_network_wrong));
				return;
			}

			try {
				String result = jObj.getString("Result");
				String message = jObj.getString("Msg");

				// Success needs both a parsed reply and Result "1". Any other Result shows the
				// server's Msg. A reply without Result or Msg falls to the JSONException branch.
				if (msg.arg1 == 1 && "1".equals(result)) {
					resChallengeUploadStorySuccess();
				} else if (msg.arg1 == 1) {
					resChallengeUploadStoryFail("" + message);
				} else if (msg.arg1 == -1) {
					resChallengeUploadStoryFail("" + message);
				} else if (msg.arg1 == -2) {
					resChallengeUploadStoryFail(getString(R.string.common_network_wrong));
				} else {
					resChallengeUploadStoryFail(getString(R.string.common_network_wrong));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				resChallengeUploadStoryFail(getString(R.string.common_network_wrong));
			}
		}
	};
	
	/**
	 * 스토리 업로드 처리 성공
	 */
	private void resChallengeUploadStorySuccess() {
		// Both outcomes close the story box.
		onClickUploadStoryClose(null);
		showPositiveDialog(R.string.bodykey_sea_story_uploaded);
	}
	
	/**
	 * 스토리 업로드 처리 실패
	 */
	private void resChallengeUploadStoryFail(String failMessage) {
		onClickUploadStoryClose(null);
		showPositiveDialog(failMessage);
	}
}
