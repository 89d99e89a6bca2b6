/*
 * Retrofit endpoint that fetches a customer's tags with GET /tagging/{customerId}/list and parses
 * the reply into TagsListResponse.
 */
package fi.elrinix.tag.service

import kotlinx.coroutines.Deferred
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path

interface TagsListRequestsInterface {

    @GET("/tagging/{customerId}/list")
    fun tagsListRequest(
        @Path("customerId") customerId: String
    ): Deferred<Response<TagsListResponse>>

}
