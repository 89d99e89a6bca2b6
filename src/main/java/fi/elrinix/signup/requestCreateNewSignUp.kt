/*
 * Sends the create-new-sign-up request and returns its Response for the caller to check.
 */
package fi.elrinix.signup

import ee.valnoria.networkv2.service.Networking
import retrofit2.Response

suspend fun requestCreateNewSignUp(): Response<SignUpResponse.EmptyResponse> {
    val service = Networking.service.create(SignUpRequestsInterface::class.java)
    return service.getCreateNewSignUp().await()
}
