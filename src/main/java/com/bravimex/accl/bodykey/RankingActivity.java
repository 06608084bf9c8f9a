/*
 * Shows the user's friend ranking in one of two tabs, InBody score or walking, and reloads it from
 * the server whenever the tab changes or the screen resumes. onCreate reads the starting tab from
 * the intent and builds the list, with a fixed header and footer, around an adapter that shares
 * Items. showTab restyles the tabs and titles, then getRanking fetches the rows asynchronously,
 * refills Items in place and tells the adapter which tab they belong to.
 */
package com.bravimex.accl.bodykey;

import jalveno.bodykey.adapter.FriendRankingListAdapter;
import jalveno.bodykey.bean.FriendRankingItem;
import jalveno.bodykey.common.CommonFc;
import jalveno.bodykey.common.InLABURL;
import jalveno.bodykey.common.NemoPreferManager;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Friend ranking with two tabs: InBody score and walking. "IsStateInBody" picks the first tab;
 * without it the InBody tab opens only when "from" is "InBodyActivity". The rows come from the
 * server already in ranking order. The footer opens the share settings of the shown ranking.
 */
public class RankingActivity extends Activity implements View.OnClickListener {

	AQuery aq;

	/**
	 * True for the InBody-score tab and false for walking; onClick flips it, and the footer passes
	 * it on as "InBody" or "Act".
	 */
	boolean m_bIsStateInBody = false;
	String m_strFrom;
	String m_strUID = "";

	TextView tvTitle;
	TextView tvScoreHeader;
	View relLayInBody;
	View relLayInLab;
	ListView listView;

	ArrayList<FriendRankingItem> Items = new ArrayList<FriendRankingItem>();
	FriendRankingListAdapter Adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
		setContentView(R.layout.ranking_activity);

		Intent intent = getIntent();
		m_strFrom = intent.getStringExtra("from");
		// The explicit extra wins; without it the default is whether "from" equals
		// "InBodyActivity". Example: "from" set to "InBodyActivity" with no IsStateInBody opens
		// the InBody tab, while IsStateInBody false opens walking, and a null "from" gives false.
		m_bIsStateInBody = intent.getBooleanExtra("IsStateInBody", "InBodyActivity".equals(m_strFrom));

		aq = new AQuery(this);
		m_strUID = NemoPreferManager.getMyUID(getBaseContext());

		tvTitle = (TextView) findViewById(R.id.tvTitle);
		relLayInBody = findViewById(R.id.relLayInBody);
		relLayInLab = findViewById(R.id.relLayInLab);
		listView = (ListView) findViewById(R.id.listView);

		View header = getLayoutInflater().inflate(R.layout.ranking_header, null);
		tvScoreHeader = (TextView) header.findViewById(R.id.tvScoreHeader);
		// The false flag makes the header row unselectable; the header and footer are added before
		// setAdapter, which older Android versions require.
		listView.addHeaderView(header, null, false);
		listView.addFooterView(getLayoutInflater().inflate(R.layout.ranking_footer, null), null, false);

		Adapter = new FriendRankingListAdapter(this, R.layout.ranking_friend_item, Items);
		listView.setAdapter(Adapter);
	}

	/**
	 * Loads on every resume, so the list is fresh after the share settings were changed.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		showTab();
	}

	private void showTab() {
		relLayInBody.setBackgroundColor(m_bIsStateInBody ? Color.WHITE : Color.LTGRAY);
		relLayInLab.setBackgroundColor(m_bIsStateInBody ? Color.LTGRAY : Color.WHITE);

		if (m_bIsStateInBody) {
			tvTitle.setText(getString(R.string.ranking_inbody_ranking));
			tvScoreHeader.setText(getString(R.string.settingsRankingInBodyScore));
		} else {
			tvTitle.setText(getString(R.string.ranking_walk_ranking));
			tvScoreHeader.setText(getString(R.string.settingsRankingWalking));
		}
		getRanking();
	}

	/**
	 * Asks for the ranking of the chosen tab. A single row with Result "0" means there is nobody
	 * to rank; otherwise each row is one member.
	 */
	private void getRanking() {
		CommonFc.StartProgress(this, getString(R.string.CommonLoading));

		// Captured now, so the callback tags the adapter with the tab this request was for even if
		// m_bIsStateInBody has changed by the time the reply arrives.
		final boolean bIsStateInBody = m_bIsStateInBody;
		String strUrl = (bIsStateInBody ? InLABURL.GetRankingFriendSyncInBody() : InLABURL.GetRankingFriendSync())
				+ "?uid=" + m_strUID;

		aq.ajax(strUrl, JSONArray.class, new AjaxCallback<JSONArray>() {

			@Override
			public void callback(String url, JSONArray json, AjaxStatus status) {
				// Cleared first, so a network failure or a no-friend reply leaves an empty list
				// instead of the previous tab's rows.
				Items.clear();
				if (json != null) {
					try {
						// Only the first row is checked for the no-friend marker; a parse error
						// partway through keeps the rows added before it.
						if (json.length() > 0 && "0".equals(json.getJSONObject(0).getString("Result"))) {
							CommonFc.noticeAlert(RankingActivity.this, getString(R.string.settingsRankingNoFriend));
						} else {
							for (int i = 0; i < json.length(); i++) {
								JSONObject row = json.getJSONObject(i);
								Items.add(new FriendRankingItem(row.getString("UserNickname"), row.getString("Score"),
										"True".equals(row.getString("IsMine")), row.getString("ModifyDate")));
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Log.d("json", String.valueOf(status.getError()));
					Toast.makeText(RankingActivity.this, getString(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
				}

				// Set before notifyDataSetChanged so the redrawn rows use this reply's score type;
				// the progress dialog closes on every path, since parse errors are caught above.
				Adapter.bIsStateInBody = bIsStateInBody;
				Adapter.notifyDataSetChanged();
				CommonFc.CancelProgress();
			}
		});
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBackHome:
			finish();
			break;
		case R.id.relLayInBody:
			if (!m_bIsStateInBody) {
				m_bIsStateInBody = true;
				showTab();
			}
			break;
		case R.id.relLayInLab:
			if (m_bIsStateInBody) {
				m_bIsStateInBody = false;
				showTab();
			}
			break;
		case R.id.footer:
			Intent intent = new Intent(this, SettingsRankActivity.class);
			intent.putExtra("Type", m_bIsStateInBody ? "InBody" : "Act");
			intent.putExtra("StartFrom", "Ranking");
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
