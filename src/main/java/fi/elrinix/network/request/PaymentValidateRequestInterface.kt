/*
 * Declares a Retrofit POST to the v2 validate endpoint that checks a payment for an account and
 * returns the same PaymentValidateData type as the confirm call. PaymentData takes all fields as
 * constructor arguments and stores only the non-empty ones.
 */
package fi.elrinix.network.request

import android.text.TextUtils
import com.google.gson.annotations.SerializedName
import fi.elrinix.network.response.PaymentConfirmResponse
import kotlinx.coroutines.Deferred
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

interface PaymentValidateRequestInterface {

    @POST("/v2/accounts/{accountId}/payments/validate")
    fun paymentValidateRequest(
        @Path("accountId") accountId: String?,
        @Body paymentData: PaymentData?
    ): Deferred<Response<PaymentConfirmResponse.PaymentValidateData>>

    /**
     * Besides the fields the template body has, this body carries valueDate, source and sourceId;
     * the constructor arguments themselves are not serialized, only the annotated vars.
     */
    class PaymentData(
        cptyEmail: String?,
        cptyPhone: String?,
        cptyIban: String?,
        cptyName: String?,
        valueDate: String?,
        amount: String?,
        currency: String?,
        details: String?,
        referenceNumber: String?,
        source: String?,
        sourceId: String?
    ) {
        @SerializedName("cptyEmail")
        var cptyEmail: String? = null

        @SerializedName("cptyPhone")
        var cptyPhone: String? = null

        @SerializedName("cptyIban")
        var cptyIban: String? = null

        @SerializedName("cptyName")
        var cptyName: String? = null

        @SerializedName("valueDate")
        var valueDate: String? = null

        @SerializedName("amount")
        var amount: String? = null

        @SerializedName("currency")
        var currency: String? = null

        @SerializedName("details")
        var details: String? = null

        @SerializedName("referenceNumber")
        var referenceNumber: String? = null

        @SerializedName("source")
        var source: String? = null

        @SerializedName("sourceId")
        var sourceId: String? = null

        // Kept after the property declarations because Kotlin runs initializers and init blocks
        // from top to bottom; if this block came earlier, the = null initializers would reset
        // everything it copies.
        init {
            // Each argument is copied only when TextUtils.isEmpty is false, so null and "" both
            // leave the property null; for example, source "" with sourceId "42" stores only
            // sourceId.
            if (!TextUtils.isEmpty(cptyEmail))
                this.cptyEmail = cptyEmail
            if (!TextUtils.isEmpty(cptyPhone))
                this.cptyPhone = cptyPhone
            if (!TextUtils.isEmpty(cptyIban))
                this.cptyIban = cptyIban
            if (!TextUtils.isEmpty(cptyName))
                this.cptyName = cptyName
            if (!TextUtils.isEmpty(valueDate))
                this.valueDate = valueDate
            if (!TextUtils.isEmpty(amount))
                this.amount = amount
            if (!TextUtils.isEmpty(currency))
                this.currency = currency
            if (!TextUtils.isEmpty(details))
                this.details = details
            if (!TextUtils.isEmpty(referenceNumber))
                this.referenceNumber = referenceNumber
            if (!TextUtils.isEmpty(source))
                this.source = source
            if (!TextUtils.isEmpty(sourceId))
                this.sourceId = sourceId
        }
    }
}
