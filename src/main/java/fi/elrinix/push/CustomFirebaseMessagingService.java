/*
 * Receives push data messages, turns each into a NotificationData, queues it, and dispatches it by
 * its notificationType once the shared CustomService has a loaded profile. onMessageReceived
 * copies the payload into a Bundle, and parseAndHandleServerMessage builds and deduplicates the
 * entry. It then either handles the queue at once or first starts the app core and asks for the
 * profile, resuming from onLoginSuccess or onSignUpSuccess. handleNextPushMessageInQueue walks the
 * queue, drops entries meant for another user, and for each type refreshes data through the
 * service layer, shows a notification through NotificationHelper, or starts a lookup whose
 * listener later shows the notification and removes the entry. The queue and the lazily created
 * account and budget listeners are shared by these paths; removing an entry can start the next
 * pass, and an empty queue stops the service after detaching its listeners.
 */
package fi.elrinix.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.analytics.HitBuilders;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import fi.elrinix.CustomApplication;
import fi.elrinix.R;
import fi.elrinix.audio.AudioManager;
import fi.elrinix.card.network.CardResponse;
import fi.elrinix.card.security.SecureOnlinePaymentDetailsActivity;
import fi.elrinix.card.service.CardServiceListener;
import fi.elrinix.data.Account;
import fi.elrinix.data.BalanceHistory;
import fi.elrinix.data.Profile;
import fi.elrinix.data.TwoFactorSEPATrustData;
import fi.elrinix.main.SignUpRepository;
import fi.elrinix.moneyplanning.model.BudgetRemote;
import fi.elrinix.moneyplanning.service.BudgetServiceListener;
import fi.elrinix.notifications.Notification;
import fi.elrinix.service.CustomService;
import fi.elrinix.service.account.AccountServiceListener;
import fi.elrinix.service.authentication.AuthenticationServiceListener;
import fi.elrinix.service.payments.PaymentsServiceListener;
import fi.elrinix.tag.TagEntity;
import fi.elrinix.tag.TagUtil;
import fi.elrinix.util.Log;
import fi.elrinix.util.SharedPrefHelper;
import fi.elrinix.util.UIUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Registers itself as an AuthenticationServiceListener only while it waits for a profile.
 * onLoginSuccess and onSignUpSuccess resume queue handling, onLoginFailed stops the service, and
 * every other authentication callback is a no-op.
 */
public class CustomFirebaseMessagingService extends FirebaseMessagingService implements AuthenticationServiceListener {
    /**
     * Log tag, also reused as the tag of most debug lines in the dispatcher.
     */
    public static final String TAG = CustomFirebaseMessagingService.class.getSimpleName();

    /**
     * Keys of the push data payload; parseAndHandleServerMessage reads each of these keys into the
     * NotificationData it builds, and a key absent from the payload gives null.
     */
    public static final String EXTRA_USER_ID = "userId";
    public static final String EXTRA_ACTION = "action";
    public static final String EXTRA_DESTINATION = "destination";
    public static final String EXTRA_NOTIFICATION_TYPE = "notificationType";
    public static final String EXTRA_NOTIFICATION_ID = "notificationId";
    public static final String EXTRA_NOTIFICATION_DEFAULT_TEXT = "defaultText";
    public static final String EXTRA_NOTIFICATION_DEFAULT_TITLE_TEXT = "defaultTitleText";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_TEXT = "text";
    public static final String EXTRA_CUSTOMER_ID = "customerId";
    public static final String EXTRA_BUDGET_ID = "budgetId";
    public static final String EXTRA_ACCOUNT_ID = "accountId";
    public static final String EXTRA_FILING_CODE = "filingCode";

    public static final String EXTRA_COUNTER_PARTY_NAME = "counterpartyName";
    public static final String EXTRA_CLAIM_ID = "claimId";
    public static final String EXTRA_CLAIM_HEADER_ID = "claimHeaderId";
    public static final String EXTRA_PAYMENT_ID = "paymentId";
    public static final String EXTRA_SALE_ID = "saleId";
    public static final String EXTRA_TOP_UP_TRANSACTION_REQUEST_ID = "topupTransactionRequestId";
    public static final String EXTRA_GIVEN_NAME = "givenName";
    public static final String EXTRA_AMOUNT = "amount";
    public static final String EXTRA_CURRENCY = "currency";
    public static final String EXTRA_MERCHANT_NAME = "merchantName";
    public static final String EXTRA_DATE_TIME = "dateTime";
    public static final String EXTRA_3DS_ID = "request3dsId";
    public static final String EXTRA_CARD_ID = "cardId";
    public static final String EXTRA_CONSENT_AUTHORISATION_ID = "consentAuthorisationId";

