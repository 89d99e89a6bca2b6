/*
 * Declares the view, presenter, data source and callback roles for the pending-application
 * processing screen, binding the generic sign-up base types to this screen's View.
 */
package fi.elrinix.signup.pendingapplication.pendingapplicationprocessing

import fi.elrinix.base.BaseDataSource
import fi.elrinix.base.BaseSignUpPresenterImpl
import fi.elrinix.base.BaseSignUpView

interface PendingApplicationProcessingContract {
    interface View : BaseSignUpView
    interface Presenter : BaseSignUpPresenterImpl<PendingApplicationProcessingContract.View>
    interface DataSource : BaseDataSource
    interface Callback
}
