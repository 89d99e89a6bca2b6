/*
 * Issues the marketplace network calls and fans each outcome out to registered listeners. Every
 * public request method hands Networking.doRequest a lambda that creates
 * MarketPlaceRequestsInterface and awaits one call, plus a success and an error callback. The
 * success callback unwraps the typed response, and the error callback turns server messages into a
 * string map through UtilKt. A private report method then loops over the listeners inherited from
 * BaseAppService and calls the matching hook. cleanService clears MarketPlaceRepository's cached
 * data, which nothing else in this class reads or writes.
 */
package fi.elrinix.marketplace.service

import ee.valnoria.networkv2.service.BaseAppService
import ee.valnoria.networkv2.service.Networking
import ee.valnoria.networkv2.service.`object`.Result

import fi.elrinix.marketplace.MarketplaceCategories
import fi.elrinix.network.response.EmptyResponse
import fi.elrinix.service.CustomService
import fi.elrinix.util.UtilKt

import java.util.ArrayList
import java.util.HashMap

/**
 * The CustomService goes straight to BaseAppService, which also supplies the listeners list that
 * every report method walks.
 */
class MarketPlaceService(customService: CustomService) : BaseAppService<MarketPlaceServiceListener>(customService) {

    /**
     * Only the repository's cached marketplace data is cleared; nothing else in this class is
     * reset here.
     */
    override fun cleanService() {
        MarketPlaceRepository.clearCachedData()
    }

//region Marketplace
    fun requestMarketPlaceOfferUrl(offerId: String) {
        // The interface is created anew on each request, and doRequest decides which of the two
        // callbacks runs.
        Networking.doRequest(
            baseAppService = this,
            request = {
                Networking.service.create(MarketPlaceRequestsInterface::class.java)
                    .marketPlaceOffersUrlAsync(offerId).await()
            },
            onSuccess = { response: MarketPlaceResponse.OfferUrlResponse ->
                reportRequestMarketPlaceOfferUrlSuccess(response.data.offerUrl?.trim())
            },
            onError = { errors: ArrayList<Result.Message>? ->
                reportRequestMarketPlaceOfferUrlFailed(UtilKt.getStringResourceByNameMap(errors))
            }
        )
    }

    /**
     * category, searchTerm and limit are forwarded as they are, nulls included; limit is a String,
     * and isOnlyUserSpecific defaults to false.
     */
    fun requestMarketPlaceOffers(category: MarketplaceCategories.Category?, searchTerm: String?, limit: String?, isOnlyUserSpecific: Boolean = false) {
        Networking.doRequest(
            baseAppService = this,
            request = {
                Networking.service.create(MarketPlaceRequestsInterface::class.java)
                    .marketPlaceOffersWithCategoriesAsync(category?.name, searchTerm, limit, isOnlyUserSpecific).await()
            },
            onSuccess = { response: MarketPlaceResponse.OffersResponse ->
                reportRequestMarketPlaceOffersSuccess(response.data, category)
            },
            onError = { errors: ArrayList<Result.Message>? ->
                reportRequestMarketPlaceOffersFailed(UtilKt.getStringResourceByNameMap(errors))
            }
        )
    }

    /**
     * Opt-in and opt-out expect an EmptyResponse, so success carries no payload and listeners only
     * learn that the call went through.
     */
    fun requestSendOptInToMarketPlace() {
        Networking.doRequest(
            baseAppService = this,
            request = {
                Networking.service.create(MarketPlaceRequestsInterface::class.java)
                    .marketPlaceOptIn().await()
            },
            onSuccess = { _: EmptyResponse ->
                reportRequestMarketPlaceOptInSuccess()
            },
            onError = { errors: ArrayList<Result.Message>? ->
                reportRequestMarketPlaceOptInFailed(UtilKt.getStringResourceByNameMap(errors))
            }
        )
    }

    fun requestSendOptOutFromMarketPlace() {
        Networking.doRequest(
            baseAppService = this,
            request = {
                Networking.service.create(MarketPlaceRequestsInterface::class.java)
                    .marketPlaceOptOut().await()
            },
            onSuccess = { _: EmptyResponse ->
                reportRequestMarketPlaceOptOutSuccess()
            },
            onError = { errors: ArrayList<Result.Message>? ->
                reportRequestMarketPlaceOptOutFailed(UtilKt.getStringResourceByNameMap(errors))
            }
        )
    }

    /**
     * Each report method walks the listeners in list order and calls one hook; with no listeners
     * registered, the outcome is dropped.
     */
    private fun reportRequestMarketPlaceOfferUrlSuccess(data: String?) {
        for (listener in super.listeners) {
            listener.onRequestMarketPlaceOfferUrlSuccess(data)
        }
    }

    private fun reportRequestMarketPlaceOfferUrlFailed(failMessages: HashMap<String, String>) {
        for (listener in super.listeners) {
            listener.onRequestMarketPlaceOfferUrlFailed(failMessages)
        }
    }

    private fun reportRequestMarketPlaceOptInSuccess() {
        for (listener in super.listeners) {
            listener.onRequestMarketPlaceOptInSuccess()
        }
    }

    private fun reportRequestMarketPlaceOptInFailed(failMessages: HashMap<String, String>) {
        for (listener in super.listeners) {
            listener.onRequestMarketPlaceOptInFailed(failMessages)
        }
    }

    private fun reportRequestMarketPlaceOptOutSuccess() {
        for (listener in super.listeners) {
            listener.onRequestMarketPlaceOptOutSuccess()
        }
    }

    private fun reportRequestMarketPlaceOptOutFailed(failMessages: HashMap<String, String>) {
        for (listener in super.listeners) {
            listener.onRequestMarketPlaceOptOutFailed(failMessages)
        }
    }

    /**
     * The requested category, possibly null, is returned to listeners unchanged alongside the
     * offers data.
     */
    private fun reportRequestMarketPlaceOffersSuccess(data: MarketPlaceOffersData, category: MarketplaceCategories.Category?) {
        for (listener in super.listeners) {
            listener.onRequestMarketPlaceOffersSuccess(data, category)
        }
    }

    private fun reportRequestMarketPlaceOffersFailed(failMessages: HashMap<String, String>) {
        for (listener in super.listeners) {
            listener.onRequestMarketPlaceOffersFailed(failMessages)
        }
    }
//endregion
}
