/*
 * Declares a Retrofit POST that removes one saved top-up card, identified by customer and card id,
 * and returns a deferred response.
 */
package fi.elrinix.profile.topup

import kotlinx.coroutines.Deferred

import retrofit2.Response
import retrofit2.http.POST
import retrofit2.http.Path

interface RemoveTopUpCardRequestInterface {

    @POST("/cust/{customerId}/topup/card/cards/{cardId}/remove")
    fun removeTopUpCardRequest(
            @Path("customerId") customerId: String,
            @Path("cardId") cardId: Long?
    ): Deferred<Response<RemoveTopUpCardResponse.Data>>
}
