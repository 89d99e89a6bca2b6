/*
 * Holds the country-name TextView of one row in the search results.
 */
package fi.elrinix.search

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import fi.elrinix.R

class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
  val tvCountry = view.findViewById<View>(R.id.tv_country) as TextView
}
