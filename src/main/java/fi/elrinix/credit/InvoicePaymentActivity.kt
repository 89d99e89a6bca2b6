/*
 * Hosts the invoice payment screen as one fragment inside the shared base layout, handing it the
 * amount and max-amount flag from the starting intent.
 */
package fi.elrinix.credit

import android.os.Bundle
import androidx.fragment.app.Fragment
import fi.elrinix.R
import fi.elrinix.base.BaseActivity

class InvoicePaymentActivity : BaseActivity() {

    companion object {
        private val TAG: String = InvoicePaymentActivity::class.java.simpleName
        private val TAG_FRAGMENT_INVOICE_PAYMENT = "$TAG.TAG_FRAGMENT_INVOICE_PAYMENT"

        /**
         * Keys are prefixed with the class's simple name so they stay distinct from other screens'
         * extras.
         */
        val EXTRA_AMOUNT = "$TAG.EXTRA_AMOUNT"
        val EXTRA__SHOULD_TAKE_MAX_AMOUNT = "$TAG.EXTRA__SHOULD_TAKE_MAX_AMOUNT"
    }

    override fun createFragment(tag: String): Fragment? {
        return when (tag) {
            // A missing amount extra passes null and a missing max-amount flag defaults to false;
            // any other tag yields no fragment.
            TAG_FRAGMENT_INVOICE_PAYMENT -> InvoicePaymentFragment.Factory.newInstance(intent.getStringExtra(EXTRA_AMOUNT), intent.getBooleanExtra(EXTRA__SHOULD_TAKE_MAX_AMOUNT, false))
            else -> null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set before setupMainFragment because the container id passed to showFragment belongs to
        // this layout.
        setContentView(R.layout.activity_base_layout_layout)
        setupMainFragment()
    }

    fun setupMainFragment() {
        showFragment(TAG_FRAGMENT_INVOICE_PAYMENT, R.id.container_base_layout_fragment_container)
    }
}
