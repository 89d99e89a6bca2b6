/*
 * Runs tag operations against the backend and keeps the results locally, in the greenDAO tag
 * table, in TagsRepository's caches and in the service's own list. Each request method passes
 * three blocks to Networking.doRequest: a suspending API call, a success handler, and an error
 * handler that turns the error result into a string map with getStringResourceByNameMap and
 * reports it to every registered listener. A fetched tag list is written to the database and to
 * TagsRepository before listeners hear of success. Creating or renaming a tag starts a fresh list
 * request. Tagging a transaction, or adding a rule for past payments, reloads budgets through
 * BudgetRepository.
 */
package fi.elrinix.tag.service

import android.app.Activity

import ee.valnoria.networkv2.service.BaseAppService
import ee.valnoria.networkv2.service.Networking

import fi.elrinix.CustomApplication
import fi.elrinix.greendao.DaoSession
import fi.elrinix.moneyplanning.model.TagExpenseRemote
import fi.elrinix.moneyplanning.service.AddTaggingRuleRequestsInterface
import fi.elrinix.moneyplanning.service.BudgetRepository
import fi.elrinix.moneyplanning.service.PocoTagsConverter
import fi.elrinix.moneyplanning.service.TagExpensesListRequestsInterface
import fi.elrinix.moneyplanning.service.TagsBaseDataSource
import fi.elrinix.moneyplanning.service.TagsRepository
import fi.elrinix.service.CustomService
import fi.elrinix.tag.PocoTagsList
import fi.elrinix.tag.TagEntity
import fi.elrinix.util.UtilKt.getStringResourceByNameMap

class TagService(val customService: CustomService) : BaseAppService<TagServiceListener>(customService) {

    /**
     * Read once from the application context at construction. It may still be null, so every
     * database access calls reInitDaoSessionIfNeeded first.
     */
    private var daoSession: DaoSession? = (customService.context.applicationContext as CustomApplication).daoSession
    /**
     * Only getTags fills this list from the database. The list request's success path does not
     * touch it, so it stays empty until getTags runs.
     */
    var pocoTagsList: List<TagEntity> = arrayListOf()

    /**
     * Drops the in-memory list and the repository cache. Rows already written to the tag table are
     * left in place.
     */
    override fun cleanService() {
        pocoTagsList = arrayListOf()
        TagsRepository.clearCachedData()
    }

    /**
     * insertOrReplaceInTx writes the whole list in one transaction and replaces rows with matching
     * keys. Nothing is deleted here. If no session could be found, the write is skipped without
     * any error.
     */
    private fun insertOrReplaceTagsToDb(tagsList: List<TagEntity>) {
        reInitDaoSessionIfNeeded()

        daoSession?.let {
            it.tagEntityDao.insertOrReplaceInTx(tagsList)
        }
    }

    fun getTags(): List<TagEntity>? {
        reInitDaoSessionIfNeeded()

        // Requires a session. If neither lookup found one, the !! throws a NullPointerException.
        pocoTagsList = daoSession!!.tagEntityDao.queryBuilder().list()

        return pocoTagsList
    }

    private fun reInitDaoSessionIfNeeded() {
        if (daoSession == null)
            // The fallback lookup casts the context to Activity, so it throws a ClassCastException
            // when the service was built with a non-Activity context.
            daoSession = ((customService.context as Activity).application as CustomApplication).daoSession
    }

    /**
     * requestTagsList
     */
    fun requestTagsList(customerId: String) {

        // On success the tags are saved to the database and TagsRepository first, so listeners
        // notified afterwards can read the new data.
        Networking.doRequest(this,
            {
                Networking.service.create(TagsListRequestsInterface::class.java)
                    .tagsListRequest(customerId).await()
            },
            {
                saveTagsToDb(it.data)

                reportRequestTagsListSuccess()
            },
            onError = { result ->
                reportRequestTagsListFailed(getStringResourceByNameMap(result))
            }
        )
    }

    /**
     * requestTagsExpensesList
     */
    fun requestTagsExpensesList(customerId: String, tagId: Long, tagsCallback: TagsBaseDataSource.GetTagsCallback) {

        Networking.doRequest(this,
            {
                Networking.service.create(TagExpensesListRequestsInterface::class.java)
                    .tagExpensesListRequest(customerId, tagId).await()
            },
            {
                // Listeners get the expenses before the caller's callback does, and both receive
                // the same list.
                reportRequestTagExpensesListSuccess(it.data)
                tagsCallback.onTagExpensesLoaded(it.data)
            },
            onError = { result ->
                reportRequestTagExpensesListFailed(getStringResourceByNameMap(result))
            }
        )
    }

