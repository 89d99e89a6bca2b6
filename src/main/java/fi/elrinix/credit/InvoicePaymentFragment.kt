/*
 * Screen for entering a credit repayment amount, where the fragment collects input and the
 * presenter decides what is valid and what happens next. Every keystroke goes to the presenter's
 * amountChanged, and the presenter answers through changeButtonState, showInvoicePaymentData,
 * showAvailableBalance and the error or confirmation callbacks. The presenter is attached in
 * onCreate and again in onResume, and detached in onPause and onDestroy. The arguments built by
 * newInstance carry an optional preset amount and a max-amount flag, which are read in
 * onViewCreated and showInvoicePaymentData.
 */
package fi.elrinix.credit

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import fi.elrinix.R
import fi.elrinix.activity.PaymentConfirmationActivity
import fi.elrinix.addmoney.AddMoneyActivity
import fi.elrinix.base.BaseFragment
import fi.elrinix.bindingutil.TextWatcherAdapter
import fi.elrinix.credit.InvoicePaymentActivity.Companion.EXTRA_AMOUNT
import fi.elrinix.credit.InvoicePaymentActivity.Companion.EXTRA__SHOULD_TAKE_MAX_AMOUNT
import fi.elrinix.data.Payment
import fi.elrinix.dialog.MessageDialog
import fi.elrinix.dialog.TextButtonMessageDialog
import fi.elrinix.util.FirebaseTracker
import fi.elrinix.util.UIUtil
import fi.elrinix.util.Util
import kotlinx.android.synthetic.main.fragment_invoice_payment.*

class InvoicePaymentFragment : BaseFragment(), InvoicePaymentContract.View {

    // Stays null until onCreate, and every use goes through a safe call, so any presenter call
    // made before then does nothing.
    var presenter: InvoicePaymentContract.Presenter? = null

