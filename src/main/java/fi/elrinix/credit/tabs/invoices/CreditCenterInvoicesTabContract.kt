/*
 * Defines the invoices tab's contract: a presenter bound to its view, a data source that requests
 * invoices for one account, and the view's operations for paid and unpaid invoice displays and
 * progress.
 */
package fi.elrinix.credit.tabs.invoices

import fi.elrinix.base.BasePresenter
import fi.elrinix.base.BaseView
import fi.elrinix.credit.CreditResponse
import fi.elrinix.service.CustomService

interface CreditCenterInvoicesTabContract {

    interface Presenter : BasePresenter<View> {}

    interface DataSource {
        /**
         * The service parameter is nullable, so implementations have to accept a call without one.
         */
        fun requestCreditInvoices(customService: CustomService?, accountId: String)
    }

    interface Callback {}

    interface View : BaseView {
        fun loadPaidInvoicesAdapter(paidInvoices: List<CreditResponse.GetCreditInvoicesResponse.PaidInvoice>)
        fun showPaidInvoicesSuccessHeaderData(title: String, subTitle: String)
        fun showUnpaidInvoicesHeaderData(invoiceId: String,
                                         invoiceNr: String,
                                         title: String,
                                         amount: String,
                                         date: String,
                                         showWarningColors: Boolean,
                                         openPdf: Boolean)
        /**
         * Defaults to false, so a plain hideProgress() call means the non-error case.
         */
        fun hideProgress(isError: Boolean = false)
        fun showProgress()
    }
}