    // Types
    public static final String TYPE_CHECK_PROFILE = "checkProfile";
    /**
     * Values of the notificationType key, matched case-sensitively by the switch in
     * handleNextPushMessageInQueue. A type with no case there, such as claimPaid or
     * notRenewingCard, reaches the default branch, which shows a generic notification only when
     * defaultText is set.
     */
    public static final String TYPE_CREDIT_TRANSACTION = "creditTransaction";
    public static final String TYPE_PAYER_SIDE_PROCESSED = "payerSideProcessed";
    public static final String TYPE_PAYMENT_FROM_INVITATION_FAILED = "paymentFromInvitationFailed";
    public static final String TYPE_INVITATION_ACCEPTED = "invitationAccepted";
    public static final String TYPE_EMAIL_VERIFIED = "emailVerified";
    public static final String TYPE_SEPA_VERIFICATION = "sepaVerification";
    public static final String TYPE_COMPANY_MANDATE_RECEIVED = "companyMandateReceived";
    public static final String TYPE_NAMECHECK = "nameCheck";
    public static final String TYPE_GIFT_CARD_RECEIVED = "giftCardReceived";
    public static final String TYPE_SUCCESSFUL_CARD_AUTHORIZATION = "successfulCardAuthorization";
    public static final String TYPE_CARD_PAYMENT_ECOMM_DISABLED = "cardPaymentFailedEcommDisabled";
    public static final String TYPE_CARD_PAYMENT_FORCED_PIN = "cardPaymentFailedForcedPin";
    public static final String TYPE_CLAIM_RECEIVED = "claimReceived";
    public static final String TYPE_CLAIM_PAID = "claimPaid";
    public static final String TYPE_CLAIM_DECLINED = "claimDeclined";
    public static final String TYPE_CLAIM_CANCELLATION = "claimCancellation";
    public static final String TYPE_SALE_PAID = "salePaid";
    public static final String TYPE_ACCOUNT_ACTIVATED = "activationSuccess";
    public static final String TYPE_CHILD_ACCOUNT_ACTIVATED = "childActivationForChild";
    public static final String TYPE_CHILD_ACCOUNT_ACTIVATED_PARENT = "childActivationForParent";
    public static final String TYPE_TOP_UP_TRANSACTION = "topupTransaction";
    public static final String TYPE_THANK_YOU_RECEIVED = "paymentComment";
    public static final String TYPE_CREDIT_USED = "creditUsed";
    public static final String TYPE_CARD_RENEWAL_NOT_RENEWING_CARD = "notRenewingCard";
    public static final String TYPE_CARD_RENEWAL_RENEWING_CARD = "renewingCard";
    public static final String TYPE_CARD_RENEWAL_FIRST = "renewCardFirst";
    public static final String TYPE_CARD_RENEWAL_SECOND = "renewCardSecond";
    public static final String TYPE_CARD_RENEWAL_THIRD = "renewCardThird";
    public static final String TYPE_CARD_PAYMENT_NOT_ENOUGH_MONEY_FAILED = "cardPaymentFailedNotEnoughMoney";
    public static final String TYPE_CARD_PAYMENT_PURCHASE_LIMIT_FAILED = "cardPaymentFailedPurchaseLimit";
    public static final String TYPE_CARD_PAYMENT_ECOMM_LIMIT_FAILED = "cardPaymentFailedEcommLimit";
    public static final String TYPE_CARD_PAYMENT_CASH_LIMIT_FAILED = "cardPaymentFailedCashLimit";
    public static final String TYPE_CARD_PAYMENT_NON_EU_DISABLED_FAILED = "cardPaymentFailedNonEuDisabled";
    public static final String TYPE_CARD_PAYMENT_EU_DISABLED_FAILED = "cardPaymentFailedEuDisabled";
    public static final String TYPE_CARD_PAYMENT_CONTACTLESS_DISABLED_FAILED = "cardPaymentFailedContactlessDisabled";
    public static final String TYPE_CARD_PAYMENT_CARD_NOT_ACTIVE_FAILED = "cardPaymentFailedCardNotActive";
    public static final String TYPE_CARD_PAYMENT_CARD_MONTHLY_LIMIT_FAILED = "cardPaymentFailedMonthlyLimit";
    public static final String TYPE_CARD_PAYMENT_CARD_CLOSED_FAILED = "cardPaymentFailedCardClosed";
    public static final String TYPE_CARD_PAYMENT_CARD_BLOCKED_FAILED = "cardPaymentFailedCardBlocked";
    public static final String TYPE_CARD_CREDITING_TRANSACTION = "cardCreditingTransaction";
    public static final String TYPE_CARD_TRANSACTION_REVERSAL = "cardTransactionReversal";
    public static final String TYPE_BUDGET_LIMIT_EXCEEDED = "budgetLimitExceeded";
    public static final String TYPE_BUDGET_LIMIT_NEAR = "budgetLimitNear";
    public static final String TYPE_REFERRAL_GIFT_CARD_RECEIVED = "referralGiftCardReceived";
    public static final String TYPE_LOYALTY__MANUAL_REWARD = "manualLoyaltyRewardForCustomer";
    public static final String TYPE_REMINDER_PHYSICAL_CARD_NOT_ACTIVATED = "reminderPhysicalCardNotActivated";
    public static final String TYPE_PSD2_CONSENT_REQUEST = "obaConsentRequest";
    public static final String TYPE_PSD2_PAYMENT_REQUEST = "obaPaymentRequest";
    public static final String TYPE_SHOW_WELCOME_BACK = "showWelcomeBack";

    public static final String TYPE_UPDATE_BANNERS = "updateBanners";
    public static final String TYPE_EXTERNAL_NOTIFICATION = "externalNotification";

    //3DS push types
    public static final String TYPE_CONFIRM_3DS = "confirm3dsRequest";
    /**
     * confirm3dsRequest leads to a details lookup that opens a confirmation screen, while the
     * other two 3DS types only show a notification.
     */
    public static final String TYPE_NOT_ENROLLED_IN_3DS = "notEnrolledIn3ds";
    public static final String TYPE_CARD_NOT_ACTIVE = "cardNotActiveFor3ds";

    // Ecomm push types
    public static final String TYPE_MERCHANT_ECOMM_DISABLED = "cardPaymentFailedEcommDisabled";

    /**
     * Shared service layer taken from CustomApplication; stays null until the application has
     * built it, so each path that needs it first calls initApp(true) or checks for null.
     */
    public CustomService customService;

    /**
     * Pending pushes in arrival order. An entry leaves the list only through
     * removePushMessageFromQueue or through the account or budget listeners below, so entries
     * whose case does not remove them stay queued with their being-handled flag set.
     */
    public ArrayList<NotificationData> unhandledNotifications = new ArrayList<>();

    public PaymentsServiceListener paymentsServiceListener = null;
    /**
     * Created once on the first transaction push and reused for later ones; stopService detaches
     * it.
     */
    public AccountServiceListener mAccountServiceListener = null;
    /**
     * Created once on the first budget push and reused; detached by stopService and when a budget
     * answer matches.
     */
    public BudgetServiceListener budgetListener = null;

    /**
     * Picks up the shared CustomService if the application already built it; when it has not,
     * customService stays null and parseAndHandleServerMessage initialises the app later.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate()");

        // The cast assumes the manifest's application class is CustomApplication; a different
        // class would throw ClassCastException here.
        if (getApplication() != null) {
            customService = ((CustomApplication) getApplication()).getCustomService();
        }
    }

    /**
     * Only data payloads are processed; a message with an empty or missing data map is ignored and
     * the service is not stopped here.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if (remoteMessage != null && remoteMessage.getData() != null && remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());

            // Each key and value is copied as a string into a Bundle, so later code reads every
            // field through getString and a missing key gives null.
            Map<String, String> map = remoteMessage.getData();
            Bundle bundle = new Bundle();
            for (Map.Entry<String, String> entry : map.entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
            // The map was checked non-empty above, so this holds whenever the copy ran; it still
            // guards the parse call on its own.
            if (bundle.size() > 0) {
                parseAndHandleServerMessage(bundle);
            }
        }
    }

    /**
     * Called after updateProfile finishes, so the profile needed for the user-id match in
     * handleNextPushMessageInQueue is now present and queued entries can be dispatched.
     */
    @Override
    public void onLoginSuccess() {
        handleNextPushMessageInQueue();
    }

    /**
     * Without a login there is no profile to match against, so queued pushes are left and the
     * service stops, detaching all its listeners.
     */
    @Override
    public void onLoginFailed(int errorCode, HashMap<String, String> hashMap) {
        stopService();
    }

