/*
 * Is the first step of device setup: it lists device rows and sends the user on to step 1 or step
 * 2 screens. The Intent extras "add" and "fromSetup" are read in onCreate and fix the title, the
 * back behavior and whether the "nothing" row shows. On each resume, setScreen rereads four device
 * preferences to decide which rows to show. If devices already exist and this is not add mode,
 * setScreen replaces this screen with SettingsEquipmentStep2Activity. A row tap starts
 * SettingsEquipmentStep1Activity with an "equip" code for that row.
 */
package com.bravimex.accl.bodykey;

import jalveno.bodykey.common.CommonFc;
import jalveno.bodykey.common.NemoPreferManager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;

public class SettingsEquipmentMainActivity extends Activity implements View.OnClickListener{

	public Activity mActivity;
	AQuery aq;
	TextView tvTitle;
	TextView tvMainMent;
	TextView tvDone;
	RelativeLayout layoutInBodyDialBluetooth;
	RelativeLayout layoutInBodyDial;
	RelativeLayout layoutInLab;
	RelativeLayout layoutInBodyBand;
	RelativeLayout layoutInLab2;
	RelativeLayout layoutInLab3;
	RelativeLayout layoutNothing;
	
	/**
	 * Comes from the "add" extra and defaults to false. True means the user is adding another
	 * device rather than running first-time setup.
	 */
	public boolean bIsAdd = false;
	
	/**
	 * Comes from the "fromSetup" extra and defaults to true. It is passed on to every next screen.
	 */
	private boolean m_bFromSetup = true;

	private String m_strUseInBodyBlue = "";
	private String m_strUseInLab = "";
	private String m_strUseInBodyBand = "";
	private String m_strInBodyType = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		overridePendingTransition(R.anim.start_enter, R.anim.start_exit);

		setContentView(R.layout.settings_equipment_main_activity);

		//GA
		GoogleTracker.initializeGa(SettingsEquipmentMainActivity.this, NemoPreferManager.getMyUID(getBaseContext()));
		
		Intent intent = getIntent();
		bIsAdd = intent.getBooleanExtra("add", false);
		m_bFromSetup = intent.getBooleanExtra("fromSetup", true);
		
