/*
 * Reports that the credit offer was seen and returns the unchecked Response to the caller.
 */
package fi.elrinix.signup

import ee.valnoria.networkv2.service.Networking
import retrofit2.Response

suspend fun requestCreditOfferSeen(): Response<SignUpResponse.EmptyResponse>{
    val service = Networking.service.create(SignUpRequestsInterface::class.java)
    return service.sendCreditOfferSeen().await()
}
