/*
 * Shows marketplace offers in a RecyclerView. The adapter inflates one market_offer_view per row
 * and passes the offer at each position to its ViewHolder. The holder fills in the title, store
 * name and expiration text, and loads the store logo and offer image through Glide. Every holder
 * shares the click callback given to the adapter, and it receives whichever offer was last bound
 * to the clicked row.
 */
package fi.elrinix.marketplace

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import fi.elrinix.R
import fi.elrinix.marketplace.service.MarketPlaceOffersData
import fi.elrinix.util.getMarketPlaceExpirationTime

/**
 * The row count and binding always read the current items list. Assigning a new list does not by
 * itself redraw rows that are already bound.
 */
class MarketPlacesOffersListAdapter(var items: List<MarketPlaceOffersData.Offer>, private val itemClickListener : (item : MarketPlaceOffersData.Offer) -> Unit) :
        RecyclerView.Adapter<MarketPlacesOffersListAdapter.ViewHolder>() {
    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindItem(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.market_offer_view, parent, false)
        return ViewHolder(v,itemClickListener)
    }

    class ViewHolder(itemView: View,private val clickListener: (MarketPlaceOffersData.Offer) -> Unit) : RecyclerView.ViewHolder(itemView) {
        var tvTitle: TextView = itemView.findViewById(R.id.tv_title)
        var tvSubTitle: TextView = itemView.findViewById(R.id.tv_sub_title)
        var tvExpire: TextView = itemView.findViewById(R.id.tv_expire)
        var tvIcon: ImageView = itemView.findViewById(R.id.iv_icon)
        var tvBrandIcon: ImageView = itemView.findViewById(R.id.iv_brand_icon)

        fun bindItem(offer: MarketPlaceOffersData.Offer) {
            // The listener is set again on each bind, so a recycled row reports the offer it now
            // shows rather than an earlier one.
            itemView.setOnClickListener{clickListener(offer)}
            tvTitle.text = offer.title
            tvSubTitle.text = offer.storeName
            // The raw expiration value is turned into display text by the shared helper, which
            // needs the row's context.
            tvExpire.text = getMarketPlaceExpirationTime(itemView.context,offer.expiration)

            // Both image loads use full disk caching. The offer image also gets a circular crop,
            // while the brand logo is drawn without one.
            val requestOptions = RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
            Glide.with(itemView.context)
                    .load(offer.storeLogo)
                    .apply(requestOptions)
                    .into(tvBrandIcon)
            Glide.with(itemView.context)
                    .load(offer.image)
                    .apply(requestOptions.circleCrop())
                    .into(tvIcon)



        }
    }
}
