/*
 * Defines the pieces of the purpose-of-loan step. The fragment is the View, the presenter takes
 * the chosen purpose, and the data source sends it through a CustomService.
 */
package fi.elrinix.signup.purposeofloan

import fi.elrinix.base.BaseDataSource
import fi.elrinix.base.BaseSignUpPresenterImpl
import fi.elrinix.base.BaseSignUpView
import fi.elrinix.service.CustomService

interface PurposeOfLoanContract {
    interface DataSource :
            BaseDataSource {
        /**
         * specify carries free text and is non-null only when the fragment sends the "other"
         * purpose.
         */
        fun sendPurposeOfLoan(
            customService: CustomService?,
                purpose: String,
                specify: String?
        )
    }

    interface Presenter : BaseSignUpPresenterImpl<View> {
        fun sendPurposeOfLoan(purpose: String, specify: String?)
    }

    interface View : BaseSignUpView

    interface Callback
}
