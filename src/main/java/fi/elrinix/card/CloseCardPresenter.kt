/*
 * Runs the close-card screen. loadData shows the masked number, holder name, formatted expiry and
 * type of CardRepository.selectedCard in the view. closeCard only asks for a passcode, and
 * passcodeSuccess then asks the card service to close the card. cardListener relays the result to
 * the view. Every call does nothing until attach sets view, and detach unregisters the listener
 * and clears it.
 */
package fi.elrinix.card

import fi.elrinix.card.cardordering.CardRepository
import fi.elrinix.card.service.CardServiceListener
import fi.elrinix.data.Account
import fi.elrinix.service.CustomService
import fi.elrinix.util.UIUtil
import fi.elrinix.util.getExpireDateUtil
import java.util.HashMap

class CloseCardPresenter(val customService: CustomService?) : CloseCardContract.Presenter {

    private var view: CloseCardContract.View? = null

    /**
     * Relays each close-card outcome to the view, and does nothing once detach has set view to
     * null.
     */
    private val cardListener = object : CardServiceListener {
        override fun onCloseCardSuccess(card: Card?, account: Account?) {
            view?.closeView()
        }

        override fun onCloseCardFailed(errorMessages: HashMap<String, String>, card: Card, account: Account) {
            // Only the map keys reach showError, so each key becomes one error shown.
            for (errorMessage in errorMessages.keys) {
                view?.showError(errorMessage)
            }
        }

        override fun onNetworkConnectionFailed() {
            view?.onNetworkFailed()
        }

        override fun onNetworkConnectionFailedCredentialsError() {
            view?.onNetworkFailedCredentialsError()
        }
    }

    override fun attach(view: CloseCardContract.View) {
        this.view = view
    }

    private fun getCardNumber(card: Card): String {
        return UIUtil.getHiddenCardNumber(card.cardNumber)
    }

    private fun loadCardData() {
        val card = CardRepository.selectedCard
        // Shows nothing if no card is selected or no view is attached.
        card?.let { cardValue ->
            view?.let { viewValue ->
                val name = cardValue.cardHolderName
                val cardNumber = getCardNumber(cardValue)
                val expiryDate = getExpireDateUtil(cardValue.expiryDate)
                val masterCard = cardValue.type
                viewValue.showCardData(name, cardNumber, expiryDate, masterCard)
            }
        }
    }

    override fun closeCard() {
        view?.askPasscode()
    }

    override fun detach() {
        customService?.cardService?.removeListener(cardListener)
        view = null
    }

    override fun loadData() {
        loadCardData()
    }

    override fun passcodeSuccess() {
        // The listener is registered here and not in attach, so results only come after a passcode
        // succeeds. With no selected account no request is sent, but the listener stays registered
        // until detach.
        customService?.cardService?.addListener(cardListener)
        val account = customService?.accountService?.selectedAccount
        account?.let {
            customService?.cardService?.closeCard(CardRepository.selectedCard, it)
        }
    }
}
