/*
 * Contract for budget data on top of BaseDataSource: load, edit and set the total budget, with
 * results reported through GetBudgetsCallback, whose onBudgetsLoaded delivers the per-tag budgets
 * together with the total.
 */
package fi.elrinix.moneyplanning.service

import fi.elrinix.base.BaseDataSource
import fi.elrinix.moneyplanning.model.BudgetView
import fi.elrinix.service.CustomService

interface BudgetBaseDataSource : BaseDataSource {

    /**
     * Every parameter defaults to null, so a caller can trigger a refresh without a callback,
     * service or period.
     */
    fun getBudgets(
        budgetsCallback: GetBudgetsCallback? = null, customService: CustomService? = null,
        period: String? = null
    )

    fun getBudget(budgetId: Long, budgetsCallback: GetBudgetsCallback)

    fun setTotalBudget(
        customService: CustomService?,
        amount: String?,
        totalBudgetType: String?,
        budgetsCallback: BudgetBaseDataSource.GetBudgetsCallback
    )

    /**
     * Unlike the other calls, this is a synchronous lookup in data that has already been loaded.
     */
    fun getBudgetByTagId(tagId: Long): BudgetView?

    fun editBudget(
        customService: CustomService?,
        tagId: Long,
        amount: String = "0",
        budgetsCallback: GetBudgetsCallback
    )

    interface GetBudgetsCallback {
        fun onBudgetsLoaded(
            budgets: List<BudgetView>,
            totalBudget: BudgetView
        )

        fun onCreateTagFailed()

        fun onEditBudgetSuccess()
    }
}
