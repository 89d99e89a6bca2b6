/*
 * Defines the view and presenter roles for the tag list screen: the presenter delivers loaded tags
 * or a limit warning to the view, and the view reports tapped tags back.
 */
package fi.elrinix.moneyplanning

import fi.elrinix.base.BasePresenter
import fi.elrinix.base.BaseView
import fi.elrinix.moneyplanning.model.PocoTag

interface TagsListContract {
    interface View : BaseView {
         fun setTagsList(tagsList: List<PocoTag>)
        fun showCustomTagLimitExceededDialog()
    }

    interface Presenter : BasePresenter<View> {
        fun itemClicked(tag: PocoTag)
    }
}
