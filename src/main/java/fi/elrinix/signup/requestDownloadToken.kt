/*
 * Requests a download token and returns the full Response, so callers must check its status before
 * reading the body.
 */
package fi.elrinix.signup

import ee.valnoria.networkv2.service.Networking
import retrofit2.Response

suspend fun requestDownloadToken(): Response<SignUpResponse.GetTokenResponse>{
    val service = Networking.service.create(SignUpRequestsInterface::class.java)
    return service.getDownloadTokenRequest().await()
}
