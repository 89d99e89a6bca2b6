/*
 * Declares a POST call that fetches one card's details, with the account and card ids in the path,
 * and returns a VirtualCard-typed reply.
 */
package fi.elrinix.card.service

import kotlinx.coroutines.Deferred

import retrofit2.Response
import retrofit2.http.POST
import retrofit2.http.Path

interface VirtualCardDetailsRequestInterface {

    @POST("/accounts/{accountId}/cards/{cardId}/details")
    fun virtualCardDetailsRequest(
        @Path("accountId") accountId: String?,
        @Path("cardId") cardId: String?
    ): Deferred<Response<VirtualCardDetailsResponse>>
}
