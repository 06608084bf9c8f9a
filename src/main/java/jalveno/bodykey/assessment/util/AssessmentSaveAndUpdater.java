/*
 * Decides whether a PBF reading has moved at least PBF_DIFF from an earlier value and, if it has,
 * sends a save-and-update request with option "1" through AQuery. The two value-taking
 * constructors parse their inputs, compare them and may send the request right away, while the
 * plain constructor only prepares state so the caller can call reqSaveAndUpdate itself. init must
 * run first, because it creates the AQuery and opens the preferences used later. The outcome is
 * passed to the caller's Handler as a Message whose arg1 is 1, 2 or 3.
 */
package jalveno.bodykey.assessment.util;

import jalveno.bodykey.callback.JObjCallBack;
import jalveno.bodykey.common.BodykeySeaPreferManager;
import jalveno.bodykey.common.BodykeySeaURL;
import jalveno.bodykey.common.CommonFc;
import jalveno.bodykey.common.NemoPreferManager;
import jalveno.offlinemode.OfflineHomePrefer;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.bravimex.accl.bodykey.R;
import com.androidquery.AQuery;

import org.json.JSONObject;

public class AssessmentSaveAndUpdater {
	
	/**
	 * The comparison is inclusive, so a change of exactly 3.0 counts: 25.0 against 22.0 gives 3.0
	 * and sends the request.
	 */
	private static final float PBF_DIFF = 3.0f;	//3%
	
	private Context _context;
	private AQuery _aq;
	private Handler _handler; 
	
	private float _nowPBF;
	/**
	 * -1 means never set; it stays -1 when parsing fails or when the constructor that takes no
	 * earlier value is used.
	 */
	private float _beforePBFFromPrefer = -1f;
	private float _beforePBFFromParam = -1f;
	private SharedPreferences _preferences;
	private SharedPreferences.Editor _editor;
	
	
	
	
	
	
	public AssessmentSaveAndUpdater(Context context, Handler handler){
		init(context, handler);
	}
	
	
	/**
	 * The earlier value is read from the "PBF" string in preferences. If that string or nowPBF
	 * does not parse, the constructor stops and sends nothing. Unlike isPBFDifference, this path
	 * does not check the life key.
	 */
	public AssessmentSaveAndUpdater(Context context, Handler handler, String nowPBF){
		init(context, handler);
		
		try{
			setNowPBF(Float.parseFloat(nowPBF));
		}catch(Exception e){
			e.printStackTrace();
			return;
		}
		
		try{
			setBeforePBFFromPrefer(Float.parseFloat(_preferences.getString("PBF", "")));
		}catch(Exception e){
			e.printStackTrace();
			return;
		}
		
		float diffPBF = getAbsPBFwithNowAndBefore(getNowPBF(), getBeforePBFFromPrefer());
		if(PBF_DIFF <= diffPBF){
			reqSaveAndUpdate("1");
		}
	}

	
	/**
	 * Both values are parsed into fields first, then isPBFDifference parses the original strings
	 * again. That call adds the requirement of a non-empty life key before a request is sent.
	 */
	public AssessmentSaveAndUpdater(Context context, Handler handler, String nowPBF, String beforePBF){
		init(context, handler);
		
		try{
			setNowPBF(Float.parseFloat(nowPBF));
		}catch(Exception e){
			e.printStackTrace();
			return;
		}
		
		try{
			setBeforePBFFromParam(Float.parseFloat(beforePBF));
		}catch(Exception e){
			e.printStackTrace();
			return;
		}
		

		boolean isPBFDiff = isPBFDifference(context, nowPBF, beforePBF);
		if(isPBFDiff){
			reqSaveAndUpdate("1");
		}
	}
	

	/////////////////////////////////////////	GETTER	SETTER	/////////////////////////////////////////
	public float getNowPBF() {
		return _nowPBF;
	}
	public void setNowPBF(float _nowPBF) {
		this._nowPBF = _nowPBF;
	}
	public float getBeforePBFFromPrefer() {
		return _beforePBFFromPrefer;
	}
	public void setBeforePBFFromPrefer(float _beforePBFFromPrefer) {
		this._beforePBFFromPrefer = _beforePBFFromPrefer;
	}
	public float getBeforePBFFromParam() {
		return _beforePBFFromParam;
	}
	public void setBeforePBFFromParam(float _beforePBFFromParam) {
		this._beforePBFFromParam = _beforePBFFromParam;
	}
	/////////////////////////////////////////	GETTER	SETTER	/////////////////////////////////////////
	
	
	
	
	
	
	
