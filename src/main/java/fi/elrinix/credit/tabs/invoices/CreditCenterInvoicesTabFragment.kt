/*
 * Shows the credit invoices tab: a header that lists unpaid invoices or shows a paid-in-full
 * message, plus a list of paid invoices. The presenter is built lazily from the host activity. It
 * is attached and asked to load in onStart and detached in onStop, so each return to the
 * foreground reloads the data. The presenter calls back into the View methods here to toggle
 * progress, report errors and fill the header and list. Invoice taps either download a PDF through
 * Util or open the unpaid-invoices screen, and the pay button starts the payment activity.
 */
package fi.elrinix.credit.tabs.invoices

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import fi.elrinix.R
import fi.elrinix.base.BaseFragment
import fi.elrinix.credit.CreditResponse
import fi.elrinix.credit.InvoicePaymentActivity
import fi.elrinix.credit.unpaidinvoices.CreditCenterUnpaidInvoicesActivity
import fi.elrinix.dialog.MessageDialog
import fi.elrinix.fragment.WebViewFragment
import fi.elrinix.util.FirebaseTracker
import fi.elrinix.util.Util
import fi.elrinix.util.UtilKt
import fi.elrinix.util.gone
import fi.elrinix.util.html
import fi.elrinix.util.visible
import kotlinx.android.synthetic.main.fragment_credit_center_invoices_tab.*

class CreditCenterInvoicesTabFragment : BaseFragment(), CreditCenterInvoicesTabContract.View {

    // The value is resolved once, on first access; if activity is null at that moment, the cached
    // result stays null and every later presenter?. call does nothing.
    private val presenter: CreditCenterInvoicesTabPresenter? by lazy {
        activity?.let { CreditCenterInvoicesTabPresenter(customService, it) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_credit_center_invoices_tab,
                                container, false)
    }

    override fun onStart() {
        super.onStart()
        // Attach comes before loadData so the presenter has a view to report the loaded data to.
        presenter?.attach(this)
        presenter?.loadData()
    }

