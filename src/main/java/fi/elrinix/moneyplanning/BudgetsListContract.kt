/*
 * Declares the contracts for the money planning screen. The view side has display setters and
 * requests to open rename, budget, total amount, tag limit and new tag dialogs. The presenter side
 * takes user actions: creating, renaming and budgeting tags, setting the total, row and item
 * clicks, and month selection. Most presenter actions that change tags take a CustomService
 * argument. A separate one-method callback asks for data to be updated.
 */
package fi.elrinix.moneyplanning

import fi.elrinix.base.BasePresenter
import fi.elrinix.base.BaseView
import fi.elrinix.moneyplanning.model.BudgetView
import fi.elrinix.moneyplanning.view.TotalBudgetCallbackIf
import fi.elrinix.service.CustomService
import java.math.BigDecimal

/**
 * Groups the view, presenter and callback contracts of the money planning screen.
 */
interface BudgetsListContract {

    interface MoneyPlanningView : BaseView {
        fun setIsSpentMode(isSpentModeOn: Boolean)

        fun showCurrentMonthSpecificThings(isCurrentMonth: Boolean)

        fun setDayIndicatorRelativeXPos(xPosRelative: Float)

        /**
         * This is the only setter that takes a currency symbol; the total and untagged setters
         * take a bare amount.
         */
        fun setTotalBudgetSpent(spentAmount: BigDecimal, currencySymbol: String)

        fun setTotalBudgetTotal(totalAmount: BigDecimal)

        fun setTotalBudgetType(
                typeIndex: Int,
                callbackIf: TotalBudgetCallbackIf
        )

        fun setUntaggedAmount(untaggedAmount: BigDecimal)

        fun setBudgetsList(dataCommonSet: List<BudgetView>)

        fun onTotalBudgetClicked()

        /**
         * The saved amount string is nullable, so the dialog must handle having no stored total.
         */
        fun showTotalBudgetAmountDialog(totalBudgetSavedAmountStr: String?)

        fun showRenameDialog(budgetView: BudgetView)

        fun showBudgetDialog(budgetView: BudgetView)

        fun showCustomTagLimitExceededDialog()

        fun showCreateNewTagDialog()

    }

    interface MoneyPlanningPresenter : BasePresenter<MoneyPlanningView> {
        fun createTag(tagName: String, customService: CustomService)
        fun renameTag(newTagName: String, budgetView: BudgetView, customService: CustomService)
        fun editBudget(newBudgetStr: String, budgetView: BudgetView, customService: CustomService)
        /**
         * Unlike the tag actions, loading accepts a null CustomService.
         */
        fun loadData(customService: CustomService?)
        /**
         * The total arrives as a nullable string, so parsing and null handling happen in the
         * presenter.
         */
        fun setTotalBudgetAmount(bigDecimalBudgetTotalStr: String?)
        fun rowButtonClicked(budgetView: BudgetView, operation: String)
        fun itemClicked(budgetView: BudgetView)
        fun selectedMonth(dateSelectedStr: String)

    }

    interface MoneyPlanningCallback {
        fun updateData()
    }

}

const val TAG_RENAME = "rename"
const val TAG_CREATE = "create"
const val TAG_BUDGET = "budget"
