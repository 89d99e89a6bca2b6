/*
 * Defines the Retrofit call that activates one card of an account, sending the card's last four
 * digits as the JSON body.
 */
package fi.elrinix.card.service

import kotlinx.coroutines.Deferred
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

interface ActivateCardRequestInterface {

    /**
     * The leading slash resolves this path from the host root, dropping any path part of the base
     * URL.
     */
    @POST("/accounts/{accountId}/cards/{cardId}/activate")
    fun activateCardRequest(@Path("accountId") accountId: String?,
                            @Path("cardId") cardId: String?,
                            @Body cardActivationData: CardActivationData?):
            Deferred<Response<ActivateCardResponse>>

    data class CardActivationData(var last4Digits:String?)
}
