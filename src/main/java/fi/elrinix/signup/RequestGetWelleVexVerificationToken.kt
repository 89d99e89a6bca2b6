/*
 * Requests the WelleVex verification token and suspends until the Retrofit Response, success or
 * error, is available.
 */
package fi.elrinix.signup

import ee.valnoria.networkv2.service.Networking
import retrofit2.Response

suspend inline fun requestGetWelleVexVerificationToken(): Response<SignUpResponse.GetWelleVexVerificationTokenResponse> {
    return Networking.service.create(SignUpRequestsInterface::class.java).getWelleVexVerificationToken().await()
}
