/*
 * Retrofit GET of a customer's active budgets, returning a Deferred that a coroutine awaits for
 * the HTTP response.
 */
package fi.elrinix.moneyplanning.service

import kotlinx.coroutines.Deferred
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path

interface ActiveBudgetsListRequestInterface {
    @GET("/budgets/{customerId}/active")
    fun activeBudgetsListRequest(@Path("customerId") customerId: String): Deferred<Response<ActiveBudgetsListResponse>>
}
