/*
 * Drives one sign-up step screen by polling the server profile until it names a different step,
 * then navigating there. attach registers a listener with SignUpRepository and may start a
 * ThreatMetrix session and a device check. Repository callbacks reach the listener, which stores
 * the profile, hides progress or routes errors. Profile fetches run on a shared Timer after
 * retryTimeDelay. handleProfile either cancels the timer and shows the next view, or reschedules
 * until the retry budget runs out. detach cancels the timer and unregisters the listener, and any
 * callback arriving later finds a null view.
 */
package fi.elrinix.signup

import fi.elrinix.R
import fi.elrinix.base.BaseSignUpPresenterImpl
import fi.elrinix.base.BaseSignUpView
import fi.elrinix.data.Profile
import fi.elrinix.data.ProfileV2
import fi.elrinix.main.SignUpRepository
import fi.elrinix.registration.SignUpUtil
import fi.elrinix.service.CustomService
import fi.elrinix.signup.address.AddressActivity
import fi.elrinix.signup.consent.ConsentActivity
import fi.elrinix.signup.identificationsuccess.IdentificationSuccessActivity
import fi.elrinix.util.ThreatMetrixUtil
import java.util.Timer
import java.util.TimerTask

/**
 * Subclasses give the step's identity through getActivitySimpleName, which drives both step
 * comparison and the device-check decision.
 */
abstract class BaseSignUpPresenter<T : BaseSignUpView>(private val customService: CustomService?) : BaseSignUpPresenterImpl<T> {
    /**
     * Lazy, so the very same instance is added in attach and removed in detach.
     */
    private val serviceListener: SignUpServiceListener by lazy {
        object : SignUpServiceListener {
            override fun onRequestGetProfileSuccess(profile: ProfileV2) {
                SignUpRepository.setProfile(profile, customService)
                handleProfile(profile)
            }

            override fun onRequestGetProfileFailed(errors: java.util.HashMap<String, String>?) {
                view?.showProgress(false)
                handleErrors(errors)
            }

            override fun onRequestPersonalInformationSuccess() {
                // After personal information is accepted, polling starts so the profile can reveal
                // the next step.
                getProfileDelayed()
                view?.showProgress(false)
            }

            override fun onRequestPersonalInformationFailed(errors: java.util.HashMap<String, String>?) {
                view?.showProgress(false)
                handleErrors(errors)
            }

            override fun onNetworkConnectionFailed() {
                view?.showProgress(false)
                view?.onNetworkFailed()
            }

            override fun onNetworkConnectionFailedCredentialsError() {
                view?.showProgress(false)
                view?.onNetworkFailedCredentialsError()
            }

            override fun onRequestCheckDeviceSuccess(isDeviceChanged: Boolean) {
                view?.showProgress(false)
                // Kept so that handleProfile starts a fresh ThreatMetrix session when it navigates
                // away after a device change.
                this@BaseSignUpPresenter.isDeviceChanged = isDeviceChanged

                if (isDeviceChanged) {
                    getProfileDelayed()
                }
            }

            override fun onRequestCheckDeviceFailed(errors: java.util.HashMap<String, String>?) {
                view?.showProgress(false)
                handleErrors(errors)
            }
        }
    }

    var view: T? = null
    private var timer: Timer? = null
    private var retryCounter = 0L
    private var isDeviceChanged = false
    private var RETRY_TIMES_MAX = 15
    private var RETRY_TIME_DELAY: Long = 3000

    /**
     * Working copies of the defaults, which restartRetryCounter may replace.
     */
    private var retryTimeDelay = RETRY_TIME_DELAY
    private var retryMaxTimes = RETRY_TIMES_MAX

    override fun attach(view: T) {
        this.view = view
        SignUpRepository.addListener(customService, serviceListener)

        checkIfShouldInitNewThreatMetrixSession()
        checkIfShouldDoDeviceCheck()
    }

    override fun detach() {
        cancelTimer()
        view = null
        SignUpRepository.removeListener(customService, serviceListener)
    }

    private fun cancelTimer() {
        timer?.cancel()
        timer = null
    }

    abstract fun getActivitySimpleName(): String?

