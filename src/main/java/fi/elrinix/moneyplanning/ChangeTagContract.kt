/*
 * Extends the tags list contract with creating a tag, opening a new tag dialog and finishing with
 * a chosen tag.
 */
package fi.elrinix.moneyplanning

import fi.elrinix.moneyplanning.model.PocoTag
import fi.elrinix.service.CustomService

interface ChangeTagContract : TagsListContract {

    interface Presenter : TagsListContract.Presenter {
        fun createTag(m_CurrentNewTagName: String, customService: CustomService)
        fun onClickAddNewTag()
        override fun itemClicked(item: PocoTag)
    }

    interface ChangeTagView : TagsListContract.View {
        fun showNewTagDialog()
        fun finishAndReturn(newSelectedTag: PocoTag)
    }


}
