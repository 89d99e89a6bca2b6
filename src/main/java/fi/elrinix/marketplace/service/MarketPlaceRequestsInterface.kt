/*
 * Retrofit declarations of the marketplace endpoints, each returning a Deferred response that the
 * caller awaits.
 */
package fi.elrinix.marketplace.service

import fi.elrinix.network.response.EmptyResponse
import kotlinx.coroutines.Deferred
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface MarketPlaceRequestsInterface {

    @POST("/v2/marketplace/optIn")
    fun marketPlaceOptIn(

    ): Deferred<Response<EmptyResponse>>

    @POST("/v2/marketplace/optOut")
    fun marketPlaceOptOut(

    ): Deferred<Response<EmptyResponse>>

    /**
     * Retrofit leaves out any query parameter whose value is null, so a null category, search or
     * limit is not sent.
     */
    @GET("/v2/marketplace/offers")
    fun marketPlaceOffersWithCategoriesAsync(
        @Query("category") category: String?,
        @Query("search") search: String?,
        @Query("limit") limit: String?,
        @Query("onlyUserSpecific") isOnlyUserSpecific: Boolean

    ): Deferred<Response<MarketPlaceResponse.OffersResponse>>

    /**
     * The accountId argument fills the offerId placeholder in the path.
     */
    @GET("/v2/marketplace/offers/{offerId}/generateUrl/")
    fun marketPlaceOffersUrlAsync(
        @Path("offerId") accountId: String

    ): Deferred<Response<MarketPlaceResponse.OfferUrlResponse>>
}
