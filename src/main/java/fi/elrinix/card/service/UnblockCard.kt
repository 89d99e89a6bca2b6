/*
 * Asks the server to unblock a card identified by the account id and card id. The raw response is
 * returned as is, so callers must check its status.
 */
package fi.elrinix.card.service

import ee.valnoria.networkv2.service.Networking
import fi.elrinix.card.Card
import fi.elrinix.data.Account
import retrofit2.Response

suspend fun unblockCardCall(account: Account, card: Card): Response<UnblockCardResponse> {
    return Networking.service.create(UnblockCardRequestInterface::class.java).unblockCardRequest(
            account.accountId,
            card.cardId
    ).await()
}
