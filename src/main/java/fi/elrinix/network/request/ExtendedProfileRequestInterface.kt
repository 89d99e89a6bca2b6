/*
 * Declares the Retrofit GET for the extended profile, which a coroutine awaits as a Deferred that
 * Gson parses into ExtendedProfileResponseData.
 */
package fi.elrinix.network.request

import fi.elrinix.network.response.ExtendedProfileResponse
import kotlinx.coroutines.Deferred
import retrofit2.Response
import retrofit2.http.GET

interface ExtendedProfileRequestInterface {

    @GET("/profile/extended")
    fun extendedProfileRequest(): Deferred<Response<ExtendedProfileResponse.ExtendedProfileResponseData>>
}