    private fun checkIfShouldInitNewThreatMetrixSession() {
        // A null profile, signup or session id skips this; a session starts only when the id
        // differs from the one the repository last recorded.
        getProfile()?.signup?.tmxSessionId?.let { tmxSessionId ->
            if (SignUpRepository.threatMetrixSessionId != tmxSessionId)
                initNewThreatMetrixSession(tmxSessionId)
        }
    }

    /**
     * For verifying users device
     */
    private fun checkIfShouldDoDeviceCheck() {
        // Only these three step screens verify the device on attach; the result arrives in
        // onRequestCheckDeviceSuccess.
        if (getActivitySimpleName() == IdentificationSuccessActivity::class.java.simpleName ||
                getActivitySimpleName() == ConsentActivity::class.java.simpleName ||
                getActivitySimpleName() == AddressActivity::class.java.simpleName) {
            checkDevice()
        }
    }

    private fun initNewThreatMetrixSession(sessionId: String) {
        // With no customService nothing happens, and the session id is not recorded either.
        customService?.let {
            SignUpRepository.threatMetrixSessionId = sessionId

            val context = it.context

            getProfile()?.productCountry.let { country ->
                ThreatMetrixUtil.initThreatMetrix(context, country)
                ThreatMetrixUtil.startNewThreatMetrixSession(sessionId)
            }
        }
    }

    override fun userCustomerIdNeeded(): String = getProfile()?.signup?.stepDetails?.customerId.orEmpty()

    override fun userNameNeeded(): String = getProfile()?.signup?.stepDetails?.name.orEmpty()

    fun getProfile(): Profile? = customService?.accountService?.profile

    fun getNextSignUpStep() {
        view?.showProgress(true)
        getProfileDelayed()
    }

    fun handleProfile(profile: ProfileV2) {
        val signupClass = SignUpUtil.getSignUpStepClass(customService?.context, profile, null)
        val signupClassName = signupClass.simpleName

        // While the profile still points at this screen, the retry counter is checked. With
        // retryMaxTimes 15, counts 0 through 15 each reschedule, giving 16 retries, about 48
        // seconds at 3000 ms, before progress is hidden. The counter is not reset when navigating;
        // restartRetryCounter does that.
        if (!isCurrentStep(signupClassName)) {
            cancelTimer()

            if (isDeviceChanged) {
                // Create a new session
                checkIfShouldInitNewThreatMetrixSession()
            }
            view?.showNextView(signupClass)
        } else {
            if (retryCounter <= retryMaxTimes) {
                retryCounter++
                getProfileDelayed()
            } else {
                view?.showProgress(false)
            }
        }
    }

    /** Shows each error of the map on the attached view. */
    fun showErrors(errors: HashMap<String, String>?) = showErrors(errors, view)

    /**
     * Only the first key in the map's iteration order is acted on. The invalid-step key re-polls
     * for the right step instead of showing an error. A null map shows the technical error text,
     * or an empty string when no context is available.
     */
    fun handleErrors(errors: java.util.HashMap<String, String>?) {
        if (errors != null) {
            for (key in errors.keys) {
                when (key) {
                    "err.signup.invalidStep" -> {
                        getNextSignUpStep()
                    }
                    else -> {
                        view?.showError(key)
                    }
                }
                break // show the first error only
            }
        } else {
            view?.showError(customService?.context?.resources?.getString(R.string.err_technical) ?: "")
        }
    }

    open fun isCurrentStep(signupClassName: String): Boolean = signupClassName == getActivitySimpleName()

    /**
     * The timer is created once and reused until cancelTimer clears it. Each call queues another
     * one-shot task, so overlapping calls can queue several fetches. The task runs on the Timer's
     * background thread, not the caller's.
     */
    internal fun getProfileDelayed() {
        if (timer == null)
            timer = Timer()

        timer?.schedule(object : TimerTask() {
            override fun run() {
                fetchProfile()
            }
        }, retryTimeDelay)
    }

    private fun fetchProfile() {
        SignUpRepository.getProfile(customService)
    }

    fun checkDevice() {
        SignUpRepository.checkDevice(customService)
    }

    /**
     * A null argument leaves the current value unchanged, while omitted arguments restore the
     * class defaults.
     */
    fun restartRetryCounter(maxTimes: Int? = RETRY_TIMES_MAX, delay: Long? = RETRY_TIME_DELAY) {
        delay?.let { retryTimeDelay = it }
        maxTimes?.let { retryMaxTimes = it }
        retryCounter = 0L
    }
}
