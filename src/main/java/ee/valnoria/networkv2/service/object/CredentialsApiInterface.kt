/*
 * Retrofit endpoints to renew the access token and fetch a server challenge; callers await the
 * Deferred and check the Response status.
 */
package ee.valnoria.networkv2.service.`object`

import kotlinx.coroutines.Deferred
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface CredentialsApiInterface {

    /**
     * Class to store all the required params for refresh token request.
     */
    class Token(
        val refreshToken: String, 
        val clientId: String = "ANDROID",
        val clientSecret: String = "CLIENT_SECRET_PLACEHOLDER",
        val grantType: String = "refresh_token"
    ) {

    }
    
    /**
     * Posts a Token whose client and grant fields keep their defaults unless overridden.
     */
    @POST("/tokenV2")
    fun renewAccessTokenRequest(
        @Body body: Token
    ): Deferred<Response<NetworkCreds>>


    @GET("/security/challenge")
    fun refreshServerChallangeRequest(
    ): Deferred<Response<ServerChallengeResponse>>
}
