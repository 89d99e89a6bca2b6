/*
 * Runs the terms-and-conditions sign-up step: acceptTC shows progress and sends the choice through
 * SignUpRepository, and the outcome comes back through serviceListener. attach must run first,
 * because it registers the listener; detach removes it. Failures hide progress and report to the
 * view, while success moves on to the next sign-up step.
 */
package fi.elrinix.signup.termsandconditions

import fi.elrinix.main.SignUpRepository
import fi.elrinix.service.CustomService
import fi.elrinix.signup.BaseSignUpPresenter
import fi.elrinix.signup.SignUpServiceListener

/**
 * TermsAndConditionsPresenter - Contains logic and methods related to accepting the terms and conditions.
 */
class TermsAndConditionsPresenter(val customService: CustomService?) :
        BaseSignUpPresenter<TermsAndConditionsContract.View>(customService),
        TermsAndConditionsContract.Presenter, TermsAndConditionsContract.Callback {
    override fun loadData() {}

    /**
     * Built lazily once, so attach and detach add and remove the same instance.
     */
    private val serviceListener: SignUpServiceListener by lazy { object : SignUpServiceListener {
        override fun onNetworkConnectionFailed() {
            view?.showProgress(false)
            view?.onNetworkFailed()
        }

        override fun onNetworkConnectionFailedCredentialsError() {
            view?.showProgress(false)
            view?.onNetworkFailedCredentialsError()
        }

        /**
         * errors may be null and is passed to showErrors unchanged.
         */
        override fun onRequestAcceptTCFailed(errors: HashMap<String, String>?) {
            view?.showProgress(false)
            showErrors(errors)
        }

        /**
         * Progress is not hidden here; control passes to getNextSignUpStep.
         */
        override fun onRequestAcceptTCSuccess() {
            getNextSignUpStep()
        }

    } }


    /**
     * Gives no result directly; progress stays shown until a serviceListener callback fires.
     */
    override fun acceptTC(acceptTC: Boolean) {
        view?.showProgress(true)
        SignUpRepository.acceptTC(customService, acceptTC)
    }

    // The terms step also counts as current while the existing customer welcome screen is shown
    override fun isCurrentStep(signupClassName: String): Boolean {
        // With no view attached, getActivitySimpleName is null, so only the welcome screen name
        // matches.
        return(signupClassName == getActivitySimpleName()
                || signupClassName == ExistingCustomerWelcomeActivity::class.java.simpleName)
    }

    override fun getActivitySimpleName(): String?
         = view?.getActivitySimpleName()


    override fun detach() {
        super.detach()
        SignUpRepository.removeListener(customService, serviceListener)
    }

    override fun attach(view:TermsAndConditionsContract.View){
        super.attach(view)
        SignUpRepository.addListener(customService, serviceListener)

    }
}
