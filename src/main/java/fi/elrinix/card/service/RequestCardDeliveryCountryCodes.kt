/*
 * Fetches the countries a card can be delivered to; the request takes no parameters and needs no
 * account.
 */
package fi.elrinix.card.service

import ee.valnoria.networkv2.service.Networking
import retrofit2.Response

suspend fun requestCardDeliveryCountryCodesCall(): Response<CardDeliveryCountriesResponse> {
    return Networking.service.create(CardDeliveryCountriesRequestInterface::class.java)
            .cardDeliveryCountriesRequest().await()
}
