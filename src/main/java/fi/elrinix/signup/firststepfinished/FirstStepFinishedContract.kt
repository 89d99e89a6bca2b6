/*
 * Groups the screen's contracts: the view adds only a nullable next button to the base signup
 * view, and the data source adds a request that confirms a step was seen.
 */
package fi.elrinix.signup.firststepfinished

import fi.elrinix.base.BaseDataSource
import fi.elrinix.base.BaseSignUpPresenterImpl
import fi.elrinix.base.BaseSignUpView
import fi.elrinix.service.CustomService
import fi.elrinix.view.components.ButtonComponent

interface FirstStepFinishedContract {

    interface Callback {
    }


    interface View : BaseSignUpView {

        val nextButton: ButtonComponent?

    }


    interface Presenter : BaseSignUpPresenterImpl<View> {
    }


    interface DataSource : BaseDataSource {

        fun requestConfirmStepSeen(customService: CustomService?, finalStep: Boolean = false)


    }

}
