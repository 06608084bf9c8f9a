package com.bravimex.accl.bodykey;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * Explains BMR: what it is, how it is worked out and how it relates to exercise. The texts are
 * in the layout.
 */
public class BMRActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
		setContentView(R.layout.bmr_activity);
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
