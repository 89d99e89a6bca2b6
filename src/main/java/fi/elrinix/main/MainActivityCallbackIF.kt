/*
 * Actions a host screen exposes to the screens it contains: switching between sections, showing or
 * hiding the bottom navigation, reporting a blocked account and recording that a tutorial was
 * seen.
 */
package fi.elrinix.main

import fi.elrinix.marketplace.service.MarketPlaceOffersData

interface MainActivityCallbackIF {
    fun accountBlocked(isBlocked: Boolean)
    fun hideBottomNavigation()
    fun openMainFragment()
    fun openServiceFragment()
    fun openLoyalty()
    fun openCardCenter()
    fun openCreditCenterFragment(showTutorial: Boolean? = false)
    fun openEarnFragment(showTutorial: Boolean? = false)
    fun openProfileFragment()
    fun showBottomNavigation()
    fun openMarketplaceOffer(randomOffer: MarketPlaceOffersData.Offer?)
    fun openMarketPlaceOverview()
    fun creditTutorialSeen()
    fun earnTutorialSeen()

    fun openNewPayment()
}
