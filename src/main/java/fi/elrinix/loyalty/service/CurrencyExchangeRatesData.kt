/*
 * Gson maps a JSON exchange-rate payload onto these classes through the @SerializedName keys: a
 * list of per-currency entries plus two update-time strings. Rates, markup and times all stay
 * strings, so callers must parse them.
 */
package fi.elrinix.loyalty.service

import com.google.gson.annotations.SerializedName

data class CurrencyExchangeRatesData(
        @SerializedName("currencies")
        val currencyRates: List<CurrencyExchangeRate>,
        @SerializedName("ecbUpdateTime")
        val ecbUpdateTime: String,
        @SerializedName("mcUpdateTime")
        val mcUpdateTime: String
) {
    data class CurrencyExchangeRate(
            @SerializedName("currency")
            val currency: String,
            @SerializedName("ecbRate")
            val ecbRate: String,
            @SerializedName("mcRate")
            val mcRate: String,
            @SerializedName("markup")
            val markup: String
    )
}
