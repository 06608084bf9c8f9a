/*
 * Binds the home screen's header, bottom bar and three action tiles, restyles them for the Bodykey
 * SEA look, and wires two of the tiles to navigation. defineDefaultView must run before
 * setBodykeySeaStyle, because the latter uses the fields the former fills. getView, getColor and
 * startActivity are inherited from Styler. The header logo depends first on the device locale
 * country and then on the stored Bodykey country.
 */
package jalveno.styler.home;

import jalveno.bodykey.assessment.access.AssessmentAccessStep1LoginActivity;
import jalveno.bodykey.assessment.qna.AssessmentAccessStep4NewQuestionActivity;
import jalveno.bodykey.china.SurveyStartPage;
import jalveno.bodykey.common.BodykeySeaPreferManager;
import jalveno.styler.Styler;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravimex.accl.bodykey.HomeActivity;
import com.bravimex.accl.bodykey.R;

public class HomeStyler extends Styler{

	private ImageView homeHeadLogo;
	private ImageView homeHeadSetting;

	private LinearLayout layoutBottom;
	private LinearLayout layoutSleep;
	private LinearLayout bottomLine;

	private RelativeLayout messageLayout;
	private ImageView messageImg;
	private TextView messageTxt;

	private RelativeLayout connectLayout;
	private ImageView connectImg;
	private TextView connectTxt;

	private RelativeLayout assessmentLayout;
	private ImageView assessmentImg;
	private TextView assessmentTxt;

	/**
	 * The int date parts are converted with String.valueOf, so no zero padding is added: month 3
	 * becomes "3", not "03".
	 */
	public HomeStyler(Activity activity, int serverYear, int serverMonth, int serverDay){
		this(activity, String.valueOf(serverYear), String.valueOf(serverMonth), String.valueOf(serverDay));
	}

	public HomeStyler(Activity activity, String serverYear, String serverMonth, String serverDay){
		super(activity, serverYear, serverMonth, serverDay);
	}

	@Override
	public void defineDefaultView() {
		// Each lookup is cast to the widget type the layout should hold under that id; a view of
		// another type there throws ClassCastException.
		homeHeadLogo =  (ImageView)getView(R.id.home_head_logo);
		homeHeadSetting =  (ImageView)getView(R.id.btn_setting);

		layoutBottom =  (LinearLayout)getView(R.id.layoutBottom);
		layoutSleep =  (LinearLayout)getView(R.id.layoutSleep);

		// The message tile uses the layout's ConnectInBody views and the connect tile uses the
		// ConnectInLab views, so the ids, not the field names, tie each field to the screen.
		messageLayout =  (RelativeLayout)getView(R.id.layoutConnectInBody);
		messageImg =  (ImageView)getView(R.id.ivConnectInBody);
		messageTxt =  (TextView)getView(R.id.tvConnectInBody);

		connectLayout =  (RelativeLayout)getView(R.id.layoutConnectInLab);
		connectImg =  (ImageView)getView(R.id.ivConnectInLab);
		connectTxt =  (TextView)getView(R.id.tvConnectInLab);

		assessmentLayout =  (RelativeLayout)getView(R.id.layoutCamera);
		assessmentImg =  (ImageView)getView(R.id.btnCamera);
		assessmentTxt =  (TextView)getView(R.id.txtCamera);
	}

	@Override
	public void setBodykeySeaStyle() {
		// Setting resource 0 clears the layout's drawable before the default brand logo goes in;
		// the country checks below may replace that logo.
		homeHeadLogo.setImageResource(0);
		homeHeadLogo.setImageResource(R.drawable.bodykey_main_logo);
		
		String locCountry = activity.getResources().getConfiguration().locale.getCountry();
		String logoCountry = BodykeySeaPreferManager.getCountry(activity);
		String language = BodykeySeaPreferManager.getLanguage(activity);
		// Only the stored country is upper-cased, so a stored "au" still matches. A null value is
		// left alone and fails every equals check below.
		if(logoCountry != null){
			logoCountry = logoCountry.toUpperCase();
		}
		
		Log.d("Country code", "locale : "+locCountry+", bodykey : "+logoCountry+", language : "+language);
		
		// The device locale wins over the stored country. Locale NZ with stored "au" gives the NZ
		// logo, locale US with stored "au" gives the AU logo, and any other pair keeps the default
		// logo.
		if("AU".equals(locCountry)){
			homeHeadLogo.setImageResource(R.drawable.bodykey_main_logo_au);
		}else if("NZ".equals(locCountry)){
			homeHeadLogo.setImageResource(R.drawable.bodykey_main_logo_nz);
		}else if("AU".equals(logoCountry)){
			homeHeadLogo.setImageResource(R.drawable.bodykey_main_logo_au);
		}else if("NZ".equals(logoCountry)){
			homeHeadLogo.setImageResource(R.drawable.bodykey_main_logo_nz);
		}

		homeHeadSetting.setImageResource(0);
		homeHeadSetting.setImageResource(R.drawable.bodykey_btn_setting);

		getView(R.id.layoutBottom_line).setBackgroundColor(getColor(R.color.bodykey_point_color0));
		getView(R.id.imgLine2).setVisibility(View.VISIBLE);

		layoutBottom.setVisibility(View.VISIBLE);

		messageLayout.setVisibility(View.VISIBLE);
		messageImg.setImageResource(0);
		messageImg.setImageResource(R.drawable.bodykey_btn_msg);
		messageTxt.setText(R.string.bodykey_sea_message);

		// The handler casts the activity to HomeActivity, so a tap throws ClassCastException if
		// this styler was built with any other activity.
		messageLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((HomeActivity)activity).goMessage();
			}
		});

		connectLayout.setVisibility(View.VISIBLE);
		connectImg.setImageResource(0);
		connectImg.setImageResource(R.drawable.bodykey_btn_main);
		connectTxt.setText(R.string.homeConnectInBodyBand);

		assessmentLayout.setVisibility(View.VISIBLE);
		assessmentImg.setImageResource(0);
		assessmentImg.setImageResource(R.drawable.bodykey_btn_assessment);
		// The image and text are made non-clickable so they do not consume taps, which then reach
		// the layout's listener below.
		assessmentImg.setClickable(false);
		assessmentTxt.setText(R.string.bodykey_sea_assessment); //Assessment
		assessmentTxt.setClickable(false);
		assessmentLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(activity, SurveyStartPage.class);
				startActivity(i);
			}
		});
	}
	
	private void goAssessment(){
		Intent i = new Intent(activity, AssessmentAccessStep1LoginActivity.class);
		startActivity(i);
	}
	
	/**
	 * Builds an explicit intent from the held activity and starts it through the inherited
	 * startActivity.
	 */
	public void goAssessmentQuestion(){
		Intent i = new Intent(activity, AssessmentAccessStep4NewQuestionActivity.class);
		startActivity(i);
	}

	/**
	 * Opens the same survey start page as the assessment tile's click handler.
	 */
	public void goAssessmentChina1StartPage(){
		Intent i = new Intent(activity, SurveyStartPage.class);
		startActivity(i);
	}
}
