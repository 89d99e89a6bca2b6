/*
 * Parses a list of payment templates under data with the result block; the list is null, not
 * empty, when absent.
 */
package fi.elrinix.network.response

import com.google.gson.annotations.SerializedName

import fi.elrinix.data.PaymentTemplate
import fi.elrinix.data.Result

import java.util.ArrayList

class PaymentTemplatesResponse(
    @field:SerializedName(value = "data") val paymentTemplates: ArrayList<PaymentTemplate>? = null,
    @field:SerializedName("result") val result: Result? = null
)
