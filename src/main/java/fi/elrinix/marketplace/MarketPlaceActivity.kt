/*
 * Hosts the marketplace screen: setupMainFragment asks the base activity to show one fragment tag
 * in the base layout's container, and createFragment turns that tag into the offers-categories
 * fragment, opened at the category position passed in the launching intent.
 */
package fi.elrinix.marketplace

import androidx.fragment.app.Fragment

import fi.elrinix.R
import fi.elrinix.base.BaseLayoutActivity

class MarketPlaceActivity : BaseLayoutActivity() {

    companion object {
        val TAG = MarketPlaceActivity::class.java.name
        val TAG_FRAGMENT_MARKET_PLACE = TAG + "TAG_FRAGMENT_MARKET_PLACE"
        val EXTRA__SELECTED_CATEGORY_POSITION = TAG + "EXTRA__SELECTED_CATEGORY_POSITION"

    }

    override fun setupMainFragment() {
        showFragment(TAG_FRAGMENT_MARKET_PLACE, R.id.container_base_layout_fragment_container)
    }

    override fun createFragment(tag: String): Fragment? {
        when (tag) {
            TAG_FRAGMENT_MARKET_PLACE -> {
                // An intent without this extra starts at position 0.
                return MarketplaceOffersCategoriesFragment.newInstance(intent.getIntExtra(EXTRA__SELECTED_CATEGORY_POSITION, 0))
            }
        }
        // Any other tag yields no fragment.
        return null
    }
}
