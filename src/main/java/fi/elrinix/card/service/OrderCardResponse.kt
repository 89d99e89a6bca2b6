package fi.elrinix.card.service

import com.google.gson.annotations.SerializedName

import fi.elrinix.card.Card
import fi.elrinix.data.Result

/**
 * The card arrives under data, and missing keys leave fields null.
 */
class OrderCardResponse(
    @SerializedName("data") val card: Card? = null,
    @SerializedName("result") val result: Result? = null
)
