/*
 * Holds one list row, finding its AutoCompleteEditTextWithHintComponent once at construction so
 * each later bind can reuse it.
 */
package fi.elrinix.credit.creditpaymentbank

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import fi.elrinix.R
import fi.elrinix.view.components.AutoCompleteEditTextWithHintComponent

class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val etRowItem: AutoCompleteEditTextWithHintComponent = view.findViewById<View>(R.id.et_row_item) as AutoCompleteEditTextWithHintComponent
}
