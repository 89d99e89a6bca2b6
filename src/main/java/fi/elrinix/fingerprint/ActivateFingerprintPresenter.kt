/*
 * Handles the biometric activation sign-up step. When activation is selected, it asks SignUpUtil
 * for the next step class based on the stored user profile and tells the view to show it.
 */
package fi.elrinix.fingerprint

import fi.elrinix.main.SignUpRepository
import fi.elrinix.registration.SignUpUtil
import fi.elrinix.service.CustomService
import fi.elrinix.signup.BaseSignUpPresenter

class ActivateFingerprintPresenter(val customService: CustomService?) : BaseSignUpPresenter<ActivateFingerprintContract.View>(customService), ActivateFingerprintContract.Presenter, ActivateFingerprintContract.Callback {

    override fun getActivitySimpleName(): String? = view?.getActivitySimpleName()

    /**
     * Left empty because this step has no data of its own to fetch.
     */
    override fun loadData() {

    }

    override fun activateBiometricSelected() {
        view?.showNextView(SignUpUtil.getSignUpStepClass(
                customService?.context, SignUpRepository.getUserProfile() ,null))
    }
}
