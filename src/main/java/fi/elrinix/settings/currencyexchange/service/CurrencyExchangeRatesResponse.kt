/*
 * Holds the Gson-mapped body of the exchange rate markups response: the rates payload under "data"
 * and the request outcome under "result".
 */
package fi.elrinix.settings.currencyexchange.service

import com.google.gson.annotations.SerializedName
import fi.elrinix.data.Result
import fi.elrinix.loyalty.service.CurrencyExchangeRatesData

sealed class CurrencyExchangeRatesResponse {
    data class ExchangeRatesListResponse(
             @SerializedName("data") internal var data: CurrencyExchangeRatesData,
             @SerializedName("result") internal var result: Result
    )
}
