/*
 * Hosts the unpaid invoices screen. The caller puts the late interest fee, payable amount,
 * currency and invoice list into the intent under the companion keys, and this activity passes
 * them to a new fragment. setupMainFragment asks the base class to show the fragment tag in the
 * base layout container, and createFragment builds the fragment when that tag is requested.
 */
package fi.elrinix.credit.unpaidinvoices

import fi.elrinix.credit.CreditResponse
import androidx.fragment.app.Fragment
import fi.elrinix.R
import fi.elrinix.base.BaseLayoutActivity

class CreditCenterUnpaidInvoicesActivity : BaseLayoutActivity() {

    companion object {
        /**
         * Every key starts with the class name, which keeps these extras apart from other extras
         * with the same suffix.
         */
        val TAG: String = CreditCenterUnpaidInvoicesActivity::class.java.name

        val TAG_FRAGMENT_CREDIT_CENTER_UNPAID_INVOICES =
            TAG + "TAG_FRAGMENT_CREDIT_CENTER_UNPAID_INVOICES"

        val EXTRA_UNPAID_INVOICES_LIST = TAG + "EXTRA_UNPAID_INVOICES_LIST"

        val EXTRA_PAYABLE_AMOUNT = TAG + "EXTRA_PAYABLE_AMOUNT"

        val EXTRA_LATE_INTEREST_FEE = TAG + "EXTRA_LATE_INTEREST_FEE"

        val EXTRA_CURRENCY = TAG + "EXTRA_CURRENCY"
    }

    override fun createFragment(tag: String): Fragment? {
        val fragment: Fragment?
        when (tag) {
            TAG_FRAGMENT_CREDIT_CENTER_UNPAID_INVOICES -> {
                val lateInterestFee = intent.getStringExtra(EXTRA_LATE_INTEREST_FEE)
                val payableAmount = intent.getStringExtra(EXTRA_PAYABLE_AMOUNT)
                val ccy = intent.getStringExtra(EXTRA_CURRENCY)
                // The list extra is required, so !! throws if it is absent; the three string
                // extras may be null and are passed on as null.
                val unpaidInvoicesList = intent.getParcelableArrayListExtra<CreditResponse.GetCreditInvoicesResponse.BaseInvoice>(EXTRA_UNPAID_INVOICES_LIST)!!

                fragment = CreditCenterUnpaidInvoicesFragment.newInstance(
                    lateInterestFee,
                    payableAmount,
                    ccy,
                    unpaidInvoicesList
                )
            }

            else -> fragment = null
        }

        // Null for any tag other than the unpaid invoices fragment tag.
        return fragment
    }

    override fun setupMainFragment() {
        showFragment(
            TAG_FRAGMENT_CREDIT_CENTER_UNPAID_INVOICES,
            R.id.container_base_layout_fragment_container
        )
    }


}
