package fi.elrinix.network.request

import fi.elrinix.network.response.AccountBalanceResponse
import kotlinx.coroutines.Deferred
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path

interface AccountOverviewRequestsInterface {

    /**
     * Overview (balance with its reserved and available amounts) of the account in one currency.
     */
    @GET("/accounts/{accountId}/overview/{currency}")
    fun accountOverviewRequest(@Path("accountId") accountId: String?,
                               @Path("currency") currency: String?)
            : Deferred<Response<AccountBalanceResponse>>
}
