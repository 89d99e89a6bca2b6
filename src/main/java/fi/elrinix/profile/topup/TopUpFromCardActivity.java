/*
 * Hosts the top up from card screen in the base layout's fragment container. setupMainFragment
 * shows the fragment under FRAGMENT_TAG_TOP_UP, and createFragment builds a new
 * TopUpFromCardFragment only for that tag, returning null otherwise.
 */
package fi.elrinix.profile.topup;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import fi.elrinix.R;
import fi.elrinix.base.BaseLayoutActivity;
import fi.elrinix.util.Log;

public class TopUpFromCardActivity extends BaseLayoutActivity {
    public static final String TAG = TopUpFromCardActivity.class.getName();
    /**
     * Prefixed with the activity's class name, so it differs from other activities' tags.
     */
    public static final String FRAGMENT_TAG_TOP_UP = TAG + ".FRAGMENT_TAG_TOP_UP";

    @Override
    public Fragment createFragment(String tag) {
        if (FRAGMENT_TAG_TOP_UP.equals(tag)) {
            return TopUpFromCardFragment.newInstance();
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
        showFragment(FRAGMENT_TAG_TOP_UP, R.id.container_base_layout_fragment_container);
    }
}
