/*
 * Contract for the marketplace settings screen. Presenter calls switch between the opt-in and
 * opt-out buttons, open the opt-in screen, ask for opt-out confirmation and close the host. The
 * view reports clicks and the confirmation back to the presenter.
 */
package fi.elrinix.marketplace

import fi.elrinix.base.BasePresenter
import fi.elrinix.base.BaseView

interface MarketplaceSettingsContract {

    interface View : BaseView {
        fun changeButtonToOptIn()
        fun changeButtonToOptOut()
        fun showOptInView()
        fun showOptOutDialog()
        fun closeParent()
    }

    interface Presenter : BasePresenter<View> {
        fun optOutClicked()
        fun optInClicked()
        fun optOutConfirmed()
    }
}
