/*
 * Defines the Retrofit GET that fetches the countries cards can be delivered to.
 */
package fi.elrinix.card.service

import kotlinx.coroutines.Deferred
import retrofit2.Response
import retrofit2.http.GET

interface CardDeliveryCountriesRequestInterface {

    /**
     * Without a leading slash, this path is appended to the base URL's own path.
     */
    @GET("card/deliveryCountries")
    fun cardDeliveryCountriesRequest(): Deferred<Response<CardDeliveryCountriesResponse>>

}
