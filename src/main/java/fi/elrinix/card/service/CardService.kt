/*
 * Runs card operations against the server for an account: each public method checks its inputs,
 * starts a request through Networking.doRequest and turns the result into a callback on every
 * registered CardServiceListener. The private report methods send out these callbacks. On failure,
 * listeners get a map built from the server messages, or null when a required input was missing
 * and no request was sent. Operations that change a card report success and then call
 * getCardsList, whose result is stored in cardList, and the cardList setter copies it into
 * CardRepository. The 3-D Secure calls keep the pending request id and its details in
 * CardRepository, and delivery country codes are cached here for getCountries.
 */
package fi.elrinix.card.service

import android.text.TextUtils

import ee.valnoria.networkv2.service.BaseAppService
import ee.valnoria.networkv2.service.Networking
import ee.valnoria.networkv2.service.`object`.Result

import fi.elrinix.card.Card
import fi.elrinix.card.CardLimit
import fi.elrinix.card.CardList
import fi.elrinix.card.CardPermissions
import fi.elrinix.card.ChangeCardLimitsResponse
import fi.elrinix.card.VirtualCard
import fi.elrinix.card.cardordering.CardRepository
import fi.elrinix.card.network.CardResponse
import fi.elrinix.data.Account
import fi.elrinix.network.response.EmptyResponse
import fi.elrinix.service.CustomService
import fi.elrinix.util.CountriesUtil
import fi.elrinix.util.Log
import fi.elrinix.util.UtilKt

import java.util.Locale

/**
 * The type parameter CardServiceListener supplies every callback the report methods call, and each
 * report method loops over the inherited listeners collection.
 */
class CardService : BaseAppService<CardServiceListener> {
    /**
     * Holds the delivery country codes from the last successful requestCardDeliveryCountryCodes
     * call. It is null before that, and also after a response with no list; getCountries treats
     * null and empty the same way, as not yet loaded. cleanService does not reset it.
     */
    private var countryCodes: List<String>? = null
    /**
     * This class never reads this public holder; only cleanService writes to it, setting it to
     * null.
     */
    var tempCard: Card? = null
    /**
     * Holds the latest card list from getCardsList. Every write through this property, including
     * the null written by cleanService, also overwrites CardRepository.cardList, so the two hold
     * the same list after each assignment.
     */
    var cardList: CardList? = null
        set(cardList) {
            field = cardList
            CardRepository.cardList = cardList
        }

    constructor(customService: CustomService) : super(customService) {}

    /**
     * Like every report method below, this calls the matching callback on each listener in the
     * iteration order of listeners. A null errors map means the local null check failed and no
     * request was made.
     */
    private fun reportActivateCardFailed(
        errors: HashMap<String, String>?, orderedCard: Card?, account: Account?
    ) {
        for (activateCardListener in listeners) {
            activateCardListener.onActivateCardFailed(errors, orderedCard, account)
        }
    }

    private fun reportActivateCardSuccess(orderedCard: Card?, account: Account?) {
        for (activateCardListener in listeners) {
            activateCardListener.onActivateCardSuccess(orderedCard, account)
        }
    }

    private fun reportBlockCardFailed(
        errors: HashMap<String, String>?, orderedCard: Card?, account: Account?
    ) {
        for (blockCardListener in listeners) {
            blockCardListener.onBlockCardFailed(errors, orderedCard, account)
        }
    }

    private fun reportBlockCardSuccess(orderedCard: Card?, account: Account?) {
        for (blockCardListener in listeners) {
            blockCardListener.onBlockCardSuccess(orderedCard, account)
        }
    }

    private fun reportCancel3DsRequestFailed(errors: HashMap<String, String>?) {
        for (card3dsListener in listeners) {
            card3dsListener.onCancel3DsRequestFailed(errors)
        }
    }

    private fun reportCancel3DsRequestSuccess() {
        for (card3dsListener in listeners) {
            card3dsListener.onCancel3DsRequestSuccess()
        }
    }

    private fun reportCardDeliveryCountriesDownloadFailed(errors: HashMap<String, String>?) {
        for (cardsListListener in listeners) {
            cardsListListener.onCardDeliveryCountriesListFailed(errors)
        }
    }

