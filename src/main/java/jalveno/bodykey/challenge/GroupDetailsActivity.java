/*
 * Lists the members of the user's challenge group with their rank. onCreate binds the views and
 * requests the member list only when a group id is saved. The JArrCallBack hooks then either show
 * a network-error dialog or pass the array to resChallengeMemberList. That method converts each
 * member's body fat lost and calories burned to the user's chosen units and wraps each member in a
 * ChallengeMemberVO. addMembersView then appends one row per member in array order, with ranks
 * starting at 1.
 */
package jalveno.bodykey.challenge;

import jalveno.bodykey.callback.JArrCallBack;
import jalveno.bodykey.common.BodykeySeaURL;
import jalveno.bodykey.common.CommonFc;
import jalveno.bodykey.common.NemoPreferManager;
import jalveno.bodykey.common.UnitEnergy;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravimex.accl.bodykey.BodykeySeaActivity;
import com.bravimex.accl.bodykey.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupDetailsActivity extends BodykeySeaActivity {

	/**
	 * Rebuilt on each response; its order is the response order, which becomes the displayed rank.
	 */
	private ArrayList<ChallengeMemberVO> _members;
	private LinearLayout _llMembersOuter;

	private TextView _tvChallengeMembersBodyFatLost;
	private TextView _tvChallengeMembersCalorie;

	public void goBack(View unuse) {
		super.finish();
		overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_details_activity);
		overridePendingTransition(R.anim.start_enter, R.anim.start_exit);

		defineView();

		// With a null or empty group id no request is made and the member area stays empty.
		if (getGroupIdFromPrefer() != null && !"".equals(getGroupIdFromPrefer())) {
			reqChallengeMemberList();
		}
	}

	private void defineView() {
		this._llMembersOuter = (LinearLayout)findViewById(R.id._llMembersOuter);
		this._tvChallengeMembersBodyFatLost = (TextView)findViewById(R.id._tvChallengeMembersBodyFatLost);
		this._tvChallengeMembersCalorie = (TextView)findViewById(R.id._tvChallengeMembersCalorie);
	}

	private void reqChallengeMemberList() {
		progressStart();
		String url = BodykeySeaURL.getGetChallengeMemberList(getGroupIdFromPrefer());
		aq.ajax(url, JSONArray.class, new JArrCallBack() {
			@Override
			public void reqNetworkFail() {
				showPositiveDialog(R.string.common_network_wrong);
			}

			@Override
			public void reqIsOk(JSONArray jArr) {
				try {
					logD(jArr);
					// A JSONException from any member missing CalorieBurrent or BodyFatLost ends
					// parsing, and because rows are only added after the loop, no member is shown.
					resChallengeMemberList(jArr);
				} catch (JSONException e) {
					e.printStackTrace();
					showPositiveDialog(R.string.common_network_wrong);
				}
			}

			@Override
			public void reqIsNotOk(JSONArray jArr) {
				showPositiveDialog(R.string.common_network_wrong);
			}

		});
	}

	// 데이터 응답 처리
	private void resChallengeMemberList(JSONArray jArr) throws JSONException {
		_members = new ArrayList<ChallengeMemberVO>();
		if (jArr != null) {
			for (int i = 0; i < jArr.length(); i++) {
				JSONObject job = jArr.getJSONObject(i);
				// 체지방 및 칼로리소모량 단위 계산 위해
				String strCalorieBurent = job.getString("CalorieBurrent");
				String strBodyFatLost = job.getString("BodyFatLost");
				ChallengeMemberVO member;
				member = new ChallengeMemberVO(job, "");

				// 무게단위 세팅에 따른 변환
				if (NemoPreferManager.getUnitWeight(this) != null && !getString(R.string.settingsUnitKg).equals(NemoPreferManager.getUnitWeight(this))) {
					// kg to lb
					String strLb = CommonFc.ConvertKgToLb(this, strBodyFatLost);
					// The pounds value is rounded to one decimal: if the conversion gives
					// "2.2046", then 22.046 rounds to 22 and dividing by 10 gives 2.2.
					double dblLb = Double.parseDouble(strLb);
					strBodyFatLost = String.valueOf(Math.round(dblLb * 10) / 10d);
					// The header label's unit text is rewritten from kg to lb to match the
					// converted values; each pass reads the label's current text, so later members
					// work on the already-replaced label.
					String result = _tvChallengeMembersBodyFatLost.getText().toString();
					result = result.replace(getString(R.string.settingsUnitKg), getString(R.string.settingsUnitLb));
					_tvChallengeMembersBodyFatLost.setText(result);
				}
				member.setBodyFatLost(strBodyFatLost);

				// 에너지단위 세팅에 따른 변환
				if (NemoPreferManager.getUnitEnergy(this) != null && !getString(R.string.settingsUnitKcal).equals(NemoPreferManager.getUnitEnergy(this))) {
					// kcal to kj
					int strKj = UnitEnergy.calcKcalToKjSimple(Double.parseDouble(strCalorieBurent));
					// calcKcalToKjSimple returns an int, so kilojoules appear without decimals.
					strCalorieBurent = String.valueOf(strKj);
					// As with weight, the calorie header's kcal text is replaced by kJ in the
					// label's current text.
					String result = _tvChallengeMembersCalorie.getText().toString();
					result = result.replace(getString(R.string.settingsUnitKcal), getString(R.string.settingsUnitKj));
					_tvChallengeMembersCalorie.setText(result);
				}
				member.setCalorieBurent(strCalorieBurent);

				ChallengeMemberVO member1;
				member1 = new ChallengeMemberVO(member, "");
				_members.add(member1);
			}

			// 데이터에 맞는 View를 가져와 붙인다
			addMembersView(_members);
		}
	}

	private void addMembersView(ArrayList<ChallengeMemberVO> members) {
		if (members != null) {
			for (int i = 0; i < members.size(); i++) {
				addAMemberView(i, members.get(i));
			}
		}
	}

	private void addAMemberView(int nTh, ChallengeMemberVO aMember) {
		// Ranks are 1-based: index 0 shows rank 1 and gets the leader label, while index 2 shows
		// rank 3 with only the phone in parentheses.
		int i = nTh + 1;
		LinearLayout aMemberView = aMember.getView();

		TextView nameView = (TextView) aMemberView.findViewById(R.id._tvGroupDetailName);
		nameView.setText("" + aMember.getName());

		TextView rankView = (TextView) aMemberView.findViewById(R.id._tvGroupDetailRank);
		rankView.setText("" + i);

		TextView phoneView = (TextView) aMemberView.findViewById(R.id._tvGroupDetailPhone);
		phoneView.setVisibility(View.VISIBLE);

		// 리더, 멤버 구분
		if (i == 1) {
			// The leader label and phone are joined by a dot inside the parentheses.
			phoneView.setText("(" + getString(R.string.bodykey_sea_leader) + "." + aMember.getPhone() + ")");
		} else {
			phoneView.setText("(" + aMember.getPhone() + ")");
		}

		// Rows are appended without clearing the container, so they follow whatever it already
		// holds.
		_llMembersOuter.addView(aMemberView);
	}
}
