/*
 * Declares a Retrofit call that posts a card top-up request for an account and returns a deferred
 * response whose body carries the ordering data, including a URL.
 */
package fi.elrinix.profile.topup

import kotlinx.coroutines.Deferred

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

interface CardTopUpRequestsInterface {

    @POST("/accounts/{accountId}/topup/card/initRequest")
    fun cardTopUpRequest(
            @Path("accountId") accountId: String,
            @Body cardTopUpData: CardTopUpData
    ): Deferred<Response<CardTopUpResponse.CardOrderingData>>

    data class CardTopUpData(
            // Id of the top-up card
            val topupCardId: Long?,

            // Currency of top-up
            val currency: String?,

            // Amount of top-up
            val amount: Float?
    )
}
