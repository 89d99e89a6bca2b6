/*
 * Wraps both acceptance flags in an AcceptCreditTCData body, sends it, and returns the unchecked
 * Response.
 */
package fi.elrinix.signup

import ee.valnoria.networkv2.service.Networking
import retrofit2.Response

suspend fun requestAcceptCreditTC(isAcceptedTC: Boolean, isAcceptedCreditTC: Boolean): Response<SignUpResponse.EmptyResponse>{
    val service = Networking.service.create(SignUpRequestsInterface::class.java)
    // The flags are passed by position, so their order must match AcceptCreditTCData's
    // constructor.
    val acceptCreditTCData = SignUpRequestsInterface.AcceptCreditTCData(isAcceptedTC, isAcceptedCreditTC)
    return service.sendAcceptCreditTC(acceptCreditTCData).await()
}