    private fun reportCardDeliveryCountriesDownloadSuccess() {
        for (cardsListListener in listeners) {
            cardsListListener.onCardDeliveryCountriesListSuccess()
        }
    }

    private fun reportCardsListFailed(errors: HashMap<String, String>?, account: Account?) {
        for (cardsListListener in listeners) {
            cardsListListener.onCardsListFailed(errors, account)
        }
    }

    /**
     * The list is stored first, through the setter that also updates CardRepository, so listeners
     * that read cardList or activeCard inside the callback already see the new cards.
     */
    private fun reportCardsListSuccess(cardList: CardList, account: Account?) {
        this.cardList = cardList
        // Walk backwards and re-check the index against the current size on every step.
        for (i in listeners.size - 1 downTo -1 + 1) {
            // Example: with three listeners the loop visits indices 2, 1 and 0. If the callback at
            // index 2 removes two listeners, the size drops to 1, index 1 fails this guard, and
            // only index 0 is still called.
            if (i < listeners.size) {
                listeners[i].onCardsListSuccess(cardList, account)
            }
        }
    }

    private fun reportChangeCardLimitsFailed(
        errors: HashMap<String, String>?, accountId: String?, cardId: String?
    ) {
        for (changeCardDetailsListener in listeners) {
            changeCardDetailsListener.onChangeCardLimitsFailed(errors, accountId, cardId)
        }
    }

    private fun reportChangeCardLimitsSuccess(accountId: String, cardId: String) {
        for (changeCardDetailsListener in listeners) {
            changeCardDetailsListener.onChangeCardLimitsSuccess(accountId, cardId)
        }
    }

    private fun reportChangeCardPermissionsFailed(
        errors: HashMap<String, String>?, accountId: String?, cardId: String?
    ) {
        for (changeCardDetailsListener in listeners) {
            changeCardDetailsListener.onChangeCardPermissionsFailed(errors, accountId, cardId)
        }
    }

    private fun reportChangeCardPermissionsSuccess(accountId: String, cardId: String?) {
        for (changeCardDetailsListener in listeners) {
            changeCardDetailsListener.onChangeCardPermissionsSuccess(accountId, cardId)
        }
    }

    private fun reportCloseCardFailed(
        errors: HashMap<String, String>?, orderedCard: Card?, account: Account?
    ) {
        for (blockCardListener in listeners) {
            blockCardListener.onCloseCardFailed(errors, orderedCard, account)
        }
    }

    private fun reportCloseCardSuccess(orderedCard: Card?, account: Account?) {
        for (blockCardListener in listeners) {
            blockCardListener.onCloseCardSuccess(orderedCard, account)
        }
    }

    private fun reportConfirm3DsRequestFailed(errors: HashMap<String, String>?) {
        for (card3dsListener in listeners) {
            card3dsListener.onConfirm3DsRequestFailed(errors)
        }
    }

    private fun reportConfirm3DsRequestSuccess() {
        for (card3dsListener in listeners) {
            card3dsListener.onConfirm3DsRequestSuccess()
        }
    }

    private fun reportGet3DsDetailsFailed(errors: HashMap<String, String>?) {
        for (card3dsListener in listeners) {
            card3dsListener.onGet3DsDetailsFailed(errors)
        }
    }

    private fun reportGet3DsDetailsSuccess(data: CardResponse.Get3DsDetailsResponse.Data) {
        for (card3dsListener in listeners) {
            card3dsListener.onGet3DsDetailsSuccess(data)
        }
    }

    private fun reportGetCardsAvailableForOrderingFailed(errors: HashMap<String, String>?) {
        for (cardsListListener in listeners) {
            cardsListListener.onGetCardsAvailableForOrderingFailed(errors)
        }
    }

    private fun reportGetCardsAvailableForOrderingSuccess(data: CardResponse.GetAvailableCardsToOrderResponse.Data) {
        for (cardsListListener in listeners) {
            cardsListListener.onGetCardsAvailableForOrderingSuccess(data)
        }
    }

    private fun reportOrderCardFailed(
        errors: HashMap<String, String>?, orderedCard: Card?, account: Account?
    ) {
        for (orderCardListener in listeners) {
            orderCardListener.onOrderCardFailed(errors, orderedCard, account)
        }
    }

