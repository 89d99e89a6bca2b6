/*
 * Declares the sign-up contract as four nested interfaces: View for screen changes, Presenter for
 * user actions, DataSource for server requests that each take a nullable CustomService, and
 * Callback for reporting outcomes. The DataSource request methods return Unit, and Callback
 * declares outcome methods named after them, such as onUserRegistered, onUserLoggedIn and
 * onPhoneNumberVerified. Nearly every member has an empty or constant default body, so an
 * implementer overrides only the steps it handles. The abstract members are loadProfile,
 * checkIfUserRegisteredPhoneNumberAndChangedLanguage and onActivityResult in Presenter, and
 * setProfile and getUserProfile in DataSource, and every implementation must supply them.
 */
package fi.elrinix.main

import android.app.Activity
import android.content.Intent

import fi.elrinix.base.BaseDataSource
import fi.elrinix.base.BaseSignUpPresenterImpl
import fi.elrinix.base.BaseSignUpView
import fi.elrinix.data.Profile
import fi.elrinix.data.ProfileV2
import fi.elrinix.pin.PinCodeResponse
import fi.elrinix.service.CustomService
import fi.elrinix.signup.SignUpResponse
import fi.elrinix.util.SMSBroadcastReceiver

interface SignUpContract {

    /**
     * Every method here has a default body, so a view silently ignores any step it does not
     * override.
     */
    interface View : BaseSignUpView {

        /**
         * Returns null unless overridden, so callers must cope with a view that has no Activity.
         */
        fun getViewActivity(): Activity? = null

        fun showEnterPin() {}

        fun setRegisterUserPhoneNumber(phoneNumber: String) {}

        fun showRestartSignupForUnidentifiedUser() {}

        fun showVerification() {}

        fun autoFillOtp(codeList: CharArray) {}

        fun showVerificationCodeSent(phoneNumber: String?) {}

        fun registerSmsBroadcastReceiver(otpListener: SMSBroadcastReceiver.OTPListener) {}

        fun showTupasPinResetView(token: String) {}

        /**
         * The requestCode given here is the value a later Presenter.onActivityResult call receives
         * as its first argument.
         */
        fun showWelleVexPinResetView(welleVexIntent: Intent?, requestCode: Int) {}

        fun logout() {}

        fun clearPhoneNumberError() {}

        fun showSignUpOverview() {}

        fun showPinResetView() {}

        fun showConfirmWrongNumber() {}

        fun updateEmailAddress(email: String?) {}

        fun showRegisterPhoneNumber() {}

        fun showEditEmail() {}

        fun showLoading() {}

        fun showNotAvailableCountry(countryName: String?) {}

        fun trackUserRegistered() {}

        fun showPinResetNotPossibleView() {}

        fun showAppUpdateView() {}

        fun showWrongNumberConfirmationDialog() {}

        fun showFingerprintOrSuccess() {}

        fun showChangePinForResetView() {}

        fun showResetPinPage() {}

        /**
         * marketLanguages uses the same ArrayList type that
         * Presenter.isUserDeviceLanguageSupported takes.
         */
        fun showChooseLanguageDialog(phoneNumber: String?, marketLanguages: ArrayList<String>) {}

    }


    /**
     * Apart from its three abstract members, each method defaults to doing nothing or returning a
     * fixed value.
     */
    interface Presenter : BaseSignUpPresenterImpl<View> {

        fun loadProfile()

        fun registerUser() {}

        fun loginUser() {}

        fun checkPhoneNumberUsage(phoneNumber: String?) {}

        fun verifyPhoneNumberViewCreated(activity: Activity) {}

        fun verifyPhoneNumber(smsCode: String) {}

        fun savePinCode(pinCode: String) {}

        fun wrongNumberEntered() {}

        fun wrongEmailEntered() {}

        fun updateEmailAddress(email: String?) {}

        fun sendEmailAgain() {}

        fun updateVerificationState(verificationKey: String?, country: String?) {}

        fun emailVerificationSeen() {}

        fun handleResetPin() {}

        fun sendSmsAgain() {}

