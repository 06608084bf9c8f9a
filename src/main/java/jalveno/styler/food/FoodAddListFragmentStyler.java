/*
 * Restyles a food list screen for the BODYKEY_SEA variant. defineDefaultView looks up a button and
 * three text views, and setBodykeySeaStyle puts the left-arrow image on the button and gives all
 * three texts the point color.
 */
package jalveno.styler.food;

import jalveno.styler.Styler;

import android.app.Activity;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bravimex.accl.bodykey.R;

public class FoodAddListFragmentStyler extends Styler {

	public FoodAddListFragmentStyler(Activity activity) {
		super(activity);
	}
	private ImageButton btnBack;
	private TextView tvTitle,tvSave,tvTitleRecord;


	@Override
	public void defineDefaultView(){
		// The field btnBack is looked up with the btn_save id, so that button is the one that gets
		// the left-arrow image.
		btnBack = (ImageButton) getView(R.id.btn_save);
		tvTitle = (TextView) getView(R.id.txt_title);
		tvSave = (TextView) getView(R.id.tvSave);
		tvTitleRecord = (TextView) getView(R.id.txt_title_record);
	}
	@Override
	public void setBodykeySeaStyle() {
		btnBack.setImageResource(R.drawable.bodykey_left_top_btn);
		tvTitle.setTextColor(getColor(R.color.bodykey_text_point));
		// If txt_title_record is missing from the layout, this line throws and tvSave is not
		// recolored.
		tvTitleRecord.setTextColor(getColor(R.color.bodykey_text_point));
		tvSave.setTextColor(getColor(R.color.bodykey_text_point));
	}

}
