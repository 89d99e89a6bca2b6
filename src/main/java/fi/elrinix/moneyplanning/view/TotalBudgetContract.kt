/*
 * Pairs a passive view of a total-budget progress bar with the presenter that drives it. The
 * presenter is attached to a view and fed amounts, budgets and currency through setters. It then
 * pushes formatted totals, progress maxima and coloured progress segments to the view. User
 * selections and clicks flow back out through a TotalBudgetCallbackIf.
 */
package fi.elrinix.moneyplanning.view

import fi.elrinix.base.BasePresenter
import fi.elrinix.base.BaseView
import fi.elrinix.moneyplanning.model.BudgetView
import fi.elrinix.service.CustomService
import java.math.BigDecimal

interface TotalBudgetContract {

    interface TotalBudgetView : BaseView {
        fun setTotalBudgetType(position: Int)
        fun setBudgetsSpending(budgetsList: MutableList<BudgetView>)
        fun setProgressMax(max: Int)
        fun setCurrency(currencySymbol: String)
        fun resetProgress()
        fun addProgressElement(progress: Int, colorId: Int, isAnimated: Boolean)
        fun showMax(isVisible: Boolean)

        fun showTotalAmount(totalAmount: String)
        fun showSpentAmount(spentAmount: String)
        fun showColoredProgressBar(isColored: Boolean)
        fun showCurrentDayIndicator(isDayIndicatorVisible: Boolean)
        fun showSpent(isVisible: Boolean)
        fun setDayIndicatorRelativeXPosition(xPos: Float)
        fun setUntaggedAmount(untaggedAmount: BigDecimal)
        fun showBudgetTypeSelector(isVisible: Boolean)
        fun showEnterTotalBudgetAmount()
        fun setSpent(spentAmount: BigDecimal)
        fun setTotal(totalAmount: BigDecimal)
    }

    interface TotalBudgetPresenter : BasePresenter<TotalBudgetView> {

        fun setBudgetTypeCallback(callback: TotalBudgetCallbackIf?)
        fun setBudgetType(budgetTypeIdx: Int)
        /**
         * selection is a type index; the presenter treats 1 as custom and 2 as inactive, and
         * forwards other values unchanged.
         */
        fun onUserSelectedTotalBudgetType(selection: Int)
        fun setBudgetsSpending(budgetsList: MutableList<BudgetView>)
        fun setUntaggedAmount(untaggedAmount: BigDecimal)
        /**
         * isAnimated defaults to true; the presenter passes false when it redraws after a click.
         */
        fun setTotalAmount(totalAmount: BigDecimal, isAnimated: Boolean = true)
        fun setSpentAmount(spentAmount: BigDecimal, colorId: Int, isAnimated: Boolean = true)
        fun setCurrency(currencySymbol: String)
        override fun loadData()
        fun progressBarClicked()
        fun setIsInitialSelection(isInitialSelection: Boolean)
        fun setIsBudgetTypeSelectorVisible(isVisible: Boolean)
        /**
         * The amount arrives as raw text and is passed on to the callback without parsing.
         */
        fun setCustomTotalBudgetAmount(amount: String)
        fun setShowGreyScale(show: Boolean)
        fun editBudget(newBudget: String, budget: BudgetView, customService: CustomService)

    }
}
