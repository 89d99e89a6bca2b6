/*
 * Parsed reply to a details request, with the data payload read as a VirtualCard.
 */
package fi.elrinix.card.service

import com.google.gson.annotations.SerializedName

import fi.elrinix.card.VirtualCard
import fi.elrinix.data.Result

class VirtualCardDetailsResponse(
    @SerializedName("data") val virtualCard: VirtualCard? = null,
    @SerializedName("result") val result: Result? = null
)
