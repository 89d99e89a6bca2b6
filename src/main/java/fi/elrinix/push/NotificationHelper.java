/*
 * Turns each push message into a system notification. Each show method picks a title and a text
 * through firstOf, falling back from the message's own text to its default and then to the app
 * name or an empty string, and builds an intent for the target screen. intent() puts the
 * NotificationData and its type into the extras and sets the task flags. show() creates the
 * "default" channel on Android O and later when it is missing, wraps the intent in a PendingIntent
 * keyed by the message id, and posts it. The singleton keeps no per-message state, so calls do not
 * depend on one another.
 */
package fi.elrinix.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import fi.elrinix.R;
import fi.elrinix.card.CardCenterActivity;
import fi.elrinix.injected.MainTokenWebViewFragment;
import fi.elrinix.main.MainActivity;
import fi.elrinix.notifications.Notification;
import fi.elrinix.notifications.card_payment.CardPaymentFailedActivity;
import fi.elrinix.psd2.PsdGiveConsentActivity;
import fi.elrinix.psd2.PsdPaymentRequestActivity;
import fi.elrinix.statement.StatementActivity;
import fi.elrinix.transaction.NewTransactionDetailsActivity;

/**
 * Shows the push messages that CustomFirebaseMessagingService handles as system notifications. Tapping one opens
 * the screen of the message with the message itself (NOTIFICATION_EXTRA_DATA) and its type (NOTIFICATION_TYPE) in
 * the intent; the screens read them from there.
 */
public class NotificationHelper {

    /**
     * Key under which intent() stores the whole NotificationData for the opened screen.
     */
    public static final String NOTIFICATION_EXTRA_DATA = "fi.elrinix.push.NOTIFICATION_EXTRA_DATA";
    /**
     * Key for the message type, so a screen can branch on it without unpacking the data.
     */
    public static final String NOTIFICATION_TYPE = "fi.elrinix.push.NOTIFICATION_TYPE";
    /**
     * Key for the server's Notification, which only showCardPushNotification adds.
     */
    public static final String NOTIFICATION_EXTRA_NOTIFICATION = "fi.elrinix.push.NOTIFICATION_EXTRA_NOTIFICATION";
    public static final String NOTIFICATION_EXTRA_ACTIVITY_CLASS_TO_OPEN = "fi.elrinix.push.NOTIFICATION_EXTRA_ACTIVITY_CLASS_TO_OPEN";
    public static final String NOTIFICATION_EXTRA_ACTIVITY_CLASS_TO_OPEN_IN_ACTIVITY = "fi.elrinix.push.NOTIFICATION_EXTRA_ACTIVITY_CLASS_TO_OPEN_IN_ACTIVITY";
    /**
     * Set by showExternalNotification to the web view fragment's class name when the message has a
     * destination.
     */
    public static final String NOTIFICATION_EXTRA_FRAGMENT_CLASS_TO_OPEN_IN_ACTIVITY = "fi.elrinix.push.NOTIFICATION_EXTRA_FRAGMENT_CLASS_TO_OPEN_IN_ACTIVITY";
    /** The action of a notification that was answered with "accept" (read by the transaction details). */
    public static final String NOTIFICATION_ACTION_ACCEPT = "fi.elrinix.push.NOTIFICATION_ACTION_ACCEPT";

    /**
     * Every notification is posted to this one channel; show() creates it on first use.
     */
    static final String CHANNEL_ID = "default";

    /** The screens that the notifications open: the only classes that a notification's intent may name. */
    private static final List<String> ACTIVITIES_TO_OPEN = Arrays.asList(NewTransactionDetailsActivity.class.getName(),
            StatementActivity.class.getName(), CardPaymentFailedActivity.class.getName(), CardCenterActivity.class.getName(),
            PsdGiveConsentActivity.class.getName(), PsdPaymentRequestActivity.class.getName(), MainActivity.class.getName());

    /**
     * Created lazily by getInstance.
     */
    private static NotificationHelper instance;

    /**
     * Synchronized, so two threads calling at the same moment cannot create two instances.
     */
    public static synchronized NotificationHelper getInstance() {
        if (instance == null) {
            instance = new NotificationHelper();
        }
        return instance;
    }

    /**
     * An exact match against the fixed list; a class name that is not in the list, or null, gives
     * false.
     */
    public static boolean isActivityToOpen(String className) {
        return ACTIVITIES_TO_OPEN.contains(className);
    }

