/*
 * Holds the invoice row component found in each row view of the unpaid invoices list.
 */
package fi.elrinix.credit.unpaidinvoices

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import fi.elrinix.R
import fi.elrinix.view.components.InvoiceRowComponent

class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val invoiceRowComponent: InvoiceRowComponent = view.findViewById(R.id.invoice_row_component) as InvoiceRowComponent
}//MyViewHolder
