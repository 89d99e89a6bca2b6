/*
 * Hosts the loyalty rewards list. onCreate sets the base layout and asks BaseActivity to show a
 * fragment under one fixed tag, and createFragment turns that tag into a
 * LoyaltyRewardsListFragment.
 */
package fi.elrinix.loyalty

import android.os.Bundle
import androidx.fragment.app.Fragment
import fi.elrinix.R
import fi.elrinix.base.BaseActivity

class LoyaltyRewardsListActivity : BaseActivity() {

    companion object {
        val TAG = LoyaltyRewardsListActivity::class.java.simpleName
        /**
         * Prefixing the tag with the class name keeps it distinct from tags used in other
         * activities.
         */
        private val TAG_FRAGMENT_LOYALTY_CENTER__REWARDS_LIST = TAG + ".TAG_FRAGMENT_LOYALTY_CENTER__REWARDS_LIST"
    }

    private var fragment: LoyaltyCenterFragment? = null

    override fun createFragment(tag: String): Fragment? {
        // Any tag other than the rewards list tag gives null.
        return when (tag) {
            TAG_FRAGMENT_LOYALTY_CENTER__REWARDS_LIST -> LoyaltyRewardsListFragment.Factory.newInstance()
            else -> null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_base_layout_layout)

        setupMainFragment()
    }

    fun setupMainFragment() {
        showFragment(TAG_FRAGMENT_LOYALTY_CENTER__REWARDS_LIST, R.id.container_base_layout_fragment_container)
    }
}
