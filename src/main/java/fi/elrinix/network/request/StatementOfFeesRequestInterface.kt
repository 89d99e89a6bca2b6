/*
 * Declares a Retrofit GET that generates a customer's fee statement for the range from fromDate to
 * toDate and returns the raw ResponseBody unparsed, so the caller reads the bytes itself.
 */
package fi.elrinix.network.request

import kotlinx.coroutines.Deferred
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface StatementOfFeesRequestInterface {

    @GET("/cust/{customerId}/feeStatement/generate")
    fun getStatementOfFeesRequest(@Path("customerId") customerId: String?,
                                  @Query("fromDate") fromDate: String?,
                                  @Query("toDate") toDate: String?)
            : Deferred<Response<ResponseBody>>
}
