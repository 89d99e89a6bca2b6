/*
 * Supplies the data-bound texts and the action button behaviour for a failed card payment
 * notification. The notification, the user's cards and the card the payment failed on are each set
 * separately, and every setter calls notifyChange so all bound getters are read again. The header
 * and action texts are chosen by the notification type string. The action text also depends on
 * whether the card list holds blocked or active cards. The date, amount and merchant texts come
 * from the notification details, with the empty string resource as the fallback. A click maps the
 * same type to a screen and hands it to the listener.
 */
package fi.elrinix.notifications.card_payment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.databinding.BaseObservable;

import fi.elrinix.R;
import fi.elrinix.activity.ContactSupportActivity;
import fi.elrinix.addmoney.AddMoneyActivity;
import fi.elrinix.card.Card;
import fi.elrinix.card.CardBlockUnblockActivity;
import fi.elrinix.card.CardCenterActivity;
import fi.elrinix.card.CardContactlessPermissionActivity;
import fi.elrinix.card.CardHelper;
import fi.elrinix.card.CardLimitsActivity;
import fi.elrinix.card.CardRegionalPurchasesActivity;
import fi.elrinix.card.cardordering.CardOrderingActivity;
import fi.elrinix.card.security.CardSecuritySetupPromoActivity;
import fi.elrinix.notifications.Notification;
import fi.elrinix.util.Util;

import java.util.ArrayList;

/**
 * ViewModel for the {@link CardPaymentFailedFragment} to manage the header text, some type specific
 * text on the notification card view, set the appropriate button text and on button click
 * navigate to correct page within app based on the notification type.
 */
public class CardPaymentFailedViewModel extends BaseObservable {

    public static final String TAG = "CardPaymentFailedViewModel";
    /**
     * Used to resolve the string resources returned by the text getters.
     */
    public final Context context;
    /**
     * Receives the target activity class, optional extras and, for the closed-card case, a request
     * code; onActionClick does nothing when it is null.
     */
    public final CardPaymentFailedIF listener;

    /**
     * Read only by getActionText through CardHelper, so the action text for card-dependent types
     * reflects the last list passed to setCards.
     */
    public ArrayList<Card> cards;
    public Notification notification;

