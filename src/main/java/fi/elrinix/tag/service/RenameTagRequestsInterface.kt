/*
 * Retrofit endpoint that renames a tag. It sends POST /tagging/{customerId}/rename with the tag id
 * and the new title, and the reply is a Deferred empty response.
 */
package fi.elrinix.tag.service

import com.google.gson.annotations.SerializedName
import fi.elrinix.network.response.EmptyResponse
import kotlinx.coroutines.Deferred
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

interface RenameTagRequestsInterface {

    @POST("/tagging/{customerId}/rename")
    fun renameTagRequest(
        @Path("customerId") customerId: String,
        @Body tagTransactionData: TagTransactionData
    ): Deferred<Response<EmptyResponse>>

    /**
     * Serializes as "title" and "tagId"; the tagId is sent alongside the new title.
     */
    class TagTransactionData(tagName: String, tagId: Long) {

        @SerializedName("title")
        internal val title: String = tagName

        @SerializedName("tagId")
        internal val tagId: Long = tagId
    }
}
