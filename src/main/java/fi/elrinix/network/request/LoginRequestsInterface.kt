package fi.elrinix.network.request

import com.google.gson.annotations.SerializedName
import ee.valnoria.networkv2.service.`object`.NetworkCreds
import kotlinx.coroutines.Deferred
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface LoginRequestsInterface {

    /**
     * Phone number and PIN; the answer is the NetworkCreds that Networking saves by itself.
     */
    @POST("/login")
    fun loginRequest(@Body login: Login): Deferred<Response<NetworkCreds>>

    /**
     * installationKey is the "X509|..." public key that the server checks later signatures with;
     * secondFactoryCode is the SMS code when the server asks for one.
     */
    class Login constructor(
            @SerializedName("username")
            val username: String,
            @SerializedName("password")
            val password: String,
            @SerializedName("installationKey")
            val installationKey: String,
            @SerializedName("secondFactoryCode")
            val secondFactoryCode: String,
            @SerializedName("keepMeLoggedIn")
            val keepMeLoggedIn: Boolean,
            @SerializedName("resendConfirmationSms")
            val resendConfirmationSms: Boolean)
}