    /**
     * Stores the card as CardRepository.selectedCard before any listener runs; orderCard has just
     * filled in its cardId from the response.
     */
    private fun reportOrderCardSuccess(orderedCard: Card?, account: Account?) {
        CardRepository.selectedCard = orderedCard
        for (orderCardListener in listeners) {
            orderCardListener.onOrderCardSuccess(orderedCard, account)
        }
    }

    private fun reportOrderVirtualCardFailed(errors: HashMap<String, String>?) {
        for (orderCardListener in listeners) {
            orderCardListener.onOrderVirtualCardFailed(errors)
        }
    }

    private fun reportOrderVirtualCardSuccess(cardId: String?) {
        for (orderCardListener in listeners) {
            orderCardListener.onOrderVirtualCardSuccess(cardId)
        }
    }

    private fun reportRenewCardFailed(
        errors: HashMap<String, String>?, orderedCard: Card?, account: Account?
    ) {
        for (blockCardListener in listeners) {
            blockCardListener.onRenewCardFailed(errors, orderedCard, account)
        }
    }

    private fun reportRenewCardSuccess(orderedCard: Card?, account: Account?) {
        for (blockCardListener in listeners) {
            blockCardListener.onRenewCardSuccess(orderedCard, account)
        }
    }

    /**
     * Here the card id comes first and the errors second, the reverse of the other failure
     * reports. cardId is null when the local check failed for that reason.
     */
    private fun reportRequestCardPinFailed(cardId: String?, errorMessages: HashMap<String, String>?) {
        for (blockCardListener in listeners) {
            blockCardListener.onRequestCardPinFailed(cardId, errorMessages)
        }
    }

    private fun reportRequestCardPinSuccess(pin: String?, timeout: Int, cardId: String) {
        for (blockCardListener in listeners) {
            blockCardListener.onRequestCardPinSuccess(pin, timeout, cardId)
        }
    }

    private fun reportUnblockCardFailed(
        errors: HashMap<String, String>?, orderedCard: Card?, account: Account?
    ) {
        for (blockCardListener in listeners) {
            blockCardListener.onUnblockCardFailed(errors, orderedCard, account)
        }
    }

    private fun reportUnblockCardSuccess(orderedCard: Card?, account: Account?) {
        for (blockCardListener in listeners) {
            blockCardListener.onUnblockCardSuccess(orderedCard, account)
        }
    }

    private fun reportVirtualCardDetailsFailed(
        errors: HashMap<String, String>?, card: Card?, account: Account?
    ) {
        for (blockCardListener in listeners) {
            blockCardListener.onRequestVirtualCardDetailsFailed(errors, card, account)
        }
    }

    private fun reportVirtualCardDetailsSuccess(
        virtualCard: VirtualCard?, card: Card?, account: Account?
    ) {
        for (blockCardListener in listeners) {
            blockCardListener.onRequestVirtualCardDetailsSuccess(virtualCard, card, account)
        }
    }

    /**
     * Both card and account are required, while last4Digits is passed to the request without a
     * check. On success, listeners hear of the activation first, and then getCardsList starts a
     * refresh, so an onCardsListSuccess or onCardsListFailed follows later.
     */
    fun activateCard(orderedCard: Card?, account: Account?, last4Digits: String) {
        Log.d(TAG, "activateCard()")
        if (account == null || orderedCard == null) {
            reportActivateCardFailed(null, orderedCard, account)
        } else {
            // The success lambda ignores the response body and reports back the same card and
            // account objects it was given.
            Networking.doRequest(this, { activateCardCall(account, orderedCard, last4Digits) },
                { data: ActivateCardResponse ->
                    reportActivateCardSuccess(orderedCard, account)
                    getCardsList(account)
                },
                null,
                { errors: ArrayList<Result.Message>? ->
                    reportActivateCardFailed(
                        UtilKt.getStringResourceByNameMap(errors), orderedCard, account
                    )
                })
        }
    }

