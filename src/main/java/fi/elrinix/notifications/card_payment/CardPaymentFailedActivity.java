/*
 * Hosts the failed-card-payment fragment and builds it from the notification and notification data
 * carried as serializable extras on the launching intent. setupMainFragment shows it in the base
 * layout's fragment container under a single tag. Back navigation goes to the main screen instead
 * of the previous one.
 */
package fi.elrinix.notifications.card_payment;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import fi.elrinix.R;
import fi.elrinix.base.BaseLayoutActivity;
import fi.elrinix.main.MainActivity;
import fi.elrinix.notifications.Notification;
import fi.elrinix.push.NotificationData;
import fi.elrinix.push.NotificationHelper;
import fi.elrinix.util.Log;

public class CardPaymentFailedActivity extends BaseLayoutActivity {

    public static final String TAG = CardPaymentFailedActivity.class.getName();
    public static final String FRAGMENT_TAG_CARD_PAYMENT_FAILED = TAG + ".FRAGMENT_TAG_CARD_PAYMENT_FAILED";

    @Override
    public Fragment createFragment(String fragmentTag) {
        // Only the one known tag yields a fragment, and any other tag gets null. A missing extra
        // reaches newInstance as a null argument.
        if (FRAGMENT_TAG_CARD_PAYMENT_FAILED.equals(fragmentTag)) {
            return CardPaymentFailedFragment.newInstance((Notification) getIntent().getSerializableExtra(NotificationHelper.NOTIFICATION_EXTRA_NOTIFICATION),
                    (NotificationData) getIntent().getSerializableExtra(NotificationHelper.NOTIFICATION_EXTRA_DATA));
        } else {
            return null;
        }
    }

    @Override
    public void onBackPressed() {
        // Starting MainActivity and finishing replaces the default back behaviour, so the user
        // lands on the main screen rather than the screen below.
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate()");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setupMainFragment() {
        showFragment(FRAGMENT_TAG_CARD_PAYMENT_FAILED, R.id.container_base_layout_fragment_container);
    }
}
