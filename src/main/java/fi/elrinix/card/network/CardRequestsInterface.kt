/*
 * Declares the Retrofit endpoints for card ordering, PIN requests and 3-D Secure confirmation.
 * Each call returns a Deferred Response that coroutine callers await, then check for HTTP success.
 * The two nested data classes are the JSON request bodies that Gson serializes.
 */
package fi.elrinix.card.network

import com.google.gson.annotations.SerializedName

import fi.elrinix.network.response.EmptyResponse

import kotlinx.coroutines.Deferred

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface CardRequestsInterface {

    /**
     * Both ids are substituted into the URL path, and Retrofit rejects a null path value, so
     * callers must pass non-null ids despite the nullable types.
     */
    @POST("/customer/{customerId}/3ds/{requestId}/confirm")
    fun confirm3DsRequest(
        @Path(value = "customerId") customerId: String?,
        @Path(value = "requestId") requestId: String?,
        @Body confirm3DsRequestData: Confirm3DsRequestData
    ): Deferred<Response<EmptyResponse>>

    /**
     * Sends no body; the two ids alone identify the request.
     */
    @POST("/accounts/{customerId}/cards/{requestId}/cancel")
    fun cancel3DsRequestRequest(
        @Path(value = "customerId") customerId: String?,
        @Path(value = "requestId") requestId: String?
    ): Deferred<Response<EmptyResponse>>

    @GET("/customer/{customerId}/3ds/{requestId}")
    fun get3DsDetailsRequest(
        @Path(value = "customerId") customerId: String?,
        @Path(value = "requestId") requestId: String?
    ): Deferred<Response<CardResponse.Get3DsDetailsResponse>>

    /**
     * Uses the v2 path prefix, unlike the other endpoints here.
     */
    @GET("/v2/accounts/{accountId}/cards/availableToOrder")
    fun getCardAvailableToOrderRequest(
        @Path(value = "accountId") accountId: String?
    ): Deferred<Response<CardResponse.GetAvailableCardsToOrderResponse>>

    @POST("/accounts/{accountId}/cards/virtual/order")
    fun orderVirtualCardRequest(
        @Path(value = "accountId") accountId: String?,
        @Body orderVirtualCardData: OrderVirtualCardData
    ): Deferred<Response<CardResponse.OrderVirtualCardResponse>>

    /**
     * The POST carries no body; the result comes back as RequestCardPinResponse.
     */
    @POST("/accounts/{accountId}/cards/{cardId}/pin")
    fun requestCardPinRequest(
        @Path(value = "accountId") accountId: String?,
        @Path(value = "cardId") cardId: String?
    ): Deferred<Response<CardResponse.RequestCardPinResponse>>


    /**
     * The SerializedName annotations pin the JSON keys, so renaming a property does not change the
     * wire format.
     */
    data class Confirm3DsRequestData(
        @SerializedName("confirmationMethod")
        val confirmationMethod: String?
    )

    data class OrderVirtualCardData(
        @SerializedName("cardHolderName")
        val cardHolderName: String?,
        @SerializedName("ecommGreeting")
        val ecommGreeting: String?
    )

}
