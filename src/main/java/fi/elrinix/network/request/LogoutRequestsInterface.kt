package fi.elrinix.network.request

import fi.elrinix.network.response.EmptyResponse
import kotlinx.coroutines.Deferred
import retrofit2.Response
import retrofit2.http.POST

interface LogoutRequestsInterface {

    /**
     * Ends the session of the bearer token; the server answers with no body.
     */
    @POST("/logout")
    fun logoutRequest(): Deferred<Response<EmptyResponse>>
}
