/*
 * Fetches the extended profile and returns the raw Response; it takes no arguments, so which
 * profile is returned isn't chosen here.
 */
package fi.elrinix.service.account

import ee.valnoria.networkv2.service.Networking
import fi.elrinix.network.request.ExtendedProfileRequestInterface
import fi.elrinix.network.response.ExtendedProfileResponse
import retrofit2.Response

suspend fun extendedProfileRequest(): Response<ExtendedProfileResponse.ExtendedProfileResponseData> = Networking.service
	.create(ExtendedProfileRequestInterface::class.java).extendedProfileRequest().await()
