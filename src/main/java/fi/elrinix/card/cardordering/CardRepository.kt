/*
 * Holds the card-ordering state shared across screens as a singleton, and passes card service
 * results on to the registered callbacks. Outgoing requests go through the given CustomService's
 * card service and use its selected account. Requests quietly do nothing when the service or the
 * selected account is null. After addListener subscribes this object, results arrive through the
 * on... overrides, and each one loops over the callbacks while holding a lock on the list. Some
 * results also change state: assigning cardList re-points selectedCard, and a successful virtual
 * order replaces it.
 */
package fi.elrinix.card.cardordering

import fi.elrinix.card.Card
import fi.elrinix.card.CardList
import fi.elrinix.card.CardPermissions
import fi.elrinix.card.network.CardResponse
import fi.elrinix.card.service.CardServiceListener
import fi.elrinix.service.CustomService
import java.util.ArrayList
import java.util.HashMap

object CardRepository : CardOrderingContract.DataSource, CardServiceListener {

    /**
     * The list is guarded by synchronizing on the list object itself, and addCallback keeps it
     * free of duplicates.
     */
    private var callbacks: ArrayList<CardOrderingContract.Callback> = ArrayList()
    private var customService: CustomService? = null

    var cardList: CardList? = null
        set(value) {
            field = value
            // When a card is selected and the new list has cards, selectedCard is swapped for the
            // list entry with the same cardId, so it carries fresh data. If no entry matches, the
            // old object is kept.
            if (selectedCard != null && cardList != null && cardList!!.cards != null) {
                for (card in cardList!!.cards) {
                    if (selectedCard!!.cardId != card.cardId)
                        continue
                    selectedCard = card
                    break
                }
            }
            // Callbacks are notified on every assignment, including null.
            onUpdateCardList(value)
        }
    /**
     * Sent as-is, even when null, by both cancel3DsRequest and confirm3DsRequest.
     */
    var request3dsId: String? = null
    var cardTypeToOrder: String? = null
    var deliveryMethod: String? = null
    var cardHolderName: String? = null
    var selectedCard: Card? = null
    var cardIdNotSeenActivateCardSuccess: String? = null
    var cardActivatedDialogShownCardId: String? = null

    var cardSecurityNotificationData: CardResponse.Get3DsDetailsResponse.Data? = null

    var isCardOrderingFromBanner = false

    var isCardOrderingFromBannerSuccess = false

    var isCardOrderingFlowAfterNewSignUp = false

    var isSkipReviewGreetingTextDialog = false

    var startOrderNewDebitCardFlow = false

    var closeCardOrderingFlow = false

    var availableCardsToOrderData: CardResponse.GetAvailableCardsToOrderResponse.Data? = null

    var selectedCardGreetingText: String? = null
    /**
     * Starts true, unlike the other flags, which start false.
     */
    var isCardActivatedDialogShown = true

    override fun clearCachedData() {
        // Only the callback list is reset. Fields such as cardList, selectedCard and the ordering
        // flags keep their values.
        callbacks = ArrayList()
    }

    /**
     * Every permission set built here allows secure online payment; only the greeting varies.
     * setupGreeting is the caller.
     */
    private fun getCardPermissions(greeting: String?): CardPermissions {
        val permissionsBuilder = CardPermissions.CardPermissionsBuilder()
        permissionsBuilder.setEcommGreeting(greeting)
        permissionsBuilder.setPermissionAllowSecureOnlinePayment(true)
        return permissionsBuilder.build()
    }

    private fun onUpdateCardList(cardList: CardList?) {
        synchronized(callbacks) {
            for (callback in callbacks) {
                callback.cardListUpdated(cardList)
            }
        }
    }

    fun addCallback(callback: CardOrderingContract.Callback) {
        synchronized(callbacks) {
            // Registering the same callback twice still leads to one notification per event.
            if (!callbacks.contains(callback)) {
                callbacks.add(callback)
            }
        }
    }

    fun addListener(customService: CustomService?) {
        // The service is stored before the null check, so passing null also clears the stored
        // reference.
        this.customService = customService
        if (customService == null) return
        customService.cardService?.addListener(this)
    }

    fun cancel3DsRequest(customService: CustomService?) {
        if (customService == null) return
        // The 3DS calls pass the account's customerId, while ordering, PIN and permission calls
        // pass accountId.
        val account = customService.accountService.selectedAccount
        if (account != null) {
            customService.cardService.cancel3DsRequest(
                account.customerId,
                request3dsId
            )
        }
    }

    fun confirm3DsRequest(customService: CustomService?, confirmationMethod: String) {
        if (customService == null) return
        val account = customService.accountService.selectedAccount
        if (account != null) {
            customService.cardService.confirm3DsRequest(
                account.customerId,
                request3dsId,
                confirmationMethod
            )
        }
    }

    /**
     * A non-empty cardHolderName wins. Otherwise the name is built from the list's holder:
     * givenName "Anna" and surname "Ek" give "Anna Ek". If cardList or its holder is null, the
     * result is null.
     */
    val cardHolderFullName: String?
        get() = if (cardHolderName.isNullOrEmpty()) {
            cardList?.cardHolder?.let { "" + it.givenName + " " + it.surname }
        } else {
            cardHolderName
        }

