/*
 * Hosts the split-bill screen: the base layout activity asks for its main fragment by tag, and
 * createFragment builds that fragment from the transaction string carried in the launching intent.
 */
package fi.elrinix.splitbill

import androidx.fragment.app.Fragment

import fi.elrinix.R
import fi.elrinix.base.BaseLayoutActivity

class SplitBillActivity : BaseLayoutActivity() {
    companion object {
        val TAG: String = SplitBillActivity::class.java.name
        val TAG_FRAGMENT_SPLIT_BILL = "${TAG}TAG_FRAGMENT_STATEMENT_SPLIT_BILL"
        val EXTRA_TRANSACTION_TO_SPLIT = "${TAG}EXTRA_TRANSACTION_TO_SPLIT"
    }

    override fun createFragment(tag: String): Fragment? =
        when (tag) {
            // The !! throws if the intent lacks EXTRA_TRANSACTION_TO_SPLIT; the string is passed
            // on unparsed.
            TAG_FRAGMENT_SPLIT_BILL -> SplitBillFragment.newInstance(intent.getStringExtra(EXTRA_TRANSACTION_TO_SPLIT)!!)
            else -> null
        }

    override fun setupMainFragment() {
        showFragment(TAG_FRAGMENT_SPLIT_BILL, R.id.container_base_layout_fragment_container)
    }
}
