/*
 * Maps budgets from database entities and from remote models into BudgetView objects. The
 * single-item methods wrap their argument in a one-element list, reuse the list converter and take
 * its first element. Remote budgets also carry startDate into the view, and database entities pass
 * no start date. A null remote budget gives a default BudgetView. The list converters return a new
 * list in input order with one view per element, so an empty input gives an empty list.
 */
package fi.elrinix.moneyplanning.service

import fi.elrinix.moneyplanning.model.BudgetEntity
import fi.elrinix.moneyplanning.model.BudgetRemote
import fi.elrinix.moneyplanning.model.BudgetView

object BudgetsConverter {
    fun convertDatabaseBudgetToViewBudget(remoteBudget: BudgetEntity): BudgetView {
        val view = BudgetView()
        val list = convertDatabaseBudgetsToViewBudgets(mutableListOf(remoteBudget))
        return if (list.size > 0) list[0] else view
    }

    fun convertDatabaseBudgetsToViewBudgets(remoteBudgets: MutableList<BudgetEntity>): MutableList<BudgetView> = mutableListOf<BudgetView>().also { anotherList ->
        for (mBudget in remoteBudgets) {
            val budget = BudgetView(mBudget.budgetId, mBudget.tagId, mBudget.limit, mBudget.usage, mBudget.currency )
            anotherList.add(budget)
        }
    }

    fun convertRemoteBudgetToViewBudget(remoteBudget: BudgetRemote?): BudgetView {
        var view = BudgetView()
        if (remoteBudget != null) {
            val list = convertRemoteBudgetsToViewBudgets(mutableListOf(remoteBudget))
            if (list.size > 0) {
                view = list[0]
            }
        }
        return view
    }

    fun convertRemoteBudgetsToViewBudgets(remoteBudgets: MutableList<BudgetRemote>): MutableList<BudgetView> = mutableListOf<BudgetView>().also { anotherList ->
        for (budgetRemote in remoteBudgets) {
            val budget = BudgetView(budgetRemote.budgetId, budgetRemote.tagId, budgetRemote.limit, budgetRemote.usage, budgetRemote.currency, budgetRemote.startDate)
            anotherList.add(budget)
        }
    }
}
