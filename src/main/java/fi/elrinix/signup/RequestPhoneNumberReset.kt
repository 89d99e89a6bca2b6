/*
 * Calls terminateWrongPhoneNumberRequest and suspends for its Response, whose body type is
 * SignUpResponse.EmptyResponse.
 */
package fi.elrinix.signup

import ee.valnoria.networkv2.service.Networking
import retrofit2.Response

suspend inline fun requestPhoneNumberReset(): Response<SignUpResponse.EmptyResponse> {
    return Networking.service.create(SignUpRequestsInterface::class.java).terminateWrongPhoneNumberRequest().await()
}
