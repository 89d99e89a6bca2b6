/*
 * Holds the Gson-mapped envelopes for marketplace replies: each pairs a shared Result with a typed
 * data payload, and the lateinit fields stay unset until Gson fills them.
 */
package fi.elrinix.marketplace.service

import com.google.gson.annotations.SerializedName
import fi.elrinix.data.Result

//region Marketplace
abstract class MarketPlaceResponse {

    class OffersResponse {
        @SerializedName("result")
        internal lateinit var result: Result
        @SerializedName("data")
        internal lateinit var data: MarketPlaceOffersData
    }
    class OfferUrlResponse {
        @SerializedName("result")
        internal lateinit var result: Result
        @SerializedName("data")
        internal lateinit var data: OfferUrlResponse.Data

        /**
         * offerUrl is nullable, so a reply without a link still parses.
         */
        data class Data(
            @SerializedName("offerUrl")
            val offerUrl: String?,
        )
    }
}
