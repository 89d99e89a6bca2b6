/*
 * Callback contract for the results of card operations: activate, block, unblock, close, renew and
 * order cards, list cards and delivery countries, change limits and permissions, read or cancel
 * 3-D Secure requests, and request PINs or virtual card details. Operations come in pairs of
 * success and failure callbacks, except the one PIN request that is also paired, and failures
 * receive the response fields as a HashMap of strings. Every default body forwards to the matching
 * static method of CardServiceListenerDefaults, passing the listener itself first and then the
 * same arguments. An implementer therefore overrides only the callbacks it handles and leaves the
 * rest to the shared defaults.
 */
package fi.elrinix.card.service;

import fi.elrinix.card.Card;
import fi.elrinix.card.CardList;
import fi.elrinix.card.VirtualCard;
import fi.elrinix.card.network.CardResponse;
import fi.elrinix.data.Account;
import fi.elrinix.service.BaseServiceListener;

import app.cardservice.CardServiceListenerDefaults;

import java.util.HashMap;

/**
 * Interface CardServiceListener
 */

public interface CardServiceListener extends BaseServiceListener {


    //
    // Public
    //

    default void onActivateCardFailed(HashMap<String, String> resultData, Card card, Account account) {
        // Card-level operations such as activate, block, unblock, close, renew and order report
        // the Card and the Account it belongs to on both outcomes, so a handler can refresh that
        // card without further lookup.
        CardServiceListenerDefaults.onActivateCardFailed(this, resultData, card, account);
    }
    default void onActivateCardSuccess(Card card, Account account) {
        CardServiceListenerDefaults.onActivateCardSuccess(this, card, account);
    }

    default void onBlockCardFailed(HashMap<String, String> resultData, Card card, Account account) {
        CardServiceListenerDefaults.onBlockCardFailed(this, resultData, card, account);
    }
    default void onBlockCardSuccess(Card card, Account account) {
        CardServiceListenerDefaults.onBlockCardSuccess(this, card, account);
    }

    default void onCancel3DsRequestFailed(HashMap<String, String> resultData) {
        CardServiceListenerDefaults.onCancel3DsRequestFailed(this, resultData);
    }
    /**
     * The 3-D Secure cancel and confirm successes carry no payload; only their failures pass
     * result data.
     */
    default void onCancel3DsRequestSuccess() {
        CardServiceListenerDefaults.onCancel3DsRequestSuccess(this);
    }

    default void onCardDeliveryCountriesListFailed(HashMap<String, String> resultData) {
        CardServiceListenerDefaults.onCardDeliveryCountriesListFailed(this, resultData);
    }
    /**
     * The success callback takes no arguments, so the countries themselves are not delivered
     * through this call.
     */
    default void onCardDeliveryCountriesListSuccess() {
        CardServiceListenerDefaults.onCardDeliveryCountriesListSuccess(this);
    }

    /**
     * Listing reports the Account whose cards were requested on both outcomes, and on success a
     * CardList for it.
     */
    default void onCardsListFailed(HashMap<String, String> resultData, Account account) {
        CardServiceListenerDefaults.onCardsListFailed(this, resultData, account);
    }
    default void onCardsListSuccess(CardList cardList, Account account) {
        CardServiceListenerDefaults.onCardsListSuccess(this, cardList, account);
    }

    /**
     * Limit and permission changes identify the request by transactionId and requestId instead of
     * card and account; in the failure variants resultData comes first and the two ids follow.
     */
    default void onChangeCardLimitsSuccess(String transactionId, String requestId) {
        CardServiceListenerDefaults.onChangeCardLimitsSuccess(this, transactionId, requestId);
    }
    default void onChangeCardLimitsFailed(HashMap<String, String> resultData, String transactionId, String requestId) {
        CardServiceListenerDefaults.onChangeCardLimitsFailed(this, resultData, transactionId, requestId);
    }

    default void onChangeCardPermissionsSuccess(String transactionId, String requestId) {
        CardServiceListenerDefaults.onChangeCardPermissionsSuccess(this, transactionId, requestId);
    }
    default void onChangeCardPermissionsFailed(HashMap<String, String> resultData, String transactionId, String requestId) {
        CardServiceListenerDefaults.onChangeCardPermissionsFailed(this, resultData, transactionId, requestId);
    }

