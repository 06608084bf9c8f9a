/*
 * Shows one food's portion and nutrition values, scaled by a unit factor, from strings and a float
 * passed in the launching Intent. onCreate first builds the unit label and settles the factor,
 * using 1 when it is missing or not positive. It then multiplies weight, kcal and the three
 * macronutrients by that factor. If any number fails to parse, it shows every value unscaled.
 * Custom transitions run on open and on finish, and the click handler just closes the screen.
 */
package com.bravimex.accl.bodykey;

import jalveno.bodykey.common.UnitEnergy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.androidquery.AQuery;

public class FoodHelpActivity extends Activity {

	AQuery aq;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
		setContentView(R.layout.food_help_activity);

		aq = new AQuery(this);
		
		Intent intent = getIntent();
		
		String strChoiceFoodUnit = intent.getStringExtra("choiceFoodUnit");
		String strChoiceFoodUnitFac = intent.getStringExtra("choiceFoodUnitFac");
		float nChoiceFoodUnitFac = intent.getFloatExtra("choiceFoodUnitFac", -1233);

		String strChoiceFoodUnitDetail = intent.getStringExtra("choiceFoodUnitDetail"); // 설명
		String strChoiceFoodWeight = intent.getStringExtra("choiceFoodWeight");
		String strChoiceFoodKcal = intent.getStringExtra("choiceFoodKcal");
		String strChoiceFoodCar = intent.getStringExtra("choiceFoodCar");
		String strChoiceFoodPro = intent.getStringExtra("choiceFoodPro");
		String strChoiceFoodFat = intent.getStringExtra("choiceFoodFat");

		// A factor of zero or below, including the negative default used when the extra is absent,
		// is shown as one unit and forced to 1f, so the scaling below leaves values unchanged.
		if(0f < nChoiceFoodUnitFac){
			String nCheckUnitFac = nChoiceFoodUnitFac + "";
			try {
				// A whole float prints with a ".0" suffix, so 2.0f ("2.0") is shown as "2" plus
				// the unit, while 1.5f keeps its decimal.
				if (!"".equals(nCheckUnitFac) && ".0".equals(nCheckUnitFac.substring(nCheckUnitFac.length() - 2, nCheckUnitFac.length()))) {
					aq.id(R.id.tvUnit).text((int) nChoiceFoodUnitFac + strChoiceFoodUnit);
					aq.id(R.id.tvUnitInfo).text((int) nChoiceFoodUnitFac + strChoiceFoodUnit + " " + getString(R.string.foodUnitInfo));
				} else {
					aq.id(R.id.tvUnit).text(nChoiceFoodUnitFac + strChoiceFoodUnit);
					aq.id(R.id.tvUnitInfo).text(nChoiceFoodUnitFac + strChoiceFoodUnit + " " + getString(R.string.foodUnitInfo));
				}
			} catch (Exception e) {
				aq.id(R.id.tvUnit).text(nChoiceFoodUnitFac + strChoiceFoodUnit);
				aq.id(R.id.tvUnitInfo).text(nChoiceFoodUnitFac + strChoiceFoodUnit + " " + getString(R.string.foodUnitInfo));
			}
		}else{
			aq.id(R.id.tvUnit).text(1 + strChoiceFoodUnit);
			aq.id(R.id.tvUnitInfo).text(1 + strChoiceFoodUnit + " " + getString(R.string.foodUnitInfo));
			nChoiceFoodUnitFac = 1f;
		}
		
		try {
			// Weight and kcal are truncated to int after scaling, e.g. weight "150" with factor
			// 1.5 gives 225 and "225g".
			aq.id(R.id.tvWeight).text((int)(Float.parseFloat(strChoiceFoodWeight) * nChoiceFoodUnitFac) + "g");
			aq.id(R.id.tvKcal).text((int)(Float.parseFloat(strChoiceFoodKcal) * nChoiceFoodUnitFac) + "kcal");
			// The kcal TextView is handed over only after its text is set, so the converter works
			// on the scaled value.
			UnitEnergy.convertEnergy(this, aq.id(R.id.tvKcal).getTextView());
			// Rounds to thousandths before scaling and truncates after it, e.g. carbs "12.3456"
			// with factor 2 gives round(12345.6) = 12346, times 2 is 24692, and divided by 1000.0
			// is "24.692g".
			aq.id(R.id.tvCar).text((int)(Math.round(Float.parseFloat(strChoiceFoodCar) * 1000.0) * nChoiceFoodUnitFac) / 1000.0 + "g");
			aq.id(R.id.tvPro).text((int)(Math.round(Float.parseFloat(strChoiceFoodPro) * 1000.0) * nChoiceFoodUnitFac) / 1000.0 + "g");
			aq.id(R.id.tvFat).text((int)(Math.round(Float.parseFloat(strChoiceFoodFat) * 1000.0) * nChoiceFoodUnitFac) / 1000.0 + "g");
		} catch (Exception e) {
			// Any parse failure, such as a null or non-numeric extra, lands here, and every field
			// is rewritten with the raw extras, including fields already set above.
			aq.id(R.id.tvWeight).text( (strChoiceFoodWeight) + "g");
			aq.id(R.id.tvKcal).text( (strChoiceFoodKcal) + "kcal");
			UnitEnergy.convertEnergy(this, aq.id(R.id.tvKcal).getTextView());
			aq.id(R.id.tvCar).text( (strChoiceFoodCar) + "g");
			aq.id(R.id.tvPro).text( (strChoiceFoodPro) + "g");
			aq.id(R.id.tvFat).text( (strChoiceFoodFat) + "g");
		}
	}

	@Override
	public void finish() {
		super.finish();
		this.overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
	}
	
	/**
	 * Any view whose click is routed here closes the screen, with the exit animation from finish.
	 */
	public void onClick(View v) {
		finish();
	}
}
