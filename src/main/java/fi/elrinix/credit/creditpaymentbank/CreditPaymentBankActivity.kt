/*
 * Hosts the bank transfer details screen. setupMainFragment shows the fragment under the
 * payment-bank tag in the base layout container, and createFragment builds a new
 * CreditPaymentBankFragment for that tag. It returns null for any other tag.
 */
package fi.elrinix.credit.creditpaymentbank

import androidx.fragment.app.Fragment

import fi.elrinix.R
import fi.elrinix.base.BaseLayoutActivity

class CreditPaymentBankActivity : BaseLayoutActivity() {

    override fun createFragment(tag: String): Fragment? {
        if (TAG_FRAGMENT_CREDIT_PAYMENT_BANK == tag) {
            return CreditPaymentBankFragment.newInstance()
        }
        return null
    }

    override fun setupMainFragment() {
        showFragment(TAG_FRAGMENT_CREDIT_PAYMENT_BANK, R.id.container_base_layout_fragment_container)
    }

    // region Companion//--------------------------------------------------------------------------
    companion object {
        val TAG: String = CreditPaymentBankActivity::class.java.name

        /**
         * Prefixing the tag with the fully qualified class name keeps it apart from tags that
         * other activities build the same way.
         */
        val TAG_FRAGMENT_CREDIT_PAYMENT_BANK = TAG + "TAG_FRAGMENT_CREDIT_PAYMENT_BANK"
    }
    // endregion//---------------------------------------------------------------------------------
}
