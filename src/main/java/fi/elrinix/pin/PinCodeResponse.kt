/*
 * Gson-mapped JSON replies of the PIN endpoints, each pairing a payload under data with a shared
 * Result under result. Check and change replies use an empty Data, so only result carries
 * information, while reset replies carry a token, expiry and method, or whether a reset is
 * allowed.
 */
package fi.elrinix.pin

import com.google.gson.annotations.SerializedName

import fi.elrinix.data.Result

sealed class PinCodeResponse {
    class CheckPinCodeResponse(
        @SerializedName("data")internal var data: Data,
        @SerializedName("result")internal var result: Result) {
            class Data
    }

    class ChangePinCodeResponse(@SerializedName("data") internal var data: Data,
                                @SerializedName("result") internal var result: Result) {
        class Data
    }

    class ResetPinResponse(@SerializedName("data") internal var data: Data,
                           @SerializedName("result") internal var result: Result) {
        data class Data(val token: String?,
                        val expiry: String?,
                        val resetMethod: ResetMethod?
                        )

        /**
         * Gson matches enum constants by their names by default, so value plays no part in
         * parsing.
         */
        enum class ResetMethod(val value: String?){
            TUPAS("TUPAS"),
            ELECTRONIC_ID("ELECTRONIC_ID")
        }
    }

    class ResetPinSmileIdResponse(@SerializedName("data") internal var data: Data,
                                  @SerializedName("result") internal var result: Result) {
        data class Data(val pinResetAllowed: Boolean?)
    }
}
