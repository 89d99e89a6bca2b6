/*
 * Declares the view and presenter roles for the wallet success screen. The presenter can ask the
 * view to start a delay, and the view reports back through timerEnded or a close click.
 */
package fi.elrinix.signup.success

import fi.elrinix.base.BaseDataSource
import fi.elrinix.base.BaseSignUpPresenterImpl
import fi.elrinix.base.BaseSignUpView

interface WalletSignUpSuccessContract {
    interface View : BaseSignUpView {
        fun startTimer(delayInMilliseconds: Long)
    }

    interface Presenter : BaseSignUpPresenterImpl<WalletSignUpSuccessContract.View> {
        fun onBtnCloseClicked()
        fun timerEnded()
    }

    interface DataSource : BaseDataSource

    interface Callback
}
