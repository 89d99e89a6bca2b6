/*
 * Sends a card id and a PIN value to the card PIN endpoint and suspends until the reply arrives.
 * No account id is involved: the card id alone identifies the card.
 */
package fi.elrinix.card.service

import ee.valnoria.networkv2.service.Networking
import fi.elrinix.card.network.CardRequestsInterface
import fi.elrinix.card.network.CardResponse
import retrofit2.Response

suspend fun requestCardPinCall(cardId: String, pin: String): Response<CardResponse.RequestCardPinResponse> {
    return Networking.service.create(CardRequestsInterface::class.java).requestCardPinRequest(
        cardId,
        pin
    ).await()
}
