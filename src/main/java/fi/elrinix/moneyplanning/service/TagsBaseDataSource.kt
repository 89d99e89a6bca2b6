package fi.elrinix.moneyplanning.service

import fi.elrinix.base.BaseDataSource
import fi.elrinix.moneyplanning.model.PocoTag
import fi.elrinix.moneyplanning.model.TagExpenseRemote
import fi.elrinix.service.CustomService

/**
 * Tags Base Data source interface.
 */
interface TagsBaseDataSource : BaseDataSource {

    /**
     * Tags Get Callback Interface.
     */
    interface GetTagsCallback {

        /**
         * Tags Loaded Method.
         */
        fun onTagsLoaded(tags: List<PocoTag>)

        /**
         * Tag Expenses Loaded Method.
         */
        fun onTagExpensesLoaded(tagExpenses: List<TagExpenseRemote>)

        /**
         * Tag Transaction Successful Method.
         */
        fun onTagTransactionSuccess(newTagId: Long)

        /**
         * Reports an added tagging rule. It carries no data, so a listener that needs fresh state
         * must request it again.
         */
        fun onAddTaggingRuleSuccess()

        /**
         * A failure signal for tag creation, kept separate from the success callbacks so a
         * listener can react to it alone.
         */
        fun onCreateTagFailedTooManyTags()
    }

    /**
     * Get Tags Method.
     */
    fun getTags(tagsCallback: GetTagsCallback)

    /**
     * Get Tag By tag Id method.
     */
    fun getTag(tagId: Long): PocoTag?

    /**
     * Get Tag Expenses Method.
     */
    fun getTagExpenses(tagsCallback: GetTagsCallback, customService: CustomService?, tagId: Long)

    /**
     * Rename Custom Tag method.
     */
    fun renameCustomTag(customService: CustomService?, tag: PocoTag)

    /**
     * Tag Transaction.
     */
    fun tagTransaction(
        transactionId: String,
        tagId: Long,
        customService: CustomService,
        tagsCallback: GetTagsCallback?
    )

    /**
     * Add Tagging Rule
     */
    fun addTaggingRule(
        customService: CustomService?,
        customerId: String?,
        tagId: Long,
        filingCode: String?,
        reservationId: String?,
        tagPastPayments: Boolean,
        tagFuturePayments: Boolean,
        tagsCallback: GetTagsCallback?
    )

    /**
     * Add New Tag.
     */
    fun addNewTag(customService: CustomService?, tagName: String, tagsCallback: GetTagsCallback)
}
