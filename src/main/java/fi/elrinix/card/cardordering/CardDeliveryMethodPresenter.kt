/*
 * Drives the delivery-method step of card ordering from the orderable-card list in CardRepository.
 * attach registers a card service listener, and loadData shows express availability and fees.
 * cardTypeChosen stores the matching delivery method. Then orderCardClicked asks for a passcode,
 * and passcodeSuccess orders the temporary card with that method. The result arrives later through
 * the listener, so the presenter must stay attached until it does.
 */
package fi.elrinix.card.cardordering

import fi.elrinix.card.Card
import fi.elrinix.card.service.CardServiceListener
import fi.elrinix.data.Account
import fi.elrinix.service.CustomService

class CardDeliveryMethodPresenter(
        var customService: CustomService?
) : CardDeliveryMethodContract.Presenter {


    private var view: CardDeliveryMethodContract.View? = null

    /**
     * Callbacks reach the view only through view?, so after detach they show nothing. A failed
     * order shows one error per map key; the map values are not shown.
     */
    private val cardServiceListener = object : CardServiceListener {
        override fun onNetworkConnectionFailed() {
            view?.onNetworkFailed()
        }
        override fun onNetworkConnectionFailedCredentialsError() {
            view?.onNetworkFailedCredentialsError();
        }
        override fun onOrderCardFailed(errorMessages: HashMap<String, String>, card: Card, account: Account) {
            errorMessages.keys.forEach { key ->
                view?.showError(key)
            }
        }
        override fun onOrderCardSuccess(card: Card?, account: Account?) {
            CardRepository.selectedCard = card
            view?.showNextView()
        }
    }

    /**
     * Returns the deliveryMethod of the first entry with this cardType and no error code; the
     * return inside forEach exits the whole function. Example: for PLASTIC, if the only PLASTIC
     * entry has an error code, the result is null, as it is when the list is absent.
     */
    private fun getDeliveryMethodByCardType(cardType : String): String? {
        return CardRepository.availableCardsToOrderData?.available?.let { orderCards ->
            orderCards.forEach {
                if (it.cardType == cardType && it.error?.code.isNullOrEmpty()) {
                    return it.deliveryMethod
                }
            }
            return null
        }
    }

    /**
     * True only when an error-free PLASTIC_EXPRESS entry exists; a missing list counts as no
     * express.
     */
    private fun isExpressAvailable(): Boolean {
        CardRepository.availableCardsToOrderData?.available?.let { orderCards ->
            orderCards.forEach {
                if (it.cardType == CARD_TYPE__PLASTIC_FAST && it.error?.code.isNullOrEmpty()) return true
            }
            return false
        }
        return false
    }

    private fun loadDeliveryMethods() {
        view?.showDeliveryMethodFast(isExpressAvailable())

        // Normal delivery is preselected every time data loads.
        view?.toggleDeliveryMethod(CARD_TYPE__PLASTIC_NORMAL)

        var priceNormal = ""
        var priceFast = ""
        var currency = ""
        // Prices stay empty strings unless an error-free entry with a fee amount exists; currency
        // comes from the last qualifying entry in list order.
        CardRepository.availableCardsToOrderData?.available?.let { orderCards ->
            orderCards.forEach {
                if (it.cardType == CARD_TYPE__PLASTIC_FAST && it.error?.code.isNullOrEmpty() && !it.fee?.amount.isNullOrEmpty()) {
                    priceFast = it.fee!!.amount!!
                    currency = it.fee!!.currency
                } else if (it.cardType == CARD_TYPE__PLASTIC_NORMAL && it.error?.code.isNullOrEmpty() && !it.fee?.amount.isNullOrEmpty()) {
                    priceNormal = it.fee!!.amount!!
                    currency = it.fee!!.currency
                }
            }
        }
        view?.showDeliveryMethodsFees(priceNormal, priceFast, currency)
    }

    override fun cardTypeChosen(cardType: String) {
        CardRepository.deliveryMethod = getDeliveryMethodByCardType(cardType)

        view?.toggleDeliveryMethod(cardType)
        // An empty card type disables the order button.
        view?.enableButton(cardType.isNotEmpty())
    }

    override fun detach() {
        view = null
        customService?.cardService?.removeListener(cardServiceListener)
    }

    override fun loadData() {
        loadDeliveryMethods()
    }

    override fun orderCardClicked() {
        view?.askPasscode()
    }

    override fun passcodeSuccess() {
        customService?.apply {
            cardService.tempCard?.deliveryMethod = CardRepository.deliveryMethod
            cardService.orderCard(cardService.tempCard, accountService.selectedAccount)
        }
    }

    override fun attach(view: CardDeliveryMethodContract.View) {
        // When the flow is marked closed, the view is closed without being stored and the listener
        // is not registered.
        if (CardRepository.closeCardOrderingFlow) {
            view.closeView()
            return
        }
        this.view = view
        customService?.cardService?.addListener(cardServiceListener)
    }

}
