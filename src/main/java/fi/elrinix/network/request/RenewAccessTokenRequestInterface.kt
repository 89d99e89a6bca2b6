/*
 * Declares a Retrofit POST to the token endpoint that exchanges a refresh token plus client id,
 * client secret and grant type for a new NetworkCreds object.
 */
package fi.elrinix.network.request

import com.google.gson.annotations.SerializedName
import ee.valnoria.networkv2.service.`object`.NetworkCreds
import kotlinx.coroutines.Deferred
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface RenewAccessTokenRequestInterface {

    @POST("/tokenV2")
    fun renewAccessTokenRequest(@Body login: Login): Deferred<Response<NetworkCreds>>

    /**
     * Only refreshToken is nullable; the other three fields must always be supplied.
     */
    class Login constructor(
            @SerializedName("refreshToken")
            val refreshToken: String?,
            @SerializedName("clientId")
            val clientId: String,
            @SerializedName("clientSecret")
            val clientSecret: String,
            @SerializedName("grantType")
            val grantType: String)
}
