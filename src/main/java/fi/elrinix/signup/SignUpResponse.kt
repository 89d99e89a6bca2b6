/*
 * Groups the JSON bodies returned by sign-up calls into nested classes that Gson fills by matching
 * each @SerializedName key to a field. Every response class holds a "result" object, and most also
 * hold a "data" payload, either a nested Data class or a profile type from the data package. The
 * sealed class only acts as a namespace: no nested class declares it as a supertype.
 */
package fi.elrinix.signup

import com.google.gson.annotations.SerializedName
import fi.elrinix.data.Profile
import fi.elrinix.data.ProfileV2
import fi.elrinix.data.Result

sealed class SignUpResponse {
    /**
     * A plain class rather than a data class, like DeviceCheckResponse and GetTokenResponse, so
     * equality is by reference and toString does not list the fields.
     */
    class AddressFromRegistryResponse(
        @SerializedName("data")
        internal var data: Data,

        @SerializedName("result")
        internal var result: Result
    ) {
        data class Data(
            @SerializedName("zipCode")
            val zipCode: String,

            @SerializedName("street")
            val street: String,

            @SerializedName("countryCode")
            val countryCode: String,

            @SerializedName("flatNumber")
            val flatNumber: String,

            @SerializedName("cityCounty")
            val cityCounty: String
        )
    }

    class DeviceCheckResponse(
        @SerializedName("data")
        internal var data: Data,

        @SerializedName("result")
        internal var result: Result
    ) {
        data class Data(
            val deviceChanged: Boolean = false
        )
    }

    /**
     * Carries only the result, for calls with no payload to read.
     */
    data class EmptyResponse(
        @SerializedName("result")
        internal var result: Result
    )

    data class GetWelleVexVerificationTokenResponse(
        @SerializedName("data")
        internal var data: Data,

        @SerializedName("result")
        internal var result: Result
    ) {
        /**
         * The key "authorizationToken" is read into token, which is nullable, so a response may
         * leave it out.
         */
        data class Data(
            @SerializedName("authorizationToken")
            val token: String?
        )
    }

    data class SendWelleVexVerificationFailedResponse(
        @SerializedName("data")
        internal var data: Data,

        @SerializedName("result")
        internal var result: Result
    ) {
        data class Data(
            @SerializedName("custVerificationStatus")
            val custVerificationStatus: CustVerificationStatus
        )
    }

    /**
     * Gson maps JSON strings through the annotations on the constants, not through value. A string
     * matching neither constant gives null from Gson's enum adapter.
     */
    enum class CustVerificationStatus(val value: String) {
        @SerializedName("COOLDOWN")
        COOLDOWN("COOLDOWN"),
        @SerializedName("RETRY")
        RETRY("RETRY")
    }

    data class GetProfileResponse(
        @SerializedName("data")
        internal var data: ProfileV2,

        @SerializedName("result")
        internal var result: Result
    )

    data class CheckPhoneNumberUsageResponse(
        @SerializedName("data")
        internal var data: Data,

        @SerializedName("result")
        internal var result: Result
    ) {
        /**
         * "phoneInUse" is read into phoneNumberInUse. The language list and product country are
         * nullable and may be absent.
         */
        data class Data(
            @SerializedName("phoneInUse")
            val phoneNumberInUse: Boolean,

            @SerializedName("marketLanguages")
            val marketLanguages: ArrayList<String>?,

            @SerializedName("productCountry")
            val productCountry: Profile.ProductCountry?
        )
    }

    data class PaymentAccountFeeResponse(
        @SerializedName("data")
        internal var data: Data,

        @SerializedName("result")
        internal var result: Result
    ) {
        /**
         * fees is nullable, so check it before iterating, whatever supported says.
         */
        data class Data(
            @SerializedName("supported")
            val supported: Boolean,

            @SerializedName("fees")
            val fees: ArrayList<Fees>?
        )

        /**
         * Every field is nullable. "fixAmt" and "feeCcy" are read into fixAmount and feeCurrency,
         * and the amount is a Float, so it is subject to binary rounding.
         */
        data class Fees(
            @SerializedName("gracePeriod")
            val gracePeriod: Int?,

            @SerializedName("feeCode")
            val feeCode: String?,

            @SerializedName("fixAmt")
            val fixAmount: Float?,

            @SerializedName("feeCcy")
            val feeCurrency: String?
        )
    }



    /**
     * Uses the same ProfileV2 payload as GetProfileResponse, so profile handling can serve both.
     */
    data class RegisterUserResponse(
        @SerializedName("data")
        internal var data: ProfileV2,

        @SerializedName("result")
        internal var result: Result
    )

    class GetTokenResponse(
        @SerializedName("data")
        internal var data: Data,

        @SerializedName("result")
        internal var result: Result
    ) {
        /**
         * expiry keeps the raw string from the body and is not parsed into a date here.
         */
        data class Data(
            @SerializedName("token")
            val token: String?,

            @SerializedName("expiry")
            val expiryDateTime: String
        )
    }

    data class GetCreditOfferResponse(
        @SerializedName("data")
        internal var data: Data,

        @SerializedName("result")
        internal var result: Result
    ) {
        /**
         * Amounts, rates and periods all arrive as strings and are not converted. "ccy" and
         * "currency" are mapped separately and both are nullable, so a reader has to check each
         * one.
         */
        data class Data(
            @SerializedName("email")
            val email: String,

            @SerializedName("phone")
            val phone: String,

            @SerializedName("identityCode")
            val identityCode: String,

            @SerializedName("offerAmount")
            val offerAmount: String,

            @SerializedName("ccy")
            val ccy: String?,

            @SerializedName("currency")
            val currency: String?,

            @SerializedName("monthlyPayment")
            val monthlyPayment: String,

            @SerializedName("annualInterestRate")
            val annualInterestRate: String,

            @SerializedName("annualPercentageRate")
            val annualPercentageRate: String,

            @SerializedName("maxRepaymentPeriodMonths")
            val maxRepaymentPeriodMonths: String,

            @SerializedName("invoicingDate")
            val invoicingDate: String,

            @SerializedName("expiry")
            val expiryDateTime: String,

            @SerializedName("address")
            val address: String
        )
    }
}
