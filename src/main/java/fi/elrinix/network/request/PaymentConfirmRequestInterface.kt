/*
 * Declares a Retrofit POST that confirms a payment by sending a confirmation code as a JSON body,
 * and parses the reply into the same type the validate call returns.
 */
package fi.elrinix.network.request

import fi.elrinix.network.response.PaymentConfirmResponse
import kotlinx.coroutines.Deferred
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

interface PaymentConfirmRequestInterface {

    @POST("/accounts/{accountId}/payments/{paymentId}/confirm")
    fun paymentConfirmRequest(@Path("accountId") accountId: String?,
                              @Path("paymentId") paymentId: String?,
                              @Body confirmationCode: ConfirmationCode)
            : Deferred<Response<PaymentConfirmResponse.PaymentValidateData>>

    /**
     * Serialized as an object with a single confirmationCode field.
     */
    data class ConfirmationCode constructor(val confirmationCode: String?)
}
