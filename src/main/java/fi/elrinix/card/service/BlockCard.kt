/*
 * Asks the server to block a card, suspending until the response arrives.
 */
package fi.elrinix.card.service

import ee.valnoria.networkv2.service.Networking
import fi.elrinix.card.Card
import fi.elrinix.data.Account
import retrofit2.Response

/**
 * Only accountId and cardId are read from the passed objects, and the response is returned as
 * received.
 */
internal suspend fun blockCardCall(account: Account, card: Card): Response<BlockCardResponse> =
    Networking.service.create(BlockCardRequestInterface::class.java).blockCardRequest(
        account.accountId,
        card.cardId
    ).await()
