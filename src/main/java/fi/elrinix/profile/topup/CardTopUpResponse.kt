/*
 * Gson-mapped body of the card top-up response: a result plus a nested data object, with getUrl
 * returning its URL, or null when data is absent.
 */
package fi.elrinix.profile.topup

import com.google.gson.annotations.SerializedName

import fi.elrinix.data.Result

class CardTopUpResponse {

    class CardOrderingData {
        @SerializedName("data")
        var data: CardTopUpResponseData? = null

        @SerializedName("result")
        var result: Result? = null

        fun getUrl(): String? {
            return data?.url
         }
    }

    class CardTopUpResponseData {
        @SerializedName("url")
        var url: String? = null
    }
}
