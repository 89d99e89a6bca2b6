/*
 * Drives the bank-transfer waiting step of a pending sign-up application on top of the shared
 * sign-up presenter. While a view is attached, it registers a listener with SignUpRepository, and
 * network failures hide the progress indicator and show a failure on the view. Loading resets the
 * retry counter before requesting the next sign-up step.
 */
package fi.elrinix.signup.pendingapplication.pendingapplicationbanktransfer

import fi.elrinix.main.SignUpRepository
import fi.elrinix.service.CustomService
import fi.elrinix.signup.BaseSignUpPresenter
import fi.elrinix.signup.SignUpServiceListener

class PendingApplicationBankTransferPresenter(val customService: CustomService?) : BaseSignUpPresenter<PendingApplicationBankTransferContract.View>(
    customService), PendingApplicationBankTransferContract.Presenter,
        PendingApplicationBankTransferContract.Callback {

    // Only network failures are handled here; all other callbacks use the interface defaults.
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
        }
    }

    /**
     * Returns null when no view is attached.
     */
    override fun getActivitySimpleName(): String?
         = view?.getActivitySimpleName()

    /**
     * Removes the same lazily created listener instance that attach registered, before the base
     * class detaches.
     */
    override fun detach() {
        SignUpRepository.removeListener(customService, serviceListener)
        super.detach()
    }

    override fun loadData() {
        restartRetryCounter()
        getNextSignUpStep()
    }

    override fun attach(view: PendingApplicationBankTransferContract.View) {
        super.attach(view)
        SignUpRepository.addListener(customService, serviceListener)
    }

}
