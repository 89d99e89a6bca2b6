/*
 * Presenter for the identification-failed screen. It hands customService to its base presenter,
 * loads nothing, and reads the activity name from the attached view, giving null when no view is
 * attached.
 */
package fi.elrinix.signup.identificationfailed

import fi.elrinix.service.CustomService
import fi.elrinix.signup.BaseSignUpPresenter

class IdentificationFailedPresenter(val customService: CustomService?) :
        BaseSignUpPresenter<IdentificationFailedContract.View>(customService),
        IdentificationFailedContract.Presenter,
        IdentificationFailedContract.Callback {
    override fun loadData() {

    }

    override fun getActivitySimpleName(): String? {
        return view?.getActivitySimpleName()
    }

}
