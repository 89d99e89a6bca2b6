/*
 * Hosts the account-not-possible screen. setupMainFragment asks the base activity to show the
 * fragment under one tag in the base layout container. createFragment builds that fragment only
 * for this tag and returns null for any other.
 */
package fi.elrinix.signup.rejections.accountnotpossible

import androidx.fragment.app.Fragment
import fi.elrinix.R
import fi.elrinix.base.BaseLayoutActivity

class CreateAccountNotPossibleActivity : BaseLayoutActivity() {
    override fun setupMainFragment() {
        showFragment(TAG_FRAGMENT_CREATE_ACCOUNT_NOT_POSSIBLE, R.id.container_base_layout_fragment_container)
    }

    override fun createFragment(tag: String): Fragment? = if (TAG_FRAGMENT_CREATE_ACCOUNT_NOT_POSSIBLE == tag) CreateAccountNotPossibleFragment.newInstance() else null

    companion object {
        val TAG: String = CreateAccountNotPossibleActivity::class.java.name
        /**
         * The tag is the class name plus a fixed suffix, and it is the only value createFragment
         * accepts.
         */
        val TAG_FRAGMENT_CREATE_ACCOUNT_NOT_POSSIBLE = TAG + "TAG_FRAGMENT_CREATE_ACCOUNT_NOT_POSSIBLE"
    }
}
