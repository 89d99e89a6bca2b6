/*
 * Runs the phone-number sign-up and login flow for a sign-up screen. The view calls presenter
 * methods that start requests on SignUpRepository and PinCodeRepository. Results come back through
 * two lazily built listener objects, which hand them to the callback methods here; these update
 * shared repository fields and tell the view what to show next. attach must run first so the
 * listeners are registered, and detach clears the view and unregisters them. The repository fields
 * phoneNumber, phoneNumberInUse, loginProcess and pinCode decide which branch each later step
 * takes.
 */
package fi.elrinix.main

import android.app.Activity
import android.content.Intent
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import fi.elrinix.R
import fi.elrinix.data.ProfileV2
import fi.elrinix.pin.PinCodeRepository
import fi.elrinix.pin.PinCodeResponse
import fi.elrinix.pin.PinCodeServiceListener
import fi.elrinix.registration.SignUpUtil
import fi.elrinix.service.CustomService
import fi.elrinix.signup.BaseSignUpPresenter
import fi.elrinix.signup.SignUpResponse
import fi.elrinix.signup.SignUpServiceListener
import fi.elrinix.util.WelleVexUtil
import fi.elrinix.util.FirebaseTracker
import fi.elrinix.util.PhoneUtils
import fi.elrinix.util.SMSBroadcastReceiver
import fi.elrinix.util.SharedPrefHelper
import fi.elrinix.util.SignUpStepsUtil
import fi.elrinix.util.UIUtil
import java.util.Locale

/**
 * The presenter is also its own callback, so listener events and view actions both end in the same
 * override methods below.
 */
