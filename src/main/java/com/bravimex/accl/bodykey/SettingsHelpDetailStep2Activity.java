/*
 * Shows one help image and title chosen from the imgType extra and two stored feature settings.
 * onCreate reads the type, finds the views, and turns each setting into a flag, where a non-empty
 * string means on. It then calls setHelpImage, which needs both the views and the flags ready. The
 * main and in-body ranking topics depend on both flags, in-body and exercise on one flag each, and
 * food and walking always use a single image.
 */
package com.bravimex.accl.bodykey;

import jalveno.bodykey.common.NemoPreferManager;
import jalveno.styler.settings.SettingsHelpDetailStep2Styler;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;

public class SettingsHelpDetailStep2Activity extends Activity implements View.OnClickListener {
	
	AQuery aq;
	Activity mActivity;
	
	final int MAIN = 0;
	final int INBODY = 1;
	final int EXERCISE = 2;
	final int FOOD = 3;
	final int COUNCEL = 4;
	final int RANKING_INBODY = 5;
	final int RANKING_WALKING = 6;
	
	int m_nType =MAIN;
	
	ImageView imgView;
	TextView tvTitle;
	/**
	 * These starting values are replaced in onCreate before setHelpImage reads them.
	 */
	boolean m_bUseInBodyBlue = false, m_bUseInLab = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.start_enter, R.anim.start_exit);		
		setContentView(R.layout.settings_help_detail_step2_activity);
		
		// A missing extra gives MAIN.
		m_nType = getIntent().getIntExtra("imgType", MAIN);
		
		initialize();
		
		// Example: an empty in-body setting and an in-lab setting of "1" give false and true,
		// which select settings_main4 for MAIN and settings_rank5 for RANKING_INBODY.
		m_bUseInBodyBlue = !NemoPreferManager.getUseInBodyBlue(this).isEmpty();
		m_bUseInLab = !NemoPreferManager.getUseInLab(this).isEmpty();
		setHelpImage();
	}
	
	protected void onResume() {
		new SettingsHelpDetailStep2Styler(this);
		super.onResume();		
	}
	
	private void setHelpImage() {
		// Types without a case, such as COUNCEL (4), fall to default and leave the image and title
		// unchanged.
		switch (m_nType) {
		case MAIN:
			// The final else catches the one remaining combination, in-lab on with in-body off.
			if(m_bUseInBodyBlue && m_bUseInLab) 			// 인바디, 랩 연동 완료
				imgView.setImageResource(R.drawable.settings_main1);				
			else if(m_bUseInBodyBlue && !m_bUseInLab)		// 인바디 연동 , 랩 아직 안함	
				imgView.setImageResource(R.drawable.settings_main2);
			else if(!m_bUseInBodyBlue && !m_bUseInLab)		// 인바디, 랩 연동 안함
				imgView.setImageResource(R.drawable.settings_main3);
			else 
				imgView.setImageResource(R.drawable.settings_main4);
			
			tvTitle.setText(getString(R.string.settingsHelpMain));
			break;
		case INBODY:
			if(m_bUseInBodyBlue)
				imgView.setImageResource(R.drawable.settings_inbody1);				
			else
				imgView.setImageResource(R.drawable.settings_inbody2);
			
			tvTitle.setText(getString(R.string.inbody));
			break;
		case EXERCISE:
			if(m_bUseInLab)
				imgView.setImageResource(R.drawable.settings_exercise1);				
			else
				imgView.setImageResource(R.drawable.settings_exercise2);
			
			tvTitle.setText(getString(R.string.settingsHelpExercise));
			break;
		case FOOD:			
			imgView.setImageResource(R.drawable.settings_meal);				
			tvTitle.setText(getString(R.string.settingsHelpMeal));
			break;
		// All four flag combinations are listed, so this topic always sets one image.
		case RANKING_INBODY:
			if(m_bUseInBodyBlue && m_bUseInLab) 			// 인바디, 랩 연동 완료
				imgView.setImageResource(R.drawable.settings_rank1);				
			else if(m_bUseInBodyBlue && !m_bUseInLab)		// 인바디 연동 , 랩 아직 안함		
				imgView.setImageResource(R.drawable.settings_rank2);
			else if(!m_bUseInBodyBlue && m_bUseInLab)		// 인바디 연동 안함, 랩 연동 완료
				imgView.setImageResource(R.drawable.settings_rank5);
			else if(!m_bUseInBodyBlue && !m_bUseInLab)
				imgView.setImageResource(R.drawable.settings_rank4);
			
			tvTitle.setText(getString(R.string.ranking_inbody_ranking));
			break;			
		case RANKING_WALKING:			
			imgView.setImageResource(R.drawable.settings_rank3);				
			tvTitle.setText(getString(R.string.ranking_walk_ranking));
			break;			
		default:
			break;
		}		
	}

	private void initialize() {
		mActivity = this;
		aq = new AQuery(this);
		imgView = (ImageView) findViewById(R.id.imgView);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
	}
	
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBackHome:
			finish();
			break;
		default:
			break;
		}
	}
}
