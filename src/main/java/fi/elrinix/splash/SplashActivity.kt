/*
 * Splash screen that decides where the app starts. On create it checks the stored credentials and
 * asks the presenter either to load the profile or to refresh the access token. The presenter
 * reports back through the SplashContract.View callbacks, and showNextScreen posts a short delayed
 * launch. When the launch runs, it checks the token again and routes to a notification target with
 * its parent stack, to the landing or phone registration screen, or to the sign-up step for the
 * profile, and then finishes. On resume it may show a one-time root warning, and dialog button
 * presses are routed back by request code.
 */
package fi.elrinix.splash

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils

import androidx.core.app.TaskStackBuilder

import com.appdynamics.eumagent.runtime.Instrumentation
import com.scottyab.rootbeer.RootBeer

import ee.valnoria.networkv2.service.util.NetworkSharedPrefHelper

import fi.elrinix.CustomApplication
import fi.elrinix.R
import fi.elrinix.base.BaseActivity
import fi.elrinix.data.ProfileV2
import fi.elrinix.dialog.CustomMessageDialogFragment
import fi.elrinix.dialog.MessageDialogFragment
import fi.elrinix.landing.LandingPageActivity
import fi.elrinix.main.SignUpRepository
import fi.elrinix.main.SplashPresenter
import fi.elrinix.push.NotificationData
import fi.elrinix.push.NotificationHelper
import fi.elrinix.registration.SignUpUtil
import fi.elrinix.service.network.ConnectionServiceListener
import fi.elrinix.signup.phone.RegisterPhoneNumberActivity
import fi.elrinix.util.Log
import fi.elrinix.util.PermissionsHelper
import fi.elrinix.util.SharedPrefHelper
import fi.elrinix.util.Util

