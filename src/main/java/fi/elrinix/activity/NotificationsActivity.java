/*
 * Hosts the notifications screen: setupMainFragment shows the fragment under
 * TAG_FRAGMENT_NOTIFICATIONS in the base layout's fragment container, and createFragment builds a
 * new NotificationsFragment for that tag.
 */
package fi.elrinix.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import fi.elrinix.R;
import fi.elrinix.base.BaseLayoutActivity;
import fi.elrinix.fragment.NotificationsFragment;
import fi.elrinix.util.Log;

/**
 * Activity for notifications.
 */
public class NotificationsActivity extends BaseLayoutActivity {

    public static final String TAG = NotificationsActivity.class.getName();

    public static final String TAG_FRAGMENT_NOTIFICATIONS = "fi.elrinix.activity.TAG_FRAGMENT_NOTIFICATIONS";

    @Override
    public Fragment createFragment(String tag) {
        // Any other tag, including null, yields null, because equals is called on the constant.
        if (TAG_FRAGMENT_NOTIFICATIONS.equals(tag)) {
            return NotificationsFragment.newInstance();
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
        showFragment(TAG_FRAGMENT_NOTIFICATIONS, R.id.container_base_layout_fragment_container);
    }

}
