/*
 * Fetches the EU credit offer terms as a raw ResponseBody, leaving status checks and body parsing
 * to callers.
 */
package fi.elrinix.signup

import ee.valnoria.networkv2.service.Networking
import okhttp3.ResponseBody
import retrofit2.Response

suspend inline fun requestGetCreditOfferEuTerms(): Response<ResponseBody> {
    return Networking.service.create(SignUpRequestsInterface::class.java).getCreditOfferEuTerms().await()
}
