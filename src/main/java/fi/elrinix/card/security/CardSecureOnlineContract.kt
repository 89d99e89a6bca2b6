/*
 * Declares the view and presenter contracts for four card security screens: online payment
 * confirmation, its success screen, a setup promo and greeting setup. Each presenter extends
 * BasePresenter typed to its paired view, so an implementation is bound to that view's callbacks.
 */
package fi.elrinix.card.security

import fi.elrinix.base.BasePresenter
import fi.elrinix.base.BaseView

interface CardSecureOnlineContract {
    interface View : BaseView {
        /**
         * Amount, currency and date arrive as strings, so any formatting happens before the view
         * is called; merchant and card number may be null.
         */
        fun show3DsDetails(greeting: String, merchant: String?, amount: String,
                           currency: String, date: String, cardNr: String?)
        fun confirmPaymentCancel()
        fun askPasscode()
        fun showSuccessView()
    }

    interface Presenter : BasePresenter<View> {
        fun confirmPayment()
        fun cancelPayment()
        fun passcodeSuccess(isBiometric: Boolean)
        fun closeView()
    }

    interface SuccessView : BaseView {
        fun showInfo()
    }

    interface SuccessPresenter : BasePresenter<SuccessView> {
        fun infoClicked()
        fun doneClicked()
        fun closeView()
    }

    interface SetupPromoView : BaseView {
        fun showInfo()
        fun startSetup()
    }

    interface SetupPromoPresenter : BasePresenter<SetupPromoView> {
        fun infoClicked()
        fun startSetupClicked()
        fun closeView()
    }

    interface SetupGreetingView : BaseView {
        /**
         * The two flags are passed separately, so an empty greeting can be reported apart from a
         * formatting error.
         */
        fun showSecurityPhraseFormattingError(isError: Boolean, isGreetingTextEmpty: Boolean)
        fun showReviewInfo(greetingText: String)
        fun askPasscode()
    }

    interface SetupGreetingPresenter : BasePresenter<SetupGreetingView> {
        fun updateGreetingText(greetingText: String)
        fun saveGreetingClicked()
        fun reviewDialogClosed()
        fun passcodeCorrect()
    }
}
