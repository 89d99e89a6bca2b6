/*
 * Shows a customer's unpaid invoices in a list, with a late-interest fee line and a pay button
 * that carries the payable amount. newInstance puts the invoices, fee, amount and currency into
 * the arguments bundle, and onViewCreated reads them back through getExtraData to fill the views.
 * The arguments must be set before the view is created. Tapping an invoice row asks Util to show
 * that invoice's PDF. The pay button logs a tracking event and opens InvoicePaymentActivity.
 */
package fi.elrinix.credit.unpaidinvoices

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import fi.elrinix.R
import fi.elrinix.base.BaseFragment
import fi.elrinix.credit.CreditResponse
import fi.elrinix.credit.CreditResponse.GetCreditInvoicesResponse.BaseInvoice
import fi.elrinix.credit.InvoicePaymentActivity
import fi.elrinix.credit.unpaidinvoices.CreditCenterUnpaidInvoicesActivity.Companion.EXTRA_CURRENCY
import fi.elrinix.credit.unpaidinvoices.CreditCenterUnpaidInvoicesActivity.Companion.EXTRA_LATE_INTEREST_FEE
import fi.elrinix.credit.unpaidinvoices.CreditCenterUnpaidInvoicesActivity.Companion.EXTRA_PAYABLE_AMOUNT
import fi.elrinix.credit.unpaidinvoices.CreditCenterUnpaidInvoicesActivity.Companion.EXTRA_UNPAID_INVOICES_LIST
import fi.elrinix.fragment.WebViewFragment
import fi.elrinix.util.FirebaseTracker
import fi.elrinix.util.Util
import fi.elrinix.util.gone
import kotlinx.android.synthetic.main.fragment_credit_center_unpaid_invoices.*

class CreditCenterUnpaidInvoicesFragment : BaseFragment() {

    companion object {

        fun newInstance(lateInterestFee: String?, outstandingAmount: String?, currency: String?, unpaidInvoices: ArrayList<CreditResponse.GetCreditInvoicesResponse.BaseInvoice>): CreditCenterUnpaidInvoicesFragment {
            val fragment = CreditCenterUnpaidInvoicesFragment()
            fragment.arguments = Bundle().also {
                // The list is wrapped in a new ArrayList, so the bundle does not hold the caller's
                // list instance.
                it.putParcelableArrayList(EXTRA_UNPAID_INVOICES_LIST, ArrayList(unpaidInvoices))
                it.putString(EXTRA_LATE_INTEREST_FEE, lateInterestFee)
                it.putString(EXTRA_PAYABLE_AMOUNT, outstandingAmount)
                it.putString(EXTRA_CURRENCY, currency)
            }
            return fragment
        }

    }

    lateinit var viewRoot: View

    override fun getTitle(): String? = getString(R.string.credit_center__unpaid_invoices_title)

    override fun getTrackingScreen() = FirebaseTracker.Screen.UnpaidInvoices

    override fun getToolbarTextColor() = R.color.white

    override fun shouldShowOptionsMenu() = true

    override fun getHomeButtonType() = BaseFragment.HomeButtonType.BACK

    override fun shouldHandleHomeButtonPress(): Boolean = true

    // This is null until onCreateView has returned a view.
    override fun getViewGroupToPutToolBarIfNeeded(): ViewGroup? = view as ViewGroup?

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_credit_center_unpaid_invoices, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewRoot = view
        // getExtraData writes to the synthetic view references, so it can only run once the layout
        // has been inflated.
        getExtraData()
        btn_pay_back.setOnClickListener {
            FirebaseTracker.trackEvent(activity, FirebaseTracker.Event.PayInvoices)
            startActivity(Intent(activity, InvoicePaymentActivity::class.java))
        }
    }//onViewCreated

    private fun getExtraData() {
        // If there is no invoice list in the arguments, the RecyclerView never gets an adapter and
        // stays empty.
        arguments?.getParcelableArrayList<BaseInvoice>(EXTRA_UNPAID_INVOICES_LIST)?.let {
            showUnpaidInvoicesAdapter(ArrayList<BaseInvoice>().also { list -> list.addAll(it) })
        }
        // The fee is formatted with its currency and no sign, then put into the string resource;
        // if there is no fee, the text view is hidden.
        arguments?.getString(EXTRA_LATE_INTEREST_FEE)?.let {
            tv_late_interest_fee.text = String.format(getString(R.string.credit_center__unpaid_invoices_late_interest_fee,
                    Util.getLocalizedMoney(it, arguments?.getString(EXTRA_CURRENCY), Util.SIGN_TO_USE_NONE, activity)))
        } ?: tv_late_interest_fee.gone()
        // The pay button shows the formatted payable amount; if there is no amount, the button is
        // hidden, so no payment can start from here.
        arguments?.getString(EXTRA_PAYABLE_AMOUNT)?.let {
            btn_pay_back.text = String.format(getString(R.string.credit_center__unpaid_invoices_btn_text, Util.getLocalizedMoney(it, arguments?.getString(EXTRA_CURRENCY), Util.SIGN_TO_USE_NONE, activity)))
        } ?: btn_pay_back.gone()
    }

    private fun showInvoicePdf(invoiceId: String, invoiceNr: String) {
        // If the fragment is detached, context is null and the tap does nothing.
        context?.let {
            Util.showDownloadPdf(it, invoiceNr, WebViewFragment.PdfDownloadEnumType.CREDIT_INVOICE, invoiceId)
        }
    }

    private fun showUnpaidInvoicesAdapter(unpaidInvoices: ArrayList<BaseInvoice>) {
        // The adapter needs the activity as its context, so if the fragment is detached nothing is
        // set up.
        activity?.let {
            rv_unpaid_invoices.layoutManager = LinearLayoutManager(it)
            // The adapter calls this lambda with the tapped row's invoice id and invoice number.
            rv_unpaid_invoices.adapter = CreditCenterUnpaidInvoicesAdapter(unpaidInvoices, it) { invoiceId, invoiceNr -> showInvoicePdf(invoiceId, invoiceNr) }
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}//CreditCenterUnpaidInvoicesFragment