    /**
     * Follows the same flow as activateCard but takes no extra input. A null card or account fails
     * at once with a null error map; otherwise success is reported and the list is refreshed.
     */
    fun blockCard(orderedCard: Card?, account: Account?) {
        Log.d(TAG, "blockCard()")
        if (account == null || orderedCard == null) {
            reportBlockCardFailed(null, orderedCard, account)
        } else {
            Networking.doRequest(this, { blockCardCall(account, orderedCard) },
                { data: BlockCardResponse ->
                    reportBlockCardSuccess(orderedCard, account)
                    getCardsList(account)
                },
                null,
                { errors: ArrayList<Result.Message>? ->
                    reportBlockCardFailed(
                        UtilKt.getStringResourceByNameMap(errors), orderedCard, account
                    )
                })
        }
    }

    /**
     * Returns false as soon as any non-null card has the ordered status, compared ignoring case.
     * It returns true when no list is loaded, when cards is null, or when no card matches.
     * Example: a list with one active card and one card in STATUS__ORDERED gives false.
     */
    fun canOrderNe(): Boolean {
        if (cardList != null && cardList!!.cards != null) {
            for (card in cardList!!.cards!!) {
                if (card == null) {
                    continue
                }
                if (Card.STATUS__ORDERED.equals(card.getStatus(), true)) {
                    return false
                }
            }
        }
        return true
    }

    /**
     * Both ids are required. The response body is empty, so listeners get a success signal with no
     * data.
     */
    fun cancel3DsRequest(customerId: String?, requestId: String?) {
        Log.d(TAG, "orderCard()")
        if (customerId == null || requestId == null) {
            reportCancel3DsRequestFailed(null)
        } else {
            Networking.doRequest(this, { cancel3DsRequestCall(customerId, requestId) },
                { data: EmptyResponse ->
                    CardRepository.request3dsId = null
                    CardRepository.cardSecurityNotificationData = null
                    reportCancel3DsRequestSuccess()
                },
                null,
                { errors: ArrayList<Result.Message>? ->
                    reportCancel3DsRequestFailed(
                        UtilKt.getStringResourceByNameMap(errors)
                    )
                })
        }
    }

    /**
     * TextUtils.isEmpty treats null and an empty string the same, so an empty id fails locally
     * with a null error map. cardLimits is sent as given, even when the list is empty.
     */
    fun changeCardLimits(accountId: String, cardId: String, cardLimits: ArrayList<CardLimit>) {
        Log.d(TAG, "changeCardLimits()")
        if (TextUtils.isEmpty(accountId) || TextUtils.isEmpty(cardId)) {
            reportChangeCardLimitsFailed(null, accountId, cardId)
        } else {
            Networking.doRequest(
                this, { changeCardLimitsCall(accountId, cardId, cardLimits) },
                { data: ChangeCardLimitsResponse ->
                    reportChangeCardLimitsSuccess(accountId, cardId)
                }, null,
                { errorMessages: ArrayList<Result.Message>? ->
                    reportChangeCardLimitsFailed(
                        UtilKt.getStringResourceByNameMap(errorMessages), accountId, cardId
                    )
                }
            )
        }
    }

    fun changeCardPermissions(
        accountId: String, cardId: String?, cardPermissions: CardPermissions
    ) {
        Log.d(TAG, "changeCardPermissions()")
        if (TextUtils.isEmpty(accountId) || TextUtils.isEmpty(cardId)) {
            reportChangeCardPermissionsFailed(null, accountId, cardId)
        } else {
            // Copies the permission flags into the outbound request by position: EU, non-EU,
            // contactless, e-commerce, greeting, auto-update. Swapping two Boolean arguments would
            // still compile but would send the wrong flags.
            val outbound = ChangeCardPermissionsRequestInterface.CardPermissionsOutbound(
                cardPermissions.isAllowEu,
                cardPermissions.isAllowNonEu,
                cardPermissions.isContactlessEnabled,
                cardPermissions.isAllowEcomm,
                cardPermissions.ecommGreeting,
                cardPermissions.isAllowMasterCardAutoUpdate
            )
            Networking.doRequest(this, { changeCardPermissionsCall(accountId, cardId, outbound) },
                { data: ChangeCardPermissionResponse ->
                    reportChangeCardPermissionsSuccess(accountId, cardId)
                }, null,
                { errorMessages: ArrayList<Result.Message>? ->
                    reportChangeCardPermissionsFailed(
                        UtilKt.getStringResourceByNameMap(errorMessages), accountId, cardId
                    )
                }
            )
        }
    }

