/*
 * Declares a Retrofit POST to the password change endpoint that sends the old and new passwords as
 * a JSON body and gets an empty response back as a Deferred.
 */
package fi.elrinix.network.request

import com.google.gson.annotations.SerializedName
import fi.elrinix.network.response.EmptyResponse
import kotlinx.coroutines.Deferred
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface PasswordChangeRequestsInterface {

    @POST("/password/change")
    fun passwordChangeRequest(@Body passwordChange: PasswordChange): Deferred<Response<EmptyResponse>>

    class PasswordChange constructor(
            @SerializedName("oldPassword")
            val oldPassword: String,
            @SerializedName("newPassword")
            val newPassword: String)
}
