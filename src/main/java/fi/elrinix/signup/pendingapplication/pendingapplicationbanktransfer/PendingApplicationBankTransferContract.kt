/*
 * Binds the screen's View and Presenter to the base sign-up types, while DataSource and Callback
 * declare no members of their own.
 */
package fi.elrinix.signup.pendingapplication.pendingapplicationbanktransfer

import fi.elrinix.base.BaseDataSource
import fi.elrinix.base.BaseSignUpPresenterImpl
import fi.elrinix.base.BaseSignUpView

interface PendingApplicationBankTransferContract {

    interface View : BaseSignUpView

    interface Presenter : BaseSignUpPresenterImpl<View>

    interface DataSource : BaseDataSource{

    }

    interface Callback{

    }
}
