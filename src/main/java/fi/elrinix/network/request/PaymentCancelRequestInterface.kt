/*
 * Declares a Retrofit POST that cancels one payment of one account, with both ids in the URL path
 * and no request body.
 */
package fi.elrinix.network.request

import fi.elrinix.network.response.EmptyResponse
import kotlinx.coroutines.Deferred
import retrofit2.Response
import retrofit2.http.POST
import retrofit2.http.Path

interface PaymentCancelRequestInterface {

    @POST("/accounts/{accountId}/payments/{paymentId}/cancel")
    fun paymentCancelRequest(
            @Path("accountId") accountId: String,
            @Path("paymentId") paymentId: String
    ): Deferred<Response<EmptyResponse>>
}
