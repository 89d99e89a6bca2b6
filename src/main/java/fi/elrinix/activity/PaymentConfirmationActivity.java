/*
 * Hosts the payment confirmation screen and builds its fragment from the extras of the launching
 * intent. When the intent carries notification data, the claim id from that data becomes the id
 * and the intent action is passed on; otherwise the EXTRA_PAYMENT_ID extra is used with a null
 * action. After base setup, onCreate may route the user through authentication via the splash
 * screen, and leaving with back clears the application's close-after-successful-payment flag.
 */
package fi.elrinix.activity;

import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import fi.elrinix.CustomApplication;
import fi.elrinix.R;
import fi.elrinix.base.BaseLayoutActivity;
import fi.elrinix.fragment.PaymentConfirmationFragment;
import fi.elrinix.push.NotificationData;
import fi.elrinix.push.NotificationHelper;
import fi.elrinix.util.Log;
import fi.elrinix.util.Util;

/**
 * Activity for payment confirmation.
 */

public class PaymentConfirmationActivity extends BaseLayoutActivity {

    public static final String TAG = PaymentConfirmationActivity.class.getName();

    // Fragment tag
    public static final String FRAGMENT_TAG_CONFIRMATION = TAG + ".FRAGMENT_TAG_CONFIRMATION";

    // Bundle keys
    public static final String ARG_IS_CREDIT_REPAYMENT = TAG + ".ARG_IS_CREDIT_REPAYMENT";

    // Extras
    public static final String EXTRA_PAYMENT_ID = TAG + ".EXTRA_PAYMENT_ID";
    public static final String EXTRA_IS_FROM_CLAIM = TAG + ".EXTRA_IS_FROM_CLAIM";
    public static final String EXTRA_IS_SALE_OR_PURCHASE = TAG + ".EXTRA_IS_SALE_OR_PURCHASE";
    public static final String EXTRA_CONTACT_ID = TAG + ".EXTRA_CONTACT_ID";
    public static final String EXTRA_PAYMENT_ATTACHMENT_URI = TAG + ".EXTRA_PAYMENT_ATTACHMENT_URI";
    public static final String EXTRA_PAYMENT_ATTACHMENT_GIPHY_ID = TAG + ".EXTRA_PAYMENT_ATTACHMENT_GIPHY_ID";

    // payment flow steps
    private static final int SCAN_QR_CODE_FLOW_STEP = 2;

    @Override
    public Fragment createFragment(String tag) {
        if (FRAGMENT_TAG_CONFIRMATION.equals(tag)) {
            // opened from a notification: use the claim id from the notification data
            if (getIntent().hasExtra(NotificationHelper.NOTIFICATION_EXTRA_DATA) &&
                    getIntent().getSerializableExtra(NotificationHelper.NOTIFICATION_EXTRA_DATA) != null) {
                // hasExtra alone is not enough: the extra must also be non-null before it is cast
                // to NotificationData and its claim id is read.
                NotificationData notificationData = (NotificationData) getIntent().getSerializableExtra(NotificationHelper.NOTIFICATION_EXTRA_DATA);
                // Apart from the id and the action, both calls read the same extras, with false
                // for missing booleans and null for missing strings and for a missing attachment
                // Uri; ARG_IS_CREDIT_REPAYMENT is read from the intent extras as well.
                return PaymentConfirmationFragment.newInstance(notificationData.getClaimId(), SCAN_QR_CODE_FLOW_STEP,
                        getIntent().getBooleanExtra(EXTRA_IS_FROM_CLAIM, false), getIntent().getAction(),
                        getIntent().getStringExtra(EXTRA_CONTACT_ID), (Uri) getIntent().getParcelableExtra(EXTRA_PAYMENT_ATTACHMENT_URI),
                        getIntent().getBooleanExtra(EXTRA_IS_SALE_OR_PURCHASE, false),
                        getIntent().getStringExtra(EXTRA_PAYMENT_ATTACHMENT_GIPHY_ID),
                        getIntent().getBooleanExtra(ARG_IS_CREDIT_REPAYMENT, false));
            }
            // Fallback when no notification data is present; a missing EXTRA_PAYMENT_ID gives a
            // null id.
            return PaymentConfirmationFragment.newInstance(getIntent().getStringExtra(EXTRA_PAYMENT_ID), SCAN_QR_CODE_FLOW_STEP,
                    getIntent().getBooleanExtra(EXTRA_IS_FROM_CLAIM, false), null,
                    getIntent().getStringExtra(EXTRA_CONTACT_ID), (Uri) getIntent().getParcelableExtra(EXTRA_PAYMENT_ATTACHMENT_URI),
                    getIntent().getBooleanExtra(EXTRA_IS_SALE_OR_PURCHASE, false),
                    getIntent().getStringExtra(EXTRA_PAYMENT_ATTACHMENT_GIPHY_ID),
                    getIntent().getBooleanExtra(ARG_IS_CREDIT_REPAYMENT, false));
        }
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate()");
        super.onCreate(savedInstanceState);

        // Called after super.onCreate, passing this activity, the inherited customService and the
        // intent action, the same action that the notification path forwards to the fragment.
        Util.authenticateUserThroughSplashIfNeeded(this, customService, getIntent().getAction());
    }

    @Override
    public void setupMainFragment() {
        showFragment(FRAGMENT_TAG_CONFIRMATION, R.id.container_base_layout_fragment_container);
    }

    @Override
    public void onBackPressed() {
        Log.d(TAG, "onBackPressed()");
        // reset the flag
        ((CustomApplication) getApplicationContext()).setCloseAfterSuccessfulPayment(false);
        super.onBackPressed();
    }

}
