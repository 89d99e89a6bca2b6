/*
 * Sends the applicant's loan purpose to SignUpRepository and turns the asynchronous reply into
 * view updates. A listener is added to the repository in attach and removed in detach, so replies
 * reach this presenter only between those calls. Each request turns progress on, and every
 * listener callback turns it off before reporting a network failure, showing field errors or
 * moving to the next step.
 */
package fi.elrinix.signup.purposeofloan

import fi.elrinix.main.SignUpRepository
import fi.elrinix.service.CustomService
import fi.elrinix.signup.BaseSignUpPresenter
import fi.elrinix.signup.SignUpServiceListener
import java.util.HashMap

class PurposeOfLoanPresenter(val customService: CustomService?) :
    BaseSignUpPresenter<PurposeOfLoanContract.View>(customService),
    PurposeOfLoanContract.Presenter, PurposeOfLoanContract.Callback {

    /**
     * Lazy, so attach and detach hand the repository the very same listener object; a new object
     * each time would not be removed.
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

            override fun onRequestPurposeOfLoanFailed(errors: HashMap<String, String>?) {
                view?.showProgress(false)
                showErrors(errors)
            }

            override fun onRequestPurposeOfLoanSuccess() {
                view?.showProgress(false)
                getNextSignUpStep()
            }
        }
    }

    override fun detach() {
        super.detach()
        SignUpRepository.removeListener(customService, serviceListener)
    }

    override fun getActivitySimpleName(): String? {
        return view?.getActivitySimpleName()
    }

    override fun loadData() {
    }

    override fun attach(view: PurposeOfLoanContract.View) {
        super.attach(view)
        SignUpRepository.addListener(customService, serviceListener)
    }

    override fun sendPurposeOfLoan(purpose: String, specify: String?) {
        // Progress stays on until one of the listener callbacks answers.
        view?.showProgress(true)
        SignUpRepository.sendPurposeOfLoan(customService, purpose, specify)
    }
}
