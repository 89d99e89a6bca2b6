/*
 * Singleton data source that forwards marketplace requests and listener changes to the marketplace
 * service held by the CustomService passed into each call. It does no networking itself, and
 * outcomes reach whoever registered a MarketPlaceServiceListener through addListener.
 */
package fi.elrinix.marketplace.service

import fi.elrinix.marketplace.MarketPlaceContract
import fi.elrinix.marketplace.MarketplaceCategories
import fi.elrinix.service.CustomService

object MarketPlaceRepository : MarketPlaceContract.DataSource {

    // This is in memory cached
    var marketPlaceOffersData: MarketPlaceOffersData? = null


    /**
     * Each call is a no-op when the CustomService or its marketplace service is null.
     */
    override fun requestMarketPlaceOffers(
        customService: CustomService?,
        category: MarketplaceCategories.Category?,
        searchTerm: String?,
        limit: String?,
        isOnlyUserSpecific: Boolean
    ) {
        customService?.marketPlaceService?.apply { requestMarketPlaceOffers(category, searchTerm, limit, isOnlyUserSpecific) }
        }

    override fun requestMarketPlaceOffersUrl(customService: CustomService?, offerId: String) {
        customService?.marketPlaceService?.apply { requestMarketPlaceOfferUrl(offerId) }
    }

    override fun requestMarketPlaceOutOut(customService: CustomService?) {
        customService?.marketPlaceService?.apply { requestSendOptOutFromMarketPlace() }
    }

    fun addListener(customService: CustomService?, serviceListener: MarketPlaceServiceListener) {
        customService?.marketPlaceService?.apply { addListener(serviceListener) }
    }

    fun removeListener(customService: CustomService?,serviceListener: MarketPlaceServiceListener) {
        customService?.marketPlaceService?.apply { removeListener(serviceListener) }
    }

    /**
     * Only drops the in-memory offers, leaving the service and its listeners untouched.
     */
    override fun clearCachedData() {
        marketPlaceOffersData = null
    }
}
