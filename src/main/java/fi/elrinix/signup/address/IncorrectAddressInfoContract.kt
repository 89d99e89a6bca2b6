/*
 * Declares the incorrect-address screen. The presenter reacts to the refresh click, the data
 * source updates the address through a CustomService, and the view toggles the next and refresh
 * controls.
 */
package fi.elrinix.signup.address

import fi.elrinix.base.BaseDataSource
import fi.elrinix.base.BasePresenter
import fi.elrinix.base.BaseView
import fi.elrinix.service.CustomService

interface IncorrectAddressInfoContract {
    interface View : BaseView {
        fun enableNextButton(isEnabled: Boolean)
        fun enableRefreshButton()
        fun disableRefreshButton()
    }

    interface Presenter : BasePresenter<View> {
        fun onRefreshAddressClicked()
    }

    interface DataSource : BaseDataSource {
        fun updateAddressFromRegistry(customService: CustomService?)
    }

}
