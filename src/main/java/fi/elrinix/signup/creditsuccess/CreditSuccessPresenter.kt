/*
 * Fetches a credit offer and reports that the user has seen it, passing the results from
 * SignUpRepository on to the view. attach registers a listener with the repository and detach
 * removes it. loadData and sendCreditOfferSeen turn on the progress indicator and then start a
 * request. Their results come back only through that listener, so attach must run first.
 */
package fi.elrinix.signup.creditsuccess

import fi.elrinix.main.SignUpRepository
import fi.elrinix.service.CustomService
import fi.elrinix.signup.BaseSignUpPresenter
import fi.elrinix.signup.SignUpResponse
import fi.elrinix.signup.SignUpServiceListener
import java.util.HashMap

class CreditSuccessPresenter(
    val customService: CustomService?
) : BaseSignUpPresenter<CreditSuccessContract.View>(customService), CreditSuccessContract.Presenter, CreditSuccessContract.Callback {

    /**
     * Lazy creation means attach and detach both use this same instance, so the listener can be
     * removed.
     */
    private val serviceListener: SignUpServiceListener by lazy {
        object : SignUpServiceListener {

            override fun onNetworkConnectionFailed() {
                view?.showProgress(false)
                view?.onNetworkFailed()
            }

            override fun onNetworkConnectionFailedCredentialsError() {
                view?.showProgress(false)
                view?.onNetworkFailedCredentialsError()
            }

            override fun onRequestGetCreditOfferSuccess(creditOfferResponse: SignUpResponse.GetCreditOfferResponse.Data) {
                view?.showProgress(false)
                // Fall back to ccy when currency is missing
                val code = creditOfferResponse.currency
                // If currency is null or "", ccy is used instead, and ccy!! then throws if ccy is
                // null as well.
                val ccy = if (!code.isNullOrEmpty()) creditOfferResponse.currency else creditOfferResponse.ccy
                view?.showCreditOfferedAmount(creditOfferResponse.offerAmount, ccy!!)
            }

            override fun onRequestGetCreditOfferFailed(errors: HashMap<String, String>?) {
                view?.showProgress(false)
                showErrors(errors)
            }

            /**
             * Unlike the other callbacks, this path does not hide the progress indicator.
             */
            override fun onRequestCreditOfferSeenSuccess() {
                getNextSignUpStep()
            }

            override fun onRequestCreditOfferSeenFailed(errors: HashMap<String, String>?) {
                view?.showProgress(false)
                showErrors(errors)
            }
        }
    }

    override fun detach() {
        super.detach()
        SignUpRepository.removeListener(customService, serviceListener)
    }

    override fun getActivitySimpleName(): String?
         = view?.getActivitySimpleName()

    override fun attach(view: CreditSuccessContract.View) {
        super.attach(view)
        SignUpRepository.addListener(customService, serviceListener)
    }

    override fun loadData() {
        view?.showProgress(true)
        SignUpRepository.getCreditOffer(customService)
    }

    /**
     * Success leads to getNextSignUpStep, and failure hides progress and shows the errors.
     */
    override fun sendCreditOfferSeen() {
        view?.showProgress(true)
        SignUpRepository.sendCreditOfferSeen(customService)
    }

}
