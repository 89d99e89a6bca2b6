/*
 * Loads the top-up cards list for a customer ID, returning the Response that wraps the
 * CardsListData body.
 */
package fi.elrinix.service.account

import ee.valnoria.networkv2.service.Networking
import fi.elrinix.profile.topup.TopUpCardsListRequestInterface
import fi.elrinix.profile.topup.TopUpCardsListResponse
import retrofit2.Response

suspend fun topUpCardsListRequest(
    customerId: String
): Response<TopUpCardsListResponse.CardsListData> {

    // A new interface implementation is built on every call rather than kept between calls.
    val topUpCardsListRequestInterface =
        Networking.service.create(
            TopUpCardsListRequestInterface::class.java
        )

    val topUpCardsListRequest = topUpCardsListRequestInterface.topUpCardsListRequest(
        customerId = customerId)

    return topUpCardsListRequest.await()
}
