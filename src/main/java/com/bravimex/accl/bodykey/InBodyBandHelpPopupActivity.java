/*
 * Steps through a short series of help images picked by the stored language, showing one image per
 * step. Each click or back press advances one step. Passing the last image returns RESULT_OK and
 * finishes.
 */
package com.bravimex.accl.bodykey;

import jalveno.bodykey.common.NemoPreferManager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

public class InBodyBandHelpPopupActivity extends Activity {

	/**
	 * Request code for callers that start this popup with startActivityForResult.
	 */
	public static final int REQ_CODE_SHOW_HELP_POPUP = 1000;

	private ImageView _ivStepImage;
	private int _step;
	private int[] _steps;
	
	private final int[] _stepsKor = {
									R.drawable.inbodyband_help_step_eng_1
									,R.drawable.inbodyband_help_step_eng_2
									};

	private final int[] _stepsEng = {
									R.drawable.inbodyband_help_step_eng_1
									,R.drawable.inbodyband_help_step_eng_2
									};

	private final int[] _stepsChn = {
									R.drawable.inbodyband_help_step_chn_1
									,R.drawable.inbodyband_help_step_chn_2
									};

	private final int[] _stepsTwn = {
									R.drawable.inbodyband_help_step_twn_1
									,R.drawable.inbodyband_help_step_twn_2
									};
	
	private int getStep() {
		return _step;
	}
	
	private void setStep(int step) {
		try {
			_step = step;
			// An index outside _steps throws here, and the catch closes the popup.
			_ivStepImage.setBackgroundResource(_steps[step]);
		}catch(Exception e) {//index out of bounds
			finish();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inbodyband_help_popup_activity);

		_ivStepImage = (ImageView)findViewById(R.id._ivStepImage);
		String lang = NemoPreferManager.getLanguage(this);
		
		// "cn" selects the Chinese images, and every other value gets the English ones.
		if("en".equals(lang)) {
			_steps = _stepsKor;
		}else if("en".equals(lang)) {
			_steps = _stepsEng;
		}else if("cn".equals(lang)) {
			_steps = _stepsChn;
		}else {
			_steps = _stepsEng;
		}
		
		setStep(0);
	}
	
	public void onClickStepChange(View unuse) {
		int step = getStep() + 1;
		
		// With two images, step 0 advances to 1, and the next click reaches 2, which is not below
		// the length, so the result is returned.
		if(_steps.length <= step) {
			Intent intent = new Intent();
			setResult(RESULT_OK, intent);
			finish();
		}else {
			setStep(step);
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back advances like a click instead of closing at once.
		onClickStepChange(null);
	}
}
