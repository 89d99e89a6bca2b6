/*
 * Callbacks that BudgetService sends to each listener, one success and one failure callback per
 * request. Failure maps can be null, for example when active budgets are requested with an empty
 * customer id.
 */
package fi.elrinix.moneyplanning.service

import ee.valnoria.networkv2.service.listener.NetworkServiceListener

import fi.elrinix.moneyplanning.model.BudgetRemote

interface BudgetServiceListener : NetworkServiceListener {
    fun onRequestEditBudgetSuccess()
    fun onRequestEditBudgetFailed(errors: HashMap<String, String>?)

    fun onRequestBudgetsListSuccess()
    fun onRequestBudgetsListFailed(errors: HashMap<String, String>?)

    fun onRequestActiveBudgetsListSuccess(activeBudgets: MutableList<BudgetRemote>)
    fun onRequestActiveBudgetsListFailed(errors: HashMap<String, String>?)
}
