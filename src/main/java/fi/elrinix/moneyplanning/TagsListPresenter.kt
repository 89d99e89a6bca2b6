/*
 * Loads tags from the shared TagsRepository and forwards the results to the attached view. attach
 * must come before loadData, and detach nulls the view, so callbacks that arrive later are dropped
 * silently.
 */
package fi.elrinix.moneyplanning

import fi.elrinix.moneyplanning.model.PocoTag
import fi.elrinix.moneyplanning.model.TagExpenseRemote
import fi.elrinix.moneyplanning.service.TagsBaseDataSource
import fi.elrinix.moneyplanning.service.TagsRepository

open class TagsListPresenter() : TagsListContract.Presenter {
    open var tagsListView: TagsListContract.View? = null
    /**
     * TagsRepository is a Kotlin object, so every presenter shares the same instance.
     */
    val repository: TagsRepository = TagsRepository


    override fun itemClicked(tag: PocoTag) {
    }

    /**
     * Of the callbacks below, only onCreateTagFailedTooManyTags and onTagsLoaded reach the view;
     * the others do nothing.
     */
    var tagsCallback: TagsBaseDataSource.GetTagsCallback = object : TagsBaseDataSource.GetTagsCallback {
        override fun onAddTaggingRuleSuccess() {

        }

        override fun onCreateTagFailedTooManyTags() {
            tagsListView?.showCustomTagLimitExceededDialog()
        }

        override fun onTagTransactionSuccess(newTagId: Long) {

        }

        override fun onTagsLoaded(tags: List<PocoTag>) {
            // The safe call skips delivery when the view has been detached.
            tagsListView?.setTagsList(tags)
        }

        override fun onTagExpensesLoaded(tagExpenses: List<TagExpenseRemote>) {

        }

    }

    override fun detach() {
        tagsListView = null
    }

    override fun loadData() {
        repository.getTags(tagsCallback)
    }

    override fun attach(view: TagsListContract.View) {
        this.tagsListView = view
    }

    /**
     * Adds nothing and defers to the BasePresenter behaviour.
     */
    override fun showErrors(map: HashMap<String, String>?, view: TagsListContract.View?) {

        super.showErrors(map, view)
    }
}
