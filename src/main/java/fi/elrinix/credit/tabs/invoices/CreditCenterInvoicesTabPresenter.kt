/*
 * Runs the credit-invoices tab. attach registers a listener with CreditRepository, loadData
 * requests the selected account's invoices, and the listener's callbacks either report a failure
 * to the view or parse the returned data. Parsing first stores the payable amount, late interest
 * fee and currency in fields, then passes paid invoices to the view and chooses one header from
 * the counts of pending and overdue invoices. Each unpaid-invoice header reads the stored amount
 * and currency, so they must be set before a header is chosen. attach must come before loadData
 * for results to reach a view, and detach unregisters the listener and drops the view.
 */
package fi.elrinix.credit.tabs.invoices

import android.app.Activity
import androidx.core.content.ContextCompat
import fi.elrinix.R
import fi.elrinix.credit.CreditRepository
import fi.elrinix.credit.CreditResponse.GetCreditInvoicesResponse
import fi.elrinix.credit.CreditResponse.GetCreditInvoicesResponse.Data
import fi.elrinix.credit.CreditServiceListener
import fi.elrinix.main.MainRepository
import fi.elrinix.service.CustomService
import fi.elrinix.util.FirebaseTracker
import fi.elrinix.util.Util

class CreditCenterInvoicesTabPresenter(var customService: CustomService, private val activity: Activity) :
        CreditCenterInvoicesTabContract.Presenter {

    var view: CreditCenterInvoicesTabContract.View? = null
    /**
     * These three fields are only overwritten when the response carries a value, so a null in a
     * later response leaves the previous value in place.
     */
    var payableAmount: String? = null
    var currency: String? = null
    var lateInterestFee: String? = null
    /**
     * Holds overdue invoices followed by pending ones. It is cleared on every successful response
     * and refilled only when at least one invoice is unpaid.
     */
    var unpaidInvoices = ArrayList<GetCreditInvoicesResponse.BaseInvoice>()

    /**
     * The lazy delegate creates a single listener per presenter, so removeListener in detach
     * receives the same object that addListener registered in attach.
     */
    private val creditListener: CreditServiceListener by lazy {
        object : CreditServiceListener {
            override fun onRequestCreditInvoicesSuccess(creditInvoices: Data) {
                view?.hideProgress()
                parseInvoicesInfo(creditInvoices)
            }

            override fun onRequestCreditInvoicesFailed(errors: HashMap<String, String>?) {
                handleError(errors)
            }

            override fun onNetworkConnectionFailed() {
                view?.hideProgress(isError = true)
                view?.onNetworkFailed()
            }

            override fun onNetworkConnectionFailedCredentialsError() {
                view?.hideProgress(isError = true)
                view?.onNetworkFailedCredentialsError()
            }
        }
    }

    override fun attach(view: CreditCenterInvoicesTabContract.View) {
        this.view = view
        CreditRepository.addListener(customService, creditListener)
    }

    override fun detach() {
        CreditRepository.removeListener(customService, creditListener)
        view = null
    }

    override fun loadData() {
        val selectedAccount = MainRepository.selectedAccount
        if (selectedAccount != null) {
            val balance = MainRepository.selectedAccountBalance
            // if not C status
            val isAccountConsolidated = balance?.creditLineStatusCode == "C"
            // A missing balance compares unequal to "C", so it counts as not consolidated. When
            // this check fails, no progress is shown and no request is made, so no callback
            // follows.
            if (CreditRepository.userHasCredit && isAccountConsolidated.not()) {
                view?.showProgress()
                CreditRepository.requestCreditInvoices(customService, selectedAccount.accountId)
            }
        }
    }

    private fun parseInvoicesInfo(creditInvoices: Data) {
        unpaidInvoices.clear()
        creditInvoices.lateInterestFee?.toDouble()?.toString()?.let {
            lateInterestFee = it
        }
        creditInvoices.payableAmount?.toDouble()?.toString()?.let {
            payableAmount = it
        }
        creditInvoices.ccy?.let {
            currency = it
        }
        // add paid data
        creditInvoices.paidInvoices?.let {
            view?.loadPaidInvoicesAdapter(it)
        }
        // add pending data
        if ((creditInvoices.pendingInvoices?.size ?: 0) + (creditInvoices.overDueInvoices?.size ?: 0) == 0) {
            handleNoInvoicesToPay(creditInvoices)
        } else {
            handleUnpaidInvoices(creditInvoices)
        }
    }

    private fun handleError(errors: HashMap<String, String>?) {
        view?.hideProgress(isError = true)
        errors?.keys?.forEach { error ->
            view?.showError(error)
        }
    }

    private fun handleUnpaidInvoices(creditInvoices: Data) {
        val pendingInvoicesQty = creditInvoices.pendingInvoices?.size ?: 0
        val overdueInvoicesQty = creditInvoices.overDueInvoices?.size ?: 0
        // With more than one pending invoice and no overdue invoice, a header without warning
        // colours is shown. The list below is always updated.
        when {
            // Because the total is above zero, one branch always matches. Examples: 1 pending and
            // 0 overdue gives the single pending header, 3 pending and 0 overdue gives the
            // multi-pending header, 0 pending and 1 overdue gives the single overdue header, and 1
            // pending and 1 overdue falls to the last branch.
            pendingInvoicesQty == 1 && overdueInvoicesQty == 0 -> handleOnePendingInvoice(creditInvoices)
            pendingInvoicesQty > 1 && overdueInvoicesQty == 0 -> handleMultiplePendingInvoices(creditInvoices)
            pendingInvoicesQty == 0 && overdueInvoicesQty == 1 -> {
                creditInvoices.overDueInvoices?.let {
                    // first() cannot throw here because the size is exactly 1. The ?.let only
                    // skips a null element.
                    it.first()?.let { invoice ->
                        handleOneOverdueInvoice(invoice, creditInvoices.overDueDays)
                    }
                }
            }
            (pendingInvoicesQty > 0 && overdueInvoicesQty > 0) || overdueInvoicesQty > 1 -> {
                creditInvoices.overDueInvoices?.let {
                    it.first()?.let {
                        // The invoice itself is not used. The header is built from the response's
                        // unpaid count and overdue days, and it is shown only when the first
                        // overdue entry is non-null.
                        handleMultipleUnpaidInvoices(creditInvoices.numUnpaidInvoices, creditInvoices.overDueDays)
                    }
                }
            }
        }
        // Runs after the header, whichever branch matched, and appends to the list cleared in
        // parseInvoicesInfo.
        this.updateUnpaidInvoicesList(creditInvoices.pendingInvoices,creditInvoices.overDueInvoices)
    }

    private fun handleMultipleUnpaidInvoices(unpaidInvoicesSize: String?, overDueDays: String?) {
        // The count comes from the response string, and an empty string is used when it is null.
        val overdueInvoicesTitle = activity.getString(R.string.credit_center__invoices_tab_multiple_unpaid_invoices).format(unpaidInvoicesSize ?: "")
        val amount = Util.getLocalizedMoney(payableAmount, currency, Util.SIGN_TO_USE_NONE, activity)
        val earliestInvoiceTitle = activity.getString(R.string.credit_center__invoices_tab_earliest_invoice_date)
        // The colour resolved as an int is inserted into a font tag that wraps the late-days
        // warning.
        val dueDateText = "<font color='" + ContextCompat.getColor(activity, R.color.tomatoRed) + "'>" + String.format(activity.getString(R.string.credit_center__invoices_tab_warning_date_late), overDueDays) + "</font>"
        // Id and number are empty because no single invoice applies. Warning colours are on, and
        // the final flag, named openPdf elsewhere, is off.
        view?.showUnpaidInvoicesHeaderData("", "", overdueInvoicesTitle, amount, "$earliestInvoiceTitle $dueDateText", true, false)
    }


    private fun handleOneOverdueInvoice(overdueInvoice: GetCreditInvoicesResponse.OverDueInvoice, overDueDays: String?) {
        val invoiceId = overdueInvoice.id ?: ""
        val invoiceNum = overdueInvoice.invoiceNumber ?: ""
        val overdueInvoiceTitle = activity.getString(R.string.credit_center__invoices_tab_overdue_invoice)
        val amount = Util.getLocalizedMoney(payableAmount, currency, Util.SIGN_TO_USE_NONE, activity)
        // The due date is parsed by Util.getFormattedDate and then formatted for display.
        val pendingDueDate = activity.getString(R.string.credit_center__invoices_tab_pending_invoice_due_date, Util.getFormatedDate().format(Util.getFormattedDate(overdueInvoice.dueDate))).format()
        val dueDateText = "<font color='" + ContextCompat.getColor(activity, R.color.tomatoRed) + "'>" + String.format(activity.getString(R.string.credit_center__invoices_tab_warning_date_late), overDueDays) + "</font>"
        view?.showUnpaidInvoicesHeaderData(invoiceId, invoiceNum, overdueInvoiceTitle, amount, "$pendingDueDate $dueDateText", true, true)
    }

    private fun handleOnePendingInvoice(creditInvoices: Data) {
        // Index 0 is valid because this branch is reached only with exactly one pending invoice.
        val invoiceId = creditInvoices.pendingInvoices?.get(0)?.id ?: ""
        val invoiceNumber = creditInvoices.pendingInvoices?.get(0)?.invoiceNumber ?: ""
        val pendingInvoiceTitle = activity.getString(R.string.credit_center__invoices_tab_pending_invoice)
        val amount = Util.getLocalizedMoney(payableAmount, currency, Util.SIGN_TO_USE_NONE, activity)
        val pendingInvoiceDueDate = activity.getString(R.string.credit_center__invoices_tab_pending_invoice_due_date_left,
                Util.getFormatedDate().format(Util.getFormattedDate(creditInvoices.pendingDueDate)), creditInvoices.pendingDueDays).format()
        // This is the only pending header that passes an invoice id, and it enables openPdf.
        view?.showUnpaidInvoicesHeaderData(invoiceId, invoiceNumber, pendingInvoiceTitle, amount, pendingInvoiceDueDate, showWarningColors = false, openPdf = true)

    }

    private fun handleMultiplePendingInvoices(creditInvoices: Data) {
        val pendingInvoicesTitle = activity.getString(R.string.credit_center__invoices_tab_multiple_unpaid_invoices).format(creditInvoices.numUnpaidInvoices ?: "")
        val amount = Util.getLocalizedMoney(payableAmount, currency, Util.SIGN_TO_USE_NONE, activity)
        val pendingInvoicesDueDate = activity.getString(R.string.credit_center__invoices_tab_pending_invoice_due_date_left,
                Util.getFormatedDate().format(Util.getFormattedDate(creditInvoices.pendingDueDate)), creditInvoices.pendingDueDays).format()
        view?.showUnpaidInvoicesHeaderData("", "", pendingInvoicesTitle, amount, pendingInvoicesDueDate, showWarningColors = false, openPdf = false)
    }

    private fun handleNoInvoicesToPay(creditInvoices: Data) {
        // Declared var because it is replaced below when there are no paid invoices.
        var title = activity.getString(R.string.credit_center__invoices_tab_invoices_paid)
        // The subtitle falls back to an empty string when no next arrival date is given.
        val subtitle = creditInvoices.nextInvoiceArrivalDate?.let {
            activity.getString(R.string.credit_center__invoices_tab_invoices_issued_sub_text)
                    .format(Util.getFormatedDate().format(Util.getFormattedDate(it)))
        } ?: run {
            ""
        }

        // The elvis operator binds tighter than ==, so this reads (size ?: 0) == 0. A null or
        // empty paid list tracks NoInvoicesIssued; otherwise InvoicesPaid is tracked.
        if (creditInvoices.paidInvoices?.size ?: 0 == 0) {
            FirebaseTracker.trackEvent(activity, FirebaseTracker.Event.NoInvoicesIssued)
            title = activity.getString(R.string.credit_center__invoices_tab_neved_had_invoices)
        } else {
            FirebaseTracker.trackEvent(activity, FirebaseTracker.Event.InvoicesPaid)
        }

        view?.showPaidInvoicesSuccessHeaderData(title, subtitle)
    }

    private fun updateUnpaidInvoicesList(outstandingInvoices: List<GetCreditInvoicesResponse.OutstandingInvoice>?,
                                         overdueInvoices: List<GetCreditInvoicesResponse.OverDueInvoice>?) {
        // Appends without clearing, so calling this outside parseInvoicesInfo would duplicate
        // entries.
        overdueInvoices?.let { unpaidInvoices.addAll(overdueInvoices)}
        outstandingInvoices?.let { unpaidInvoices.addAll(outstandingInvoices)}
    }
}
