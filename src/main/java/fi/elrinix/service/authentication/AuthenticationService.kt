/*
 * Drives the account session against a backend: login, sign-up SMS verification, profile loading,
 * push registration, password change and logout. Every call except the local push-id lookup goes
 * through Networking.doRequest, with a request lambda, a success lambda and a failure lambda.
 * Login and SMS verification both end in requestProfile. It stores the profile on
 * gloclService.accountService, picks the blocked or success outcome and then starts registerPush.
 * Results reach listeners through the report helpers, which walk the list from last to first. The
 * success helpers set isLoggedIn, while logout success and cleanService clear it.
 */
package fi.elrinix.service.authentication

import android.content.Context
import android.text.TextUtils
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GooglePlayServicesUtil
import com.google.android.gms.gcm.GoogleCloudMessaging
import ee.valnoria.networkv2.service.BaseAppService
import ee.valnoria.networkv2.service.Networking
import ee.valnoria.networkv2.service.`object`.NetworkCreds
import ee.valnoria.networkv2.service.`object`.Result
import ee.valnoria.networkv2.service.util.NetworkUtil
import fi.elrinix.R
import fi.elrinix.main.MainRequestsInterface
import fi.elrinix.main.MainResponse
import fi.elrinix.network.request.DeviceRegisterRequestsInterface
import fi.elrinix.network.request.LoginRequestsInterface
import fi.elrinix.network.request.LogoutRequestsInterface
import fi.elrinix.network.request.PasswordChangeRequestsInterface
import fi.elrinix.network.request.signup.v2.SignUpPhoneVerifyRequestsInterface
import fi.elrinix.network.response.SignUpPhoneVerifyResponse
import fi.elrinix.service.CustomService
import fi.elrinix.util.Log
import fi.elrinix.util.SharedPrefHelper
import fi.elrinix.util.getStringResourceByNameMap
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Talks to the server and keeps in-memory login state. Profile and account data live on
 * gloclService.accountService, which requestProfile writes and registerPush reads back.
 */
class AuthenticationService (val gloclService: CustomService ) : BaseAppService<AuthenticationServiceListener>(gloclService) {


    companion object {
        @JvmField
        val TAG: String = AuthenticationService::class.java.simpleName

        /**
         * These reason codes go to listener callbacks. Blocked and general failures have separate
         * codes for login and sign-up, so a listener can tell the blocked case apart from a
         * network or server error.
         */
        val LOGIN_FAILED_ERROR_BLOCKED = 5
        val LOGIN_FAILED_ERROR_GENERAL = 6

        val LOGOUT_FAILED_REASON_UNKNOWN = 10
        val LOGOUT_SUCCESS_REASON_USER_REQUESTED = 21

        val SIGNUP_FAILED_ERROR_SIGINING_IN = 43
        val SIGNUP_FAILED_ERROR_GETTING_PROFILE = 45
        val SIGNUP_FAILED_ERROR_BLOCKED = 46
        val SIGNUP_PHONE_VERIFY_FAILED_ERROR_UNKNOWN = 62

        const val SENDER_ID = "YOUR_GCM_SENDER_ID"

        // Push registration error codes:
        const val PUSH_REGISTRATION_NO_ERROR = 1
        /**
         * This code is stored through SharedPrefHelper. checkPlayServices writes a Play Services
         * status into the same slot, so a stored value is either one of these codes or that
         * status.
         */
        const val PUSH_REGISTRATION_GENERATING_PUSH_ID_FAILED_ERROR = 2


        /**
         * Sign-up step numbers passed to requestProfile and the listeners. Normal login also uses
         * step 1, and updateProfile passes -1. registerPush only runs push registration for -1 or
         * step 1, so the SMS step (3) skips it.
         */
        val SIGNUP_STEP_CREATE_ACCOUNT_WITH_EMAIL_AND_PASSWORD_AND_ADDRESS = 1
        val SIGNUP_STEP_ENTER_SMS_CODE = 3


    }

    /**
     * Set to true by reportLoginSuccess and reportSignUpSuccess. Set to false by
     * reportLogoutSuccess and cleanService. The failure helpers do not change it themselves.
     */
    var isLoggedIn = false

