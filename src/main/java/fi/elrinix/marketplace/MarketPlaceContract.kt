/*
 * Groups the interfaces of the marketplace feature: the View shows offers, errors and an opt-in
 * dialog, the Presenter is attached to a View and turns loading, searching and offer clicks into
 * work, and the DataSource issues offer, offer-URL and opt-out requests through a CustomService.
 */
package fi.elrinix.marketplace

import fi.elrinix.base.BaseDataSource
import fi.elrinix.base.BasePresenter
import fi.elrinix.base.BaseView
import fi.elrinix.marketplace.service.MarketPlaceOffersData
import fi.elrinix.service.CustomService

interface MarketPlaceContract {
    /**
     * Every View method except showOptInDialog has an empty default, so implementers override only
     * what they use.
     */
    interface View : BaseView {
        fun showOffersList(offers: List<MarketPlaceOffersData.Offer>) {}
        fun showOffersListError(errorCode: String? = null) {}
        fun openOfferUrlInBrowser(url: String) {}
        fun showOptInDialog(offerId: String?)
    }

    interface Presenter : BasePresenter<View> {
        fun loadDataForCategory(category: MarketplaceCategories.Category? = null)
        fun onOfferBtnClicked(offerId: String?)
        fun handleOptInAndGetOfferClicked(offerId: String?)
        fun handleGetOfferWithoutJoiningClicked(offerId: String?)
        fun initSearch(value: String)
    }

    interface DataSource : BaseDataSource {
        /**
         * All filter parameters default to null or false, so callers pass only the ones they need.
         */
        fun requestMarketPlaceOffers(customService: CustomService?, category: MarketplaceCategories.Category? = null, searchTerm: String? = null, limit: String? = null, isOnlyUserSpecific: Boolean = false)
        fun requestMarketPlaceOffersUrl(customService: CustomService?, offerId: String)
        fun requestMarketPlaceOutOut(customService: CustomService?)
    }

    interface Callback
}
