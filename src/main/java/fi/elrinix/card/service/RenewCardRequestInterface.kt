/*
 * Declares the POST call that renews a card for an account, and the body type that carries the
 * delivery address. CardRenewalData has no holder name field. Its init block copies only the
 * non-empty address parts into the properties that Gson serializes.
 */
package fi.elrinix.card.service

import android.text.TextUtils

import com.google.gson.annotations.SerializedName

import kotlinx.coroutines.Deferred

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

interface RenewCardRequestInterface {

    @POST("/accounts/{accountId}/cards/renew")
    fun renewCardRequest(
            @Path("accountId") accountId: String?,
            @Body cardRenewalData: CardRenewalData?
    ): Deferred<Response<RenewCardResponse>>

    /**
     * The parameters shadow properties of the same name, so assignments go through this. Private
     * setters keep the values fixed after construction.
     */
    class CardRenewalData constructor(
            countryCode: String?,
            city: String?,
            address: String?,
            zip: String?

    ) {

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

        // Empty values are left out of the request body
        init {
            // Null and zero-length strings both fail this check, so the matching property stays
            // null.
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
        }
    }

}
