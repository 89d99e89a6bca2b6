package fi.elrinix.transaction

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.fragment.app.Fragment
import fi.elrinix.R
import fi.elrinix.base.BaseActivity
import fi.elrinix.main.MainActivity
import fi.elrinix.push.NotificationData
import fi.elrinix.push.NotificationHelper

/**
 * Hosts the [NewTransactionDetailsFragment] which shows a transaction received by notification.
 * When opened from a notification, pressing back returns to the dashboard.
 */
class NewTransactionDetailsActivity : BaseActivity() {

    /**
     * Flag which stores the information whether the [Intent] which was passed from the notification
     * has been consumed or not.
     */
    private var notificationIntentConsumed: Boolean = false
    /**
     * Set only when a notification intent is first consumed, and saved to instance state so it
     * survives recreation.
     */
    private var returnToDashboard: Boolean = false

    /**
     * Get notification values from Intent extra and save it to be used later by back button handler.
     *
     * @param savedInstanceState Saved instance bundle.
     */
    private fun handleNotification(savedInstanceState: Bundle?) {
        // Restores the flag so a recreated activity does not treat the same launching intent as a
        // new notification.
        if (savedInstanceState != null) {
            notificationIntentConsumed = savedInstanceState.getBoolean(STATE_NOTIFICATION_INTENT_CONSUMED, false)
            returnToDashboard = savedInstanceState.getBoolean(STATE_RETURN_TO_DASHBOARD, false)
        }

        if (!notificationIntentConsumed) {
            val intent = intent

            intent?.let {
                val bundle = it.extras
                bundle?.let { bundle1 ->
                    val notificationData = bundle1[NotificationHelper.NOTIFICATION_EXTRA_DATA] as NotificationData

                    // Only a non-empty notification type marks the intent consumed and makes back
                    // return to the dashboard.
                    if (!TextUtils.isEmpty(notificationData.notificationType)) {
                        notificationIntentConsumed = true
                        returnToDashboard = true
                    }
                }
            }
        }
    }

    override fun createFragment(tag: String): Fragment? {
        var fragment: Fragment? = null
        val bundle = intent.extras
        // The launching intent must carry NotificationData under this key; there is no fallback
        // when it is absent.
        val notificationData = bundle!![NotificationHelper.NOTIFICATION_EXTRA_DATA] as NotificationData
        when (tag) {
            TAG_FRAGMENT_NEW_TRANSACTION_DETAILS -> {
                fragment = NewTransactionDetailsFragment.newInstance(notificationData)
            }
        }
        return fragment
    }

    override fun onBackPressed() {
        // Opens the dashboard and closes this screen in place of the default back behaviour.
        if (returnToDashboard) {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base_layout_layout)

        handleNotification(savedInstanceState)
        setupMainFragment()

    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Saved so the consumed state survives recreation.
        outState.putBoolean(STATE_NOTIFICATION_INTENT_CONSUMED, notificationIntentConsumed)
        outState.putBoolean(STATE_RETURN_TO_DASHBOARD, returnToDashboard)
    }

    /**
     * Sets up the main fragment.
     */
    fun setupMainFragment() {
        showFragment(TAG_FRAGMENT_NEW_TRANSACTION_DETAILS, R.id.container_base_layout_fragment_container)
    }

    companion object {

        /**
         * Simple activity name .
         */
        val TAG = NewTransactionDetailsActivity::class.java.simpleName

        /**
         * Fragment tag for [NewTransactionDetailsFragment].
         */
        val TAG_FRAGMENT_NEW_TRANSACTION_DETAILS = "$TAG.TAG_FRAGMENT_NEW_TRANSACTION_DETAILS"

        val STATE_NOTIFICATION_INTENT_CONSUMED = "$TAG.STATE_NOTIFICATION_INTENT_CONSUMED"

        val STATE_RETURN_TO_DASHBOARD = "$TAG.STATE_RETURN_TO_DASHBOARD"
    }
}
