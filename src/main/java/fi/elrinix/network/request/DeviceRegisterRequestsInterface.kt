package fi.elrinix.network.request

import com.google.gson.annotations.SerializedName
import fi.elrinix.network.response.EmptyResponse
import kotlinx.coroutines.Deferred
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface DeviceRegisterRequestsInterface {

    /**
     * Registers the device's push id for the customer; the server answers with no body.
     */
    @POST("/device/register")
    fun deviceRegisterRequest(@Body pushId: PushId): Deferred<Response<EmptyResponse>>

    class PushId constructor(
            @SerializedName("pushId")
            val pushId: String)
}
