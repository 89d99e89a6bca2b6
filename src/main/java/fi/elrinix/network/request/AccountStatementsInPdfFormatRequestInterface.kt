/*
 * Declares the Retrofit call that fetches one account's statement for a date range and a search
 * string as a PDF. The body comes back as a raw ResponseBody inside a Deferred that a coroutine
 * awaits, and Retrofit leaves any null query value out of the URL.
 */
package fi.elrinix.network.request

import kotlinx.coroutines.Deferred
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface AccountStatementsInPdfFormatRequestInterface {

    /**
     * The account statement of the period as a PDF file, returned unparsed.
     */
    @GET("/accounts/{accountId}/statement/pdf")
    fun accountStatementsInPdfFormatRequest(@Path("accountId") accountId: String?,
                                            @Query("fromDate") fromDate: String?,
                                            @Query("toDate") toDate: String?,
                                            @Query("searchString") searchString: String?)
            : Deferred<Response<ResponseBody>>
}
