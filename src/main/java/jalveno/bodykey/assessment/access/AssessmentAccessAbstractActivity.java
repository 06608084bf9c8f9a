/*
 * Base activity for assessment access screens, giving subclasses shared helpers that read user
 * data from form fields, the launching Intent, stored preferences and the DataCenter login map.
 * onCreate must run before the helpers are used, because it compiles the email pattern, stores the
 * Intent (substituting an empty one when none is present) and creates the preference manager.
 * Getters tied to EditText fields return null until a subclass assigns those fields. The date
 * helpers turn empty and "null" strings into null.
 */
package jalveno.bodykey.assessment.access;

import jalveno.bodykey.common.BodykeySeaPreferManager;
import jalveno.bodykey.common.DataCenter;
import jalveno.bodykey.common.NemoPreferManager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bravimex.accl.bodykey.DefaultActivity;
import com.bravimex.accl.bodykey.R;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This abstract class has to be extended by assessment access menu activities.
 *
 */
public abstract class AssessmentAccessAbstractActivity extends DefaultActivity {
	protected Intent intent;
	
	protected BodykeySeaPreferManager preferManager;
		
	private String myUid;

	private String conversionDate = "";
	private String expireDate = "";
	
	protected TextView tvName, tvEmail, tvPassword, tvMasterCode, tvAdaNo, tvAdaPasswrod, tvMobile;
	protected EditText etName, etEmail, etPassword, etMasterCode, etAdaNo, etAdaPassword, etMobile;
	
	private static final String EMAIL_PATTERN = 
			"^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
	protected Pattern emailPattern;
	protected Matcher emailMatcher;
	
	protected final static String BODYKEY_COUNTRY = "zh";
	
	/**
	 * 	Finishes the activity with the back transition.
	 *	@param 	view
	 */
	public void goBack(View view) {
		super.finish();
		
		// Called right after finish, so the end_enter/end_exit animation replaces the default
		// transition.
		overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.emailPattern = Pattern.compile(EMAIL_PATTERN);
		this.intent = getIntent();
		if(this.intent == null) {
			this.intent = new Intent();	// set empty intent
		}
		this.preferManager = new BodykeySeaPreferManager(this);
	}

	/**
	 * Returns true only when the "login" extra is exactly "true" or "success"; a missing, empty or
	 * any other value gives false.
	 */
	protected boolean isLoginFromIntent() {
		String login = this.intent.getStringExtra("login");
		
		if(login == null || "".equals(login)) return false;
		else if(!("true".equals(login)||"success".equals(login))) return false;
		else	return true; 
	}
	
	protected boolean isEmail(String email) {
		if (email == null) return false;
		this.emailMatcher = emailPattern.matcher(email);
		// matches() tests the whole string, so any surrounding text fails. The email getters trim
		// their values before they reach this check.
		return emailMatcher.matches();
	}
	
	protected boolean isString(String value) {
		return !(value == null || "".equals(value) || value.length() < 1);
	}
	
	protected String getNameFromEditText() {
		return this.etName == null ? null : etName.getText().toString();
	}
	
	protected String getEmailFromEditText() {
		// Only the email getters trim; the other EditText values are returned as typed.
		return this.etEmail == null ? null : etEmail.getText().toString().trim();
	}
	
	protected String getEmailFromIntent() {
		return this.intent == null ? null : this.intent.getExtras().getString("email").trim();
	}
	
	protected String getEmailFromPrefer() {
		String email = BodykeySeaPreferManager.getMyEmail(this);
		return email == null ? null : email.trim();
	}
	
	protected String getMasterCodeFromEditText() {
		return this.etMasterCode == null ? null : this.etMasterCode.getText().toString();
	}
	
	protected String getMasterCodeFromIntent() {
		return this.intent == null ? null : this.intent.getExtras().getString("masterCode");
	}

