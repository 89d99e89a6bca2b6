/*
 * Hosts the contact support screen: setupMainFragment shows the fragment under
 * TAG_FRAGMENT_SUPPORT in the base layout's fragment container, and createFragment builds a new
 * ContactSupportFragment for that tag.
 */
package fi.elrinix.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import fi.elrinix.R;
import fi.elrinix.base.BaseLayoutActivity;
import fi.elrinix.fragment.ContactSupportFragment;
import fi.elrinix.util.Log;

/**
 * Activity for Contact Support.
 */
public class ContactSupportActivity extends BaseLayoutActivity {

    public static final String TAG = ContactSupportActivity.class.getName();
    public static final String TAG_FRAGMENT_SUPPORT = "fi.elrinix.activity.TAG_FRAGMENT_SUPPORT";

    @Override
    public Fragment createFragment(String tag) {
        // Any other tag, including null, yields null, because equals is called on the constant
        // rather than on the argument.
        if (TAG_FRAGMENT_SUPPORT.equals(tag)) {
            return ContactSupportFragment.newInstance();
        }
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate()");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setupMainFragment() {
        showFragment(TAG_FRAGMENT_SUPPORT, R.id.container_base_layout_fragment_container);
    }

}
