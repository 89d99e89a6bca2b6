/*
 * Fetches the cards that an account may order, suspending until the server replies.
 */
package fi.elrinix.card.service

import ee.valnoria.networkv2.service.Networking
import fi.elrinix.card.network.CardRequestsInterface
import fi.elrinix.card.network.CardResponse
import retrofit2.Response

/**
 * Only the account id is sent, and the typed response is returned as received.
 */
internal suspend fun getAvailableCardsToOrderCall(accountId: String): Response<CardResponse.GetAvailableCardsToOrderResponse> =
    Networking.service.create(CardRequestsInterface::class.java).getCardAvailableToOrderRequest(accountId).await()
