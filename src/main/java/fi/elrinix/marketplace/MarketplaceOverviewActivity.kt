/*
 * Shows the marketplace overview screen: setupMainFragment passes a fixed tag to showFragment for
 * the base layout container, and createFragment builds the overview fragment only for that tag.
 */
package fi.elrinix.marketplace

import androidx.fragment.app.Fragment
import fi.elrinix.R
import fi.elrinix.base.BaseLayoutActivity

/**
 * Hosts the [MarketplaceOverviewFragment].
 */
class MarketplaceOverviewActivity : BaseLayoutActivity() {


    override fun createFragment(tag: String): Fragment? {

        return if (TAG_FRAGMENT_MARKET_PLACE_OVERVIEW == tag) {
            MarketplaceOverviewFragment.newInstance()
        } else {
            // Any other tag yields null.
            null
        }
    }

    override fun setupMainFragment() {
        showFragment(TAG_FRAGMENT_MARKET_PLACE_OVERVIEW, R.id.container_base_layout_fragment_container)
    }

    companion object {
        val TAG: String = MarketplaceOverviewActivity::class.java.name
        /**
         * Prefixing with the fully qualified class name keeps these keys distinct from other
         * classes' keys.
         */
        val TAG_FRAGMENT_MARKET_PLACE_OVERVIEW = TAG + "TAG_FRAGMENT_MARKET_PLACE_OVERVIEW"

        // Arguments
        val ARG_OFFER = TAG + "ARG_OFFER"
    }
}
