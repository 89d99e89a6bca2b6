/*
 * Wraps the phone number in a SignUpPhoneVerify body and sends it through
 * SignUpPhoneVerifyRequestsInterface, suspending until the Response arrives. Unlike the other
 * request functions it is not inline.
 */
package fi.elrinix.signup

import ee.valnoria.networkv2.service.Networking
import fi.elrinix.network.request.signup.v2.SignUpPhoneVerifyRequestsInterface
import fi.elrinix.network.response.SignUpPhoneVerifyResponse
import retrofit2.Response

suspend fun requestPhoneVerification(phoneNumber: String): Response<SignUpPhoneVerifyResponse> {
    return Networking.service.create(SignUpPhoneVerifyRequestsInterface::class.java).signUpPhoneVerifyRequest(
        SignUpPhoneVerifyRequestsInterface.SignUpPhoneVerify(phoneNumber)).await()
}
