/*
 * Retrofit POST that creates a tagging rule for a customer, with Gson sending TagRuleData under
 * its annotated names; the Deferred resolves to a response whose body is a possibly null
 * EmptyResponse.
 */
package fi.elrinix.moneyplanning.service

import com.google.gson.annotations.SerializedName
import fi.elrinix.network.response.EmptyResponse
import kotlinx.coroutines.Deferred
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

interface AddTaggingRuleRequestsInterface {
    @POST("/tagging/{customerId}/rule")
    fun addTaggingRuleRequest(
        @Path("customerId") customerId: String?
        , @Body tagRuleData: TagRuleData
    ): Deferred<Response<EmptyResponse?>>

    /**
     * The two flags choose whether past payments, future payments or both get tagged; filingCode
     * and reservationId may be null.
     */
    class TagRuleData(
        @SerializedName("tagId") internal val tagId: Long,
        @SerializedName("filingCode") internal val filingCode: String?,
        @SerializedName("reservationId") internal val reservationId: String?,
        @SerializedName("tagPastPayments") internal val tagPastPayments: Boolean,
        @SerializedName("tagFuturePayments") internal val tagFuturePayments: Boolean
    )
}
