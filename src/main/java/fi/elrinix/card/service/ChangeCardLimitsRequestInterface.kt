/*
 * Declares the Retrofit POST that replaces a card's limits. The account and card ids go into the
 * path, and the limits travel wrapped in the request body.
 */
package fi.elrinix.card.service

import fi.elrinix.card.CardLimit
import fi.elrinix.card.ChangeCardLimitsResponse
import java.util.ArrayList
import kotlinx.coroutines.Deferred
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

interface ChangeCardLimitsRequestInterface {
    @POST("/accounts/{accountId}/cards/{cardId}/limitsv2")
    fun changeCardLimitsRequest(
            @Path("accountId") accountId: String?,
            @Path("cardId") cardId: String?,
            @Body cardLimits: CardLimits?
    ): Deferred<Response<ChangeCardLimitsResponse>>

    /**
     * Wraps the list so that the body is sent as an object with a single limits array rather than
     * as a bare array.
     */
    data class CardLimits(val limits: ArrayList<CardLimit>)
}
