/*
 * Hosts the reservations screen: setupMainFragment shows the fragment under
 * FRAGMENT_TAG_RESERVATIONS in the base layout's fragment container, and createFragment builds a
 * new ReservationsFragment for that tag.
 */
package fi.elrinix.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import fi.elrinix.R;
import fi.elrinix.base.BaseLayoutActivity;
import fi.elrinix.fragment.ReservationsFragment;
import fi.elrinix.util.Log;

/**
 * Activity for reservations.
 */
public class ReservationsActivity extends BaseLayoutActivity {

    public static final String TAG = ReservationsActivity.class.getName();

    public static final String FRAGMENT_TAG_RESERVATIONS = TAG + ".FRAGMENT_TAG_RESERVATIONS";

    @Override
    public Fragment createFragment(String tag) {
        // Any other tag, including null, yields null, because equals is called on the constant.
        if (FRAGMENT_TAG_RESERVATIONS.equals(tag)) {
            return ReservationsFragment.newInstance();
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
        showFragment(FRAGMENT_TAG_RESERVATIONS, R.id.container_base_layout_fragment_container);
    }

}
