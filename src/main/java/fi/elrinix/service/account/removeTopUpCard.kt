package fi.elrinix.service.account

import ee.valnoria.networkv2.service.Networking
import fi.elrinix.profile.topup.RemoveTopUpCardRequestInterface
import fi.elrinix.profile.topup.RemoveTopUpCardResponse
import retrofit2.Response

/**
 * Returns the raw Response, so callers check its status and body; a null cardId is passed on as
 * null.
 */
suspend fun removeTopUpCardRequest(customerId: String, cardId: Long?): Response<RemoveTopUpCardResponse.Data> = Networking.service
	.create(RemoveTopUpCardRequestInterface::class.java).removeTopUpCardRequest(customerId, cardId).await()
