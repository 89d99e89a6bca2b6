/*
 * Declares a Retrofit GET that fetches a customer's saved top-up cards as a deferred card-list
 * response.
 */
package fi.elrinix.profile.topup

import kotlinx.coroutines.Deferred

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path

interface TopUpCardsListRequestInterface {

    @GET("/cust/{customerId}/topup/card/cards")
    fun topUpCardsListRequest(@Path("customerId") customerId: String)
            : Deferred<Response<TopUpCardsListResponse.CardsListData>>
}
