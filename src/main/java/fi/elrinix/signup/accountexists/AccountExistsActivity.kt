/*
 * Hosts the account-exists screen. createFragment builds the fragment for
 * TAG_FRAGMENT_ACCOUNT_EXISTS, and setupMainFragment shows it in the base layout container.
 */
package fi.elrinix.signup.accountexists

import androidx.fragment.app.Fragment

import fi.elrinix.R
import fi.elrinix.base.BaseLayoutActivity

class AccountExistsActivity : BaseLayoutActivity() {

    companion object {
        val TAG: String = AccountExistsActivity::class.java.name

        val TAG_FRAGMENT_ACCOUNT_EXISTS = TAG + "TAG_FRAGMENT_ACCOUNT_EXISTS"
        val EXTRA_NAME = TAG + "EXTRA_NAME"
    }

    override fun createFragment(tag: String): Fragment? {
        return when (tag) {
            // The name comes from the launching intent's EXTRA_NAME. If the extra is absent, null
            // reaches the fragment, which then uses the header without a name.
            TAG_FRAGMENT_ACCOUNT_EXISTS -> AccountExistsFragment.newInstance(intent.getStringExtra(EXTRA_NAME))
            else -> null
        }
    }

    override fun setupMainFragment() {
        showFragment(TAG_FRAGMENT_ACCOUNT_EXISTS, R.id.container_base_layout_fragment_container)
    }

}
