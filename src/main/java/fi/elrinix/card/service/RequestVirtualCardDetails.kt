/*
 * Retrieves the details of a virtual card, identified by the account id and the card's own id, and
 * awaits the server's reply without checking its status.
 */
package fi.elrinix.card.service

import ee.valnoria.networkv2.service.Networking
import fi.elrinix.card.Card
import fi.elrinix.data.Account
import retrofit2.Response

suspend fun requestVirtualCardDetailsCall(account: Account, card: Card): Response<VirtualCardDetailsResponse> {
    return Networking.service.create(VirtualCardDetailsRequestInterface::class.java).virtualCardDetailsRequest(
            account.accountId,
            card.cardId
    ).await()
}
