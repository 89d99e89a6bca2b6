/*
 * Hosts the contact selection screen: setupMainFragment shows the fragment under
 * TAG_FRAGMENT_SELECT_CONTACTS in the base layout's fragment container, and createFragment builds
 * a new SelectContactsFragment for that tag.
 */
package fi.elrinix.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import fi.elrinix.R;
import fi.elrinix.base.BaseLayoutActivity;
import fi.elrinix.fragment.SelectContactsFragment;
import fi.elrinix.util.Log;

/**
 * Activity for Select Contacts.
 */
public class SelectContactsActivity extends BaseLayoutActivity {

    public static final String TAG = SelectContactsActivity.class.getName();
    public static final String TAG_FRAGMENT_SELECT_CONTACTS = TAG + ".TAG_FRAGMENT_SELECT_CONTACTS";

    @Override
    public Fragment createFragment(String tag) {
        // Any other tag, including null, yields null, because equals is called on the constant.
        if (TAG_FRAGMENT_SELECT_CONTACTS.equals(tag)) {
            return SelectContactsFragment.newInstance();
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
        showFragment(TAG_FRAGMENT_SELECT_CONTACTS, R.id.container_base_layout_fragment_container);
    }

}
