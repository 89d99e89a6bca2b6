package fi.elrinix.search

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import fi.elrinix.R

/** A country and its dialing code, as the search matches them. */
data class CountryData(val countryName: String, val dialingCode: String)

/** Shows the country names of the list it is given (the fragment refills that list in place). */
class CountrySearchAdapter(private val items: List<String>, private val context: Context,
                           private val onCountryClicked: (String) -> Unit) : RecyclerView.Adapter<MyViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder =
        MyViewHolder(LayoutInflater.from(context).inflate(R.layout.signup_country_search_item, parent, false))

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val country = items[position]
        holder.tvCountry.text = country
        holder.itemView.setOnClickListener { onCountryClicked(country) }
    }

    override fun getItemCount(): Int = items.size
}
