/*
 * Navigation callbacks that open an activity either directly or to get a result for a request
 * code.
 */
package fi.elrinix.notifications.card_payment;

import android.os.Bundle;

public interface CardPaymentFailedIF {

    void onActionClick(Class classTo, Bundle bundle);

    void onActionClickActivityResult(Class<?> classTo, Bundle data, int requestCode);
}
