/*
 * Shows the version-update-needed screen in the base layout's fragment container and stops the
 * back button from leaving it.
 */
package fi.elrinix.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import fi.elrinix.R;
import fi.elrinix.base.BaseLayoutActivity;
import fi.elrinix.fragment.VersionUpdateNeededFragment;
import fi.elrinix.util.Log;

/**
 * Activity for version update needed.
 */

public class VersionUpdateNeededActivity extends BaseLayoutActivity {

    public static final String TAG = VersionUpdateNeededActivity.class.getName();
    public static final String FRAGMENT_TAG_VERSION_UPDATE_NEEDED = TAG + ".FRAGMENT_TAG_VERSION_UPDATE_NEEDED";

    @Override
    public Fragment createFragment(String tag) {
        // Only FRAGMENT_TAG_VERSION_UPDATE_NEEDED produces a fragment; any other tag, including
        // null, gives null.
        if (FRAGMENT_TAG_VERSION_UPDATE_NEEDED.equals(tag)) {
            return VersionUpdateNeededFragment.newInstance();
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
        showFragment(FRAGMENT_TAG_VERSION_UPDATE_NEEDED, R.id.container_base_layout_fragment_container);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so back presses are only logged and the default
        // back handling never runs.
        Log.d(TAG, "onBackPressed()");
        // Keeping this activity open
    }

}