		initialize();
	}
	
	@Override
	protected void onResume() {
		setScreen();
		showInBodyBandPopup();
		super.onResume();	
	}
	
	private void initialize() {		
		
		mActivity = this;
		aq = new AQuery(this);
		tvTitle = (TextView)findViewById(R.id.tvTitle);
		tvMainMent = (TextView)findViewById(R.id.tvMainMent);
		tvDone = (TextView)findViewById(R.id.tvDone);
		tvDone.setOnClickListener(this);
		
		layoutInBodyDialBluetooth = (RelativeLayout)findViewById(R.id.layoutInBodyDialBluetooth);
		layoutInBodyDial = (RelativeLayout)findViewById(R.id.layoutInBodyDial);
		layoutInLab = (RelativeLayout)findViewById(R.id.layoutInLab);
		layoutInBodyBand = (RelativeLayout)findViewById(R.id.layoutInBodyBand);
		layoutInLab2 = (RelativeLayout)findViewById(R.id.layoutInLab2);
		layoutInLab3 = (RelativeLayout)findViewById(R.id.layoutInLab3);
		layoutNothing = (RelativeLayout)findViewById(R.id.layoutNothing);

		if(bIsAdd){
			tvTitle.setText(getString(R.string.settingsEquipmentAddTitle));
			tvMainMent.setText(getString(R.string.settingsEquipmentSelect));
		}
		
		// When the screen was opened neither from setup nor in add mode, it hides back, changes
		// the prompt and keeps the "nothing" row. In every other case that row is hidden.
		if(m_bFromSetup == false && bIsAdd == false){
			aq.id(R.id.btnBackHome).gone();
			tvMainMent.setText(getString(R.string.settingsEquipmentSelectBeforeUsing));
		
		} else {
			layoutNothing.setVisibility(View.GONE);
		}
	
	}
	
	@Override
	public void onBackPressed() {
		// Back does nothing unless the screen came from setup, so otherwise the user has to pick a
		// row.
		if(m_bFromSetup){
			super.onBackPressed();
		}
	}
	
	private void getPrefreData() {
		m_strUseInBodyBlue = NemoPreferManager.getUseInBodyBlue(this);
		m_strUseInLab = NemoPreferManager.getUseInLab(this);
		m_strUseInBodyBand = NemoPreferManager.getUseInBodyBand(this);
		m_strInBodyType = NemoPreferManager.getInBodyType(this);
	}		
	
	private void setScreen() {
			
		// Runs from onResume, so returning from a step screen reflects the preferences saved
		// there.
		getPrefreData();
				
		// The dial row is hidden here and no branch below shows it again.
		layoutInBodyDial.setVisibility(View.GONE);
		layoutInBodyBand.setVisibility(View.GONE);
			
		//프리퍼런스 인밴드 사용 false가 아니면 기본세팅
		if(!"false".equals(m_strUseInBodyBand)){	    	
				layoutInBodyBand.setVisibility(View.VISIBLE);
	    }	

		//모든게 비어있으면 처음이다
		if(!m_strUseInBodyBlue.isEmpty()||!m_strUseInLab.isEmpty()||!m_strInBodyType.isEmpty()){			
			
			//추가 모드가 아니면 바로 Step2로 넘어간다.
			if(!bIsAdd && (!m_strUseInBodyBlue.isEmpty()||!m_strUseInLab.isEmpty())){
				finish();
				Intent intent = new Intent(this, SettingsEquipmentStep2Activity.class);			
				intent.putExtra("fromSetup", m_bFromSetup);
				startActivity(intent);	
			} else if(bIsAdd && (!m_strUseInBodyBlue.isEmpty()||!m_strUseInLab.isEmpty())){
				layoutNothing.setVisibility(View.GONE);
			}
			
			//이미 쓰던기기이면 제거해준다.
			if(!m_strUseInBodyBlue.isEmpty()&&!m_strUseInLab.isEmpty()&&m_strInBodyType.isEmpty()){
				layoutInBodyDialBluetooth.setVisibility(View.GONE);
				layoutInLab.setVisibility(View.GONE);
			} else {
				// Otherwise, each device already in use has its own rows hidden. For lab, that
				// means all three lab rows.
				if(!m_strUseInBodyBlue.isEmpty()){//인바디
					layoutInBodyDialBluetooth.setVisibility(View.GONE);			
				} else {
					layoutInBodyDialBluetooth.setVisibility(View.VISIBLE);
				}
				if(!m_strUseInLab.isEmpty()){//인랩
					layoutInLab.setVisibility(View.GONE);
					layoutInLab2.setVisibility(View.GONE);
					layoutInLab3.setVisibility(View.GONE);
				}
				
			}
			
		}	

	}
		
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
	}

	@Override
	public void onClick(View view) {
		Intent i;
		switch (view.getId()) {
		//버튼 클릭 시
		case R.id.btnBackHome:
		case R.id.tvDone:
			finish();			
			break;
		// 인바디 다이얼 블루투스
		case R.id.layoutInBodyDialBluetooth:
			// The rows map to "equip" codes 0 to 5 in the order dial bluetooth, dial, lab, band,
			// lab2, lab3. In add mode, CLEAR_TOP is set so an existing step 1 instance is reused
			// and the screens above it are cleared.
			i = new Intent(this, SettingsEquipmentStep1Activity.class);
			i.putExtra("add", bIsAdd);
			i.putExtra("equip", 0);
			i.putExtra("fromSetup", m_bFromSetup);
			if(bIsAdd)i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);						
			startActivity(i);					
			break;
		// 인바디 다이얼
		case R.id.layoutInBodyDial:
			i = new Intent(this, SettingsEquipmentStep1Activity.class);
			i.putExtra("add", bIsAdd);
			i.putExtra("equip", 1);
			i.putExtra("fromSetup", m_bFromSetup);
			if(bIsAdd)i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);			
			startActivity(i);					
			break;
		// 인랩
		case R.id.layoutInLab:
			i = new Intent(this, SettingsEquipmentStep1Activity.class);
			i.putExtra("add", bIsAdd);
			i.putExtra("equip", 2);
			i.putExtra("fromSetup", m_bFromSetup);
			if(bIsAdd)i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);			
			startActivity(i);					
			break;
		// 인바디밴드
		case R.id.layoutInBodyBand:
			i = new Intent(this, SettingsEquipmentStep1Activity.class);
			i.putExtra("add", bIsAdd);
			i.putExtra("equip", 3);
			i.putExtra("fromSetup", m_bFromSetup);
			if(bIsAdd)i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);			
			startActivity(i);					
			break;
		// 인랩2
		case R.id.layoutInLab2:
			i = new Intent(this, SettingsEquipmentStep1Activity.class);
			i.putExtra("add", bIsAdd);
			i.putExtra("equip", 4);
			i.putExtra("fromSetup", m_bFromSetup);
			if(bIsAdd)i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);			
			startActivity(i);					
			break;
		// 인랩3
		case R.id.layoutInLab3:
			i = new Intent(this, SettingsEquipmentStep1Activity.class);
			i.putExtra("add", bIsAdd);
			i.putExtra("equip", 5);
			i.putExtra("fromSetup", m_bFromSetup);
			if(bIsAdd)i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);			
			startActivity(i);					
			break;
		case R.id.layoutNothing:
			// Choosing no device asks for confirmation, and confirming stores "Y" as the
			// first-counsel flag before closing.
			AlertDialog alertDialog = new AlertDialog.Builder(this).create();
			alertDialog.setMessage(getString(R.string.settingsEquipmentComplete));
			alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getText(R.string.alert_confirm), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface di, int which) {
					NemoPreferManager.setFirstCounsel(mActivity, "Y");
					finish();
				}
			});
			alertDialog.show();
			CommonFc.SetAlert(alertDialog);			
			break;						
		//인디바디 다이얼 구입 안내
		case R.id.btnPurchasingInfo1:
			// Each purchase button sends the same "Evt_Adv" event, then opens its page in a
			// browser through ACTION_VIEW.
			GoogleTracker.SendEvent("Evt_Adv");
			String strUri = "http://www.ebay.com/itm/New-INBODY-DIAL-Personal-Body-Composition-Analyzer-Weight-Scale-Free-Express-/121481135632";
			// The first purchase button picks a different page when the stored language is "en". A
			// null language keeps the default page.
			if(NemoPreferManager.getLanguage(this) != null && NemoPreferManager.getLanguage(this).equals("en")){
				strUri="http://store.calretix.com/buynow/139";
			}
			i = new Intent(Intent.ACTION_VIEW, Uri.parse(strUri));
			startActivity(i);
			break;
		//인디바디 다이얼바로 구입 안내
		case R.id.btnPurchasingInfo2:
			GoogleTracker.SendEvent("Evt_Adv");
			i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://store.calretix.com/buynow/139"));
			startActivity(i);
			break;
		case R.id.btnPurchasingInfo3:
			GoogleTracker.SendEvent("Evt_Adv");
			i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://store.calretix.com/buynow/132"));
			startActivity(i);
			break;
		case R.id.btnPurchasingInfo4:
			GoogleTracker.SendEvent("Evt_Adv");
			i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://store.calretix.com/buynow/379"));
			startActivity(i);
			break;
		case R.id.btnPurchasingInfo5:
			GoogleTracker.SendEvent("Evt_Adv");
			i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://store.calretix.com/buynow/381"));
			startActivity(i);
			break;
		case R.id.btnPurchasingInfo6:
			GoogleTracker.SendEvent("Evt_Adv");
			i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://store.calretix.com/buynow/383"));
			startActivity(i);
			break;						
		default:
			break;
		}
	}	

	
	private void showInBodyBandPopup() {
	}
	
}
