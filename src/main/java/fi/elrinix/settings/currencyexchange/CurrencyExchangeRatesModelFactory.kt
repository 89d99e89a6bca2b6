package fi.elrinix.settings.currencyexchange

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import fi.elrinix.CustomApplication

/**
 * Builds CurrencyExchangeRatesViewModel, which needs the application to reach the custom service.
 */
class CurrencyExchangeRatesModelFactory(private val application: CustomApplication) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = CurrencyExchangeRatesViewModel(application) as T
}
