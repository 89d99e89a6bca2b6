/*
 * Holds a Gson-mapped budget overview: an overall budget and its type, per-category budgets,
 * categories without a budget, and an untagged amount.
 */
package fi.elrinix.moneyplanning.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.math.BigDecimal

class BudgetList : Serializable {
    @SerializedName("totalBudget")
    var totalBudget: BudgetRemote? = null

    /**
     * Because the class has initializers, a missing field keeps "AUTO" and the empty lists.
     */
    @SerializedName("totalBudgetType")
    var totalBudgetType: String? = "AUTO"

    @SerializedName("budgets")
    var budgets: List<BudgetRemote> = ArrayList()

    @SerializedName("unbudgetedCategories")
    var unbudgetedCategories: List<BudgetRemote> = ArrayList()

    /**
     * Until JSON supplies it, this holds the smallest positive double, not zero.
     */
    @SerializedName("untaggedAmount")
    var untaggedAmount: BigDecimal = BigDecimal(Double.MIN_VALUE)
}
