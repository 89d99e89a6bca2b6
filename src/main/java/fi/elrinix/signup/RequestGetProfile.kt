/*
 * Suspends for the profile call and returns the Retrofit Response, whose success the caller must
 * check.
 */
package fi.elrinix.signup

import ee.valnoria.networkv2.service.Networking
import retrofit2.Response

suspend inline fun requestGetProfile() : Response<SignUpResponse.GetProfileResponse> {
    return Networking.service.create(SignUpRequestsInterface::class.java).getProfileRequest().await()
}