        fun handleWrongNumberEntered() {}

        fun checkIfUserRegisteredPhoneNumberAndChangedLanguage()

        fun isUserDeviceLanguageSupported(marketLanguages: ArrayList<String>) {}

        /**
         * Taken together, these defaults make a presenter that does not override them report no
         * number in use, no PIN verified and no receiver error, with phone confirmation as the
         * current step.
         */
        fun isPhoneNumberUsed(): Boolean = false

        fun isPinVerified(): Boolean = false

        fun isSignUpStepPhoneConfirmation(): Boolean = true

        fun isSmsBroadcastReceiverError(): Boolean = false

        fun getPhoneNumber(): String? = null

        fun getEmailAddress(): String? = null

        /**
         * The default returns null for every input, including a null number; overrides decide what
         * a non-null String means.
         */
        fun isPhoneNumberValid(phoneNumber: String?): String? {
            return null
        }

        /**
         * Abstract, so every presenter must handle results started through calls such as
         * showWelleVexPinResetView.
         */
        fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    }

    /**
     * Only setProfile and getUserProfile are abstract; each request method defaults to an empty
     * body.
     */
    interface DataSource : BaseDataSource {

        fun getAuthToken(customService: CustomService?) {}

        fun registerUser(customService: CustomService?) {}

        fun loginUser(customService: CustomService?, secondFactorCode: String?) {}

        fun resetPin(customService: CustomService?, phoneNumber: String) {}

        fun isPhoneNumberUsed(customService: CustomService?, phoneNumber: String) {}

        fun getProfile(customService: CustomService?) {}

        /**
         * setProfile and getUserProfile are the one stored-profile pair every data source must
         * implement.
         */
        fun setProfile(profile: ProfileV2?, customService: CustomService?)

        fun getUserProfile(): ProfileV2?

        fun checkDevice(customService: CustomService?) {}

        fun notifyEmailVerificationSeen(customService: CustomService?) {}

        fun requestResendVerificationSms(customService: CustomService?, isSignUp: Boolean) {}

        fun requestPaymentAccountFee(customService: CustomService?, productCountry: Profile.ProductCountry) {}

        fun requestUpdateEmail(customService: CustomService?, email: String) {}

        fun verifyEmail(customService: CustomService?, verificationKey: String, country: String) {}

        fun verifyPhoneNumber(customService: CustomService?, smsCode: String) {}

        /**
         * userPhoneNumber defaults to null, so callers may omit it here and in startPinReset.
         */
        fun getResetToken(customService: CustomService?, userPhoneNumber: String? = null) {}

        fun startPinReset(customService: CustomService?, userPhoneNumber: String? = null) {}

        fun getDownloadToken(customService: CustomService?) {}

        fun requestPhoneNumberReset(customService: CustomService?) {}
    }

    /**
     * Every method has an empty default body, so a listener overrides only the outcomes it needs.
     */
    interface Callback {

        /**
         * The defaults describe success, so onUserRegistered() needs no arguments, while a failure
         * passes error = true with an errorCode.
         */
        fun onUserRegistered(errorCode: String = "", error: Boolean = false) {}

        fun onUserLoggedIn(errorCode: String = "", error: Boolean = false) {}

        fun onProfileLoaded(error: Boolean = false) {}

        /**
         * errors has no default, so even a successful call must pass it explicitly, possibly as
         * null.
         */
        fun onPhoneNumberUsageChecked(data: SignUpResponse.CheckPhoneNumberUsageResponse.Data?, error: Boolean = false, errors: HashMap<String, String>?) {}

        fun onPhoneNumberVerified(errorCode: String = "", error: Boolean = false) {}

        fun onVerificationSmsSentAgain() {}

        fun onAuthTokenReceived(authToken: String) {}

        fun onResetPinSuccess(data: PinCodeResponse.ResetPinResponse.Data) {}

        fun onPhoneNumberTerminated() {}

        fun onPinResetTokenReceived(resetToken: String) {}

        fun onPinDownloadTokenReceived(resetToken: String) {}
    }
}
