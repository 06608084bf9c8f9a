/*
 * Shows the user's friends for one ranking type ("InBody" or any other value, which gets the
 * walking texts) and sends their sharing settings to the server. onCreate reads the "Type" and
 * "StartFrom" extras, then initialize sets up the views, the AQuery instance and m_strUID. Only
 * after that does getRankingFriendSyncInfo fetch a JSON array and turn it into Items, grouped
 * under header rows, for the list adapter. getRankingFriendSyncSetInfo sends an update for all
 * friends and can reload the list afterwards. A progress dialog is shown before each request and
 * cancelled in every callback path.
 */
package com.bravimex.accl.bodykey;

import jalveno.bodykey.adapter.SettingsRankingAdapter;
import jalveno.bodykey.bean.SettingsRankingItem;
import jalveno.bodykey.common.CommonFc;
import jalveno.bodykey.common.InLABURL;
import jalveno.bodykey.common.NemoPreferManager;
import jalveno.styler.settings.SettingsRankStyler;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingsRankActivity extends Activity implements View.OnClickListener
{
	AQuery aq;

	ImageButton btnBackHome;
	/**
	 * This default is overwritten in onCreate; if the "Type" extra is missing the field becomes
	 * null, and initialize then shows the walking texts.
	 */
	private String m_strType = "InBody";
	private String m_strStartFrom = "";
	private String m_strUID = "";

	ListView listView;
	ArrayList<SettingsRankingItem> Items;
	SettingsRankingAdapter Adapter;

	TextView tvTitle;
	TextView tvMainMent1;
	TextView tvMainMent2;
	TextView tvMainMent3;
	TextView tvDone;

	Activity mActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
		setContentView(R.layout.settings_rank_activity);

		Intent intent = getIntent();

		m_strType = intent.getStringExtra("Type");
		m_strStartFrom = intent.getStringExtra("StartFrom");
		
		// Must run before the fetch, because the request uses aq and m_strUID and initialize sets
		// both.
		initialize();
		getRankingFriendSyncInfo();
	}
	
	/**
	 * strPhone and strIsAll go straight into the request URL. The calls in this file pass an empty
	 * phone with "1" (open all) or "-1" (close all). When isDoSyncInfo is true, a successful
	 * response reloads the whole list.
	 */
	public void getRankingFriendSyncSetInfo(String strPhone, String strIsAll, boolean isDoSyncInfo)
	{
		CommonFc.StartProgress(this, getString(R.string.CommonLoading));
		String strUrl = InLABURL.GetRankingFriendSyncSetInfo(m_strUID, m_strType, strPhone, strIsAll);

		aq.ajax(strUrl, JSONObject.class, new AjaxCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				if (json != null) {
					try {

						//no friend
						if ("0".equals(json.getString("Result")) )
						{
							CommonFc.noticeAlert(aq.getContext(), aq.getContext().getString(R.string.settingsRankingNoFriend));
							CommonFc.CancelProgress();
							
							return;
						}
							
						try 
						{
							// Adapter stays null until a list load has produced rows.
							if (Adapter != null)
							{
								Adapter.notifyDataSetChanged();
							}
							showComplete();
							
							if(isDoSyncInfo)
							{
								getRankingFriendSyncInfo();
							}

						} 
						catch (Exception e1) 
						{
							Log.d("json", String.valueOf(status.getError()));
							Toast.makeText(aq.getContext(), e1.toString(), Toast.LENGTH_LONG).show();
						}
					} 
					catch (JSONException e1) 
					{
						e1.printStackTrace();
					}
				}
				else 
				{
					// ajax error
					Log.d("json", String.valueOf(status.getError()));
					Toast.makeText(aq.getContext(), getString(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
				}
				CommonFc.CancelProgress();
				super.callback(url, json, status);
			}
		});
	}
	
	/**
	 * Items is replaced before the request is sent, so the list is rebuilt from scratch on every
	 * call rather than appended to.
	 */
	public void getRankingFriendSyncInfo()
	{	
		CommonFc.StartProgress(this, getString(R.string.CommonLoading));
		Items = new ArrayList<SettingsRankingItem>();
		String strUrl = InLABURL.GetRankingFriendSyncInfo(m_strUID, m_strType);

		aq.ajax(strUrl, JSONArray.class, new AjaxCallback<JSONArray>() {

			@Override
			public void callback(String url, JSONArray json, AjaxStatus status) {
				// These flags make sure each header row is added at most once. Example: IsNew
				// values True, True, False give NewFriend header, A, B, UsingInBody header, C. If
				// the first entry is False, no NewFriend header is added and the UsingInBody
				// header comes first.
				Boolean bNewFriend = true;
				Boolean bUseInBody = true;

				if (json != null) 
				{
					try {
				
						// An empty array adds no rows and keeps any adapter already set.
						if( json.length() > 0 )
						{
							// The "0" Result marker is only checked when the array has exactly one
							// element.
							if( json.length() == 1)
							{
								if ("0".equals(json.getJSONObject(0).getString("Result")) )
								{
									CommonFc.noticeAlert(aq.getContext(), aq.getContext().getString(R.string.settingsRankingNoFriend));
									CommonFc.CancelProgress();
									
									return;
								}
							}
							
							for(int i = 0; i < json.length(); i++)
							{
								JSONObject responseJSON = json.getJSONObject(i);
								
								// Only the exact string "True" counts as true; any other value,
								// such as "true", counts as false.
								Boolean bNew = "True".equals(responseJSON.getString("IsNew"));
								
								//new friend
								if( bNewFriend )
								{
									if( bNew )
									{
										Items.add(new SettingsRankingItem(true, aq.getContext().getString(R.string.settingsRankingNewFriend), "", false, false, false));
										bNewFriend = false;	
									}
									else
									{
										bNewFriend = false;
									}
								}
								
								// using inbody
								if( !bNewFriend && bUseInBody)
								{
									if( !bNew )
									{
										Items.add(new SettingsRankingItem(true, aq.getContext().getString(R.string.settingsRankingFriendUsingInBody), "", false, false, false));
										bUseInBody = false;	
									}
								}
									
								String strUserNickname = responseJSON.getString("UserNickname");
								String strPhoneNumber = responseJSON.getString("TelHp");
								Boolean bShare = "True".equals(responseJSON.getString("IsShare"));
								Boolean bOpen = "True".equals(responseJSON.getString("IsUpdate"));
								
								Items.add(new SettingsRankingItem(false, strUserNickname, strPhoneNumber, bNew, bShare, bOpen));
							}
							
							// A new adapter is built over Items on each successful load.
							setListItem();
						}
					} catch (Exception e1) {
					}

				} else {
					// ajax error
					Log.d("json", String.valueOf(status.getError()));
					Toast.makeText(aq.getContext(), getString(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
				}
				CommonFc.CancelProgress();
				super.callback(url, json, status);
			}
		});
	}
	
	private void initialize() {
		mActivity = this;
		aq = new AQuery(this);

		btnBackHome = (ImageButton) findViewById(R.id.btnBackHome);

		tvDone = (TextView) findViewById(R.id.tvDone);
		tvDone.setOnClickListener(this);
		
		listView = (ListView) findViewById(R.id.listView);
        listView.setBackgroundColor(Color.WHITE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
        	@Override
        	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
        	{
        		// Tapping any row switches the screen to done mode: the done text is shown and the
        		// back button is hidden.
        		tvDone.setVisibility(View.VISIBLE);
                btnBackHome.setVisibility(View.INVISIBLE);
       		}
        });
        
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvMainMent1 = (TextView) findViewById(R.id.tvMainMent1);
        tvMainMent2 = (TextView) findViewById(R.id.tvMainMent2);
        tvMainMent3 = (TextView) findViewById(R.id.tvMainMent3);

        if ("InBody".equals(m_strType)) 
        {
        	tvTitle.setText(getString(R.string.settingsRankingInBodyScoreOpen));
        	tvMainMent1.setText(getString(R.string.settingsRankingInBodyScoreOpenMent));
        	tvMainMent3.setText(getString(R.string.settingsRankingInBodyScoreShow));
        }
        else
        {
        	tvTitle.setText(getString(R.string.settingsRankingWalkingOpen));
        	tvMainMent1.setText(getString(R.string.settingsRankingWalkingOpenMent));
        	tvMainMent3.setText(getString(R.string.settingsRankingWalkingShow));
        }
		
		// The UID is read before onCreate's fetch, which builds its URL from it.
		m_strUID = NemoPreferManager.getMyUID(getBaseContext());
		
		// When opened from "Ranking", the back button is removed from the layout and the done text
		// is always shown with its end label.
		if(m_strStartFrom != null && m_strStartFrom.equals("Ranking"))
		{
			btnBackHome.setVisibility(View.GONE);
			tvDone.setVisibility(View.VISIBLE);
			tvDone.setText(getString(R.string.intro_dbupdate_end));
		}
	}
	
	private void setListItem() {
		Adapter = new SettingsRankingAdapter(this, R.layout.settings_rank_item, Items);
		listView.setAdapter(Adapter);
	}
	
	@Override
	protected void onResume() 
	{
		// A new styler is built on every resume, before the superclass call.
		new SettingsRankStyler(this);
		super.onResume();
	}

	@Override
	public void finish() {
		super.finish();
		// Runs after super.finish so the closing transition plays the exit animations.
		overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBackHome:
		case R.id.tvDone:
			finish();
			break;
		case R.id.btnOpenAll:
			// The screen switches to done mode before the request is sent. The request then
			// reloads the list once it succeeds.
			showComplete();
			getRankingFriendSyncSetInfo("", "1", true);
			break;
		case R.id.btnCloseAll:
			showComplete();
			getRankingFriendSyncSetInfo("", "-1", true);			
			break;
		default:
			break;
		}
	}
	
	public void showComplete()
	{
		tvDone.setVisibility(View.VISIBLE);
        btnBackHome.setVisibility(View.INVISIBLE);
	}
}
