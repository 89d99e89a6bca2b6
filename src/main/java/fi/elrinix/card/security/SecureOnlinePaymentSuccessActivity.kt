/*
 * Hosts the 3DS success fragment in the base layout container. The window can show over the lock
 * screen and turn the screen on, and a PaymentDone analytics event is logged once per fresh
 * creation.
 */
package fi.elrinix.card.security

import android.os.Bundle
import android.view.WindowManager
import androidx.fragment.app.Fragment
import fi.elrinix.R
import fi.elrinix.base.BaseActivity
import fi.elrinix.card.cardordering.CardPromoActivity
import fi.elrinix.util.FirebaseTracker

/**
 * Activity for getting 3DS payment details
 */
class SecureOnlinePaymentSuccessActivity : BaseActivity() {

    override fun createFragment(tag: String): Fragment? {
        // Only the success tag builds a fragment; any other tag yields null.
        return when(tag) {

            TAG_FRAGMENT_3DS_SUCCESS ->  SecureOnlinePaymentSuccessFragment.newInstance()

            else -> null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // These flags let the success screen appear over the lock screen and wake the display.
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED)
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON)

        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_base_layout_layout)
        // Logged only on the first onCreate, so a recreated activity, for example after rotation,
        // does not log the event again.
        if (savedInstanceState == null) {
            FirebaseTracker.trackEvent(applicationContext, FirebaseTracker.Event.PaymentDone)
        }
        setupMainFragment()
    }

    fun setupMainFragment() {
        showFragment(TAG_FRAGMENT_3DS_SUCCESS, R.id.container_base_layout_fragment_container)
    }

    companion object {
        private val TAG = CardPromoActivity::class.java.simpleName
        private val TAG_FRAGMENT_3DS_SUCCESS = "$TAG.TAG_FRAGMENT_3DS_SUCCESS"
    }

}