	protected String getCountryFromIntent() {
		return this.intent == null ? null : this.intent.getExtras().getString("country");
	}
	
	protected String getPasswordFromEditText() {
		return this.etPassword == null ? null : etPassword.getText().toString();
	}
	
	protected String getPasswordFromPrefer() {
		return BodykeySeaPreferManager.getPassword(this);
	}

	protected String getAdaNoFromEditText() {
		return this.etAdaNo == null ? null : etAdaNo.getText().toString();
	}
	
	protected String getAdaNoFromIntent() {
		// Unlike the other Intent getters, this returns "" rather than null when no Intent is
		// held.
		return this.intent == null ? "" : this.intent.getExtras().getString("adaNo");
	}
	
	protected String getAdaPasswordFromEditText() {
		return this.etAdaPassword == null ? null : etAdaPassword.getText().toString();
	}
	
	/**
	 * The UID is loaded from NemoPreferManager on the first call and cached for later calls. A
	 * null result is fetched again on the next call.
	 */
	protected String getUid() {
		if(this.myUid != null) {
			return this.myUid;
		}else {
			this.myUid = NemoPreferManager.getMyUID(this);
			return this.myUid;	
		}
	}
	
	protected String getMobileFromPrefer() {
		return (String)DataCenter.getInstance().getLoginInfo().get("userId");
	}
	
	/**
	 * True only when name, mobile, password and email are all stored and non-empty.
	 */
	protected boolean haveAllInfoForAssessment(){
		String name = BodykeySeaPreferManager.getName(this);
		String mobile = BodykeySeaPreferManager.getMobile(this);
		String password = BodykeySeaPreferManager.getPassword(this);
		String email = BodykeySeaPreferManager.getMyEmail(this);
		
		return this.isString(name) && this.isString(mobile) 
				&& this.isString(password) && this.isString(email);
	}

	public HashMap<String, String> getLoginInfoFromDataCenter(){
		return DataCenter.getInstance().getLoginInfo();
	}
	
	public String getPhoneNumberFromDataCenter() {
		HashMap<String, String> loginInfo = getLoginInfoFromDataCenter();
		// Returns "" when DataCenter holds no login map; otherwise returns the "userId" entry,
		// which may be null.
		if(loginInfo == null) {
			return "";
		}else {
			return loginInfo.get("userId");	
		}
	}

    
    protected String getConversionDate() {
        return conversionDate;
    }

    protected void setConversionDate(String conversionDate) {
        // Stores null for null, empty or the literal "null", so callers need to test only for
        // null. Example: after setConversionDate("null"), getConversionDate() returns null.
        this.conversionDate = ("".equals(conversionDate) || "null".equals(conversionDate) || conversionDate == null) ? null : conversionDate;
    }

    protected String getConversionDateFromIntent() {

        // Returns "" when no Intent is held, but null when the extra is missing, empty or "null".
        if (this.intent == null) {
        	return "";
        }
        String conversionDate = this.intent.getExtras().getString("conversionDate");
        if (conversionDate == null) {
        	return null;
        }
        else if ("".equals(conversionDate)) {
        	return null;
        }
        else if ("null".equals(conversionDate)) {
        	return null;
        }

        return conversionDate;
    }

    
    protected String getExpireDate() {
        return expireDate;
    }

    protected void setExpireDate(String expireDate) {
        // Applies the same normalization as setConversionDate: null, "" and "null" are all stored
        // as null.
        this.expireDate = ("".equals(expireDate) || "null".equals(expireDate) || expireDate == null) ? null : expireDate;
    }

    protected String getExpireDateFromIntent() {

        if (this.intent == null) {
            return "";
        }
        String expireDate = this.intent.getExtras().getString("expireDate");
        if (expireDate == null) {
            return null;
        }
        else if ("".equals(expireDate)) {
            return null;
        }
        else if ("null".equals(expireDate)) {
            return null;
        }

        return expireDate;
    }
}
