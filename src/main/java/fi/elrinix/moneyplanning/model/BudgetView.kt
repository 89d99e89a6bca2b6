/*
 * Holds a display-side budget that keeps limit and usage as BigDecimal parsed with
 * Util.parseBigDecimal. No constructor sets tag or percentage, so callers fill them in afterwards.
 */
package fi.elrinix.moneyplanning.model

import fi.elrinix.util.Util

import java.math.BigDecimal

class BudgetView {
    var tag: PocoTag? = null
    var budgetId: Long = Long.MIN_VALUE
    var tagId: Long = Long.MIN_VALUE
    /**
     * These defaults differ: limit starts at the tiny positive Double.MIN_VALUE, while usage and
     * percentage start at -1.
     */
    var limit: BigDecimal = BigDecimal.valueOf(Double.MIN_VALUE)
    var usage: BigDecimal = BigDecimal.valueOf(-1)
    var percentage: Int = -1
    var currency: String? = null
    var startDate: String? = null

    constructor() {}

    /**
     * Leaves startDate null; the six-argument form below sets it too.
     */
    constructor(budgetId: Long, tagId: Long, limit: String?, usage: String?, currency: String?) {
        this.budgetId = budgetId
        this.tagId = tagId
        this.limit = Util.parseBigDecimal(limit)
        this.usage = Util.parseBigDecimal(usage)
        this.currency = currency
    }

    constructor(
        budgetId: Long,
        tagId: Long,
        limit: String?,
        usage: String?,
        currency: String?,
        startDate: String?
    ) {
        this.budgetId = budgetId
        this.tagId = tagId
        this.limit = Util.parseBigDecimal(limit)
        this.usage = Util.parseBigDecimal(usage)
        this.currency = currency
        this.startDate = startDate
    }
}
