/*
 * Hosts the repayment options screen. setupMainFragment asks showFragment to put the fragment
 * under the pay-back tag into the base layout container, and createFragment builds a new
 * CreditPayBackFragment for that tag.
 */
package fi.elrinix.credit.creditpayback

import androidx.fragment.app.Fragment

import fi.elrinix.R
import fi.elrinix.base.BaseLayoutActivity

class CreditPayBackActivity : BaseLayoutActivity() {

    override fun createFragment(tag: String): Fragment? {
        // Any tag other than the pay-back tag yields null.
        if (TAG_FRAGMENT_CREDIT_PAY_BACK == tag) {
            return CreditPayBackFragment.newInstance()
        }
        return null
    }

    override fun setupMainFragment() {
        showFragment(TAG_FRAGMENT_CREDIT_PAY_BACK, R.id.container_base_layout_fragment_container)
    }

    // region Companion//--------------------------------------------------------------------------
    companion object {
        val TAG: String = CreditPayBackActivity::class.java.name

        /**
         * The prefix is the fully qualified class name, so this tag cannot collide with fragment
         * tags built the same way in other activities.
         */
        val TAG_FRAGMENT_CREDIT_PAY_BACK = TAG + "TAG_FRAGMENT_CREDIT_PAY_BACK"
    }
    // endregion//---------------------------------------------------------------------------------
}