    /**
     * Sign-up success also yields a profile, so the queue resumes the same way as after a login.
     */
    @Override
    public void onSignUpSuccess(int action) {
        handleNextPushMessageInQueue();
    }

    /**
     * Returns true only for a new entry; the caller stops processing when this returns false, so a
     * duplicate push never starts a second dispatch pass.
     */
    private boolean addPushMessageToQueue(NotificationData notificationData) {
        if (notificationData == null) {
            return false;
        }
        // contains relies on NotificationData's equals, which decides what counts as the same
        // object here.
        if (unhandledNotifications.contains(notificationData)) {
            return false;
        }
        // A second check by id, case-insensitive: a queued "ABC12" blocks a new "abc12" even if
        // the objects differ. An empty new id skips this check, although ids built by
        // parseAndHandleServerMessage are never empty.
        if (!TextUtils.isEmpty(notificationData.getNotificationId())) {
            for (NotificationData data: unhandledNotifications) {
                if (data.getNotificationId().equalsIgnoreCase(notificationData.getNotificationId())) {
                    return false;
                }
            }
        }
        // Appended at the end, so the dispatch loop meets entries in arrival order.
        unhandledNotifications.add(notificationData);
        return true;
    }

    /**
     * Reads every known key, builds one NotificationData, queues it, and then takes one of three
     * routes: start the app core when there is no service, load the profile when there is none, or
     * dispatch the queue at once.
     */
    private void parseAndHandleServerMessage(Bundle extras) {
        Log.d(TAG, "parseAndHandleServerMessage() extras: " + extras.toString());
        try {
            // type may be null when the payload has no notificationType key; it is passed on
            // unchanged and matched only later in the switch.
            String type = extras.getString(EXTRA_NOTIFICATION_TYPE);

            // common
            String userId = extras.getString(EXTRA_USER_ID);

            // notification
            String id = extras.getString(EXTRA_NOTIFICATION_ID);
            String defaultText = extras.getString(EXTRA_NOTIFICATION_DEFAULT_TEXT);
            String defaultTitleText = extras.getString(EXTRA_NOTIFICATION_DEFAULT_TITLE_TEXT);

            // action
            String customerId = extras.getString(EXTRA_CUSTOMER_ID);
            String claimId = extras.getString(EXTRA_CLAIM_ID);
            String filingCode = extras.getString(EXTRA_FILING_CODE);
            String accountId = extras.getString(EXTRA_ACCOUNT_ID);
            String claimHeaderId = extras.getString(EXTRA_CLAIM_HEADER_ID);
            String counterpartyName = extras.getString(EXTRA_COUNTER_PARTY_NAME );
            String paymentId = extras.getString(EXTRA_PAYMENT_ID );
            String saleId = extras.getString(EXTRA_SALE_ID );
            String topupTransactionRequestId = extras.getString(EXTRA_TOP_UP_TRANSACTION_REQUEST_ID );
            String budgetId = extras.getString(EXTRA_BUDGET_ID);
            String title = extras.getString(EXTRA_TITLE);
            String text = extras.getString(EXTRA_TEXT);
            String action = extras.getString(EXTRA_ACTION);
            String destination = extras.getString(EXTRA_DESTINATION);
            String request3dsId = extras.getString(EXTRA_3DS_ID);
            String cardId = extras.getString(EXTRA_CARD_ID);
            String consentAuthorisationId = extras.getString(EXTRA_CONSENT_AUTHORISATION_ID);
            String givenName = extras.getString(EXTRA_GIVEN_NAME);
            String amount = extras.getString(EXTRA_AMOUNT);
            String currency = extras.getString(EXTRA_CURRENCY);
            String merchantName = extras.getString(EXTRA_MERCHANT_NAME);
            String dateTime = extras.getString(EXTRA_DATE_TIME);

            // Id choice in order: the payload's notificationId, then request3dsId, then a
            // time-of-day string. Example: id "" and request3dsId "r77" gives "r77"; both empty at
            // 14:23:05.127 gives "142305127".
            String notificationId = TextUtils.isEmpty(id) ? (!TextUtils.isEmpty(request3dsId) ? request3dsId : generateRandomNotificationId()) : id;

            // All fields are passed positionally, so the order here has to follow the
            // NotificationData constructor exactly; swapping two strings would compile and
            // silently mix up fields.
            NotificationData notificationData = new NotificationData(userId, notificationId, type, customerId, claimId, filingCode, accountId,
                    claimHeaderId, counterpartyName, paymentId, saleId, defaultText, topupTransactionRequestId, budgetId, title, text, action,
                    destination, request3dsId, cardId, consentAuthorisationId, defaultTitleText, givenName, amount, currency, merchantName,
                    dateTime);

            Log.d(TAG, "Add notification data to the unhandled notifications");

            // Queueing happens before any service or profile work, so a push that arrives while
            // the profile is still loading waits in the list until a login callback resumes it.
            if (!addPushMessageToQueue(notificationData)) {
                // Notification data was already queued or is null.
                return;
            }

            // No service yet: initApp(true) builds the core, and the service is fetched again from
            // the application before it is used.
            if (customService == null) {
                // Initialize custom service and core and request notifications count
                ((CustomApplication) getApplicationContext()).initApp(true);

                if (getApplication() != null) {
                    customService = ((CustomApplication) getApplication()).getCustomService();
                }

                // Asks for a fresh unread count as soon as the core exists, independent of the
                // queued push.
                if (customService.getAccountService() != null) {
                    customService.getAccountService().requestNewNotificationsCount();
                }

                // A freshly initialised core may have no profile yet; registering as listener
                // before updateProfile makes sure the login callback that resumes the queue is not
                // missed.
                if (customService.getAccountService().getProfile() == null) {
                    Log.d(TAG, "customService != null and profile == null");
                    customService.getAuthenticationService().addListener(this);
                    customService.getAuthenticationService().updateProfile();
                }
            } else if (customService != null && customService.getAccountService().getProfile() == null) {
                // Service exists but no profile is loaded yet: the same
                // listener-then-updateProfile order as above, and dispatch waits for
                // onLoginSuccess or onSignUpSuccess; with both present the else branch dispatches
                // immediately.
                Log.d(TAG, "customService != null");

                customService.getAuthenticationService().addListener(this);
                customService.getAuthenticationService().updateProfile();
            } else {
                // Handle push message
                handleNextPushMessageInQueue();
            }
        } catch (Exception e) {
            // Any exception while parsing or dispatching is logged and swallowed, so one bad
            // payload does not crash the service; an entry already queued stays in the list.
            Log.e(e);
        }
    }

