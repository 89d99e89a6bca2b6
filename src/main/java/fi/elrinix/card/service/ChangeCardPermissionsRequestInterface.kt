/*
 * Declares the POST call that replaces a card's permission flags, with Gson-mapped body types that
 * nest the flags under a permissions key.
 */
package fi.elrinix.card.service

import com.google.gson.annotations.SerializedName

import kotlinx.coroutines.Deferred

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

interface ChangeCardPermissionsRequestInterface {

    /**
     * Wraps the flags so the JSON body has a single permissions object. A null inner value leaves
     * that object null.
     */
    data class Permissions(
        val permissions: CardPermissionsOutbound?
    )

    /**
     * Each flag is nullable and private, so Gson reads it by reflection and callers can only set
     * it through the constructor.
     */
    data class CardPermissionsOutbound(
        @SerializedName("eu") private val allowEu: Boolean?,
        @SerializedName("nonEu") private val allowNonEu: Boolean?,
        @SerializedName("contactless") private val allowContactless: Boolean?,
        @SerializedName("ecomm") private val allowEcomm: Boolean?,
        @SerializedName("ecommGreeting") private val ecommGreeting: String?,
        @SerializedName("abu") private val allowMasterCardAutoUpdate: Boolean?
    )

    @POST("/accounts/{accountId}/cards/{cardId}/permissions")
    fun changeCardPermissionsRequest(
        @Path("accountId") accountId: String?,
        @Path("cardId") cardId: String?,
        @Body permissions: Permissions?
    ): Deferred<Response<ChangeCardPermissionResponse>>
}
