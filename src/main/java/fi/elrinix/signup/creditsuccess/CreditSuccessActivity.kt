/*
 * Hosts a single screen: setupMainFragment shows the fragment registered under
 * TAG_FRAGMENT_CREDIT_SUCCESS in the base layout container, and createFragment maps that tag to a
 * new CreditSuccessFragment.
 */
package fi.elrinix.signup.creditsuccess

import androidx.fragment.app.Fragment
import fi.elrinix.R
import fi.elrinix.base.BaseLayoutActivity

class CreditSuccessActivity : BaseLayoutActivity() {

    companion object {
        val TAG: String = CreditSuccessActivity::class.java.name

        val TAG_FRAGMENT_CREDIT_SUCCESS = TAG + "TAG_FRAGMENT_CREDIT_SUCCESS"
    }

    override fun createFragment(tag: String): Fragment? {
        // Any other tag yields null, so only this one tag produces a fragment.
        return when (tag) {
            TAG_FRAGMENT_CREDIT_SUCCESS -> CreditSuccessFragment.newInstance()
            else -> null
        }
    }

    override fun setupMainFragment() {
        showFragment(TAG_FRAGMENT_CREDIT_SUCCESS, R.id.container_base_layout_fragment_container)
    }
}
