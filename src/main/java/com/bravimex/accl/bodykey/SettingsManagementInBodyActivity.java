/*
 * Lists the user's stored body-composition records from a server. initialize reads the user id,
 * then getInBodyData requests a JSON array for it through AQuery. The callback turns each entry
 * into an InBodyData of date-time and converted weight, then binds the list to the ListView.
 * Tapping a row opens InBodyActivity for that date-time. An empty reply shows a dialog that closes
 * the screen, and a failed reply shows a toast. A progress indicator is shown before the request
 * and cancelled in the callback.
 */
package com.bravimex.accl.bodykey;

import jalveno.bodykey.adapter.InBodyDataAdapter;
import jalveno.bodykey.bean.InBodyData;
import jalveno.bodykey.common.CommonFc;
import jalveno.bodykey.common.InLABURL;
import jalveno.bodykey.common.NemoPreferManager;
import jalveno.styler.settings.SettingsManagementInBodyStyler;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SettingsManagementInBodyActivity extends Activity implements AdapterView.OnItemClickListener {

	Activity mActivity;
	
	/**
	 * Null until a non-empty reply arrives. Rows exist only after that, so onItemClick never runs
	 * before it is filled.
	 */
	ArrayList<InBodyData> Items;
	InBodyDataAdapter Adapter;
	
	ListView listView;
	
	AQuery aq;
	
	String m_strUID = "";
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
	    setContentView(R.layout.settings_management_inbody_activity);
	    
	    initialize();
	    
		getInBodyData();
	}
	@Override
	protected void onResume() {
		new SettingsManagementInBodyStyler(this);

		super.onResume();
	}

	
	private void initialize() {
		
		mActivity = this;
		
		aq = new AQuery(this);
		
		// The user id is read from preferences through the base context.
		m_strUID = NemoPreferManager.getMyUID(getBaseContext());
		
		listView = (ListView)findViewById(R.id.listView);
		listView.setOnItemClickListener(this);
	}
	
	private void setListItem(){
		
		Adapter = new InBodyDataAdapter(this, R.layout.settings_management_inbody_item, Items);
		listView.setAdapter(Adapter); 
	}
	
	public void getInBodyData() {
		CommonFc.StartProgress(this,  getString(R.string.CommonLoading));
		String strUrl = InLABURL.GetJsonToInBodyDataManage( m_strUID);
		
		aq.ajax(strUrl, JSONArray.class, new AjaxCallback<JSONArray>() {
        	  @Override
        	  public void callback(String url, JSONArray jsonArray, AjaxStatus status) {
        		  	// A null array means the request failed. The status error is logged and a
        		  	// network toast is shown.
        		  	if(jsonArray != null){
    	   
						try {
							// An empty array cancels progress, shows the no-data dialog and
							// returns early, skipping super.callback.
							if(jsonArray.length() > 0){
							
								// Each reply builds a new list, replacing any earlier one.
								Items = new ArrayList<InBodyData>(); 
								for(int i=0;i<jsonArray.length();i++){
									JSONObject jsonObject;
									
									jsonObject = jsonArray.getJSONObject(i);
									// Every entry needs "Datetime" and "WT". If either is missing,
									// getString throws, the exception is caught, and nothing is
									// bound, because setListItem runs only after the loop.
									String strDatetimes		= jsonObject.getString("Datetime");
									String strWeight		= jsonObject.getString("WT");
									
									Items.add(new InBodyData(strDatetimes, CommonFc.ConvertWeight(aq.getContext(), strWeight))) ;
								}
								
								setListItem();
								
							}else{
								CommonFc.CancelProgress();
								showNoInBodyData();
								return;
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
	
					}else{
						Log.d("json", String.valueOf(status.getError()));
						
						Toast.makeText(aq.getContext(), (String)getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
					}
					
	        	 // Reached by both the success path and the null path, so progress is cancelled in
	        	 // both.
	        	 CommonFc.CancelProgress();
	        	  
	        	 super.callback(url, jsonArray, status);
       	  }
        });	
	}
	
	/**
	 * The dialog cannot be cancelled, so confirming is the only way out, and that also finishes
	 * the screen.
	 */
	private void showNoInBodyData(){
		AlertDialog noInBodyDataDialog = new AlertDialog.Builder(this)
		.setCancelable(false)
		.setMessage(R.string.nodataInBodyResult)
		.setPositiveButton(R.string.alert_confirm, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				
				finish();
			}
		})
		.create();
		
		// show can throw BadTokenException if the activity's window is no longer valid. The
		// exception is caught and printed.
		try {
			noInBodyDataDialog.show();			
		} catch (WindowManager.BadTokenException e) {
			e.printStackTrace();
		}
	}
	
	@Override
    public void finish() 
	{
		super.finish();
	    overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
	}

	public void onClick(View v) {
		switch (v.getId()) 
		{
		case R.id.btnBackHome:
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// position indexes Items directly, because the adapter was built from this same list in
		// the same order.
		String strDatetimes = Items.get(position).strDatetime;
		
		Intent intent = new Intent(mActivity,InBodyActivity.class);
		intent.putExtra("Datetimes", strDatetimes);
		// Tells InBodyActivity that it was opened from this list screen.
		intent.putExtra("From", "SettingsManagementInBodyActivity");
		startActivity(intent);
	}
	 
}
