/*
 * Callbacks from template rows; onItemLongClicked's result becomes the long-click listener's
 * handled flag.
 */
package fi.elrinix.payment

import fi.elrinix.data.PaymentTemplate

interface TemplateAdapterListener {
    fun onItemClicked(template: PaymentTemplate)
    fun onItemLongClicked(template: PaymentTemplate): Boolean
    fun onItemSwiped(position: Int)
    fun onDeleteClicked(template: PaymentTemplate)
}
