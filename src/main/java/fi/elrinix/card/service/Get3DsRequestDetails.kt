/*
 * Fetches the details of one 3DS authorization for a card and suspends until the reply arrives.
 */
package fi.elrinix.card.service

import ee.valnoria.networkv2.service.Networking
import fi.elrinix.card.network.CardRequestsInterface
import fi.elrinix.card.network.CardResponse
import retrofit2.Response

/**
 * The result is the typed Get3DsDetailsResponse wrapped in a Response, so its status can be read
 * before the body.
 */
internal suspend fun get3DsRequestDetailsCall(
    cardId: String,
    authorizationId: String
): Response<CardResponse.Get3DsDetailsResponse> = Networking.service.create(CardRequestsInterface::class.java).get3DsDetailsRequest(
    cardId,
    authorizationId
).await()
