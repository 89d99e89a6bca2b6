/*
 * Defines Gson-mapped models for the card endpoint responses. Each response puts an
 * endpoint-specific Data payload under the JSON key "data" and a shared Result under "result".
 * Fields are bound through @SerializedName, so renaming a Kotlin property does not change the JSON
 * key it reads.
 */
package fi.elrinix.card.network

import com.google.gson.annotations.SerializedName

import fi.elrinix.data.Result

/**
 * Serves only as a namespace: none of the nested classes extends it, and it declares no members of
 * its own.
 */
abstract class CardResponse {

    class GetAvailableCardsToOrderResponse(
            @SerializedName("data")
            internal var data: Data,
            @SerializedName("result")
            internal var result: Result) {

        data class Data(
                @SerializedName("available")
                val available: List<OrderData>
        )

        /**
         * The nullable error, fee and periodicFee let an entry omit them. Gson fills fields by
         * reflection, so a missing cardType or deliveryMethod would still arrive as null despite
         * the non-null types.
         */
        data class OrderData(
                @SerializedName("cardType")
                val cardType: String,
                @SerializedName("deliveryMethod")
                val deliveryMethod: String,
                @SerializedName("error")
                val error: OrderDataError?,
                @SerializedName("fee")
                val fee: OrderFee?,
                @SerializedName("periodicFee")
                val periodicFee: OrderFee?
        )

        data class OrderDataError(
                @SerializedName("code")
                val code: String
        )

        /**
         * The amount stays a String as sent, so any arithmetic needs an explicit parse and should
         * be paired with the currency.
         */
        data class OrderFee(
                @SerializedName("amount")
                val amount: String,
                @SerializedName("currency")
                val currency: String
        )
    }

    class OrderVirtualCardResponse(
            @SerializedName("data")
            internal var data: Data,
            @SerializedName("result")
            internal var result: Result) {

        data class Data(
                @SerializedName("cardId")
                val cardId: String
        )
    }

    /**
     * Request card PIN response
     */
    class RequestCardPinResponse(
            @SerializedName("data")
            internal var data: Data,
            @SerializedName("result")
            internal var result: Result) {

        data class Data(
                @SerializedName("pin")
                val pin: String,
                @SerializedName("timeout")
                val timeout: Int
        )
    }

    class Get3DsDetailsResponse(
            @SerializedName("data")
            internal var data: Data,
            @SerializedName("result")
            internal var result: Result) {

        /**
         * Both last-digits fields are nullable, so a reader should fall back from one to the other
         * rather than assume either is present.
         */
        data class Data(
                @SerializedName("amount")
                val amount: String,
                @SerializedName("currency")
                val currency: String,
                @SerializedName("merchantName")
                val merchantName: String,
                @SerializedName("cardNumberLast4Digits")
                val cardNumberLast4Digits: String?,
                @SerializedName("cardNumberLastDigits")
                val cardNumberLastDigits: String?,
                @SerializedName("purchaseDate")
                val purchaseDate: String,
                @SerializedName("greeting")
                val greeting: String
        )
    }

}
