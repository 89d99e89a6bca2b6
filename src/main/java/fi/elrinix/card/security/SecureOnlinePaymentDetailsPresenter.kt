/*
 * Presents the details of a pending 3DS online payment and passes the user's confirm or cancel
 * choice to CardRepository, whose shared state holds the request id and the notification data.
 * attach must come first: it stores the view and, only if CardRepository.request3dsId is
 * non-empty, registers the service and cardCallback with the repository. Otherwise it closes the
 * view at once. loadData fills the view from the stored notification data. Confirming goes through
 * askPasscode, and then passcodeSuccess sends the request with the chosen authentication type.
 * Repository results come back through cardCallback, which forwards them to the view.
 */
package fi.elrinix.card.security

import fi.elrinix.card.CardList
import fi.elrinix.card.cardordering.CardOrderingContract
import fi.elrinix.card.cardordering.CardRepository
import fi.elrinix.card.network.CardResponse
import fi.elrinix.card.service.CardServiceListener
import fi.elrinix.service.CustomService
import fi.elrinix.util.UIUtil
import fi.elrinix.util.getPurchaseDateUtil
import java.util.HashMap

/**
 * These are the only authentication type strings passed to confirm3DsRequest, and
 * getAuthenticationType picks between them.
 */
const val AUTHENTICATION_TYPE__PIN = "PIN"
const val AUTHENTICATION_TYPE__BIOMETRIC = "BIOMETRIC"

/**
 * Presenter for keeping 3DS feature business logic
 */

class SecureOnlinePaymentDetailsPresenter(val customService: CustomService?) : CardSecureOnlineContract.Presenter {

    /**
     * Set in attach and cleared in detach; every use is a safe call, so callbacks arriving after
     * detach are dropped.
     */
    private var view: CardSecureOnlineContract.View? = null

    private fun getCardNumber(cardLastDigits: String?) : String? {
        return cardLastDigits?.let { UIUtil.getHiddenCardNumber(it) }
    }
    private fun getFormattedPurchaseDate(cardSecurityNotificationData: CardResponse.Get3DsDetailsResponse.Data): String {
        return getPurchaseDateUtil(cardSecurityNotificationData.purchaseDate)
    }

    /**
     * Prefers the four-digit field and falls back to cardNumberLastDigits; if both are null,
     * getCardNumber also returns null.
     */
    private fun getLastDigits(cardSecurityNotificationData: CardResponse.Get3DsDetailsResponse.Data): String? {
        return cardSecurityNotificationData.cardNumberLast4Digits
            ?: cardSecurityNotificationData.cardNumberLastDigits
    }

    /**
     * Receives the results of the confirm and cancel calls once attach has registered it with the
     * repository.
     */
    private val cardCallback = object : CardOrderingContract.Callback {

        override fun onConfirm3DsRequestFailed(errorMessages: HashMap<String, String>?) {
            // Each key of the map is shown as its own error while the values are ignored; a null
            // map shows nothing.
            errorMessages?.keys?.iterator()?.forEach {
                view?.showError(it)
            }
        }

        override fun on3DsCancelSuccess() {
            view?.closeView()
        }

        override fun onNetworkFailedCredentialsError() {
            view?.onNetworkFailedCredentialsError()
        }

        override fun onNetworkFailed() {
            view?.onNetworkFailed()
        }

        // A failed cancel closes the view just as a successful one does.
        override fun on3DsCancelFailed(errorMessages: HashMap<String, String>?) {
            view?.closeView()
        }

        override fun on3DsConfirmSuccess() {
            view?.showSuccessView()
        }

        override fun cardListUpdated(cardList: CardList?) {
        }

    }

    private val cardListener = object : CardServiceListener {

        override fun onNetworkConnectionFailed() {
            view?.onNetworkFailed()
        }

        override fun onNetworkConnectionFailedCredentialsError() {
            view?.onNetworkFailedCredentialsError()
        }
        // use when needed
    }

    /**
     * The result arrives through cardCallback, and both cancel outcomes close the view.
     */
    override fun cancelPayment() {
        CardRepository.cancel3DsRequest(customService)
    }

    override fun closeView() {
        view?.confirmPaymentCancel()
    }


    /**
     * Nothing is sent to the repository here; confirmation waits until passcodeSuccess.
     */
    override fun confirmPayment() {
        view?.askPasscode()
    }

    /**
     * Called when passcode or biometrics is entered.
     * The authentication type sent can be "PIN" or "BIOMETRIC" only.
    */
    override fun passcodeSuccess(isBiometric: Boolean) {
        CardRepository.confirm3DsRequest(customService, getAuthenticationType(isBiometric))
    }

    override fun attach(view: CardSecureOnlineContract.View) {
        this.view = view

        // Without a pending request id there is nothing to show, so no callbacks are registered.
        if (CardRepository.request3dsId.isNullOrEmpty()) {
            view.closeView()
        } else {
            CardRepository.addListener(customService)
            CardRepository.addCallback(cardCallback)
        }
    }

    override fun detach() {
        view = null
        customService?.cardService?.removeListener(cardListener)
    }

    override fun loadData() {
        CardRepository.cardSecurityNotificationData?.let {
            // Shows nothing when no notification data is stored.
            view?.show3DsDetails(it.greeting, it.merchantName, it.amount, it.currency, getFormattedPurchaseDate(it), getCardNumber(getLastDigits(it)))
        }
    }

    private fun getAuthenticationType(isBiometric: Boolean): String
    {
        // For example, true gives "BIOMETRIC" and false gives "PIN".
        return  if(isBiometric)
                    AUTHENTICATION_TYPE__BIOMETRIC
                else
                    AUTHENTICATION_TYPE__PIN
    }
}
