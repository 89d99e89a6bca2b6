/*
 * Suspends until the device-check request on SignUpRequestsInterface finishes, then returns its
 * raw Response without checking it.
 */
package fi.elrinix.signup

import ee.valnoria.networkv2.service.Networking
import retrofit2.Response

suspend fun checkDevice(): Response<SignUpResponse.DeviceCheckResponse> {
    // Each call obtains a new interface instance from Networking.service.
    val service = Networking.service.create(SignUpRequestsInterface::class.java)
    return service.checkDevice().await()
}
