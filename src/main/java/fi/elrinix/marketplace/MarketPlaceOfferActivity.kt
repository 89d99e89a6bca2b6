/*
 * Hosts a single offer's detail screen: setupMainFragment shows one fragment tag in the base
 * layout's container, and createFragment builds the offer fragment from the offer carried in the
 * launching intent under ARG_OFFER.
 */
package fi.elrinix.marketplace

import androidx.fragment.app.Fragment

import fi.elrinix.R
import fi.elrinix.base.BaseLayoutActivity

class MarketPlaceOfferActivity : BaseLayoutActivity() {

    companion object {
        val TAG = MarketPlaceOfferActivity::class.java.name
        val TAG_FRAGMENT_MARKET_PLACE_OFFER = TAG + "TAG_FRAGMENT_MARKET_PLACE_OFFER"
        val ARG_OFFER = TAG + "ARG_OFFER"

    }

    override fun setupMainFragment() {
        showFragment(TAG_FRAGMENT_MARKET_PLACE_OFFER, R.id.container_base_layout_fragment_container)
    }

    override fun createFragment(tag: String): Fragment? {
        return when (tag) {
            TAG_FRAGMENT_MARKET_PLACE_OFFER -> {
                // If the intent or the extra is missing, newInstance receives null.
                MarketPlaceOfferFragment.newInstance(intent?.getParcelableExtra(ARG_OFFER))
            }
            else -> {
                null
            }
        }
    }

}
