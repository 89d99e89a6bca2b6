/*
 * Holds one tagged expense row for display: amount and currency, source and original source ids,
 * counterparty and merchant data, a fee flag and an optional PocoTag. The full constructor first
 * delegates to the empty one and then overwrites every field.
 */
package fi.elrinix.moneyplanning.model

import java.math.BigDecimal

class TagExpensesView {
    var amount: BigDecimal
    var currency: String = ""
    var source: String? = ""
    var sourceId: String? = ""
    var originalSource: String? = ""
    var originalSourceId: String? = ""
    var cptyName: String? = ""
    var cptyCustomerId: String? = ""
    var taggedTransactionId: Long? = null
    var details: String? = null
    var merchantName: String? = null
    var transactionTime: String? = null
    var isFee: Boolean = false
    var pocoTag: PocoTag? = null
    /**
     * Because cptyName defaults to "" rather than null, a default-built row with merchantName
     * "Cafe" still gets the title ""; only an explicit null cptyName falls through to merchantName
     * and then details.
     */
    val title: String?
        get() = (cptyName ?: merchantName ?: details) ?: ""

    /**
     * The amount parameter defaults to -1, so a row built this way differs from one built with no
     * arguments.
     */
    constructor(
        taggedTransactionId: Long? = null,
        details: String? = null,
        merchantName: String? = null,
        transactionTime: String? = null,
        amount: BigDecimal = BigDecimal(-1),
        currency: String = "",
        source: String? = "",
        sourceId: String? = "",
        originalSource: String? = "",
        originalSourceId: String? = "",
        cptyName: String? = "",
        cptyCustomerId: String? = "",
        isFee: Boolean = false,
        pocoTag: PocoTag? = null
    ) : this() {
        this.taggedTransactionId = taggedTransactionId
        this.details = details
        this.merchantName = merchantName
        this.transactionTime = transactionTime
        this.amount = amount
        this.currency = currency
        this.source = source
        this.sourceId = sourceId
        this.originalSource = originalSource
        this.originalSourceId = originalSourceId
        this.cptyName = cptyName
        this.cptyCustomerId = cptyCustomerId
        this.isFee = isFee
        this.pocoTag = pocoTag
    }

    constructor() {
        // Double.MIN_VALUE is the smallest positive double, so an empty row holds a tiny positive
        // amount rather than zero or a negative value.
        amount = BigDecimal.valueOf(Double.MIN_VALUE)
    }
}
