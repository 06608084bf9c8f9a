/*
 * Restyles the equipment settings main screen for Bodykey SEA: point-coloured title and done text,
 * the Bodykey back image, and two purchasing info buttons removed from view. defineDefaultView
 * binds the views and has to run before setBodykeySeaStyle.
 */
package jalveno.styler.settings;

import jalveno.styler.Styler;

import android.app.Activity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bravimex.accl.bodykey.R;

public class SettingsEquipmentMainStyler extends Styler{

	private ImageButton btnBackHome;
	private TextView tvTitle;
	private TextView tvDone;
	private ImageButton btnPurchasingInfo1;
	private ImageButton btnPurchasingInfo4;

	public SettingsEquipmentMainStyler(Activity activity){
		super(activity);
	}

	@Override
	public void defineDefaultView() {
		tvTitle = (TextView)getView(R.id.tvTitle);
		btnBackHome = (ImageButton)getView(R.id.btnBackHome);
		tvDone = (TextView)getView(R.id.tvDone);
		btnPurchasingInfo1 = (ImageButton)getView(R.id.btnPurchasingInfo1);
		btnPurchasingInfo4 = (ImageButton)getView(R.id.btnPurchasingInfo4);
	}

	@Override
	public void setBodykeySeaStyle() {
		tvTitle.setTextColor(getColor(R.color.bodykey_text_point));

		btnBackHome.setImageResource(0);
		btnBackHome.setImageResource(R.drawable.bodykey_left_top_btn);

		tvDone.setTextColor(getColor(R.color.bodykey_text_point));

		// GONE, unlike INVISIBLE, also frees the space these two buttons took, so the rest of the
		// layout closes up around them.
		btnPurchasingInfo1.setVisibility(View.GONE);
		btnPurchasingInfo4.setVisibility(View.GONE);
	}
}