    /**
     * Fallback id built from the current time as hours, minutes, seconds and milliseconds, for
     * example 09:05:07.003 gives "090507003". Locale.US keeps the digits ASCII whatever the device
     * locale is.
     */
    private String generateRandomNotificationId() {
        SimpleDateFormat sdf = new SimpleDateFormat("HHmmssSSS", Locale.US);
        return sdf.format(new Date());
    }

    /**
     * Sends an analytics event with category "ui", action "activated" and label "success
     * activated" through the application's tracker.
     */
    private void trackGoalUserActivated() {
        CustomApplication.tracker().send(new HitBuilders.EventBuilder("ui", "activated")
                .setLabel("success activated")
                .build());
    }

    /**
     * One pass over the whole queue: each entry not yet being handled is checked against the
     * logged-in user, flagged, and dispatched by type. Most cases leave the entry queued and move
     * to the next; a user mismatch or the default case removes the entry and returns, and the
     * removal starts a fresh pass over what remains.
     */
    private void handleNextPushMessageInQueue() {
        Log.d(TAG, "handleNextPushMessageInQueue() -> unhandledNotifications.size(): " + unhandledNotifications.size());

        // An empty queue means nothing is pending, so the service stops and detaches its
        // listeners.
        if (unhandledNotifications.size() > 0) {

            // The size is read on every iteration because handlers called below may remove entries
            // from the same list.
            for (int i = 0; i < unhandledNotifications.size(); i++) {
                NotificationData data = unhandledNotifications.get(i);
                // True only when a profile is loaded, the entry has a user id, and the ids match
                // exactly, e.g. entry "u1" against profile "u1"; an entry without a user id never
                // matches.
                boolean profileMatching = customService != null && customService.getAccountService().getProfile() != null
                        && !TextUtils.isEmpty(data.getUserId()) && data.getUserId().equals(customService.getAccountService().getProfile().getUserId());

                Account account = null;
                // An account id in the push wins; without one the account is looked up by customer
                // id. account stays null for a non-matching profile or when neither lookup finds
                // anything.
                if (profileMatching) {
                    if (TextUtils.isEmpty(data.getAccountId())) {
                        account = customService.getAccountService().getAccountByCustomerId(data.getCustomerId());
                    } else {
                        account = customService.getAccountService().getAccountByAccountId(data.getAccountId());
                    }
                }

                if (!profileMatching && !TYPE_CHECK_PROFILE.equalsIgnoreCase(data.getNotificationType())) {
                    // If user id is not matching, some other user may be using device. But aks profile might not return yet.
                    // only checkProfile push should be handled when userId is not matching
                    removePushMessageFromQueue(unhandledNotifications.get(i), true);
                    return;
                }
                // Entries flagged by an earlier pass are skipped, so a pass started by
                // onLoginSuccess or by a later push does not show the same notification twice.
                if (data.isPushMessageBeingHandled()) {
                    continue;
                }
                // Flagged before dispatch so a pass started while this one is still running leaves
                // the entry alone.
                data.setIsPushMessageBeingHandled(true);

                // Covers a pass started from a login callback without a service; for
                // profileMatching to be true the service must already have existed, so this branch
                // mainly serves checkProfile entries.
                if (customService == null) {
                    // Init core and core service
                    ((CustomApplication) getApplicationContext()).initApp(true);
                    if (getApplication() != null) {
                        customService = ((CustomApplication) getApplication()).getCustomService();
                    }
                }

                Log.d("handleNextPushMessageInQueue() -> ", "type: " + data.getNotificationType());
                // Matches the type string exactly, so "CreditTransaction" would not match
                // creditTransaction and goes to the default branch.
                switch (data.getNotificationType()) {
                    case TYPE_CREDIT_TRANSACTION:
                        Log.d(TAG, "parseAndHandleServerMessage -> TYPE_CREDIT_TRANSACTION");
                        // Starts the filing-code lookup that later shows the money-in notification
                        // and removes this entry; the refresh below runs in parallel to it.
                        handleTransactionPushNotification(data);

                        if (customService != null) {
                            Profile profile = customService.getAccountService().getProfile();
                            // An unverified profile missing either email or SEPA verification is
                            // reloaded in full, standard and extended; otherwise the overview of
                            // the selected account and currency is refreshed.
                            if (profile != null && !profile.isVerified() && (!profile.isEmailVerified() || !profile.isSepaVerified())) {
                                customService.getAccountService().requestProfile();
                                customService.getAccountService().requestExtendedProfile();
                            } else {
                                customService.getAccountService().requestAccountOverview(
                                        customService.getAccountService().getSelectedAccount(),
                                        customService.getAccountService().getSelectedCurrency());

                                // Balance and payment listeners are told to reload only when the
                                // push resolved to a known account.
                                if (account != null) {
                                    customService.getAccountService().reportBalancesReset(account);
                                    customService.getPaymentsService().reportPaymentsListUpdated(account);
                                }
                            }
                        }
                        break;
                    case TYPE_INVITATION_ACCEPTED:
                        Log.d(TAG, "parseAndHandleServerMessage -> TYPE_INVITATION_ACCEPTED");
                        break;
                    case TYPE_PAYER_SIDE_PROCESSED:
                        Log.d(TAG, "parseAndHandleServerMessage -> TYPE_PAYER_SIDE_PROCESSED");
                        // Same balance and payments reset as for a credit transaction, done before
                        // the processed-payment notification is shown.
                        if (customService != null && account != null) {
                            customService.getAccountService().reportBalancesReset(account);
                            customService.getPaymentsService().reportPaymentsListUpdated(account);
                        }
                        NotificationHelper.getInstance().showPaymentProcessedNotification(getApplicationContext(), data);
                        break;
                    case TYPE_PAYMENT_FROM_INVITATION_FAILED:
                        Log.d(TAG, "parseAndHandleServerMessage -> TYPE_PAYMENT_FROM_INVITATION_FAILED");
                        break;

                    case TYPE_EMAIL_VERIFIED:
                        Log.d(TAG, "parseAndHandleServerMessage -> TYPE_EMAIL_VERIFIED");
                        if (customService != null) {
                            customService.getAccountService().requestProfile();
                        }
                        break;
                    case TYPE_CHECK_PROFILE:
                        Log.d(TAG, "parseAndHandleServerMessage -> TYPE_CHECK_PROFILE");
                        // checkProfile is the one type dispatched even when the user id does not
                        // match, so it refreshes the selected account's overview, the
                        // authentication profile and the sign-up repository's profile.
                        if (customService != null) {
                            if (customService.getAccountService().getSelectedAccount() != null) {
                                customService.getMainService().requestGetAccountOverview(
                                        customService.getAccountService().getSelectedAccount());
                            }
                            customService.getAuthenticationService().requestProfile(true, 0);
                            SignUpRepository.INSTANCE.getProfile(customService);
                        }
                        break;
                    case TYPE_SEPA_VERIFICATION:
                        Log.d(TAG, "parseAndHandleServerMessage -> TYPE_SEPA_VERIFICATION");
                        if (customService != null) {
                            customService.getAccountService().requestProfile();
                        }
                        break;
                    case TYPE_NAMECHECK:
                        Log.d(TAG, "parseAndHandleServerMessage -> TYPE_NAMECHECK");
                        if (customService != null) {
                            customService.getAuthenticationService().requestProfile(true, 3);
                        }
                        break;
                    case TYPE_SUCCESSFUL_CARD_AUTHORIZATION:
                        Log.d(TAG, "parseAndHandleServerMessage -> TYPE_SUCCESSFUL_CARD_AUTHORIZATION");
                        // Starts the loyalty overview request before showing the notification;
                        // requestLoyaltyOverview quietly does nothing without a service or a
                        // customer id.
                        requestLoyaltyOverview(data);
                        NotificationHelper.getInstance().showDefaultHistoryViewNotification(
                                getApplicationContext(),
                                data);
                        // Refreshes the selected account's overview and statement so screens
                        // already open show the new card payment.
                        if (customService != null) {
                            customService.getMainService().requestGetAccountOverview(
                                    customService.getAccountService().getSelectedAccount());
                            customService.getStatementService().requestAccountStatement(
                                    customService.getAccountService().getSelectedAccount(),
                                    customService.getAccountService().getSelectedCurrency());
                        }
                        break;
                    // Every failed card payment type goes through the same handler, which fetches
                    // the server's notification list and shows the entry whose id matches this
                    // push.
                    case TYPE_CARD_PAYMENT_ECOMM_DISABLED:
                    case TYPE_CARD_PAYMENT_PURCHASE_LIMIT_FAILED:
                    case TYPE_CARD_PAYMENT_ECOMM_LIMIT_FAILED:
                    case TYPE_CARD_PAYMENT_CASH_LIMIT_FAILED:
                    case TYPE_CARD_PAYMENT_NON_EU_DISABLED_FAILED:
                    case TYPE_CARD_PAYMENT_EU_DISABLED_FAILED:
                    case TYPE_CARD_PAYMENT_CONTACTLESS_DISABLED_FAILED:
                    case TYPE_CARD_PAYMENT_CARD_NOT_ACTIVE_FAILED:
                    case TYPE_CARD_PAYMENT_CARD_MONTHLY_LIMIT_FAILED:
                    case TYPE_CARD_PAYMENT_CARD_CLOSED_FAILED:
                    case TYPE_CARD_PAYMENT_CARD_BLOCKED_FAILED:
                    case TYPE_CARD_PAYMENT_FORCED_PIN:
                    case TYPE_CARD_PAYMENT_NOT_ENOUGH_MONEY_FAILED:
                        handleFailedCardPaymentPushNotification(data);
                        break;
                    case TYPE_CARD_CREDITING_TRANSACTION:
                        NotificationHelper.getInstance()
                                .showCardCreditTransactionPushNotification(getApplicationContext(), data);
                        break;
                    case TYPE_CARD_TRANSACTION_REVERSAL:
                        NotificationHelper.getInstance()
                                .showCardTransactionReversalPushNotification(getApplicationContext(), data);
                        break;
                    case TYPE_REFERRAL_GIFT_CARD_RECEIVED:
                        NotificationHelper.getInstance().showReferralPushNotification(getApplicationContext(), data);
                        break;
                    case TYPE_CARD_RENEWAL_RENEWING_CARD:
                    case TYPE_CARD_RENEWAL_FIRST:
                    case TYPE_CARD_RENEWAL_SECOND:
                    case TYPE_CARD_RENEWAL_THIRD:
                        NotificationHelper.getInstance().showCardRenewalPushNotification(getApplicationContext(), data);

                        break;
                    // These types, and the two child activation types below, need no client work;
                    // the entry stays queued with its flag set.
                    case TYPE_TOP_UP_TRANSACTION:
                    case TYPE_ACCOUNT_ACTIVATED:
                        break;
                    case TYPE_CHILD_ACCOUNT_ACTIVATED:
                        // child account activated to child
                        break;
                    case TYPE_CHILD_ACCOUNT_ACTIVATED_PARENT:
                        // child account activated to parent
                        break;
                    // Both budget types share one handler; its listener later picks the first
                    // queued budget entry and removes it.
                    case TYPE_BUDGET_LIMIT_EXCEEDED:
                    case TYPE_BUDGET_LIMIT_NEAR:
                        handleBudgetPushNotification(data);
                        break;
                    case TYPE_CONFIRM_3DS:
                        Log.d(TAG, "parseAndHandleServerMessage -> TYPE_CONFIRM_3DS");
                        // Prefers the customer id from the push and falls back to the logged-in
                        // profile's customer id.
                        String customerIdentifier = data.getCustomerId();
                        if (TextUtils.isEmpty(customerIdentifier)) {
                            customerIdentifier = customService.getAccountService().getProfile().getCustomerId();
                        }
                        handle3DSPushNotification(data, customerIdentifier);
                        break;
                    case TYPE_LOYALTY__MANUAL_REWARD:
                        Log.d(TAG, "parseAndHandleServerMessage -> TYPE_LOYALTY__MANUAL_REWARD");
                        handleLoyaltyRewardCardReceived(data);
                        break;
                    case TYPE_NOT_ENROLLED_IN_3DS:
                        handle3DSDisabledNotification(data);
                        break;
                    case TYPE_CARD_NOT_ACTIVE:
                        NotificationHelper.getInstance().showCardNotActiveNotification(getApplicationContext(), data);
                        break;
                    case TYPE_CREDIT_USED:
                        NotificationHelper.getInstance().showDefaultHistoryViewNotification(
                                getApplicationContext(),
                                data);
                        break;
                    case TYPE_EXTERNAL_NOTIFICATION:
                        NotificationHelper.getInstance().showExternalNotification(getApplicationContext(), data);
                        break;
                    case TYPE_UPDATE_BANNERS:
                        if (customService != null){
                            customService.getBannerService().requestGetBanners();
                        }
                        break;
                    case TYPE_REMINDER_PHYSICAL_CARD_NOT_ACTIVATED:
                        NotificationHelper.getInstance().showReminderPhysicalCardNotActivated(
                                getApplicationContext(),
                                data);
                        break;
                    case TYPE_PSD2_CONSENT_REQUEST:
                        NotificationHelper.getInstance().showPsd2ConsentRequest(
                                getApplicationContext(),
                                data);
                        break;
                    case TYPE_PSD2_PAYMENT_REQUEST:
                        NotificationHelper.getInstance().showPsd2PaymentRequest(
                                getApplicationContext(),
                                data);
                        break;
                    case TYPE_SHOW_WELCOME_BACK:
                        NotificationHelper.getInstance().showWelcomeBack(
                                getApplicationContext(),
                                data);
                        break;
                    // Unknown types are shown only when the server sent default text, so a silent
                    // unknown push leaves no trace except its removal from the queue.
                    default:
                        Log.d(TAG, "parseAndHandleServerMessage -> UNKNOWN TYPE");
                        if (!TextUtils.isEmpty(data.getDefaultText())) {
                            NotificationHelper.getInstance().showUnknownPushNotification(
                                    getApplicationContext(),
                                    data);
                        }
                        // Removing with handleNext true starts a new pass over the rest of the
                        // queue, or stops the service when the list is now empty; the return
                        // leaves this pass because that new pass has taken over.
                        removePushMessageFromQueue(unhandledNotifications.get(i), true);
                        return;
                }
            }
        } else {
            stopService();
        }
    }

