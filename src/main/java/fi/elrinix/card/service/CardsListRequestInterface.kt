/*
 * Declares the Retrofit endpoint that lists an account's cards, returning a Deferred reply to
 * await from a coroutine.
 */
package fi.elrinix.card.service

import kotlinx.coroutines.Deferred
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path

interface CardsListRequestInterface {
    @GET("/accounts/{accountId}/cards")
    fun cardsListRequest(@Path("accountId") accountId: String): Deferred<Response<CardsListResponse>>
}
