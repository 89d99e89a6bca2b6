/*
 * Declares the Retrofit endpoints that read a customer's communication preferences, save their
 * e-mail and invoice channel, resend the e-mail confirmation, and read and save marketing
 * consents. Every method returns a Deferred Response that the caller awaits, so the Retrofit
 * instance needs a call adapter that produces Deferred. The two nested data classes are the JSON
 * bodies that Gson writes for the POST calls.
 */
package fi.elrinix.newprofile.service

import com.google.gson.annotations.SerializedName
import fi.elrinix.network.response.EmptyResponse
import kotlinx.coroutines.Deferred
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface ProfileRequestsInterface {
    /**
     * A path that starts with a slash resolves against the base URL's host and replaces any path
     * that the base URL carries.
     */
    @GET("/cust/{customerId}/communication/preferences")
    fun profileDataRequest(@Path("customerId") customerId: String): Deferred<Response<ProfileResponse.ProfileDataResponse>>

    @POST("/cust/{customerId}/email/save")
    fun updateEmailRequest(
        @Path("customerId") customerId: String,
        @Body data: Data
    ): Deferred<Response<EmptyResponse>>

    @POST("/cust/{customerId}/email/resendConfirmation")
    fun resendEmailConfirmationRequest(
        @Path("customerId") customerId: String
    ): Deferred<Response<EmptyResponse>>

    @GET("/marketing/consents")
    fun getMarketingConsentRequest(): Deferred<Response<ProfileResponse.GetMarketingConsentsResponse>>

    @POST("/marketing/consents/save")
    fun saveMarketingConsentsRequest(
        @Body marketingConsents: MarketingData
    ): Deferred<Response<EmptyResponse>>

    data class Data(
        @SerializedName("email") val email: String?,
        @SerializedName("invoiceAndDocumentsChannel") val invoiceAndDocumentsChannel: String
    )

    data class MarketingData(
        @SerializedName("marketingConsents") val marketingConsents: List<ProfileResponse.GetMarketingConsentsResponse.MarketingConsent>?
    )

}
