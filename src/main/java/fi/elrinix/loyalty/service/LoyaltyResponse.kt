/*
 * Gson-mapped models for loyalty response bodies, where each pairs a "data" payload with a
 * "result" object. Gson fills fields by reflection and ignores Kotlin nullability, so a key
 * missing from the JSON can leave a non-null property null.
 */
package fi.elrinix.loyalty.service

import com.google.gson.annotations.SerializedName
import fi.elrinix.data.Result

sealed class LoyaltyResponse {

    data class CenterOverviewResponse(
        @SerializedName("data")   internal var data: LoyaltyCenterData,
        @SerializedName("result") internal var result: Result
    )


    class GiftCardsListResponse {
        /**
         * lateinit fields stay unset if the JSON lacks their key, and reading them then throws
         * UninitializedPropertyAccessException.
         */
        class Response {
            @SerializedName("data") internal lateinit var data    : Data
            @SerializedName("result") internal lateinit var result: Result
        }

        /**
         * The card list is read from the LOYALTY_GIFT_CARDS key nested inside "data".
         */
        data class Data(@SerializedName("LOYALTY_GIFT_CARDS") val giftCards: List<GiftCardInfo>)
        data class GiftCardInfo(
            @SerializedName("usedDate") val usedDate: String,
            @SerializedName("giftCardCode") val giftCardCode: String
        )
    }

    class GiftCardDetailsResponse {
        class Response {
            @SerializedName("data") internal lateinit var data    : Data
            @SerializedName("result") internal lateinit var result: Result
        }

        /**
         * Details come from the LOYALTY_GIFT_CARD_DETAILS key nested inside "data".
         */
        data class Data(@SerializedName("LOYALTY_GIFT_CARD_DETAILS") val details: Details)
        data class Details(
            @SerializedName("giftCardCode") val giftCardCode: String
        )
    }
}
