/*
 * Orders a virtual card for an account by passing two caller-supplied strings straight into the
 * order payload, then suspending until the server replies.
 */
package fi.elrinix.card.service

import ee.valnoria.networkv2.service.Networking
import fi.elrinix.card.network.CardRequestsInterface
import fi.elrinix.card.network.CardResponse
import fi.elrinix.data.Account
import retrofit2.Response

suspend fun orderVirtualCardCall(account: Account, firstValue: String, secondValue: String): Response<CardResponse.OrderVirtualCardResponse> {
    return Networking.service.create(CardRequestsInterface::class.java).orderVirtualCardRequest(
            account.accountId,
            CardRequestsInterface.OrderVirtualCardData(
                firstValue,
                secondValue)
    ).await()
}
