/*
 * Tag-list presenter for changing a transaction's tag. It casts tagsListView to
 * ChangeTagContract.ChangeTagView to return clicked tags and to open the new-tag dialog, and it
 * creates tags through the repository using the inherited tagsCallback.
 */
package fi.elrinix.moneyplanning

import fi.elrinix.moneyplanning.model.PocoTag
import fi.elrinix.service.CustomService

class ChangeTagListPresenter :
    TagsListPresenter(), ChangeTagContract.Presenter {
    override fun itemClicked(tag: PocoTag) {
        (tagsListView as ChangeTagContract.ChangeTagView).finishAndReturn(tag)
    }

    override fun createTag(tagName: String, customService: CustomService) {
        repository.addNewTag(customService, tagName, tagsCallback)
    }

    override fun onClickAddNewTag() {
        (tagsListView as ChangeTagContract.ChangeTagView).showNewTagDialog()
    }
}
