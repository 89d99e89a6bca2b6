/*
 * Declares a Retrofit GET that lists the payment templates of the account whose id fills the path.
 */
package fi.elrinix.network.request

import fi.elrinix.network.response.PaymentTemplatesResponse
import kotlinx.coroutines.Deferred
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path

interface PaymentTemplatesRequestInterface {

    @GET("/accounts/{accountId}/payments/templates")
    fun paymentTemplatesRequest(@Path("accountId") accountId: String?)
            : Deferred<Response<PaymentTemplatesResponse>>
}