    /**
     * Resets the per-session state. Because cardList goes through its setter,
     * CardRepository.cardList is cleared too; countryCodes and the 3-D Secure fields in
     * CardRepository are left as they are.
     */
    override fun cleanService() {
        tempCard = null
        cardList = null
    }

    /**
     * Uses the same validate, request, report and refresh sequence as blockCard.
     */
    fun closeCard(orderedCard: Card?, account: Account?) {
        Log.d(TAG, "closeCard()")
        if (account == null || orderedCard == null) {
            reportCloseCardFailed(null, orderedCard, account)
        } else {
            Networking.doRequest(this, { closeCardCall(account, orderedCard) },
                { data: CloseCardResponse ->
                    reportCloseCardSuccess(orderedCard, account)
                    getCardsList(account)
                },
                null,
                { errors: ArrayList<Result.Message>? ->
                    reportCloseCardFailed(
                        UtilKt.getStringResourceByNameMap(errors), orderedCard, account
                    )
                })
        }
    }

    /**
     * All three inputs must be non-null. confirmationMethod is passed to the request as a plain
     * string, with no check of its value.
     */
    fun confirm3DsRequest(
        customerId: String?, requestId: String?, confirmationMethod: String?
    ) {
        Log.d(TAG, "orderCard()")
        if (customerId == null || requestId == null || confirmationMethod == null) {
            reportConfirm3DsRequestFailed(null)
        } else {
            Networking.doRequest(this, {
                confirm3DsRequestCall(
                    customerId, requestId, confirmationMethod
                )
            }, { data: EmptyResponse ->
                    CardRepository.request3dsId = null
                    CardRepository.cardSecurityNotificationData = null
                    // As in cancel3DsRequest, listeners are told only after the pending request id
                    // and details have been cleared.
                    reportConfirm3DsRequestSuccess()
                }, null,
                { errors: ArrayList<Result.Message>? ->
                    reportConfirm3DsRequestFailed(
                        UtilKt.getStringResourceByNameMap(errors)
                    )
                })
        }
    }

    fun get3DsRequestDetails(customerId: String?, requestId: String?) {
        Log.d(TAG, "orderCard()")
        if (customerId == null || requestId == null) {
            reportGet3DsDetailsFailed(null)
        } else {
            Networking.doRequest(this, { get3DsRequestDetailsCall(customerId, requestId) },
                { data: CardResponse.Get3DsDetailsResponse ->
                    CardRepository.cardSecurityNotificationData = data.data
                    // The details and the request id are stored together before listeners run, so
                    // confirm3DsRequest and cancel3DsRequest later find both and clear both.
                    CardRepository.request3dsId = requestId
                    reportGet3DsDetailsSuccess(
                        data.data
                    )
                },
                null,
                { errors: ArrayList<Result.Message>? ->
                    reportGet3DsDetailsFailed(
                        UtilKt.getStringResourceByNameMap(errors)
                    )
                })
        }
    }

    /**
     * Returns the first card in list order whose status is active or blocked, ignoring case, or
     * null when no list is loaded or no card matches. Null entries are skipped. With statuses
     * closed, blocked and active, it returns the blocked card because it comes first.
     */
    val activeCard: Card?
        get() {
            if (cardList != null && cardList!!.cards != null) {
                for (card in cardList!!.cards!!) {
                    if (card == null) {
                        continue
                    }
                    if (Card.STATUS__ACTIVE.equals(card.getStatus(), true)
                        || Card.STATUS__BLOCKED.equals(card.getStatus(), true)
                    ) {
                        return card
                    }
                }
            }
            return null
        }

    /**
     * This method has no local input check and no log line; the data object from the response is
     * passed to listeners unchanged.
     */
    fun getAvailableCardsToOrder(accountId: String) {
        Networking.doRequest(this, { getAvailableCardsToOrderCall(accountId) },
            { data: CardResponse.GetAvailableCardsToOrderResponse -> reportGetCardsAvailableForOrderingSuccess(data.data) },
            null,
            { errors: ArrayList<Result.Message>? ->
                reportGetCardsAvailableForOrderingFailed(
                    UtilKt.getStringResourceByNameMap(errors)
                )
            })
    }