    /**
     * requestTagTransaction
     */
    fun requestTagTransaction(customerId: String, tagId: Long, sourceName: String?, sourceRef: String?, taggedTransactionId: String?, callback: TagsBaseDataSource.GetTagsCallback?) {

        Networking.doRequest(this,
            {
                // The request body carries the source fields and the transaction id exactly as
                // given, nulls included.
                Networking.service.create(TagTransactionRequestsInterface::class.java)
                    .tagsListRequest(customerId,
                        TagTransactionRequestsInterface.TagTransactionData(
                            tagId = tagId,
                            sourceName = sourceName,
                            sourceRef = sourceRef,
                            taggedTransactionId = taggedTransactionId)).await()
            },
            {
                reportRequestTagTransactionSuccess(tagId, taggedTransactionId)
                // Tagging a transaction can change budget figures, so budgets are reloaded after
                // every successful tagging.
                BudgetRepository.getBudgets(customService = customService)
                callback?.onTagTransactionSuccess(tagId)
            },
            onError = { result ->
                reportRequestTagTransactionFailed(getStringResourceByNameMap(result))
            }
        )
    }

    /**
     * requestAddTaggingRule
     */
    fun requestAddTaggingRule(customerId: String?, tagId: Long, sourceName: String?, sourceRef: String?,
                              applyRuleToPreviousTransactions: Boolean, applyRuleToFuturePayments: Boolean, callback: TagsBaseDataSource.GetTagsCallback?) {
        Networking.doRequest(this,
            {
                // sourceName is sent as filingCode and sourceRef as reservationId.
                Networking.service.create(AddTaggingRuleRequestsInterface::class.java)
                    .addTaggingRuleRequest(customerId,
                        AddTaggingRuleRequestsInterface.TagRuleData(
                            tagId = tagId,
                            filingCode = sourceName,
                            reservationId = sourceRef,
                            tagPastPayments = applyRuleToPreviousTransactions,
                            tagFuturePayments = applyRuleToFuturePayments
                        )).await()
            },
            {
                // Budgets are reloaded only when the rule also retagged earlier transactions. A
                // rule for future payments alone leaves current budgets unchanged.
                if (applyRuleToPreviousTransactions)
                    BudgetRepository.getBudgets(customService = customService)

                reportRequestAddTaggingRuleSuccess(applyRuleToPreviousTransactions)
                callback?.onAddTaggingRuleSuccess()
            },
            onError = { result ->
                reportRequestAddTaggingRuleFailed(getStringResourceByNameMap(result))
            }
        )
    }

    /**
     * requestCreateTag
     */
    fun requestCreateTag(customerId: String, name: String, tagsCallback: TagsBaseDataSource.GetTagsCallback?) {

        Networking.doRequest(this,
            {
                Networking.service.create(CreateTagRequestsInterface::class.java)
                    .createTagRequest(customerId,
                        CreateTagRequestsInterface.CreateTagData(tagName = name)).await()
            },
            {
                reportRequestCreateTagSuccess()
                // Starts a second request to refresh the stored tags so the new tag is included.
                // That request reports its own success or failure to listeners.
                requestTagsList(customerId)
            },
            onError = { result ->
                // The custom tag limit is reported to the caller separately
                val error = result!!.filter { it.code == "err.tagging.tooManyCustomTags" }
                if (!error.none()) {
                    // Runs only if any error carries the tag-limit code, and it runs before the
                    // general failure report, which is still sent. For example, a result holding
                    // that code plus one other error gives one callback and then one listener
                    // report with both mapped.
                    tagsCallback?.onCreateTagFailedTooManyTags()
                }

                reportRequestCreateTagFailed(getStringResourceByNameMap(result))
            }
        )
    }

    /**
     * requestRenameTag
     */
    fun requestRenameTag(customerId: String, name: String, customTagId: Long) {
        Networking.doRequest(this,
            {
                // Arguments are positional: the new name comes first, then the custom tag id.
                Networking.service.create(RenameTagRequestsInterface::class.java)
                    .renameTagRequest(customerId,
                        RenameTagRequestsInterface.TagTransactionData(
                            name, customTagId))
                    .await()
            },
            {
                reportRequestRenameTagSuccess()
                requestTagsList(customerId)
            },
            onError = { result ->
                reportRequestRenameTagFailed(getStringResourceByNameMap(result))
            }
        )
    }

