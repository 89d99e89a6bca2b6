/*
 * Retrofit declaration that fetches one customer's expenses for one tag, returning a Deferred
 * response to be awaited from a coroutine.
 */
package fi.elrinix.moneyplanning.service

import kotlinx.coroutines.Deferred
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path

/**
 * Requests.
 */
interface TagExpensesListRequestsInterface {
    @GET("/tagging/{customerId}/expenses/{tagId}")
    fun tagExpensesListRequest(
        @Path("customerId") customerId: String,
        @Path("tagId") tagId: Long
    ): Deferred<Response<TagExpensesListResponse>>
}
