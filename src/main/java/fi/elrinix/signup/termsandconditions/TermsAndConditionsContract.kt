/*
 * Groups the terms-and-conditions MVP types: the fragment implements View, and the presenter and
 * data source take the checkbox choice through acceptTC.
 */
package fi.elrinix.signup.termsandconditions

import fi.elrinix.base.BaseDataSource
import fi.elrinix.base.BaseSignUpPresenterImpl
import fi.elrinix.base.BaseSignUpView
import fi.elrinix.service.CustomService

interface TermsAndConditionsContract {
    interface Callback {

    }

    interface DataSource : BaseDataSource {
        fun acceptTC(customService: CustomService?, acceptTC: Boolean)
    }

    interface Presenter : BaseSignUpPresenterImpl<View> {
        fun acceptTC(acceptTC: Boolean)
    }

    interface View : BaseSignUpView
}
