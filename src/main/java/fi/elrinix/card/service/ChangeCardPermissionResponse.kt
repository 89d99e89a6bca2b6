/*
 * Holds the parsed reply to a permissions change: an untyped data payload plus a result.
 */
package fi.elrinix.card.service

import com.google.gson.annotations.SerializedName

import fi.elrinix.data.Result

class ChangeCardPermissionResponse(
    @SerializedName("data") val data: Any? = null,
    @SerializedName("result") val result: Result? = null
)
