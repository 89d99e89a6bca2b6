/*
 * Callback contract for tag network requests, on top of NetworkServiceListener. Each request type
 * has one success method and one failure method, and every failure method receives a nullable map
 * of errors. Only the tag transaction, tag expenses and tagging rule success callbacks carry data.
 */
package fi.elrinix.tag.service

import ee.valnoria.networkv2.service.listener.NetworkServiceListener
import fi.elrinix.moneyplanning.model.TagExpenseRemote

interface TagServiceListener : NetworkServiceListener {

    fun onRequestTagTransactionSuccess(tagId: Long, taggedTransactionId: String?)
    fun onRequestTagTransactionFailed(errors: HashMap<String, String>?)

    fun onRequestTagsListSuccess()
    fun onRequestTagsListFailed(errors: HashMap<String, String>?)

    fun onRequestCreateTagSuccess()
    fun onRequestCreateTagFailed(errors: HashMap<String, String>?)

    fun onRequestRenameTagSuccess()
    fun onRequestRenameTagFailed(errors: HashMap<String, String>?)

    fun onRequestTagExpensesListSuccess(tagExpenses: List<TagExpenseRemote>)
    fun onRequestTagExpensesListFailed(errors: HashMap<String, String>?)

    fun onRequestAddTaggingRuleSuccess(retagPreviousTransactions: Boolean)
    fun onRequestAddTaggingRuleFailed(errors: HashMap<String, String>?)
}
