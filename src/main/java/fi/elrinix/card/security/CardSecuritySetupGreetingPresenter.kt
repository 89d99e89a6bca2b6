/*
 * Holds the latest phrase, checks its length, and runs the save through CardRepository once the
 * passcode is confirmed. The order of calls is updateGreetingText, then saveGreetingClicked, then
 * passcodeCorrect, so the text that gets sent is the last one typed. Repository results come back
 * through callOrderingCallback, which updates the stored card state and then either closes the
 * view or shows the review dialog.
 */
package fi.elrinix.card.security

import fi.elrinix.card.cardordering.CardOrderingContract
import fi.elrinix.card.cardordering.CardRepository
import fi.elrinix.service.CustomService
import fi.elrinix.util.SharedPrefHelper

import java.util.HashMap

class CardSecuritySetupGreetingPresenter(val customService: CustomService?):CardSecureOnlineContract.SetupGreetingPresenter {

    private var view : CardSecureOnlineContract.SetupGreetingView? = null
    private var greetingText : String? = null

    /**
     * A null phrase fails. "abcdefg" (7) fails, 8 to 30 characters pass, and 31 fails.
     */
    private fun isGreetingTextCorrect(greetingText: String?) : Boolean {
        greetingText?.let {
            return  it.length in 8..30
        }
        return false
    }

    override fun attach(view: CardSecureOnlineContract.SetupGreetingView) {
        this.view = view
    }

    override fun detach() {
        // Unregistering stops repository results from reaching this presenter.
        CardRepository.removeCallback(callOrderingCallback)
        view = null
    }

    override fun reviewDialogClosed() {
        CardRepository.selectedCard = null
        view?.closeView()
    }

    override fun loadData() {
        // no data to load
    }

    override fun saveGreetingClicked() {
        view?.askPasscode()
        return
    }

    override fun passcodeCorrect() {
        // The callback is registered before setupGreeting, so the result has somewhere to go.
        CardRepository.addListener(customService)
        CardRepository.addCallback(callOrderingCallback)
        CardRepository.setupGreeting(customService,greetingText)
        return
    }

    override fun updateGreetingText(text: String) {
        greetingText = text
        if (isGreetingTextCorrect(text)) {
            view?.showSecurityPhraseFormattingError(false, text.isEmpty())
        }
        else {
            view?.showSecurityPhraseFormattingError(true, text.isEmpty())
        }
    }

    private val callOrderingCallback = object : CardOrderingContract.Callback {
        override fun on3DsSetupGreetingSuccess() {
            CardRepository.selectedCardGreetingText = greetingText
            SharedPrefHelper.setIsCardSecureOnlinePaymentActivated(customService?.context,
                    CardRepository.selectedCard?.cardId, true)
            customService?.accountService?.selectedAccount?.let {
                customService.cardService.getCardsList(it)
            }
            CardRepository.selectedCard = null

            if(CardRepository.isSkipReviewGreetingTextDialog) {
                view?.closeView()
            }
            else {
                view?.showReviewInfo(greetingText!!)
            }

            // The flag is reset after each success, so it skips the review only once.
            CardRepository.isSkipReviewGreetingTextDialog = false
        }

        override fun on3DsSetupGreetingFailed(messages: HashMap<String, String>?) {
            // Only the keys are shown, each as an error code. The values are ignored.
            messages?.keys?.forEach {
                view?.showError(it)
            }
        }

        override fun onNetworkFailed() {
            view?.onNetworkFailed()
        }

        override fun onNetworkFailedCredentialsError() {
            view?.onNetworkFailedCredentialsError()
        }
    }
}
