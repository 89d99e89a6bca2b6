/*
 * Suspends until the registry address call finishes, then returns the raw Retrofit Response for
 * callers to check.
 */
package fi.elrinix.signup

import ee.valnoria.networkv2.service.Networking
import retrofit2.Response

suspend inline fun requestGetAddressFromRegistry(): Response<SignUpResponse.AddressFromRegistryResponse> {
    return Networking.service.create(SignUpRequestsInterface::class.java).getAddressFromRegistry().await()
}
