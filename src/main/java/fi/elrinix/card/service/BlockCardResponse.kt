/*
 * Holds the parsed block reply: untyped data and the shared result, each null when absent.
 */
package fi.elrinix.card.service

import com.google.gson.annotations.SerializedName
import fi.elrinix.data.Result

class BlockCardResponse(@SerializedName("data") val data: Any? = null,
                        @SerializedName("result") val result: Result? = null)