class SignUpPresenter(val customService: CustomService?)
    : BaseSignUpPresenter<SignUpContract.View>(customService), SignUpContract.Presenter, SignUpContract.Callback {

    /**
     * Being lazy, it is built once, so attach and detach pass the same instance to addListener and
     * removeListener.
     */
    private val serviceListener: SignUpServiceListener by lazy { object : SignUpServiceListener {
        override fun onNetworkConnectionFailed() {
            signUpView?.onNetworkFailed()
        }

        override fun onNetworkConnectionFailedCredentialsError() {
            signUpView?.onNetworkFailedCredentialsError()
        }

        /**
         * Passing null data makes onPhoneNumberUsageChecked reset phoneNumberInUse to false and
         * productCountry to null before it reports the error.
         */
        override fun onRequestCheckPhoneNumberUsageFailed(errors: HashMap<String, String>?) {
            onPhoneNumberUsageChecked(null, true, errors)
        }

        override fun onRequestCheckPhoneNumberUsageSuccess(data: SignUpResponse.CheckPhoneNumberUsageResponse.Data) {
            onPhoneNumberUsageChecked(data, errors = null)
        }

        override fun onRequestGetProfileFailed(errors: HashMap<String, String>?) {
            onProfileLoaded(true)
        }

        override fun onRequestGetProfileSuccess(profile: ProfileV2) {
            SignUpRepository.setProfile(profile, customService)
            onProfileLoaded()
        }

        /**
         * Each error key gets its own onUserLoggedIn call, so a map with two keys shows two
         * errors. A null map reports an empty code. Example: key "err.app.versionNotSupported"
         * leads to showAppUpdateView.
         */
        override fun onRequestLoginUserFailed(errors: HashMap<String, String>?) {
            if (errors != null) {
                for (item in errors.keys) {
                    onUserLoggedIn(item, true)
                }
            } else {
                onUserLoggedIn("", true)
            }
        }

        override fun onRequestLoginUserSuccess() {
            onUserLoggedIn()
        }

        override fun onRequestNotifyEmailVerificationSeenSuccess() {
            loadProfile()
        }

        override fun onRequestPhoneVerificationFailed(errors: HashMap<String, String>?) {
            if (errors != null) {
                for (item in errors.keys) {
                    onPhoneNumberVerified(item, true)
                }
            } else {
                onPhoneNumberVerified("", true)
            }
        }

        override fun onRequestPhoneVerificationSuccess() {
            onPhoneNumberVerified()
        }

        override fun onRequestRegisterUserFailed(errors: HashMap<String, String>?) {
            if (errors != null) {
                for (item in errors.keys) {
                    onUserRegistered(item, true)
                }
            } else {
                onUserRegistered("", true)
            }
        }

        override fun onRequestRegisterUserSuccess() {
            onUserRegistered()
        }

        override fun onRequestResendVerificationSmsFailed(errors: HashMap<String, String>?) {
            showError(errors)
        }

        override fun onRequestResendVerificationSmsSuccess() {
            onVerificationSmsSentAgain()
        }
        /**
         * Termination failures hide the progress indicator and show the error.
         */
        override fun onRequestTerminatePhoneNumberFailed(errors: HashMap<String, String>?) {
            signUpView?.showProgress(false)
            showError(errors)
        }

        override fun onRequestTerminatePhoneNumberSuccess() {
            // Cached sign-up data is dropped before the view returns to phone number entry, so the
            // next number starts from a clean state.
            SignUpRepository.clearCachedData()
            onPhoneNumberTerminated()
        }

        override fun onRequestUpdateEmailFailed(errors: HashMap<String, String>?) {
            // Inside the object expression, super refers to the SignUpServiceListener interface's
            // own implementation, not the presenter's.
            super.onRequestUpdateEmailFailed(errors)
        }

        override fun onRequestUpdateEmailSuccess(email: String) {
            // The profile reload runs in the background while the view shows the new address at
            // once.
            loadProfile()
            signUpView?.updateEmailAddress(email)
        }

        override fun onRequestVerifyEmailFailed(errors: HashMap<String, String>?) {
            showErrors(errors, signUpView)
        }

        override fun onRequestVerifyEmailSuccess() {
            loadProfile()
        }
        override fun onRequestGetAuthTokenSuccess(token: String) {
            // The token is stored in the repository before it is forwarded to onAuthTokenReceived.
            SignUpRepository.authToken = token
            onAuthTokenReceived(token)
        }
    }}
    /**
     * This is null before attach, after detach and after onProfileLoaded moves to another screen.
     * Every use goes through ?., so results that arrive then are dropped.
     */
    private var signUpView: SignUpContract.View? = null

    /**
     * Returns null when there is no view or activity, and showWelleVexPinResetView then receives a
     * null intent.
     */
    private fun getWelleVexIntent(token: String): Intent? {
        signUpView?.getViewActivity()?.let {
            return WelleVexUtil.getSmileIdIntent(it, token)
        } ?: run {
            return null
        }
    }

    private val pinServiceListener: PinCodeServiceListener by lazy { object : PinCodeServiceListener {
        override fun onNetworkConnectionFailed() {
            signUpView?.onNetworkFailed()
        }

        override fun onNetworkConnectionFailedCredentialsError() {
            signUpView?.onNetworkFailedCredentialsError()
        }

        /**
         * Only the key "err.user.pinResetNotPossible" sends the user to restart sign-up; any other
         * key is shown as its raw key. A null map shows nothing.
         */
        override fun onRequestResetPinFailed(errors: HashMap<String, String>?) {
            if (errors != null) {
                for (key in errors.keys) {
                    if ("err.user.pinResetNotPossible" == key) {
                        signUpView?.showRestartSignupForUnidentifiedUser()
                    } else {
                        signUpView?.showError(key)
                    }
                }
            }
        }

        override fun onRequestResetPinSmileIdResultFailed(errors: HashMap<String, String>?) {
            showError(errors)
        }

        override fun onRequestResetPinSmileIdResultSuccess(data: PinCodeResponse.ResetPinSmileIdResponse.Data) {
            // pinResetAllowed is nullable, so only an explicit true allows a PIN change; false and
            // null both lead to the not-possible view.
            if (data.pinResetAllowed == true) {
                signUpView?.showChangePinForResetView()
            } else {
                signUpView?.showPinResetNotPossibleView()
            }
        }

        override fun onRequestResetPinSuccess(data: PinCodeResponse.ResetPinResponse.Data) {
            onResetPinSuccess(data)
        }
    }}

    /**
     * Set by the SMS retriever task in verifyPhoneNumberViewCreated and read by the view through
     * isSmsBroadcastReceiverError.
     */
    private var isSmsBroadcasterError = false
    /**
     * It is false only between a sign-up verifyPhoneNumber and the next successful profile load.
     * That one load then shows fingerprint setup instead of moving on to the next step.
     */
    private var setupFingerPrintSeenByUser = true

    /**
     * The verification id replaces the token saved in onResetPinSuccess as pinResetToken before
     * the result is sent. Without an id or a stored phone number, it shows the technical error
     * text, or an empty string if there is no context.
     */
    private fun sendResetPinSmileIdResult(verificationId: String?) {
        val phoneNumber = SignUpRepository.phoneNumber
        if (verificationId != null && phoneNumber != null) {
            PinCodeRepository.pinResetToken = verificationId
            PinCodeRepository.resetPinSmileIdResult(customService, phoneNumber, verificationId)
        } else {
            view?.showError(customService?.context?.resources?.getString(R.string.err_technical) ?: "")
        }
    }

    private fun showError(errors: HashMap<String, String>?) {
        // A null or empty map gives showError(null).
        val errorText: String? = if (errors != null && errors.size > 0) UIUtil.getErrorText(errors, null) else null
        signUpView?.showError(errorText)
    }

    // Restores the phone number saved before a language change and continues to the sign-up overview.
    override fun checkIfUserRegisteredPhoneNumberAndChangedLanguage() {
        // The saved number is cleared right after it is restored, so the overview is shown only
        // once per language change.
        customService?.context?.run {
            SharedPrefHelper.getRegisterUserPhoneNumber(this)?.let { phoneNumber ->
                SignUpRepository.phoneNumber = phoneNumber
                signUpView?.setRegisterUserPhoneNumber(phoneNumber)
                SharedPrefHelper.setRegisterUserPhoneNumber(this, null)
                signUpView?.showSignUpOverview()
            }
        }
    }

    override fun checkPhoneNumberUsage(phoneNumber: String?) {
        signUpView?.showProgress(true)
        // The repository gets the normalized E.164 form from isPhoneNumberValid, not the raw
        // input.
        isPhoneNumberValid(phoneNumber)?.let {
            SignUpRepository.isPhoneNumberUsed(customService, it)
        } ?: run {
            signUpView?.showError("err.invalidPhone")
        }
    }

    override fun detach() {
        // The view is cleared first, so results that arrive while the listeners are being removed
        // reach no view.
        signUpView = null
        SignUpRepository.removeListener(customService, serviceListener)
        PinCodeRepository.removeListener(customService, pinServiceListener)
    }

    override fun emailVerificationSeen() {
        SignUpRepository.notifyEmailVerificationSeen(customService)
    }

    override fun getActivitySimpleName(): String {
        return signUpView?.getActivitySimpleName() ?: ""
    }

    override fun getEmailAddress(): String? {
        return customService?.accountService?.profile?.signup?.stepDetails?.email
    }

    override fun getPhoneNumber(): String? {
        var phoneNumber = SignUpRepository.phoneNumber
        // The repository value wins unless it is null or blank; only then is the profile's phone
        // used.
        if (phoneNumber == null || phoneNumber.isBlank()) {
            phoneNumber = customService?.accountService?.profile?.phone
        }
        return phoneNumber
    }

    override fun isUserDeviceLanguageSupported(marketLanguages: ArrayList<String>) {
        // Each market language is lowercased and compared with the device's default language code.
        // Example: ["fi", "EN"] on an "en" device matches "EN" and shows the overview. No match,
        // or an empty list, opens the language dialog.
        marketLanguages.forEach {
            if (it.lowercase(Locale.getDefault()) == Locale.getDefault().language.lowercase(Locale.getDefault())) {
                signUpView?.showSignUpOverview()
                return
            }
        }
        signUpView?.showChooseLanguageDialog(getPhoneNumber(), marketLanguages)
    }

    override fun handleResetPin() {
        val phoneNumber = SignUpRepository.phoneNumber
        if (phoneNumber != null) {
            PinCodeRepository.resetPin(customService, phoneNumber)
        } else {
            signUpView?.showError(customService?.context?.getString(R.string.err_technical))
        }
    }

    override fun handleWrongNumberEntered() {
        signUpView?.showProgress(true)
        SignUpRepository.requestPhoneNumberReset(customService)
    }

    override fun isPhoneNumberUsed(): Boolean {
        return SignUpRepository.phoneNumberInUse
    }

    /**
     * Returns the E.164 number or null. It clears an earlier error on success but never sets an
     * error on failure; callers handle that.
     */
    override fun isPhoneNumberValid(phoneNumber: String?): String? {
        val phoneNumberE164 = PhoneUtils.getPhoneNumberE164(phoneNumber)
        if (phoneNumberE164 != null) {
            signUpView?.clearPhoneNumberError()
        }
        return phoneNumberE164
    }

    override fun isPinVerified(): Boolean {
        return SignUpRepository.userPinEnteringSuccess
    }

    fun isSignUp(): Boolean {
        // True when the number is unused, the current step is phone confirmation, or the profile
        // carries sign-up data. Example: a number that is in use, with no sign-up data and another
        // step, gives false, which is treated as a login.
        return !SignUpRepository.phoneNumberInUse || isSignUpStepPhoneConfirmation() || customService?.accountService?.profile?.signup != null
    }

    override fun isSignUpStepPhoneConfirmation(): Boolean {
        return  SignUpStepsUtil.isSignUpStepPhoneConfirmation()
    }

    override fun isSmsBroadcastReceiverError(): Boolean {
        return isSmsBroadcasterError
    }

    override fun loadData() {
    }

    override fun loadProfile() {
        SignUpRepository.getProfile(customService)
    }

    override fun loginUser() {
        signUpView?.showProgress(true)
        SignUpRepository.loginUser(customService, null)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results for other request codes are ignored.
        if (requestCode == WelleVexUtil.SMILEID_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // SmileID sdk returns verificationID to the given intent
                val verificationId = data?.getStringExtra("eu.wellevex.sdk.videoid.RESULT")
                sendResetPinSmileIdResult(verificationId)
            } else {
                signUpView?.showPinResetNotPossibleView()
            }
        }
    }

    override fun onPhoneNumberTerminated() {
        signUpView?.showRegisterPhoneNumber()
    }

    override fun onPhoneNumberUsageChecked(data: SignUpResponse.CheckPhoneNumberUsageResponse.Data?, error: Boolean, errors: HashMap<String, String>?) {
        // Both fields are overwritten on every result, including failures. The market language
        // list is saved even when it is null.
        SignUpRepository.phoneNumberInUse = data?.phoneNumberInUse ?: false
        SignUpRepository.productCountry = data?.productCountry
        signUpView?.showProgress(false)
        val errorText: String? = if (errors != null && errors.size > 0) UIUtil.getErrorText(errors, null) else null
        customService?.context?.run {
            SharedPrefHelper.setAvailableLanguagesList(this, data?.marketLanguages)
        }
        // A used number goes to PIN entry. A new number goes to the language check, or to an error
        // if no languages came back. Failures show either the country-not-available view or the
        // error text.
        if (SignUpRepository.phoneNumberInUse && !error) {
            signUpView?.clearPhoneNumberError()
            signUpView?.showEnterPin()
        } else if (!SignUpRepository.phoneNumberInUse && !error) {
            signUpView?.clearPhoneNumberError()
            data?.marketLanguages?.let {
                isUserDeviceLanguageSupported(it)
            } ?: run {
                signUpView?.showError(errorText)
            }
        } else {
            if (errors?.containsKey("err.signup.signupNotAllowedForCountry") == true) {
                signUpView?.showNotAvailableCountry(PhoneUtils.getCountryNameFromPhoneNumber(getPhoneNumber()))
            } else {
                signUpView?.showError(errorText)
            }
        }
    }

    override fun onPhoneNumberVerified(errorCode: String, error: Boolean) {
        signUpView?.showProgress(false)
        if (!error) {
            // Success reloads the profile, and the flow continues in onProfileLoaded.
            SignUpRepository.getProfile(customService)
        } else {
            signUpView?.showError(errorCode)
        }
    }

    override fun onPinDownloadTokenReceived(resetToken: String) {
        super<SignUpContract.Callback>.onPinDownloadTokenReceived(resetToken)
    }

    override fun onPinResetTokenReceived(resetToken: String) {
        super<SignUpContract.Callback>.onPinResetTokenReceived(resetToken)
    }

    /**
     * After updating the language and registering push, a non-blocked user gets one of two
     * outcomes. One is the fingerprint screen, when setupFingerPrintSeenByUser was cleared. The
     * other is the step activity chosen by SignUpUtil. A missing profile or a failed load shows a
     * generic error.
     */
    override fun onProfileLoaded(error: Boolean) {
        if (!error) {
            SignUpRepository.userProfile?.let { user ->
                customService?.context?.applicationContext?.let {
                    UIUtil.updateLanguage(it, getProfile()?.preferredLanguage)
                }
                // Register push once the app language has been updated.
                customService?.authenticationService?.registerPush(false, -1)
                if (user.status == "B") {
                    // user is blocked, prevent login
                    SignUpRepository.loginProcess = true
                    signUpView?.showError("err.user.blocked")
                    customService?.accountService?.profile = null
                } else {
                    // The cached PIN is dropped once the account profile has a customerId.
                    if (SignUpRepository.pinCode != null && customService?.accountService?.profile?.customerId != null) {
                        SignUpRepository.pinCode = null
                    }
                    if (setupFingerPrintSeenByUser == false) {
                        setupFingerPrintSeenByUser = true
                        signUpView?.showFingerprintOrSuccess()
                    } else {
                        val signUpStep = SignUpUtil.getSignUpStepClass(customService?.context, SignUpRepository.userProfile, null)
                        if (signUpStep.simpleName != signUpView?.getActivitySimpleName()) {
                            signUpView?.showNextView(signUpStep)
                            // The view is released after navigating, so later results cannot drive
                            // the screen that was left.
                            signUpView = null
                        } else {
                            // If the chosen step is the activity already shown, it reports an
                            // error instead of reopening the same screen.
                            signUpView?.showError()
                        }
                    }
                }
            } ?: signUpView?.showError()
        } else {
            signUpView?.showError()
        }
    }

    override fun onResetPinSuccess(data: PinCodeResponse.ResetPinResponse.Data) {
        // The token is stored before branching, so the reset views and the later result call can
        // use it.
        PinCodeRepository.pinResetToken = data.token
        when (data.resetMethod) {
            PinCodeResponse.ResetPinResponse.ResetMethod.TUPAS -> {
                signUpView?.showTupasPinResetView(data.token ?: "")
            }
             PinCodeResponse.ResetPinResponse.ResetMethod.ELECTRONIC_ID -> {
                 // The electronic ID flow starts only when a token exists; a null reset method
                 // does nothing.
                 data.token?.let { signUpView?.showWelleVexPinResetView(getWelleVexIntent(it), WelleVexUtil.SMILEID_REQUEST_CODE) }
             }
            null -> {}
        }
    }

    override fun onUserLoggedIn(errorCode: String, error: Boolean) {
        signUpView?.showProgress(false)
        // loginProcess is cleared on every result and set again only for the two
        // phone-confirmation errors. The next verifyPhoneNumber then logs in with the SMS code
        // instead of verifying.
        SignUpRepository.loginProcess = false
        if (!error) {
            SignUpRepository.userPinEnteringSuccess = true
            // A used number means an existing account, so the profile is loaded; otherwise the
            // user still has to verify the phone.
            if (isPhoneNumberUsed()) {
                SignUpRepository.getProfile(customService)
            } else {
                signUpView?.showVerification()
            }
            customService?.authenticationService?.isLoggedIn = true
        } else if (errorCode == "err.app.versionNotSupported") {
            signUpView?.showAppUpdateView()
        } else if (errorCode == "err.phone.confirmation.required" || errorCode == "err.phone.confirmation.notMatch") {
            SignUpRepository.loginProcess = true
            signUpView?.showError(errorCode)
            signUpView?.showVerification()
        } else {
            signUpView?.showError(errorCode)
        }
    }

    override fun onUserRegistered(errorCode: String, error: Boolean) {
        signUpView?.showProgress(false)
        if (!error) {
            // Registration is followed at once by a login without an SMS code. The account-created
            // event is tracked only when isSignUp holds.
            loginUser()
            if (isSignUp()) {
                FirebaseTracker.trackEvent(customService?.context, FirebaseTracker.Event.AccountCreated)
            }
        } else {
            signUpView?.showError(errorCode)
        }
    }

    override fun onVerificationSmsSentAgain() {
        signUpView?.showVerificationCodeSent(getPhoneNumber())
    }

    override fun pinCodeExists(): Boolean {
        // True for any non-empty stored PIN; null and "" both give false.
        return SignUpRepository.pinCode.isNullOrEmpty().not()
    }

    override fun registerUser() {
        signUpView?.showProgress(true)
        SignUpRepository.registerUser(customService)
    }

    override fun savePinCode(pinCode: String) {
        SignUpRepository.pinCode = pinCode
    }

    override fun sendEmailAgain() {
        updateEmailAddress(getEmailAddress())
    }

    override fun sendSmsAgain() {
        SignUpRepository.requestResendVerificationSms(customService, isSignUp())
    }

    override fun updateEmailAddress(email: String?) {
        // A null address is ignored, so sendEmailAgain does nothing when the profile has no email.
        email?.let { SignUpRepository.requestUpdateEmail(customService, email) }
    }

    override fun updateVerificationState(verificationKey: String?, country: String?) {
        if (verificationKey != null && country != null) {
            SignUpRepository.verifyEmail(customService, verificationKey, country)
        }
    }

    override fun verifyPhoneNumber(smsCode: String) {
        signUpView?.showProgress(true)
        // A sign-up that is not in a login retry verifies the phone and arms the fingerprint step.
        // Otherwise the SMS code is sent with a login. Example: after
        // "err.phone.confirmation.required", loginProcess is true, so the login branch is taken.
        if (SignUpRepository.loginProcess == false && isSignUp()) {
            setupFingerPrintSeenByUser = false
            SignUpRepository.verifyPhoneNumber(customService, smsCode)
        } else {
            SignUpRepository.loginUser(customService, smsCode)
        }
    }

    override fun verifyPhoneNumberViewCreated(activity: Activity) {
        /* listen for the verification SMS so the received code can be filled in automatically */
        val task: Task<Void> = SmsRetriever.getClient(activity).startSmsRetriever()
        // The failure flag tells the view that automatic code entry is not available.
        task.addOnFailureListener {
            isSmsBroadcasterError = true
        }
        task.addOnSuccessListener(object : OnSuccessListener<Void> {
            override fun onSuccess(aVoid: Void?) {
                isSmsBroadcasterError = false
                // The receiver is registered only after the retriever has started, and each OTP it
                // receives is passed to the view to fill in.
                signUpView?.registerSmsBroadcastReceiver(object : SMSBroadcastReceiver.OTPListener {
                    override fun onOTPReceived(otp: CharArray) {
                        signUpView?.autoFillOtp(otp)
                    }
                })
            }
        })
    }

    override fun wrongEmailEntered() {
        signUpView?.showEditEmail()
    }

    override fun wrongNumberEntered() {
        // During sign-up the user confirms before the number is reset; otherwise the user is
        // logged out.
        if (isSignUp()) {
            signUpView?.showWrongNumberConfirmationDialog()
        } else {
            signUpView?.logout()
        }
    }

    override fun attach(view: SignUpContract.View) {
        // Listeners are registered before the view is set, so results are handled from this point
        // on.
        SignUpRepository.addListener(customService, serviceListener)
        PinCodeRepository.addListener(customService, pinServiceListener)
        signUpView = view
    }
}
