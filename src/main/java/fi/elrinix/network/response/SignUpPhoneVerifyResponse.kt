/*
 * Nests a holder whose one field takes the result block under key result.
 */
package fi.elrinix.network.response

import com.google.gson.annotations.SerializedName

import fi.elrinix.data.Result

class SignUpPhoneVerifyResponse{
    class ResultData {
        @field:SerializedName(value = "result")
        var result: Result? = null
    }
}
