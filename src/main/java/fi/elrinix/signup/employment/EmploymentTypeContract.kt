/*
 * Declares the view, presenter and data-source roles of the employment step. The view exposes the
 * current status and type choices and fills both dropdowns, and the presenter reacts to the next
 * button. The data source sends salary, status and type, of which only the status is non-null.
 * Callback has no members.
 */
package fi.elrinix.signup.employment

import fi.elrinix.base.BaseDataSource
import fi.elrinix.base.BaseSignUpPresenterImpl
import fi.elrinix.base.BaseSignUpView
import fi.elrinix.data.ProfileV2
import fi.elrinix.service.CustomService

interface EmploymentTypeContract {

    interface View : BaseSignUpView {
        val selectedEmploymentStatus: ProfileV2.SignUpStepDetails.EmploymentStatus?
        val selectedEmploymentType: String?
        fun showDropdownMenus(employmentStatus: ArrayList<ProfileV2.SignUpStepDetails.EmploymentStatus>, employmentType: ArrayList<String>)
    }

    interface Presenter : BaseSignUpPresenterImpl<View> {
        fun onBtnClicked()
    }

    interface DataSource : BaseDataSource {
        fun sendEmploymentType(customService: CustomService?, salary: String?, employmentStatus: String, employmentType: String?)
    }

    interface Callback
}
