/*
 * Drives the AML signup step: attach registers a listener with SignUpRepository, then fills the
 * employment dropdowns from the cached profile or fetches the profile first. Submitting sends
 * salary, status code and an optional type. The repository's callbacks then re-fetch the profile
 * or hide progress and show errors. Every attach must be paired with detach so the listener is
 * removed.
 */
package fi.elrinix.signup.aml

import fi.elrinix.data.ProfileV2
import fi.elrinix.main.SignUpRepository
import fi.elrinix.service.CustomService
import fi.elrinix.signup.BaseSignUpPresenter
import fi.elrinix.signup.SignUpServiceListener

class SignupAmlPresenter(val customService: CustomService?) : BaseSignUpPresenter<AmlContract.View>(customService), AmlContract.Presenter {

    /**
     * Makes the menus fill only once per presenter, so profile re-fetches after sending data don't
     * rebuild them.
     */
    private var dropdownValuesLoaded = false

    override fun getActivitySimpleName(): String?  = view?.getActivitySimpleName()


    /**
     * Lazy val yields one instance, so removeListener in detach receives the same object that
     * attach added.
     */
    private val serviceListener by lazy {
        object : SignUpServiceListener {
            override fun onRequestAmlDataSuccess() {
                // Progress stays visible through this re-fetch and is hidden in
                // onRequestGetProfileSuccess.
                SignUpRepository.getProfile(customService = customService)
            }

            override fun onRequestAmlDataFailed(errors: HashMap<String, String>?) {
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

            override fun onRequestGetProfileSuccess(profile: ProfileV2) {
                super.onRequestGetProfileSuccess(profile)
                view?.showProgress(false)
                if (!dropdownValuesLoaded) showDropdownValues(profile.signup.stepDetails)
            }

        }
    }

    override fun attach(view: AmlContract.View) {
        super.attach(view)
        SignUpRepository.addListener(customService, serviceListener)
        val userProfile = SignUpRepository.userProfile
        // Any missing level of the cached profile triggers a fetch, whose success callback then
        // fills the dropdowns.
        if ((userProfile == null) || (userProfile.signup == null) || (userProfile.signup!!.stepDetails == null)) {
            loadData()
        } else showDropdownValues(userProfile.signup!!.stepDetails)
    }

    override fun detach() {
        SignUpRepository.removeListener(customService, serviceListener)
        super.detach()
    }

    override fun loadData() {
        view?.showProgress(true)
        SignUpRepository.getProfile(customService = customService)
    }

    override fun onBtnClicked() {
        // Nothing is sent unless an employment status and a salary are available
        val status = view?.getSelectedEmploymentStatus() ?: return
        val type = view?.getSelectedEmploymentType()
        val salary = view?.getSalary() ?: return
        view?.showProgress(true)
        // A selected type is dropped and null sent when the status does not require one.
        SignUpRepository.sendAmlData(customService, salary, status.code, if (status.typeRequired) type else null)

    }


    fun showDropdownValues(stepDetails: ProfileV2.SignUpStepDetails) {
        dropdownValuesLoaded = true
        view?.showDropdownMenus(
                stepDetails.employmentStatus,
                stepDetails.employmentType
        )
    }

}
