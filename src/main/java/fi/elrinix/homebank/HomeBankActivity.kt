/*
 * Hosts the home bank screen. setupMainFragment requests the fragment by its tag, and
 * createFragment builds the home bank fragment for that tag and returns null for any other tag.
 */
package fi.elrinix.homebank

import androidx.fragment.app.Fragment

import fi.elrinix.R
import fi.elrinix.base.BaseLayoutActivity

class HomeBankActivity : BaseLayoutActivity() {

    companion object {
        val TAG: String = HomeBankActivity::class.java.name
        val TAG_FRAGMENT_HOME_BANK: String = TAG + "TAG_FRAGMENT_STATEMENT_HOME_BANK"
    }

    override fun createFragment(tag: String): Fragment? {
        return when (tag) {
            TAG_FRAGMENT_HOME_BANK -> HomeBankFragment.newInstance()
            else -> null
        }
    }

    override fun setupMainFragment() {
        showFragment(TAG_FRAGMENT_HOME_BANK, R.id.container_base_layout_fragment_container)
    }
}
