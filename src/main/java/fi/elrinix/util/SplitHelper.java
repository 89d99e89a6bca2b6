/*
 * Opens the split view for one transaction. launchSplitView gets a payment, balance event or
 * reservation either from the given item or by looking it up, and
 * launchSplitViewForTransactionEntity takes a statement entity directly. Each path hands a source
 * id, a type label and an amount string to createSplitActivityIntent. The returned intent is
 * started through Util.startNextActivity only when it is non-null.
 */
package fi.elrinix.util;

import android.content.Context;
import android.content.Intent;

import fi.elrinix.data.Account;
import fi.elrinix.data.BalanceHistory;
import fi.elrinix.data.Payment;
import fi.elrinix.data.Reservation;
import fi.elrinix.data.impl.AccountImpl;
import fi.elrinix.data.impl.BaseBalanceEventImpl;
import fi.elrinix.data.impl.Item;
import fi.elrinix.fragment.TransactionDetailsFragment;
import fi.elrinix.service.CustomService;
import fi.elrinix.statement.TransactionEntity;

public class SplitHelper {

    public static Intent createSplitActivityIntent(String id, String type, String amount, Context context) {
        return null;
    }

    public static void launchSplitView(int type, CustomService service, Account account, String externalID, Item item, Context context) {
        Intent intent = null;
        if (type == TransactionDetailsFragment.TYPE_PAYMENT) {
            // A supplied item takes priority over a lookup by externalID; in that case it must be
            // a Payment, or the cast throws ClassCastException.
            Payment payment = (Payment) (item == null ? service.getPaymentsService().getPaymentByPaymentId(account, externalID) : item);



            // Incoming payments are never offered for splitting. Only outgoing ones get an intent,
            // and it is built with the service's context rather than the context parameter.
            if (payment != null && !payment.isIncomingPayment()) {
                intent = createSplitActivityIntent(payment.getPaymentId(), "PAYMENT",
                        payment.getAmount(), service.getContext());
            }



        } else if (type == TransactionDetailsFragment.TYPE_BALANCE_HISTORY || type == TransactionDetailsFragment.TYPE_CARD) {
            BaseBalanceEventImpl balanceHistory;
            if (item == null) {
                balanceHistory = service.getAccountService().findBalanceHistoryByFilingCode(account, externalID);
            } else {
                balanceHistory = (BalanceHistory) item;
            }
            if (balanceHistory != null) {
                // abs().toPlainString() drops the sign and any exponent, so an amount parsed as
                // -12.50 is passed on as 12.50. Payments and reservations pass their amount text
                // unchanged.
                intent = createSplitActivityIntent(balanceHistory.getSourceId(),
                        "CARD_TRANS",
                        Util.parseBigDecimal(balanceHistory.getAmount()).abs().toPlainString(),
                        context);


            }
        } else if (type == TransactionDetailsFragment.RESERVATION && account instanceof AccountImpl) {
            Reservation reservation = Reservation.findReservation(externalID,
                    ((AccountImpl) account).getReservationsCopy());
            if (reservation != null) {
                intent = createSplitActivityIntent(reservation.getSourceId(), "CARD_TRANS",
                        reservation.getAmount(), context);
            }
        }

        if (intent != null) {
            Util.startNextActivity(context, intent);
        }
    }

    public static void launchSplitViewForTransactionEntity(TransactionEntity transaction, Context context) {

        Intent intent = null;
        if (transaction != null) {
            intent = createSplitActivityIntent(transaction.getSourceId(),
                    "CARD_TRANS",
                    Util.parseBigDecimal(transaction.getAmount()).abs().toPlainString(),
                    context);
        }

        if (intent != null) {
            Util.startNextActivity(context, intent);
        }
    }
}
