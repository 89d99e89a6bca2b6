/*
 * Publishes currency exchange rate data for a screen as LiveData. loadCurrencyExchangeRates asks
 * the repository for an account's rates. On success, the callback stores the data, reformats the
 * two update times from the server format into display strings, and publishes a list that holds at
 * most four entries while the list is minimized. toggleListSize flips the minimized flag and
 * rebuilds the list from the last stored data, so it shows nothing until a load has succeeded.
 * Failures go to error, which resetErrors clears to null. The public LiveData fields are cast to
 * MutableLiveData inside the class so it can write to them.
 */
package fi.elrinix.settings.currencyexchange

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import fi.elrinix.CustomApplication
import fi.elrinix.data.impl.Item
import fi.elrinix.loyalty.service.CurrencyExchangeRatesData
import fi.elrinix.settings.currencyexchange.service.CurrencyExchangeRepository
import fi.elrinix.util.Util
import java.text.DateFormat
import java.text.SimpleDateFormat
import kotlin.math.min

class CurrencyExchangeRatesViewModel(application: CustomApplication) : AndroidViewModel(application) {
    private val userRepository: CurrencyExchangeRepository = CurrencyExchangeRepository.getInstance(application.customService)
    private val serverDateFormat : SimpleDateFormat = Item.dfServerLong
    private val displayDateFormat : DateFormat = Util.getFormatedDate()

    val ecbUpdateDate: LiveData<String> = MutableLiveData()
    val mcUpdateDate: LiveData<String> = MutableLiveData()

    val error : LiveData<String> = MutableLiveData()

    val visibleExchangeRates : LiveData<List<CurrencyExchangeRatesData.CurrencyExchangeRate>> = MutableLiveData()

    /**
     * Holds the reference to the repository's currencyExchangeRates taken at construction, so
     * posting to it writes into that LiveData.
     */
    private val exchangeRatesData: MutableLiveData<CurrencyExchangeRatesData> = userRepository.currencyExchangeRates

    /**
     * Starts as true, so the first published list is trimmed to four entries.
     */
    var isListMinimized : LiveData<Boolean> = MutableLiveData<Boolean>().apply { value = true }

    /**
     * Posts each error key in turn, and postValue keeps only the last value posted before the main
     * thread runs, so an observer may see only one key. A null map posts an empty string rather
     * than the null that resetErrors uses.
     */
    private fun handleError(errors : HashMap<String, String>?) {
        errors?.keys?.forEach {
            (error as MutableLiveData<String?>).postValue(it)
        } ?: (error as MutableLiveData<String?>).postValue("")
    }

    private fun handleExchangeRatesUpdate(exchangeRatesData : CurrencyExchangeRatesData) {
        this.exchangeRatesData.postValue(exchangeRatesData)

        // SimpleDateFormat.parse throws ParseException when a time does not match the server
        // format, and the date fields and list are then not updated.
        val ecbDate = serverDateFormat.parse(exchangeRatesData.ecbUpdateTime)
        val mcDate = serverDateFormat.parse(exchangeRatesData.mcUpdateTime)

        (ecbUpdateDate as MutableLiveData<String>).postValue(displayDateFormat.format(ecbDate))
        (mcUpdateDate as MutableLiveData<String>).postValue(displayDateFormat.format(mcDate))

        updateListBasedOnListCollapsedState(
                exchangeRatesData.currencyRates,
                isListMinimized.value ?: true
        )
    }

    private fun updateListBasedOnListCollapsedState(
            exchangeRates: List<CurrencyExchangeRatesData.CurrencyExchangeRate>?,
            areOnlyFirstFourResultsShown: Boolean
    ) {
        exchangeRates?.let {
            var list = it

            if (areOnlyFirstFourResultsShown) {
                // With 10 rates this keeps the first 4. With 2 rates, min keeps both and prevents
                // an IndexOutOfBoundsException.
                list = it.subList(0, min(4, it.size))
            }

            (visibleExchangeRates as MutableLiveData<List<CurrencyExchangeRatesData.CurrencyExchangeRate>>).postValue(list)
        }
    }

    fun loadCurrencyExchangeRates(accountId: String?) {
        accountId?.let {
            userRepository.getCurrencyExchangeRates(
                    it,
                    { exchangeRatesData -> handleExchangeRatesUpdate(exchangeRatesData) },
                    { errors -> handleError(errors)}
            )
        }
    }

    fun resetErrors() {
        (error as MutableLiveData<String?>).postValue(null)
    }

    fun toggleListSize() {
        // The new state is passed explicitly to the list update because postValue has not applied
        // it yet when that call runs.
        val shouldListBeMinimized = !(isListMinimized.value as Boolean)
        (isListMinimized as MutableLiveData<Boolean>).postValue(shouldListBeMinimized)

        // This is null before any successful load, and nothing is posted then.
        updateListBasedOnListCollapsedState(exchangeRatesData.value?.currencyRates, shouldListBeMinimized)
    }
}
