/*
 * Cancels a pending 3DS authorization for a card and suspends until the server answers.
 */
package fi.elrinix.card.service

import ee.valnoria.networkv2.service.Networking
import fi.elrinix.card.network.CardRequestsInterface
import fi.elrinix.network.response.EmptyResponse
import retrofit2.Response

/**
 * The Retrofit proxy is created anew on each call, and the untyped EmptyResponse is returned for
 * the caller to check.
 */
internal suspend fun cancel3DsRequestCall(cardId: String, authorizationId: String): Response<EmptyResponse> =
    Networking.service.create(CardRequestsInterface::class.java).cancel3DsRequestRequest(cardId, authorizationId).await()
