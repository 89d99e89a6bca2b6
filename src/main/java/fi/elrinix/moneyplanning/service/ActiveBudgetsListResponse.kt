/*
 * Gson-mapped body of the active budgets call: the "data" array becomes activeBudgets, and
 * "result" a Result.
 */
package fi.elrinix.moneyplanning.service

import com.google.gson.annotations.SerializedName
import fi.elrinix.data.Result
import fi.elrinix.moneyplanning.model.BudgetRemote

class ActiveBudgetsListResponse(
    @SerializedName("data") internal var activeBudgets: List<BudgetRemote>,
    @SerializedName("result") internal var result: Result
)
