/*
 * Connects a profile view to UserProfileRepository and runs a cooldown on resending the
 * confirmation email. attach registers one listener and stores the view, and detach removes both.
 * Requests go to the repository, and their results come back through that listener, which updates
 * whatever view is attached at the time. After a successful resend, the current time is saved in
 * shared preferences. For the next 30 seconds the resend UI stays disabled, and a Timer re-checks
 * the state on the main thread when that window ends.
 */
package fi.elrinix.newprofile

import fi.elrinix.loyalty.service.LoyaltyRepository
import fi.elrinix.newprofile.service.ProfileResponse.InvoiceReceivingChannel
import fi.elrinix.newprofile.service.ProfileResponse.ProfileDataResponse
import fi.elrinix.newprofile.service.ProfileServiceListener
import fi.elrinix.newprofile.service.UserProfileRepository
import fi.elrinix.service.CustomService
import fi.elrinix.util.FirebaseTracker
import fi.elrinix.util.FirebaseTracker.Event.ResendConfirmationEmail
import fi.elrinix.util.SharedPrefHelper
import android.os.Handler
import android.os.Looper
import java.util.Timer
import java.util.TimerTask

class NewProfilePresenter(val customService: CustomService?) : NewProfileContract.Presenter {

    /**
     * Length of the cooldown after the stored resend timestamp, in milliseconds (30 seconds).
     */
    private var RESEND_EMAIL_UI_DISABLE_INTERVAL_IN_MILLISECONDS: Long = 30000

    var view: NewProfileContract.View? = null
    private var resendEmailTimer: TimerTask? = null
    private var resendEmailTimerThread: Timer? = null

    /**
     * While the cooldown is active, this arms a timer that calls this method again when the
     * cooldown ends, so the view is re-enabled without user action.
     */
    override fun checkResendEmailUiState() {
        val isResendEmailUiDisabled = isResendEmailUiDisabled()
        if (isResendEmailUiDisabled) {
            startResendEmailUiStateTimer()
        }
        view?.setIsResendEmailUiDisabled(isResendEmailUiDisabled)
    }

    /**
     * Saving the current time starts a new 30-second cooldown. Cancelling first drops any timer
     * from an earlier cooldown, so only the timer armed by the following check stays pending.
     */
    private fun emailSent() {
        view?.showEmailSent()
        customService?.let {
            SharedPrefHelper.setProfileResendEmailTimestamp(
                it.context, System.currentTimeMillis())
        }

        cancelResendEmailUiStateTimer()
        checkResendEmailUiState()
    }

    /**
     * Cancelling the Timer as well as the task stops its background thread. Each field is
     * null-checked, so this does nothing when no timer is set.
     */
    override fun cancelResendEmailUiStateTimer() {
        resendEmailTimer?.cancel()
        resendEmailTimer = null
        resendEmailTimerThread?.cancel()
        resendEmailTimerThread = null
    }

    override fun detach() {
        UserProfileRepository.removeListener(customService, profileServiceListener)
        this.view = null
    }

    override fun getProfileData(): ProfileDataResponse.Data? {
        return UserProfileRepository.profileData
    }

    override fun loadData() {
        loadProfileData()
    }

    override fun openHelpUsImprove() {
        view?.showHelpUsImproveDialog()
    }

    override fun requestResendEmailConfirmation() {
        // A request made during the cooldown is dropped with no tracking event and no network
        // call.
        if (!isResendEmailUiDisabled()) {
            FirebaseTracker.trackEvent(customService?.context, ResendConfirmationEmail)
            UserProfileRepository.requestResendEmailConfirmation(customService)
        }
    }

    override fun requestUpdateEmail(email: String?, invoiceAndDocumentsChannel: InvoiceReceivingChannel) {
        // The failure path hides this progress indicator. On success the listener reloads the
        // profile, and that load's success hides it.
        view?.showProgress(true)
        UserProfileRepository.requestUpdateEmail(customService, email, invoiceAndDocumentsChannel.name)
    }