	/////////////////////////////////////////	PRIVATE	/////////////////////////////////////////
	private void init(Context context, Handler handler){
		_context = context;
		_aq = new AQuery(_context);
		_handler = handler;
		
		_preferences = context.getSharedPreferences("InBody", Context.MODE_PRIVATE);
		_editor = _preferences.edit();
		
	}
	
	/**
	 * This is static so callers can test a pair of values without creating an instance. It returns
	 * false on a parse failure, a gap below the threshold, or a null or empty life key. For
	 * example, "20.5" and "23.5" give 3.0, which returns true only when a life key is stored.
	 */
	public static boolean isPBFDifference(Context context, String _nowPBF, String _beforePBF){
		boolean isDiff = false;
		
		float nowPBF = -1;
		
		try{
			nowPBF = Float.parseFloat(_nowPBF);
		}catch(Exception e){
			e.printStackTrace();
			return isDiff;
		}
		
		float beforePBF = -1;
		
		try{
			beforePBF = Float.parseFloat(_beforePBF);
		}catch(Exception e){
			e.printStackTrace();
			return isDiff;
		}

		
		float diffPBF = getAbsPBFwithNowAndBefore(nowPBF, beforePBF);
		if(PBF_DIFF <= diffPBF){
			String lifeKey = BodykeySeaPreferManager.getLifeKey(context);
			if(lifeKey != null && !"".equals(lifeKey)){
				isDiff = true;
			}
		}
		
		return isDiff;
	}
	
	private static float getAbsPBFwithNowAndBefore(float nowPBF, float beforePBF){
		return Math.abs(nowPBF-beforePBF);
	}
	/////////////////////////////////////////	PRIVATE	/////////////////////////////////////////
	
	
	
	
	
	/////////////////////////////////////////	CALLBACK FUNCTION	/////////////////////////////////////////
	public void reqSaveAndUpdate(String _option){
		String uid = NemoPreferManager.getMyUID(_context);
		String email = NemoPreferManager.getMyEmail(_context);
		
		String option = _option;
		
		String targetWeight = BodykeySeaPreferManager.getTargetWeight(_context);
		String gender = NemoPreferManager.getMyGender(_context);
		String url = BodykeySeaURL.getSendAssessmentWithOption(uid, email, option, targetWeight, gender);
		Log.d(getClass().getSimpleName(), "req save and update");
		CommonFc.StartProgress(_context, _context.getString(R.string.CommonLoading));
		_aq.ajax(url, JSONObject.class, new JObjCallBack(){
			@Override
			public void reqIsOk(JSONObject jObj) {
				// Only a successful reply marks the home dashboard for update and stores the
				// save-and-update confirm flag as "1".
				OfflineHomePrefer.setHomeDashboardUpdate_true(_context);
				BodykeySeaPreferManager.setSaveAndUpdateConfirm(_aq.getContext(), "1");
				CommonFc.CancelProgress();
				Message msg = new Message();
				msg.arg1 = 1;
				msg.obj = jObj;
				_handler.sendMessage(msg);
			}

			@Override
			public void reqIsNotOk(JSONObject jObj) {
				CommonFc.CancelProgress();
				Message msg = new Message();
				// arg1 2 carries the server's JSON reply, while arg1 3 below has a null obj
				// because no reply arrived.
				msg.arg1 = 2;
				msg.obj = jObj;
				_handler.sendMessage(msg);
			}

			@Override
			public void reqNetworkFail() {
				CommonFc.CancelProgress();
				Message msg = new Message();
				msg.arg1 = 3;
				msg.obj = null;
				_handler.sendMessage(msg);
			}
		});
		
	}
	/////////////////////////////////////////	CALLBACK FUNCTION	/////////////////////////////////////////


	
	
	
	
}
