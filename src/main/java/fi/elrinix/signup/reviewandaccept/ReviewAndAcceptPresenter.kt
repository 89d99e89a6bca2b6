/*
 * Runs the review-and-accept sign-up step by passing view actions to SignUpRepository and showing
 * the results through a listener. Attaching registers the listener for customService, and
 * detaching removes it. Requests must come between those calls, or their callbacks reach no
 * listener here. Each request shows the progress indicator first, and each callback except the
 * accept success hides it again.
 */
package fi.elrinix.signup.reviewandaccept

import fi.elrinix.main.SignUpRepository
import fi.elrinix.service.CustomService
import fi.elrinix.signup.BaseSignUpPresenter
import fi.elrinix.signup.SignUpResponse
import fi.elrinix.signup.SignUpServiceListener

/**
 * The presenter for the Review & Accept Screen.
 *
 */
class ReviewAndAcceptPresenter(val customService: CustomService?) :
    BaseSignUpPresenter<ReviewAndAcceptContract.View>(customService),
    ReviewAndAcceptContract.Presenter, ReviewAndAcceptContract.Callback {

    override fun getActivitySimpleName(): String?
         = view?.getActivitySimpleName()

    /**
     * Lazy creation gives every call one listener instance, so removeListener in detach receives
     * the same object that attach registered.
     */
    private val serviceListener: SignUpServiceListener by lazy {
        object : SignUpServiceListener {
            override fun onRequestGetCreditOfferSuccess(creditOfferResponse: SignUpResponse.GetCreditOfferResponse.Data) {
                view?.showProgress(false)
                view?.showCreditOffer(creditOfferResponse)
                view?.showCustomerData(creditOfferResponse)
            }

            /**
             * Failures hide progress, then pass the error map to showErrors, which may receive
             * null.
             */
            override fun onRequestGetCreditOfferFailed(errors: HashMap<String, String>?) {
                view?.showProgress(false)
                showErrors(errors)
            }

            /**
             * Progress is not hidden here, unlike on the failure paths; control moves straight to
             * getNextSignUpStep.
             */
            override fun onRequestAcceptCreditTCSuccess() {
                getNextSignUpStep()
            }

            override fun onRequestAcceptCreditTCFailed(errors: HashMap<String, String>?) {
                view?.showProgress(false)
                showErrors(errors)
            }

            override fun onNetworkConnectionFailed() {
                view?.showProgress(false)
                view?.onNetworkFailed()
            }

            override fun onNetworkConnectionFailedCredentialsError() {
                view?.showProgress(false)
                view?.onNetworkFailedCredentialsError()
            }
        }
    }

    /**
     * The offer arrives asynchronously through serviceListener, not as a return value.
     */
    override fun loadData() {
        view?.showProgress(true)
        SignUpRepository.getCreditOffer(customService)
    }

    override fun acceptCreditTC(custConfirmsDataAccuracy: Boolean, acceptTC: Boolean) {
        view?.showProgress(true)
        SignUpRepository.acceptCreditTC(
            service = customService,
            custConfirmsDataAccuracy = custConfirmsDataAccuracy,
            acceptTC = acceptTC
        )
    }

    override fun attach(view: ReviewAndAcceptContract.View) {
        super.attach(view)
        SignUpRepository.addListener(
            service = customService,
            listener = serviceListener)
    }

    /**
     * Unregistering stops further repository callbacks from reaching this presenter once it is
     * detached.
     */
    override fun detach() {
        SignUpRepository.removeListener(
            service = customService,
            listener = serviceListener)
        super.detach()
    }
}
