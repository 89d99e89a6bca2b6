/*
 * Reply body for the card list: the cards arrive under the "data" key and the status under
 * "result".
 */
package fi.elrinix.card.service

import com.google.gson.annotations.SerializedName
import fi.elrinix.card.CardList
import fi.elrinix.data.Result

class CardsListResponse(
        @SerializedName ("data")        val cardsList: CardList? = null,
        @SerializedName ("result")      val result: Result? = null
)
