/*
 * Declares Retrofit HTTP calls for a customer's consents: list them, fetch one, confirm it, or
 * terminate it. Each call returns a Deferred wrapping a Retrofit Response, so the caller awaits it
 * and reads the HTTP status itself instead of getting only a body.
 */
package fi.elrinix.psd2.service

import com.google.gson.annotations.SerializedName
import fi.elrinix.network.response.EmptyResponse
import kotlinx.coroutines.Deferred
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

internal interface PsdRequestsInterface {



    /**
     * A leading slash makes Retrofit resolve each path from the host root, so any path segment in
     * the base URL is dropped.
     */
    @POST("/cust/{customerId}/consent/{consentAuthorisationId}/confirm")
    fun confirmConsentRequest(
        @Path("customerId") customerId: String
        , @Path("consentAuthorisationId") consentAuthorisationId: String
    ): Deferred<Response<EmptyResponse>>

    /**
     * Gson parses the body into ConsentDetailsResponse.
     */
    @GET("/cust/{customerId}/consent/{consentAuthorisationId}")
    fun consentDetailsRequest(
        @Path("customerId") customerId: String
        , @Path("consentAuthorisationId") consentAuthorisationId: String
    ): Deferred<Response<PsdResponse.ConsentDetailsResponse>>

    @GET("/cust/{customerId}/consents")
    fun consentsListRequest(@Path("customerId") customerId: String): Deferred<Response<PsdResponse.ConsentsListResponse>>

    /**
     * This function can be used to terminate a consent directly.
     */
    @POST("/cust/{customerId}/consent/{consentAuthorisationId}/terminate")
    fun terminateConsentRequest(
        @Path("customerId") customerId: String
        , @Path("consentAuthorisationId") consentAuthorisationId: String
    ): Deferred<Response<EmptyResponse>>

    /**
     * Holds the same two identifiers that the path templates take, with Gson names matching the
     * property names.
     */
    class ConsentData(
        @SerializedName("customerId") internal val customerId: String,
        @SerializedName("consentAuthorisationId") internal val consentAuthorisationId: String

    )
}
