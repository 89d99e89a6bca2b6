/*
 * Fetches exchange rates for an account through the currency exchange service, and pushes each
 * successful result both into an observable LiveData and to the caller's callback. Server errors
 * reach the caller as a string map built by a utility, and network failures reach it as null. A
 * companion object keeps a single repository instance that all callers share.
 */
package fi.elrinix.settings.currencyexchange.service

import androidx.lifecycle.MutableLiveData
import fi.elrinix.loyalty.service.CurrencyExchangeRatesData
import fi.elrinix.service.CustomService
import fi.elrinix.util.UtilKt
import java.util.HashMap

/**
 * Repository for currency exchange rates.
 * This repository handles caching and manages all calls to fetch data.
 *
 */
class CurrencyExchangeRepository(val customService: CustomService) : RepositoryListener {
    val currencyExchangeRates = MutableLiveData<CurrencyExchangeRatesData>()
    private var currencyExchangeRateData: CurrencyExchangeRatesData? = null

    /**
     * Ensure that no cached data remains from old account.
     */
    override fun clearCachedData() {
        currencyExchangeRateData = null
    }

    /**
     * onError gets a message map for server errors and null for network failures, so callers must
     * treat null as a connectivity problem.
     */
    fun getCurrencyExchangeRates(accountId: String, onSuccess: (CurrencyExchangeRatesData)-> Unit, onError: (HashMap<String, String>?)-> Unit) {
        customService?.let {
            it.currencyExchangeService.getCurrencyExchangeRates(
                context = customService.context,
                accountId = accountId,
                onCompleted = {},
                onSuccess = { exchangeRatesData ->
                    run {
                        // postValue hands the update to the main thread, so this works on any
                        // callback thread, but observers may see the value after onSuccess has
                        // already run.
                        currencyExchangeRates.postValue(exchangeRatesData)
                        onSuccess(exchangeRatesData)
                    }
                },
                onError = {
                    onError(UtilKt.getStringResourceByNameMap(it))
                          },
                onNetworkError = {
                    onError(null)
                                 }
            )
        }
    }

    companion object {
        /**
         * Volatile makes an instance written inside the lock visible to threads that read it
         * without locking.
         */
        @Volatile
        private var instance: CurrencyExchangeRepository? = null

        fun getInstance(customService: CustomService) =
            instance ?: synchronized(this) {
                // The second check inside the lock stops two threads that both saw null from each
                // creating a repository. Later calls ignore their customService and return the
                // first instance.
                instance
                    ?: CurrencyExchangeRepository(customService).also {
                        instance =
                            it
                    }
            }
    }
}
