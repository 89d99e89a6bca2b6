/*
 * RecyclerView adapter that shows payment templates: each row is inflated from
 * list_item_payment_template and bound with the template's name and description, and swipes and
 * row events go to the TemplateAdapterListener.
 */
package fi.elrinix.payment

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import fi.elrinix.R
import fi.elrinix.data.PaymentTemplate
import fi.elrinix.statement.ItemTouchHelperAdapter
import fi.elrinix.swipeable.ItemTouchHelperCallback

open class NewPaymentTemplatesAdapter(
    var templatesList: List<PaymentTemplate>? = null,
    val context: Context,
    private val adapterListener: TemplateAdapterListener
) :
    RecyclerView.Adapter<PaymentTemplateViewHolder>(), ItemTouchHelperAdapter {
    var itemTouchCallback: ItemTouchHelperCallback? = null

    /**
     * Reports only the swiped position; the listener must map it to a template in its own list.
     */
    override fun onItemSlide(position: Int) {
        adapterListener.onItemSwiped(position)
    }

    override fun onBindViewHolder(holder: PaymentTemplateViewHolder, position: Int) {
        // A null list or null entry leaves the holder without a new bind, so it keeps whatever it
        // showed before.
        templatesList?.get(position)?.let { bindTemplate(holder, it) }
    }

    /**
     * Open so subclasses can change the binding; holder.template is set so the holder has the
     * bound template.
     */
    open fun bindTemplate(holder: PaymentTemplateViewHolder, template: PaymentTemplate) {
        holder.template = template
        holder.tvTemplateCpty.text = template.templateName
        holder.tvTemplateTitle.text = template.description
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PaymentTemplateViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.list_item_payment_template, parent, false)
        return PaymentTemplateViewHolder(itemView, adapterListener)
    }

    /**
     * A null list counts as zero rows.
     */
    override fun getItemCount() = templatesList?.size ?: 0
}
