/*
 * Retrofit endpoints for the main screen, each returning a Deferred Response to await from a
 * coroutine. Profile and overview bodies parse into MainResponse types; event posts expect an
 * empty body.
 */
package fi.elrinix.main

import com.google.gson.annotations.SerializedName
import fi.elrinix.signup.SignUpResponse
import kotlinx.coroutines.Deferred
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface MainRequestsInterface {

    data class ActionType(
        @SerializedName("actionType") val actionType: String
    )

    @POST("/event/mainPageOpened")
    fun postNotifyViewOpenedRequest() : Deferred<Response<SignUpResponse.EmptyResponse>>

    @POST("/pendingAction/done")
    fun postPendingActionDone(@Body actionType: ActionType) : Deferred<Response<SignUpResponse.EmptyResponse>>

    @GET("/v2/profile")
    fun getProfileRequest(): Deferred<Response<MainResponse.GetProfileResponse>>

    /**
     * sign is a path segment defaulting to "EUR" when callers pass only accountId.
     */
    @GET("/v2/accounts/{accountId}/overview/{sign}")
    fun getAccountOverviewRequest(@Path("accountId") accountId: String, @Path("sign") sign: String = "EUR"): Deferred<Response<MainResponse.GetAccountOverviewResponse>>

}
