/*
 * Suspends until the credit offer call completes and returns its Retrofit Response without
 * checking its status.
 */
package fi.elrinix.signup

import ee.valnoria.networkv2.service.Networking
import retrofit2.Response

suspend inline fun requestGetCreditOffer() : Response<SignUpResponse.GetCreditOfferResponse> {
    return Networking.service.create(SignUpRequestsInterface::class.java).getCreditOffer().await()
}
