/*
 * Retrofit GET of a customer's budget details for one period, sent as the period query parameter
 * and awaited through the Deferred.
 */
package fi.elrinix.moneyplanning.service

import kotlinx.coroutines.Deferred
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface BudgetListRequestsInterface {
    @GET("/budgets/{customerId}/details")
    fun budgetListRequest(
        @Path("customerId") customerId: String
        , @Query("period") period: String
    ): Deferred<Response<BudgetListResponse>>
}
