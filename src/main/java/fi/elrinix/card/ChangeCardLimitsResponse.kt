/*
 * Gson model for a reply holding an untyped data payload and a result, both nullable.
 */
package fi.elrinix.card

import com.google.gson.annotations.SerializedName
import fi.elrinix.data.Result

class ChangeCardLimitsResponse(
        @SerializedName("data") val data: Any? = null,
        @SerializedName("result") val result: Result? = null
)
