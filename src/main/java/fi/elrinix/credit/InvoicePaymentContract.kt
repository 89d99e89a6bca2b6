/*
 * Defines how the invoice payment presenter, its view and a service callback talk: the view
 * reports typed amounts and pay requests, the callback delivers invoice details, validation
 * results or errors, and the presenter then updates the view's balance, errors, button state and
 * confirmation.
 */
package fi.elrinix.credit

import fi.elrinix.base.BasePresenter
import fi.elrinix.base.BaseView
import fi.elrinix.data.Payment
import java.util.HashMap

interface InvoicePaymentContract {

    interface Presenter : BasePresenter<View> {
        fun amountChanged(amount: String)
        fun initPay(amount: String)
        fun setShouldReturnMaxAmount(shouldReturnMaxAMount: Boolean)
    }

    interface View : BaseView {
        fun showConfirmationView(payment: Payment)
        fun showInvoicePaymentData(amount: String, currency: String)
        fun showAvailableBalance(amount: String, currency: String)
        fun showErrorAmountTooMuch()
        fun changeButtonState(isEnabled: Boolean)
        fun showTopupErrorDialog(reason: String?)
    }

    interface Callback {
        /**
         * The error map may be null, so implementers must handle that case.
         */
        fun onServiceError(errors: HashMap<String, String>?)
        fun onInvoiceDetailsReceived(amount: String, maxPayableAmount: String, currency: String)
        fun onInvoicePaymentValidated(payment: Payment)
    }
}
