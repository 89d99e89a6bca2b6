/*
 * Carries one payment template under data together with the result block; both default to null.
 */
package fi.elrinix.network.response

import com.google.gson.annotations.SerializedName

import fi.elrinix.data.PaymentTemplate
import fi.elrinix.data.Result

class PaymentTemplateCreateResponse(
    @field:SerializedName("data") val paymentTemplate: PaymentTemplate? = null,
    @field:SerializedName(value = "result") val result: Result? = null
)
