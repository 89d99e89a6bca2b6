/*
 * Presenter for the pending-application processing screen. It adds only data loading and the
 * activity-name lookup to BaseSignUpPresenter.
 */
package fi.elrinix.signup.pendingapplication.pendingapplicationprocessing

import fi.elrinix.service.CustomService
import fi.elrinix.signup.BaseSignUpPresenter

class PendingApplicationProcessingPresenter(val customService: CustomService?) : BaseSignUpPresenter<PendingApplicationProcessingContract.View>(customService), PendingApplicationProcessingContract.Presenter, PendingApplicationProcessingContract.Callback {
    override fun getActivitySimpleName(): String?
         {
            return view?.getActivitySimpleName()
        }

    override fun loadData() {
        // The counter is reset first, so each load starts the next-step request with a fresh retry
        // count.
        restartRetryCounter()
        getNextSignUpStep()
    }
}
