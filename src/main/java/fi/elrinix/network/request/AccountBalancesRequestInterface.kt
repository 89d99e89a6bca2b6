/*
 * Declares one Retrofit GET for a balance, with account id and currency as path values. It returns
 * the same response type as the overview request.
 */
package fi.elrinix.network.request

import fi.elrinix.network.response.AccountBalanceResponse
import kotlinx.coroutines.Deferred
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path

interface AccountBalancesRequestInterface {

    /**
     * Balance of the account in one currency.
     */
    @GET("/accounts/{accountId}/balance/{currency}")
    fun accountBalancesRequest(@Path("accountId") accountId: String?,
                               @Path("currency") currency: String?)
            : Deferred<Response<AccountBalanceResponse>>
}
