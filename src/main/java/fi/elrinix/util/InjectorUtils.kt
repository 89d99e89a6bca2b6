/*
 * Builds the factory for the currency exchange rates view model from the application; each call
 * returns a new factory.
 */
package fi.elrinix.util

import fi.elrinix.CustomApplication
import fi.elrinix.settings.currencyexchange.CurrencyExchangeRatesModelFactory

object InjectorUtils {
    fun provideCurrencyExchangeRatesViewModelFactory(
        application: CustomApplication
    ): CurrencyExchangeRatesModelFactory {
        return CurrencyExchangeRatesModelFactory(application)
    }
}
