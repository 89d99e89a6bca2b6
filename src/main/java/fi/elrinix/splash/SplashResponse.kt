/*
 * Gson response model for the profile request, mapping the JSON data field to a ProfileV2 and
 * result to a Result.
 */
package fi.elrinix.splash

import com.google.gson.annotations.SerializedName

import fi.elrinix.data.ProfileV2
import fi.elrinix.data.Result

sealed class SplashResponse {

    class GetProfileResponse(

        @SerializedName("data")
        internal var data: ProfileV2,

        @SerializedName("result")
        internal var result: Result
    )
}
