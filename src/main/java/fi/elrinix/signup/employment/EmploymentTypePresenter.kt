package fi.elrinix.signup.employment

import fi.elrinix.data.ProfileV2
import fi.elrinix.main.SignUpRepository
import fi.elrinix.service.CustomService
import fi.elrinix.signup.BaseSignUpPresenter
import fi.elrinix.signup.SignUpServiceListener

class EmploymentTypePresenter(val customService: CustomService?)
    : BaseSignUpPresenter<EmploymentTypeContract.View>(customService)
        , EmploymentTypeContract.Presenter
        , EmploymentTypeContract.Callback {

    // Lazy so attach and detach register and remove this same listener instance; a fresh object
    // each time could never be removed.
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

            override fun onRequestEmploymentTypeFailed(errors: HashMap<String, String>?) {
                view?.showProgress(false)
                showErrors(errors)
            }

            override fun onRequestEmploymentTypeSuccess() {
                // Progress is not hidden here; the flow moves straight on to the next sign-up
                // step.
                getNextSignUpStep()
            }
        }
    }

    override fun detach() {
        // Unregistering stops callbacks from reaching this presenter after it is detached.
        SignUpRepository.removeListener(customService, serviceListener)
        super.detach()
    }

    override fun getActivitySimpleName(): String? {
        return view?.getActivitySimpleName()
    }

    override fun loadData() {
        view?.showProgress(true)
    }

    override fun onBtnClicked() {
        // With no status selected, nothing is sent and the click is ignored.
        view?.selectedEmploymentStatus?.let {
            val broadEmploymentType = view?.selectedEmploymentType
            // The broad employment type is only sent when the selected status requires it
            SignUpRepository.sendEmploymentType(
                    customService,
                    null,
                    employmentType = it.code,
                    broadEmploymentType = if(it.typeRequired) broadEmploymentType else null)
        }
    }

    override fun attach(view: EmploymentTypeContract.View) {
        super.attach(view)

        SignUpRepository.addListener(customService, serviceListener)

        // Without a profile or step details, the dropdowns are not filled at all. Opened by the start, the screen
        // finds the start's profile in the account service.
        (SignUpRepository.getUserProfile() ?: getProfile() as? ProfileV2)?.signup?.stepDetails?.let {
            val employmentStatusList = it.employmentStatus
            val broadEmploymentTypeList = it.employmentType

            // The screen adds its hint row to the list that it is given: it gets its own copy, not the profile's.
            view.showDropdownMenus(employmentStatus = employmentStatusList, employmentType = ArrayList(broadEmploymentTypeList))
        }
    }
}
