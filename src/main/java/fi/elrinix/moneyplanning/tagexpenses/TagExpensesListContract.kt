/*
 * Declares the two sides of the tag expenses screen. The presenter interface receives loading
 * requests, clicks, and budget or tagging edits. The view interface is what the presenter drives
 * to show the list, spinner, toolbar colour, header text and dialogs. Both extend the base
 * presenter and view types, and the presenter is bound to TagExpensesListView.
 */
package fi.elrinix.moneyplanning.tagexpenses

import fi.elrinix.base.BasePresenter
import fi.elrinix.base.BaseView
import fi.elrinix.moneyplanning.model.PocoTag
import fi.elrinix.moneyplanning.model.TagExpensesView
import fi.elrinix.service.CustomService
import java.math.BigDecimal

class TagExpensesListContract {
    interface TagExpensesListPresenter : BasePresenter<TagExpensesListView> {
        fun loadData(customService: CustomService)
        fun itemClicked(clickedItem: TagExpensesView)
        fun rowButtonClicked(selectedStatementItem: TagExpensesView, selectedButton: String)
        fun getHeaderText()
        fun onEditBudgetClicked()
        /**
         * The new budget arrives as raw text, so parsing and validating it falls to the
         * implementation.
         */
        fun editBudget(tagId: Long, newBudgetString: String, customService: CustomService)
        fun tagTransaction(transactionId: String, tagId: Long, customService: CustomService)
        fun setBudgetAmount(newBudgetAmount: BigDecimal)

        fun getTag(): PocoTag
    }

    interface TagExpensesListView : BaseView {
        fun setTagExpensesList(tagExpensesList: List<TagExpensesView>)
        fun showTagTransactionSuccessSnackbar(tag: PocoTag)
        fun showSpinner()
        fun hideSpinner()
        fun setToolbarColor(color: Int)
        /**
         * Both values are nullable, so the view must handle a tag with no budget set.
         */
        fun updateHeaderText(budgetAmount: BigDecimal?, budgetCurrency: String?)
        fun showBudgetDialog(editBudget: String?, currency: String?)
        fun showTagTransactionDialog(tagId: Long, tagExpensesView: TagExpensesView)
    }
}
