/*
 * Shows the payment account fee on the overview screen. loadData either shows the fee already
 * cached in SignUpRepository or requests it for the stored product country. The listener
 * registered in attach caches the first returned fee and then displays it, or shows an error.
 * detach unregisters the listener and clears the view.
 */
package fi.elrinix.signup.overview

import fi.elrinix.R
import fi.elrinix.main.SignUpRepository
import fi.elrinix.service.CustomService
import fi.elrinix.signup.SignUpResponse
import fi.elrinix.signup.SignUpServiceListener
import java.util.HashMap

/**
 * OverviewPresenter
 * @property customService CustomService?
 */
class OverviewPresenter(val customService: CustomService?) : OverviewContract.Presenter {

    /**
     * Null before attach and after detach; every call goes through ?., so updates arriving then do
     * nothing.
     */
    private var view: OverviewContract.View? = null

    /**
     * Listens for payment account fee responses.
     */
    private val serviceListener = object : SignUpServiceListener {

        override fun onRequestPaymentAccountFeeSuccess(paymentFees: SignUpResponse.PaymentAccountFeeResponse) {
            handleAccountFees(paymentFees)
        }

        override fun onRequestPaymentAccountFeeFailed(errors: HashMap<String, String>?) {
            handleErrors(errors)
        }

        // Network failures are ignored here, so the screen gets no error message for them.
        override fun onNetworkConnectionFailed() {}

        override fun onNetworkConnectionFailedCredentialsError() {}
    }

    /**
     * Displays payment account fees.
     */
    private fun displayAccountFees() {
        val accountFees = SignUpRepository.getAccountFees()
        if (accountFees != null) {
            // The cached fee's grace period, fixed amount, currency and code are passed as
            // separate values.
            view?.showPaymentFees(accountFees.gracePeriod, accountFees.fixAmount, accountFees.feeCurrency, accountFees.feeCode)
        }
    }

    /**
     * Handles our fees.
     * @param paymentFees PaymentAccountFeeResponse
     */
    private fun handleAccountFees(paymentFees: SignUpResponse.PaymentAccountFeeResponse) {
        val fees = paymentFees.data.fees
        if (!fees.isNullOrEmpty()) {
            // Only the first fee entry is cached and shown; a null or empty list leaves the
            // screen unchanged.
            SignUpRepository.setAccountFees(fees[0])

            displayAccountFees()
        }
    }

    private fun handleErrors(errors: HashMap<String, String>?) {
        if (errors != null) {
            // Only the first key in HashMap iteration order is shown as the error; the values are
            // never used, and an empty map shows nothing.
            val errorsIterator = errors.keys.iterator()
            if (errorsIterator.hasNext()) {
                val errorCode = errorsIterator.next()
                view?.showError(errorCode)
            }
        }
        else {
            // Falls back to a generic technical error message
            view?.showError(customService?.context?.resources?.getString(R.string.err_technical) ?: "")
        }
    }

    override fun attach(view: OverviewContract.View) {
        this.view = view
        // Registering before loadData puts the listener in place before loadData can issue the fee
        // request.
        SignUpRepository.addListener(customService, serviceListener)
        loadData()
    }

    override fun detach() {
        SignUpRepository.removeListener(customService, serviceListener)

        view = null
    }

    override fun loadData() {
        if (SignUpRepository.getAccountFees() != null) {
            // Show fees if already fetched
            displayAccountFees()
        }
        else {
            // Fetches if not already fetched
            val productCountry = SignUpRepository.getProductCountry()
            // With no product country and no cached fee, nothing is requested and the screen stays
            // unchanged.
            if (productCountry != null) {
                SignUpRepository.requestPaymentAccountFee(customService, productCountry)
            }
        }
    }

    /**
     * @see OverviewContract.Presenter.onFeesCardClicked
     */
    override fun onFeesCardClicked() {
        view?.showFeesOverview()
    }

}
