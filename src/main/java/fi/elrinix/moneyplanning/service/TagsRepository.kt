/*
 * Singleton that caches the current tag list, pushes it to registered callbacks, and forwards tag
 * operations to the tag service of a supplied CustomService. Callers register through getTags or
 * addListener. Each later assignment of pocoTags pushes the new list to every listener, and
 * clearCachedData does this with an empty list. Request methods take the customer id from the
 * selected account and hand the callback to the service, so results reach callers through the
 * callback rather than as return values.
 */
package fi.elrinix.moneyplanning.service

import fi.elrinix.moneyplanning.model.PocoTag
import fi.elrinix.moneyplanning.service.TagsBaseDataSource.GetTagsCallback
import fi.elrinix.service.CustomService
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Tags Repository.
 * Singleton
 */
object TagsRepository : TagsBaseDataSource {

    /**
     * A copy-on-write list lets the pocoTags setter iterate listeners while one is added or
     * removed without a ConcurrentModificationException.
     */
    var listeners: MutableList<GetTagsCallback> = CopyOnWriteArrayList()

    /**
     * Cached tags; assigning a new list notifies every listener.
     */
    var pocoTags: MutableList<PocoTag> = CopyOnWriteArrayList()
        set(value) {
            // The field is replaced before notifying, so a listener that reads pocoTags inside
            // onTagsLoaded sees the new list.
            field = value
            for (listener in listeners) {
                listener.onTagsLoaded(field)
            }
        }

    override fun getTags(tagsCallback: GetTagsCallback) {
        // Registering first means the caller also receives later cache replacements, while the
        // direct call delivers the current list, which may be empty.
        addListener(tagsCallback)
        tagsCallback.onTagsLoaded(pocoTags)
    }

    override fun getTag(tagId: Long): PocoTag? {
        // Returns null when no cached tag has this id, for example after clearCachedData.
        return pocoTags.firstOrNull { it.tagId == tagId }
    }

    override fun getTagExpenses(
        tagsCallback: GetTagsCallback,
        customService: CustomService?,
        tagId: Long
    ) {
        // With a null service nothing happens and the callback is never invoked.
        if (customService != null) {
            val tagService = customService.tagService
            // Throws if no account is selected. Every request method here has this precondition.
            val account = customService.accountService.selectedAccount!!
            val customerId = account.customerId

            tagService.requestTagsExpensesList(customerId, tagId, tagsCallback)
        }
    }

    override fun addNewTag(customService: CustomService?, tagName: String, tagsCallback: GetTagsCallback) {
        if (customService != null) {
            val tagService = customService.tagService
            val account = customService.accountService.selectedAccount!!
            val customerId = account.customerId

            tagService.requestCreateTag(customerId, tagName, tagsCallback)
        }
    }

    override fun renameCustomTag(customService: CustomService?, tag: PocoTag) {
        if (customService != null) {
            val tagService = customService.tagService
            val account = customService.accountService.selectedAccount!!
            val customerId = account.customerId
            // A tag without a name throws before any request is made.
            val tagName = tag.name!!
            tagService.requestRenameTag(customerId, tagName, tag.tagId)
        }
    }

    override fun tagTransaction(
        transactionId: String,
        tagId: Long,
        customService: CustomService,
        tagsCallback: GetTagsCallback?
    ) {
        val tagService = customService.tagService
        val account = customService.accountService.selectedAccount!!
        val customerId = account.customerId

        // The transaction is identified only by its id; the source fields are sent as null.
        tagService.requestTagTransaction(
            customerId,
            tagId,
            sourceName = null,
            sourceRef = null,
            taggedTransactionId = transactionId,
            callback = tagsCallback
        )
    }

    override fun addTaggingRule(
        customService: CustomService?,
        customerId: String?,
        tagId: Long,
        filingCode: String?,
        reservationId: String?,
        tagPastPayments: Boolean,
        tagFuturePayments: Boolean,
        tagsCallback: GetTagsCallback?
    ) {
        if (customService != null) {
            val tagService = customService.tagService
            val account = customService.accountService.selectedAccount!!

            // The filing code and reservation id become the rule's sourceName and sourceRef.
            tagService.requestAddTaggingRule(
                account.customerId,
                tagId = tagId,
                sourceName = filingCode,
                sourceRef = reservationId,
                applyRuleToPreviousTransactions = tagPastPayments,
                applyRuleToFuturePayments = tagFuturePayments,
                callback = tagsCallback
            )
        }
    }

    fun addListener(listener: GetTagsCallback) {
        // Duplicate registrations are ignored, so each listener is notified once per update.
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    fun removeListener(listener: GetTagsCallback) {
        // Removing a listener that was never registered does nothing.
        if (listeners.contains(listener)) {
            listeners.remove(listener)
        }
    }

    override fun clearCachedData() {
        // Assigning a new list goes through the setter, so all listeners are notified with the
        // empty list; clearing in place would notify none of them.
        pocoTags = CopyOnWriteArrayList()
    }

}