    override fun onStop() {
        // Detaching here pairs with the attach in onStart.
        presenter?.detach()
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        btn_pay_back.setOnClickListener {
            FirebaseTracker.trackEvent(activity, FirebaseTracker.Event.PayInvoices)
            startActivity(Intent(activity, InvoicePaymentActivity::class.java))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object Factory {
        @JvmField
        val TAG: String = CreditCenterInvoicesTabFragment::class.java.simpleName

        fun newInstance(): CreditCenterInvoicesTabFragment {
            return CreditCenterInvoicesTabFragment()
        }
    }

    override fun getTrackingScreen(): FirebaseTracker.Screen = FirebaseTracker.Screen.CreditView

    override fun getToolbarTextColor(): Int = R.color.transparent

    override fun showProgress() {
        // Content is hidden while loading, and hideProgress shows it again only when there was no
        // error.
        scrollview_container.gone()
        progressbar.visibility = View.VISIBLE
        FirebaseTracker.trackEvent(activity, FirebaseTracker.Event.InvoicesLoading)
    }

    override fun hideProgress(isError: Boolean) {
        // When isError is true, the content stays hidden and only the progress bar is removed.
        if (!isError) scrollview_container.visible()
        progressbar.visibility = View.GONE
    }

    override fun showError(errorCode: String?) {
        // The error code is used as the name of a string resource to look up the message.
        val message = UtilKt.getStringResourceByName(errorCode)
        showDialog(getString(R.string.dialog_error__title), message, hideButtons = false)
    }

    override fun showUnpaidInvoicesHeaderData(invoiceId: String, invoiceNr: String, title: String, amount: String, date: String,
                                              showWarningColors: Boolean, showPdf: Boolean) {

        tv_unpaid_invoices_title.text = title
        tv_unpaid_invoices_amount.text = amount
        // The date is parsed as HTML, so any markup in it is rendered.
        tv_unpaid_invoices_date.text = date.html()
        // The warning flag gives red amount text with a warning icon; otherwise the default text
        // color and document icon are used.
        if (showWarningColors) {
            setUnpaidInvoiceHeaderColors(R.color.tomatoRed, R.drawable.circle_tomato_red_alpha08, R.drawable.icn_document_warning)
        } else {
            setUnpaidInvoiceHeaderColors(R.color.contentText, R.drawable.circle_deep_blue_alpha08, R.drawable.icn_documents)
        }
        // The unpaid header and the success header are shown one at a time;
        // showPaidInvoicesSuccessHeaderData swaps them back.
        cl_pay_back_invoice.visible()
        cl_invoices_paid_success.gone()

        cl_invoice_view.setOnClickListener {
            FirebaseTracker.trackEvent(activity, FirebaseTracker.Event.PendingInvoice)
            // The showPdf flag decides between downloading this one invoice's PDF and opening the
            // full unpaid list.
            if (showPdf) showInvoicePdf(invoiceId, invoiceNr) else openUnpaidInvoicesView()
        }
    }

    override fun showPaidInvoicesSuccessHeaderData(title: String, subTitle: String) {
        tv_success_title.text = title
        tv_success_subtitle.text = subTitle

        cl_invoices_paid_success.visible()
        cl_pay_back_invoice.gone()
    }

    override fun loadPaidInvoicesAdapter(paidInvoices: List<CreditResponse.GetCreditInvoicesResponse.PaidInvoice>) {
        activity?.let {
            // An empty list leaves the section and list at whatever visibility they already have,
            // because nothing here hides them.
            if (!paidInvoices.isEmpty()) {
                sub_header_section.visibility = View.VISIBLE
                rv_paid_invoices.visibility = View.VISIBLE
            }
            // With nested scrolling disabled, the list moves with its enclosing container instead
            // of scrolling on its own.
            rv_paid_invoices.isNestedScrollingEnabled = false
            rv_paid_invoices.layoutManager = LinearLayoutManager(it)
            // Each row tap passes an invoice id and number to the same PDF download that the
            // header uses.
            rv_paid_invoices.adapter = CreditCenterPaidInvoicesAdapter(paidInvoices, it) { invoiceId: String, invoiceNr: String ->
                showInvoicePdf(invoiceId, invoiceNr)
            }
        }
    }

    private fun openUnpaidInvoicesView() {
        val intent = Intent(activity, CreditCenterUnpaidInvoicesActivity::class.java)
        // These extras are read from the presenter, so they are null when the presenter is null.
        intent.putExtra(CreditCenterUnpaidInvoicesActivity.EXTRA_LATE_INTEREST_FEE, presenter?.lateInterestFee)
        intent.putExtra(CreditCenterUnpaidInvoicesActivity.EXTRA_PAYABLE_AMOUNT, presenter?.payableAmount)
        intent.putExtra(CreditCenterUnpaidInvoicesActivity.EXTRA_CURRENCY, presenter?.currency)
        intent.putParcelableArrayListExtra(CreditCenterUnpaidInvoicesActivity.EXTRA_UNPAID_INVOICES_LIST, presenter?.unpaidInvoices)
        startActivity(intent)
    }

    private fun setUnpaidInvoiceHeaderColors(textColor: Int, iconBg: Int, icon: Int) {
        context?.apply {
            tv_unpaid_invoices_amount.setTextColor(ContextCompat.getColor(this, textColor))
            // The background setter is guarded to API 16 and up; below that level, only the icon
            // image changes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                iv_icon.background = ContextCompat.getDrawable(this, iconBg)
            }
            iv_icon.setImageResource(icon)
        }
    }

    /**
     *  Message dialog; the OK button is left out when hideButtons is true
     */
    private fun showDialog(title: String, message: String, hideButtons: Boolean) {
        // With hideButtons true the dialog gets no OK label; showError always passes false.
        val okAction =
            if (hideButtons) null
            else resources.getString(R.string.btn_ok)
        val dialog = MessageDialog.newInstance(title, message, null, okAction)

        fragmentManager?.let { fragmentManager -> dialog.show(fragmentManager, "showDialog") }
    }

    private fun showInvoicePdf(invoiceId: String, invoiceNr: String) {
        // The download is skipped when the fragment is not attached to a context.
        context?.let {
            Util.showDownloadPdf(it, invoiceNr,
                                 WebViewFragment.PdfDownloadEnumType.CREDIT_INVOICE, invoiceId)
        }

    }

}
