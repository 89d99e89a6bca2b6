/*
 * Gson wrappers for main-screen responses: each maps the JSON "data" field to the parsed profile
 * or balance and "result" to the call's result.
 */
package fi.elrinix.main

import com.google.gson.annotations.SerializedName
import fi.elrinix.data.Balance
import fi.elrinix.data.ProfileV2
import fi.elrinix.data.Result

sealed class MainResponse {
    class GetProfileResponse(@SerializedName("data") internal var data: ProfileV2,
                             @SerializedName("result") internal var result: Result)

    class GetAccountOverviewResponse(@SerializedName("data") internal var data: Balance,
                                     @SerializedName("result") internal var result: Result)
}
