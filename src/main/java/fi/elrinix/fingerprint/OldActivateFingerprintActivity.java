/*
 * Hosts OldActivateFingerprintFragment in the base layout's fragment container and disables the
 * back button. The screen is closed by the fragment calling finish, either after the user declines
 * or after the dialog's positive button.
 */
package fi.elrinix.fingerprint;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.util.CommonUtils;

import fi.elrinix.R;
import fi.elrinix.base.BaseLayoutActivity;
import fi.elrinix.util.Log;

public class OldActivateFingerprintActivity extends BaseLayoutActivity {
	public static final String TAG = OldActivateFingerprintActivity.class.getName();
	/**
	 * Built from the fully qualified class name in TAG plus a fixed suffix.
	 */
	public static final String FRAGMENT_TAG_ACTIVATE_FINGERPRINT = CommonUtils.appendTwoStrings(new StringBuilder(), TAG, ".FRAGMENT_TAG_ACTIVATE_FINGERPRINT");

	@Override
	public Fragment createFragment(String fragmentTag) {
		// Any tag other than FRAGMENT_TAG_ACTIVATE_FINGERPRINT gets null.
		if (FRAGMENT_TAG_ACTIVATE_FINGERPRINT.equals(fragmentTag)) {
			return OldActivateFingerprintFragment.newInstance();
		} else {
			return null;
		}
	}

	/**
	 * super is not called, so pressing back only logs and leaves the activity open.
	 */
	@Override
	public void onBackPressed() {
		//block user from going back
		Log.d(TAG, "onBackPressed()");
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		Log.d(TAG, "onCreate()");
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setupMainFragment() {
		showFragment(FRAGMENT_TAG_ACTIVATE_FINGERPRINT, R.id.container_base_layout_fragment_container);
	}

}
