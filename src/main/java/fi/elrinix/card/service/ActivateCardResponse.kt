/*
 * Holds the parsed activation reply: an untyped data payload beside the shared result object.
 */
package fi.elrinix.card.service

import com.google.gson.annotations.SerializedName
import fi.elrinix.data.Result

class ActivateCardResponse(@SerializedName("data") val data: Any? = null,
                           @SerializedName("result") val result: Result? = null)
