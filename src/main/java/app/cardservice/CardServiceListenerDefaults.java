/*
 * Static methods that mirror card service callbacks and do nothing when called, one for each
 * success or failure outcome. The outcomes cover card listing, activation, blocking, unblocking,
 * closing, renewal and ordering, virtual card details and ordering, PIN requests, limit and
 * permission changes, 3Ds details, confirmation and cancellation, cards available for ordering,
 * and delivery countries. Each method takes the listener first and then the callback's values, has
 * an empty body and returns nothing, so no argument is stored, forwarded or checked. With no
 * fields, calls share no state and need no order, and null arguments raise nothing.
 */
package app.cardservice;

import fi.elrinix.card.Card;
import fi.elrinix.card.CardList;
import fi.elrinix.card.VirtualCard;
import fi.elrinix.card.network.CardResponse;
import fi.elrinix.card.service.CardServiceListener;
import fi.elrinix.data.Account;

import java.util.HashMap;

/**
 * After the listener, each method takes the linked callback's parameters in the same order. For
 * instance, onActivateCardFailed takes listener, errors, card and account, matching
 * onActivateCardFailed(HashMap, Card, Account), while the success forms have no error map. The
 * error maps are raw HashMap, so any map is accepted and never read. onRequestCardPinSuccess
 * receives the pin and ibanOrPan strings and the int pinCurrency but discards all three, so no PIN
 * value leaves the method.
 */
public final class CardServiceListenerDefaults {

    /** Defaults for {@link CardServiceListener#onCardsListSuccess(CardList, Account)}. */
    public static void onCardsListSuccess(final CardServiceListener listener,
                                          final CardList cardsList, final Account account) {}


    /** Defaults for {@link CardServiceListener#onCardsListFailed(HashMap, Account)}. */
    public static void onCardsListFailed(final CardServiceListener listener,
                                         final HashMap errors, final Account account) {}


    /** Defaults for {@link CardServiceListener#onActivateCardSuccess(Card, Account)}. */
    public static void onActivateCardSuccess(final CardServiceListener listener,
                                             final Card card, final Account account) {}


    /** Defaults for {@link CardServiceListener#onActivateCardFailed(HashMap, Card, Account)}. */
    public static void onActivateCardFailed(final CardServiceListener listener,
                                            final HashMap errors, final Card card,
                                            final Account account) {}


    /** Defaults for {@link CardServiceListener#onBlockCardSuccess(Card, Account)}. */
    public static void onBlockCardSuccess(final CardServiceListener listener,
                                          final Card card, final Account account) {}


    /** Defaults for {@link CardServiceListener#onBlockCardFailed(HashMap, Card, Account)}. */
    public static void onBlockCardFailed(final CardServiceListener listener,
                                         final HashMap errors, final Card card,
                                         final Account account) {}


    /** Defaults for {@link CardServiceListener#onUnblockCardSuccess(Card, Account)}. */
    public static void onUnblockCardSuccess(final CardServiceListener listener,
                                            final Card card, final Account account) {}


    /** Defaults for {@link CardServiceListener#onUnblockCardFailed(HashMap, Card, Account)}. */
    public static void onUnblockCardFailed(final CardServiceListener listener,
                                           final HashMap errors, final Card card,
                                           final Account account) {}


    /** Defaults for {@link CardServiceListener#onCloseCardSuccess(Card, Account)}. */
    public static void onCloseCardSuccess(final CardServiceListener listener,
                                           final Card card, final Account account) {}


    /** Defaults for {@link CardServiceListener#onCloseCardFailed(HashMap, Card, Account)}. */
    public static void onCloseCardFailed(final CardServiceListener listener,
                                          final HashMap errors, final Card card,
                                          final Account account) {}


    /** Defaults for {@link CardServiceListener#onRenewCardSuccess(Card, Account)}.  */
    public static void onRenewCardSuccess(final CardServiceListener listener,
                                          final Card card, final Account account) {}


    /** Defaults for {@link CardServiceListener#onRenewCardFailed(HashMap, Card, Account)}. */
    public static void onRenewCardFailed(final CardServiceListener listener,
                                         final HashMap errors, final Card card,
                                         final Account account) {}


    /** Defaults for {@link CardServiceListener#onOrderCardSuccess(Card, Account)}. */
    public static void onOrderCardSuccess(final CardServiceListener listener,
                                          final Card card, final Account account) {}


    /** Defaults for {@link CardServiceListener#onOrderCardFailed(HashMap, Card, Account)}. */
    public static void onOrderCardFailed(final CardServiceListener listener,
                                         final HashMap errors, final Card card,
                                         final Account account) {}