    public CardPaymentFailedViewModel(Context context, CardPaymentFailedIF listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setCards(ArrayList<Card> cards) {
        this.cards = cards;
        notifyChange();
    }

    public void setNotification(Notification notification) {
        this.notification = notification;
        notifyChange();
    }

    /**
     * Returns the generic failed-payment title when there is no notification, its default text is
     * empty, its type is empty, or the type matches none of the cases. The default text is only
     * checked here and is not shown.
     */
    public String getHeaderText() {
        if (notification == null || TextUtils.isEmpty(notification.getDefaultText())
                || TextUtils.isEmpty(notification.getNotificationType())) {
            return context.getString(R.string.title_card_payment_failed);
        }

        switch (notification.getNotificationType()) {
            case "cardPaymentFailedCardBlocked":
                return context.getString(R.string.header_card_payment_failed_blocked);
            case "cardPaymentFailedPurchaseLimit":
                return context.getString(R.string.header_card_payment_failed_purchase_limit);
            case "cardPaymentFailedEcommLimit":
                return context.getString(R.string.header_card_payment_failed_ecomm_limit);
            case "cardPaymentFailedCashLimit":
                return context.getString(R.string.header_card_payment_failed_cash_limit);
            case "cardPaymentFailedNotEnoughMoney":
                return context.getString(R.string.header_card_payment_failed_not_enough_money);
            case "cardPaymentFailedNonEuDisabled":
                return context.getString(R.string.header_card_payment_failed_not_eu_disabled);
            case "cardPaymentFailedEuDisabled":
                return context.getString(R.string.header_card_payment_failed_eu_disabled);
            case "cardPaymentFailedContactlessDisabled":
                return context.getString(R.string.header_card_payment_failed_contactless_disabled);
            case "cardPaymentFailedCardNotActive":
                return context.getString(R.string.header_card_payment_failed_not_active);
            case "cardPaymentFailedCardClosed":
                return context.getString(R.string.header_card_payment_failed_closed);
            case "cardPaymentFailedMonthlyLimit":
                return context.getString(R.string.header_card_payment_failed_monthly_limit);
            case "cardPaymentFailedEcommDisabled":
                return context.getString(R.string.header_card_payment_failed_ecomm_disabled);
            case "cardPaymentFailedForcedPin":
                return context.getString(R.string.header_card_payment_failed_force_pin);
        }

        return context.getString(R.string.title_card_payment_failed);
    }

    /**
     * Parses the stored date-time with one Util format and re-renders it in the short format. If
     * parsing or formatting throws, the raw stored string is returned, so a bad value is still
     * displayed rather than breaking the binding.
     */
    public String getDateText() {
        if (notification == null || notification.getNotificationDetails() == null
                || TextUtils.isEmpty(notification.getNotificationDetails().getDateTime())) {
            return context.getString(R.string.empty);
        }

        try {
            return Util.getFormatedDateTimeShort().format(
                    Util.getFormattedDateTime2(notification.getNotificationDetails()
                            .getDateTime()));
        } catch (Exception e) {
            return notification.getNotificationDetails().getDateTime();
        }
    }

    /**
     * Needs both an amount and a non-empty currency. The amount's toString value is localised with
     * Util.SIGN_TO_USE_NONE as the sign option.
     */
    public String getAmountText() {
        if (notification == null || notification.getNotificationDetails() == null
                || notification.getNotificationDetails().getAmount() == null
                || TextUtils.isEmpty(notification.getNotificationDetails().getCurrency())) {
            return context.getString(R.string.empty);
        }

        return Util.getLocalizedMoney(
                notification.getNotificationDetails().getAmount().toString(),
                notification.getNotificationDetails().getCurrency(), Util.SIGN_TO_USE_NONE, context);
    }

    public String getDescriptionText() {
        if (notification == null || notification.getNotificationDetails() == null
                || TextUtils.isEmpty(notification.getNotificationDetails()
                .getCardAcceptorIdentification())) {
            return context.getString(R.string.empty);
        }

        return notification.getNotificationDetails().getCardAcceptorIdentification();
    }

    /**
     * Returns null when the type is empty or has no case here, which includes the forced-PIN type
     * even though it has a header. The blocked type needs at least one blocked card, and the
     * limit, regional and contactless types need at least one active card, as CardHelper decides
     * from the cards list. The remaining types return their text unconditionally.
     */
    public String getActionText() {
        if (notification == null || TextUtils.isEmpty(notification.getNotificationType())) {
            return null;
        }

        switch (notification.getNotificationType()) {
            case "cardPaymentFailedCardBlocked":
                return !CardHelper.hasBlockedCards(cards) ? null : context
                        .getString(R.string.action_card_payment_failed_blocked);
            case "cardPaymentFailedPurchaseLimit":
                return !CardHelper.hasActiveCards(cards) ? null : context
                        .getString(R.string.action_card_payment_failed_purchase_limit);
            case "cardPaymentFailedEcommLimit":
                return !CardHelper.hasActiveCards(cards) ? null : context
                        .getString(R.string.action_card_payment_failed_ecomm_limit);
            case "cardPaymentFailedCashLimit":
                return !CardHelper.hasActiveCards(cards) ? null : context
                        .getString(R.string.action_card_payment_failed_cash_limit);
            case "cardPaymentFailedNotEnoughMoney":
                return context.getString(R.string.action_card_payment_failed_not_enough_money);
            case "cardPaymentFailedNonEuDisabled":
                return !CardHelper.hasActiveCards(cards) ? null : context
                        .getString(R.string.action_card_payment_failed_not_eu_disabled);
            case "cardPaymentFailedEuDisabled":
                return !CardHelper.hasActiveCards(cards) ? null : context
                        .getString(R.string.action_card_payment_failed_eu_disabled);
            case "cardPaymentFailedContactlessDisabled":
                return !CardHelper.hasActiveCards(cards) ? null : context
                        .getString(R.string.action_card_payment_failed_contactless_disabled);
            case "cardPaymentFailedCardNotActive":
                return context.getString(R.string.action_card_payment_failed_not_active);
            case "cardPaymentFailedCardClosed":
                return context.getString(R.string.action_card_payment_failed_closed);
            case "cardPaymentFailedMonthlyLimit":
                return context.getString(R.string.action_card_payment_failed_monthly_limit);
            case "cardPaymentFailedEcommDisabled":
                return context.getString(R.string.action_card_payment_failed_ecomm_disabled);
        }

        return null;
    }

    /**
     * Masks all but the last four characters, so a card number 1234567812345678 gives •••• ••••
     * •••• 5678. With no card, or a number shorter than four characters, the fully masked default
     * is returned, so substring never gets a negative index.
     */
    public String getCardNumber() {
        String DEFAULT = "•••• •••• •••• ••••";
        if (paymentFailedCard == null) {
            return DEFAULT;
        }

        String cardNumber = paymentFailedCard.getCardNumber();
        if (TextUtils.isEmpty(cardNumber) || cardNumber.length() < 4) {
            return DEFAULT;
        }

        return "•••• •••• •••• " + cardNumber.substring((cardNumber.length() - 4));
    }

    /**
     * Expects setNotification to have been called with a notification whose type is non-null,
     * because the type is switched on without a check. Types with no case here, such as the
     * forced-PIN one, trigger no navigation, which matches getActionText returning null for them.
     */
    public void onActionClick(View view) {
        if (listener == null) {
            return;
        }

        switch (notification.getNotificationType()) {
            case "cardPaymentFailedCardBlocked":
                listener.onActionClick(CardBlockUnblockActivity.class, null);
                break;
            case "cardPaymentFailedPurchaseLimit":
            case "cardPaymentFailedEcommLimit":
            case "cardPaymentFailedCashLimit":
                listener.onActionClick(CardLimitsActivity.class, null);
                break;
            case "cardPaymentFailedNotEnoughMoney":
                listener.onActionClick(AddMoneyActivity.class, null);
                break;
            case "cardPaymentFailedNonEuDisabled":
            case "cardPaymentFailedEuDisabled":
                listener.onActionClick(CardRegionalPurchasesActivity.class, null);
                break;
            case "cardPaymentFailedContactlessDisabled":
                listener.onActionClick(CardContactlessPermissionActivity.class, null);
                break;
            case "cardPaymentFailedCardNotActive":
                // Tells the card center to start ordering a new card if no active card exists.
                Bundle extras = new Bundle();
                extras.putBoolean(
                        CardCenterActivity.EXTRA__ORDER_NEW_CARD_IF_NO_ACTIVE_EXISTS, true);
                listener.onActionClick(CardCenterActivity.class, extras);
                break;
            case "cardPaymentFailedCardClosed":
                // Started for a result with the fragment's request code, so the outcome of card
                // ordering comes back to the fragment under that code.
                listener.onActionClickActivityResult(CardOrderingActivity.class, null,
                        CardPaymentFailedFragment.ORDER_NEW_CARD_REQUEST_CODE);
                break;
            case "cardPaymentFailedMonthlyLimit":
                listener.onActionClick(ContactSupportActivity.class, null);
                break;
            case "cardPaymentFailedEcommDisabled":
                listener.onActionClick(CardSecuritySetupPromoActivity.class, null);
                break;
        }
    }

    /**
     * Card the failed payment was made with. Only getCardNumber reads it, and null yields the
     * fully masked number.
     */
    public Card paymentFailedCard;

    public void setPaymentFailedCard(Card card) {
        this.paymentFailedCard = card;
        notifyChange();
    }
}
