/*
 * Posts the user's terms-acceptance choice as an AcceptTCData body and returns the Response
 * without inspecting it.
 */
package fi.elrinix.signup

import ee.valnoria.networkv2.service.Networking
import retrofit2.Response

suspend fun requestAcceptTC(isAccepted: Boolean): Response<SignUpResponse.EmptyResponse>{
    val service = Networking.service.create(SignUpRequestsInterface::class.java)
    // A false value is sent as it stands, because this code does not filter it.
    val acceptTCData = SignUpRequestsInterface.AcceptTCData(isAccepted)
    return service.sendAcceptTC(acceptTCData).await()
}