    override fun getCardsAvailableToOrder(customService: CustomService?) {
        if (customService == null) return
        val account = customService.accountService.selectedAccount
        if (account != null) {
            customService.cardService.getAvailableCardsToOrder(account.accountId)
        }
    }

    override fun onCancel3DsRequestFailed(errorMessages: HashMap<String, String>) {
        synchronized(callbacks) {
            for (callback in callbacks) {
                callback.on3DsCancelFailed(errorMessages)
            }
        }
    }

    override fun onCancel3DsRequestSuccess() {
        synchronized(callbacks) {
            for (callback in callbacks) {
                callback.on3DsCancelSuccess()
            }
        }
    }

    override fun onChangeCardPermissionsFailed(
        errorMessages: HashMap<String, String>,
        accountId: String,
        cardId: String
    ) {
        synchronized(callbacks) {
            for (callback in callbacks) {
                // A permission change failure is reported as a greeting setup failure, because
                // setupGreeting is the only caller here that changes permissions. accountId and
                // cardId are not used.
                callback.on3DsSetupGreetingFailed(errorMessages)
            }
        }
    }

    override fun onChangeCardPermissionsSuccess(accountId: String?, cardId: String?) {
        synchronized(callbacks) {
            for (callback in callbacks) {
                callback.on3DsSetupGreetingSuccess()
            }
        }
    }

    override fun onConfirm3DsRequestFailed(errorMessages: HashMap<String, String>) {
        synchronized(callbacks) {
            for (callback in callbacks) {
                callback.onConfirm3DsRequestFailed(errorMessages)
            }
        }
    }

    override fun onConfirm3DsRequestSuccess() {
        synchronized(callbacks) {
            for (callback in callbacks) {
                callback.on3DsConfirmSuccess()
            }
        }
    }

    override fun onGetCardsAvailableForOrderingSuccess(data: CardResponse.GetAvailableCardsToOrderResponse.Data?) {
        // The data is cached before callbacks run, so a callback that reads
        // availableCardsToOrderData already sees the new value.
        availableCardsToOrderData = data
        synchronized(callbacks) {
            for (callback in callbacks) {
                callback.onCardsAvailableToOrderLoaded(data)
            }
        }
    }

    override fun onNetworkConnectionFailed() {
        synchronized(callbacks) {
            for (callback in callbacks) {
                callback.onNetworkFailed()
            }
        }
    }

    override fun onNetworkConnectionFailedCredentialsError() {
        synchronized(callbacks) {
            for (callback in callbacks) {
                callback.onNetworkFailedCredentialsError()
            }
        }
    }

    override fun onOrderVirtualCardFailed(errorMessages: HashMap<String, String>?) {
        synchronized(callbacks) {
            for (callback in callbacks) {
                callback.onVirtualCardOrderFailed(errorMessages)
            }
        }
    }

    override fun onOrderVirtualCardSuccess(cardId: String) {
        // The new card is built from the returned id and cardHolderName, not cardHolderFullName,
        // with its remaining fields null. Its type is set to "MW_V". A later setupGreeting call
        // then targets this card.
        selectedCard = Card(cardId, cardHolderName, null, null, null, null)
        selectedCard!!.type = "MW_V"
        synchronized(callbacks) {
            for (callback in callbacks) {
                callback.onVirtualCardOrdered(cardId)
            }
        }
    }

    override fun orderVirtualCard(customService: CustomService?, eCommGreeting: String?) {
        if (customService == null) return
        val account = customService.accountService.selectedAccount
        if (account != null) {
            // The holder name is resolved at call time. For example, an empty cardHolderName with
            // holder "Anna" "Ek" sends "Anna Ek".
            customService.cardService.orderVirtualCard(cardHolderFullName, eCommGreeting, account)
        }
    }

    fun removeCallback(callback: CardOrderingContract.Callback) {
        synchronized(callbacks) {
            callbacks.remove(callback)
        }
    }

    fun removeListener(customService: CustomService?) {
        if (customService == null) return
        // Only unsubscribes; the reference stored by addListener is kept.
        customService.cardService?.removeListener(this)
    }

    /**
     * Requests the PIN of the given card.
     */
    fun requestCardPin(customService: CustomService?, cardId: String?) {
        // A null card id or service returns before any request is made, so no callback fires.
        if (cardId == null || customService == null) return
        val account = customService.accountService.selectedAccount
        if (account != null) {
            customService.cardService.requestCardPin(account.accountId, cardId)
        }
    }

    fun setupGreeting(customService: CustomService?, greeting: String?) {
        // Needs a selected card, either one picked from cardList or the card created by
        // onOrderVirtualCardSuccess. The outcome comes back through onChangeCardPermissionsSuccess
        // or onChangeCardPermissionsFailed.
        if (selectedCard == null || customService == null) return
        val account = customService.accountService.selectedAccount
        if (account != null) {
            customService.cardService.changeCardPermissions(
                account.accountId,
                selectedCard!!.cardId,
                getCardPermissions(greeting)
            )
        }
    }
}
