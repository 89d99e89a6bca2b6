/*
 * Pairs the money-request screen's view and presenter: the presenter pushes balance and button
 * text to the view, while the view reports amount edits and requests the share text.
 */
package fi.elrinix.sharemoneyrequest

import android.app.Activity
import fi.elrinix.base.BasePresenter
import fi.elrinix.base.BaseView

interface ShareMoneyRequestContract {

    interface View : BaseView {
        fun showBalanceData(availableCredit: String?, balance: String, currency: String)
        fun showAmountOnRequestButton(amount: String, currency: String)
        fun showDefaultTextOnRequestButton()
    }

    interface Presenter : BasePresenter<View> {

        fun amountChanged(amount: String)
        fun getMoneyRequestTextToShare(description: String, activity: Activity): String
    }
}
