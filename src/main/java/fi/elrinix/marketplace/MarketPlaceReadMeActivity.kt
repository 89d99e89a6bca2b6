/*
 * Hosts the marketplace read-more screen. setupMainFragment asks showFragment for a single tag,
 * and createFragment maps that tag to a new MarketPlaceReadMeFragment.
 */
package fi.elrinix.marketplace

import androidx.fragment.app.Fragment

import fi.elrinix.R
import fi.elrinix.base.BaseLayoutActivity

class MarketPlaceReadMeActivity : BaseLayoutActivity() {

    companion object {
        val TAG: String = MarketPlaceReadMeActivity::class.java.name
        /**
         * Prefixed with the class name so the tag is specific to this activity.
         */
        val TAG_FRAGMENT_MARKET_PLACE_READ_ME: String =
                TAG + "TAG_FRAGMENT_MARKET_PLACE_READ_ME"
    }


    override fun setupMainFragment() {
        showFragment(TAG_FRAGMENT_MARKET_PLACE_READ_ME, R.id.container_base_layout_fragment_container)
    }

    override fun createFragment(tag: String): Fragment? {
        return when(tag) {
            TAG_FRAGMENT_MARKET_PLACE_READ_ME -> MarketPlaceReadMeFragment.newInstance()
            else -> null
        }
    }
}
