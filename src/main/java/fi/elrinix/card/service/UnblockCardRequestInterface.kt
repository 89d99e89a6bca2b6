/*
 * Declares the POST call that unblocks one card, with the account and card ids substituted into
 * the path.
 */
package fi.elrinix.card.service

import kotlinx.coroutines.Deferred

import retrofit2.Response
import retrofit2.http.POST
import retrofit2.http.Path

interface UnblockCardRequestInterface {

    @POST("/accounts/{accountId}/cards/{cardId}/unblock")
    fun unblockCardRequest(
        @Path("accountId") accountId: String?,
        @Path("cardId") cardId: String?
    ): Deferred<Response<UnblockCardResponse>>
}
