/*
 * Shows paid invoices as rows of InvoiceRowComponent views, one row for each list entry, and reads
 * every value from the list at bind time. onCreateViewHolder inflates the paid invoice row layout.
 * onBindViewHolder fills in the icon, invoice number, formatted paid date, a late warning and the
 * localized amount, and then attaches a click handler. A click always logs a tracking event, and
 * it calls the caller's listener with the id and invoice number only when the invoice has an id.
 */
package fi.elrinix.credit.tabs.invoices

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import fi.elrinix.R
import fi.elrinix.credit.CreditResponse
import fi.elrinix.util.FirebaseTracker
import fi.elrinix.util.Util
import fi.elrinix.view.components.InvoiceRowComponent

class CreditCenterPaidInvoicesAdapter(
    private val paidInvoicesList: List<CreditResponse.GetCreditInvoicesResponse.PaidInvoice>,
    val activity: Activity,
    val listener: (String, String) -> Unit
) : RecyclerView.Adapter<ViewHolder>() {

    /**
     * Sentinel for "not late": a missing overDueDays value is replaced by it, and any other value
     * turns on the late warning.
     */
    private val ZERO_DAYS = "0"

    override fun getItemCount(): Int {
        return paidInvoicesList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val invoiceId = paidInvoicesList[position].id
        // A null invoice number becomes an empty string, which is both shown in the row and passed
        // to the listener.
        val invoiceNumber = paidInvoicesList[position].invoiceNumber ?: ""
        val paidDate =
            activity.getString(R.string.credit_center__invoices_tab_paid_date)
                .format(Util.getFormatedDate().format(Util.getFormattedDate(paidInvoicesList[position].paidDate)))
        val invoiceAmount = Util.getLocalizedMoney(
            paidInvoicesList[position].amount.toString(),
            paidInvoicesList[position].ccy,
            Util.SIGN_TO_USE_NONE,
            activity
        )
        // The comparison is by string, so "3" shows the warning formatted with 3, while null or
        // "0" leaves the bottom text empty.
        val overDueDays = paidInvoicesList[position].overDueDays ?: ZERO_DAYS
        holder.invoiceRowComponent?.apply {
            setIconAttributes(activity, R.drawable.icn_documents, R.drawable.circle_deep_blue_alpha08)
            setTopTextAttributes(invoiceNumber)
            setMiddleTextAttributes(paidDate)
            setBottomTextAttributes(
                if (overDueDays != ZERO_DAYS)
                    activity.getString(R.string.credit_center__invoices_tab_warning_date_late).format(overDueDays)
                else ""
            )
            setTopRightTextAttributes(invoiceAmount)
        }
        holder.invoiceRowComponent?.setOnClickListener {
            FirebaseTracker.trackEvent(activity, FirebaseTracker.Event.PaidInvoiceDetails)
            // Without an id the tracking event is still logged, but the listener is not called.
            invoiceId?.let { notNullInvoiceId ->
                listener.invoke(notNullInvoiceId, invoiceNumber)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        return ViewHolder(
            LayoutInflater.from(activity).inflate(R.layout.paid_invoices_row, parent, false)
        )
    }


}
