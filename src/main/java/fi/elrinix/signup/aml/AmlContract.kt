/*
 * Declares how the employment-and-salary sign-up step is split up. The view fills two dropdowns
 * and exposes the user's choices and salary. The presenter reacts to the continue button, and the
 * data source sends the collected values.
 */
package fi.elrinix.signup.aml

import fi.elrinix.base.BaseDataSource
import fi.elrinix.base.BaseSignUpPresenterImpl
import fi.elrinix.base.BaseSignUpView
import fi.elrinix.data.ProfileV2
import fi.elrinix.service.CustomService

interface AmlContract {
    interface View : BaseSignUpView {
        fun showDropdownMenus(employmentStatus: ArrayList<ProfileV2.SignUpStepDetails.EmploymentStatus>, employmentType: ArrayList<String>)
        fun getSelectedEmploymentStatus(): ProfileV2.SignUpStepDetails.EmploymentStatus?
        fun getSelectedEmploymentType(): String?
        fun getSalary(): String?
    }

    interface Presenter : BaseSignUpPresenterImpl<View> {
        fun onBtnClicked()
    }

    interface DataSource: BaseDataSource {
        /**
         * Only employmentType may be null. Salary and status must be present.
         */
        fun sendAmlData(customService: CustomService?, salary: String, employmentStatus: String, employmentType: String?)
    }
}
