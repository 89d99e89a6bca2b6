/*
 * Inflates the base layout itself in onCreate, then places the account fees overview fragment in
 * its container; createFragment returns that fragment only for the private tag.
 */
package fi.elrinix.signup.overview

import android.os.Bundle
import androidx.fragment.app.Fragment
import fi.elrinix.R
import fi.elrinix.base.BaseActivity

class AccountFeesOverviewActivity : BaseActivity() {

    companion object {
        private val TAG = AccountFeesOverviewActivity::class.java.simpleName
        private val TAG_FRAGMENT_ACCOUNT_FEES_OVERVIEW = TAG + ".TAG_FRAGMENT_ACCOUNT_FEES_OVERVIEW"
    }

    override fun createFragment(tag: String): Fragment? {
        return when (tag) {
            TAG_FRAGMENT_ACCOUNT_FEES_OVERVIEW -> AccountFeesOverviewFragment.newInstance()
            else -> null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base_layout_layout)
        // This must follow setContentView, because the target container id has to exist in the
        // inflated layout.
        setupMainFragment()
    }

    fun setupMainFragment() {
        // The tag here must match the one checked in createFragment, or no fragment is made.
        showFragment(AccountFeesOverviewActivity.TAG_FRAGMENT_ACCOUNT_FEES_OVERVIEW, R.id.container_base_layout_fragment_container)
    }
}
