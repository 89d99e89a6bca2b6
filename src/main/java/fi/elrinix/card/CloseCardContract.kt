/*
 * Pairs the close-card screen with its presenter: the view shows card data and asks for a
 * passcode, and the presenter closes the card and continues once the passcode succeeds.
 */
package fi.elrinix.card

import fi.elrinix.base.BasePresenter
import fi.elrinix.base.BaseView

interface CloseCardContract {
    interface View : BaseView {
        fun showCardData(name: String?, cardNumber: String?, validToDate: String?, type : String)
        fun askPasscode()
    }

    interface Presenter : BasePresenter<View> {
        fun closeCard()
        fun passcodeSuccess()
    }
}
