/*
 * Asks the server whether a phone number is already in use and returns the raw Response.
 */
package fi.elrinix.signup

import ee.valnoria.networkv2.service.Networking
import retrofit2.Response

suspend fun requestCheckPhoneNumberUsage(phoneNumber: String): Response<SignUpResponse.CheckPhoneNumberUsageResponse> {
    val service = Networking.service.create(SignUpRequestsInterface::class.java)
    // The number is passed through with no validation or formatting.
    return service.checkPhoneNumberUsageRequest(phoneNumber).await()
}
