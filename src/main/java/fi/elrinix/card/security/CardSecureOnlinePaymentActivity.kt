/*
 * Hosts the online payment confirmation screen as a single fragment inside the base layout
 * container, created on demand from its tag.
 */
package fi.elrinix.card.security

import androidx.fragment.app.Fragment
import fi.elrinix.R
import fi.elrinix.base.BaseLayoutActivity

class CardSecureOnlinePaymentActivity : BaseLayoutActivity() {
    override fun createFragment(tag: String): Fragment? {
        // Any other tag yields null, so the payment fragment is the only one this activity can
        // create.
        return if (TAG_FRAGMENT_CARD_SECURE_PAYMENT == tag) {
            CardSecureOnlinePaymentFragment.newInstance()
        } else {
            null
        }
    }

    override fun setupMainFragment() {
        showFragment(TAG_FRAGMENT_CARD_SECURE_PAYMENT, R.id.container_base_layout_fragment_container)
    }

    companion object {
        val TAG: String = CardSecureOnlinePaymentActivity::class.java.name
        val TAG_FRAGMENT_CARD_SECURE_PAYMENT: String = TAG + "TAG_FRAGMENT_CARD_SECURE_PAYMENT"
    }
}
