/*
 * Declares the view and presenter pairs for the top-up entry screen and for the success screen. A
 * presenter receives its view through attach and then drives it by calling the View methods. The
 * success pair needs only one callback, which shows the finished amount.
 */
package fi.elrinix.topup

import fi.elrinix.base.BasePresenter
import fi.elrinix.base.BaseView

// CHECKSTYLE:OFF
interface TopUpContract {

    interface View : BaseView {

        fun showBalanceData(availableCredit: String, balance: String, currency: String)

        fun askForPasscode()

        fun showTopUpSuccess(amount: String, currency: String)

        fun showAmountOnTopupButton(amount: String, currency: String)

        fun showDefaultTextOnTopupButton()

        /**
         * TopUpPresenter passes true for a missing amount or one below one, and false when the
         * amount is above the available credit.
         */
        fun showAmountError(isAmountTooSmall: Boolean)
    }

    interface Presenter : BasePresenter<View> {

        fun requestTopUp(amount: String)

        fun amountChanged(amount: String)

        /**
         * Called once the passcode is confirmed; it sends the top-up request.
         */
        fun confirmPinForTopUp()
    }

    interface SuccessView : BaseView {

        fun showToppedUpAmount(amount: String?, currency: String?)
    }

    interface SuccessPresenter : BasePresenter<SuccessView>
}
// CHECKSTYLE:ON
