/*
 * Retrofit interface for the loyalty endpoints, each keyed by a customer ID that Retrofit
 * substitutes into the URL path. Every call returns a Deferred wrapping a Response, so callers
 * await it inside a coroutine and check the HTTP status themselves.
 */
package fi.elrinix.loyalty.service

import com.google.gson.annotations.SerializedName
import fi.elrinix.signup.SignUpResponse
import kotlinx.coroutines.Deferred
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * Retrofit generates the implementation; the Deferred return types need a coroutine call adapter
 * registered on the Retrofit instance.
 */
interface LoyaltyRequest {

    // GET-requests

    @GET("/cust/{customerId}/loyalty")
    fun centerOverviewRequest(@Path("customerId") customerId: String): Deferred<Response<LoyaltyResponse.CenterOverviewResponse>>

    @GET("/cust/{customerId}/loyalty/giftcards")
    fun giftCardsListRequest(@Path("customerId") customerId: String): Deferred<Response<SignUpResponse.EmptyResponse>>

    /**
     * Both path placeholders are filled from the arguments with matching names, each URL-encoded
     * by Retrofit.
     */
    @GET("/cust/{customerId}/loyalty/giftcard/{giftCardId}")
    fun giftCardDetailsRequest(@Path("customerId") customerId: String, @Path("giftCardId") giftCardId: String): Deferred<Response<SignUpResponse.EmptyResponse>>


    // POST-requests

    data class ToggleStatus(@SerializedName("enabled") val enabled: Boolean)
    /**
     * Only this call sends a body: Gson serializes ToggleStatus as {"enabled": true} or
     * {"enabled": false}.
     */
    @POST("/cust/{customerId}/loyalty/toggle")
    fun toggleLoyaltyEnabledRequest(
        @Path("customerId") customerId: String,
        @Body toggleStatus: ToggleStatus
    ): Deferred<Response<SignUpResponse.EmptyResponse>>
}
