/*
 * Holds one Gson-mapped budget entry, with limit and usage kept as strings that BudgetView's
 * constructors accept.
 */
package fi.elrinix.moneyplanning.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class BudgetRemote : Serializable {
    @SerializedName("currency")
    var currency: String? = null

    @SerializedName("startDate")
    var startDate: String? = null

    @SerializedName("title")
    var title: String? = null

    /**
     * Missing ids stay Long.MIN_VALUE and missing limit or usage stay "-1".
     */
    @SerializedName("budgetId")
    var budgetId: Long = Long.MIN_VALUE

    @SerializedName("tagId")
    var tagId: Long = Long.MIN_VALUE

    @SerializedName("limit")
    var limit: String = "-1"

    @SerializedName("usage")
    var usage: String = "-1"
}