    override fun attach(view: NewProfileContract.View) {
        UserProfileRepository.addListener(customService, profileServiceListener)
        this.view = view
    }

    /**
     * Only the keys of the error map are shown, one showError call per key. With a null map, the
     * method only hides progress.
     */
    private fun handleErrors(errors: HashMap<String, String>?) {
        view?.showProgress(false)
        errors?.keys?.forEach {
            if (it is String) {
                view?.showError(it)
            }
        }
    }

    private fun isResendEmailUiDisabled(): Boolean {
        customService?.let {
            val currentTime = System.currentTimeMillis()
            val lastEmailSendTime = SharedPrefHelper.getProfileResendEmailTimestamp(it.context)
            // Example: stored timestamp 1000 gives disabled for any current time up to and
            // including 31000. Without customService the UI is never disabled.
            return currentTime <= (lastEmailSendTime + RESEND_EMAIL_UI_DISABLE_INTERVAL_IN_MILLISECONDS)
        }

        return false
    }

    private fun loadLoyaltyCenterOverview() {
        // The loyalty request is sent only when a customer id is available.
        val pageAlias: String? = customService?.accountService?.profile?.customerId
        pageAlias?.let {
            LoyaltyRepository.requestLoyaltyCenterOverview(customService, it)
        }
    }

    private fun loadProfileData() {
        // Progress is shown only on the first load. When cached data exists, the refresh runs
        // without a spinner.
        if (UserProfileRepository.profileData == null) {
            view?.showProgress(true)
        }
        UserProfileRepository.requestProfilePageData(customService)
    }

    private fun startResendEmailUiStateTimer() {
        customService?.let {
            val uiStateEndTime = SharedPrefHelper.getProfileResendEmailTimestamp(it.context) +
                    RESEND_EMAIL_UI_DISABLE_INTERVAL_IN_MILLISECONDS
            // Example: stored 10000 plus 30000 gives an end of 40000, so at time 25000 the task
            // fires after 15000 ms.
            val uiStateTimeLeft: Long = uiStateEndTime - System.currentTimeMillis()
            cancelResendEmailUiStateTimer()
            val timer = Timer()
            val task = object : TimerTask() {
                override fun run() {
                    // TimerTask runs on the Timer's own thread, so the work is posted to the main
                    // looper before it touches the view.
                    Handler(Looper.getMainLooper()).post {
                        cancelResendEmailUiStateTimer()
                        checkResendEmailUiState()
                    }
                }
            }

            timer.schedule(task, uiStateTimeLeft)
            resendEmailTimer = task
            resendEmailTimerThread = timer
        }
    }

    /// Repository

    private val profileServiceListener: ProfileServiceListener by lazy {
        // Lazy creation yields a single instance, so attach and detach pass the same listener to
        // addListener and removeListener.
        object : ProfileServiceListener {
            override fun onRequestProfilePageDataFailed(errors: HashMap<String, String>?) {
                handleErrors(errors)
            }

            override fun onRequestProfilePageDataSuccess(profileData: ProfileDataResponse.Data) {
                // Caching the data lets getProfileData return it and lets loadProfileData skip the
                // spinner later.
                UserProfileRepository.profileData = profileData
                view?.showProgress(false)
                view?.showProfileData(profileData)
            }

            override fun onRequestResendEmailConfirmationFailed(errors: HashMap<String, String>?) {
                handleErrors(errors)
            }

            override fun onRequestResendEmailConfirmationSuccess() {
                emailSent()
            }

            override fun onRequestUpdateEmailFailed(errors: HashMap<String, String>?) {
                view?.showProgress(false)
                handleErrors(errors)
            }

            override fun onRequestUpdateEmailSuccess() {
                // Reloading the profile makes onRequestProfilePageDataSuccess show the updated
                // email and hide progress.
                UserProfileRepository.requestProfilePageData(customService)
            }

            override fun onNetworkConnectionFailed() {
                view?.onNetworkFailed()
            }

            override fun onNetworkConnectionFailedCredentialsError() {
                view?.onNetworkFailedCredentialsError()
            }
        }
    }
}