    override fun getHomeButtonType(): HomeButtonType = HomeButtonType.BACK

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before the view exists, so the presenter is created and attached before
        // onViewCreated uses it.
        initPresenter()
    }

    override fun shouldShowOptionsMenu(): Boolean {
        return true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_invoice_payment, container, false)

    override fun onDestroy() {
        // detach also runs in onPause, so on teardown it is reached twice, once from each
        // callback.
        presenter?.detach()
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onNetworkFailed() {
        super.onNetworkConnectionFailed()
    }

    override fun onNetworkFailedCredentialsError() {
        super.onNetworkConnectionFailedCredentialsError()
    }

    // Pairs with onResume, so after the first pause the presenter is attached only while the
    // fragment is resumed.
    override fun onPause() {
        presenter?.detach()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        presenter?.attach(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The button stays disabled until the presenter calls changeButtonState(true).
        btn_invoice_payment.disableButtonComponent()

        btn_invoice_payment.setOnClickListener {
            FirebaseTracker.trackEvent(context, FirebaseTracker.Event.ReviewRepayment)
            // The raw field text is passed, so it may use ',' as the decimal separator because of
            // the watcher below.
            presenter?.initPay(et_invoice_payment_amount.text.toString())
        }

        et_invoice_payment_amount.addTextChangedListener(object : TextWatcherAdapter() {
            override fun afterTextChanged(s: Editable?) {
                if (s != null) {
                    // The presenter sees the text before the replacement, and setText then fires
                    // this watcher again. For example, "12.5" sends amountChanged("12.5"), then
                    // setText("12,5") sends amountChanged("12,5"), and that pass contains no '.',
                    // so it stops.
                    presenter?.amountChanged(s.toString())
                    //replace possible "." with ",".
                    if (s.toString().contains(".")) {
                        et_invoice_payment_amount.setText(s.toString().replace('.', ','))
                        // setText resets the cursor, so it is moved back to the end of the text.
                        et_invoice_payment_amount.text?.let { et_invoice_payment_amount.setSelection(it.length) }
                    }
                }
            }
        })
        // Passes the companion limits, 10 and 2, to the decimal filter from UIUtil.
        et_invoice_payment_amount.filters = arrayOf(UIUtil.createDecimalInputFilter(DIGITS_BEFORE_ZERO, DIGITS_AFTER_ZERO))

        // The flag is forwarded before loadData so the presenter already has it while loading.
        // When no arguments are set, nothing is forwarded.
        arguments?.let { presenter?.setShouldReturnMaxAmount(it.getBoolean(EXTRA__SHOULD_TAKE_MAX_AMOUNT)) }

        presenter?.loadData()

        openKeyboard()
    }

    override fun shouldHandleHomeButtonPress(): Boolean = true

    override fun changeButtonState(isEnabled: Boolean) {
        if (isEnabled) {
            btn_invoice_payment.enableButtonComponent()
        } else {
            btn_invoice_payment.disableButtonComponent()
        }
    }

    override fun closeView() {
        activity?.finish()
    }

    override fun getTrackingScreen(): FirebaseTracker.Screen =
        FirebaseTracker.Screen.RepaymentDetails

    override fun getTitle(): String? =
        getString(R.string.invoice_payment__title)

    override fun getViewGroupToPutToolBarIfNeeded(): ViewGroup? = getView() as ViewGroup?

    override fun showAvailableBalance(amount: String, currency: String) {
        // Formats the amount and currency as localized money using the sign mode from Util.
        val formattedBalance = Util.getLocalizedMoney(amount, currency, Util.SIGN_TO_USE_AS_MONEY_SAYS, activity)
        text_available_funds.text = formattedBalance
    }

    override fun showConfirmationView(payment: Payment) {
        val confirmationIntent = Intent(activity, PaymentConfirmationActivity::class.java)
        confirmationIntent.putExtra(PaymentConfirmationActivity.EXTRA_PAYMENT_ID, payment.paymentId)
        // Marks the confirmation as a credit repayment rather than another kind of payment.
        confirmationIntent.putExtra(PaymentConfirmationActivity.ARG_IS_CREDIT_REPAYMENT, true)
        startActivity(confirmationIntent)
    }

    override fun showError(reason: String?) {
        // A null reason shows no dialog at all.
        reason?.let { showErrorDialog(it, resources.getString(R.string.dialog_error__title)) }
    }

    override fun showErrorAmountTooMuch() {
        val reason = getString(R.string.invoice_payment__error__payment_amount_too_large)
        showErrorDialog(reason, getString(R.string.invalid_amount))
    }

    // A preset amount from the arguments overrides the presenter's amount. For example, presenter
    // "120" with argument "50" shows "50".
    override fun showInvoicePaymentData(amount: String, currency: String) {
        var newAmount = amount
        val outstandingAmount = arguments?.getString(EXTRA_AMOUNT)
        if (outstandingAmount != null) {
            newAmount = outstandingAmount
        }
        // The amount is formatted with an empty currency because the symbol goes into its own view
        // below.
        et_invoice_payment_amount.setText(UIUtil.formatAmount(newAmount, ""))
        et_invoice_payment_amount.text?.let { et_invoice_payment_amount.setSelection(it.length) }
        tv_invoice_payment_amount_currency.text = Util.getCurrencySymbol(currency)

        // Sends the unformatted amount explicitly, on top of the watcher call that setText has
        // already triggered with the formatted text.
        presenter?.amountChanged(newAmount)
    }

    override fun showTopupErrorDialog(reason: String?) {
        // A null reason is ignored.
        reason?.let { showTopupErrorDialog(it, resources.getString(R.string.invoice_payment__dialog_not_enough_money_title)) }
    }

    override fun onBackNavigation() =
        FirebaseTracker.trackEvent(context, FirebaseTracker.Event.Back)

    private fun initPresenter() {
        // Built with customService and attached right away.
        presenter = InvoicePaymentPresenter(customService)
        presenter?.attach(this)
    }

    private fun openKeyboard() {
        // Does nothing when there is no activity or window; otherwise it focuses the field before
        // opening the keyboard.
        activity?.window?.let {
            et_invoice_payment_amount.requestFocus()
            Util.openKeyboard(it)
        }
    }


    private fun showErrorDialog(message: String, title: String) {
        val commonDialog = MessageDialog.newInstance(title,
            message,
            null,
            resources.getString(R.string.btn_ok)
        )
        // Shown only while a fragment manager is available.
        fragmentManager?.let { commonDialog.show(it, "showErrorDialog") }
    }

    private fun showTopupErrorDialog(message: String, title: String) {
        val dialog = TextButtonMessageDialog.newInstance(title,
            message,
            resources.getString(R.string.invoice_payment__dialog_not_enough_money_content),
            null,
            resources.getString(R.string.btn_ok))

        // The extra text logs an event and opens AddMoneyActivity.
        dialog.onTextButtonMessageDialogExtraTextClickListener = (object : TextButtonMessageDialog.OnTextButtonMessageDialogExtraTextClickListener {
            override fun onTextButtonMessageDialogExtraTextClicked() {
                FirebaseTracker.trackEvent(activity, FirebaseTracker.Event.GoToAddMoney, FirebaseTracker.Screen.RepaymentNotEnoughFunds)
                startActivity(Intent(activity, AddMoneyActivity::class.java))
            }
        })

        // Both buttons log the same StayOnRepayment event, then fall back to the listener's
        // default handling.
        dialog.onMessageDialogButtonClickListener = (object : MessageDialog.OnMessageDialogClickListener {
            override fun onMessageDialogUpperButtonClicked() {
                FirebaseTracker.trackEvent(activity, FirebaseTracker.Event.StayOnRepayment, FirebaseTracker.Screen.RepaymentNotEnoughFunds)
                super.onMessageDialogUpperButtonClicked()
            }

            override fun onMessageDialogLowerButtonClicked() {
                FirebaseTracker.trackEvent(activity, FirebaseTracker.Event.StayOnRepayment, FirebaseTracker.Screen.RepaymentNotEnoughFunds)
                super.onMessageDialogLowerButtonClicked()
            }
        })

        fragmentManager?.let { dialog.show(it, "showTopupErrorDialog") }


    }

    companion object Factory {
        const val DIGITS_BEFORE_ZERO = 10
        const val DIGITS_AFTER_ZERO = 2
        @JvmField
        val TAG: String = InvoicePaymentFragment::class.java.simpleName

        /**
         * A null amount is stored as null, so getString returns null and showInvoicePaymentData
         * keeps the presenter's amount.
         */
        fun newInstance(amount: String?, shouldTakeMaxAmount: Boolean): InvoicePaymentFragment {
            return InvoicePaymentFragment().apply {
                arguments = Bundle().apply {
                    putString(EXTRA_AMOUNT, amount)
                    putBoolean(EXTRA__SHOULD_TAKE_MAX_AMOUNT, shouldTakeMaxAmount)
                }
            }
        }
    }
}
