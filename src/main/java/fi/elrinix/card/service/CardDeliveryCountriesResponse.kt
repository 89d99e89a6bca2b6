/*
 * Holds the delivery-countries reply, reading the JSON "data" field into a CardCountriesList
 * beside the shared result.
 */
package fi.elrinix.card.service

import com.google.gson.annotations.SerializedName
import fi.elrinix.card.CardCountriesList
import fi.elrinix.data.Result

class CardDeliveryCountriesResponse(@SerializedName("data") val deliveryCountriesList: CardCountriesList? = null,
                                    @SerializedName("result") val result: Result? = null)