    /**
     * Lists system tags before custom tags and stamps each entity with its type string. For
     * example, 3 system tags and 2 custom tags give 5 entities, with the first 3 marked
     * TAG_TYPE__SYSTEM. The same list feeds both the database and the view tags.
     */
    private fun saveTagsToDb(tagsList: PocoTagsList) {
        val finalTagsList = mutableListOf<TagEntity>()
        tagsList.systemTags.forEach { tag ->
            val tagEntity = TagEntity(tag.tagId, tag.name, tag.title, tag.iconUrl, tag.color, "TAG_TYPE__SYSTEM")
            finalTagsList.add(tagEntity)
        }
        tagsList.customTags.forEach { tag ->
            val tagEntity = TagEntity(tag.tagId, tag.name, tag.title, tag.iconUrl, tag.color, "TAG_TYPE__CUSTOM")
            finalTagsList.add(tagEntity)
        }
        insertOrReplaceTagsToDb(finalTagsList)

        // Replaces the repository's view tags with a mutable copy of the converted list.
        TagsRepository.pocoTags = PocoTagsConverter.convertDatabaseTagsToViewTags(finalTagsList).toMutableList()
    }

    /**
     * service callback handler
     */
    private fun reportRequestTagsListSuccess() {
        pocoTagsList = pocoTagsList
        listeners.forEach {
            it.onRequestTagsListSuccess()
        }
    }

    /**
     * The error map comes from getStringResourceByNameMap applied to the raw error result.
     */
    private fun reportRequestTagsListFailed(errors: HashMap<String, String>) {
        listeners.forEach {
            it.onRequestTagsListFailed(errors)
        }
    }

    /**
     * Passes the ids through, so a listener can tell which transaction received which tag. The
     * transaction id may be null.
     */
    private fun reportRequestTagTransactionSuccess(tagId: Long, taggedTransactionId: String?) {
        pocoTagsList = pocoTagsList
        listeners.forEach {
            it.onRequestTagTransactionSuccess(tagId, taggedTransactionId)
        }
    }

    private fun reportRequestTagTransactionFailed(errors: HashMap<String, String>) {
        listeners.forEach {
            it.onRequestTagTransactionFailed(errors)
        }
    }

    /**
     * Delivers the tag's expense list, which the caller's callback receives too.
     */
    private fun reportRequestTagExpensesListSuccess(tagExpenses: List<TagExpenseRemote>) {
        listeners.forEach {
            it.onRequestTagExpensesListSuccess(tagExpenses)
        }
    }

    private fun reportRequestTagExpensesListFailed(errors: HashMap<String, String>) {
        listeners.forEach {
            it.onRequestTagExpensesListFailed(errors)
        }
    }

    /**
     * Passes the past-transactions flag through, so listeners can tell whether a budget reload was
     * also started.
     */
    private fun reportRequestAddTaggingRuleSuccess(applyRuleToPreviousTransactions: Boolean) {
        listeners.forEach {
            it.onRequestAddTaggingRuleSuccess(applyRuleToPreviousTransactions)
        }
    }

    private fun reportRequestAddTaggingRuleFailed(errors: HashMap<String, String>) {
        listeners.forEach {
            it.onRequestAddTaggingRuleFailed(errors)
        }
    }

    private fun reportRequestCreateTagSuccess() {
        pocoTagsList = pocoTagsList
        // Fires before the follow-up list request completes, so the stored tags may not include
        // the new tag yet.
        listeners.forEach {
            it.onRequestCreateTagSuccess()
        }
    }

    private fun reportRequestCreateTagFailed(errors: HashMap<String, String>) {
        listeners.forEach {
            it.onRequestCreateTagFailed(errors)
        }
    }

    private fun reportRequestRenameTagSuccess() {
        pocoTagsList = pocoTagsList
        // Like create, this fires before the refreshed list has been saved.
        listeners.forEach {
            it.onRequestRenameTagSuccess()
        }
    }

    private fun reportRequestRenameTagFailed(errors: HashMap<String, String>) {
        listeners.forEach {
            it.onRequestRenameTagFailed(errors)
        }
    }

}
