/*
 * Shows a list of string keys in a spinner, treating position 0 as an unselected placeholder. Both
 * the closed view and each dropdown row are inflated fresh on every call, without reusing
 * convertView. Each key becomes display text through getStringResourceByName, or an empty string
 * when that yields null. The closed view pairs the hint with the chosen text, hiding the hint and
 * greying the text while the placeholder is selected.
 */
package fi.elrinix.signup.employment

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.core.content.ContextCompat
import fi.elrinix.R
import fi.elrinix.service.CustomService
import fi.elrinix.util.getStringResourceByName
import fi.elrinix.view.TypefaceTextView

class EmploymentAdapter(
        context: Context,
        private var customService: CustomService,
        objects: MutableList<String>,
        private val hint: String
) : ArrayAdapter<String>(context, 0, objects) {

    private fun getLayoutView(layoutId: Int, parent: ViewGroup): View {
        return LayoutInflater.from(context).inflate(layoutId, parent, false)
    }

    /**
     * Position 0 gets an empty-row layout with no text bound, so the placeholder never appears as
     * a labelled choice in the open list.
     */
    private fun initDropDownView(position: Int, parent: ViewGroup): View {
        val item = getItem(position)
        return if (position == 0) {
            getLayoutView(R.layout.spinner_item_name_dropdown_empty, parent)
        } else {
            getLayoutView(R.layout.spinner_item_name_dropdown,  parent).apply {
                val tvName = findViewById<TextView>(R.id.tv_item_name)
                tvName.text = item.getStringResourceByName() ?: ""
            }
        }
    }

    private fun initView(position: Int, parent: ViewGroup): View {

        val item = getItem(position)
        return getLayoutView(R.layout.spinner_item_name, parent).apply {
            val tvHint = findViewById<TypefaceTextView>(R.id.tv_item_hint)
            val tvName = findViewById<TypefaceTextView>(R.id.tv_item_name)
            tvHint.text = hint
            tvName.text = item.getStringResourceByName() ?: ""

            // Position 0 counts as no selection, so the hint row is hidden and the name switches
            // to the subRead colour instead of contentText.
            tvHint.visibility = if (position == 0) View.GONE else View.VISIBLE

            val color = if (position == 0) R.color.subRead else R.color.contentText
            tvName.setTextColor(ContextCompat.getColor(this@EmploymentAdapter.context, color))
        }
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        return initDropDownView(position, parent)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        return initView(position, parent)
    }
}
