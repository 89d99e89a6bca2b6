/*
 * Declares the POST call that orders a card for an account, and the body type that carries the
 * holder's name and delivery details. Callers build CardOrderData from raw strings. Its init block
 * keeps only the non-empty ones before Gson serializes the body.
 */
package fi.elrinix.card.service

import android.text.TextUtils

import com.google.gson.annotations.SerializedName

import kotlinx.coroutines.Deferred

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

interface OrderCardRequestInterface {

    @POST("/accounts/{accountId}/cards/order")
    fun orderCardRequest(
        @Path("accountId") accountId: String,
        @Body cardOrderData: CardOrderData
    ): Deferred<Response<OrderCardResponse>>

    /**
     * The constructor parameters shadow the properties of the same name, so the init block must
     * assign through this. Any property it does not assign stays null.
     */
    class CardOrderData(
        name: String?,
        countryCode: String?,
        city: String?,
        address: String?,
        zip: String?,
        deliveryMethod: String?
    ) {
        @SerializedName("cardHolderName")
        var name: String? = null
            // Private setters keep each value fixed after construction.
            private set

        @SerializedName("countryCode")
        var countryCode: String? = null
            private set

        @SerializedName("city")
        var city: String? = null
            private set

        @SerializedName("address")
        var address: String? = null
            private set

        @SerializedName("zip")
        var zip: String? = null
            private set

        @SerializedName("deliveryMethod")
        var deliveryMethod: String? = null
            private set

        // Empty values are left out of the request body
        init {
            // TextUtils.isEmpty treats null and "" alike. Order data ("X", "", null, ...)
            // therefore keeps only the name. A blank " " is not empty, so it is kept and sent.
            if (!TextUtils.isEmpty(name)) {
                this.name = name
            }
            if (!TextUtils.isEmpty(countryCode)) {
                this.countryCode = countryCode
            }
            if (!TextUtils.isEmpty(city)) {
                this.city = city
            }
            if (!TextUtils.isEmpty(address)) {
                this.address = address
            }
            if (!TextUtils.isEmpty(zip)) {
                this.zip = zip
            }
            if (!TextUtils.isEmpty(deliveryMethod)) {
                this.deliveryMethod = deliveryMethod
            }
        }

    }

}
