/*
 * Hosts the settings screen: setupMainFragment shows the fragment under TAG_FRAGMENT_SETTINGS in
 * the base layout's fragment container, and createFragment builds a new SettingsFragment for that
 * tag.
 */
package fi.elrinix.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import fi.elrinix.R;
import fi.elrinix.base.BaseLayoutActivity;
import fi.elrinix.settings.SettingsFragment;
import fi.elrinix.util.Log;

/**
 * Activity for settings.
 */

public class SettingsActivity extends BaseLayoutActivity {

    public static final String TAG = SettingsActivity.class.getName();

    public static final String TAG_FRAGMENT_SETTINGS = "fi.elrinix.activity.TAG_FRAGMENT_SETTINGS";

    @Override
    public Fragment createFragment(String tag) {
        // Any other tag, including null, yields null, because equals is called on the constant.
        if (TAG_FRAGMENT_SETTINGS.equals(tag)) {
            return SettingsFragment.newInstance();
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
        showFragment(TAG_FRAGMENT_SETTINGS, R.id.container_base_layout_fragment_container);
    }

}
