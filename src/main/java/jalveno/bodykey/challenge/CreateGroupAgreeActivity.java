/*
 * Screen that only inflates the create-group agreement layout and exposes a public static
 * REQUEST_CODE value.
 */
package jalveno.bodykey.challenge;

import android.os.Bundle;

import com.bravimex.accl.bodykey.DefaultActivity;
import com.bravimex.accl.bodykey.R;

public class CreateGroupAgreeActivity extends DefaultActivity {
	public static int REQUEST_CODE = 12340000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_group_agree_activity);
	}
}
