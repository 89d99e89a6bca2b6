/*
 * Declares the Retrofit POST endpoints for checking, resetting and changing a PIN. Each request
 * body is one of the nested data classes, which Gson turns into JSON under the names given in
 * SerializedName. Every call returns a Deferred Response, so the caller must await it and check
 * whether the request succeeded.
 */
package fi.elrinix.pin

import com.google.gson.annotations.SerializedName

import fi.elrinix.signup.SignUpResponse

import kotlinx.coroutines.Deferred

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface PinCodeRequestsInterface {

    @POST("/password/check")
    fun checkPinCodeRequest(@Body data: Data): Deferred<Response<PinCodeResponse.CheckPinCodeResponse>>

    @POST("/password/changeForReset")
    fun changePinForResetRequest(@Body checkPinCodeRequestData: CheckPinCodeRequestData): Deferred<Response<SignUpResponse.EmptyResponse>>

    @POST("/v2/password/reset")
    fun resetPinRequest(@Body resetPinData:ResetPinData): Deferred<Response<PinCodeResponse.ResetPinResponse>>

    @POST("/password/smileID/result")
    fun resetPinSmileIdResultRequest(@Body  resetPinSmileIdResultData: ResetPinSmileIdResultData): Deferred<Response<PinCodeResponse.ResetPinSmileIdResponse>>

    /**
     * Body for changePinForResetRequest. It sends the new PIN under "newPassword" next to the
     * reset token.
     */
    data class CheckPinCodeRequestData(
            @SerializedName("token") val token: String,
            @SerializedName("newPassword") val pinCode: String
    )

    /**
     * Body for checkPinCodeRequest. The PIN is sent under the key "password".
     */
    data class Data(
            @SerializedName("password") val pinCode: String
    )

    data class ResetPinData(
            @SerializedName("username") val userName: String
    )

    /**
     * Sends the username together with the verification id from the identity check, so the server
     * can match the result to the user.
     */
    data class ResetPinSmileIdResultData(
            @SerializedName("username") val userName: String,
            @SerializedName("verificationId") val verificationId: String
    )
}
