/*
 * Runs the identity-verification step of sign-up. It asks SignUpRepository for a verification
 * token, launches the external video identification activity with that token, and reports the
 * activity's outcome back to the repository as a success or failure event. Repository answers
 * arrive through serviceListener, which is added in attach and removed in detach. Each callback
 * hides the progress indicator that the matching request showed, then moves to the next sign-up
 * step, opens the identification-failed screen, or passes the errors to handleErrors. The launch
 * guard and the retry counter carry state from the launch to the result handling.
 */
package fi.elrinix.signup.indentifyyourself

import android.app.Activity
import android.content.Intent
import fi.elrinix.registration.SignUpUtil
import fi.elrinix.main.SignUpRepository
import fi.elrinix.service.CustomService
import fi.elrinix.signup.BaseSignUpPresenter
import fi.elrinix.signup.SignUpResponse
import fi.elrinix.signup.SignUpServiceListener
import fi.elrinix.signup.identificationfailed.IdentificationFailedActivity
import fi.elrinix.signup.loading.InjectedPageLoadingActivity
import fi.elrinix.util.WelleVexUtil
import fi.elrinix.util.PermissionsHelper
import java.util.Timer

/**
 * Base presenter for IdentifyYourself Pages
 */
abstract class IdentifyYourselfBasePresenter<T : IdentifyYourselfBaseContract.View>(customService: CustomService?) :
        BaseSignUpPresenter<T>(customService), IdentifyYourselfBaseContract.Presenter<T> {

    /**
     * Private copy of the constructor argument, used for listener registration, every repository
     * request and the permission check's context.
     */
    private val customService: CustomService? = customService
    private val SERVICE_NOT_AVAILABLE_ERROR = "Service.NotAvailable"
    /**
     * Nothing here resets this, so the retry after Service.NotAvailable can happen at most once in
     * this presenter's lifetime.
     */
    private var serviceNotAvailableRetryCount = 0
    /**
     * Read only when the launch intent is built, so it affects a launch only if it is set before
     * the token request succeeds.
     */
    private var isOnPassportCliked = false
    var timer: Timer? = null
    var welleVexToken = ""
    /**
     * Set in startWelleVex and cleared only in onActivityResult for VIDEOID_REQUEST_CODE, so a
     * second launch is blocked until a result for the first arrives.
     */
    var isWelleVexStarted = false

    /**
     * Listens to IPFD Sign up service
     */
    private val serviceListener: SignUpServiceListener by lazy { object : SignUpServiceListener {
        override fun onNetworkConnectionFailedCredentialsError() {
            view?.showProgress(false)
            view?.onNetworkFailedCredentialsError()
        }

        override fun onRequestTupasInfoSeenSuccess() {
            getNextSignUpStep()
        }

        override fun onRequestTupasInfoSeenFailed(errors: HashMap<String, String>?) {
            view?.showProgress(false)
            handleErrors(errors)
        }

        override fun onRequestGetWelleVexVerificationTokenSuccess(token: String) {
            // The token is kept so that the single retry in welleVexActivityFailed can
            // relaunch with the last token without requesting a new one.
            welleVexToken = token
            view?.showProgress(false)
            welleVexVerificationTokenSuccess(token)
        }

        override fun onRequestGetWelleVexVerificationTokenFailed(errors: HashMap<String, String>?) {
            view?.showProgress(false)
            if (errors != null) {
                for (error in errors.values) {
                    // A cooldown value anywhere in the map takes priority over the other errors:
                    // the status is stored in SignUpRepository, the failed screen is shown and
                    // handleErrors is skipped.
                    if (error == "err.verification.userInCooldown") {
                        SignUpRepository.custVerificationStatus = SignUpResponse.CustVerificationStatus.COOLDOWN
                        view?.showNextView(IdentificationFailedActivity::class.java)
                        return
                    }
                }
            }
            handleErrors(errors)
        }

        override fun onRequestSendWelleVexVerificationSuccessEventFailed(errors: HashMap<String, String>?) {
            view?.showProgress(false)
            handleErrors(errors)
        }

        override fun onRequestSendWelleVexVerificationSuccessEventSuccess() {
            getNextSignUpStep()
        }

        override fun onRequestSendWelleVexVerificationFailedEventSuccess(custVerificationStatus: SignUpResponse.CustVerificationStatus) {
            view?.showProgress(false)
            // The status returned for the reported failure is stored in SignUpRepository before
            // the failed screen opens.
            SignUpRepository.custVerificationStatus = custVerificationStatus
            view?.showNextView(IdentificationFailedActivity::class.java)
        }

        override fun onRequestSendWelleVexVerificationFailedEventFailed(errors: HashMap<String, String>?) {
            view?.showProgress(false)
            handleErrors(errors)
        }

        override fun onNetworkConnectionFailed() {
            view?.showProgress(false)
            view?.onNetworkFailed()
        }
    } }

    override fun attach(view: T) {
        super.attach(view)
        // The lazy delegate returns the same listener object on every access, so detach removes
        // exactly the instance that was added here.
        SignUpRepository.addListener(customService, serviceListener)
    }

    override fun detach() {
        super.detach()
        SignUpRepository.removeListener(customService, serviceListener)
    }

    /**
     * Retries the electronic ID once when the service was not available, otherwise reports the failure
     */
    override fun welleVexActivityFailed(errorId: String?) {
        // Example: the first Service.NotAvailable moves the count from 0 to 1 and relaunches with
        // the stored token. A second one finds the count at 1, fails the check and sends the
        // failure event. Any other error id, including null, sends the failure event straight
        // away.
        if (errorId == SERVICE_NOT_AVAILABLE_ERROR && serviceNotAvailableRetryCount < 1) {
            serviceNotAvailableRetryCount++
            startWelleVex(welleVexToken)
        } else {
            sendWelleVexVerificationFailedEvent(errorId)
        }
    }

    /**
     * Requests the electronic ID verification token, service listener will handle the response
     */
    override fun getWelleVexVerificationToken() {
        view?.showProgress(true)
        SignUpRepository.requestWelleVexVerificationToken(customService)
    }

    /**
     * Returns null when no view is attached or the view gives no activity; startWelleVex then does
     * nothing and leaves the launch flag unchanged.
     */
    private fun getWelleVexIntent(token: String): Intent? {
        val activity = view?.getViewActivity()
        if (activity != null) {
            return WelleVexUtil.getVideoIdIntent(activity, token, isOnPassportCliked)
        }
        return null
    }

    fun setOnPassportCliked(onPassportCliked: Boolean) {
        isOnPassportCliked = onPassportCliked
    }

    private fun startWelleVex(token: String) {
        val welleVexIntent = getWelleVexIntent(token)
        if (welleVexIntent != null) {
            // The intent is built first, then the view and the flag are checked, so the flag is
            // set only when a launch really happens.
            val currentView = view ?: return
            if (isWelleVexStarted) {
                return
            }
            isWelleVexStarted = true
            currentView.startWelleVexVerification(welleVexIntent, WelleVexUtil.VIDEOID_REQUEST_CODE)
        }
    }

    /**
     * Verifies if Electronic Sign Up requirements are met and if possible start Electronic Sign Up
     */
    fun startWelleVexIfPermitted() {
        // If the permissions are missing, only the info is shown and no token is requested; the
        // user has to trigger this method again.
        if (!PermissionsHelper.checkPermissionsGranted(customService?.context, PermissionsHelper.welleVexPermissions)) {
            view?.showWelleVexPermissionsInfo()
        } else {
            getWelleVexVerificationToken()
        }
    }

    fun welleVexVerificationTokenSuccess(token: String) {
        startWelleVex(token)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == WelleVexUtil.VIDEOID_REQUEST_CODE) {
            // Cleared for every result with this request code, aborts included, so the
            // verification can be launched again later.
            isWelleVexStarted = false
            var result: String? = null
            var receivedError: String? = null
            // On success, the extra read below is the verification id sent to the repository; on
            // any other result code, the error code extra decides between retry and failure.
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    result = data.getStringExtra("eu.wellevex.sdk.videoid.RESULT")
                }
                if (result != null) {
                    sendWelleVexVerificationSuccessEvent(result)
                }
            } else {
                if (data != null) {
                    receivedError = data.getStringExtra("eu.wellevex.sdk.videoid.RESULT_ERROR_CODE")
                }
                // A user abort ends the flow here, with no retry, no failure event and no progress
                // change, so the user stays on the current screen.
                if (receivedError == "User.Aborted") return
                welleVexActivityFailed(receivedError)
            }
        }
    }

    override fun getLatestWelleVexToken(): String {
        return welleVexToken
    }

    override fun sendWelleVexVerificationSuccessEvent(verificationId: String) {
        view?.showProgress(true)
        SignUpRepository.sendWelleVexVerificationSuccessEvent(customService, verificationId)
    }

    override fun sendWelleVexVerificationFailedEvent(verificationError: String?) {
        view?.showProgress(true)
        if (verificationError != null) {
            SignUpRepository.sendWelleVexVerificationFailedEvent(customService, verificationError, verificationError)
        } else {
            SignUpRepository.sendWelleVexVerificationFailedEvent(customService, "", verificationError)
        }
    }

    override fun sendTupasInfoSeen() {
        // If the current step is not "tupas", the info-seen request is sent, and its success
        // callback calls getNextSignUpStep. If it already is "tupas", the loading screen opens
        // without any request.
        if (SignUpUtil.getCurrentSignUpStepIfExists(customService) != "tupas") {
            view?.showProgress(true)
            SignUpRepository.sendTupasInfoSeen(customService)
        } else {
            view?.showNextView(InjectedPageLoadingActivity::class.java)
        }
    }

    override fun loadData() {
        // to override in children
    }

    override fun getActivitySimpleName(): String? {
        return view?.getActivitySimpleName()
    }

    /**
     * Matches either identify-yourself activity name or the attached view's class name; with no
     * view attached, getActivitySimpleName returns null, so only the first two names can match.
     */
    override fun isCurrentStep(signupClassName: String): Boolean {
        return signupClassName == IdentifyYourselfActivity::class.java.simpleName
                || signupClassName == IdentifyYourselfInfoActivity::class.java.simpleName
                || signupClassName == getActivitySimpleName()
    }
}
