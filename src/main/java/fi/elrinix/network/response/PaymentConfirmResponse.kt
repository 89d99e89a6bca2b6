/*
 * The nested class receives a payment under data and the result block; the outer class only groups
 * it.
 */
package fi.elrinix.network.response

import com.google.gson.annotations.SerializedName

import fi.elrinix.data.Payment
import fi.elrinix.data.Result

class PaymentConfirmResponse {
    class PaymentValidateData {
        @field:SerializedName(value = "data")
        var payment: Payment? = null

        @field:SerializedName(value = "result")
        var result: Result? = null
    }
}
