/*
 * Activity that shows one screen, the contactless-permission fragment, inside the base layout's
 * fragment container.
 */
package fi.elrinix.card;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import fi.elrinix.R;
import fi.elrinix.base.BaseLayoutActivity;
import fi.elrinix.util.Log;

/**
 * This Activity will be responsible for showing contactless permission screen fragment.
 */
public class CardContactlessPermissionActivity extends BaseLayoutActivity {

    public static final String TAG = CardContactlessPermissionActivity.class.getName();
    public static final String FRAGMENT_TAG_CARD_CONTACTLESS_PERMISSION =
            TAG + ".FRAGMENT_TAG_CARD_CONTACTLESS_PERMISSION";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate()");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setupMainFragment() {
        // Requests the screen by its tag, and createFragment below maps that same tag to the
        // fragment instance.
        showFragment(FRAGMENT_TAG_CARD_CONTACTLESS_PERMISSION,
                R.id.container_base_layout_fragment_container);
    }

    @Override
    public Fragment createFragment(String tag) {
        Fragment fragment = null;
        // Only the contactless-permission tag is recognised, so any other tag gets null back.
        if (FRAGMENT_TAG_CARD_CONTACTLESS_PERMISSION.equals(tag)) {
            fragment = CardContactlessPermissionFragment.newInstance();
        }
        return fragment;
    }
}
