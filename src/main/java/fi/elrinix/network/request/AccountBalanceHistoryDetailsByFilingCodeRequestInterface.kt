/*
 * Declares one Retrofit GET whose two path values fill the URL. The call returns a Deferred that
 * is awaited from a coroutine, and the Response wrapper keeps the status code and error body.
 */
package fi.elrinix.network.request

import fi.elrinix.network.response.AccountBalanceHistoryDetailsByFilingCodeResponse
import kotlinx.coroutines.Deferred
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path

interface AccountBalanceHistoryDetailsByFilingCodeRequestInterface {

    /**
     * One transaction of the account, by its filing code.
     */
    @GET("/accounts/{accountId}/transaction/{filingCode}")
    fun accountBalanceHistoryDetailsByFilingCodeRequest(@Path("accountId") accountId: String?,
                                                        @Path("filingCode") filingCode: String?)
            : Deferred<Response<AccountBalanceHistoryDetailsByFilingCodeResponse>>
}
