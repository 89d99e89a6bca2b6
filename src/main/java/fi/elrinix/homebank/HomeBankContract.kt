/*
 * Defines the home bank view, which displays balance and bank account details, and a presenter
 * that adds nothing to the base presenter.
 */
package fi.elrinix.homebank

import fi.elrinix.base.BasePresenter
import fi.elrinix.base.BaseView

interface HomeBankContract {
    interface View : BaseView {
        fun showBalanceData(availableCredit: String?, balance: String, currency: String)
        fun showBankDetails(iban: String, name: String, swiftCode: String)
    }

    interface Presenter : BasePresenter<View>
}
