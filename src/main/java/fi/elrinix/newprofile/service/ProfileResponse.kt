/*
 * Describes the JSON shapes that Gson reads for the profile and marketing-consent responses, each
 * pairing a data payload with a Result, while the abstract ProfileResponse only nests them.
 * MarketingConsent is also the element type of the request body that saves consents, so consents
 * read here can be changed through their var fields and sent back.
 */
package fi.elrinix.newprofile.service

import com.google.gson.annotations.SerializedName
import fi.elrinix.data.Result

abstract class ProfileResponse {
    data class ProfileDataResponse(
        @SerializedName("data") internal var data: Data,
        @SerializedName("result") internal var result: Result
    ) {
        override fun toString(): String {
            return "ProfileDataResponse(data=$data, result=$result)"
        }

        /**
         * Gson matches these unannotated properties by their Kotlin names, so a JSON key such as
         * invoiceReceivingChannel must match exactly, and any absent key stays null.
         */
        data class Data(
            val customerId: Long?,
            val address: String?,
            val email: String?,
            val phone: String?,
            val invoiceReceivingChannel: InvoiceReceivingChannel?,
            val emailConfirmed: Boolean?,
            val marketingCommunicationAllowed: Boolean?,
            val customerProfilingAllowed: Boolean?
        ) {
            override fun toString(): String {
                return "Data(customerId=$customerId, address=$address, email=$email, phone=$phone, " +
                        "invoiceReceivingChannel=$invoiceReceivingChannel, emailConfirmed=$emailConfirmed, " +
                        "marketingCommunicationAllowed=$marketingCommunicationAllowed, customerProfilingAllowed=$customerProfilingAllowed)"
            }
        }
    }

    /**
     * Gson maps this enum by constant name, not by value, so "EMAIL" becomes EMAIL and an unknown
     * string gives null.
     */
    enum class InvoiceReceivingChannel(val value: String) {
        PAPER("PAPER"),
        EMAIL("EMAIL")
    }

    data class GetMarketingConsentsResponse(
        @SerializedName("data") internal var data: Data,
        @SerializedName("result") internal var result: Result
    ) {
        override fun toString(): String {
            return "GetMarketingConsentsResponse(data=$data, result=$result)"
        }

        data class Data(
            val marketingConsents: List<MarketingConsent>?
        ) {
            override fun toString(): String {
                return "Data(marketingConsents=$marketingConsents)"
            }
        }

        data class MarketingConsent(
            var consentGiven: Boolean?,
            var consentType: String?,
            var consentVersion: String?
        ) {
            override fun toString(): String {
                return "MarketingConsent(consentGiven=$consentGiven, consentType=$consentType, consentVersion=$consentVersion)"
            }
        }

    }
}
