/*
 * Performs the exchange rates request for an account through the shared networking layer, then
 * forwards the parsed rates or the server error messages to the caller's callbacks. Before an
 * account change, cleanService clears the loyalty repository's cache.
 */
package fi.elrinix.settings.currencyexchange.service

import android.content.Context
import ee.valnoria.networkv2.service.BaseAppService
import ee.valnoria.networkv2.service.Networking
import ee.valnoria.networkv2.service.`object`.Result
import fi.elrinix.loyalty.service.CurrencyExchangeRatesData
import fi.elrinix.loyalty.service.LoyaltyRepository
import fi.elrinix.service.CustomService
import java.util.ArrayList

class CurrencyExchangeService(customService: CustomService) :
    BaseAppService<CurrencyExchangeServiceListener>(customService) {
    /**
     * Clean up cached data before changing account.
     */
    override fun cleanService() {
        LoyaltyRepository.clearCachedData()
    }

    /**
     * Do request for fetching currency exchange rates.
     *
     * @param context
     */
    fun getCurrencyExchangeRates(context: Context, accountId: String, onCompleted: ()-> Unit, onSuccess: (CurrencyExchangeRatesData)-> Unit, onError: (ArrayList<Result.Message>?)-> Unit, onNetworkError: ()-> Unit) {
        // doRequest runs the request lambda, which builds a Retrofit proxy for the endpoint and
        // awaits it. It then passes the response body's data to onSuccess, or the error messages
        // to onError.
        Networking.doRequest(
            baseAppService = this,
            request = { Networking.service.create(CurrencyExchangeRatesRequest::class.java).exchangeRatesRequest(accountId = accountId).await() },
            onSuccess = { response -> onSuccess(response.data) },
            onError = { error -> onError(error) }
        )
    }
}
