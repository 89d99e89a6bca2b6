/*
 * Declares a Retrofit GET for recent contacts, paged with startAfterId and numberOfRows and
 * filtered by searchString; Retrofit drops any query parameter passed as null.
 */
package fi.elrinix.network.request

import fi.elrinix.network.response.RecentContactsResponse
import kotlinx.coroutines.Deferred
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

interface RecentContactsRequestInterface {

    @GET("/contacts/recent")
    fun recentContactsRequest(@Query("startAfterId") startAfterId: String?,
                              @Query("numberOfRows") numberOfRows: String?,
                              @Query("searchString") searchString: String?)
            : Deferred<Response<RecentContactsResponse>>
}
