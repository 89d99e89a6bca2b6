/*
 * Keeps a nullable view reference and passes each action back to it; attach closes the view at
 * once when CardRepository has no selected card, and closing always clears the skip-greeting flag
 * first.
 */
package fi.elrinix.card.security

import fi.elrinix.card.cardordering.CardRepository

class CardSecuritySetupPromoPresenter : CardSecureOnlineContract.SetupPromoPresenter {

    private var view: CardSecureOnlineContract.SetupPromoView? = null

    override fun closeView() {
        CardRepository.isSkipReviewGreetingTextDialog = false
        view?.closeView()
    }

    override fun detach() {
        view = null
    }

    override fun infoClicked() {
        view?.showInfo()
    }

    override fun startSetupClicked() {
        view?.startSetup()
    }

    override fun loadData() {
        // empty
    }

    override fun attach(view: CardSecureOnlineContract.SetupPromoView) {
        this.view = view
        if (CardRepository.selectedCard == null) {
            view.closeView()
        }
    }
}
