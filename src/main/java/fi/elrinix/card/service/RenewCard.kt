/*
 * Requests renewal of a card for an account and awaits the server's reply.
 */
package fi.elrinix.card.service

import ee.valnoria.networkv2.service.Networking
import fi.elrinix.card.Card
import fi.elrinix.data.Account
import retrofit2.Response

suspend fun renewCardCall(account: Account, card: Card): Response<RenewCardResponse> {
    return Networking.service.create(RenewCardRequestInterface::class.java).renewCardRequest(
            account.accountId,
            RenewCardRequestInterface.CardRenewalData(
                    card.countryCode,
                    card.city,
                    card.address,
                    card.zip
            )
    ).await()
}
