/*
 * Binds a fixed list of consents to row views. Each row shows the provider name and, when
 * validUntil is present, a reformatted date. A click on a row passes that row's consent to the
 * listener supplied by the caller.
 */
package fi.elrinix.psd2

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import fi.elrinix.R
import fi.elrinix.psd2.service.ConsentsList
import fi.elrinix.util.Util

class PsdConsentsListAdapter(private val consentsList : List<ConsentsList>, val activity : Activity, val listener : (ConsentsList) -> Unit) : RecyclerView.Adapter<MyViewHolder>() {
    override fun getItemCount() = consentsList.size

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val consentData = consentsList[position]
        val thirdPartyProvider = consentData.thirdPartyProviderName
        // validUntil is parsed with Util.getFormattedDate and re-rendered with the formatter from
        // Util.getFormatedDate; a null validUntil skips both steps.
        val date = consentData.validUntil?.let { Util.getFormatedDate().format(Util.getFormattedDate(it)) }
        holder.consentRowComponent?.setProviderText(thirdPartyProvider)
        date?.let { holder.consentRowComponent?.setConsentDate(it) }
        // The click listener is set again on every bind, so a recycled row reports the consent at
        // its current position.
        holder.consentRowComponent?.setOnClickListener{ listener(consentData) }
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself.
        return  MyViewHolder(LayoutInflater.from(activity).inflate(R.layout.row_consent, parent, false))
    }
}
