/*
 * Hosts the general-information screen: setupMainFragment asks the base activity to show the
 * fragment tagged FRAGMENT_TAG_GENERAL in the layout's container, and createFragment turns that
 * tag into a new GeneralFragment.
 */
package fi.elrinix.profile.general;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.util.CommonUtils;

import fi.elrinix.R;
import fi.elrinix.base.BaseLayoutActivity;
import fi.elrinix.util.Log;

public class GeneralActivity extends BaseLayoutActivity {
    public static final String TAG = GeneralActivity.class.getName();
    public static final String FRAGMENT_TAG_GENERAL = CommonUtils.appendTwoStrings(
            new StringBuilder(), TAG, ".FRAGMENT_TAG_GENERAL");

    @Override
    public Fragment createFragment(String tag) {
        // Any other tag yields null, so this activity can only build the general fragment.
        if (FRAGMENT_TAG_GENERAL.equals(tag)) {
            return GeneralFragment.newInstance();
        } else {
            return null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate()");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setupMainFragment() {
        showFragment(FRAGMENT_TAG_GENERAL, R.id.container_base_layout_fragment_container);
    }
}
