/*
 * Hosts the marketplace opt-in screen: setupMainFragment asks the base activity to show the
 * fragment under its tag, and createFragment builds MarketPlaceOptInFragment for that tag.
 */
package fi.elrinix.marketplace

import androidx.fragment.app.Fragment
import fi.elrinix.R
import fi.elrinix.base.BaseLayoutActivity

class MarketPlaceOptInActivity : BaseLayoutActivity() {
    companion object {
        val TAG: String = MarketPlaceActivity::class.java.getName()
        val TAG_FRAGMENT_MARKET_PLACE_OPT_IN: String = TAG + "TAG_FRAGMENT_MARKET_PLACE_OPT_IN"
    }

    /**
     * Any other tag yields null, so this activity only builds the opt-in fragment.
     */
    override fun createFragment(tag: String): Fragment? {
        return when (tag) {
            TAG_FRAGMENT_MARKET_PLACE_OPT_IN -> {
                MarketPlaceOptInFragment.newInstance()
            }
            else -> null
        }
    }

    override fun setupMainFragment() {
        showFragment(TAG_FRAGMENT_MARKET_PLACE_OPT_IN, R.id.container_base_layout_fragment_container)
    }
}
