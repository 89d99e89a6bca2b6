/*
 * Runs the invoice payment screen. loadData asks CreditRepository for the selected account's
 * invoice specification, and the answer comes back through a listener that passes it to
 * onInvoiceDetailsReceived or onServiceError. attach registers that listener unless
 * CreditRepository.invoicePaymentSuccess is already set, in which case it closes the view; detach
 * clears the view and unregisters the listener. The amount, maximum payable amount and currency
 * from the specification are kept in fields. initPay checks the entered amount against that
 * maximum before requesting validation, and a validated payment is added to the selected account
 * and shown for confirmation.
 */
package fi.elrinix.credit

import fi.elrinix.data.Payment
import fi.elrinix.data.impl.AccountImpl
import fi.elrinix.main.MainRepository
import fi.elrinix.service.CustomService
import fi.elrinix.util.UIUtil
import fi.elrinix.util.Util
import java.math.BigDecimal
import java.util.HashMap

class InvoicePaymentPresenter(val customService: CustomService?) : InvoicePaymentContract.Presenter, InvoicePaymentContract.Callback {

    private var invoicePaymentView: InvoicePaymentContract.View? = null
    private var shouldShowMaxAmount = false


    private var amount = ""
    private var maxPayableAmount = ""
    private var currency = ""

    /**
     * The lazy delegate creates one instance, so the removeListener call in detach gets the same
     * object that attach registered.
     */
    private val creditListener: CreditServiceListener by lazy {

        object : CreditServiceListener {
            override fun onRequestGetInvoicePaymentSpecificationSuccess(invoicePaymentData: CreditResponse.GetInvoicePaymentResponse.Data) {
                onInvoiceDetailsReceived(invoicePaymentData.amount, invoicePaymentData.maxPayableAmount, invoicePaymentData.currency)
            }

            override fun onRequestGetInvoicePaymentSpecificationFailed(errors: HashMap<String, String>?) {
                onServiceError(errors)
            }

            override fun onRequestValidateInvoicePaymentSuccess(payment: Payment) {
                onInvoicePaymentValidated(payment)
            }

            override fun onRequestValidateInvoicePaymentFailed(errors: HashMap<String, String>?) {
                onServiceError(errors)
            }

            override fun onNetworkConnectionFailed() {
                invoicePaymentView?.onNetworkFailed()
            }

            override fun onNetworkConnectionFailedCredentialsError() {
                invoicePaymentView?.onNetworkFailedCredentialsError()
            }
        }
    }

    /**
     * When customService or the selected account is null no request is made, but the cached
     * balance is still shown.
     */
    override fun loadData() {
        customService?.let {
            MainRepository.selectedAccount?.let {
                CreditRepository.getInvoicePaymentSpecification(customService, it.accountId)
            }
        }
        showAvailableBalance()
    }

    override fun attach(view: InvoicePaymentContract.View) {
        invoicePaymentView = view
        // The success fragment sets this flag, so returning to this screen after a completed
        // payment closes it instead of listening again.
        if (CreditRepository.invoicePaymentSuccess) {
            invoicePaymentView?.closeView()
        } else {
            CreditRepository.addListener(customService, creditListener)
        }
    }

    override fun detach() {
        invoicePaymentView = null
        CreditRepository.removeListener(customService, creditListener)
    }

    override fun amountChanged(amount: String) {
        this.amount = amount
        changePaymentButtonParameters(amount)
    }

    private fun changePaymentButtonParameters(amount: String?) {
        // The button is enabled only for a non-empty amount that parses to more than zero, so "0"
        // or "" leaves it disabled.
        if (!amount.isNullOrEmpty() && Util.parseBigDecimal(amount).compareTo(BigDecimal.ZERO) > 0) {
            invoicePaymentView?.changeButtonState(true)
        } else {
            invoicePaymentView?.changeButtonState(false)
        }
    }

    /**
     * Chooses whether onInvoiceDetailsReceived shows the maximum payable amount or the invoice
     * amount.
     */
    override fun setShouldReturnMaxAmount(shouldReturnMaxAMount: Boolean) {
        shouldShowMaxAmount = shouldReturnMaxAMount
    }

    override fun initPay(amount: String) {
        this.amount = amount
        // An amount equal to the maximum is allowed, so with a maximum of "100", "100" goes to
        // validation and "150" shows the too-much error.
        if (isPaymentBelowMaxAmount(amount, maxPayableAmount)) {
            MainRepository.selectedAccount?.let {
                CreditRepository.validateInvoicePayment(customService, it.accountId,
                        Util.formatAmountBasedOnLocale(amount),
                        currency)
            }
        } else {
            invoicePaymentView?.showErrorAmountTooMuch()
        }
    }

    override fun onInvoicePaymentValidated(payment: Payment) {
        // The payment is recorded and confirmed only when the presenter was built with a
        // customService.
        if (customService != null) {
            (MainRepository.selectedAccount as AccountImpl?)?.addPayment(payment)
            invoicePaymentView?.showConfirmationView(payment)
        }
    }

    override fun onInvoiceDetailsReceived(amount: String, maxPayableAmount: String, currency: String) {
        this.currency = currency
        this.amount = amount
        this.maxPayableAmount = maxPayableAmount
        // All three values are stored first, so a later initPay compares against this maximum and
        // sends this currency.
        invoicePaymentView?.showInvoicePaymentData(if (shouldShowMaxAmount) maxPayableAmount else amount, currency)
        showAvailableBalance()
    }

    override fun onServiceError(errors: HashMap<String, String>?) {
        var errorText: String? = null

        // A null or empty error map produces no message at all.
        if (errors != null && errors.size > 0) {
            errorText = UIUtil.getErrorText(errors, null)
        }

        errorText?.let {
            // Only the first key that the map's iterator returns is checked.
            // "err.insufficientFunds" opens the top-up dialog, and any other key shows the plain
            // error.
            errors?.entries?.iterator()?.next()?.key?.let { key ->
                if (key == "err.insufficientFunds") {
                    invoicePaymentView?.showTopupErrorDialog(it)
                } else {
                    invoicePaymentView?.showError(it)
                }
            }
        }
    }

    /**
     * The comparison uses BigDecimal values, so "100" and "100.00" count as equal and pass.
     */
    private fun isPaymentBelowMaxAmount(amount: String, maxAmount: String): Boolean {
        try {
            if (Util.parseBigDecimal(amount) <= Util.parseBigDecimal(maxAmount)) return true
        } catch (ex: Exception) {
            // amounts that cannot be compared count as not below the maximum
        }
        return false
    }

    /**
     * This is called from both loadData and onInvoiceDetailsReceived. Nothing is shown when
     * MainRepository has no selected account balance.
     */
    private fun showAvailableBalance() {
        MainRepository.selectedAccountBalance?.let {
            invoicePaymentView?.showAvailableBalance(it.available, it.currency)
        }
    }
}
