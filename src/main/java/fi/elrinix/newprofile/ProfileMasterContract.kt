/*
 * Declares the view and presenter contract for showing the customer's name and IBAN, plus
 * presenter getters for name, IBAN and BIC.
 */
package fi.elrinix.newprofile

import fi.elrinix.base.BasePresenter
import fi.elrinix.base.BaseView

interface ProfileMasterContract {
    interface View : BaseView {
        fun showUserFullName(name: String?)
        fun showUserIban(iban: String?)
    }

    interface Presenter : BasePresenter<View> {
        fun getCustomerName() : String?
        fun getCustomerIban() : String?
        fun getCustomerBic() : String?
    }
}
