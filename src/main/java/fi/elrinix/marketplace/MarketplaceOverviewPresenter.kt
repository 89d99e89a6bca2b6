/*
 * Drives the marketplace overview screen: it shows a category map chosen by product country, then
 * offer banners. Banners come first from the repository's cached offers and again when a fresh
 * request succeeds. attach must come first: it stores the view and registers the listener with the
 * repository under customService before loading. detach clears the view and unregisters the
 * listener. Every view call is null-safe, so callbacks that arrive after detach do nothing on
 * screen. Success and network failures arrive through the listener, which hides progress and then
 * shows banners or the matching network error.
 */
package fi.elrinix.marketplace

import fi.elrinix.data.Profile
import fi.elrinix.marketplace.service.MarketPlaceOffersData
import fi.elrinix.marketplace.service.MarketPlaceRepository
import fi.elrinix.marketplace.service.MarketPlaceServiceListener
import fi.elrinix.service.CustomService
import fi.elrinix.util.CountryAttributesUtil
import java.util.HashMap
import kotlin.ranges.coerceAtMost

class MarketplaceOverviewPresenter(val customService: CustomService?) : MarketplaceOverviewContract.Presenter {

    private var view: MarketplaceOverviewContract.View? = null

    override fun attach(view: MarketplaceOverviewContract.View) {

        this.view = view

        // The listener is registered before loadData so that the result of the request sent there
        // reaches this presenter.
        MarketPlaceRepository.addListener(customService, marketPlaceServiceListener)
        loadData()
    }

    override fun detach() {
        view = null
        MarketPlaceRepository.removeListener(customService, marketPlaceServiceListener)
    }

    override fun loadData() {

        // FI gets categoriesMapFI; every other product country falls back to categoriesMapLV.
        if (CountryAttributesUtil.getProductCountry() == Profile.ProductCountry.FI) {
            view?.showCategories(categoriesMapFI)
        } else {
            view?.showCategories(categoriesMapLV)
        }
        // Cached offers are shown at once, so the screen is not empty while the new request runs.
        // If nothing is cached yet, no banners are shown here.
        showCachedBanners()
        // The result does not come back from this call; it arrives through
        // marketPlaceServiceListener, whose success handler replaces the banners.
        MarketPlaceRepository.requestMarketPlaceOffers(customService, null, null, null, true)
    }

    override fun onSettingsClicked() {
        view?.showSettings()
    }

    override fun onBannerClicked() {

    }

    override fun onExploreAllClicked() {

    }

    override fun onCategoryClicked() {

    }

    private fun showCachedBanners() {
        val marketPlaceOffersData = MarketPlaceRepository.marketPlaceOffersData
        if (marketPlaceOffersData != null) {
            showBanners(marketPlaceOffersData.offers)
        }
    }

    private fun showBanners(offers: List<MarketPlaceOffersData.Offer>?) {
        // At most OFFERS_MAX_COUNT offers are kept, always from the front of the list: 8 offers
        // give items 0 to 4, and 3 offers give all 3. A null list is passed on as null. subList
        // returns a view backed by the repository's list, not a copy.
        val bannersToShow = offers?.subList(0, OFFERS_MAX_COUNT.coerceAtMost(offers.size))
        view?.showBanners(bannersToShow)
    }

    override fun showErrors(responses: HashMap<String, String>?, view: MarketplaceOverviewContract.View?) {
        super.showErrors(responses, view)
    }

    /**
     * Property initialisers run during construction, so this object already exists by the time
     * attach registers it.
     */
    private val marketPlaceServiceListener = object : MarketPlaceServiceListener {

        override fun onRequestMarketPlaceOffersSuccess(marketPlaceOffersData: MarketPlaceOffersData, category: MarketplaceCategories.Category?) {
            view?.showProgress(false)
            showBanners(marketPlaceOffersData.offers)
        }

        override fun onNetworkConnectionFailed() {
            view?.showProgress(false)
            view?.onNetworkFailed()
        }

        override fun onNetworkConnectionFailedCredentialsError() {
            view?.showProgress(false)
            view?.onNetworkFailedCredentialsError()
        }

        override fun onLogoutSuccess(requestResult: Int) {
            super.onLogoutSuccess(requestResult)
        }
    }

    companion object {
        /**
         * Upper bound on banners; showBanners takes the first this many offers.
         */
        private const val OFFERS_MAX_COUNT = 5
    }
}
