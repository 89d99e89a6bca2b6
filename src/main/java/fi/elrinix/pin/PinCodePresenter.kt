/*
 * Drives the PIN code screen: it forwards user actions (check, change, reset or log out, wrong
 * number) to PinCodeRepository, SignUpRepository and the authentication service, and turns their
 * listener callbacks into calls on the attached view. Three lazily built listeners are registered
 * in attach and removed in detach, and attach also makes this presenter the PinCodeRepository
 * callback. Every view call is null-safe, so results that arrive after detach are dropped. In the
 * reset flow, resetPinCode triggers onResetPinSuccess, which picks TUPAS or electronic ID. The
 * electronic ID path launches an intent whose result returns through onActivityResult and is sent
 * on with resetPinSmileIdResult.
 */
package fi.elrinix.pin

import android.app.Activity
import android.content.Intent
import fi.elrinix.R
import fi.elrinix.data.ProfileV2
import fi.elrinix.main.MainRepository
import fi.elrinix.main.SignUpRepository
import fi.elrinix.service.CustomService
import fi.elrinix.service.authentication.AuthenticationServiceListener
import fi.elrinix.signup.SignUpServiceListener
import fi.elrinix.util.WelleVexUtil

class PinCodePresenter(val customService: CustomService?) : PinCodeContract.Presenter,
        PinCodeContract.Callback {
    /**
     * Lazy so that attach and detach add and remove the very same listener instance.
     */
    private val signupServiceListener by lazy {
        object : SignUpServiceListener {
            override fun onNetworkConnectionFailed() {
                pinCodeView?.onNetworkFailed()
            }

            override fun onNetworkConnectionFailedCredentialsError() {
                pinCodeView?.onNetworkFailedCredentialsError()
            }

            /**
             * Clears the cached sign-up data and then logs out, which shows the login view;
             * onPhoneNumberTerminated clears the same data again.
             */
            override fun onRequestTerminatePhoneNumberSuccess() {
                SignUpRepository.clearCachedData()
                onPhoneNumberTerminated()
            }
        }
    }
    private val serviceListener by lazy {
        object : PinCodeServiceListener {
            override fun onNetworkConnectionFailed() {
                pinCodeView?.onNetworkFailed()
            }

            override fun onNetworkConnectionFailedCredentialsError() {
                pinCodeView?.onNetworkFailedCredentialsError()
            }

            override fun onRequestChangePinCodeForResetFailed(validationMessages: HashMap<String, String>?) {
                handleErrors(validationMessages)
            }

            override fun onRequestCheckPinCodeFailed(errorMessages: HashMap<String, String>?) {
                // The error code passed is always empty here, so onPinCodeCorrectnessChecked never
                // takes its "logout" branch from this path and instead shows each error value.
                onPinCodeCorrectnessChecked(false, "", true, errorMessages)
            }

            override fun onRequestCheckPinCodeSuccess() {
                // The logged-in flag is set before the view moves on, so the next screen already
                // sees the user as authenticated.
                customService?.authenticationService?.isLoggedIn = true
                onPinCodeCorrectnessChecked(true)
            }

            override fun onRequestGetProfileFailed(errorMessages: HashMap<String, String>?) {
                // User assumed to not be logged in
                onProfileLoaded(true)
            }

            override fun onRequestGetProfileSuccess(profile: ProfileV2) {
                // The stored profile later supplies getUserId and the phone number used by the
                // reset requests.
                PinCodeRepository.profile = profile
                onProfileLoaded()
            }

            override fun onRequestLogoutFailed(errorMessages: HashMap<String, String>?) {
                handleErrors(errorMessages)
            }

            override fun onRequestLogoutSuccess() {
                onLogout()
            }

            override fun onRequestResetPinFailed(errorMessages: HashMap<String, String>?) {
                handleErrors(errorMessages)
            }

            override fun onRequestResetPinSmileIdResultSuccess(data: PinCodeResponse.ResetPinSmileIdResponse.Data) {
                // pinResetAllowed is nullable, and null counts as not allowed.
                if (data.pinResetAllowed == true) {
                    pinCodeView?.showChangePinForResetView()
                } else {
                    pinCodeView?.showPinResetNotPossibleView()
                }
            }

            override fun onRequestResetPinSuccess(data: PinCodeResponse.ResetPinResponse.Data) {
                onResetPinSuccess(data)
            }
        }
    }
    private val authenticationServiceListener by lazy {
        object : AuthenticationServiceListener {
            override fun onNetworkConnectionFailed() {
                pinCodeView?.onNetworkFailed()
            }

            override fun onNetworkConnectionFailedCredentialsError() {
                pinCodeView?.onNetworkFailedCredentialsError()
            }

            override fun onPasswordChangeFailed(errorMessages: HashMap<String, String>) {
                // Each key is forwarded as an error code, so three keys give three showError calls
                // and an empty map shows nothing.
                for (errorMsg in errorMessages.keys) {
                    onChangePinFailed(errorMsg)
                }
            }

            override fun onPasswordChangeSuccess() {
                onChangePinSuccess()
            }
        }
    }
    override var pinCodeView: PinCodeContract.View? = null

    /**
     * Returns null when no view is attached or the view has no activity.
     */
    private fun getWelleVexIntent(token: String): Intent? {
        return pinCodeView?.getViewActivity()?.let { WelleVexUtil.getSmileIdIntent(it, token) }
    }

    /**
     * Only the map keys are used as message codes, and each key gives its own view call. The
     * pin-reset-not-possible code sends the user to restart sign-up instead of showing an error. A
     * null map shows the generic error.
     */
    private fun handleErrors(validationMessages: HashMap<String, String>?) {
        if (validationMessages != null) {
            for (messageCode in validationMessages.keys) {
                if ("err.user.pinResetNotPossible" == messageCode) {
                    pinCodeView?.showRestartSignupForUnidentifiedUser()
                } else {
                    pinCodeView?.showError(messageCode)
                }
            }
        } else {
            pinCodeView?.showError()
        }
    }

    /**
     * Actions that are triggered when the phone number is terminated.
     */
    private fun onPhoneNumberTerminated() {
        SignUpRepository.clearCachedData()
        onLogout()
    }

    private fun sendResetPinSmileIdResult(verificationId: String?) {
        // The phone from the PIN profile wins, with the main profile's phone as fallback.
        val phone = PinCodeRepository.profile?.phone ?: MainRepository.profile?.phone
        if (verificationId != null && phone != null) {
            // Keep the verification id as the pin reset token
            PinCodeRepository.pinResetToken = verificationId
            // This overwrites the token stored earlier by onResetPinSuccess.
            PinCodeRepository.resetPinSmileIdResult(customService, phone, verificationId)
        } else {
            // A missing id or phone shows the technical error text, or an empty string if no
            // context is reachable.
            pinCodeView?.let { pVW ->
                val errMsg = customService?.context?.resources?.getString(R.string.err_technical)
                pVW.showError(errMsg ?: "")
            }
        }
    }

    ///////////////////////////////
    // Actions from callback
    ///////////////////////////////

    /**
     * Called when logged out of the service
     */
    override fun onLogout() {
        pinCodeView?.showLogin()
    }

    /**
     * Called when pin reset was requested successfully
     */
    override fun onResetPinSuccess(data: PinCodeResponse.ResetPinResponse.Data) {
        // The token is stored even when null, replacing any earlier value.
        PinCodeRepository.pinResetToken = data.token
        // Any other reset method leaves the view unchanged.
        when (data.resetMethod) {
            PinCodeResponse.ResetPinResponse.ResetMethod.TUPAS -> {
                pinCodeView?.showTupasPinResetView(data.token ?: "")
            }
            PinCodeResponse.ResetPinResponse.ResetMethod.ELECTRONIC_ID -> {
                // With no token nothing is shown. Progress is turned on before the verification
                // view opens, and the intent passed on may be null if no activity is available.
                data.token?.let { token ->
                    pinCodeView?.showProgress(true)
                    pinCodeView?.showWelleVexPinResetView(getWelleVexIntent(token), WelleVexUtil.SMILEID_REQUEST_CODE)
                }
            }
            else -> {}
        }
    }

    /**
     * Called when the profile has been loaded or loading it failed
     */
    override fun onProfileLoaded(error: Boolean) {
        // When there is no error nothing happens here; the profile is already stored by the
        // listener.
        if (error) {
            // A loading error occurred, go to login page
            pinCodeView?.showLogin()
        }
    }

    /**
     * Called if pin code change for reset failed
     */
    override fun onChangePinFailed(errorCode: String) {
        pinCodeView?.showError(errorCode)
    }

    /**
     * Called if pin code change and new pin code input for reset requirements are met
     */
    override fun onChangePinSuccess() {
        pinCodeView?.showNext()
    }

    /**
     *  Called if pin code check has failed or is successful. Reports data with boolean 'correct'.
     */
    override fun onPinCodeCorrectnessChecked(correct: Boolean, errorCode: String, error: Boolean, errors: HashMap<String, String>?) {
        // If correct and no error, the cached sign-up PIN is cleared and the view advances. If
        // error and the code is "logout", the view shows login. Any other error shows each map
        // value. If not correct and no error, nothing happens. For example, (false, "", true, {k
        // to "msg"}) shows "msg".
        if (!error && correct) {
            SignUpRepository.pinCode = null
            pinCodeView?.showNext()
        } else if (error) {
            if (errorCode == "logout") {
                pinCodeView?.showLogin()
            } else {
                errors?.forEach {
                    pinCodeView?.showError(it.value)
                }
            }
        }
    }

    ///////////////////////////////
    // Overrides
    ///////////////////////////////


    /**
     * Call this when attaching the view
     */
    override fun attach(view: PinCodeContract.View) {
        // Update the needed listeners
        PinCodeRepository.callback = this
        // The listeners are registered before the view is set, so a callback arriving in between
        // finds a null view and is ignored.
        PinCodeRepository.addListener(customService, serviceListener)
        SignUpRepository.addListener(customService, signupServiceListener)
        customService?.authenticationService?.addListener(authenticationServiceListener)
        pinCodeView = view
    }

    /**
     * A null PIN shows the generic error without a request; the result comes back through
     * serviceListener.
     */
    override fun checkPinCode(pinCode: String?) {
        if (pinCode != null) {
            PinCodeRepository.isPinCodeCorrect(customService, pinCode)
        } else {
            pinCodeView?.showError()
        }
    }

    override fun detach() {
        // PinCodeRepository.callback is not reset here and still points to this presenter.
        PinCodeRepository.removeListener(customService, serviceListener)
        SignUpRepository.removeListener(customService, signupServiceListener)
        customService?.authenticationService?.removeListener(authenticationServiceListener)
        pinCodeView = null
    }

    override fun getUserId(goToLoginIfNotFound: Boolean): String {
        // Returns the loaded profile's userId. With no profile it can show login first and returns
        // an empty string.
        PinCodeRepository.profile?.let { return it.userId }
        if (goToLoginIfNotFound) {
            pinCodeView?.showLogin()
        }
        return ""
    }

    override fun handleWrongNumberEntered() {
        // Success arrives at signupServiceListener, which clears sign-up data and shows login.
        SignUpRepository.requestPhoneNumberReset(customService)
    }

    override fun loadData() {
        // The result arrives at onRequestGetProfileSuccess or onRequestGetProfileFailed, and a
        // failure leads to the login view.
        PinCodeRepository.getProfile(customService)
    }

    override fun logout() {
        PinCodeRepository.logout(customService)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == WelleVexUtil.SMILEID_REQUEST_CODE) {
            // A cancelled or failed verification shows the not-possible view and sends nothing to
            // the server.
            if (resultCode != Activity.RESULT_OK) {
                // Verification was not completed
                pinCodeView?.showPinResetNotPossibleView()
                return
            }
            // Retrieve verification token
            val verificationId = data?.getStringExtra("eu.wellevex.sdk.videoid.RESULT");
            sendResetPinSmileIdResult(verificationId)
        }
    }

    override fun resetPinCode() {
        // Same phone lookup as sendResetPinSmileIdResult; without a phone the technical error
        // text, which may be null, is shown.
        val phone = PinCodeRepository.profile?.phone ?: MainRepository.profile?.phone
        if (phone != null) {
            PinCodeRepository.resetPin(customService, phone)
        } else {
            pinCodeView?.showError(customService?.context?.getString(R.string.err_technical))
        }
    }

    override fun startPinChange(currentPinCode: String, newPinCode: String) {
        // The new PIN goes through the password change call, and the outcome comes back through
        // authenticationServiceListener.
        customService?.authenticationService?.changePassword(currentPinCode, newPinCode)
    }

}
