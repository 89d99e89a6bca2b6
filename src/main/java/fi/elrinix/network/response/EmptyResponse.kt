/*
 * Reply carrying only the result block, for calls with no data payload.
 */
package fi.elrinix.network.response

import com.google.gson.annotations.SerializedName

import fi.elrinix.data.Result

data class EmptyResponse(
    @field:SerializedName(value = "result") val result: Result? = null
)
