/*
 * Defines how the PIN screen, its presenter and its data source talk to each other. The view
 * offers screen changes, the presenter takes user actions and activity results, and Callback
 * carries data-source outcomes such as PIN correctness, profile loading, PIN change, reset and
 * logout. Default bodies and default arguments let implementers override only the members they
 * need.
 */
package fi.elrinix.pin

import android.app.Activity
import android.content.Intent

import fi.elrinix.base.BaseDataSource
import fi.elrinix.base.BasePresenter
import fi.elrinix.base.BaseView
import fi.elrinix.service.CustomService

import java.util.HashMap

interface PinCodeContract {
    interface Callback {
        /**
         * Only this and onLogout must be implemented. message defaults to empty,
         * errorMessageIsFromBackend to false and usedWelleVex to null.
         */
        fun onPinCodeCorrectnessChecked(correct: Boolean, message: String = "", errorMessageIsFromBackend: Boolean = false, usedWelleVex: HashMap<String, String>? = null)
        fun onProfileLoaded(noConnection: Boolean = false) {}
        fun onChangePinSuccess() {}
        fun onChangePinFailed(errorCode: String = "") {}
        fun onResetPinSuccess(data: PinCodeResponse.ResetPinResponse.Data) {}
        fun onLogout()
    }

    /**
     * Every call takes a CustomService that may be null; resetPin and getProfile have empty
     * defaults, so they do nothing unless overridden.
     */
    interface DataSource : BaseDataSource {
        fun isPinCodeCorrect(customService: CustomService?, pinCode: String)
        fun resetPinSmileIdResult(customService: CustomService?, phoneNumber: String, verificationId: String)
        fun resetPin(customService: CustomService?, phoneNumber: String) {}
        fun getProfile(customService: CustomService?) {}
        fun logout(customService: CustomService?)
    }

    interface Presenter : BasePresenter<View> {
        var pinCodeView: View?
        fun checkPinCode(pinCode: String?)
        fun handleWrongNumberEntered()
        fun resetPinCode()
        fun startPinChange(currentPinCode: String, newPinCode: String)
        /**
         * EnterPinCodeFragment forwards every activity result here before its own handling.
         */
        fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
        fun logout()
        fun getUserId(goToLoginIfNotFound: Boolean = true): String
    }

    /**
     * showChangePinForResetView and showPinResetNotPossibleView default to no-ops;
     * EnterPinCodeFragment overrides both to start activities.
     */
    interface View : BaseView {
        fun getViewActivity(): Activity?
        fun showNext()
        fun showChangePinForResetView() {}
        fun showWelleVexPinResetView(welleVexIntent: Intent?, requestCode: Int)
        fun showLogin()
        fun showRestartSignupForUnidentifiedUser()
        fun showPinResetNotPossibleView() {}
        fun showTupasPinResetView(token: String)
    }
}
