/*
 * Activity that hosts only the marketplace settings fragment. setupMainFragment requests it by
 * tag, and createFragment turns that tag into a new fragment. Any other tag yields null.
 */
package fi.elrinix.marketplace

import androidx.fragment.app.Fragment
import fi.elrinix.R
import fi.elrinix.base.BaseLayoutActivity

class MarketplaceSettingsActivity : BaseLayoutActivity() {

    override fun createFragment(tag: String): Fragment? {

        return when (tag) {
            TAG_FRAGMENT_MARKET_PLACE_SETTINGS -> {
                MarketplaceSettingsFragment.newInstance()
            }
            else -> {
                return null
            }
        }
    }

    override fun setupMainFragment() {
        showFragment(TAG_FRAGMENT_MARKET_PLACE_SETTINGS, R.id.container_base_layout_fragment_container)
    }

    companion object {
        val TAG: String = MarketplaceSettingsActivity::class.java.name
        /**
         * The class name is used as a prefix so this tag stays distinct from fragment tags built
         * in other activities.
         */
        val TAG_FRAGMENT_MARKET_PLACE_SETTINGS = TAG + "TAG_FRAGMENT_MARKET_PLACE_SETTINGS"
    }
}
