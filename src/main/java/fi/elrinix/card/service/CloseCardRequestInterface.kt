/*
 * Declares the POST call that closes one card, with the account and card ids placed into the path.
 */
package fi.elrinix.card.service

import kotlinx.coroutines.Deferred

import retrofit2.Response
import retrofit2.http.POST
import retrofit2.http.Path

interface CloseCardRequestInterface {

    @POST("/accounts/{accountId}/cards/{cardId}/close")
    fun closeCardRequest(
        @Path("accountId") accountId: String?,
        @Path("cardId") cardId: String?
    ): Deferred<Response<CloseCardResponse>>
}
