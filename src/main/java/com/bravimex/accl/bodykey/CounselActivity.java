/*
 * Runs a counselling chat screen. On creation it loads the current user's question-and-answer
 * history from the server and shows it in a list, and the add button posts a new question.
 * CallGetCounselData builds Items, Adapter and list in its callback. askQuestion reuses those
 * three to append the question locally before posting, so a question asked before the history
 * arrives is sent but not shown. Both requests show a progress dialog through CommonFc and cancel
 * it in their callbacks.
 */
package com.bravimex.accl.bodykey;

import jalveno.bodykey.adapter.CounselAdapter;
import jalveno.bodykey.bean.CounselItem;
import jalveno.bodykey.common.CommonFc;
import jalveno.bodykey.common.InLABURL;
import jalveno.bodykey.common.NemoPreferManager;
import jalveno.offlinemode.OfflineHomePrefer;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CounselActivity extends Activity {
	/**
	 * Pairs the exit animation with each finish call, mirroring the enter animation set in
	 * onCreate.
	 */
	public void finish() {
		 super.finish();
		  overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
	 }
	
	 
	EditText etAsk ;
	AQuery aq;
	ListView list;
	CounselAdapter Adapter;
	ArrayList<CounselItem> Items;
	Context mContext;
	private String m_strUID = "";
	private boolean m_bIsNewCounsel;
	
	@Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
	        setContentView(R.layout.counsel_activity);
	        // When the launching intent sets newCounsel, the last history row is flagged as new in
	        // CallGetCounselData. Without the extra, the flag is false.
	        m_bIsNewCounsel = getIntent().getBooleanExtra("newCounsel", false);
	        mContext = this;
	        aq = new AQuery(this);
	        etAsk = (EditText)findViewById(R.id.etAsk);
	        // Focus moves from the question box to the title, so the screen opens without the
	        // input focused.
	        etAsk.clearFocus();
	        findViewById(R.id.tvTitle).requestFocus();
	        // The uid is read once here and reused for the history request and for every posted
	        // question.
	        m_strUID = NemoPreferManager.getMyUID(getBaseContext());
	        GoogleTracker.initializeGa(this,  NemoPreferManager.getMyUID(getBaseContext()));
			GoogleTracker.SendView("View_Counsel");
			CallGetCounselData();
			
			
			OfflineHomePrefer.setHomeDashboardUpdate_true(this);	//offline mode에서 dashboard 화면을 정보 처리함
	 }
	
	public void CallGetCounselData(){

        String strUrl = InLABURL.makeGetJsonToGetReadData(m_strUID);
        CommonFc.StartProgress(this, getString(R.string.CommonLoading));
        
        
      
        aq.ajax(strUrl, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {
                try {


                	// Column order of cInfo is: index 0 Datetimes, 1 Ment, 2 Type. CounselItem
                	// receives these as Ment, Datetimes, Type.
                	String jsonkeyArray[] = { "Datetimes", "Ment", "Type" };

            		
            	    JSONObject jObject = null; 
            	    JSONArray jArray = null; 
            	    // A body of exactly "[null]" means no history and yields an empty list. A body
            	    // that fails to parse as an array also ends up empty, because the length stays
            	    // 0.
            	    if(!"[null]".equals(object)){ //null 이 아닐경우

            	    	try{ 
    		    	           jArray = new JSONArray(object); 

    		    	    }catch (JSONException e) { 
    		    	   		e.printStackTrace(); 
    		    	    } 
    		    		int jArrayLength = 0; 
    					if(jArray !=null){ 
    					       jArrayLength = jArray.length();         
    					 } 
    	            	String cInfo[][] = new String[jArrayLength][jsonkeyArray.length]; 
    	                for (int i=0; i < jArrayLength; i++){ 
    	                    try { 
    	                        jObject = jArray.getJSONObject(i); 
    	                    } catch (JSONException e) { 
    	                        e.printStackTrace(); 
    	                    }  

    	                    for (int j = 0; j < jsonkeyArray.length; j++){   
    	                        try { 
    	                            // A missing key leaves that cell null, and the rest of the row
    	                            // is still read.
    	                            cInfo[i][j] = jObject.getString(jsonkeyArray[j]); 


    	                        } catch (JSONException e) { 
    	                            e.printStackTrace(); 
    	                        }   			                           
    	                    }          
    	                }  
            	     Items= new ArrayList<CounselItem>();
         	        
         	        for(int i=0;i<cInfo.length;i++){
         	        	 // With newCounsel set, only the final row is flagged: for three rows,
         	        	 // index 2 gets true and indexes 0 and 1 get false.
         	        	 if(m_bIsNewCounsel == true && i == (cInfo.length-1)){
         	        		Items.add(new CounselItem(cInfo[i][1], cInfo[i][0], cInfo[i][2], true));
         	        	 }else{
         	        		 Items.add(new CounselItem(cInfo[i][1], cInfo[i][0], cInfo[i][2], false));
         	        	 }
         	        }
            	    }else{

            	    	Items= new ArrayList<CounselItem>();	
            	    }
       	        Adapter = new CounselAdapter(mContext, R.layout.counsel_item, Items);
       	        list = (ListView)findViewById(R.id.list);
       	        list.setAdapter(Adapter);
       	       	list.setDivider(null);
       	        // Scrolls to the newest entry at the end of the list.
       	        list.setSelection(Items.size()-1);
   			 }catch(Exception e){
   				 e.printStackTrace();
   				 Toast.makeText(mContext, getString(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
   			 }
   			// Runs after the try/catch, so the progress dialog is cancelled on success and on
   			// error alike.
   			CommonFc.CancelProgress();
           
       }});
	}
		 
	

     public void onClick(View v) {
       switch(v.getId()) {
         case R.id.btnBackHome: {
             finish();
         }
         break;
         
         case R.id.btnAdd: {
        	 	String strQuestion = etAsk.getText().toString().trim();
        	 	
        	 	// Input is trimmed first, so whitespace-only input counts as empty. Writing the
        	 	// trimmed text back clears the box before the prompt toast.
        	 	if(strQuestion.length() !=0){
        	 		askQuestion(strQuestion);
        	 		 etAsk.setText("");
        	 	}else{
        	 		etAsk.setText(strQuestion);        	 		
        	 		Toast.makeText(this,getString(R.string.counselInputQuestion), Toast.LENGTH_SHORT).show();
        	 		
        	 	}
         }
         break;

       }
     }



     /**
      * The local list is updated only once the history load has set Items, Adapter and list.
      */
     protected void askQuestion(String strQuestion)
     {
    	      CommonFc.StartProgress(this, getString(R.string.CommonLoading));
    	         	 
    		  String strNow = "";    			  
    		  // The same local timestamp, formatted as yyyy-MM-dd HH:mm:ss, is sent as Datetimes
    		  // and shown on the local item, so both carry the same time.
    		  SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
   	          strNow = sdf.format (Calendar. getInstance ().getTime());  

              JSONObject jsonInput = new JSONObject();
              try {
              jsonInput.put("Datetimes", strNow );
			  jsonInput.put("Ment", strQuestion);
			  jsonInput.put("Type", "Q");
			  jsonInput.put("Uid", m_strUID);
			  

			} catch (Exception e) {
				e.printStackTrace();
			}
     	    if (Items != null && Adapter != null && list != null) {
     	    // The question is appended before the post completes and stays in the list whether or
     	    // not the server accepts it.
     	    Items.add(new CounselItem(strQuestion,strNow, "Q", false));
     	    Adapter.notifyDataSetChanged();
     	    list.setSelection(Items.size()-1);
     	    }
	  String strUrl = InLABURL.makeSetJsonToSetCounselData();
	  aq.post(strUrl, jsonInput, String.class, new AjaxCallback<String>() {
        @Override
        public void callback(String url, String json, AjaxStatus status) {
		        	
		        	   // A null body means the post failed: status.getError() is logged and a
		        	   // toast is shown. The progress dialog is cancelled in both cases.
		        	   if (json == null){
		        		   
		        		   Log.d("json", String.valueOf(status.getError()));
	        		       Toast.makeText(aq.getContext(), (String) getText(R.string.common_network_wrong),
		 						 Toast.LENGTH_LONG)
		 						.show();
		        	   }
		        	   CommonFc.CancelProgress();
		               super.callback(url, json, status);
		           }
       });
    }


}
