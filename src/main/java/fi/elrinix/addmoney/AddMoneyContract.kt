/*
 * Pairs the add-money view with its presenter; the view exposes calls for showing credit sections
 * and a blocked state.
 */
package fi.elrinix.addmoney

import fi.elrinix.base.BasePresenter
import fi.elrinix.base.BaseView

interface AddMoneyContract {

    interface View: BaseView {

        fun showAvailableCredit()

        fun showIsCreditBlocked(isBlocked: Boolean)

        fun showAvailableCredit(availableCredit: String, currency: String)
    }

    interface Presenter: BasePresenter<View>
}