    /**
     * Shows the notification for a card that is not enrolled in 3DS; the queue entry is not
     * removed here.
     */
    public void handle3DSDisabledNotification(NotificationData data) {
        NotificationHelper.getInstance().show3DSDisabledNotification(getApplicationContext(), data);
    }

    /**
     * Reloads the loyalty overview first and then shows the loyalty gift card notification for the
     * same entry.
     */
    public void handleLoyaltyRewardCardReceived(NotificationData notificationData) {
        requestLoyaltyOverview(notificationData);
        NotificationHelper.getInstance().showLoyaltyGiftCardPushNotification(
                getApplicationContext(),
                notificationData);
    }

    /**
     * Looks up the 3DS request details and opens the confirmation screen. The listener removes
     * itself on the success, the failure or a network-failure answer.
     */
    private void handle3DSPushNotification(NotificationData data, String customerId) {
        // Without a service the 3DS push is dropped silently; nothing here removes the queue
        // entry.
        if (customService != null) {
            // A new listener is made for every 3DS push, and each one removes itself on its first
            // success or failure answer.
            customService.getCardService().addListener(new CardServiceListener() {
                @Override
                public void onNetworkConnectionFailed() {
                    customService.getCardService().removeListener(this);
                }

                @Override
                public void onNetworkConnectionFailedCredentialsError() {
                    customService.getCardService().removeListener(this);
                }

                @Override
                public void onGet3DsDetailsFailed(HashMap<String, String> errors) {
                    customService.getCardService().removeListener(this);
                }

                @Override
                public void onGet3DsDetailsSuccess(CardResponse.Get3DsDetailsResponse.Data data2) {
                    // The listener is removed before the screen starts, so a later details answer
                    // for another request does not open a second screen from this one.
                    customService.getCardService().removeListener(this);
                    Intent intent = new Intent(getApplicationContext(), SecureOnlinePaymentDetailsActivity.class);
                    // NEW_TASK is required to start an activity from a service context; the other
                    // flags keep the screen out of recents and run it as its own task.
                    intent.setFlags(
                            Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                                    | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NO_USER_ACTION
                    );
                    startActivity(intent);
                }
            });

            // The request is sent only after the listener is registered, so an answer that arrives
            // at once is not missed.
            customService.getCardService().get3DsRequestDetails(customerId, data.getRequest3dsId());
        }
    }

