/*
 * Hosts the network error screen in the base layout's fragment container and sends the app to the
 * background on back instead of closing the screen. Its TAG_FRAGMENT_NETWORK_ERROR is the class
 * name with the suffix appended directly.
 */
package fi.elrinix.activity;

import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;

import fi.elrinix.R;
import fi.elrinix.base.BaseLayoutActivity;
import fi.elrinix.fragment.NetworkErrorFragment;

/**
 * Activity for network error.
 */

public class NetworkErrorActivity extends BaseLayoutActivity {

    public static final String TAG = NetworkErrorActivity.class.getName();
    public static final String TAG_FRAGMENT_NETWORK_ERROR = TAG + "TAG_FRAGMENT_NETWORK_ERROR";

    @Override
    public Fragment createFragment(String tag) {
        // Only TAG_FRAGMENT_NETWORK_ERROR produces a fragment; any other tag, including null,
        // gives null.
        if (TAG_FRAGMENT_NETWORK_ERROR.equals(tag)) {
            return NetworkErrorFragment.newInstance();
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
        showFragment(TAG_FRAGMENT_NETWORK_ERROR, R.id.container_base_layout_fragment_container);
    }

    @Override
    public void onBackPressed() {
        Log.d(TAG, "onBackPressed()");
        // minimize app
        moveTaskToBack(true);
    }

}
