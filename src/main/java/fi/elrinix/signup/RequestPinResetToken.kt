/*
 * Wraps the identifier in ResetPinRequestData, sends it with resetPinRequest and suspends for a
 * Response carrying GetTokenResponse.
 */
package fi.elrinix.signup

import ee.valnoria.networkv2.service.Networking
import retrofit2.Response

suspend inline fun requestPinResetToken(identifier: String): Response<SignUpResponse.GetTokenResponse> {
    return Networking.service.create(SignUpRequestsInterface::class.java).resetPinRequest(
        SignUpRequestsInterface.ResetPinRequestData(identifier)).await()
}
