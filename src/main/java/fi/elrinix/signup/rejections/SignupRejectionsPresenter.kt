/*
 * Presenter shared by both rejection fragments. Each loadData call resets the base class retry
 * counter and then asks the base class for the next sign-up step. It keeps the attached view
 * between attach and detach.
 */
package fi.elrinix.signup.rejections

import fi.elrinix.service.CustomService
import fi.elrinix.signup.BaseSignUpPresenter

class SignupRejectionsPresenter(val customService: CustomService?) : BaseSignUpPresenter<SignupRejectionsContract.View>(customService), SignupRejectionsContract.Presenter {

    /**
     * Returns an empty string when no view is attached or the view gives back null.
     */
    override fun getActivitySimpleName(): String?
         = view?.getActivitySimpleName() ?: ""

    override fun loadData() {
        restartRetryCounter(100, 30000L)
        getNextSignUpStep()
    }

    override fun attach(view: SignupRejectionsContract.View) {
        super.attach(view)
        this.view = view
    }

    override fun detach() {
        super.detach()
        view = null
    }
}
