/*
 * Holds a list of marketplace offers, with every field nullable.
 */
package fi.elrinix.marketplace.service

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

data class MarketPlaceOffersData(
    val offers: List<Offer>?
) {
    /**
     * Parcelize generates the Parcelable code, so an Offer can be passed between Android
     * components.
     */
    @Parcelize
    data class Offer(
        val description: String?,
        val expiration: String?,
        val image: String?,
        val offerId: String?,
        val storeLogo: String?,
        val storeName: String?,
        val title: String?
    ) : Parcelable
}
