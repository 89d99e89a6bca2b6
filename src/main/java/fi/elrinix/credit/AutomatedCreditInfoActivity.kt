/*
 * Hosts the automated credit info screen: setupMainFragment asks the base activity to show one
 * fragment under a fixed tag, and createFragment builds it only when that same tag comes back.
 */
package fi.elrinix.credit

import androidx.fragment.app.Fragment
import fi.elrinix.R
import fi.elrinix.base.BaseLayoutActivity

class AutomatedCreditInfoActivity : BaseLayoutActivity() {

    companion object {
        val TAG: String = AutomatedCreditInfoActivity::class.java.name
        val TAG_FRAGMENT_AUTOMATED_CREDIT_INFO = "${TAG}TAG_FRAGMENT_AUTOMATED_CREDIT_INFO"
    }

    override fun createFragment(tag: String): Fragment? {
        return if (TAG_FRAGMENT_AUTOMATED_CREDIT_INFO == tag) {
            AutomatedCreditInfoFragment.newInstance()
        } else {
            null
        }
    }

    override fun setupMainFragment() {
        showFragment(TAG_FRAGMENT_AUTOMATED_CREDIT_INFO, R.id.container_base_layout_fragment_container)
    }
}