    /**
     * Looks up a card by id, ignoring case, and returns the first match. It returns null when no
     * list is loaded or the list is empty.
     */
    fun getCardById(cardId: String): Card? {
        if (cardList != null && cardList!!.cards != null && cardList!!.cards!!.size > 0
        ) {
            for (card in cardList!!.cards!!) {
                if (card.cardId.equals(cardId, true)) {
                    return card
                }
            }
        }
        return null
    }

    /**
     * The lock covers only this method body, so concurrent callers are serialised only while they
     * start the request. Whether the callbacks run inside the lock depends on
     * Networking.doRequest.
     */
    @Synchronized
    fun getCardsList(account: Account?) {
        Log.d(TAG, "getCardsList()")
        if (account == null) {
            reportCardsListFailed(null, account)
        } else {
            // The response's cardsList is asserted non-null with !!, so reportCardsListSuccess
            // always gets a list.
            Networking.doRequest(this, { getCardsListCall(account) },
                { data: CardsListResponse ->
                    reportCardsListSuccess(
                        data.cardsList!!, account
                    )
                },
                null,
                { errors: ArrayList<Result.Message>? ->
                    reportCardsListFailed(UtilKt.getStringResourceByNameMap(errors), account)
                })
        }
    }

    @JvmOverloads
    fun getCountries(locale: Locale? = null): ArrayList<CountriesUtil.Country> {
        val countries = ArrayList<CountriesUtil.Country>()
        // Countries are built only from a non-empty cache. Otherwise a download starts and an
        // empty list is returned at once, so the caller has to call again after
        // onCardDeliveryCountriesListSuccess.
        if (countryCodes != null && !countryCodes!!.isEmpty()) {
            for (countryCode in Locale.getISOCountries()) {
                // Matching uses the uppercased ISO code, so cached codes must be uppercase: a
                // cached FI matches, but a cached fi matches nothing.
                if (countryCodes!!.contains(countryCode.uppercase())) {
                    val loc = Locale("", countryCode)
                    // Each name is localized into the given locale, or into the default locale
                    // when none is passed; the country code itself stays the ISO code.
                    val countryName = if (locale != null) loc.getDisplayCountry(locale) else loc.getDisplayCountry()
                    countries.add(CountriesUtil.Country(countryCode, countryName))
                }
            }
            // Sorts in the natural order of CountriesUtil.Country.
            countries.sort()
            return countries
        }
        requestCardDeliveryCountryCodes()
        return countries
    }

    /**
     * On success, the server's card id is written into the caller's Card object before reporting;
     * a response without a card sets cardId to null. reportOrderCardSuccess then stores that
     * object as CardRepository.selectedCard, and getCardsList reloads the list.
     */
    fun orderCard(orderedCard: Card?, account: Account?) {
        Log.d(TAG, "orderCard()")
        if (account == null || orderedCard == null) {
            reportOrderCardFailed(null, orderedCard, account)
        } else {
            Networking.doRequest(this, { orderCardCall(account, orderedCard) },
                { data: OrderCardResponse ->
                    orderedCard.cardId = data.card?.cardId
                    reportOrderCardSuccess(orderedCard, account)
                    getCardsList(account)
                },
                null,
                { errors: ArrayList<Result.Message>? ->
                    reportOrderCardFailed(
                        UtilKt.getStringResourceByNameMap(errors), orderedCard, account
                    )
                })
        }
    }

    /**
     * Requires account, card holder and greeting. The failure callback carries only the error map,
     * with no card or account.
     */
    fun orderVirtualCard(cardHolder: String?, ecommGreeting: String?, account: Account?) {
        Log.d(TAG, "orderCard()")
        if (account == null || cardHolder == null || ecommGreeting == null) {
            reportOrderVirtualCardFailed(null)
        } else {
            // Listeners get only the new card id from the response, and then getCardsList reloads
            // the list.
            Networking.doRequest(
                this, { orderVirtualCardCall(account, cardHolder, ecommGreeting) },
                { data: CardResponse.OrderVirtualCardResponse ->
                    reportOrderVirtualCardSuccess(
                        data.data.cardId
                    )
                    getCardsList(account)
                },
                null,
                { errors: ArrayList<Result.Message>? ->
                    reportOrderVirtualCardFailed(UtilKt.getStringResourceByNameMap(errors))
                })
        }
    }

