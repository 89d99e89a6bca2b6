/*
 * Holds one Gson-mapped tagged transaction: counterparty, merchant, source identifiers, time, fee
 * flag and amount. Every field except isFee, taggedTransactionId and amount is a nullable string
 * left null when the JSON omits it.
 */
package fi.elrinix.moneyplanning.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class TagExpenseRemote : Serializable {
    @SerializedName("cptyCustomerId")
    var cptyCustomerId: String? = null

    @SerializedName("cptyName")
    var cptyName: String? = null

    @SerializedName("currency")
    var currency: String? = null

    @SerializedName("details")
    var details: String? = null

    /**
     * An absent isFee stays false.
     */
    @SerializedName("isFee")
    var isFee: Boolean = false

    @SerializedName("merchantName")
    var merchantName: String? = null

    @SerializedName("originalSource")
    var originalSource: String? = null

    @SerializedName("originalSourceId")
    var originalSourceId: String? = null

    @SerializedName("source")
    var source: String? = null

    @SerializedName("sourceId")
    var sourceId: String? = null

    /**
     * Nullable, so a missing id reads as null rather than a sentinel number.
     */
    @SerializedName("taggedTransactionId")
    var taggedTransactionId: Long? = null

    @SerializedName("transactionTime")
    var transactionTime: String? = null

    /**
     * Kept as a string that stays "-1" when the JSON has no amount.
     */
    @SerializedName("amount")
    var amount: String = "-1"
}
