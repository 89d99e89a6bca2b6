package fi.elrinix.loyalty

import fi.elrinix.base.BasePresenter
import fi.elrinix.base.BaseView
import fi.elrinix.service.CustomService

interface LoyaltyOptInContract {

    interface View : BaseView {
        fun returnOptInSuccess()
    }

    interface Presenter : BasePresenter<View> {
        /**
         * This method is invoked whenever loyalty enabled toggles is enabled or disabled on view.
         *
         * @param isEnabled true if loyalty is enabled by user
         */
        fun enableLoyaltyToggled(isEnabled: Boolean)
    }

    /**
     * customService may be null here, while customerId must be given.
     */
    interface DataSource {
        /**
         * Enable or disable loyalty for a customer.
         *
         * @param customerId     Id of the customer whose loyalty is affected
         * @param isEnabled true if loyalty shall be enabled, false if disabled
         */
        fun requestToggleLoyaltyEnabled(customService: CustomService?, customerId: String, isEnabled: Boolean)
    }

}
