/*
 * Hosts the payment details fragment in the base layout's container, under one tag that
 * createFragment maps to a new instance. The window flags are added before super.onCreate so the
 * screen can show over the lock screen and turn the display on.
 */
package fi.elrinix.card.security

import android.os.Bundle
import android.view.WindowManager

import androidx.fragment.app.Fragment

import fi.elrinix.R
import fi.elrinix.base.BaseActivity
import fi.elrinix.card.cardordering.CardPromoActivity

class SecureOnlinePaymentDetailsActivity : BaseActivity() {
    companion object {
        /**
         * Built from CardPromoActivity's simple name, not this class's, so the fragment tag begins
         * with that name.
         */
        val TAG = CardPromoActivity::class.java.simpleName
        val TAG_FRAGMENT_3DS_DETAILS = TAG + ".TAG_FRAGMENT_3DS_DETAILS"
    }

    override fun createFragment(tag: String): Fragment? {
        when(tag) {
            TAG_FRAGMENT_3DS_DETAILS -> return SecureOnlinePaymentDetailsFragment.newInstance()
        }
        return null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base_layout_layout)
        setupMainFragment()
    }

    fun setupMainFragment() {
        showFragment(TAG_FRAGMENT_3DS_DETAILS, R.id.container_base_layout_fragment_container)
    }
}
