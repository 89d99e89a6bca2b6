/*
 * Retrofit endpoint that creates a tag for a customer. It sends POST /tagging/{customerId}/add
 * with a JSON body holding only the title and returns a Deferred empty response to await.
 */
package fi.elrinix.tag.service

import com.google.gson.annotations.SerializedName
import fi.elrinix.network.response.EmptyResponse
import kotlinx.coroutines.Deferred
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

interface CreateTagRequestsInterface {

    @POST("/tagging/{customerId}/add")
    fun createTagRequest(
        @Path("customerId") customerId: String,
        @Body createTagData: CreateTagData
    ): Deferred<Response<EmptyResponse>>

    /**
     * Serializes as {"title": tagName}.
     */
    class CreateTagData(tagName: String) {
        @SerializedName("title")
        internal val title: String = tagName
    }
}
