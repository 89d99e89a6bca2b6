package fi.elrinix.network.request

import fi.elrinix.network.response.GetServiceFeeResponse
import kotlinx.coroutines.Deferred
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface GetServiceFeeRequestInterface {

    /**
     * The top-up service fee of the account for a period, with the cards it applies to.
     */
    @GET("/accounts/{accountId}/serviceFee")
    fun getServiceFeeRequest(@Path("accountId") accountId: String?,
                             @Query("period") period: String?)
            : Deferred<Response<GetServiceFeeResponse.Response>>
}
