/*
 * Asks the server to close a card, suspending until the response arrives.
 */
package fi.elrinix.card.service

import ee.valnoria.networkv2.service.Networking
import fi.elrinix.card.Card
import fi.elrinix.data.Account
import retrofit2.Response

/**
 * Only the account and card ids are sent, and the response comes back to the caller unchanged.
 */
internal suspend fun closeCardCall(account: Account, card: Card): Response<CloseCardResponse> =
    Networking.service.create(CloseCardRequestInterface::class.java).closeCardRequest(
        account.accountId,
        card.cardId
    ).await()
