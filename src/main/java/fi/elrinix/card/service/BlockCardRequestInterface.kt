/*
 * Defines the Retrofit call that blocks one card of an account, with both ids in the path and no
 * request body.
 */
package fi.elrinix.card.service

import kotlinx.coroutines.Deferred
import retrofit2.Response
import retrofit2.http.POST
import retrofit2.http.Path

interface BlockCardRequestInterface {

    @POST("/accounts/{accountId}/cards/{cardId}/block")
    fun blockCardRequest(@Path("accountId") accountId: String?,
                         @Path("cardId") cardId: String?):
            Deferred<Response<BlockCardResponse>>

}
