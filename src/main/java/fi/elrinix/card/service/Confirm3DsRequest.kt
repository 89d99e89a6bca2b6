/*
 * Approves a pending 3DS authorization by sending the given code for that card and authorization.
 */
package fi.elrinix.card.service

import ee.valnoria.networkv2.service.Networking
import fi.elrinix.card.network.CardRequestsInterface
import fi.elrinix.network.response.EmptyResponse
import retrofit2.Response

/**
 * The code travels in a Confirm3DsRequestData body, while both ids go to the request as separate
 * arguments.
 */
internal suspend fun confirm3DsRequestCall(
    cardId: String,
    authorizationId: String,
    code: String
): Response<EmptyResponse> = Networking.service.create(CardRequestsInterface::class.java).confirm3DsRequest(
    cardId,
    authorizationId,
    CardRequestsInterface.Confirm3DsRequestData(code)
).await()