    /** Defaults for {@link CardServiceListener#onRequestVirtualCardDetailsSuccess(VirtualCard,
     * Card, Account)}. */
    public static void onRequestVirtualCardDetailsSuccess(final CardServiceListener listener,
                                                   final VirtualCard details, final Card card,
                                                   final Account account) {}


    /** Defaults for {@link CardServiceListener#onRequestVirtualCardDetailsFailed(HashMap,
     * Card, Account)}. */
    public static void onRequestVirtualCardDetailsFailed(final CardServiceListener listener,
                                                  final HashMap errors, final Card card,
                                                  final Account account) {}


    /** Defaults for {@link CardServiceListener#onOrderVirtualCardSuccess(String)}. */
    public static void onOrderVirtualCardSuccess(final CardServiceListener listener,
                                                 final String newCardId) {}


    /** Defaults for {@link CardServiceListener#onOrderVirtualCardFailed(HashMap)}. */
    public static void onOrderVirtualCardFailed(final CardServiceListener listener,
                                                final HashMap errors) {}

    /** Defaults for {@link CardServiceListener#onRequestCardPinSuccess(String, int, String)}. */
    public static void onRequestCardPinSuccess(final CardServiceListener listener,
                                               final String pin, final int pinCurrency,
                                               final String ibanOrPan) {}


    /** Defaults for {@link CardServiceListener#onRequestCardPinFailed(String, HashMap)}. */
    public static void onRequestCardPinFailed(final CardServiceListener listener,
                                       final String ibanOrPan, final HashMap errors) {}

    /** Defaults for {@link CardServiceListener#onChangeCardLimitsSuccess(String, String)}. */
    public static void onChangeCardLimitsSuccess(final CardServiceListener listener,
                                          final String iban, final String panOrSei) {}


    /** Defaults for {@link CardServiceListener#onChangeCardLimitsFailed(HashMap, String, String)}. */
    public static void onChangeCardLimitsFailed(final CardServiceListener listener,
                                         final HashMap errors, final String iban,
                                         final String panOrSei) {}


    /** Defaults for {@link CardServiceListener#onChangeCardPermissionsSuccess(String, String)}. */
    public static void onChangeCardPermissionsSuccess(final CardServiceListener listener,
                                               final String sei, final String iban) {}


    /** Defaults for {@link CardServiceListener#onChangeCardPermissionsFailed(HashMap, String, String)}. */
    public static void onChangeCardPermissionsFailed(final CardServiceListener listener,
                                              final HashMap errors, final String sei,
                                              final String iban) {}


    /** Defaults for {@link CardServiceListener#onGet3DsDetailsSuccess(CardResponse.Get3DsDetailsResponse.Data)}. */
    public static void onGet3DsDetailsSuccess(final CardServiceListener listener,
                                              final CardResponse.Get3DsDetailsResponse.Data data) {}

    /** Defaults for {@link CardServiceListener#onGet3DsDetailsFailed(HashMap)}. */
    public static void onGet3DsDetailsFailed(final CardServiceListener listener,
                                             final HashMap errors) {}

    /** Defaults for {@link CardServiceListener#onConfirm3DsRequestSuccess()}. */
    public static void onConfirm3DsRequestSuccess(final CardServiceListener listener) {}

    /** Defaults for {@link CardServiceListener#onConfirm3DsRequestFailed(HashMap)}. */
    public static void onConfirm3DsRequestFailed(final CardServiceListener listener,
                                                 final HashMap errors) {}

    /** Defaults for {@link CardServiceListener#onCancel3DsRequestSuccess()}. */
    public static void onCancel3DsRequestSuccess(final CardServiceListener listener) {}

    /** Defaults for {@link CardServiceListener#onCancel3DsRequestFailed(HashMap)}. */
    public static void onCancel3DsRequestFailed(final CardServiceListener listener,
                                                final HashMap errors) {}

    /** Defaults for {@link CardServiceListener#onGetCardsAvailableForOrderingSuccess(CardResponse.GetAvailableCardsToOrderResponse.Data)}. */
    public static void onGetCardsAvailableForOrderingSuccess(final CardServiceListener listener, final CardResponse.GetAvailableCardsToOrderResponse.Data data) { }

    /** Defaults for {@link CardServiceListener#onGetCardsAvailableForOrderingFailed(HashMap)}. */
    public static void onGetCardsAvailableForOrderingFailed(final CardServiceListener listener, final HashMap errors) { }

    /** Defaults for {@link CardServiceListener#onCardDeliveryCountriesListSuccess()}. */
    public static void onCardDeliveryCountriesListSuccess(final CardServiceListener listener) { }

    /** Defaults for {@link CardServiceListener#onCardDeliveryCountriesListFailed(HashMap)}. */
    public static void onCardDeliveryCountriesListFailed(final CardServiceListener listener, final HashMap errors) { }

}
