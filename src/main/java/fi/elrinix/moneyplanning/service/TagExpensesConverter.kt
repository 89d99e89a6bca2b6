/*
 * Turns each remote tagged-expense record into a TagExpensesView, one output per input and in the
 * same order. Most fields are copied unchanged. The amount is converted through
 * Util.parseBigDecimal, and currency is required to be present. A failure on any record aborts the
 * whole conversion, so callers get either a full list or an exception.
 */
package fi.elrinix.moneyplanning.service

import fi.elrinix.moneyplanning.model.TagExpenseRemote
import fi.elrinix.moneyplanning.model.TagExpensesView
import fi.elrinix.util.Util

/**
 * Rest TagExpenses Converter Class.
 */
object TagExpensesConverter {

    /**
     * Rest tags Converter Method.
     */
    fun convertRemoteTagsToViewTags(remoteTagExpenses: List<TagExpenseRemote>): List<TagExpensesView> {
        val tagExpenses = mutableListOf<TagExpensesView>()
        for (expense in remoteTagExpenses) {
            val taggedTransactionId = expense.taggedTransactionId
            val details = expense.details
            val merchantName = expense.merchantName
            val transactionTime = expense.transactionTime
            val amount = Util.parseBigDecimal(expense.amount)
            // A record without a currency throws NullPointerException here, so every record must
            // carry one.
            val currency = expense.currency!!
            val paymentEventSource = expense.source
            val paymentEventSourceId = expense.sourceId
            val paymentEventOriginalSource = expense.originalSource
            val paymentEventOriginalSourceId = expense.originalSourceId
            val cptyName = expense.cptyName
            val cptyCustomerId = expense.cptyCustomerId
            val isFee = expense.isFee
            // Arguments are passed by position, so their order must match the TagExpensesView
            // constructor; swapping two fields of the same type would still compile.
            val tagExpense = TagExpensesView(
                taggedTransactionId,
                details,
                merchantName,
                transactionTime,
                amount,
                currency,
                paymentEventSource,
                paymentEventSourceId,
                paymentEventOriginalSource,
                paymentEventOriginalSourceId,
                cptyName,
                cptyCustomerId,
                isFee
            )
            tagExpenses.add(tagExpense)
        }
        return tagExpenses
    }
}
