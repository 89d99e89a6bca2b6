/*
 * Declares the Retrofit endpoints for an account's credit line: reads of credit details and
 * documents, plus a manual top-up and an invoice-payment validation. Every call puts the account
 * id into the {accountId} path segment and returns a Deferred wrapping the Retrofit Response, so
 * callers await it and check the HTTP status themselves. The two POST calls send small
 * Gson-serialized bodies of amount and currency.
 */
package fi.elrinix.credit

import com.google.gson.annotations.SerializedName
import fi.elrinix.network.response.EmptyResponse
import kotlinx.coroutines.Deferred
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface CreditServicesInterface {
    @GET("/accounts/{accountId}/creditline/info")
    fun creditInfoRequest(@Path("accountId") accountId: String): Deferred<Response<CreditResponse.GetCreditInfoResponse>>

    @GET("/accounts/{accountId}/creditline/invoices")
    fun creditInvoicesRequest(@Path("accountId") accountId: String): Deferred<Response<CreditResponse.GetCreditInvoicesResponse>>

    /**
     * Both ids are substituted into the path as given, and the PDF comes back as a raw
     * ResponseBody rather than a Gson model.
     */
    @GET("/accounts/{accountId}/creditline/invoice/{invoiceId}/pdf")
    fun creditInvoicePdfRequest(@Path("accountId") accountId: String,
                                @Path("invoiceId") invoiceId: String): Deferred<Response<ResponseBody>>

    @GET("/accounts/{accountId}/creditline/contract/pdf")
    fun contractDetailsPdfRequest(@Path("accountId") accountId: String): Deferred<Response<ResponseBody>>

    @GET("/accounts/{accountId}/creditline/bank")
    fun creditPaymentBankInfoRequest(@Path("accountId") accountId: String): Deferred<Response<CreditResponse.GetCreditPaymentBankInfoResponse>>

    @GET("/accounts/{accountId}/creditline/invoicePayment/specification")
    fun getInvoicePaymentSpecificationRequest(@Path("accountId") accountId: String): Deferred<Response<CreditResponse.GetInvoicePaymentResponse>>

    /**
     * The body maps to EmptyResponse, so the Response status and error body are what carry the
     * outcome.
     */
    @POST("/accounts/{accountId}/topup/creditLine/makeManual")
    fun manualTopUpRequest(@Body topUp: TopUp,
                           @Path("accountId") accountId: String): Deferred<Response<EmptyResponse>>

    @POST("/accounts/{accountId}/creditline/invoicePayment/validate")
    fun validateInvoicePaymentRequest(@Body invoicePayment: InvoicePayment,
                           @Path("accountId") accountId: String): Deferred<Response<CreditResponse.GetInvoicePaymentValidationResponse>>

    /**
     * Amount and currency are both sent as strings under these JSON keys, so the caller controls
     * how the amount is formatted.
     */
    data class InvoicePayment (@SerializedName("amount") val amount: String,
                               @SerializedName("currency") val currency: String)
    data class TopUp (@SerializedName("amount") val amount: String,
                      @SerializedName("currency") val currency: String)
}
