/*
 * Requests an authentication token and returns the whole Response, so callers must check its
 * status before reading the body.
 */
package fi.elrinix.signup

import ee.valnoria.networkv2.service.Networking
import retrofit2.Response

suspend fun requestAuthenticationToken(): Response<SignUpResponse.GetTokenResponse>{
    val service = Networking.service.create(SignUpRequestsInterface::class.java)
    return service.getAuthenticationTokenRequest().await()
}
