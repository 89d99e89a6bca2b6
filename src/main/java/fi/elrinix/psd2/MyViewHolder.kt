/*
 * Recycler view holder that keeps the row's consent component, found by id and cast.
 */
package fi.elrinix.psd2

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import fi.elrinix.R

class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val consentRowComponent = view.findViewById<View>(R.id.consent_component) as PsdConsentRowComponent
}
