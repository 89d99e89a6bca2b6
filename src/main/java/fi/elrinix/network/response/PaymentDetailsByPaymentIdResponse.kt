/*
 * Gson holder for one payment's details under data, plus the result block; both may be null.
 */
package fi.elrinix.network.response

import com.google.gson.annotations.SerializedName

import fi.elrinix.data.Payment
import fi.elrinix.data.Result

class PaymentDetailsByPaymentIdResponse(
    @field:SerializedName("data") val payment: Payment? = null,
    @field:SerializedName(value = "result") val result: Result? = null
)
