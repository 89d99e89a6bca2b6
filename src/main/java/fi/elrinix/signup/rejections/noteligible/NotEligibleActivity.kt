/*
 * Hosts the not-eligible screen. setupMainFragment asks the base activity to show the fragment
 * under one tag in the base layout container. createFragment builds NotEligibleFragment only for
 * that tag and returns null otherwise.
 */
package fi.elrinix.signup.rejections.noteligible

import androidx.fragment.app.Fragment
import fi.elrinix.R
import fi.elrinix.base.BaseLayoutActivity

class NotEligibleActivity : BaseLayoutActivity() {
    override fun setupMainFragment() {
        showFragment(TAG_FRAGMENT_NOT_ELIGIBLE, R.id.container_base_layout_fragment_container)
    }

    override fun createFragment(tag: String): Fragment? = if (TAG_FRAGMENT_NOT_ELIGIBLE == tag) NotEligibleFragment.newInstance() else null

    companion object {
        val TAG: String = NotEligibleActivity::class.java.name
        val TAG_FRAGMENT_NOT_ELIGIBLE = TAG + "TAG_FRAGMENT_NOT_ELIGIBLE"
    }
}
