/*
 * Defines the contract between the account fees screen and its presenter: the view takes nullable
 * fee details, and the presenter adds nothing to the base presenter type.
 */
package fi.elrinix.signup.overview

import fi.elrinix.base.BasePresenter
import fi.elrinix.base.BaseView

interface AccountFeesOverviewContract {

    interface View: BaseView {
        fun showPaymentFees(gracePeriod: Int?, fixAmount: Float?, feeCurrency: String?, feeCode: String?)
    }

    interface Presenter: BasePresenter<View>
}
