/*
 * Declares the Retrofit endpoint that fetches exchange rate markups for one account, returning a
 * Deferred that callers await for the response.
 */
package fi.elrinix.settings.currencyexchange.service

import kotlinx.coroutines.Deferred
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path

interface CurrencyExchangeRatesRequest {

    @GET("/accounts/{accountId}/exchangeRateMarkups")
     fun exchangeRatesRequest(@Path("accountId") accountId: String): Deferred<Response<CurrencyExchangeRatesResponse.ExchangeRatesListResponse>>

}
