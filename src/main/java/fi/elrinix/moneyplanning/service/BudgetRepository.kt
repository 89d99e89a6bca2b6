/*
 * Keeps one process-wide cache of budgets and pushes updates to registered callbacks. Assigning
 * budgets calls every listener with the new list and whatever totalBudget holds at that moment, so
 * listeners see a matching pair only if totalBudget was set first. The load and edit calls just
 * forward to customService.budgetService with the selected account's customer id, and results
 * return through that service or the given callback. clearCachedData resets the cached values and
 * drops all listeners.
 */
package fi.elrinix.moneyplanning.service

import fi.elrinix.moneyplanning.model.BudgetView
import fi.elrinix.service.CustomService
import java.math.BigDecimal
import java.util.concurrent.CopyOnWriteArrayList

object BudgetRepository : BudgetBaseDataSource {

    var period: String? = null
    val budgetTypes = mutableListOf("AUTO", "CUSTOM", "INACTIVE")
    var budgets: List<BudgetView> = CopyOnWriteArrayList()
        set(value) {
            field = value
            // Notify every registered listener of the new list
            listeners.forEach { it.onBudgetsLoaded(budgets, totalBudget) }
        }
    var totalBudgetType: String? = "AUTO"
    var totalBudget = BudgetView()
    var unTaggedAmount: BigDecimal = BigDecimal.ZERO

    /**
     * CopyOnWriteArrayList lets a listener add or remove itself from inside onBudgetsLoaded; the
     * loop in the budgets setter keeps iterating its snapshot without throwing
     * ConcurrentModificationException.
     */
    var listeners: MutableList<BudgetBaseDataSource.GetBudgetsCallback> =
        CopyOnWriteArrayList()

    /**
     * A null listener is ignored, and a duplicate is skipped, so each listener is called once per
     * assignment.
     */
    fun addListener(listener: BudgetBaseDataSource.GetBudgetsCallback?) {
        listener?.let {
            if (!this.listeners.contains(listener)) {
                this.listeners.add(listener)
            }
        }
    }

    fun removeListener(listener: BudgetBaseDataSource.GetBudgetsCallback) {
        if (this.listeners.contains(listener)) {
            this.listeners.remove(listener)
        }
    }

    override fun getBudgets(
        budgetsCallback: BudgetBaseDataSource.GetBudgetsCallback?,
        customService: CustomService?,
        period: String?
    ) {
        if (period != null) {
            // A null period keeps the last one. With none yet (planning never opened, as when a
            // tagging refreshes the budgets) there is nothing to request.
            this.period = period
        }
        // The listener is registered before the early return below, so a callback passed while no
        // period exists still receives the next list that does load.
        addListener(budgetsCallback)
        val selectedPeriod = this.period ?: return
        customService?.apply {
            // Requires a selected account, because the !! throws when there is none.
            customService.budgetService.requestBudgetsList(
                accountService.selectedAccount!!.customerId,
                selectedPeriod
            )
        }
    }

    override fun getBudget(budgetId: Long, budgetsCallback: BudgetBaseDataSource.GetBudgetsCallback) {
        TODO("not implemented")
    }

    override fun setTotalBudget(
        customService: CustomService?,
        amount: String?,
        totalBudgetType: String?,
        budgetsCallback: BudgetBaseDataSource.GetBudgetsCallback
    ) {
        customService?.apply {
            // This passes no tag id but a total type, the reverse of editBudget.
            customService.budgetService.requestEditBudget(
                accountService.selectedAccount!!.customerId,
                null,
                amount,
                totalBudgetType,
                budgetsCallback
            )
        }
    }

    /**
     * The result is never null despite the nullable type; an unknown tag yields a fresh empty
     * BudgetView.
     */
    override fun getBudgetByTagId(tagId: Long): BudgetView? =
        budgets.find { it.tagId == tagId } ?: BudgetView()

    override fun editBudget(
        customService: CustomService?,
        tagId: Long,
        amount: String,
        budgetsCallback: BudgetBaseDataSource.GetBudgetsCallback
    ) {
        customService?.apply {
            customService.budgetService.requestEditBudget(
                accountService.selectedAccount!!.customerId,
                tagId,
                if (amount.isBlank()) "0" else amount,
                null,
                budgetsCallback
            )
        }
    }

    override fun clearCachedData() {
        period = null
        // This goes through the setter, so the current listeners receive the empty list before
        // they are dropped below.
        budgets = CopyOnWriteArrayList()
        totalBudget = BudgetView()
        unTaggedAmount = BigDecimal.ZERO
        listeners = CopyOnWriteArrayList()
    }
}
