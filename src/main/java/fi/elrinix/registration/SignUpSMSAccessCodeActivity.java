/*
 * Hosts the SMS access-code entry fragment. onCreate sets the layout and then shows the fragment
 * by its tag, and createFragment maps that tag to a new instance and any other key to null.
 */
package fi.elrinix.registration;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import fi.elrinix.R;
import fi.elrinix.base.BaseActivity;
import fi.elrinix.util.Log;

public class SignUpSMSAccessCodeActivity extends BaseActivity {
	
	@NonNull
	public static final String TAG = SignUpSMSAccessCodeActivity.class.getName();
	
	@NonNull
	public static final String TAG_FRAGMENT_SIGNUP_SMS_ACCESS_CODE = TAG + ".TAG_FRAGMENT_SIGNUP_SMS_ACCESS_CODE";
	
	@Override
	public Fragment createFragment(String key) {
		if (TAG_FRAGMENT_SIGNUP_SMS_ACCESS_CODE.equals(key)) {
			return SignUpSMSAccessCodeFragment.newInstance();
		}
		
		return null;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "onCreate()");
		super.onCreate(savedInstanceState);
		
		// The fragment container lives in this layout, so the layout is set before
		// setupMainFragment runs.
		setContentView(R.layout.activity_signup_sms_access_code);
		
		setupMainFragment();
	}
	
	public void setupMainFragment() {
		showFragment(TAG_FRAGMENT_SIGNUP_SMS_ACCESS_CODE, R.id.layout_signup_sms_access_code_fragment_container);
	}
}