    /**
     * Requests the loyalty overview for the push's customer id, or for the profile's customer id
     * when the push has none; with neither id the request is skipped.
     */
    public void requestLoyaltyOverview(NotificationData data) {
        if (customService != null) {
            String customerId = data.getCustomerId();
            if (TextUtils.isEmpty(customerId) && customService.getAccountService().getProfile() != null) {
                customerId = customService.getAccountService().getProfile().getCustomerId();
            }

            if (!TextUtils.isEmpty(customerId)) {
                customService.getLoyaltyService().requestLoyaltyCenterOverview(customerId);
            }
        }
    }

    /**
     * Looks up the transaction behind a credit push by its filing code; the account listener then
     * shows the notification with the counterparty, amount and currency of the matching balance
     * history entry.
     */
    private void handleTransactionPushNotification(final NotificationData notificationData) {
        Log.d(TAG, "handleTransactionPushNotification");

        // No service: the core is started and the profile requested; the lookup itself is not made
        // here and has to happen in a later pass.
        if (customService == null) {
            ((CustomApplication) getApplicationContext()).initApp(true);
            if (getApplication() != null) {
                customService = ((CustomApplication) getApplication()).getCustomService();
            }

            customService.getAuthenticationService().addListener(this);
            customService.getAuthenticationService().updateProfile();
        } else if (customService != null && customService.getAccountService().getProfile() != null) {
            // Case-insensitive user id check, unlike the exact match in
            // handleNextPushMessageInQueue; a push for another user makes no request.
            if (customService.getAccountService().getProfile().getUserId().equalsIgnoreCase(notificationData.getUserId())) {
                if (customService != null) {
                    // One listener is shared by all transaction pushes, so a single answer can
                    // serve whichever queued entry has the matching filing code.
                    if (mAccountServiceListener == null) {
                        mAccountServiceListener = new AccountServiceListener() {
                            @Override
                            public void onNetworkConnectionFailed() {
                            }

                            @Override
                            public void onNetworkConnectionFailedCredentialsError() {
                            }

                            @Override
                            public void requestBalanceHistoryDetailsByFilingCodeSuccess(Account account, BalanceHistory balanceHistory) {
                                // Finds the first queued entry whose filing code matches the
                                // answer, case-insensitive. Example: queue [budget entry without
                                // filing code, credit entry "FC9"] and an answer for "fc9" match
                                // index 1; only that one entry is served.
                                for (int i = 0; i < unhandledNotifications.size(); i++) {
                                    NotificationData otherNotificationData = unhandledNotifications.get(i);
                                    if (otherNotificationData != null && otherNotificationData.getFilingCode() != null && otherNotificationData.getFilingCode().equalsIgnoreCase(balanceHistory.getFilingCode())) {
                                        // Plays the money-in sound through the service's context
                                        // before showing the notification.
                                        AudioManager.playAudio(customService.getContext(), R.raw.p_money_in);
                                        NotificationHelper.getInstance().showTransactionPushNotification(getApplicationContext(), otherNotificationData, balanceHistory.getCptyName(), balanceHistory.getAmount(), balanceHistory.getCurrency());

                                        // The entry is already taken out by remove(i), so the
                                        // dismiss call only starts the next pass or stops the
                                        // service; the break stops scanning the list that has just
                                        // changed.
                                        dismissPushMessage(CustomFirebaseMessagingService.this, unhandledNotifications.remove(i), true);
                                        break;
                                    }
                                }
                            }
                        };
                    }

                    // Added on every transaction push; whether a repeated add registers it twice
                    // depends on the account service.
                    customService.getAccountService().addListener(mAccountServiceListener);

                    // The account is resolved from the push's account id and the filing code
                    // selects the single history entry to fetch.
                    customService.getAccountService().requestBalanceHistoryDetailsByFilingCode(customService.getAccountService().getAccountByAccountId(notificationData.getAccountId()), notificationData.getFilingCode(), true);
                }
            }
        }
    }

