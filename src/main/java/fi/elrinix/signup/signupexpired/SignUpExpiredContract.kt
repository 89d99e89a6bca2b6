/*
 * Declares the roles of the sign-up-expired screen: a presenter whose sendCreateNewSignUp the view
 * triggers, and a data source that takes a nullable CustomService for the same request.
 */
package fi.elrinix.signup.signupexpired

import fi.elrinix.base.BaseDataSource
import fi.elrinix.base.BaseSignUpPresenterImpl
import fi.elrinix.base.BaseSignUpView
import fi.elrinix.service.CustomService

interface SignUpExpiredContract {
    // View
    interface View : BaseSignUpView

    // Presenter
    interface Presenter : BaseSignUpPresenterImpl<View> {
        fun sendCreateNewSignUp()
    }

    // Callback
    interface Callback

    // DataSource
    interface DataSource : BaseDataSource {
        fun sendCreateNewSignUP(customService: CustomService?)
    }
}
