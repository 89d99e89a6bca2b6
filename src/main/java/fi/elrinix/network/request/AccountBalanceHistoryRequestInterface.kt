/*
 * Declares one Retrofit GET for a page of account history. Only the account id goes into the path,
 * and the other values go into the query. The dates, the row count and the start id are all passed
 * as strings, and the result is the nested data type of the v2 history response.
 */
package fi.elrinix.network.request

import fi.elrinix.network.response.AccountBalanceHistoryResponseV2
import kotlinx.coroutines.Deferred
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface AccountBalanceHistoryRequestInterface {

    /**
     * Booked transactions and open reservations of the account, newest first. Null query values
     * are left out of the URL.
     */
    @GET("/v2/accounts/{accountId}/history")
    fun accountBalanceHistoryRequest(@Path("accountId") accountId: String?,
                                     @Query("currency") currency: String?,
                                     @Query("fromDate") fromDate: String?,
                                     @Query("toDate") toDate: String?,
                                     @Query("startAfterId") startAfterId: String?,
                                     @Query("numberOfRows") numberOfRows: String?,
                                     @Query("searchString") searchString: String?)
            : Deferred<Response<AccountBalanceHistoryResponseV2.AccountBalanceHistoryData>>
}