    /**
     * Returns true only for ConnectionResult.SUCCESS. Any other status is saved as the push error
     * code. When this returns false, doPushRegistration never invokes its callback.
     */
    private fun checkPlayServices(context: Context): Boolean {
        val status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context)
        if (status != ConnectionResult.SUCCESS) {
            SharedPrefHelper.setPushRegistrationErrorCode(context, status)
            return false
        }

        return true
    }

    //-------------------------------LOGIN-LOGOUT-SIGNUP-----------------------------

    private fun reportLogoutFailed(reason: Int) {

        // Cleanup runs before listeners are told, so their callbacks already see cleaned-up
        // services.
        cleanUpServices()
        // The list is walked backwards, and each index is checked against the current size. A
        // listener that removes itself, or others, during its callback then causes neither an
        // out-of-bounds access nor a skipped entry. Every report helper below uses the same walk.
        for (i in listeners.size - 1 downTo 0) {
            if (i < listeners.size) {
                listeners[i].onLogoutFailed(reason)
            }
        }
    }

    private fun reportLoginSuccess() {
        isLoggedIn = true
        for (i in listeners.size - 1 downTo 0) {
            if (i < listeners.size) {
                listeners[i].onLoginSuccess()
            }
        }
    }

    /**
     * errorMessages stays null for network or server login failures. Only the blocked-account path
     * in requestProfile passes a map.
     */
    private fun reportLoginFailed (reason: Int, errorMessages: HashMap<String, String>? = null) {
        Log.d(TAG, "reportLoginFailed() $reason")
        cleanUpServices()
        for (i in listeners.size - 1 downTo 0) {
            if (i < listeners.size) {
                listeners[i].onLoginFailed(reason, errorMessages)
            }
        }
    }

    private fun reportLogoutSuccess(reason: Int) {

        Log.d(TAG, "reportLogoutSuccess() $reason")
        isLoggedIn = false
        cleanUpServices()
        for (i in listeners.size - 1 downTo 0) {
            if (i < listeners.size) {
                listeners[i].onLogoutSuccess(reason)
            }
        }
    }

    private fun reportSignUpFailed(
        reason: Int,
        signUpStep: Int,
        errorMessages: HashMap<String, String>?
    ) {

        // Only a failure at the first step cleans up services. A failure at the SMS-code step (3)
        // leaves them as they are.
        if (signUpStep == SIGNUP_STEP_CREATE_ACCOUNT_WITH_EMAIL_AND_PASSWORD_AND_ADDRESS)
            cleanUpServices()
        for (i in listeners.size - 1 downTo 0) {
            if (i < listeners.size) {
                listeners[i].onSignUpFailed(reason, errorMessages, signUpStep)
            }
        }
    }

    /**
     * Marks the user logged in at any step, including the SMS step.
     */
    private fun reportSignUpSuccess(signUpStep: Int) {
        isLoggedIn = true
        for (i in listeners.size - 1 downTo 0) {
            if (i < listeners.size) {
                listeners[i].onSignUpSuccess(signUpStep)
            }
        }
    }
    //--------------------------------------REGISTER-PUSH----------------------------

    private fun reportRegisterPushFailed() {
        for (i in listeners.size - 1 downTo 0) {
            if (i < listeners.size) {
                listeners[i].onRegisterPushFailed()
            }
        }
    }

    private fun reportRegisterPushSuccess() {
        for (i in listeners.size - 1 downTo 0) {
            if (i < listeners.size) {
                listeners[i].onRegisterPushSuccess()
            }
        }
    }

    //----------------------------------CHANGE-PASSWORD----------------------

    private fun reportPasswordChangeFailed(errorMessages: HashMap<String, String>?) {
        for (i in listeners.size - 1 downTo 0) {
            if (i < listeners.size) {
                listeners[i].onPasswordChangeFailed(errorMessages)
            }
        }
    }

    private fun reportPasswordChangeSuccess() {
        for (i in listeners.size - 1 downTo 0) {
            if (i < listeners.size) {
                listeners[i].onPasswordChangeSuccess()
            }
        }
    }

    //______________________________REQUESTS____________________________________________________________


    fun login(
        username: String,
        password: String,
        secondFactoryCode: String,
        keepMeLoggedIn: Boolean,
        resendConfirmationSms: Boolean = false
    ) {
        // The public entry always passes isSignUp = false, so the profile fetch that follows
        // reports login, not sign-up, results.
        login(username, password, false, secondFactoryCode, keepMeLoggedIn, resendConfirmationSms)
    }

    /**
     * Sends the credentials together with the installation key. The returned credentials are not
     * used here: success goes straight to requestProfile as step 1. So a normal login also goes on
     * to push registration.
     */
    private fun login(
        username: String,
        password: String,
        isSignUp: Boolean,
        secondFactoryCode: String,
        keepMeLoggedIn: Boolean,
        resendConfirmationSms: Boolean
    ) {

        Networking.doRequest(
            this,
            {
                Networking.service.create(LoginRequestsInterface::class.java)
                    .loginRequest(
                        LoginRequestsInterface.Login(
                            username,
                            password,
                            NetworkUtil.getInstallationKey(context),
                            secondFactoryCode,
                            keepMeLoggedIn,
                            resendConfirmationSms
                        )
                    )
                    .await()
            },
            { creds: NetworkCreds ->
                requestProfile(
                    isSignUp,
                    SIGNUP_STEP_CREATE_ACCOUNT_WITH_EMAIL_AND_PASSWORD_AND_ADDRESS
                )
            },
            null,
            { errors: ArrayList<Result.Message>? ->
                if (isSignUp)
                    // On sign-up, the server's messages are turned into a string map for the
                    // listener. A plain login failure drops them and reports only the general
                    // code.
                    reportSignUpFailed(
                        SIGNUP_FAILED_ERROR_SIGINING_IN,
                        SIGNUP_STEP_CREATE_ACCOUNT_WITH_EMAIL_AND_PASSWORD_AND_ADDRESS,
                        errors.getStringResourceByNameMap()
                    )
                else
                    reportLoginFailed(LOGIN_FAILED_ERROR_GENERAL)
            }
        )
    }

    fun logout() {

        // The response lambda is left empty. Success is reported from the third callback and
        // failure from the fourth.
        Networking.doRequest(
            this,
            {
                Networking.service.create(LogoutRequestsInterface::class.java)
                    .logoutRequest()
                    .await()
            },
            {
                //nothing action here
            },
            {
                // The saved phone number is cleared before listeners hear of the logout.
                SharedPrefHelper.setLastUsedPhoneNumber(
                    context,
                    null
                )  //don't remember last phone number during logout
                reportLogoutSuccess(LOGOUT_SUCCESS_REASON_USER_REQUESTED)
            },
            { _: ArrayList<Result.Message>? ->
                reportLogoutFailed(LOGOUT_FAILED_REASON_UNKNOWN)
            }
        )
    }

    fun changePassword(oldPassword: String, newPassword: String) {
        // Success carries no data. On failure the server messages are turned into a string map for
        // the listeners.
        Networking.doRequest(
            this,
            {
                Networking.service.create(PasswordChangeRequestsInterface::class.java)
                    .passwordChangeRequest(
                        PasswordChangeRequestsInterface.PasswordChange(
                            oldPassword,
                            newPassword
                        )
                    )
                    .await()
            },
            { reportPasswordChangeSuccess() },
            null,
            { errors -> reportPasswordChangeFailed(errors.getStringResourceByNameMap()) })
    }


    /**
     * Runs on a new IO coroutine, so the callback is invoked on a background thread. A cached id
     * is reused only if it is non-empty and the stored error code is PUSH_REGISTRATION_NO_ERROR.
     * For example, a cached id with a stored code of 2 is registered again.
     */
    fun doPushRegistration(context: Context, callback: (String?) -> Any?) {
        CoroutineScope(Dispatchers.IO).launch {
            if (checkPlayServices(context)) {

                var pushRegistrationId = SharedPrefHelper.getPushRegistrationId(context)
                if (!(TextUtils.isEmpty(pushRegistrationId)) && SharedPrefHelper.getPushRegistrationErrorCode(
                        context
                    ) == PUSH_REGISTRATION_NO_ERROR
                ) {
                    SharedPrefHelper.setPushRegistrationErrorCode(
                        context,
                        PUSH_REGISTRATION_NO_ERROR
                    )
                    callback(pushRegistrationId)
                } else {
                    val gcm: GoogleCloudMessaging?
                    try {
                        gcm = GoogleCloudMessaging.getInstance(context)
                        if (gcm != null) {
                            Log.e("doPushRegistration", "gcm_project_number: ${context.getString(R.string.gcm_project_number)}")
                            // GoogleCloudMessaging.register blocks while it contacts the service,
                            // which is why this work runs on Dispatchers.IO. On success, both the
                            // id and a cleared error code are saved.
                            pushRegistrationId =
                                gcm.register(context.getString(R.string.gcm_project_number))
                            SharedPrefHelper.setPushRegistrationId(
                                context,
                                pushRegistrationId
                            )
                            SharedPrefHelper.setPushRegistrationErrorCode(
                                context,
                                PUSH_REGISTRATION_NO_ERROR
                            )
                        } else {
                            Log.e(
                                AuthenticationService::class.java.simpleName,
                                "GoogleCloudMessaging == null!"
                            )
                        }
                    } catch (ex: IOException) {
                        // After an exception, pushRegistrationId still holds the value read from
                        // preferences before the attempt. The callback below receives that value,
                        // which can be empty.
                        Log.e(ex)
                        SharedPrefHelper.setPushRegistrationErrorCode(
                            context,
                            PUSH_REGISTRATION_GENERATING_PUSH_ID_FAILED_ERROR
                        )
                    } catch (ex: Exception) {
                        Log.e(ex)
                        SharedPrefHelper.setPushRegistrationErrorCode(
                            context,
                            PUSH_REGISTRATION_GENERATING_PUSH_ID_FAILED_ERROR
                        )
                    }

                    // This is reached after a fresh id, a null GoogleCloudMessaging instance or a
                    // caught exception. The callback therefore fires in every case except the
                    // cached-id branch, which has already called it.
                    callback(pushRegistrationId)
                }

            }
        }
    }

    /**
     * First re-announces the current profile to the account service's listeners. Then, for step -1
     * or step 1 only, gets a push id and posts it to the device-register endpoint.
     */
    fun registerPush(isSignUp: Boolean, signUpStep: Int) {
        if (gloclService.accountService != null)
            gloclService.accountService.reportRequestProfileSuccess(gloclService.accountService!!.profile)
        if (signUpStep == -1 || signUpStep == SIGNUP_STEP_CREATE_ACCOUNT_WITH_EMAIL_AND_PASSWORD_AND_ADDRESS)
            doPushRegistration(context) { pushId: String? ->
                if (TextUtils.isEmpty(pushId)) {
                    Log.w(this, "Push already registered or register push failed: no regID.")
                    // An empty id is reported as a failure. A failed device-register request below
                    // is reported the same way.
                    reportRegisterPushFailed()
                } else {
                    // As in logout, success is reported from the third callback, and the fourth
                    // reports failure.
                    Networking.doRequest(
                        this,
                        {
                            Networking.service.create(DeviceRegisterRequestsInterface::class.java)
                                .deviceRegisterRequest(
                                    DeviceRegisterRequestsInterface.PushId(pushId!!)
                                )
                                .await()
                        },
                        {
                        },
                        {
                            reportRegisterPushSuccess()
                        },
                        {
                            reportRegisterPushFailed()
                        }
                    )
                }
            }
    }

    //------------------------------PROFILE--------------------------------
    fun updateProfile() {
        // Step -1 marks a refresh outside sign-up. It reports login success and registers push,
        // but skips the notification count request below.
        requestProfile(false, -1)
    }
    fun requestProfile(isSignUp: Boolean, signUpStep: Int) {
        // Shared tail of login, sign-up SMS verification and updateProfile. The isSignUp flag
        // picks which listener callbacks fire, and signUpStep is passed along to them.
        Log.d(TAG, "requestProfile(): isSignUp - $isSignUp, signUpStep - $signUpStep")
        Networking.doRequest(
            this,
            {
                Networking.service.create(MainRequestsInterface::class.java)
                    .getProfileRequest()
                    .await()
            },
            { response: MainResponse.GetProfileResponse ->
                Log.d(TAG, "requestProfileV2(): getProfile()!=null && code=200")
                // The profile is stored before the blocked check, so a blocked account's profile
                // is still kept on the account service.
                gloclService.accountService.profile = response.data
                if (response.data.accounts != null) {
                    gloclService.accountService.setAccounts(response.data.accounts)
                    if (gloclService.accountService != null && gloclService.accountService.selectedAccount != null && TextUtils.isEmpty(
                            gloclService.accountService.selectedAccount!!.role
                        )
                    ) {
                    }
                }
                // Runs whether or not the response included an account list.
                gloclService.accountService.restoreSelectedAccount()
                // A blocked account gets a local error map with the key "err.blocked.local" and
                // localized text. The account service is told first, then this service's
                // listeners. No push registration happens on this path.
                if (response.data.isBlocked) {
                    val errs = HashMap<String, String>()
                    errs["err.blocked.local"] = context.getString(R.string.text_account_blocked)
                    if (isSignUp) {
                        gloclService.accountService.reportRequestProfileFailed(
                            SIGNUP_FAILED_ERROR_BLOCKED
                        )
                        reportSignUpFailed(SIGNUP_FAILED_ERROR_BLOCKED, signUpStep, errs)
                    } else {
                        gloclService.accountService.reportRequestProfileFailed(
                            LOGIN_FAILED_ERROR_BLOCKED
                        )
                        reportLoginFailed(LOGIN_FAILED_ERROR_BLOCKED, errs)
                    }
                } else {
                    // Listeners hear of success before registerPush starts, so push registration
                    // results arrive after onLoginSuccess or onSignUpSuccess.
                    if (isSignUp)
                        reportSignUpSuccess(signUpStep)
                    else
                        reportLoginSuccess()
                    registerPush(isSignUp, signUpStep)
                }
                // This runs for blocked and unblocked profiles alike. The notification count is
                // fetched only for a verified profile and a step other than -1. For example, login
                // (step 1) or the SMS step (3) fetches it, but updateProfile (-1) does not. A
                // missing profile leads to logout.
                if (gloclService.accountService != null && gloclService.accountService.profile != null) {
                    if (gloclService.accountService.profile!!.isVerified && signUpStep != -1)
                        gloclService.accountService.requestNewNotificationsCount()
                } else
                    logout()
            },
            null,
            { errors: ArrayList<Result.Message>? ->
                if (isSignUp) {
                    // A failed profile fetch is reported to the account service and then to this
                    // service's listeners. The sign-up path passes no messages, and the login path
                    // uses the general code.
                    gloclService.accountService.reportRequestProfileFailed(
                        SIGNUP_FAILED_ERROR_GETTING_PROFILE
                    )
                    reportSignUpFailed(SIGNUP_FAILED_ERROR_GETTING_PROFILE, signUpStep, null)
                } else {
                    gloclService.accountService.reportRequestProfileFailed(
                        LOGIN_FAILED_ERROR_GENERAL
                    )
                    reportLoginFailed(LOGIN_FAILED_ERROR_GENERAL)
                }
            }
        )
    }
    /**
     * After the code is accepted, the profile is fetched as step 3. That yields onSignUpSuccess(3)
     * and no push registration. A rejected code is reported at step 3, which also skips
     * cleanUpServices.
     */
    fun signUpSendSmsCode(smsCode: String) {
        Networking.doRequest(
            this,
            {
                Networking.service.create(SignUpPhoneVerifyRequestsInterface::class.java)
                    .signUpPhoneVerifyRequest(
                        SignUpPhoneVerifyRequestsInterface.SignUpPhoneVerify(
                            smsCode
                        )
                    )
                    .await()
            },
            { _: SignUpPhoneVerifyResponse ->
                requestProfile(true, SIGNUP_STEP_ENTER_SMS_CODE)
            },
            null,
            { errors: ArrayList<Result.Message>? ->
                reportSignUpFailed(
                    SIGNUP_PHONE_VERIFY_FAILED_ERROR_UNKNOWN,
                    SIGNUP_STEP_ENTER_SMS_CODE,
                    errors.getStringResourceByNameMap()
                )
            })
    }
    
    /**
     * Only resets the flag. No listener is notified.
     */
    override fun cleanService() {
        android.util.Log.d(TAG, "cleanService: isLoggedIn = false")
        isLoggedIn = false
    }


}