    /**
     * Like orderCard, this overwrites orderedCard.cardId with the id from the response, but it
     * does not change CardRepository.selectedCard.
     */
    fun renewCard(orderedCard: Card?, account: Account?) {
        Log.d(TAG, "renewCard()")
        if (account == null || orderedCard == null) {
            reportRenewCardFailed(null, orderedCard, account)
        } else {
            Networking.doRequest(this, { renewCardCall(account, orderedCard) },
                { data: RenewCardResponse ->
                    orderedCard.cardId = data.card?.cardId
                    reportRenewCardSuccess(orderedCard, account)
                    getCardsList(account)
                },
                null,
                { errors: ArrayList<Result.Message>? ->
                    reportRenewCardFailed(
                        UtilKt.getStringResourceByNameMap(errors), orderedCard, account
                    )
                })
        }
    }

    /**
     * On success, the cached countryCodes is replaced with the response's list, or with null when
     * the response has none, before listeners are told. A failure leaves the previous cache
     * unchanged.
     */
    fun requestCardDeliveryCountryCodes() {
        Networking.doRequest(this, { requestCardDeliveryCountryCodesCall() },
            { data: CardDeliveryCountriesResponse ->
                countryCodes = data.deliveryCountriesList?.countryCodes
                reportCardDeliveryCountriesDownloadSuccess()
            },
            null,
            { errors: ArrayList<Result.Message>? ->
                reportCardDeliveryCountriesDownloadFailed(
                    UtilKt.getStringResourceByNameMap(errors)
                )
            })
    }

    /**
     * Both ids are required. On success, listeners get the PIN and timeout from the response
     * together with the cardId that was requested, not an id taken from the response.
     */
    fun requestCardPin(accountId: String?, cardId: String?) {
        Log.d(TAG, "orderCard()")
        if (accountId == null || cardId == null) {
            reportRequestCardPinFailed(cardId, null)
        } else {
            Networking.doRequest(this, {
                requestCardPinCall(
                    accountId, cardId
                )
            }, { data: CardResponse.RequestCardPinResponse -> reportRequestCardPinSuccess(data.data.pin, data.data.timeout, cardId) },
                null,
                { errors: ArrayList<Result.Message>? ->
                    reportRequestCardPinFailed(cardId, UtilKt.getStringResourceByNameMap(errors))
                })
        }
    }

    /**
     * The virtualCard from the response is reported together with the card and account that were
     * passed in. A null card or account fails at once.
     */
    fun requestVirtualCardDetails(card: Card?, account: Account?, password: String) {
        if (account == null || card == null) {
            reportVirtualCardDetailsFailed(null, card, account)
        } else {
            Networking.doRequest(
                this, { requestVirtualCardDetailsCall(account, card) },
                { data: VirtualCardDetailsResponse ->
                    reportVirtualCardDetailsSuccess(
                        data.virtualCard, card, account
                    )
                },
                null,
                { errors: ArrayList<Result.Message>? ->
                    reportVirtualCardDetailsFailed(
                        UtilKt.getStringResourceByNameMap(errors), card, account
                    )
                })
        }
    }

    /**
     * Works like blockCard but lifts the block; success also triggers a list refresh.
     */
    fun unblockCard(orderedCard: Card?, account: Account?) {
        Log.d(TAG, "unblockCard()")
        if (account == null || orderedCard == null) {
            reportUnblockCardFailed(null, orderedCard, account)
        } else {
            Networking.doRequest(this, { unblockCardCall(account, orderedCard) },
                { data: UnblockCardResponse ->
                    reportUnblockCardSuccess(orderedCard, account)
                    getCardsList(account)
                },
                null,
                { errors: ArrayList<Result.Message>? ->
                    reportUnblockCardFailed(
                        UtilKt.getStringResourceByNameMap(errors), orderedCard, account
                    )
                })
        }
    }

    companion object {
        /**
         * Holds the fully qualified class name, which the log calls in this class use as their
         * tag.
         */
        @JvmField
        val TAG: String = CardService::class.java.name
    }
}
