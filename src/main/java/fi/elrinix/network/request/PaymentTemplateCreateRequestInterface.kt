/*
 * Declares a Retrofit POST that creates a payment template for an account from a
 * PaymentTemplateData body. The body class takes every field as a plain constructor argument and
 * copies only the non-empty ones into its serialized properties. As a result, blank form input
 * stays null rather than being stored as an empty string.
 */
package fi.elrinix.network.request

import android.text.TextUtils
import com.google.gson.annotations.SerializedName
import fi.elrinix.network.response.PaymentTemplateCreateResponse
import kotlinx.coroutines.Deferred
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

interface PaymentTemplateCreateRequestInterface {

    @POST("/accounts/{accountId}/payments/templates")
    fun paymentTemplateCreateRequest(
        @Path("accountId") accountId: String,
        @Body paymentTemplateData: PaymentTemplateData
    ): Deferred<Response<PaymentTemplateCreateResponse>>

    /**
     * The constructor parameters are not properties; only the annotated vars below are serialized,
     * and the init block fills them in.
     */
    class PaymentTemplateData(
        templateName: String?,
        cptyEmail: String?,
        cptyPhone: String?,
        cptyIban: String?,
        cptyName: String?,
        amount: String?,
        currency: String?,
        details: String?,
        referenceNumber: String?
    ) {
        @SerializedName("templateName")
        var templateName: String? = null

        @SerializedName("cptyEmail")
        var cptyEmail: String? = null

        @SerializedName("cptyPhone")
        var cptyPhone: String? = null

        @SerializedName("cptyIban")
        var cptyIban: String? = null

        @SerializedName("cptyName")
        var cptyName: String? = null

        @SerializedName("amount")
        var amount: String? = null

        @SerializedName("currency")
        var currency: String? = null

        @SerializedName("details")
        var details: String? = null

        @SerializedName("referenceNumber")
        var referenceNumber: String? = null

        // Must stay below the property initializers: Kotlin runs initializers and init blocks in
        // declaration order, so if this block were moved above them, the = null assignments would
        // wipe out the copied values.
        init {
            // TextUtils.isEmpty is true for both null and "", so an amount of "" leaves amount
            // null while "10.00" is copied; a lone space is not empty and is kept.
            if (!TextUtils.isEmpty(templateName))
                this.templateName = templateName
            if (!TextUtils.isEmpty(cptyEmail))
                this.cptyEmail = cptyEmail
            if (!TextUtils.isEmpty(cptyPhone))
                this.cptyPhone = cptyPhone
            if (!TextUtils.isEmpty(cptyIban))
                this.cptyIban = cptyIban
            if (!TextUtils.isEmpty(cptyName))
                this.cptyName = cptyName
            if (!TextUtils.isEmpty(amount))
                this.amount = amount
            if (!TextUtils.isEmpty(currency))
                this.currency = currency
            if (!TextUtils.isEmpty(details))
                this.details = details
            if (!TextUtils.isEmpty(referenceNumber))
                this.referenceNumber = referenceNumber
        }
    }
}
