/*
 * Updates a card's permissions by sending the outbound settings inside a Permissions wrapper, then
 * suspends until the response arrives.
 */
package fi.elrinix.card.service

import ee.valnoria.networkv2.service.Networking
import retrofit2.Response

/**
 * cardId is nullable and is forwarded to the request as given, without any check here.
 */
internal suspend fun changeCardPermissionsCall(
    accountId: String,
    cardId: String?,
    outbound: ChangeCardPermissionsRequestInterface.CardPermissionsOutbound
): Response<ChangeCardPermissionResponse> = Networking.service.create(ChangeCardPermissionsRequestInterface::class.java).changeCardPermissionsRequest(
    accountId,
    cardId,
    ChangeCardPermissionsRequestInterface.Permissions(outbound)
).await()
