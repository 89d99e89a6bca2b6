/*
 * Hosts the payment overview screen, building its fragment from the payment id, the contact id and
 * two boolean extras of the launching intent, at a fixed flow step of 2. It also bridges two
 * application-wide flags: when the fragment is created, the close-after-successful-payment value
 * is copied into close-all-views-on-resume, and onStop then clears close-after-successful-payment.
 */
package fi.elrinix.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import fi.elrinix.CustomApplication;
import fi.elrinix.R;
import fi.elrinix.base.BaseLayoutActivity;
import fi.elrinix.fragment.PaymentOverviewFragment;
import fi.elrinix.util.Log;

/**
 * Activity for payment overview.
 */
public class PaymentOverviewActivity extends BaseLayoutActivity {

    public static final String TAG = PaymentOverviewActivity.class.getName();

    // Fragment tag
    public static final String FRAGMENT_TAG_PAYMENT_OVERVIEW = TAG + ".FRAGMENT_TAG_PAYMENT_OVERVIEW";

    // Extras
    public static final String EXTRA_PAYMENT_ID = TAG + ".EXTRA_PAYMENT_ID";
    public static final String EXTRA_IS_FROM_CLAIM = TAG + ".EXTRA_IS_FROM_CLAIM";
    public static final String EXTRA_IS_SALE_OR_PURCHASE = TAG + ".EXTRA_IS_SALE_OR_PURCHASE";
    public static final String EXTRA_CONTACT_ID = TAG + ".EXTRA_CONTACT_ID";

    // payment flow steps
    private static final int SCAN_QR_CODE_FLOW_STEP = 2;

    @Override
    public Fragment createFragment(String tag) {
        if (FRAGMENT_TAG_PAYMENT_OVERVIEW.equals(tag)) {
            // The flag has to be read here, before onStop resets it to false; a later stop does
            // not change the close-all-views-on-resume value copied from it.
            boolean closeAfterSuccessfulPayment = ((CustomApplication) getApplicationContext()).isCloseAfterSuccessfulPayment();
            ((CustomApplication) getApplicationContext()).setCloseAllViewsOnResume(closeAfterSuccessfulPayment);
            // Missing extras give a null payment or contact id and false for both booleans.
            return PaymentOverviewFragment.newInstance(getIntent().getStringExtra(EXTRA_PAYMENT_ID), SCAN_QR_CODE_FLOW_STEP,
                    getIntent().getBooleanExtra(EXTRA_IS_FROM_CLAIM, false), getIntent().getStringExtra(EXTRA_CONTACT_ID),
                    getIntent().getBooleanExtra(EXTRA_IS_SALE_OR_PURCHASE, false));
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
        showFragment(FRAGMENT_TAG_PAYMENT_OVERVIEW, R.id.container_base_layout_fragment_container);
    }

    @Override
    public void onStop() {
        // reset the flag
        ((CustomApplication) getApplicationContext()).setCloseAfterSuccessfulPayment(false);
        super.onStop();
    }

}