    /**
     * Fetches the user's notification list to find the server's own record of this failed card
     * payment; without a service nothing happens and the entry stays queued.
     */
    private void handleFailedCardPaymentPushNotification(final NotificationData notificationData) {
        if (customService == null) {
            return;
        }

        // A fresh listener per push, which removes itself after the list arrives or after a
        // network failure.
        customService.getAccountService().addListener(new AccountServiceListener() {
            @Override
            public void requestNotificationsListSuccess(ArrayList<Notification> notificationList) {
                for (Notification notification: notificationList) {
                    // The list item's id is turned into text before the comparison, so an id 4711
                    // matches the push id "4711"; every matching item shows a notification.
                    if (String.valueOf(notification.getNotificationId()).equals(notificationData.getNotificationId())) {
                        NotificationHelper.getInstance().showCardPushNotification(getApplicationContext(), notificationData, notification);
                    }
                }

                customService.getAccountService().removeListener(this);
            }

            @Override
            public void onNetworkConnectionFailed() {
                customService.getAccountService().removeListener(this);
            }

            @Override
            public void onNetworkConnectionFailedCredentialsError() {
                customService.getAccountService().removeListener(this);
            }
        });

        // Asks for the first 50 notifications; a matching record further back in the list is not
        // found and no notification is shown.
        customService.getAccountService().requestNotificationsList(null, 50);
    }

    /**
     * Fetches the active budgets of the selected account's customer so the notification can name
     * the budget's tag; the listener later serves and removes the first queued budget entry.
     */
    private void handleBudgetPushNotification(NotificationData notificationData) {
        if (customService == null) {
            return;
        }

        // Built once and reused; only the active-budgets success callback has a body, and the
        // other callbacks ignore their answers.
        if (budgetListener == null) {
            budgetListener = new BudgetServiceListener() {
                @Override
                public void onRequestBudgetsListSuccess() {

                }

                @Override
                public void onRequestBudgetsListFailed(@Nullable HashMap<String, String> errors) {
                }

                @Override
                public void onRequestActiveBudgetsListSuccess(@NotNull List<BudgetRemote> budgets) {
                    // Skips entries that are null, have no budget id, or are not one of the two
                    // budget types, so only a budget entry is served by this answer.
                    for (int i = 0; i < unhandledNotifications.size(); i++) {
                        NotificationData otherNotificationData = unhandledNotifications.get(i);
                        if (otherNotificationData == null || TextUtils.isEmpty(otherNotificationData.getBudgetId())
                                || !(TYPE_BUDGET_LIMIT_EXCEEDED.equals(otherNotificationData.getNotificationType())
                                || TYPE_BUDGET_LIMIT_NEAR.equals(otherNotificationData.getNotificationType()))) {
                            continue;
                        }

                        Log.d(TAG, "onRequestActiveBudgetsListSuccess");

                        // An empty budget list shows nothing, but the entry is still dismissed
                        // below.
                        if (budgets.size() > 0) {
                            for (BudgetRemote b: budgets) {
                                // The budget id string from the push is parsed to a number before
                                // the comparison; a non-numeric id throws NumberFormatException
                                // inside this callback. Example: "42" matches a budget with id 42.
                                if (b.getBudgetId() == Long.valueOf(otherNotificationData.getBudgetId())) {
                                    // The listener is detached on the first match, so later
                                    // budget-list answers do not reach it until the next budget
                                    // push adds it again.
                                    customService.getBudgetService().removeListener(budgetListener);

                                    // The tag title is resolved through the static wrapper,
                                    // because inside the anonymous class "this" is the listener,
                                    // not the service.
                                    NotificationHelper.getInstance().showBudgetPushNotification(
                                            getApplicationContext(),
                                            otherNotificationData,
                                            resolveTagTitle(CustomFirebaseMessagingService.this, b));
                                }
                            }
                        }

                        // Only the first queued budget entry with a budget id is examined per budget-list answer.
                        // It is removed whether or not a budget id matched.
                        dismissPushMessage(CustomFirebaseMessagingService.this,
                                unhandledNotifications.remove(i), true);
                        break;
                    }
                }

                @Override
                public void onRequestActiveBudgetsListFailed(@Nullable HashMap<String, String> errors) {
                }

                @Override
                public void onRequestEditBudgetSuccess() {

                }

                @Override
                public void onRequestEditBudgetFailed(@Nullable HashMap<String, String> errors) {
                }

                @Override
                public void onNetworkConnectionFailed() {

                }

                @Override
                public void onNetworkConnectionFailedCredentialsError() {

                }

                @Override
                public void onLogoutSuccess(int action) {

                }
            };
        }

        // Listener first, request second, so the answer is not missed; getSelectedAccount must be
        // non-null here.
        customService.getBudgetService().addListener(budgetListener);
        customService.getBudgetService().requestActiveBudgetsList(
                customService.getAccountService().getSelectedAccount().getCustomerId());
    }

    /**
     * Returns the title of the budget's tag, then its name when the title is empty, then "" when
     * no tag is found. Example: title "" and name "Food" give "Food".
     */
    private String getTagTitle(BudgetRemote budget) {
        TagEntity tag = TagUtil.INSTANCE.getTagById(customService, budget.getTagId());
        if (tag == null) {
            return "";
        } else {
            if (TextUtils.isEmpty(tag.getTitle())) {
                return tag.getName();
            } else {
                return tag.getTitle();
            }
        }
    }

    /**
     * Returns the first queued entry whose non-empty claim id equals the given one exactly, or
     * null when none matches.
     */
    private NotificationData getUnhandledNotificationByClaimId(String claimId) {
        for (int i = 0; i < unhandledNotifications.size(); i++) {
            NotificationData notificationData = unhandledNotifications.get(i);
            if (!TextUtils.isEmpty(unhandledNotifications.get(i).getClaimId())
                    && unhandledNotifications.get(i).getClaimId().equals(claimId)) {
                return notificationData;
            }
        }
        return null;
    }