    default void onCloseCardFailed(HashMap<String, String> resultData, Card card, Account account) {
        CardServiceListenerDefaults.onCloseCardFailed(this, resultData, card, account);
    }
    default void onCloseCardSuccess(Card card, Account account) {
        CardServiceListenerDefaults.onCloseCardSuccess(this, card, account);
    }

    default void onConfirm3DsRequestSuccess() {
        CardServiceListenerDefaults.onConfirm3DsRequestSuccess(this);
    }
    default void onConfirm3DsRequestFailed(HashMap<String, String> resultData) {
        CardServiceListenerDefaults.onConfirm3DsRequestFailed(this, resultData);
    }

    /**
     * Success passes the typed Data object of the network response, while the failure keeps the
     * generic string map.
     */
    default void onGetCardsAvailableForOrderingSuccess(CardResponse.GetAvailableCardsToOrderResponse.Data resultData) {
        CardServiceListenerDefaults.onGetCardsAvailableForOrderingSuccess(this, resultData);
    }
    default void onGetCardsAvailableForOrderingFailed(HashMap<String, String> resultData) {
        CardServiceListenerDefaults.onGetCardsAvailableForOrderingFailed(this, resultData);
    }

    default void onGet3DsDetailsSuccess(CardResponse.Get3DsDetailsResponse.Data resultData) {
        CardServiceListenerDefaults.onGet3DsDetailsSuccess(this, resultData);
    }
    default void onGet3DsDetailsFailed(HashMap<String, String> resultData) {
        CardServiceListenerDefaults.onGet3DsDetailsFailed(this, resultData);
    }

    default void onOrderCardFailed(HashMap<String, String> resultData, Card card, Account account) {
        CardServiceListenerDefaults.onOrderCardFailed(this, resultData, card, account);
    }
    default void onOrderCardSuccess(Card card, Account account) {
        CardServiceListenerDefaults.onOrderCardSuccess(this, card, account);
    }

    /**
     * A virtual card order reports only the orderId string on success.
     */
    default void onOrderVirtualCardSuccess(String orderId) {
        CardServiceListenerDefaults.onOrderVirtualCardSuccess(this, orderId);
    }
    default void onOrderVirtualCardFailed(HashMap<String, String> resultData) {
        CardServiceListenerDefaults.onOrderVirtualCardFailed(this, resultData);
    }

    default void onRenewCardFailed(HashMap<String, String> resultData, Card card, Account account) {
        CardServiceListenerDefaults.onRenewCardFailed(this, resultData, card, account);
    }
    default void onRenewCardSuccess(Card card, Account account) {
        CardServiceListenerDefaults.onRenewCardSuccess(this, card, account);
    }

    /**
     * The VirtualCard details arrive together with the parent physical Card and its Account; the
     * failure keeps the parent and account so the caller knows which request failed.
     */
    default void onRequestVirtualCardDetailsSuccess(VirtualCard card, Card parent, Account account) {
        CardServiceListenerDefaults.onRequestVirtualCardDetailsSuccess(this, card, parent, account);
    }
    default void onRequestVirtualCardDetailsFailed(HashMap<String, String> resultData, Card parent, Account account) {
        CardServiceListenerDefaults.onRequestVirtualCardDetailsFailed(this, resultData, parent, account);
    }

    /**
     * PIN success carries the transactionId, an int result code and the pin string.
     */
    default void onRequestCardPinSuccess(String transactionId, int result, String pin) {
        CardServiceListenerDefaults.onRequestCardPinSuccess(this, transactionId, result, pin);
    }
    /**
     * Unlike the other failure callbacks, the transactionId comes before resultData here, so
     * overriders must keep this parameter order.
     */
    default void onRequestCardPinFailed(String transactionId, HashMap<String, String> resultData) {
        CardServiceListenerDefaults.onRequestCardPinFailed(this, transactionId, resultData);
    }

    default void onUnblockCardFailed(HashMap<String, String> resultData, Card card, Account account) {
        CardServiceListenerDefaults.onUnblockCardFailed(this, resultData, card, account);
    }
    default void onUnblockCardSuccess(Card card, Account account) {
        CardServiceListenerDefaults.onUnblockCardSuccess(this, card, account);
    }

}
