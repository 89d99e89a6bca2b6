/*
 * Pairs a view that forwards name edits and the button press with a presenter that answers with
 * button state, a prefilled name and the ordering flow to start.
 */
package fi.elrinix.card.namecheck

import fi.elrinix.base.BasePresenter
import fi.elrinix.base.BaseView

interface NameCheckContract {
    interface View : BaseView {

        fun changeButtonState(isEnabled: Boolean)
        fun setName(name: String)
        fun proceedWithPhysicalCardOrdering()
        fun proceedWithVirtualCardOrdering()
    }

    interface Presenter : BasePresenter<NameCheckContract.View> {

        fun nameChanged(newName: String?)
        fun initNameChange()
    }
}