    /**
     * Removes one entry, then either starts another pass over the remaining queue or stops the
     * service when the queue is empty. With handleNext false and entries left, nothing else
     * happens.
     */
    private void removePushMessageFromQueue(NotificationData notificationData, boolean handleNext) {
        if (notificationData == null) {
            return;
        }
        // An entry that is not in the list, for example one that a listener already took out with
        // remove(i), is skipped and only the follow-up below runs.
        if (unhandledNotifications.contains(notificationData)) {
            unhandledNotifications.remove(notificationData);
        }

        // A pass starts only if entries remain; entries that are all already flagged are skipped
        // by that pass and the service keeps running.
        if (handleNext && unhandledNotifications.size() > 0) {
            handleNextPushMessageInQueue();
        } else if (unhandledNotifications.size() == 0){
            stopService();
        }
    }

    /**
     * Static entry point used by the anonymous listeners to reach the private removal with the
     * enclosing service.
     */
    public static void dismissPushMessage(CustomFirebaseMessagingService service, NotificationData notificationData, boolean handleNext) {
        service.removePushMessageFromQueue(notificationData, handleNext);
    }

    /**
     * The budget, account and authentication listeners are detached before stopSelf, so the shared
     * CustomService no longer calls back into this stopped service.
     */
    private void stopService() {
        Log.d(TAG, "stopService()");

        // Without a service there is nothing to detach and the service just stops.
        if (customService != null) {
            if (budgetListener != null) {
                customService.getBudgetService().removeListener(budgetListener);
            }
            if (mAccountServiceListener != null) {
                customService.getAccountService().removeListener(mAccountServiceListener);
            }

            customService.getAuthenticationService().removeListener(this);
        }

        stopSelf();
    }

    /**
     * Wraps the base context with the user's stored language before the service uses it, so this
     * service's own resources resolve in that language.
     */
    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(UIUtil.updateLanguage(base, SharedPrefHelper.getPreferredLanguage(base)));
    }

    /**
     * The remaining authentication callbacks are left empty: only login success, sign-up success
     * and login failure change the queue; a failed sign-up leaves the pushes queued.
     */
    @Override
    public void onSignUpFailed(int action, HashMap<String, String> errorMap, int optionalAction) {

    }

    @Override
    public void onPasswordChangeSuccess() {

    }

    @Override
    public void onPasswordChangeFailed(HashMap<String, String> errorList) {

    }

    @Override
    public void onPasswordResetSuccess() {

    }

    @Override
    public void onPasswordResetFailed(int errorCode) {

    }

    @Override
    public void onAcceptTosForManualSignupSuccess() {

    }

    @Override
    public void onAcceptTosForManualSignupFailed(int errorCode, HashMap<String, String> error) {

    }

    @Override
    public void onAuthenticateIdCardSuccess() {

    }

    @Override
    public void onAuthenticateIdCardFailed() {

    }

    @Override
    public void onVerifyNewRecoveryPhoneSuccess(String recoveryPhone) {

    }

    @Override
    public void onVerifyNewRecoveryPhoneFailed(int action, HashMap<String, String> errors, String extra) {

    }

    @Override
    public void onVerifyTwoFactorTrustWithRecoveryPhoneSuccess(String twoFactorPhone) {

    }

    @Override
    public void onVerifyTwoFactorTrustWithRecoveryPhoneFailed(int action, HashMap<String, String> errors, String extra) {

    }

    @Override
    public void onVerifyRecoveryTrustWithTwoFactorPhoneSuccess(String recoveryPhone) {

    }

    @Override
    public void onVerifyRecoveryTrustWithTwoFactorPhoneFailed(int action, HashMap<String, String> errors, String extra) {

    }

    @Override
    public void onVerifyTwoFactorTrustWithTwoFactorPhoneSuccess(String twoFactorPhone) {

    }

    @Override
    public void onVerifyTwoFactorTrustWithTwoFactorPhoneFailed(int action, HashMap<String, String> errors, String extra) {

    }

    @Override
    public void onVerifyNewTwoFactorPhoneSuccess(String twoFactorPhone) {

    }

    @Override
    public void onVerifyNewTwoFactorPhoneFailed(int action, HashMap<String, String> errors, String extra) {

    }

    @Override
    public void onStartTwoFactorPhoneTrustWithSEPAPaymentSuccess(TwoFactorSEPATrustData twoFactorData) {

    }

    @Override
    public void onStartTwoFactorPhoneTrustWithSEPAPaymentFailed(int action, HashMap<String, String> errors) {

    }

    @Override
    public void onStartRecoveryPhoneTrustWithTwoFactorPhoneSuccess() {

    }

    @Override
    public void onStartRecoveryPhoneTrustWithTwoFactorPhoneFailed(int action, HashMap<String, String> errors) {

    }

    @Override
    public void onStartTwoFactorPhoneTrustWithTwoFactorPhoneSuccess() {

    }

    @Override
    public void onStartTwoFactorPhoneTrustWithTwoFactorPhoneFailed(int action, HashMap<String, String> errors) {

    }

    @Override
    public void onRegisterNewTwoFactorPhoneSuccess(String twoFactorPhone) {

    }

    @Override
    public void onRegisterNewTwoFactorPhoneFailed(int action, HashMap<String, String> errors, String extra) {

    }

    @Override
    public void onStartTwoFactorPhoneTrustWithRecoveryPhoneSuccess() {

    }

    @Override
    public void onStartTwoFactorPhoneTrustWithRecoveryPhoneFailed(int action, HashMap<String, String> errors) {

    }

    @Override
    public void onRegisterRecoveryPhoneSuccess(String recoveryPhone) {

    }

    @Override
    public void onRegisterRecoveryPhoneFailed(int action, HashMap<String, String> errors, String extra) {

    }

    @Override
    public void onAccountTerminateSuccess() {

    }

    @Override
    public void onEmailResendSuccess() {

    }

    @Override
    public void onRemovePhoneSuccess(String phoneNumber) {

    }

    @Override
    public void onRemovePhoneFailed(int action, HashMap<String, String> errors, String extra) {

    }

    @Override
    public void onUpgradeSuccess() {

    }

    @Override
    public void onUpgradeFailed() {

    }

    /**
     * Network failures on the authentication listener are ignored; the queued pushes wait for a
     * later login callback or a new push.
     */
    @Override
    public void onNetworkConnectionFailed() {

    }

    @Override
    public void onNetworkConnectionFailedCredentialsError() {

    }

    /**
     * Static access to the private getTagTitle for the budget listener, which runs as an inner
     * class and is passed the service explicitly.
     */
    public static String resolveTagTitle(CustomFirebaseMessagingService service, BudgetRemote budget) {
        return service.getTagTitle(budget);
    }

    /**
     * Logout results are ignored; stopping the service is driven by the queue alone.
     */
    @Override
    public void onLogoutFailed(int action) {

    }

    @Override
    public void onLogoutSuccess(int action) {

    }
}
