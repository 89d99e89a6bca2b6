/*
 * Hosts the payment-request screen in a single fragment. onCreate lets the window show over the
 * lock screen and turn the screen on, inflates the base layout and calls setupMainFragment.
 * setupMainFragment asks for the fragment by tag in the layout's container. createFragment builds
 * that fragment from the intent's payment and account id extras.
 */
package fi.elrinix.psd2

import android.os.Bundle
import android.view.WindowManager
import androidx.fragment.app.Fragment
import fi.elrinix.R
import fi.elrinix.base.BaseLayoutActivity

class PsdPaymentRequestActivity : BaseLayoutActivity() {

    companion object {
        val TAG: String = PsdPaymentRequestActivity::class.java.simpleName

        val TAG_FRAGMENT_PSD2_PAYMENT_REQUEST = "$TAG.TAG_FRAGMENT_PSD2_PAYMENT_REQUEST"
        val EXTRA_PAYMENT_ID = "$TAG.EXTRA_PAYMENT_ID"
        val EXTRA_ACCOUNT_ID = "$TAG.EXTRA_ACCOUNT_ID"
    }

    override fun createFragment(tag: String): Fragment? {
        // Any tag other than the payment-request one gives null.
        return when (tag) {
            // An absent extra makes getStringExtra return null, and that null is passed to
            // newInstance.
            TAG_FRAGMENT_PSD2_PAYMENT_REQUEST -> PsdPaymentRequestFragment.Factory.newInstance(intent.getStringExtra(EXTRA_PAYMENT_ID), intent.getStringExtra(EXTRA_ACCOUNT_ID))
            else -> null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED)
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base_layout_layout)
        setupMainFragment()
    }

    override fun setupMainFragment() {
        showFragment(TAG_FRAGMENT_PSD2_PAYMENT_REQUEST, R.id.container_base_layout_fragment_container)
    }
}