class SplashActivity : BaseActivity(),
    SplashContract.View,
    ConnectionServiceListener,
    MessageDialogFragment.MessageDialogFragmentListener {

    /**
     * Created on first access, which happens in onCreate, and attaches this activity as the
     * presenter's view; onDestroy detaches it again.
     */
    val presenter by lazy { SplashPresenter(customService).apply { attach(this@SplashActivity) } }
    /**
     * Delays the next-screen launch; the pending runnable is kept in activityRunnable so it can be
     * removed later.
     */
    private var handler: Handler? = Handler()
    private var activityRunnable: Runnable? = null
    private var permissionAsked: Boolean = false

    companion object {
        val TAG: String = SplashActivity::class.java.simpleName

        private const val REQUEST_DIALOG_PERMISSION_NOT_GRANTED = 900
        private const val REQUEST_DIALOG_DEVICE_IS_ROOTED = 901
        private const val REQUEST_CODE_PERMISSION_READ_PHONE_STATE = 1331
        /**
         * Delay in milliseconds before the next activity starts.
         */
        private const val MINIMUM_LAUNCH_DELAY = 50
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // AppDynamics monitoring is skipped for 1.5.x versions
        if (!"2.4_citizenship_RC_4".startsWith("1.5")) {
            Instrumentation.start("YOUR_APPDYNAMICS_APP_KEY", applicationContext)
        }
        setContentView(R.layout.activity_splash)

        (applicationContext as CustomApplication).closeAfterSuccessfulPayment = false

        // Starts the profile or token request straight away.
        checkAccessTokenAndStartNextActivity()
    }

    /**
     * Runs the token check again once a permission request returns. An empty permissions array,
     * which Android delivers when the request is interrupted, is ignored.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (permissions.isNotEmpty()) {
            checkAccessTokenAndStartNextActivity()
        }
    }

    override fun onResume() {
        Log.d(TAG, "onResume()")
        super.onResume()
        // The warning is shown at most once and only on non-debuggable builds. The seen flag is
        // saved before the dialog opens, so leaving without pressing a button still counts as
        // seen.
        if (isRooted()
            && !Util.isDebuggable(applicationInfo)
            && SharedPrefHelper.isRootedNotificationSeen(this).not()
        ) {
            SharedPrefHelper.setRootedNotificationSeen(this, true)
            showRootWarning()
        }
    }

    override fun onDestroy() {
        Log.d(TAG, "onDestroy()")
        // Removes the pending delayed launch so startNextActivity cannot run and finish an
        // activity that is already destroyed.
        handler?.let { activityRunnable?.let(it::removeCallbacks) }
        presenter.detach()
        super.onDestroy()
    }

    override fun onNetworkFailed() {
    }

    override fun onNetworkConnectionFailed() {
        Util.showNetworkError(this)
    }

    /**
     * Credential errors restart the app and log the user out, while a plain connection failure
     * only shows a network error.
     */
    override fun onNetworkConnectionFailedCredentialsError() {
        Util.restartAppAndLogout(this)
    }

    override fun onNetworkFailedCredentialsError() {
        Util.restartAppAndLogout(this)
    }

    /**
     * On the permission dialog, button 0 opens the app's system settings page and button 1
     * finishes the activity. On the root dialog only button 0 acts and finishes; button 1 leaves
     * the user on the splash screen.
     */
    override fun onMessageDialogFragmentButtonPressed(requestCode: Int, buttonId: Int, data: String?) {
        if (buttonId == 1) {
            when (requestCode) {
                REQUEST_DIALOG_PERMISSION_NOT_GRANTED -> finish()
            }
        } else if (buttonId == 0) {
            when (requestCode) {
                REQUEST_DIALOG_PERMISSION_NOT_GRANTED -> PermissionsHelper.startInstalledAppDetailsActivity(this)
                REQUEST_DIALOG_DEVICE_IS_ROOTED -> finish()
            }
        }
    }

    override fun onMessageDialogFragmentCanceled(requestCode: Int, data: String?) {
    }

    /**
     * Any earlier pending launch is removed before the new one is posted, so repeated calls within
     * the delay start only one activity. Without a handler the launch runs at once.
     */
    override fun showNextScreen(profile: ProfileV2?) {
        handler?.let { localHandler ->
            // handler is not null here
            activityRunnable = Runnable {
                // activityRunnable is not null here
                startNextActivity(profile,)
            }
            localHandler.removeCallbacks(activityRunnable!!)
            localHandler.postDelayed(activityRunnable!!, MINIMUM_LAUNCH_DELAY.toLong())
        } ?: startNextActivity(profile)
    }

    override fun showAppUpdateView() {
        openVersionUpdateNeeded()
    }

    override fun showError() {
        onNetworkConnectionFailed()
    }

    /**
     * Called from onCreate and after a permission result. A valid token loads the profile
     * directly, while an expired one is refreshed first.
     */
    private fun checkAccessTokenAndStartNextActivity() {
        if (!isAccessTokenExpired()) {
            Log.d(TAG, "onResume(): Access token is NOT expired")
            presenter.loadProfile()
        } else {
            Log.d(TAG, "onResume(): Access token is expired")
            presenter.updateAccessToken()
        }
    }

    /**
     * Checks the token again at launch time, so credentials that expired or were not refreshed
     * since the request lead to the initial screen. In that case services are cleaned up and
     * notifications cancelled first.
     */
    private fun startNextActivity(profile: ProfileV2?) {
        Log.d(TAG, "startNextActivity()")
        var nextViewIntent: Intent?
        if (isAccessTokenExpired()) {
            customService?.cleanUpServices()
            Log.d(TAG, "startNextActivity(): Access token is expired")
            NotificationHelper.cancelAllNotifications(applicationContext)
            nextViewIntent = getInitialViewIntent()
        } else {
            Log.d(TAG, "startNextActivity(): Access token is NOT expired")
            val notificationData: NotificationData? =
                if (intent.hasExtra(NotificationHelper.NOTIFICATION_EXTRA_DATA)) {
                    intent.getSerializableExtra(NotificationHelper.NOTIFICATION_EXTRA_DATA) as NotificationData
                } else {
                    null
                }
            // A notification wins only when it carries a claim id or claim header id and
            // NotificationHelper accepts its target class name. Otherwise a missing or blocked
            // profile goes to the initial screen, and any other profile goes to its sign-up step.
            if (notificationData != null
                && (!TextUtils.isEmpty(notificationData.claimId) || !TextUtils.isEmpty(notificationData.claimHeaderId))
                && NotificationHelper.isActivityToOpen(intent.getStringExtra(NotificationHelper.NOTIFICATION_EXTRA_ACTIVITY_CLASS_TO_OPEN))
            ) {
                Log.d(TAG, "startNextActivity(): Notification Data not valid or null")

                // The extras are present here because hasExtra found the notification data in
                // them.
                val bundle: Bundle = intent.extras!!
                val activityClassToOpen =
                    bundle.getString(NotificationHelper.NOTIFICATION_EXTRA_ACTIVITY_CLASS_TO_OPEN)
                val nextIntentToOpen: Intent = Util.createIntent(this, activityClassToOpen)
                nextIntentToOpen.putExtra(NotificationHelper.NOTIFICATION_EXTRA_DATA, notificationData)
                nextIntentToOpen.action = intent.action
                // Builds the back stack and finishes, returning before the plain launch below.
                startIntentWithBackStack(nextIntentToOpen)
                return
            } else if (profile == null || profile.isBlocked) {
                Log.d(TAG, "startNextActivity(): Profile is null")
                nextViewIntent = getInitialViewIntent()
            } else {
                val nextActivity = SignUpUtil.getSignUpStepClass(this, profile, null)
                nextViewIntent = Intent(this, nextActivity)
            }
        }
        // Turns off the transition animation for the switch away from the splash screen.
        overridePendingTransition(0, 0)
        Util.startNextActivity(this, nextViewIntent)
        finish()
    }

    /**
     * Clears cached sign-up data first. Users who have not seen the landing page go there; all
     * others go to phone number registration.
     */
    private fun getInitialViewIntent(): Intent {
        SignUpRepository.clearCachedData()
        if (SharedPrefHelper.isLandingPageSeenByUsers(this).not()) {
            return Intent(this, LandingPageActivity::class.java)
        }
        return Intent(
            this,
            RegisterPhoneNumberActivity::class.java
        )
    }

    /**
     * Counts as expired when no credentials are saved, when either token is empty, or when the
     * clock is at or past expiryTimestamp. For example, an expiryTimestamp of 1000 with the clock
     * at 1000 ms already counts as expired.
     */
    private fun isAccessTokenExpired(): Boolean {
        val savedCreds = NetworkSharedPrefHelper.getCreds(this)
        return savedCreds == null
                || TextUtils.isEmpty(savedCreds.refreshToken)
                || TextUtils.isEmpty(savedCreds.accessToken)
                || System.currentTimeMillis() >= savedCreds.expiryTimestamp
    }

    private fun isRooted(): Boolean {
        // Uses RootBeer's root detection without its BusyBox check.
        return RootBeer(this).isRootedWithoutBusyBoxCheck
    }

    private fun showRootWarning() {
        val title = getString(R.string.title_dialog_your_device_is_rooted)
        val message = getString(R.string.text_dialog_your_device_is_rooted)
        val negativeButtonText = getString(R.string.btn_exit)
        val positiveButtonText = getString(R.string.btn_continue)
        // The exit text goes into the positive button slot and the continue text into the negative
        // one. With REQUEST_DIALOG_DEVICE_IS_ROOTED, button 0 finishes the activity.
        showMessageDialog(
            title = title,
            message = message,
            positiveButtonText = negativeButtonText,
            negativeButtonText = positiveButtonText,
            requestCode = REQUEST_DIALOG_DEVICE_IS_ROOTED
        )
    }

    private fun showMessageDialog(
        title: String,
        message: String,
        positiveButtonText: String,
        negativeButtonText: String,
        requestCode: Int
    ) {
        val tag: String = "$TAG.TAG_PERMISSION_NOT_GRANTED"
        val dialogFragment = CustomMessageDialogFragment.newInstance(
            title,
            message,
            positiveButtonText,
            negativeButtonText
        )
        // Not cancelable, so the user has to answer through one of its buttons.
        dialogFragment.isCancelable = false
        Util.showDialogFragment(
            this,
            dialogFragment,
            tag,
            null,
            requestCode,
            3
        )
    }

    private fun startIntentWithBackStack(startIntent: Intent){
        val stackBuilder = TaskStackBuilder.create(this)
        // Adds the parent activities declared for the target, so Back from the opened screen walks
        // up that chain instead of leaving the app.
        stackBuilder.addNextIntentWithParentStack(startIntent)
        overridePendingTransition(0, 0);
        stackBuilder.startActivities()
        finish()
    }
}
