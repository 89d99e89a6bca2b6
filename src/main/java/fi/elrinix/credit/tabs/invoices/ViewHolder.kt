/*
 * Finds the invoice row component once for each inflated row; the cast throws if the layout has no
 * such view.
 */
package fi.elrinix.credit.tabs.invoices

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import fi.elrinix.R
import fi.elrinix.view.components.InvoiceRowComponent

class ViewHolder (view: View) : RecyclerView.ViewHolder(view){
    val invoiceRowComponent = view.findViewById(R.id.invoice_row_component) as InvoiceRowComponent

}