    public static void cancelAllNotifications(Context context) {
        // getSystemService can return null, and then nothing is cancelled.
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancelAll();
        }
    }

    // ---- transactions and statement ------------------------------------------------------------------------

    /**
     * Money in or out of the account, with the counterparty and the amount. The push carries neither; the details
     * screen reads them, with the time, from the data that it is handed.
     */
    public void showTransactionPushNotification(Context context, NotificationData data, String counterpartyName, String amount, String currency) {
        // The counterparty name passed in wins; if it is null or empty the push's own name is
        // used, and if both are empty the name is "".
        String name = firstOf(counterpartyName, data.getCounterPartyName());
        // The resource receives amount, currency and name as its first, second and third
        // arguments.
        String text = context.getString(R.string.corea_notification_transaction, amount, currency, name);
        // A copy of the data with the amount, currency, name and the time of display filled in for
        // the details screen. The time is 12 digits (two-digit year, month, day, 24-hour hour,
        // minute, second) in the device's time zone, and Locale.US keeps the digits ASCII.
        NotificationData shown = new NotificationData(data.userId, data.notificationId, data.notificationType, data.customerId,
                data.claimId, data.filingCode, data.accountId, data.claimHeaderId, data.counterPartyName, data.paymentId, data.saleId,
                data.defaultText, data.topupTransactionRequestId, data.budgetId, data.title, data.text, data.action, data.destination,
                data.request3dsId, data.cardId, data.consentAuthorisationId, data.defaultTitleText, data.givenName, amount, currency,
                name, new SimpleDateFormat("yyMMddHHmmss", Locale.US).format(new Date()));
        // The push's own text wins over the built sentence. The intent carries the filled-in copy,
        // and the notification id still comes from the original data.
        show(context, data, title(context, data), firstOf(data.getText(), text), transactionIntent(context, shown));
    }

    public void showPaymentProcessedNotification(Context context, NotificationData data) {
        // Processed payments and the default history message both open the statement.
        show(context, data, title(context, data), text(data), statementIntent(context, data));
    }

    public void showDefaultHistoryViewNotification(Context context, NotificationData data) {
        show(context, data, title(context, data), text(data), statementIntent(context, data));
    }

    public void showCardCreditTransactionPushNotification(Context context, NotificationData data) {
        // Credit transactions and reversals open the transaction details with the data unchanged.
        show(context, data, title(context, data), text(data), transactionIntent(context, data));
    }

    public void showCardTransactionReversalPushNotification(Context context, NotificationData data) {
        show(context, data, title(context, data), text(data), transactionIntent(context, data));
    }

    // ---- cards ---------------------------------------------------------------------------------------------

    /** A card payment that failed; the server's notification tells why. */
    public void showCardPushNotification(Context context, NotificationData data, Notification notification) {
        // The server Notification travels as its own extra, so the failed-payment screen can show
        // why the payment failed.
        Intent intent = intent(context, data, CardPaymentFailedActivity.class);
        intent.putExtra(NOTIFICATION_EXTRA_NOTIFICATION, notification);
        // The text falls back from the push's text to the server notification's default and then
        // to the push's default.
        show(context, data, title(context, data), firstOf(data.getText(), notification.getDefaultText(), data.getDefaultText()), intent);
    }

    public void showCardRenewalPushNotification(Context context, NotificationData data) {
        // Card renewal, inactive cards, physical-card reminders and disabled 3DS all open the card
        // center.
        show(context, data, title(context, data), text(data), intent(context, data, CardCenterActivity.class));
    }

    public void showCardNotActiveNotification(Context context, NotificationData data) {
        show(context, data, title(context, data), text(data), intent(context, data, CardCenterActivity.class));
    }

    public void showReminderPhysicalCardNotActivated(Context context, NotificationData data) {
        show(context, data, title(context, data), text(data), intent(context, data, CardCenterActivity.class));
    }

    public void show3DSDisabledNotification(Context context, NotificationData data) {
        show(context, data, title(context, data), text(data), intent(context, data, CardCenterActivity.class));
    }

    // ---- consents ------------------------------------------------------------------------------------------

    public void showPsd2ConsentRequest(Context context, NotificationData data) {
        Intent intent = intent(context, data, PsdGiveConsentActivity.class);
        // The consent id goes under the activity's own extra key, so the consent screen can load
        // that consent.
        intent.putExtra(PsdGiveConsentActivity.Companion.getEXTRA_CONSENT_AUTHORISATION_ID(), data.getConsentAuthorisationId());
        show(context, data, title(context, data), text(data), intent);
    }

    public void showPsd2PaymentRequest(Context context, NotificationData data) {
        Intent intent = intent(context, data, PsdPaymentRequestActivity.class);
        // The payment request screen needs both the payment id and the account it belongs to.
        intent.putExtra(PsdPaymentRequestActivity.Companion.getEXTRA_PAYMENT_ID(), data.getPaymentId());
        intent.putExtra(PsdPaymentRequestActivity.Companion.getEXTRA_ACCOUNT_ID(), data.getAccountId());
        show(context, data, title(context, data), text(data), intent);
    }

    // ---- the dashboard -------------------------------------------------------------------------------------

    /** A budget that is used up or nearly so. */
    public void showBudgetPushNotification(Context context, NotificationData data, String tagTitle) {
        // The last fallback is the budget sentence built with tagTitle, used when the push has
        // neither a text nor a default.
        String text = firstOf(data.getText(), data.getDefaultText(), context.getString(R.string.corea_notification_budget, tagTitle));
        // Budget, referral, loyalty, welcome-back and unknown messages all open the main screen.
        show(context, data, title(context, data), text, intent(context, data, MainActivity.class));
    }

    public void showReferralPushNotification(Context context, NotificationData data) {
        show(context, data, title(context, data), text(data), intent(context, data, MainActivity.class));
    }

    public void showLoyaltyGiftCardPushNotification(Context context, NotificationData data) {
        show(context, data, title(context, data), text(data), intent(context, data, MainActivity.class));
    }

    public void showWelcomeBack(Context context, NotificationData data) {
        show(context, data, title(context, data), text(data), intent(context, data, MainActivity.class));
    }

    public void showUnknownPushNotification(Context context, NotificationData data) {
        show(context, data, title(context, data), text(data), intent(context, data, MainActivity.class));
    }

    /** A message of the bank; one with a destination opens the services view on it. */
    public void showExternalNotification(Context context, NotificationData data) {
        Intent intent = intent(context, data, MainActivity.class);
        // A null or empty destination opens the main screen as it is, without the web view
        // fragment.
        if (!TextUtils.isEmpty(data.getDestination())) {
            intent.putExtra(NOTIFICATION_EXTRA_FRAGMENT_CLASS_TO_OPEN_IN_ACTIVITY, MainTokenWebViewFragment.class.getName());
        }
        show(context, data, title(context, data), text(data), intent);
    }

    // --------------------------------------------------------------------------------------------------------

    private static Intent transactionIntent(Context context, NotificationData data) {
        return intent(context, data, NewTransactionDetailsActivity.class);
    }

    private static Intent statementIntent(Context context, NotificationData data) {
        return intent(context, data, StatementActivity.class);
    }

    private static Intent intent(Context context, NotificationData data, Class<?> activityClass) {
        Intent intent = new Intent(context, activityClass);
        intent.putExtra(NOTIFICATION_EXTRA_DATA, data);
        intent.putExtra(NOTIFICATION_TYPE, data.getNotificationType());
        // NEW_TASK is needed because the context may not be an activity. CLEAR_TOP brings an
        // existing instance of the screen forward and removes the screens above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    private static String title(Context context, NotificationData data) {
        // Ends with the app name, so a notification always has a non-empty title.
        return firstOf(data.getTitle(), data.getDefaultTitleText(), context.getString(R.string.app_name));
    }

    private static String text(NotificationData data) {
        // Can be "" when the push has neither a text nor a default.
        return firstOf(data.getText(), data.getDefaultText());
    }

    /**
     * Returns the first argument that is neither null nor empty: firstOf(null, "", "Hi") gives
     * "Hi", and when no argument qualifies it gives "".
     */
    private static String firstOf(String... texts) {
        for (String text : texts) {
            if (!TextUtils.isEmpty(text)) {
                return text;
            }
        }
        return "";
    }

    /**
     * Each message gets its own id (its notification id, else its type), so a new message of the same kind replaces
     * the one before it.
     */
    private void show(Context context, NotificationData data, String title, String text, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Without a notification manager nothing is shown.
        if (manager == null) {
            return;
        }
        // From Android O on, a notification needs a channel, so the channel is created once, named
        // after the app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // firstOf never returns null, so the id is the hash of the notification id or, failing
        // that, of the type. Messages that have neither share one id.
        int id = String.valueOf(firstOf(data.getNotificationId(), data.getNotificationType())).hashCode();
        // The same id is the request code. FLAG_UPDATE_CURRENT replaces the extras of a
        // PendingIntent already held under that code, so a tap opens the newest message.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // BigTextStyle shows the whole text when the notification is expanded, and auto-cancel
        // removes the notification once it is tapped.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(title)
                .setContentText(text)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        // Posting under an id already shown replaces that notification instead of adding another.
        manager.notify(id, builder.build());
    }
}
