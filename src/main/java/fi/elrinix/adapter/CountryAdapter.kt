/*
 * Shows a list of country name strings in a spinner, using one layout for the closed selection and
 * another for the open dropdown rows. getView and getDropDownView both inflate a fresh layout
 * through getLayoutView on each call, ignoring convertView, and then fill in the item at the given
 * position.
 */
package fi.elrinix.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import fi.elrinix.R
import fi.elrinix.view.TypefaceTextView

class CountryAdapter(context: Context, objects: List<String>): ArrayAdapter<String>(context, 0, objects) {

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        return initDropDownView(position, parent)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        return initView(position, parent)
    }

    private fun initDropDownView(position: Int, parent: ViewGroup): View {
        val country = getItem(position)
        val view = getLayoutView(R.layout.spinner_item_name_dropdown, parent)
        view.findViewById<TextView>(R.id.tv_item_name).text = country

        return view
    }

    /**
     * The closed view pairs a fixed hint label from a string resource with the selected country's
     * name, while dropdown rows show the name alone.
     */
    private fun initView(position: Int, parent: ViewGroup): View {
        val country = getItem(position)
        val view = getLayoutView(R.layout.spinner_item_name, parent)
        val hint = view.findViewById<TypefaceTextView>(R.id.tv_item_hint)
        val countryName = view.findViewById<TypefaceTextView>(R.id.tv_item_name)

        hint.setText(R.string.hint_address_country)
        countryName.text = country

        return view
    }

    private fun getLayoutView(layoutId: Int, parent: ViewGroup): View {
        return LayoutInflater.from(context).inflate(layoutId, parent, false)
    }
}
