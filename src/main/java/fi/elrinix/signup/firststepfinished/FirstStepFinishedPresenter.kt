/*
 * Asks the sign-up repository to confirm the step was seen, and reacts to the outcome through a
 * listener registered in attach and removed in detach. loadData shows progress and sends the
 * request. A success moves on to the next sign-up step. Each failure callback hides progress and
 * passes network, credential or field errors to the view.
 */
package fi.elrinix.signup.firststepfinished

import fi.elrinix.main.SignUpRepository
import fi.elrinix.service.CustomService
import fi.elrinix.signup.BaseSignUpPresenter
import fi.elrinix.signup.SignUpServiceListener

class FirstStepFinishedPresenter(val customService: CustomService?)
    : BaseSignUpPresenter<FirstStepFinishedContract.View>(customService), FirstStepFinishedContract.Presenter, FirstStepFinishedContract.Callback {

    /**
     * Lazy creation keeps one listener instance, so removeListener gets the same object that
     * addListener registered.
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

            override fun onRequestConfirmStepSeenFailed(errors: HashMap<String, String>?) {
                view?.showProgress(false)
                showErrors(errors)
            }

            /**
             * Progress is not hidden here, because the flow continues to the next step.
             */
            override fun onRequestConfirmStepSeenSuccess() {
                getNextSignUpStep()
            }
        }
    }

    override fun attach(view: FirstStepFinishedContract.View) {
        super.attach(view)
        SignUpRepository.addListener(customService, serviceListener)
    }

    override fun detach() {
        super.detach()
        SignUpRepository.removeListener(customService, serviceListener)
    }

    override fun getActivitySimpleName(): String? {
        return view?.getActivitySimpleName()
    }

    /**
     * The progress shown here is cleared by the failure callbacks.
     */
    override fun loadData() {
        view?.showProgress(true)
        SignUpRepository.requestConfirmStepSeen(customService)
    }
}
