/*
 * Spinner adapter over purpose keys in which position 0 is a hint entry, not a real choice. The
 * closed spinner shows a hint label above the resolved name, and the open list shows an empty row
 * for position 0 and resolved names for the other positions. Every call inflates a fresh view;
 * convertView is never reused.
 */
package fi.elrinix.signup.purposeofloan

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import fi.elrinix.R
import fi.elrinix.service.CustomService
import fi.elrinix.util.getStringResourceByName
import fi.elrinix.view.TypefaceTextView

class PurposeOfLoanAdapter(
        context: Context,
        var customService: CustomService,
        objects: List<String>
) : ArrayAdapter<String>(context, 0, objects) {

    private fun getLayoutView(layoutResource: Int, parent: ViewGroup): View {
        return LayoutInflater.from(context).inflate(layoutResource, parent, false)
    }

    /**
     * Position 0 gets its own empty layout, so the hint key is never shown as a choice in the open
     * list.
     */
    private fun initDropDownView(position: Int, parent: ViewGroup): View {
        val purposeOfLoan = getItem(position)
        if (position == 0) {
            return getLayoutView(R.layout.spinner_item_name_dropdown_empty, parent)
        } else {
            val layoutView = getLayoutView(R.layout.spinner_item_name_dropdown, parent)
            // The key is turned into display text through getStringResourceByName, and a null
            // result shows as empty text.
            layoutView.findViewById<TextView>(R.id.tv_item_name).text = purposeOfLoan.getStringResourceByName() ?: ""
            return layoutView
        }
    }

    /**
     * Builds the collapsed spinner view. The hint label is hidden at position 0 and shown above
     * the name for every real choice, for example position 4, traveling_vacation.
     */
    private fun initView(position: Int, parent: ViewGroup): View {
        val purposeOfLoan = getItem(position)
        val layoutView = getLayoutView(R.layout.spinner_item_name, parent)
        val tvHint = layoutView.findViewById<TypefaceTextView>(R.id.tv_item_hint)
        val tvName = layoutView.findViewById<TypefaceTextView>(R.id.tv_item_name)
        tvHint.setText(R.string.purpose_of_loan__spinner_hint)
        tvName.text = purposeOfLoan.getStringResourceByName() ?: ""
        tvHint.visibility = if (position == 0) View.GONE else View.VISIBLE
        return layoutView
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        return initDropDownView(position, parent)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        return initView(position, parent)
    }
}
