/*
 * Retrofit declaration of the profile request: a GET to /v2/profile whose coroutine Deferred
 * yields the raw HTTP response.
 */
package fi.elrinix.splash

import kotlinx.coroutines.Deferred

import retrofit2.Response
import retrofit2.http.GET

interface SplashRequestsInterface {

    @GET("/v2/profile")
    fun getProfileRequest(): Deferred<Response<SplashResponse.GetProfileResponse>>

}
