/*
 * Declares a Retrofit GET endpoint that fetches a transaction's PDF by account id and filing code,
 * returning the raw response body as a Deferred to await.
 */
package fi.elrinix.payment

import kotlinx.coroutines.Deferred
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path

interface PaymentStatementInPdfRequestInterface {


    @GET("/accounts/{accountId}/transaction/{filingCode}/pdf")
    fun paymentStatementInPdfRequest(
            @Path("accountId") accountId: String,
            @Path("filingCode") filingCode: String
    ): Deferred<Response<ResponseBody>>
}
