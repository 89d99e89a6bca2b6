/*
 * Gson-mapped budget details body: "data" becomes a BudgetList, and "result" a Result.
 */
package fi.elrinix.moneyplanning.service

import com.google.gson.annotations.SerializedName
import fi.elrinix.data.Result
import fi.elrinix.moneyplanning.model.BudgetList

class BudgetListResponse(
    @SerializedName("data") internal var data: BudgetList,
    @SerializedName("result") internal var result: Result
)
