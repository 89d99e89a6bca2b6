/*
 * Holds one payment template row in a swipeable list. The content row and the buttons row are
 * handed to the base class in init. Taps, long presses and delete taps go to the adapter listener
 * with the bound template.
 */
package fi.elrinix.payment

import android.view.View
import android.widget.TextView
import fi.elrinix.R
import fi.elrinix.data.PaymentTemplate
import fi.elrinix.swipeable.SwipeableViewHolder

class PaymentTemplateViewHolder(templateView: View, adapterListener: TemplateAdapterListener) : SwipeableViewHolder(templateView) {

    var container: View = itemView.findViewById(R.id.container_payment_template)
    var tvTemplateCpty: TextView = itemView.findViewById(R.id.tv_template_cpty)
    var tvTemplateTitle: TextView = itemView.findViewById(R.id.tv_template_name)
    var llDelete: View = itemView.findViewById(R.id.ll_delete)

    /**
     * Must be set before the row can be tapped, since every click handler dereferences it with !!.
     */
    var template: PaymentTemplate? = null

    override fun getData(): Any? {
        return template
    }

    /**
     * The swipe action width is the full width of the content row.
     */
    override fun getActionWidth(): Float {
        return layoutSwipableRow!!.width.toFloat()
    }

    init {
        layoutSwipableRow = itemView.findViewById(R.id.ll_template_content)
        layoutButtonsRow = itemView.findViewById(R.id.ll_template_buttons)

        layoutSwipableRow!!.setOnClickListener { adapterListener?.onItemClicked(template!!) }
        layoutSwipableRow!!.setOnLongClickListener { adapterListener.onItemLongClicked(template!!) }
        llDelete.setOnClickListener { adapterListener?.onDeleteClicked(template!!) }
    }

}
