/*
 * Shows unpaid invoices as rows styled by their concrete type. Overdue invoices get a warning icon
 * on a red circle, a due date line and a red "days late" text. Outstanding invoices keep the
 * default document icon and get a "days left" text in the default colour. Each bind starts from
 * defaults held in local variables and fills them from the matching subtype. It then writes every
 * row field, setting missing texts to empty, so a recycled row never keeps the previous invoice's
 * text. A click logs a tracking event and calls the listener only when an id is present.
 */
package fi.elrinix.credit.unpaidinvoices

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import fi.elrinix.R
import fi.elrinix.credit.CreditResponse
import fi.elrinix.util.FirebaseTracker
import fi.elrinix.util.Util
import fi.elrinix.view.components.InvoiceRowComponent

class CreditCenterUnpaidInvoicesAdapter(
    private val unpaidInvoicesList: List<CreditResponse.GetCreditInvoicesResponse.BaseInvoice>,
    val activity: Activity,
    val listener: (String, String) -> Unit
) : RecyclerView.Adapter<MyViewHolder>() {


    override fun getItemCount(): Int {
        return unpaidInvoicesList.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

        // An item that is neither subtype keeps all these defaults: empty texts, the default icon,
        // and a null amount and currency passed to getLocalizedMoney.
        var invoiceId: String? = null
        var invoiceNumber: String? = null
        val item = unpaidInvoicesList[position]

        var iconIcn = R.drawable.icn_documents
        var iconBackground = R.drawable.circle_deep_blue_alpha08
        var invoiceAmount: String? = null
        var ccy: String? = null
        var midTextContent: String? = null
        var bottomTextRightContent: String? = null
        // This colour is applied with the bottom text even when that text is empty, so a recycled
        // row still gets the correct colour.
        var colorBottomTextRightAttr = R.color.subRead

        if (item is CreditResponse.GetCreditInvoicesResponse.OverDueInvoice) {
            iconBackground = R.drawable.circle_tomato_red_alpha08
            iconIcn = R.drawable.icn_document_warning
            invoiceNumber = item.invoiceNumber
            // The amount is turned into a string here because getLocalizedMoney takes it as text.
            invoiceAmount = item.amount.toString()
            item.dueDate?.let { notNullDueDate ->
                midTextContent =
                    activity.getString(R.string.credit_center__unpaid_invoices_due_date)
                        .format(Util.getFormatedDate().format(Util.getFormattedDate(notNullDueDate)))
            }
            // For example, an overDueDays of 5 formats the "days late" string with 5; if it is
            // null, the bottom text is cleared below.
            item.overDueDays?.let { notNullOverDueDays ->
                bottomTextRightContent =
                    activity.getString(R.string.credit_center__unpaid_invoices_days_late)
                        .format(notNullOverDueDays)
            }

            colorBottomTextRightAttr = R.color.tomatoRed
            ccy = item.ccy
            invoiceId = item.id

        } else if (item is CreditResponse.GetCreditInvoicesResponse.OutstandingInvoice) {

            invoiceNumber = item.invoiceNumber
            invoiceAmount = item.amount.toString()
            item.dueDate?.let { notNullDueDate ->
                midTextContent =
                    activity.getString(R.string.credit_center__unpaid_invoices_due_date)
                        .format(Util.getFormatedDate().format(Util.getFormattedDate(notNullDueDate)))
            }
            // Outstanding invoices count the days left until the due date, shown in the default
            // subRead colour.
            item.dueDays?.let { notNullDueDays ->
                bottomTextRightContent =
                    activity.getString(R.string.credit_center__unpaid_invoices_days_left)
                        .format(notNullDueDays)
            }
            ccy = item.ccy
            invoiceId = item.id
        }
        holder.invoiceRowComponent?.apply {
            setIconAttributes(
                activity,
                iconIcn,
                iconBackground
            )
            setTopTextAttributes(invoiceNumber ?: "")
            setTopRightTextAttributes(Util.getLocalizedMoney(invoiceAmount, ccy, Util.SIGN_TO_USE_NONE, activity))
        }
        // Middle text is set when a due date produced one, and cleared otherwise.
        midTextContent?.let { notNullMidTextContent ->
            holder.invoiceRowComponent?.setMiddleTextAttributes(notNullMidTextContent)
        } ?: holder.invoiceRowComponent?.setMiddleTextAttributes("")
        // Bottom text and its colour are set together when a day count produced text, and the
        // text is cleared otherwise.
        bottomTextRightContent?.let { notNullBottomTextRightContent ->
            holder.invoiceRowComponent?.setBottomTextAttributes(
                notNullBottomTextRightContent,
                ContextCompat.getColor(activity, colorBottomTextRightAttr)
            )
        } ?: holder.invoiceRowComponent?.setBottomTextAttributes(
            "",
            ContextCompat.getColor(activity, colorBottomTextRightAttr)
        )
        // A null invoice number reaches the listener as an empty string, while a null id skips the
        // listener.
        holder.invoiceRowComponent?.setOnClickListener {
            FirebaseTracker.trackEvent(activity, FirebaseTracker.Event.UnpaidInvoiceDetails)
            invoiceId?.let { notNullInvoiceId ->
                listener.invoke(notNullInvoiceId, invoiceNumber ?: "")
            }
        }


    }

    /**
     * attachToRoot is false because RecyclerView adds the row view to the parent itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(
            LayoutInflater.from(activity).inflate(R.layout.unpaid_invoice_row, parent, false)
        )

    }

}
