/*
 * Fetches the cards of an account through the shared Networking service and suspends until the
 * reply arrives.
 */
package fi.elrinix.card.service

import ee.valnoria.networkv2.service.Networking
import fi.elrinix.data.Account
import retrofit2.Response

suspend fun getCardsListCall(account: Account): Response<CardsListResponse> {
    val clri = Networking.service.create(CardsListRequestInterface::class.java)
    // HTTP error statuses come back inside the Response, so callers must check it.
    return clri.cardsListRequest(account.accountId).await()
}
