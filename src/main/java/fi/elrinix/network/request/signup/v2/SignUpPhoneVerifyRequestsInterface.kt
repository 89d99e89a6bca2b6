/*
 * Declares a Retrofit POST call that sends a phone verification code as the JSON body and returns
 * a Deferred of the wrapped response.
 */
package fi.elrinix.network.request.signup.v2

import com.google.gson.annotations.SerializedName

import fi.elrinix.network.response.SignUpPhoneVerifyResponse

import kotlinx.coroutines.Deferred

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface SignUpPhoneVerifyRequestsInterface{

    /**
     * The Response wrapper exposes the HTTP status alongside the parsed body.
     */
    @POST("/v2/signup/phone/verify")
    fun signUpPhoneVerifyRequest(@Body signUpPhoneVerify: SignUpPhoneVerify): Deferred<Response<SignUpPhoneVerifyResponse>>

    class SignUpPhoneVerify(@field:SerializedName("verificationCode") internal val verificationCode: String)

}
