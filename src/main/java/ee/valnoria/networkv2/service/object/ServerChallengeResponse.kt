/*
 * Challenge response: the challenge text comes from the JSON key SX-CH, alongside the shared
 * Result.
 */
package ee.valnoria.networkv2.service.`object`

import com.google.gson.annotations.SerializedName

data class ServerChallengeResponse(
    @SerializedName("data") internal var data: Data,
    @SerializedName("result") internal var result: Result
) {
    data class Data(
        @SerializedName("SX-CH") val challenge: String?
    )
}
