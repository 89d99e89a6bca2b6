/*
 * Declares a Retrofit GET that fetches one payment's details by account and payment id; Retrofit
 * rejects a null path value before sending, so both ids must be non-null when called.
 */
package fi.elrinix.network.request

import fi.elrinix.network.response.PaymentDetailsByPaymentIdResponse
import kotlinx.coroutines.Deferred
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path

interface PaymentDetailsByPaymentIdRequestInterface {

    @GET("/accounts/{accountId}/payments/{paymentId}")
    fun paymentDetailsByPaymentIdRequest(@Path("accountId") accountId: String?,
                                         @Path("paymentId") paymentId: String?)
            : Deferred<Response<PaymentDetailsByPaymentIdResponse>>
}
