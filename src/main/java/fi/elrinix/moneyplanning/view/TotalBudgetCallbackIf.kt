/*
 * Receives total-budget events: type changes, clicks on the total, and requests for the amount
 * dialog.
 */
package fi.elrinix.moneyplanning.view

interface TotalBudgetCallbackIf {

    fun onTotalBudgetTypeChanged(selection: Int, amount: String?)
    fun onTotalBudgetClicked()
    fun onShowTotalBudgetAmountDialog()
}
