/*
 * Retrofit endpoint that tags a transaction. It sends POST /tagging/{customerId}/tag with a body
 * naming the tag id and identifying the transaction by source name, source reference and tagged
 * transaction id. The reply has no payload, only the Deferred HTTP response.
 */
package fi.elrinix.tag.service

import com.google.gson.annotations.SerializedName
import fi.elrinix.network.response.EmptyResponse
import kotlinx.coroutines.Deferred
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

interface TagTransactionRequestsInterface {

    @POST("/tagging/{customerId}/tag")
    fun tagsListRequest(
        @Path("customerId") customerId: String,
        @Body tagTransactionData: TagTransactionData
    ): Deferred<Response<EmptyResponse>>


    /**
     * Every field except tagId is nullable, so the caller decides which transaction identifiers to
     * send.
     */
    class TagTransactionData(
        tagId: Long,
        sourceName: String?,
        sourceRef: String?,
        taggedTransactionId: String?
    ) {
        @SerializedName("tagId")
        internal val tagId: Long = tagId

        @SerializedName("sourceName")
        internal val sourceName: String? = sourceName

        @SerializedName("sourceRef")
        internal val sourceRef: String? = sourceRef

        @SerializedName("taggedTransactionId")
        internal val taggedTransactionId: String? = taggedTransactionId
    }
}
