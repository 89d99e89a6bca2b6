/*
 * Nested holder that Gson fills with an extended profile under data and the result block; the
 * outer class only groups it.
 */
package fi.elrinix.network.response

import com.google.gson.annotations.SerializedName

import fi.elrinix.data.ExtendedProfile
import fi.elrinix.data.Result

@Suppress("UNUSED")
class ExtendedProfileResponse {
    class ExtendedProfileResponseData {
        @field:SerializedName(value = "data")
        var data: ExtendedProfile? = null

        @field:SerializedName(value = "result")
        var result: Result? = null
    }
}
