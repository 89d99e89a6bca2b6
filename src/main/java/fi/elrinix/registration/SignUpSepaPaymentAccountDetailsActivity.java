/*
 * Hosts the SEPA payment account-details step in the base layout's fragment container, keyed by a
 * tag. It also defines intent-extra keys for back-button, logout-button and header options.
 */
package fi.elrinix.registration;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import fi.elrinix.R;
import fi.elrinix.base.BaseLayoutActivity;
import fi.elrinix.util.Log;

public class SignUpSepaPaymentAccountDetailsActivity extends BaseLayoutActivity {
	
	@NonNull
	public static final String TAG = SignUpSepaPaymentAccountDetailsActivity.class.getSimpleName();
	
	@NonNull
	public static final String TAG_FRAGMENT_SIGNUP_SEPA_PAYMENT_ACCOUNT_DETAILS = TAG + ".TAG_FRAGMENT_SIGNUP_SEPA_PAYMENT_ACCOUNT_DETAILS";
	
	/**
	 * Argument which holds boolean to show back home button
	 */
	@NonNull
	public static final String ARG_SHOW_BACK_BUTTON = TAG + "ARG_SHOW_BACK_BUTTON";
	
	/**
	 * Argument which holds boolean to show logout button
	 */
	@NonNull
	public static final String ARG_SHOW_LOGOUT_BUTTON = TAG + "ARG_SHOW_LOGOUT_BUTTON";
	
	/**
	 * Argument which holds boolean to show custom header
	 */
	@NonNull
	public static final String ARG_SHOW_HEADER = TAG + "ARG_SHOW_HEADER";
	
	@Override
	public Fragment createFragment(String key) {
		Fragment fragment = null;
		
		// Extras are read only when the key matches and the intent carries a Bundle. Absent extras
		// default to back true, logout false and header false.
		if (TAG_FRAGMENT_SIGNUP_SEPA_PAYMENT_ACCOUNT_DETAILS.equals(key) && getIntent() != null && getIntent().getExtras() != null) {
			getIntent().getExtras().getBoolean(ARG_SHOW_BACK_BUTTON, true);
			getIntent().getExtras().getBoolean(ARG_SHOW_LOGOUT_BUTTON, false);
			getIntent().getExtras().getBoolean(ARG_SHOW_HEADER, false);
		}
		
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "onCreate()");
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Overrides the base activity's setupMainFragment to show the fragment under the tag above in
	 * container_base_layout_fragment_container.
	 */
	@Override
	public void setupMainFragment() {
		showFragment(TAG_FRAGMENT_SIGNUP_SEPA_PAYMENT_ACCOUNT_DETAILS, R.id.container_base_layout_fragment_container);
	}
}
