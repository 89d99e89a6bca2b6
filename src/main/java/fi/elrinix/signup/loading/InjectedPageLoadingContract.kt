/*
 * Pairs a loading view, which opens the signup or PIN-reset web view with a token or shows the
 * restart screen, with its presenter.
 */
package fi.elrinix.signup.loading

import fi.elrinix.base.BasePresenter
import fi.elrinix.base.BaseView

interface InjectedPageLoadingContract {
    interface View : BaseView {
        fun showSignupWebview(token: String)
        fun showResetPinWebview(token: String)
        fun showRestartSignupForUnidentifiedUser()
    }

    interface Presenter : BasePresenter<View> {
        fun startPinReset()
        fun openSignupWebView()
        fun getAuthToken()
    }
}
