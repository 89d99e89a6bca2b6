/*
 * Asks the server to activate a card with the given code, suspending until the response arrives
 * and returning it unchanged.
 */
package fi.elrinix.card.service

import ee.valnoria.networkv2.service.Networking
import fi.elrinix.card.Card
import fi.elrinix.data.Account
import retrofit2.Response

/**
 * Only the two ids are read from account and card, and the code is sent wrapped in
 * CardActivationData.
 */
internal suspend fun activateCardCall(account: Account, card: Card, activationCode: String): Response<ActivateCardResponse> =
    Networking.service.create(ActivateCardRequestInterface::class.java).activateCardRequest(
        account.accountId,
        card.cardId,
        ActivateCardRequestInterface.CardActivationData(activationCode)
    ).await()
