/*
 * Declares the presenter, view and data-source roles for the pending-application screen. The
 * fragment implements View and forwards clicks on the email row to Presenter.onEmailClicked.
 */
package fi.elrinix.signup.pendingapplication.pendingapplicationlongfi

import fi.elrinix.base.BaseDataSource
import fi.elrinix.base.BaseSignUpPresenterImpl
import fi.elrinix.base.BaseSignUpView

interface PendingApplicationLongFIContract {

    interface Callback

    interface Presenter : BaseSignUpPresenterImpl<View> {
        fun onEmailClicked()
    }

    interface View : BaseSignUpView {
        /**
         * A null list leaves the document container empty.
         */
        fun populateDocuments(documents: List<String>?)
        fun sendEmail()
    }

    interface DataSource : BaseDataSource {

    }
}
