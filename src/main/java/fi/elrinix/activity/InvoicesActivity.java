/*
 * Hosts the invoices screen: setupMainFragment shows the fragment under TAG_FRAGMENT_INVOICES in
 * the base layout's fragment container, and createFragment builds a new InvoicesFragment for that
 * tag.
 */
package fi.elrinix.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import fi.elrinix.R;
import fi.elrinix.base.BaseLayoutActivity;
import fi.elrinix.fragment.InvoicesFragment;
import fi.elrinix.util.Log;

/**
 * Activity for invoices.
 */
public class InvoicesActivity extends BaseLayoutActivity {

    public static final String TAG = InvoicesActivity.class.getName();
    public static final String TAG_FRAGMENT_INVOICES = "fi.elrinix.activity.TAG_FRAGMENT_INVOICES";

    @Override
    public Fragment createFragment(String tag) {
        // Any other tag, including null, yields null, because equals is called on the constant.
        if (TAG_FRAGMENT_INVOICES.equals(tag)) {
            return InvoicesFragment.newInstance();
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
        showFragment(TAG_FRAGMENT_INVOICES, R.id.container_base_layout_fragment_container);
    }

}
