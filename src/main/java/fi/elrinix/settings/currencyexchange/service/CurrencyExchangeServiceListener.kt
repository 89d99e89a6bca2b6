package fi.elrinix.settings.currencyexchange.service

import ee.valnoria.networkv2.service.listener.NetworkServiceListener
import fi.elrinix.loyalty.service.CurrencyExchangeRatesData
import java.util.HashMap

/**
 * Both callbacks have empty defaults, so implementers override only what they need; errors may be
 * null.
 */
interface CurrencyExchangeServiceListener : NetworkServiceListener {

    /**
     * Triggered when request for currency exchange rates is success.
     *
     * @param currencyRatesData is the currency exchange rate of currencies.
     */
    fun onRequestCurrencyExchangeRatesSuccess(currencyRatesData: CurrencyExchangeRatesData) {}

    /**
     * Triggered when request for currency exchange rates is failed.
     *
     * @param errors
     */
    fun onRequestCurrencyExchangeRatesFailed(errors: HashMap<String, String>?) {}
}
